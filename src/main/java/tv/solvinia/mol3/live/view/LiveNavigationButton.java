/*
 * A navigation button made of a label and an icon, inflated from the layout that getLayoutId
 * returns. A subclass can override getLayoutId to use another layout, as long as that layout uses
 * the same two view ids. getLayoutId runs during construction, before any subclass fields are set,
 * so an override must not depend on them.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import tv.solvinia.mol3.real.R;

public class LiveNavigationButton extends RelativeLayout {
	private TextView mTextView;
	private ImageView mImageView;

	public LiveNavigationButton(Context context) {
		this(context, null);
	}

	public LiveNavigationButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveNavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		final View root = LayoutInflater.from(context).inflate(getLayoutId(), this, true);

		mTextView = root.findViewById(R.id.live_navigation_button_text_view);
		mImageView = root.findViewById(R.id.live_navigation_button_image_view);
	}

	void setText(String text) {
		mTextView.setText(text);
	}

	void setImage(int id) {
		// The drawable is resolved against the context's theme, so theme attributes inside it
		// resolve correctly.
		mImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), id, getContext().getTheme()));
	}

	int getLayoutId() {
		return R.layout.new_layout_live_navigation_button;
	}
}
