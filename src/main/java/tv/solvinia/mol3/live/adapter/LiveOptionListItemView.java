/*
 * Shows one entry of an option list as an icon and a title inside a focusable RelativeLayout. The
 * constructor inflates the layout and caches both children, which callers fill through the two
 * getters.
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

public class LiveOptionListItemView extends RelativeLayout {
    private final TextView mTextView;
    private final ImageView mImageView;

    public LiveOptionListItemView(Context context) {
        this(context, null);
    }

    public LiveOptionListItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public LiveOptionListItemView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        // Focusable in touch mode too, so the row can take focus when the device is in touch mode
        // as well as when it is navigated by keys.
        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.live_option_list_item_view, this);

        // The icon id comes from tv.solvinia.mol3.live.R and the title id from
        // tv.solvinia.mol3.real.R. Both must exist in the inflated layout, or the getters return
        // null.
        mImageView = view.findViewById(tv.solvinia.mol3.live.R.id.icon);
        mTextView = (TextView) view.findViewById(R.id.text_view_title_simple_text_item_view);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getIconView() {
        return mImageView;
    }
}
