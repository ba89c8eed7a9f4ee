/*
 * Fills the EPG grid row for the channel that is bound. On bind, updateEpgView sets the row's
 * items from the memorized programmes if they belong to that channel. Otherwise it shows a loading
 * item and asks EpgReader to read. The reader's callback stores the list and, unless the data is
 * still being prepared, turns the programmes that fall in the visible timeline window into item
 * views. "No EPG" fillers are placed in the gaps so the row spans the window. The row view,
 * channel, item views and memorized list live in fields that each bind overwrites. When the row
 * gains focus, the item at the timeline's current time is selected and reported to the listener.
 */
package tv.solvinia.mol3.live.adapter;

import epg.EpgReader;
import epg.EpgTimeline;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.leanback.widget.Presenter;

import java.util.ArrayList;
import java.util.List;

import watchlist.WatchlistManager;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.PtChannel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.gridepg.EpgItemCalculator;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.view.EpgGridItemView;
import tv.solvinia.mol3.live.Logger;

public class EpgGridPresenter extends CustomPresenter {

    private static final String TAG = "EpgGridPresenter";
    static final boolean DEBUG = true;

    private EpgGridRowView mEpgGridRowView;
    private Channel mChannel;
    /**
     * The item views now in the row, in time order. Positions here match getEpgGridItemView, and
     * each draw replaces the whole list.
     */
    private ArrayList<EpgGridItemView> mEpgItemViews = new ArrayList<>();
    private EpgGridAdapter.OnEpgSelectedListener mOnEpgSelectedListener = null;
    /**
     * The last list the reader delivered, unfiltered. It can still hold another channel's
     * programmes after a new bind, so updateEpgView checks the channel uid before using it.
     */
    private List<Epg> mMemorizedEpgList = new ArrayList<>();
    private Handler mHandler = new Handler();

    /**
     * The callback passes the delivered list and the waiting flag on to updateEpgList.
     */
    private EpgReader mEpgReader = new EpgReader(new EpgReader.Callback() {
        @Override
        public void onRead(Channel channel, List<Epg> data, long time, boolean isEpgWaiting) {
            updateEpgList(data, isEpgWaiting);
        }
    }, false);

