/*
 * Channel grid adapter whose only change is to build rows through MoveChannelPresenter, giving
 * MoveChannelItemView cells.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import androidx.leanback.widget.Presenter;

public class MoveChannelGridAdapter extends ChannelGridAdapter {

    public MoveChannelGridAdapter() {
        super();
    }

    @Override
    public Presenter newPresenter() {
        return new MoveChannelPresenter();
    }
}
