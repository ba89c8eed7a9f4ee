/*
 * Renders one channel's row of the EPG grid by turning programme lists into timed item views
 * inside an EpgGridRowView. Binding a channel clears the cached programmes and calls
 * updateEpgView, which draws from cache, or shows a loading view and starts a DB read through
 * mEpgReader. The reader's callback caches the result, filters it to the visible window, draws it,
 * and for portal channels may ask EpgMgrGetter for more data. mEpgItemViews mirrors what the row
 * shows and is what the focus, selection and index queries read, so every redraw must go through
 * it.
 */
package tv.solvinia.mol3.live.gridepg;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.leanback.widget.Presenter;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.adapter.ChannelListAdapter;
import tv.solvinia.mol3.live.adapter.EpgPresenter;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.PtChannel;
import tv.solvinia.mol3.live.channel.StkChannel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.epg.EpgReader;
import tv.solvinia.mol3.live.epg.EpgReaderImpl;
import tv.solvinia.mol3.live.epg.EpgTimeMgr;
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter;
import tv.solvinia.mol3.live.manager.LiveMgr;

public class EpgGridRowPresenter extends EpgPresenter {
	private static final String TAG = "EpgGridRowPresenter";
	static final boolean DEBUG = false;

	private static final long MINUTE_MS = 60000L;

	private ArrayList<EpgGridItemView> mEpgItemViews = new ArrayList<>();

	private EpgGridAdapter.OnEpgSelectedListener mOnEpgSelectedListener = null;

	private List<? extends Epg> mMemorizedEpgList = new ArrayList<>();
	/**
	 * Callback for DB reads. The full list is kept for later redraws and only the visible window
	 * is drawn. For STK/XTC portals in simple-only mode it draws when there are items or a simple
	 * request is already pending. Otherwise it draws when there are items or the reader is not
	 * still waiting for all EPG. Either way it then checks whether more EPG must be requested.
	 * Other server types always draw.
	 */
	private EpgReaderImpl mEpgReader = new EpgReaderImpl(TAG, new EpgReader.Listener() {
		@Override
		public void onRead(Channel channel, List<? extends Epg> epgList, long requestedTime,
						   long offsetTimeMs, boolean bEpgAllWaiting) {
			mMemorizedEpgList = epgList;

			long startTime = EpgTimeMgr.get().getVisibleViewStartTime();
			long endTime = EpgTimeMgr.get().getVisibleViewEndTimeMs();
			List<Epg> filteredItems = Epg.filterItems(epgList, startTime, endTime);

			switch (channel.getServerType()) {
				case PORTAL_STK:
				case PORTAL_XTC:
					if (LiveMgr.get().getEpgMode(channel).isSimpleOnly()) {
						if (!filteredItems.isEmpty() || EpgMgrGetter.getCh().isSimpleEpgRequested((PtChannel) channel, startTime, offsetTimeMs)) {
							drawVisibleEpgList(channel, filteredItems);
						}
					} else {
						// default
						if (!filteredItems.isEmpty() || !bEpgAllWaiting) {
							drawVisibleEpgList(channel, filteredItems);
						}
					}
					checkReqEpg((PtChannel) channel, startTime, offsetTimeMs);
					break;
				default:
					drawVisibleEpgList(channel, filteredItems);
					break;
			}
		}
	}, DEBUG);

	public EpgGridRowPresenter(ViewGroup parent) {
		super(parent);
	}

	@Override
	public Channel getChannel(Object item) {
		return ((ChannelListAdapter.ChannelListData) item).channel;
	}

	@Override
	public void onEpgUpdated(Channel channel) {
		readDb(channel);
	}

	@Override
	public Presenter.ViewHolder onCreateViewHolder(final ViewGroup parent) {
		final EpgGridRowView epgGridRowView = new EpgGridRowView(parent.getContext());

		// On focus change the item container's alpha is updated. Gaining focus activates the item
		// at the focus time and reports it. Losing focus deactivates all items and returns null,
		// so nothing is reported.
		epgGridRowView.setOnFocusChangeListener((v, hasFocus) -> {
			epgGridRowView.setFocused(hasFocus);

			EpgGridItemView selectedItemView = findAndSelectFocusedTimeItemView(hasFocus);
			if (selectedItemView != null && mOnEpgSelectedListener != null)
				mOnEpgSelectedListener.onSelected(selectedItemView);
		});

		return new Presenter.ViewHolder(epgGridRowView);
	}

	@Override
	public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
		super.onBindViewHolder(viewHolder, item);

		final ChannelListAdapter.ChannelListData channelData = (ChannelListAdapter.ChannelListData) item;
		Clog.logInfo(TAG, "onBindViewHolder - " + channelData.channel);

