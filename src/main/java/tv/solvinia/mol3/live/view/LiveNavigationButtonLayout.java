/*
 * Builds the navigation bar from one layout and labels its three buttons at construction: channels
 * with a left arrow, actions with a down arrow and EPG with a right arrow. Only the EPG button is
 * kept in a field, so showNavigationEpgButton can hide or show it later. When the view with the
 * bar's id becomes visible, this layout asks for focus.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tv.solvinia.mol3.real.R;

public class LiveNavigationButtonLayout extends FrameLayout {
	private static final String TAG = LiveNavigationButtonLayout.class.getSimpleName();

	LiveNavigationButton mEpgButton;

	public LiveNavigationButtonLayout(Context context) {
		this(context, null);
	}

	public LiveNavigationButtonLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveNavigationButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		final View root = LayoutInflater.from(context).inflate(R.layout.new_layout_live_navigation_button_bar, this, true);

		LiveNavigationButton navigationButtonChannels = root.findViewById(R.id.live_navigation_button_layout_channels);
		LiveNavigationButton navigationButtonActions = root.findViewById(R.id.live_navigation_button_layout_actions);
		mEpgButton = root.findViewById(R.id.live_navigation_button_layout_epg);

		navigationButtonChannels.setText(context.getString(tv.solvinia.mol3.live.R.string.channels));
		navigationButtonChannels.setImage(R.drawable.new_ic_arrow_left);

		navigationButtonActions.setText(context.getString(tv.solvinia.mol3.live.R.string.actions));
		navigationButtonActions.setImage(R.drawable.new_ic_arrow_down);

		mEpgButton.setText(context.getString(tv.solvinia.mol3.live.R.string.epg));
		mEpgButton.setImage(R.drawable.new_ic_arrow_right);
	}

	/**
	 * This runs when this view or one of its ancestors changes visibility; changedView is the view
	 * whose visibility changed, so focus is requested only when that view carries the bar's id and
	 * is now VISIBLE.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (visibility == View.VISIBLE) {
			if (changedView.getId() == R.id.live_navigation_button_bar_layout) {
				this.requestFocus();
			}
		}
	}

	/**
	 * GONE drops the EPG button's space as well, so the bar lays out without it.
	 */
	public void showNavigationEpgButton(boolean enable) {
		mEpgButton.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
}
