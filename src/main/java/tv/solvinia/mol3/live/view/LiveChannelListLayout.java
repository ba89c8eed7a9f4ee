/*
 * Hosts the live channel grid, the server group list, a guide header and an empty-list message in
 * one frame, and starts hidden. Nearly every operation delegates to a LiveChannelListPolicy that
 * is only built in initList, so initList must run before registerListeners, the show methods, the
 * key handlers and the other unchecked mPolicy calls. Showing runs in a fixed order: pick the
 * group with changeGroup or changeGroupForce, then preShowChannelList, then make the layout
 * visible. The isPipChannelList flag decides whether the live or the PiP channel and group are
 * read from LiveMgr. A stored favorite-update timestamp forces a full group reload after favorites
 * change.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import tv.solvinia.mol3.common.constant.CommonStrings;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.ChannelOption;
import tv.solvinia.mol3.live.LivePref;
import tv.solvinia.mol3.live.adapter.ChannelListAdapter;
import tv.solvinia.mol3.live.adapter.ChannelListItemView;
import tv.solvinia.mol3.live.adapter.ChannelListPresenter;
import tv.solvinia.mol3.live.adapter.CustomPresenter;
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView;
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.group.FavGroup;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.real.R;

public class LiveChannelListLayout extends FrameLayout {

    private static final String TAG = "LiveChannelListLayout";

    /**
     * Modes for changeTitleContainer: channel mode shows the left guide and refreshes the filter
     * icon, while group mode hides the guide.
     */
    final static int TITLE_CONTAINER_CHANNEL   = 0;
    final static int TITLE_CONTAINER_GROUP     = 1;

    private final LiveVerticalGridView mChannelListView;
    private final ServerGroupListLayout mServerGroupListLayout;
    private final LiveChannelListGuideLayout mChannelListGuideLayout;
    private final ChannelListEmptyView mChEmptyView;

    private LiveChannelListPolicy mPolicy;
    /**
     * Snapshot of LiveMgr's favorite-update time, taken at construction; isFavItemUpdated compares
     * it with the current value and moves it forward.
     */
    private long mLastUpdatedTimeMsFav = LiveMgr.get().getLastUpdatedTimeMsFav();

    /**
     * True while the list serves the PiP player; getLiveChannel and getLiveGroup use it to pick
     * the PiP or main source.
     */
    private boolean isPipChannelList = false;

    public LiveChannelListLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveChannelListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates layout_live_channel_list into this frame and looks up the child views; the policy
     * does not exist until initList runs.
     */
    public LiveChannelListLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.live_simple_list_bg, null));
        setClipChildren(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_live_channel_list, this, true);

        mChannelListView = root.findViewById(R.id.vertical_grid_live_channel_list_channel_list);
        mServerGroupListLayout = root.findViewById(R.id.layout_live_server_group_list_live_channel_list);
        // The group list is told whether the current live stream type is TV.
        mServerGroupListLayout.init(findViewById(R.id.container_live_channel_list),
                LiveMgr.get().getLiveStreamType().isTv(), true);
        mChannelListGuideLayout = root.findViewById(R.id.channel_list_guide_live_channel_list);
        mChEmptyView = root.findViewById(R.id.channel_list_message_view);

        mChannelListView.setItemCountPerPage(7);

        // Hidden until one of the show methods makes it visible.
        setVisibility(GONE);
    }

    // region : Policy - LifeCycle
    void stop() {
        // Null check lets stop run before initList without failing.
        if (mPolicy != null) {
            mPolicy.cancel();
        }
    }

    void registerListeners() {
        // No null check here, so calling this before initList throws a NullPointerException.
        mPolicy.registerListeners();
    }

    void unregisterListeners() {
        if (mPolicy != null) {
            mPolicy.unregisterListeners();
        }
    }
    // endregion

    // region : Policy
    void initList(
            LiveChannelListPolicy.LiveInfoGetter liveInfoGetter,
            LiveChannelListPolicy.OnChannelListListener listener) {
        mChannelListView.setVerticalSpacing(
                (int) getResources().getDimension(R.dimen.live_simple_vertical_space)
        );
        // The anonymous adapter's items are ChannelListAdapter.ChannelListData; its presenter
        // reads their channel field and draws each row as a LiveChannelListItemView.
        mPolicy = new LiveChannelListPolicy(
                getContext(),
                mChannelListView,
                new ChannelListAdapter(getContext()) {
                    @Override
                    protected CustomPresenter newPresenter(@NonNull ViewGroup parent, int viewType) {
                        return new ChannelListPresenter(parent) {
                            @Override
                            public Channel getChannel(Object item) {
                                return ((ChannelListAdapter.ChannelListData) item).channel;
                            }

                            @Override
                            public ChannelListItemView createItemView(Context context) {
                                return new LiveChannelListItemView(context);
                            }
                        };
                    }
                },
                mServerGroupListLayout,
                liveInfoGetter
        );
        mPolicy.setOnChannelListListener(listener);
        mPolicy.init();
    }

    void onLiveChannelChanged(Channel channel, Group group) {
        // The selection is only moved while the list is visible; a hidden list gets its live item
        // later from preShowChannelList.
        if (this.isShown()) {
            mPolicy.setLiveItem(channel, group);
        }
        // When the favorite filter is on and the new channel is not among the filtered channels,
        // the filter is removed around the current live or PiP channel.
        if (LivePref.ChannelList.isFavFilterEnabled() && !mPolicy.containsExtracted(channel)) {
            releaseFavoriteFilter();
        }
    }

    /**
     * Returns the policy's restore result, then reselects the current channel. The empty message
     * appears only when the list's group is unlocked and the extracted list is empty.
     */
    boolean restoreExtractedChannels() {
        boolean isApplied = mPolicy.restoreExtractedChannels();
        mPolicy.setSelectedChannel(getLiveChannel());
        mChEmptyView.refresh(
                !LiveMgr.get().isGroupLocked(mPolicy.getGroupOfChannelList()) && mPolicy.isExtractedEmpty(),
                mPolicy.getGroupOfChannelList());
        return isApplied;
    }

    /**
     * Reports each change of LiveMgr's favorite timestamp once. For example, if the stored value
     * is 100 and LiveMgr returns 250, the first call stores 250 and returns true, and a second
     * call returns false.
     */
    private boolean isFavItemUpdated() {
        if (mLastUpdatedTimeMsFav != LiveMgr.get().getLastUpdatedTimeMsFav()) {
            mLastUpdatedTimeMsFav = LiveMgr.get().getLastUpdatedTimeMsFav();
            return true;
        } else {
            return false;
        }
    }

    void refreshChannelListMsg(boolean show, Group group) {
        mChEmptyView.refresh(show, group);
    }

    List<Channel> getExtractedChannels() {
        return mPolicy.getExtractedChannels();
    }

    Channel extractChannelListChannels(int liveChNum) {
        // A null result means no channel matched the number, and refreshWithSearch(true) then
        // shows the search-empty message.
        Channel channel = mPolicy.extractChannels(liveChNum);
        mChEmptyView.refreshWithSearch(channel == null);
        return channel;
    }

    void onChannelOptionChanged(ChannelOption option, Channel selectChannel) {
        mPolicy.onChannelOptionChanged(option, selectChannel);
        // Refresh the empty-list message when the favorite option changes.
        if (option.isFav()) {
            mChEmptyView.refresh(
                    mPolicy.isExtractedEmpty(), mPolicy.getGroupOfChannelList());
        }
    }

    void refreshFilterImageViewVisibility() {
        // The filter icon follows the policy's fav-filter state.
        mChannelListGuideLayout.setLeftFilterVisible(mPolicy.isFavFiltered());
    }

    void releaseFavoriteFilter() {
        // The filter is removed around the current live or PiP channel, and the icon is hidden
        // directly.
        mPolicy.removeFavoriteFilter(getLiveChannel());
        mChannelListGuideLayout.setLeftFilterVisible(false);
    }
    // endregion

    // region : Policy & View
    /** NOTE: Layer Group-List <-> Channel-List */
    private void changeTitleContainer(int type) {
        switch (type) {
            case TITLE_CONTAINER_CHANNEL:
                refreshFilterImageViewVisibility();
                mChannelListGuideLayout.setLeftGuideVisible(true);
                break;

            case TITLE_CONTAINER_GROUP:
                mChannelListGuideLayout.setLeftGuideVisible(false);
                break;

            default:
                break;
        }
    }

    /**
     * The header text is the localized "group" label joined to the name through
     * CommonStrings.plusColon.
     */
    void setGroupName(String groupName) {
        mChannelListGuideLayout.setLeftGuideText(
                CommonStrings.plusColon(getContext().getString(tv.solvinia.mol3.live.R.string.group), groupName));
    }

    private void showGroupListForce(Group group) {
        Clog.d(TAG, "showGroupListForce - " + group);
        // The group changes even when the group list already has focus; in that case the method
        // returns without any further view change.
        mPolicy.changeGroup(group);

        if (hasServerGroupListFocus()) {
            return;
        }

        // A hidden list is first filled with the main live channel and group so it is not stale
        // when the group list opens over it.
        if (!isShown()) {
            // Set and refresh information of channel-list
            preShowChannelList(LiveMgr.get().getLiveChannel(), LiveMgr.get().getLiveGroup());
        }

        showGroupList();
    }

    /**
     * A hidden list gets a full showChannelList. A shown list with group-list focus returns to the
     * live group and closes the group list with animation. Otherwise the group is only switched
     * when it differs from the list's group.
     */
    void showChannelListForce() {
        Clog.d(TAG, "showChannelListForce");

        if (!this.isShown()) {
            showChannelList();
        } else {
            Group liveGroup = getLiveGroup();
            if (hasServerGroupListFocus()) {
                mPolicy.changeGroup(liveGroup);
                hideGroupList(true);
            } else {
                if (!liveGroup.equals(mPolicy.getGroupOfChannelList())) {
                    mPolicy.changeGroup(liveGroup);
                }
            }
        }
    }

    boolean isPipChannelList() {
        return isPipChannelList;
    }

    /**
     * isFavItemUpdated sits first in the condition, so it always runs and consumes the timestamp
     * change. The reload is forced after a favorite change or when coming from main mode;
     * otherwise only a plain group change is made.
     */
    void showChannelListPip(Channel channel, Group group) {
        Clog.r(TAG, "showChannelListPip - " + group);
        boolean wasPipChannelList = isPipChannelList;
        isPipChannelList = true;
        if (isFavItemUpdated() || !wasPipChannelList) {
            mPolicy.changeGroupForce(group);
        } else {
            mPolicy.changeGroup(group);
        }

        preShowChannelList(channel, group);
        showChannelListInternal();
    }

    void showChannelList() {
        Group group = LiveMgr.get().getLiveGroup();
        Channel channel = LiveMgr.get().getLiveChannel();
        Clog.r(TAG, "showChannelList - " + group + "/" + channel);
        boolean wasPipChannelList = isPipChannelList;
        isPipChannelList = false;
        // Mirrors the PiP path: leaving PiP mode or a favorite change forces a reload, so PiP
        // entries do not stay in the main list.
        if (isFavItemUpdated() || wasPipChannelList) {
            mPolicy.changeGroupForce(group);
        } else {
            mPolicy.changeGroup(group);
        }

        preShowChannelList(channel, group);

        showChannelListInternal();
    }

    private void showChannelListInternal() {
        // The group list closes without animation before the layout appears.
        hideGroupList(false);
        setVisibility(VISIBLE);
    }

    void preShowChannelList(Channel channel, Group group) {
        mPolicy.setLiveItem(channel, group);
        mPolicy.setSelectedChannel(channel);
        refreshFilterImageViewVisibility();
    }

    void hideChannelList() {
        if (this.isShown()) {
            setVisibility(GONE);
        }

        if (mPolicy != null) {
            // Group identity is checked with ==. In main mode on the live group, the extracted
            // channels are restored, and the adapter is notified only when the restore applied
            // nothing. Otherwise PiP mode ends and the main live group is force-loaded for the
            // next show.
            if (!isPipChannelList && mPolicy.getGroupOfChannelList() == LiveMgr.get().getLiveGroup()) {
                if (!restoreExtractedChannels()) {
                    mPolicy.notifyChListAdapter();
                }
            } else {
                isPipChannelList = false;
                mPolicy.changeGroupForce(LiveMgr.get().getLiveGroup());
            }
        }
    }

    void showGroupList() {
        changeTitleContainer(TITLE_CONTAINER_GROUP);
        // The server group list opens with animation.
        mPolicy.showServerGroupList(true);
        setVisibility(VISIBLE);
    }

    void hideGroupList(boolean showAnim) {
        changeTitleContainer(TITLE_CONTAINER_CHANNEL);
        mPolicy.hideServerGroupList(showAnim);
    }

    void changeGroup(Group group) {
        mPolicy.changeGroup(group);
    }

    void refreshUnlockedGroup() {
        mPolicy.refreshChannelList();
    }

    void notifyChannelAdapter() {
        mPolicy.notifyChannelAdapter();
    }
    // endregion

    // region : View, Receiver
    public boolean handleChannelUpDownKey(KeyEvent event) {
        // Up and down keys go straight to the grid while it has focus and count as consumed; false
        // lets the caller handle the key.
        if (mChannelListView.hasFocus()) {
            // Business - select channel immediately.
            mChannelListView.dispatchKeyEvent(event);
            return true;
        } else {
            return false;
        }
    }
    // endregion

    // region : View
    Channel getSelectedChannel() {
        return mPolicy.getSelectedChannel();
    }

    boolean hasChannelListFocus() {
        return mChannelListView.hasFocus();
    }

    boolean hasServerGroupListFocus() {
        return mPolicy.hasServerGroupListFocus();
    }
    // endregion

    // region : Receiver
    void handleFavKey(List<FavGroup> favGroupList) {
        // When the list's group is not a favorite group, favGroupList.get(0) is used, so an empty
        // list throws IndexOutOfBoundsException.
        Group group = mPolicy.getGroupOfChannelList();

        // Move to the current favorite group, or the first one if the list is not a favorite group.
        showGroupListForce(group.isFav() ? group : favGroupList.get(0));
    }

    void handleGroupKey() {
        // Hidden list: open the group list on the main live group. Group list already focused:
        // nothing to do. Channel list focused: open the group list.
        if (!this.isShown()) {
            // Not shown, channel-list - show
            showGroupListForce(LiveMgr.get().getLiveGroup());
        } else {
            if (hasServerGroupListFocus()) {
                // NA
            } else {
                // Note:
                // - not showing group-list, focus is channel-list.
                showGroupList();
            }
        }
    }

    void handleRightKey(KeyEvent event) {
        mPolicy.dispatchKeyEvent(event);
    }

    boolean handleLeftKey(KeyEvent event) {
        // Returns the policy's result while the group list has focus; otherwise it opens the group
        // list and always reports the key as consumed.
        if (hasServerGroupListFocus()) {
            // Server-group-list has focus, let the policy handle the key.
            return mPolicy.dispatchKeyEvent(event);
        } else {
            // Channel-list has focus, show the group-list.
            showGroupList();
            return true;
        }
    }
    // endregion

    public Group getGroupOfChannels() {
        return mPolicy.getGroupOfChannelList();
    }

    private Channel getLiveChannel() {
        // PiP mode reads the PiP channel from LiveMgr; main mode reads the live channel.
        return isPipChannelList ? LiveMgr.get().getPipChannel() : LiveMgr.get().getLiveChannel();
    }

    private Group getLiveGroup() {
        return isPipChannelList ? LiveMgr.get().getPipGroup() : LiveMgr.get().getLiveGroup();
    }
}
