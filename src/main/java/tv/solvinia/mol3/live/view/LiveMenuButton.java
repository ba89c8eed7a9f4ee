/*
 * Combines an image button and a caption inflated from one layout into a single menu control. The
 * caption is visible only while the inner button holds focus, and click listeners set on this view
 * are passed on to the inner button.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import tv.solvinia.mol3.real.R;

public class LiveMenuButton extends FrameLayout {
	private static final String TAG = LiveMenuButton.class.getSimpleName();

	private ImageButton mMenuButton;
	private TextView mTextView;

	public LiveMenuButton(Context context) {
		this(context, null);
	}

	public LiveMenuButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		final View root = LayoutInflater.from(getContext()).inflate(R.layout.new_layout_live_menu_button, this, true);
		mMenuButton = root.findViewById(R.id.image_button_live_menu_button);
		mTextView = root.findViewById(R.id.text_view_live_menu_button);

		// The caption becomes INVISIBLE rather than GONE, so it keeps its space and nearby views
		// do not shift as focus moves.
		mMenuButton.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					mTextView.setVisibility(View.VISIBLE);
				} else {
					mTextView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Only the inner button receives the listener, so clicks come from it and not from the rest of
	 * the frame; passing null clears the button's listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		mMenuButton.setOnClickListener(listener);
	}
}
