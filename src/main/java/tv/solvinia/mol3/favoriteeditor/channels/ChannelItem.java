/*
 * Grid item wrapping a Channel, adding a flag for showing the move image; equality depends only on
 * the wrapped channel.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import tv.solvinia.mol3.live.channel.Channel;

public class ChannelItem extends BaseItem {
    private static final String TAG = "ChannelItem";
    public Channel channel;
    public boolean showMoveImage;

    public ChannelItem(Channel channel) {
        this.channel = channel;
        this.showMoveImage = false;
    }

    @Override
    public boolean equals(Object obj) {
        // isChecked and showMoveImage are ignored, so two items for one channel are equal in any
        // state; if the other item's channel is null, the result is false.
        if (obj instanceof ChannelItem) {
            final Channel target = ((ChannelItem) obj).channel;
            return target != null ? target.equals(channel) : false;
        }
        return false;
    }

    @Override
    public String toString() {
        return "[ChannelItem - channel: " + channel + "/ isChecked: "
                + isChecked + "/ showMoveImage: " + showMoveImage + "]";
    }
}