		getRowView().updateChannelView(channelData.channel,
				channelData.number,
				channelData.enabled,
				channelData.isLive);

		// The activated state marks the channel that is currently playing live.
		getRowView().setActivated(LiveMgr.get().isLive(channelData.channel));

		// drop the EPG kept for the previously bound channel
		mMemorizedEpgList.clear();

		// The cache was just emptied, so unless this is the no-favourite row this shows the
		// loading view and reads the DB for the new channel.
		updateEpgView();
	}

	@Override
	public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
		super.onUnbindViewHolder(viewHolder);

		// Stops the pending read so its callback does not draw this channel's EPG after the holder
		// is reused for another channel.
		mEpgReader.cancel();
		((EpgGridRowView) viewHolder.view).removeAllGridItemViews();
		mEpgItemViews.clear();
	}

	private EpgGridRowView getRowView() {
		return (EpgGridRowView) holder.view;
	}

	private void clearEpgRequests(PtChannel channel) {
		EpgMgrGetter.getCh().clearRequests(channel);
	}

	/**
	 * Simple-only mode uses simple requests. Otherwise only StkChannel gets a short-EPG request;
	 * other portal channels request nothing here.
	 */
	private void checkReqEpg(PtChannel channel, long startTimeMs, long offsetTimeMs) {
		if (LiveMgr.get().getEpgMode(channel).isSimpleOnly()) {
			reqSimpleEpg(channel, startTimeMs, offsetTimeMs);
		} else if (channel instanceof StkChannel) {
			reqShortEpg(channel, startTimeMs);
		}
	}

	/**
	 * With no item views yet a request is always made. Otherwise a request is made only while a
	 * no-info or loading item is shown, and earlier requests for the channel are cleared first.
	 */
	private void reqSimpleEpg(PtChannel channel, long startTimeMs, long offsetTimeMs) {
		boolean needReq = true;

		if (!mEpgItemViews.isEmpty()) {
			// request only while a 'no info' or 'loading' item is shown
			needReq = false;
			for (EpgGridItemView itemView : mEpgItemViews) {
				if (itemView instanceof EpgGridItemViewNoInfo ||
						itemView instanceof EpgGridItemViewLoading) {
					needReq = true;
					break;
				}
			}
		}

		Clog.logInfo(TAG, "reqSimpleOnly - channel:" + channel + ", needReq:" + needReq);
		if (needReq) {
			clearEpgRequests(channel);
			EpgMgrGetter.getCh().reqUpdateSimple(channel.getUid(), startTimeMs, offsetTimeMs, 1, 1);
		}
	}

	/**
	 * Works in whole minutes and acts only while "now" lies in [window start, window end). For
	 * example, with a window of 10:00–12:00 at 10:30, an item from 10:15 to 11:00 that has an Epg
	 * cancels the request. A gap at 10:30, or only items without an Epg there, triggers
	 * reqUpdateShort.
	 */
	private void reqShortEpg(PtChannel channel, long startTimeMs) {
		long curTimeMs = System.currentTimeMillis();
		long curMin = curTimeMs / MINUTE_MS;
		long endTimeMs = EpgTimeMgr.getVisibleViewEndTimeMs(startTimeMs);
		long endMin = endTimeMs / MINUTE_MS;
		if (startTimeMs / MINUTE_MS <= curMin && curMin < endMin) {
			boolean needReq = true;

			for (EpgGridItemView itemView : mEpgItemViews) {
				if (itemView.getStartTimeMs() / MINUTE_MS <= curMin &&
						itemView.getEndTimeMs() / MINUTE_MS > curMin &&
						itemView.getEpg() != null) {
					needReq = false;
					break;
				}
			}

			if (needReq)
				EpgMgrGetter.getCh().reqUpdateShort(channel.getUid());
		}
	}

	/**
	 * There are three outcomes: the no-favourite placeholder, drawing cached programmes plus a
	 * follow-up request for portal channels, or a loading view plus a DB read. If the row is
	 * focused, the placeholder or loading view is activated so selection stays visible.
	 */
	public void updateEpgView() {
		long startTime = EpgTimeMgr.get().getVisibleViewStartTime();
		long endTime = EpgTimeMgr.get().getVisibleViewEndTimeMs();
		List<Epg> cachedItems = Epg.filterItems(mMemorizedEpgList, startTime, endTime);

		Channel channel = getChannel();
		if (ChannelListAdapter.isNoFavItem(channel)) {
			mEpgItemViews.clear();
			mEpgItemViews.add(EpgGridItemView.getNoFavoriteItemInstance(getRowView().getContext(),
					startTime, endTime, startTime));
			if (getRowView().hasFocus())
				mEpgItemViews.get(0).setActivated(true);

			getRowView().replaceEpgItemViews(mEpgItemViews);
		} else if (!cachedItems.isEmpty()) {
			drawVisibleEpgList(channel, cachedItems);

			if (channel instanceof PtChannel)
				checkReqEpg((PtChannel) channel, startTime, LiveMgr.get().getEpgOffsetTimeMs(channel.getServerId()));
		} else {
			RelativeLayout loadingView = EpgGridItemView.getLoadingInstance(getRowView().getContext(), startTime, endTime);
			if (getRowView().hasFocus())
				loadingView.setActivated(true);

			mEpgItemViews.clear();
			// the loading view is handed back as a plain layout
			((ArrayList) mEpgItemViews).add(loadingView);
			getRowView().replaceEpgItemViews(mEpgItemViews);

			readDb(channel);
		}
	}

	private void readDb(Channel channel) {
		mEpgReader.read(TAG, channel, LiveMgr.get().getEpgOffsetTimeMs(channel.getServerId()));
	}

	/**
	 * Fills the window with programme items and no-EPG filler views, compared by minute. For
	 * example, with a window of 10:00–12:00 and programmes at 10:30–11:00 and 11:15–12:30, the
	 * result is filler 10:00–10:30, the first programme, filler 11:00–11:15, and the second
	 * programme. No trailing filler is added, because 12:30 is past the window end.
	 */
	private static ArrayList<EpgGridItemView> createEpgGridItemViews(Context context,
																	 Channel channel,
																	 List<Epg> visibleEpgList,
																	 long startTimeMs) {
		ArrayList<EpgGridItemView> itemViews = new ArrayList<>();

		long endTimeMs = EpgTimeMgr.getVisibleViewEndTimeMs(startTimeMs);

		if (visibleEpgList != null && !visibleEpgList.isEmpty()) {
			long nextStartTimeMs = visibleEpgList.get(0).getStartTimeMs();
			// add 'no epg info' item view before the first epg item.
			if (nextStartTimeMs / MINUTE_MS > startTimeMs / MINUTE_MS &&
					nextStartTimeMs / MINUTE_MS < endTimeMs / MINUTE_MS) {
				itemViews.add(EpgGridItemView.getNoEpgInstance(context, startTimeMs, nextStartTimeMs, startTimeMs));
			}

			// The value -1 divides to minute 0, which is not after the window start, so no gap is
			// inserted before the first programme inside the loop.
			long prevEndTimeMs = -1;

			for (int i = 0; i < visibleEpgList.size(); i++) {
				Epg epg = visibleEpgList.get(i);
				// add 'no epg info' item view between 2 items which has no epg data in that gap.
				if (prevEndTimeMs / MINUTE_MS > startTimeMs / MINUTE_MS &&
						prevEndTimeMs / MINUTE_MS < epg.getStartTimeMs() / MINUTE_MS) {
					itemViews.add(EpgGridItemView.getNoEpgInstance(context, prevEndTimeMs, epg.getStartTimeMs(), startTimeMs));
				}

				// Only portal channels with catch-up get the badge, and only for programmes that
				// ended before now.
				boolean isCatchupBadged = false;
				if (channel instanceof PtChannel && channel.isCatchup()) {
					isCatchupBadged = epg.getEndTimeMs() < System.currentTimeMillis();
				}

				boolean isWatchlistBadged = WatchlistMgr.get().get(epg) != null;

				itemViews.add(EpgGridItemView.getInstance(context, epg, startTimeMs, isCatchupBadged,
						isWatchlistBadged));
				prevEndTimeMs = epg.getEndTimeMs();
			}

			long lastEndTimeMs = visibleEpgList.get(visibleEpgList.size() - 1).getEndTimeMs();
			// add 'no epg info' item view after the last item if it has any gap between last item and
			// end of the visible area.
			if (lastEndTimeMs / MINUTE_MS < endTimeMs / MINUTE_MS) {
				itemViews.add(EpgGridItemView.getNoEpgInstance(context, lastEndTimeMs, endTimeMs, startTimeMs));
			}
		}

		// add 'no epg info' item view. this case means no epg at visible area.
		if (itemViews.isEmpty()) {
			itemViews.add(EpgGridItemView.getNoEpgInstance(context, startTimeMs, endTimeMs, startTimeMs));
		}

		return itemViews;
	}

	/**
	 * The field is given a new list, so when the row has focus the item at the focus time must be
	 * found and activated again, then reported.
	 */
	private void drawVisibleEpgList(Channel channel,
									List<Epg> visibleEpgList) {
		mEpgItemViews = createEpgGridItemViews(getRowView().getContext(), channel, visibleEpgList, EpgTimeMgr.get().getVisibleViewStartTime());
		getRowView().replaceEpgItemViews(mEpgItemViews);

		if (getRowView().hasFocus()) {
			EpgGridItemView selectedItemView = findAndSelectFocusedTimeItemView(true);
			if (selectedItemView != null && mOnEpgSelectedListener != null)
				mOnEpgSelectedListener.onSelected(selectedItemView);
		}
	}

	/**
	 * An item contains the focus time when start < focus ≤ end. For example, at 10:30 an item from
	 * 10:00 to 10:30 matches, but one from 10:30 to 11:00 does not. With no match it falls back to
	 * the first item, and with no items it returns null.
	 */
	public EpgGridItemView getNowPlayingItem() {
		EpgGridItemView nowPlayingItem;
		if (!mEpgItemViews.isEmpty()) {
			long focusedTimeMs = EpgTimeMgr.get().getFocusTime();
			nowPlayingItem = mEpgItemViews.get(0);
			for (int i = 0; i < mEpgItemViews.size(); i++) {
				EpgGridItemView candidateItem = mEpgItemViews.get(i);
				if (focusedTimeMs > candidateItem.getStartTimeMs() &&
						focusedTimeMs <= candidateItem.getEndTimeMs()) {
					nowPlayingItem = candidateItem;
					break;
				}
			}
		} else {
			Clog.logInfo(TAG, "getNowPlayingItem - has no items");
			return null;
		}
		return nowPlayingItem;
	}

	/**
	 * Uses the same (start, end] rule as getNowPlayingItem and falls back to the first item. It
	 * needs a non-empty list, which its caller checks.
	 */
	private EpgGridItemView findFocusedTimeItemView() {
		EpgGridItemView view = null;
		for (int i = 0; i < mEpgItemViews.size(); i++) {
			view = mEpgItemViews.get(i);
			// pick the item whose time range contains the focus time
			long focusedTime = EpgTimeMgr.get().getFocusTime();
			if (focusedTime > view.getStartTimeMs() && focusedTime <= view.getEndTimeMs())
				break;
			view = null;
		}
		if (view == null) {
			Clog.logInfo(TAG, "findFocusedTimeItemVIew - not found active item");
			view = mEpgItemViews.get(0);
		}
		return view;
	}

	private EpgGridItemView findAndSelectFocusedTimeItemView(boolean selected) {
		EpgGridItemView selectedItemView = null;

		if (selected) {
			// check if epg view exists
			if (!mEpgItemViews.isEmpty()) {
				selectedItemView = findFocusedTimeItemView();
				setSelectedItemView(selectedItemView);
			} else {
				Clog.logInfo(TAG, "findAndSelectFocusedTimeItemView - view empty");
			}
		} else {
			setSelectedItemView(null);
		}

		return selectedItemView;
	}

	/**
	 * Deactivating every item before activating one keeps at most one item activated.
	 * getSelectedEpgItemViewIndex and getSelectedItemView rely on this.
	 */
	public void setSelectedItemView(EpgGridItemView selectedItemView) {
		for (int i = 0; i < mEpgItemViews.size(); i++) {
			EpgGridItemView itemView = mEpgItemViews.get(i);
			itemView.setActivated(false);
		}
		if (selectedItemView != null)
			selectedItemView.setActivated(true);
	}

	public int getEpgItemSize() {
		return mEpgItemViews.size();
	}

	/**
	 * Returns -1 when no item is activated, for example after focus was lost.
	 */
	public int getSelectedEpgItemViewIndex() {
		for (int i = 0; i < mEpgItemViews.size(); i++) {
			EpgGridItemView itemView = mEpgItemViews.get(i);
			if (itemView.isActivated())
				return i;
		}
		return -1;
	}

	public EpgGridItemView getSelectedItemView() {
		if (mEpgItemViews != null) {
			for (int i = 0; i < mEpgItemViews.size(); i++) {
				if (mEpgItemViews.get(i).isActivated())
					return mEpgItemViews.get(i);
			}
		}
		return null;
	}

	public EpgGridItemView getEpgGridItemView(int index) {
		return (index < mEpgItemViews.size()) ? mEpgItemViews.get(index) : null;
	}

	public void setOnEpgItemSelectedListener(EpgGridAdapter.OnEpgSelectedListener listener) {
		mOnEpgSelectedListener = listener;
	}

	@Override
	public String toString() {
		return TAG + "[" + getChannel().getName() + "]";
	}
}
