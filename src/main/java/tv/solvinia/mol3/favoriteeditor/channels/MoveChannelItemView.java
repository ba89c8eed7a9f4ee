/*
 * Channel row that can show a move icon, with the bound ChannelItem's showMoveImage flag picking
 * the mode on each bind. Move mode ends the name with an ellipsis and widens its right padding for
 * the icon; the normal mode hides the icon, restores the padding, switches to marquee and resets
 * the row's alpha and translation.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import tv.solvinia.mol3.real.R;

public class MoveChannelItemView extends ChannelItemView {

    private ImageView mMoveImage;

    public MoveChannelItemView(Context context) {
        super(context);
    }

    @Override
    public void init(View view) {
        super.init(view);

        Resources r = getResources();
        setBackground(ResourcesCompat.getDrawable(
                r, R.drawable.selector_common_list_item_bg, getContext().getTheme()));

        mMoveImage = view.findViewById(R.id.image_view_move);
    }

    @Override
    public void onItemSet(Object item) {
        super.onItemSet(item);
        // One branch runs on every bind, so a recycled row never keeps the mode of its previous
        // item.
        if (((ChannelItem) item).showMoveImage) {
            enableMoveMode();
        } else {
            disableMoveMode();
        }
    }

    public void enableMoveMode() {
        mChannelName.setEllipsize(TextUtils.TruncateAt.END);
        showMoveImage(true);
    }

    public void disableMoveMode() {
        // Undoes any fade or horizontal shift on the row so it rests in place once move mode is
        // left.
        setAlpha(1.0f);
        setTranslationX(0f);
        mChannelName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        showMoveImage(false);
    }

    public void setChannelNameEllipsize(TextUtils.TruncateAt ellipsize) {
        mChannelName.setEllipsize(ellipsize);
    }

    public void showMoveImage(boolean shown) {
        // GONE frees the icon's space, and the padding below is swapped in step with it.
        mMoveImage.setVisibility(shown ? VISIBLE : GONE);

        // update padding
        mChannelName.setPadding(mChannelName.getPaddingLeft(),
                mChannelName.getPaddingTop(),
                getResources().getDimensionPixelOffset(shown ? R.dimen.fav_edit_ch_item_name_text_padding_right_with_move_icon
                        : R.dimen.fav_edit_ch_item_padding_horizontal),
                mChannelName.getPaddingBottom());
    }

}
