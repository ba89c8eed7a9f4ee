/*
 * A focusable row for the options list that inflates its own layout and exposes its icon and title
 * views so callers can fill them in directly.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.real.R;

/**
 * A container view for a list item in the options list.
 */
public class SimpleListItemView extends RelativeLayout {

    private final ImageView mImageView;
    private final TextView mTextView;

    public SimpleListItemView(Context context) {
        this(context, null);
    }

    public SimpleListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both flags are set so the row can take focus from D-pad and touch alike, which lets the
        // list highlight it.
        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.live_option_list_item_view, this);
        // The icon id comes from the live module's R class, while the layout and title id come
        // from the real module's R class.
        mImageView = rootView.findViewById(tv.solvinia.mol3.live.R.id.icon);
        mTextView = rootView.findViewById(R.id.text_view_title_simple_text_item_view);
    }

    public ImageView getIconView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }
}
