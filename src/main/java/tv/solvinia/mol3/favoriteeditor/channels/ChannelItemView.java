/*
 * Focusable grid cell that inflates a shared channel layout and binds either a ChannelItem or a
 * LanguageItem into a name text and a logo image. Focus changes set the selected state, which
 * drives the selector background, and toggle elevation on the logo.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import tv.solvinia.mol3.favoriteeditor.BaseGridItemView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.DisappearedFavChannel;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.view.ChannelLogoImageView;
import tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.data.LanguageItem;
import tv.solvinia.mol3.real.R;

public abstract class ChannelItemView extends BaseGridItemView {

    protected RelativeLayout mContainer;
    protected ChannelLogoImageView mChannelIcon;
    protected TextView mChannelName;

    public ChannelItemView(Context context) {
        super(context);

        // The background set below is a selector, so the cell must be focusable for its selected
        // look to follow the remote's focus.
        setFocusable(true);
        setFocusableInTouchMode(true);

        setBackground(ResourcesCompat.getDrawable(getResources(),
                R.drawable.selector_common_list_item_bg, context.getTheme()));
        // Disabling clipping lets the focused, elevated logo draw outside this cell's bounds.
        setClipChildren(false);

        final LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_favorite_editor_channel_item, this);

        init(root);
    }

    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * field initializers have run.
     */
    public void init(View root) {
        mContainer = root.findViewById(R.id.item_container);
        mChannelIcon = root.findViewById(R.id.image_view_channel);
        mChannelName = root.findViewById(R.id.text_view_channel_name);
    }

    @Override
    public void onFocusChanged(View view, boolean gainFocus) {
        view.setSelected(gainFocus);
        mChannelIcon.enableElevation(gainFocus);
    }

    @Override
    public void onItemSet(Object item) {
        if (item instanceof ChannelItem) {
            Channel channel = ((ChannelItem) item).channel;
            mChannelName.setText(channel.getName());
            mChannelIcon.setChannelLogo(LiveMgr.get().getLogoUrl(channel));

            float itemAlpha = (channel instanceof DisappearedFavChannel) ? 0.5f : 1.0f;
            mChannelName.setAlpha(itemAlpha);
            mChannelIcon.setAlpha(itemAlpha);
        } else if (item instanceof LanguageItem) {
            LanguageItem languageItem = (LanguageItem) item;
            mChannelName.setText(languageItem.mLanguageData.getNativeName());
            mChannelIcon.setVisibility(GONE);
        }
    }

    public RelativeLayout getContainer() {
        return mContainer;
    }
}
