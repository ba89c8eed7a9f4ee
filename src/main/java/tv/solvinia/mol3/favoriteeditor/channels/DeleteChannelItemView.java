/*
 * Channel row that shows a delete icon only while focused, by fading the icon between full and
 * zero alpha and widening the name's right padding to leave room for it.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import tv.solvinia.mol3.real.R;

public class DeleteChannelItemView extends ChannelItemView {
    private static final String TAG = "DeleteChannelItemView";

    public ImageView mDeleteIcon;

    public DeleteChannelItemView(Context context) {
        super(context);
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        super.onFocusChanged(v, hasFocus);

        // update delete icon
        mDeleteIcon.setAlpha(hasFocus ? 1.0f : 0f);

        // update padding
        mChannelName.setPadding(mChannelName.getPaddingLeft(),
                mChannelName.getPaddingTop(),
                getResources().getDimensionPixelOffset(hasFocus
                ? R.dimen.fav_edit_ch_item_name_text_padding_right_with_delete_icon
                : R.dimen.fav_edit_ch_item_padding_horizontal),
                mChannelName.getPaddingBottom());
    }

    @Override
    public void init(View view) {
        super.init(view);

        mDeleteIcon = view.findViewById(R.id.image_view_channel_delete);
        mDeleteIcon.setVisibility(VISIBLE);
        // Starts transparent to match the unfocused state that onFocusChanged would set.
        mDeleteIcon.setAlpha(0f);

        setClickable(true);
    }

    @Override
    public void onItemSet(Object item) {
        // A recycled row may carry alpha or translation from earlier use; the reset below makes it
        // show fully and in place.
        super.onItemSet(item);

        // reset alpha and translation
        setAlpha(1.0f);
        setTranslationX(0f);
    }
}