    public EpgGridPresenter(ViewGroup container) {
        super(container);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // The casts require a holder made by onCreateViewHolder and an item of type
        // ChannelListData.
        mEpgGridRowView = (EpgGridRowView) holder.view;
        ChannelListAdapter.ChannelListData channelListData = (ChannelListAdapter.ChannelListData) item;
        mChannel = channelListData.channel;

        Logger.info(TAG, "onBindViewHolder - " + mChannel);

        final Channel channel = mChannel;
        mEpgGridRowView.updateChannelView(channel, channelListData.number);
        // The activated state marks the channel that LiveMgr reports as live.
        mEpgGridRowView.setActivated(LiveMgr.get().isLive(channel));
        // false because the timeline has not moved; updateEpgView only logs this flag.
        updateEpgView(false);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        EpgGridRowView view = new EpgGridRowView(parent.getContext());

        // On gaining focus, the row brightens and selects and reports the current-time item. On
        // losing focus, it dims and clears every selection, and the null result skips the
        // listener.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                view.setFocused(hasFocus);

                EpgGridItemView itemView = findAndSelectFocusedTimeItemView(hasFocus);
                if (itemView != null && mOnEpgSelectedListener != null) {
                    mOnEpgSelectedListener.onSelected(itemView);
                }
            }
        });

        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Logger.info(TAG, "onUnbindViewHolder - " + mChannel);

        // Stops the read started by readDb before the row's item views are removed and the list is
        // emptied.
        mEpgReader.cancel();
        ((EpgGridRowView) viewHolder.view).removeAllGridItemViews();
        mEpgItemViews.clear();
    }

    public void setOnEpgItemSelectedListener(EpgGridAdapter.OnEpgSelectedListener listener) {
        mOnEpgSelectedListener = listener;
    }

    /**
     * Selects the given view and deselects every other item, compared with equals. With null, all
     * items end up deselected.
     */
    public void setSelectedItemView(EpgGridItemView itemView) {
        if (itemView != null) {
            itemView.setSelected(true);
        }

        for (int i = 0; i < mEpgItemViews.size(); i++) {
            if (!mEpgItemViews.get(i).equals(itemView)) {
                mEpgItemViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Returns null past the end of the list; a negative position would make ArrayList.get throw.
     */
    public EpgGridItemView getEpgGridItemView(int position) {
        if (position < mEpgItemViews.size()) {
            return mEpgItemViews.get(position);
        } else {
            return null;
        }
    }

    public int getEpgItemSize() {
        return mEpgItemViews.size();
    }

    /**
     * Returns the first item whose range (start, end] holds the timeline's current time, falls
     * back to the first item, and returns null when the row is empty. Because the start is
     * exclusive, at exactly 10:00 a 10:00–10:30 item does not match, but an item ending at 10:00
     * does.
     */
    public EpgGridItemView findNowPlayingItem() {
        EpgGridItemView nowPlayingItem;

        if (!mEpgItemViews.isEmpty()) {
            long now = EpgTimeline.getInstance().getCurrentTime();
            nowPlayingItem = mEpgItemViews.get(0);

            for (int i = 0; i < mEpgItemViews.size(); i++) {
                final EpgGridItemView item = mEpgItemViews.get(i);

                if (now > item.getStartTime() && now <= item.getEndTime()) {
                    nowPlayingItem = item;
                    break;
                }
            }
        } else {
            nowPlayingItem = null;
            Logger.info(TAG, "findNowPlayingItem - has no items");
        }

        return nowPlayingItem;
    }

    /**
     * Builds the row in time order: a leading filler, a filler before each programme that starts
     * after a gap, and a trailing filler up to the window's end. Times are compared in whole
     * minutes, so gaps shorter than a minute get no filler. A null or empty list yields one filler
     * that spans the whole window.
     */
    private static ArrayList<EpgGridItemView> createEpgGridItemViews(Context context, Channel chan, List<Epg> visibleEpgList, long timelineStartTime) {
        final ArrayList<EpgGridItemView> epgItemViews = new ArrayList<>();
        final long lastChkTime = EpgTimeline.getTimelineEndTime(timelineStartTime);
        EpgGridItemView epgItemView;

        if (visibleEpgList != null && !visibleEpgList.isEmpty()) {
            long pivotTime = visibleEpgList.get(0).getStartTimeMs();
            long timelineStartTimeMins = timelineStartTime / 60_000;
            long lastChkTimeMins = lastChkTime / 60_000;
            long pivotTimeMins = pivotTime / 60_000;

            // A leading filler is added only when the first programme starts inside the window, at
            // least a minute after its start. A window starting at 10:00 with a first programme at
            // 10:20 gets a 10:00–10:20 filler; one at 09:50 gets none.
            if (pivotTimeMins > timelineStartTimeMins && pivotTimeMins < lastChkTimeMins) {
                epgItemView = EpgGridItemView.getNoEpgInstance(context, timelineStartTime, pivotTime, timelineStartTime);
                epgItemViews.add(epgItemView);
            }

            // With -1, integer division gives 0 minutes on the first pass. That is not after the
            // window start, so the leading gap handled above is not filled a second time.
            pivotTime = -1;

            for (int i = 0; i < visibleEpgList.size(); i++) {
                final Epg epg = visibleEpgList.get(i);
                pivotTimeMins = pivotTime / 60_000;

                // Fills the gap between the previous programme's end and this one's start. A
                // programme ending at 10:30 followed by one at 10:45 gives a 10:30–10:45 filler.
                if (pivotTimeMins > timelineStartTimeMins && pivotTimeMins < epg.getStartTimeMs() / 60_000) {
                    epgItemView = EpgGridItemView.getNoEpgInstance(context, pivotTime, epg.getStartTimeMs(), timelineStartTime);
                    epgItemViews.add(epgItemView);
                }

                // Marked repeatable only for a PtChannel with catch-up whose programme has already
                // ended by the wall clock.
                final boolean isRepeatable = chan instanceof PtChannel ? chan.isCatchup() && epg.getEndTimeMs() < System.currentTimeMillis() : false;
                final boolean isWatchlist = WatchlistManager.getInstance().findItem(epg) != null;
                epgItemViews.add(EpgGridItemView.getInstance(context, epg, timelineStartTime, isRepeatable, isWatchlist));
                pivotTime = epg.getEndTimeMs();
            }

            // The trailing filler starts where the last programme ends and runs to the window's
            // end, if that end falls in a later minute.
            long endTimeMs = visibleEpgList.get(visibleEpgList.size() - 1).getEndTimeMs();

            if ((endTimeMs / 60_000) < (lastChkTime / 60_000)) {
                epgItemViews.add(EpgGridItemView.getNoEpgInstance(context, endTimeMs, lastChkTime, timelineStartTime));
            }
        }

        // True only for a null or empty input, since any programme adds at least one view above.
        if (epgItemViews.isEmpty()) {
            epgItemViews.add(EpgGridItemView.getNoEpgInstance(context, timelineStartTime, lastChkTime, timelineStartTime));
        }

        return epgItemViews;
    }

    /**
     * Returns -1 when no item is selected.
     */
    public int getSelectedEpgItemViewIndex() {
        for (int i = 0; i < mEpgItemViews.size(); i++) {
            if (mEpgItemViews.get(i).isSelected()) {
                return i;
            }
        }

        return -1;
    }

    public EpgGridItemView getSelectedItemView() {
        if (mEpgItemViews != null) {
            for (int i = 0; i < mEpgItemViews.size(); i++) {
                if (mEpgItemViews.get(i).isSelected()) {
                    return mEpgItemViews.get(i);
                }
            }
        }

        return null;
    }

    /**
     * The result comes back through the reader callback into updateEpgList.
     */
    public void readDb() {
        Logger.debug(TAG, "readDb - " + mChannel);
        mEpgReader.read(mChannel);
    }

    private void drawVisibleEpgList(List<Epg> visibleEpgList) {
        long timelineStartTime = EpgTimeline.getInstance().getStartTime();
        // Each draw builds a new list measured against the timeline's current start.
        mEpgItemViews = createEpgGridItemViews(mEpgGridRowView.getContext(), mChannel, visibleEpgList, timelineStartTime);

        if (DEBUG) {
            Logger.debug(TAG, "drawVisibleEpgList - epg views size : " + mEpgItemViews.size() + " - " + mChannel);
        }

        mEpgGridRowView.replaceEpgItemViews(mEpgItemViews);

        // The row's item views were replaced, so a focused row selects and reports the
        // current-time item again.
        boolean isFocused = mEpgGridRowView.hasFocus();

        if (isFocused) {
            EpgGridItemView itemView = findAndSelectFocusedTimeItemView(true);
            if (itemView != null && mOnEpgSelectedListener != null) {
                mOnEpgSelectedListener.onSelected(itemView);
            }
        }
    }

    /**
     * Update epg a schedule information
     *
     * @param epgList     epg's list that matching a channel
     * @param isEpgWaiting epg data is being prepared
     */
    private void updateEpgList(List<Epg> epgList, boolean isEpgWaiting) {
        // Stored whole, so later calls to updateEpgView after the timeline moves can filter it
        // again without another read.
        mMemorizedEpgList = epgList;

        EpgTimeline tl = EpgTimeline.getInstance();
        List<Epg> visibleEpgList = EpgItemCalculator.filterVisibleItems(mMemorizedEpgList, tl.getStartTime(), tl.getEndTime());

        if (DEBUG)
            Logger.debug(TAG, "updateEpgList - " + mChannel
                            + "- visibleEpgList size : " + visibleEpgList.size()
                            + ", isEpgWaiting:" + isEpgWaiting);

        // While data is being prepared, the list is stored but the row keeps showing the loading
        // item.
        if (!isEpgWaiting) {
            drawVisibleEpgList(visibleEpgList);
        }
    }

    /**
     * With focus and at least one item, it selects and returns the current-time item. With focus
     * and no items, it returns null and changes nothing. Without focus, it clears all selections
     * and returns null.
     */
    private EpgGridItemView findAndSelectFocusedTimeItemView(boolean hasFocus) {
        EpgGridItemView epgItemView = null;

        if (hasFocus) {
            if (!mEpgItemViews.isEmpty()) {
                epgItemView = findFocusedTimeItemView();
                setSelectedItemView(epgItemView);
            } else {
                Logger.info(TAG, "findAndSelectFocusedTimeItemView - view empty");
            }
        } else {
            setSelectedItemView(null);
        }

        return epgItemView;
    }

    /**
     * Uses the same (start, end] test as findNowPlayingItem and falls back to the first item.
     * Callers must make sure the list is not empty, or get(0) throws.
     */
    private EpgGridItemView findFocusedTimeItemView() {
        EpgGridItemView nowPlayingItem = null;

        for (int i = 0; i < mEpgItemViews.size(); i++) {
            final EpgGridItemView item = mEpgItemViews.get(i);
            final long now = EpgTimeline.getInstance().getCurrentTime();

            if (now > item.getStartTime() && now <= item.getEndTime()) {
                nowPlayingItem = item;
                break;
            }
        }

        if (nowPlayingItem == null) {
            Logger.info(TAG, "findFocusedTimeItemVIew - not found active item");
            nowPlayingItem = mEpgItemViews.get(0);
        }

        return nowPlayingItem;
    }

    /**
     * Update view
     * @param isMovedRightOrLeft is EpgTime Timeline moved
     */
    public void updateEpgView(final boolean isMovedRightOrLeft) {
        EpgTimeline tl = EpgTimeline.getInstance();
        long visibleStartTime = tl.getStartTime();
        long visibleEndTime = tl.getEndTime();

        List<Epg> visibleEpgList = EpgItemCalculator.filterVisibleItems(mMemorizedEpgList, visibleStartTime, visibleEndTime);

        // The no-favourites placeholder row gets one item that spans the window, and no read is
        // started.
        if (ChannelListAdapter.isNoFavItem(mChannel)) {
            mEpgItemViews.clear();
            mEpgItemViews.add(EpgGridItemView.getNoFavoriteItemInstance(mEpgGridRowView.getContext(),
                    visibleStartTime, visibleEndTime, visibleStartTime));

            if (mEpgGridRowView.hasFocus()) {
                mEpgItemViews.get(0).setSelected(true);
            }

            // update epg views
            mEpgGridRowView.replaceEpgItemViews(mEpgItemViews);
        } else {
            // Memory is used only when there are visible programmes and the first belongs to the
            // bound channel. Otherwise the memorized list may be empty in this window or belong to
            // the previously bound channel.
            if(visibleEpgList.size() > 0 && mChannel.getUid().equals(visibleEpgList.get(0).getChannelUid())) {
                // load from memory
                Logger.debug(TAG, "updateEpgView - load from memory.  - " + mChannel);
                drawVisibleEpgList(visibleEpgList);
            } else {
                Logger.debug(TAG, "updateEpgView - no epg in memory. isMovedRightOrLeft : " + isMovedRightOrLeft + " - " + mChannel);
                readDb();

                // The loading item spans the window until the reader callback draws the real
                // programmes.
                final RelativeLayout loadingItem = EpgGridItemView.getLoadingInstance(mEpgGridRowView.getContext(), visibleStartTime, visibleEndTime);
                // The loading view is a RelativeLayout, and the raw-type cast on the next line
                // lets it into the list; until the next draw it is the only entry.
                mEpgItemViews.clear();
                ((ArrayList) mEpgItemViews).add(loadingItem);

                if (mEpgGridRowView.hasFocus()) {
                    loadingItem.setSelected(true);
                }

                mEpgGridRowView.replaceEpgItemViews(mEpgItemViews);
            }
        }
    }
}
