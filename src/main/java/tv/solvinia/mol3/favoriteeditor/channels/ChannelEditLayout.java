/*
 * Channel editor pairing two ChannelEditGridLayouts: a group grid whose items can be checked, and
 * a favorite grid whose items can be deleted. The favorite grid starts empty and shows its count
 * label. An adapter observer keeps that label equal to the favorite adapter's size. The observer
 * is registered only while this view is attached to a window, so setFavoriteChannels refreshes the
 * count itself. Page, focus and listener calls are routed to whichever grid applies, and hiding
 * the view resets both selections.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView;
import tv.solvinia.mol3.real.R;

public class ChannelEditLayout extends FrameLayout {
    private static final String TAG = "ChannelEditLayout";

    private ChannelEditGridLayout mFavChannelsLayout;
    private ChannelEditGridLayout mGroupChannelsLayout;

    public ChannelEditLayout(Context context) {
        this(context, null);
    }

    public ChannelEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The group grid gets the check-box adapter and the favorite grid gets the delete adapter. The
     * favorite grid then starts with count 0 and its help panel showing, because a null list takes
     * the empty branch.
     */
    public ChannelEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_favorite_editor_channel_editor, this, true);

        mGroupChannelsLayout = root.findViewById(R.id.group_channel_list);
        mFavChannelsLayout = root.findViewById(R.id.favorite_channel_list);

        mGroupChannelsLayout.initAdapter(true, false);
        mFavChannelsLayout.initAdapter(false, true);

        mFavChannelsLayout.setCountTextViewVisibility(View.VISIBLE);
        mFavChannelsLayout.setCount(0);
        mFavChannelsLayout.setChannelList(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and detach so the observer is held only while the view is
        // in a window; the matching unregister is below.
        mFavChannelsLayout.getAdapter().registerAdapterDataObserver(mObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFavChannelsLayout.getAdapter().unregisterAdapterDataObserver(mObserver);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Each time this layout stops being visible, both grids go back to the first position, so
        // the next showing starts at the top.
        if (visibility != View.VISIBLE) {
            if (mFavChannelsLayout.getGridView().getChildCount() >= 0) {
                mFavChannelsLayout.getGridView().setSelectedPosition(0);
            }

            if (mGroupChannelsLayout.getGridView().getChildCount() >= 0) {
                mGroupChannelsLayout.getGridView().setSelectedPosition(0);
            }
        }
    }

    public DeleteChannelItemView getFocusedItem() {
        // The cast expects the favorite grid's focused child to be a DeleteChannelItemView; if no
        // child has focus, getFocusedChild returns null.
        return (DeleteChannelItemView) mFavChannelsLayout.getGridView().getFocusedChild();
    }

    public void removeItemView(ChannelItem channelItem) {
        mFavChannelsLayout.removeChannel(channelItem);
    }

    public void pageUpDown(boolean pageUp) {
        // Only the grid that currently holds focus pages; if neither holds focus, nothing moves.
        if (mGroupChannelsLayout.hasFocus()) {
            mGroupChannelsLayout.pageUpDown(pageUp);
        } else if (mFavChannelsLayout.hasFocus()) {
            mFavChannelsLayout.pageUpDown(pageUp);
        }
    }

    public int getFavoriteItemCount() {
        return mFavChannelsLayout.getAdapter().getItemCount();
    }

    public boolean hasFocusFavorite() {
        return mFavChannelsLayout.hasFocus();
    }

    public boolean hasFocusGroup() {
        return mGroupChannelsLayout.hasFocus();
    }

    public View getFavEditGrid() {
        return mFavChannelsLayout;
    }

    public View getEditChannelGrid() {
        return mGroupChannelsLayout;
    }

    public void setGroupListTitle(String titleMessage) {
        mGroupChannelsLayout.setTitle(titleMessage);
    }

    public void setChannelListTitle(String titleMessage) {
        mFavChannelsLayout.setTitle(titleMessage);
    }

    public void setGroupChannels(List<ChannelItem> channelList) {
        mGroupChannelsLayout.setChannelList(channelList);
    }

    /**
     * Scans the group items in order using ChannelItem.equals (same channel), sets the flag on the
     * stored item, refreshes only that position and stops at the first match; if there is no
     * match, nothing changes.
     */
    public void setItemChecked(boolean checked, ChannelItem targetChannel) {
        for (int i = 0; i < mGroupChannelsLayout.getAdapter().getItems().size(); i++) {
            ChannelItem channelItem = (ChannelItem) mGroupChannelsLayout.getAdapter().getItems().get(i);
            if (targetChannel.equals(channelItem)) {
                channelItem.isChecked = checked;
                mGroupChannelsLayout.getAdapter().notifyItemChanged(i);
                return;
            }
        }
    }

    public void setFavoriteChannels(List<ChannelItem> channelList) {
        mFavChannelsLayout.setChannelList(channelList);
        // Called directly because the observer may not be registered while the view is detached,
        // and the count label still has to match the new list.
        mObserver.onChanged();
    }

    public void addFavoriteChannel(ChannelItem channelItem) {
        mFavChannelsLayout.addChannel(channelItem);
    }

    public void addFavoriteChannels(ArrayList<ChannelItem> channelList) {
        mFavChannelsLayout.addChannels(channelList);
    }

    public void removeFavoriteChannels(ArrayList<ChannelItem> channelList) {
        mFavChannelsLayout.removeChannels(channelList);
    }

    public void setFocusSearchListenerFavorite(BaseVerticalGridView.OnFocusSearchListener listener) {
        mFavChannelsLayout.getGridView().setOnFocusSearchListener(listener);
    }

    public void setFocusSearchListenerGroup(BaseVerticalGridView.OnFocusSearchListener listener) {
        mGroupChannelsLayout.getGridView().setOnFocusSearchListener(listener);
    }

    public void setOnItemCheckedListenerGroup(CheckBoxChannelGridAdapter.OnItemCheckedListener listener) {
        mGroupChannelsLayout.setOnItemCheckedListener(listener);
    }

    public void setOnItemClickListenerFavorite(View.OnClickListener listener) {
        mFavChannelsLayout.setOnItemClickListener(listener);
    }

    // Keeps the favorite count text in sync with the favorite adapter
    private RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        // Every callback recomputes the count from the adapter size rather than applying the
        // change, so removing 2 of 7 items shows "5/500" whatever range is reported.
        @Override
        public void onChanged() {
            mFavChannelsLayout.setCount(mFavChannelsLayout.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mFavChannelsLayout.setCount(mFavChannelsLayout.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mFavChannelsLayout.setCount(mFavChannelsLayout.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mFavChannelsLayout.setCount(mFavChannelsLayout.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mFavChannelsLayout.setCount(mFavChannelsLayout.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mFavChannelsLayout.setCount(mFavChannelsLayout.getAdapter().getItemCount());
        }
    };
}
