/*
 * A remote-control driven programme guide grid that lists channels as rows of EPG items over a
 * sliding time window, next to a small live video view and a detail panel for the selected item.
 * Channel and group list state is delegated to LiveChannelListPolicy, while the visible window
 * start and focus time live in the shared EpgTimeMgr singleton that every row reads. EPG, alarm
 * and description callbacks are funnelled through a main-looper handler or listener fields that
 * refresh the detail panel, timeline and rows. Key events either move the selection inside a row,
 * shift the window by an hour or a day, or act on the selected item by opening alarm dialogs,
 * tuning the live channel, or starting catch-up or cloud timeshift playback. onCreateView must run
 * before onStart because it builds mPolicy, and onStop undoes what onStart registers.
 */
package tv.solvinia.mol3.live.gridepg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.IDispatchKeyEvent;
import tv.solvinia.mol3.afr.AfrIcon;
import tv.solvinia.mol3.afr.IAfrFragment;
import tv.solvinia.mol3.alarm.AlarmEditHelper;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmMgr;
import tv.solvinia.mol3.alarm.AlarmSettingDialog;
import tv.solvinia.mol3.alarm.watchlist.Watchlist;
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr;
import tv.solvinia.mol3.cloudts.CloudTsMgr;
import tv.solvinia.mol3.common.constant.CommonStrings;
import tv.solvinia.mol3.common.date.DatePattern;
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.common.dialog.OneButtonDialog;
import tv.solvinia.mol3.common.dialog.PinDialogFragment;
import tv.solvinia.mol3.common.dialog.TwoButtonDialog;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.common.view.DigitalClock;
import tv.solvinia.mol3.live.adapter.ChannelListAdapter;
import tv.solvinia.mol3.live.adapter.CustomAdapter;
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.PtChannel;
import tv.solvinia.mol3.live.channel.XtcChannel;
import tv.solvinia.mol3.live.epg.AllEpgMgr;
import tv.solvinia.mol3.live.epg.DescReader;
import tv.solvinia.mol3.live.epg.DescReaderImpl;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.epg.EpgTimeMgr;
import tv.solvinia.mol3.live.epg.OnChEpgListener;
import tv.solvinia.mol3.live.group.FavGroup;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.group.OttNormalGroup;
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.player.LiveTvView;
import tv.solvinia.mol3.live.view.BaseLiveFragment;
import tv.solvinia.mol3.live.view.ChNumInputLayoutFloating;
import tv.solvinia.mol3.live.view.ChannelListEmptyView;
import tv.solvinia.mol3.live.view.CustomShutterLayout;
import tv.solvinia.mol3.live.view.EpgProgressView;
import tv.solvinia.mol3.live.view.ILiveTv;
import tv.solvinia.mol3.live.view.LiveActivity;
import tv.solvinia.mol3.live.view.LiveChannelListPolicy;
import tv.solvinia.mol3.live.view.ServerGroupListLayout;
import tv.solvinia.mol3.player.InfoDialog;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.StreamActivity;

public class EpgGridFragment extends BaseLiveFragment
        implements IDispatchKeyEvent, IAfrFragment, ILiveTv {
    private static final boolean DEBUG_EPG_TIME_LINE = false;
    private static final boolean DEBUG_EPG_TIME_LINE_LOCATED_START_TIME = true;
    /**
     * Period of the repeating timeline refresh; UiHandler re-arms MSG_UPDATE_TIMELINE with this
     * delay each time it fires, so the now-line and the progress bar move once a minute.
     */
    private static final long INTERVAL_TIME_LINE_UPDATE = 60000L; // milli seconds. 1 min.
    /**
     * Message ids handled by UiHandler; each one moves work from a listener callback onto the main
     * looper.
     */
    private static final int MSG_UPDATE_TIMELINE = 2;
    private static final int MSG_ALL_EPG_UPDATED = 5;
    private static final int MSG_SIMPLE_EPG_REQ_STARTED = 6;
    private static final int MSG_SIMPLE_EGP_REQ_ENDED = 7;
    public static final String TAG = "EpgGridFragment";

    private static final int GROUP_GRID_PAGE = 5;

    /* UIs - START */
    LiveVerticalGridView mEpgGridView;
    private TextView mLiveChannelNameView;
    TextView mGroupName;

    private TimelineLayout mTimelineLayout;

    private ImageView mFilterImageView;
    TextView mChannelNameTextView;
    TextView mEpgName;
    private DigitalClock mTimeClock;

    View mEpgTimeContainer;
    TextView mEpgTime;

    EpgProgressView mEpgProgressView;
    TextView mEpgDuration;
    TextView mEpgDesc;

    View epgTimeLineCurrent;
    View debugEpgTimeLineMoved;
    private DigitalClock mDateClock;
    private ChNumInputLayoutFloating mChNumInputLayout;

    private CustomShutterLayout mCustomShutterLayout;

    RelativeLayout mCatchupVodLoading;
    private ProgressBar mSimpleEpgLoading;

    private ChannelListEmptyView mChEmptyView;

    private View mContentDimLayout;

    /* UIs - END */

    private Handler uiHandler = new UiHandler(this);

    /**
     * Kept so that a description that arrives later from mDescReader can update an InfoDialog that
     * is still visible.
     */
    private InfoDialog mInfoDialog;

    /**
     * Owns the channel rows, the selected group and channel, the number-search extraction and the
     * server/group side list; nearly every key handler reads the selection through it.
     */
    private LiveChannelListPolicy mPolicy;

    private static class SimpleEpgData {
        Channel.Uid uid;
        String date;

        SimpleEpgData(Channel.Uid uid, String date) {
            this.uid = uid;
            this.date = date;
        }
    }

    /**
     * Runs on the main looper and holds the fragment only weakly, so queued messages do not keep
     * it reachable; onStop removes every pending message.
     */
    private static class UiHandler extends Handler {
        WeakReference<EpgGridFragment> weakFragment;

        UiHandler(EpgGridFragment fragment) {
            super(Looper.getMainLooper());
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALL_EPG_UPDATED:
                    // The server id arrives boxed in msg.obj by mOnEpgAllListener and is unboxed
                    // here.
                    weakFragment.get().handleAllEpgUpdated((Integer) msg.obj);
                    break;
                case MSG_UPDATE_TIMELINE:
                    // Clears any queued tick first; after the redraw a new tick is queued, which
                    // keeps the minute loop going until onStop clears the queue.
                    removeMessages(MSG_UPDATE_TIMELINE);
                    weakFragment.get().updateTimeline();
                    weakFragment.get().updateEpgProgress();
                    sendEmptyMessageDelayed(MSG_UPDATE_TIMELINE, INTERVAL_TIME_LINE_UPDATE);
                    break;
                case MSG_SIMPLE_EPG_REQ_STARTED:
                    Clog.r(TAG, "MSG_SIMPLE_EPG_REQ_STARTED");
                    weakFragment.get().mSimpleEpgLoading.setVisibility(View.VISIBLE);
                    break;
                case MSG_SIMPLE_EGP_REQ_ENDED:
                    Clog.r(TAG, "MSG_SIMPLE_EGP_REQ_ENDED");
                    weakFragment.get().mSimpleEpgLoading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The cloud timeshift manager belongs to the hosting LiveActivity, so its state outlives this
     * fragment and is cleared through initCloudTs.
     */
    protected CloudTsMgr getCloudTsMgr() {
        return getLiveActivity().getCloudTsMgr();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Clog.r(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Clog.r(TAG, "onCreateView");

        // The wallpaper is set on the root view so the grid draws over the same background as the
        // rest of the app.
        View layout = inflater.inflate(R.layout.fragment_epg_grid, container, false);
        layout.setBackground(MolUtils.getWallpaper(requireContext()));

        mDateClock = layout.findViewById(R.id.digital_clock_clock_layout_date);
        mTimeClock = layout.findViewById(R.id.digital_clock_clock_layout_time);
        mSimpleEpgLoading = layout.findViewById(R.id.epg_grid_fragment_loading);

        mEpgGridView = layout.findViewById(R.id.epg_vertical_grid);
        mChNumInputLayout = layout.findViewById(R.id.channel_number_input_layout);
        mChEmptyView = layout.findViewById(R.id.channel_list_message_view);
        mTimelineLayout = layout.findViewById(R.id.container_grid_epg_timeline);

        mLiveChannelNameView = layout.findViewById(R.id.text_view_epg_grid_video_layout_live_channel_name);
        mChannelNameTextView = layout.findViewById(R.id.epg_desc_channel_name);
        mEpgName = layout.findViewById(R.id.epg_name);
        mEpgTimeContainer = layout.findViewById(R.id.epg_time_container);
        mEpgTime = layout.findViewById(R.id.epg_time);
        mEpgProgressView = layout.findViewById(R.id.epg_progress);
        mEpgDuration = layout.findViewById(R.id.epg_duration);
        mEpgDesc = layout.findViewById(R.id.epg_desc);
        epgTimeLineCurrent = layout.findViewById(R.id.epg_grid_timeline_current);

        mGroupName = layout.findViewById(R.id.epg_group);
        mFilterImageView = layout.findViewById(R.id.left_icon_filter);
        mContentDimLayout = layout.findViewById(R.id.layout_epg_grid_content_dim);

        ServerGroupListLayout serverListLayout = layout.findViewById(R.id.layout_live_server_group_list_live_epg_grid);
        serverListLayout.init(layout, false, false, true,
                            new View[] {getLiveActivity().getLiveViewRoot()});

        // The visible window starts on the hour that contains now; for example, with HOUR_MS as
        // one hour, 10:37 floors to 10:00, and the focus time is set to 10:37 so rows can pick the
        // item that is airing.
        long currentTime = System.currentTimeMillis();
        long startTime = currentTime - currentTime % EpgTimeMgr.HOUR_MS;
        EpgTimeMgr.get().setVisibleViewStartTime(startTime);
        EpgTimeMgr.get().setFocusTime(currentTime);

        // Seven channel rows make up one page of the vertical grid.
        mEpgGridView.setItemCountPerPage(7);
        mEpgGridView.requestFocus();

        EpgGridAdapter epgGridAdapter = new EpgGridAdapter(requireContext());
        epgGridAdapter.setOnEpgItemSelectedListener(mOnEpgSelectedListener);

        // The policy binds the grid view, the adapter and the server list together; its listener
        // below keeps the labels, empty view and PIN prompt in step with list changes.
        mPolicy = new LiveChannelListPolicy(requireContext(), mEpgGridView, epgGridAdapter, serverListLayout, null, false);
        mPolicy.setOnChannelListListener(new LiveChannelListPolicy.OnChannelListListener() {
            @Override
            public void onChannelListChanged(Group group, boolean isLocked, boolean isEmptyOttChannelList) {
                // The group label is rebuilt on every list change; the empty view is only shown
                // when the group is unlocked and has no channels, so a locked group shows the PIN
                // prompt instead.
                mGroupName.setText(CommonStrings.plusColon(getString(tv.solvinia.mol3.live.R.string.group), group.getName()));
                mChEmptyView.refresh(!isLocked && isEmptyOttChannelList, group);

                if (isLocked)
                    getLiveActivity().showPinDialog(getView(), parentalCheckListener, null, PinDialogFragment.PinType.PARENTAL);

                refreshFilterImageViewVisibility();
            }

            @Override
            public void onGroupClick(Group group) {
                hideGroupList(true);
            }

            @Override
            public void onChannelSelected(Group group, Channel channel, RecyclerView.ViewHolder vh) {
                mChannelNameTextView.setText(channel.getName());
                // While a number is being typed, moving the selection restarts the delayed tune so
                // it targets the newly selected channel rather than the one queued before.
                if (mChNumInputLayout.isShown()) {
                    getLiveActivity().cancelChangeChannel();
                    changeChannelDelayed(channel);
                }
            }

            @Override
            public void onChannelClick(Group group, Channel channel) {
            }
        });
        // init must follow setOnChannelListListener so the first list build already reports
        // through the listener.
        mPolicy.init();

        mCatchupVodLoading = layout.findViewById(R.id.epg_loading_progress);
        mCustomShutterLayout = layout.findViewById(R.id.shutter_layout);

        return layout;
    }

    /**
     * Receives the live group and channel from the host; listeners are registered here and removed
     * in onStop, so the two must stay paired.
     */
    @Override
    public void onStart(Group liveGroup, Channel liveChannel) {
        Clog.r(TAG, "onStart");

        // The list is refreshed around the live channel before anything reads
        // getGroupOfChannelList, since the adult check and later tuning depend on that group.
        mPolicy.registerListeners();
        mPolicy.refreshList(liveGroup, liveChannel);
        Group group = mPolicy.getGroupOfChannelList();

        // Came back while the adult info was displayed: leave the epg grid.
        if (getLiveActivity().isCameBack() &&
                group instanceof OttNormalGroup && ((OttNormalGroup)group).isAdult()) {
            // The pop only happens when the group still has channels; an empty extraction lets the
            // grid open normally.
            if (!mPolicy.isExtractedEmpty()) {
                Clog.d(TAG, "onStart - came back while adult info displayed - pop back stack");
                getParentFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }

        // Both EPG managers report from their own code paths; the channel manager may already have
        // a request queued, in which case the spinner is shown at once instead of waiting for
        // onReqStarted.
        EpgMgrGetter.getAll().registerListener(mOnEpgAllListener);
        EpgMgrGetter.getCh().registerListener(mChEpgListener);
        if (EpgMgrGetter.getCh().isRequestScheduled()) {
            mSimpleEpgLoading.setVisibility(View.VISIBLE);
        }

        AlarmMgr.get().registerAlarmListener(mAlarmListener);

        LiveTvView views = getLiveActivity().getLiveTvView();
        if (views != null) {
            // The shutter follows the live view's state; the host's current shutter flag and the
            // player retry interval from settings are passed in.
            mCustomShutterLayout.startCustomShutter(views,
                    getLiveActivity().isShutterShown(),
                    2,
                    PrefMgr.Settings.getPlayerRetryInterval());
        }

        // Clearing cloud timeshift state before retuning makes the channel change below play live
        // rather than resume a pending timeshift.
        initCloudTs();

        Clog.r(TAG, "onStart - change channel to last - " + liveChannel + ", " + liveGroup);
        // changeChannel also cancels any number search, so the list and input overlay start from a
        // clean state.
        changeChannel(liveChannel, liveGroup);

        mLiveChannelNameView.setText(liveChannel.getName());

        // With no selected row or item yet, the detail panel and clocks are left untouched until
        // onSelected fires.
        EpgGridItemView selectedEpgGridItemView = getSelectedItemView();
        if (selectedEpgGridItemView != null) {
            updateEpgDetailView(selectedEpgGridItemView.getEpg());
            mDateClock.updateClock();
            mTimeClock.updateClock();
        }

        // Draws the now-line and starts the minute refresh loop; the alarm marks are redrawn for
        // the current window.
        updateTimeline();
        mTimelineLayout.updateAlarmItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        Clog.r(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Clog.r(TAG, "onPause");
        // Any half-typed channel number is dropped and the list restored around the live channel,
        // so returning to the grid never shows a filtered list.
        cancelNumberSearch(LiveMgr.get().getLiveChannel());
    }

    @Override
    public void onStop() {
        super.onStop();
        Clog.r(TAG, "onStop");

        // A delayed channel change still pending from number input is cancelled so it cannot fire
        // after the grid is gone.
        getLiveActivity().cancelChangeChannel();

        LiveTvView exoPlayerView = getLiveActivity().getLiveTvView();
        if (exoPlayerView != null) {
            mCustomShutterLayout.stopCustomShutter(exoPlayerView.getExoPlayerView());
        }

        // The side list is closed without animation because the fragment is leaving the screen.
        if (mPolicy.hasServerGroupListFocus()) {
            hideGroupList(false);
        }

        // Undoes each registration from onStart; clearRequests and mDescReader.cancel drop
        // outstanding EPG and description work so no late callback reaches stopped views.
        mPolicy.unregisterListeners();
        mPolicy.cancel();
        EpgMgrGetter.getAll().unregisterListener(mOnEpgAllListener);
        EpgMgrGetter.getCh().unregisterListener(mChEpgListener);
        EpgMgrGetter.getCh().clearRequests();
        AlarmMgr.get().unregisterAlarmListener(mAlarmListener);
        mDescReader.cancel();

        // Removing every message also ends the minute timeline loop, which onStart restarts
        // through updateTimeline.
        uiHandler.removeCallbacksAndMessages(null);

        initCloudTs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Clog.r(TAG, "onDestroy");
    }

    @Override
    public int getErrorUiSize() {
        return 2;
    }

    /**
     * Places the live video at the left edge, at the top margin and size given by the grid's
     * dimension resources.
     */
    @Override
    public LiveViewSize getLiveViewSize() {
        return new LiveViewSize(0f, getResources().getDimensionPixelOffset(R.dimen.epg_grid_video_margin_top),
                getResources().getDimensionPixelOffset(R.dimen.epg_grid_video_width),
                getResources().getDimensionPixelOffset(R.dimen.epg_grid_video_height));
    }

    /**
     * Moves the selection one item left or right inside the selected row; when that would leave
     * the row, the whole grid window shifts by an hour instead.
     */
    private void handleHorizontalKey(int keyCode) {
        Channel channel = mPolicy.getSelectedChannel();
        if (channel == null) {
            return;
        }

        cancelNumberSearch(channel);

        final EpgGridRowPresenter presenter = getSelectedRowPresenter();
        if (presenter == null) {
            return;
        }

        // Example: a row with 4 items and index 3 selected; RIGHT gives 4, which is past
        // getEpgItemSize() - 1 = 3, so the window moves one hour forward.
        int selectedIndex = presenter.getSelectedEpgItemViewIndex();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            selectedIndex--;
        } else {
            selectedIndex++;
        }

        // Only an in-range index is applied directly; an out-of-range one falls through to the
        // hour shift.
        if (selectedIndex >= 0 && selectedIndex <= presenter.getEpgItemSize() - 1) {
            setSelectedIndex(presenter, selectedIndex);
            return;
        }

        // Passing -1 as the focus time lets changeVisibleViewStartTime derive the focus from the
        // item it lands on.
        long startTime = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                ? EpgTimeMgr.get().getVisibleViewStartTime() - EpgTimeMgr.HOUR_MS
                : EpgTimeMgr.get().getVisibleViewStartTime() + EpgTimeMgr.HOUR_MS;
        changeVisibleViewStartTime(startTime, -1L);
    }

    /**
     * Handles OK on the grid; the outcome depends on the selected channel and on where the
     * selected item lies relative to now.
     */
    private void handleEpgItemClick() {
        Channel channel = mPolicy.getSelectedChannel();
        if (channel == null) {
            return;
        }

        // The placeholder row of an empty favourite filter acts as a button that removes the
        // filter and reselects the live channel.
        if (ChannelListAdapter.isNoFavItem(channel)) {
            mPolicy.removeFavoriteFilter(LiveMgr.get().getLiveChannel());
            refreshFilterImageViewVisibility();
            return;
        }

        // OK during number input confirms the typed channel right away instead of waiting for the
        // delayed change.
        if (mChNumInputLayout.isShown()) {
            handleCurrentEpgClick();
            handleNumberSearchEnded(LiveMgr.get().getLiveChannel());
            return;
        }

        // Gap cells and other non-clickable items are ignored.
        EpgGridItemView view = getSelectedItemView();
        if (view == null || !view.isClickable()) {
            Clog.w(TAG, "handleEpgItemClick - invalid selected view");
            return;
        }

        // Items with EPG data split three ways: starting later opens the alarm dialog, airing now
        // tunes or closes, and already ended on a catch-up PtChannel opens catch-up playback.
        long curTime = System.currentTimeMillis();
        Epg epg = view.getEpg();
        if (epg != null) {
            if (epg.getStartTimeMs() > curTime) {
                handleFutureEpgClick(channel, epg);
            } else if (epg.isPlaying(curTime)) {
                handleCurrentEpgClick();
            } else if (channel instanceof PtChannel
                    && channel.isCatchup()
                    && (epg.getEndTimeMs() < curTime)) {
                // catchup epg event in pt channel.
                handleCatchupItemClick(epg);
            }
        } else {
            // Without EPG data the cell's own time span is used; a future cell offers a plain
            // time-based alarm, and a cell covering now behaves like a current programme.
            long epgStartTime = view.getStartTimeMs();
            long epgEndTime = view.getEndTimeMs();
            if (epgStartTime > curTime) {
                // A zero bound marks a cell whose span is not known, so no alarm is offered for
                // it.
                if ((epgStartTime == 0L) || (epgEndTime == 0L)) {
                    return;
                }
                AlarmItem alarmItem
                        = AlarmMgr.get().createAlarmItem(-1, channel, epgStartTime);
                AlarmSettingDialog alarmSettingDialog =
                        ((BaseActivity) requireActivity()).getAlarmSettingDialog(
                                100, alarmItem,
                                mAlarmEditHelper, mAlarmDismissListener);
                if (alarmSettingDialog != null) {
                    showDialog(alarmSettingDialog, "AlarmSettingDialog");
                }
            } else if (epgEndTime >= curTime) {
                handleCurrentEpgClick();
            }
        }
    }

    /**
     * Builds an alarm for a future programme; when createAlarmItem returns an item, the dialog
     * type is derived from that alarm's type through alarmTypeToEditReserveType, otherwise the
     * default type is kept.
     */
    private void handleFutureEpgClick(Channel channel, Epg epg) {
        int dialogType = 100;
        AlarmItem epgAlarmItem = AlarmMgr.get().createAlarmItem(-1, channel, epg);
        if (epgAlarmItem != null) {
            int alarmType = epgAlarmItem.getAlarm().getType();
            dialogType = AlarmSettingDialog.alarmTypeToEditReserveType(alarmType);
        }

        AlarmSettingDialog alarmSettingDialog =
                ((BaseActivity) requireActivity()).getAlarmSettingDialog(
                        dialogType, epgAlarmItem, mAlarmEditHelper, mAlarmDismissListener);
        if (alarmSettingDialog != null) {
            showDialog(alarmSettingDialog, "AlarmSettingDialog");
        }
    }

    /**
     * When the selected channel is already live, the grid closes, switching the live group first
     * if the list shows another group; otherwise the channel is tuned and the grid stays open.
     */
    private void handleCurrentEpgClick() {
        Group group = mPolicy.getGroupOfChannelList();
        Channel channel = mPolicy.getSelectedChannel();
        if (LiveMgr.get().isLive(channel)) {
            if (!group.equals(LiveMgr.get().getLiveGroup()))
                LiveMgr.get().changeGroup(group);

            getParentFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // Cloud timeshift state is cleared so the new channel starts live.
            initCloudTs();
            changeChannel(channel, group);
        }
    }

    private void refreshFilterImageViewVisibility() {
        mFilterImageView.setVisibility(mPolicy.isFavFiltered() ? View.VISIBLE : View.GONE);
    }

    /**
     * Ends a number search: the full list comes back, the given channel is reselected, the empty
     * view is recomputed for the restored list, and focus returns to the grid.
     */
    private void handleNumberSearchEnded(Channel selectedChannel) {
        mPolicy.restoreExtractedChannels();
        mPolicy.setSelectedChannel(selectedChannel);

        boolean isLocked = LiveMgr.get().isGroupLocked(mPolicy.getGroupOfChannelList());
        mChEmptyView.refresh(!isLocked && mPolicy.isExtractedEmpty(), mPolicy.getGroupOfChannelList());

        mEpgGridView.requestFocus();
    }

    /**
     * The pending delayed channel change is always cancelled; the list is only restored when the
     * number overlay is visible, so calling this with no search running is harmless.
     */
    private void cancelNumberSearch(Channel liveChannel) {
        getLiveActivity().cancelChangeChannel();
        if (mChNumInputLayout.isShown()) {
            mChNumInputLayout.setVisibility(View.GONE);
            handleNumberSearchEnded(liveChannel);
        }
    }

    /**
     * Returns true when the key is consumed here. While the catch-up loading view is visible every
     * key-down is swallowed, and several keys are consumed on down so that they act only on the
     * matching key-up.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {
        if (key.getAction() == KeyEvent.ACTION_DOWN) {
            if (mCatchupVodLoading.isShown()) {
                return true;
            }
            switch (key.getKeyCode()) {
                // Consumed on down so their real handling runs on key-up, and only once per press.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    return true;
                // Horizontal moves act on key-down so a held key keeps stepping; the side list
                // takes them when it has focus.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mPolicy.hasServerGroupListFocus()) {
                        mPolicy.dispatchKeyEvent(key);
                        return true;
                    }
                    handleHorizontalKey(key.getKeyCode());
                    return true;
                default:
                    break;
            }
        } else if (key.getAction() == KeyEvent.ACTION_UP) {
            // Key-up handling; cases that break instead of returning fall through to the final
            // return false.
            switch (key.getKeyCode()) {
                case -4:
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }
                    break;
                // Back first closes the side list if it has focus; otherwise it pops this fragment
                // with its back-stack entry.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (mPolicy.hasServerGroupListFocus()) {
                        hideGroupList(true);
                    } else {
                        getParentFragmentManager().popBackStack(TAG,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    return true;
                // OK is left to the side list when it has focus.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }
                    if (!mPolicy.hasServerGroupListFocus()) {
                        handleEpgItemClick();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    getLiveActivity().showMainMenu();
                    return true;
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9: {
                    if (mPolicy.hasServerGroupListFocus()) {
                        break;
                    }

                    // Each digit cancels the queued delayed tune so the timer restarts from this
                    // key press.
                    getLiveActivity().cancelChangeChannel();
                    boolean isShownNumInputLayout = mChNumInputLayout.isAlreadyVisible();
                    int number = mChNumInputLayout.handleNumberKey(key);
                    // A one-digit result while the overlay was already showing means a fresh
                    // number has started, so the previous filtered list is restored before
                    // filtering again.
                    if (isShownNumInputLayout && (number / 10 == 0)) {
                        // ex) ch 100, '1'was pressed.
                        handleNumberSearchEnded(LiveMgr.get().getLiveChannel());
                    }

                    // Filters the list by the typed number; a null result shows the no-match view
                    // and leaves the selection as it was.
                    Channel searchedChannel = mPolicy.extractChannels(number);
                    mChEmptyView.refreshWithSearch(searchedChannel == null);
                    if (searchedChannel != null) {
                        mPolicy.setSelectedChannel(searchedChannel);
                    }

                    String channelName = (searchedChannel != null) ? searchedChannel.getName() : "";
                    mChNumInputLayout.setChannelName(channelName);

                    // The channel is tuned only after the delay unless another digit arrives;
                    // false leaves the key available to other handlers.
                    changeChannelDelayed(searchedChannel);
                    return false;
                }
                // -2 is handled the same way as F4. When the current group is not a favourite
                // group, the first favourite group is used, so the favourite group list must be
                // non-empty here.
                case -2:
                case KeyEvent.KEYCODE_F4: {
                    cancelNumberSearch(LiveMgr.get().getLiveChannel());
                    List<FavGroup> favGroupList = LiveMgr.get().getFavoriteGroupList();
                    Group group;
                    if (!mPolicy.hasServerGroupListFocus()) {
                        group = mPolicy.getGroupOfChannelList();
                        // Opens the side list with a favourite group preselected; if the list is
                        // already open, only its selection is changed.
                        group = (group instanceof FavGroup) ? group : favGroupList.get(0);
                        showGroupList(group);
                    } else {
                        // If user pressed key while server list is showing, fix selected group.
                        group = mPolicy.getGroupOfChannelList();
                        group = (group instanceof FavGroup) ? group : favGroupList.get(0);
                        mPolicy.setSelectedGroup(group);
                    }
                    return false;
                }
                // Opens the side list on the current group; -1 is handled the same way as
                // KEYCODE_11.
                case -1:
                case KeyEvent.KEYCODE_11:
                    if (!mPolicy.hasServerGroupListFocus()) {
                        showGroupList(null);
                    }
                    return false;
                // Shows the selected channel's logo and programme; with no EPG data the title
                // falls back to the no_information string and the description is empty.
                case KeyEvent.KEYCODE_INFO: {
                    Channel channel = mPolicy.getSelectedChannel();
                    if (channel != null) {
                        Epg epg = getSelectedEpg();
                        String channelLogoImageUrl = channel.getLogoUrl();
                        String epgName = (epg != null)
                                ? epg.getName()
                                : getString(tv.solvinia.mol3.live.R.string.no_information);
                        String epgDesc = (epg != null)
                                ? epg.getDescription()
                                : "";
                        InfoDialog.InfoDialogData data = new InfoDialog.InfoDialogData(null,
                                channelLogoImageUrl,
                                tv.solvinia.mol3.real.R.drawable.selector_ic_live_tv,
                                epgName, epgDesc, null, null);
                        // Stored so descReadListener can fill in the full description while the
                        // dialog is still visible.
                        mInfoDialog = new InfoDialog(data);
                        mInfoDialog.show(requireActivity().getSupportFragmentManager(), TAG);
                    }
                    return true;
                }
                // Play starts cloud timeshift for the selected channel when the conditions in
                // keycodePlayCloudTs hold; the key is consumed whether or not anything starts.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }

                    if (!mPolicy.hasServerGroupListFocus()) {
                        Channel selectedChannel = mPolicy.getSelectedChannel();
                        if (selectedChannel == null) {
                            return true;
                        }

                        keycodePlayCloudTs();
                    }
                    return true;
                // Record with no function modifier sets an alarm on the selected future programme;
                // dummy channels are only logged.
                case KeyEvent.KEYCODE_MEDIA_RECORD: {
                    if (!key.isFunctionPressed() && !mCatchupVodLoading.isShown()
                            && !mPolicy.hasServerGroupListFocus()) {
                        Channel channel = mPolicy.getSelectedChannel();
                        if (channel != null) {
                            if (LiveMgr.isDummyChannel(channel)) {
                                Clog.r(TAG, "KEYCODE_RECORD - dummy channel");
                            } else {
                                handleAlarmKeyEvent(channel, 1);
                            }
                        }
                    }
                    return true;
                }
                // Arrow key-ups are consumed because the moves already ran on key-down.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
                // Blue moves the grid window one day later and red one day earlier, with -1 so the
                // focus is taken from the item landed on.
                case KeyEvent.KEYCODE_PROG_BLUE: {
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }
                    if (!mPolicy.hasServerGroupListFocus() && !key.isFunctionPressed()) {
                        Channel channel = mPolicy.getSelectedChannel();
                        if (channel != null)
                            cancelNumberSearch(channel);
                        changeVisibleViewStartTime(EpgTimeMgr.get().getVisibleViewStartTime() + EpgTimeMgr.DAY_MS, -1L);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_PROG_RED: {
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }
                    if (!mPolicy.hasServerGroupListFocus() && !key.isFunctionPressed()) {
                        Channel channel = mPolicy.getSelectedChannel();
                        if (channel != null)
                            cancelNumberSearch(channel);
                        changeVisibleViewStartTime(EpgTimeMgr.get().getVisibleViewStartTime() - EpgTimeMgr.DAY_MS, -1L);
                    }
                    break;
                }
                // Green toggles the selected programme in the watchlist; it needs EPG data and a
                // non-adult channel.
                case KeyEvent.KEYCODE_PROG_GREEN: {
                    if (!key.isFunctionPressed() && !mCatchupVodLoading.isShown() && !mPolicy.hasServerGroupListFocus()) {
                        Channel channel = mPolicy.getSelectedChannel();
                        if (channel != null) {
                            if (LiveMgr.isDummyChannel(channel)) {
                                Clog.r(TAG, "KEYCODE_F2 - dummy channel");
                            } else {
                                EpgGridItemView view = getSelectedItemView();
                                if (view != null && view.getEpg() != null && !channel.isAdult()) {
                                    WatchlistMgr watchlistMgr = WatchlistMgr.get();
                                    Watchlist watchlist = watchlistMgr.get(view.getEpg());
                                    // True means the programme has no watchlist entry yet, so it
                                    // is added and the icon shown; otherwise the entry is removed
                                    // and the icon hidden.
                                    boolean watchlistRegistered = (watchlist == null);

                                    if (watchlistRegistered) {
                                        String imageUrl = LiveMgr.get().getLogoUrl(channel);

                                        watchlistMgr.add(LiveMgr.get().getServer(channel.getServerId()).getName(),
                                                LiveMgr.get().getGroup(channel.getGroupUid()).getName(),
                                                channel, imageUrl, view.getEpg());
                                    } else {
                                        watchlistMgr.remove(watchlist);
                                    }

                                    view.showWatchlistIcon(watchlistRegistered);
                                }
                            }
                        }
                    }
                    return true;
                }
                // Yellow jumps back to the hour that contains now and passes now as the focus
                // time, so the row lands on the programme airing at this moment.
                case KeyEvent.KEYCODE_PROG_YELLOW: {
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }
                    if (!mPolicy.hasServerGroupListFocus() && !key.isFunctionPressed()) {
                        Channel channel = mPolicy.getSelectedChannel();
                        if (channel != null)
                            cancelNumberSearch(channel);

                        long curTime = System.currentTimeMillis();
                        Clog.r(TAG, "goToNow - time : " + EpgTimeMgr.DATE_FORMAT_WITH_YEAR.format(curTime));
                        changeVisibleViewStartTime(curTime - (curTime % EpgTimeMgr.HOUR_MS), curTime);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Keys not consumed above, including digits and the day-shift colour keys, are reported as
        // unhandled.
        return false;
    }

    /**
     * Always cancels a number search first so the list and overlay are restored before the
     * activity switches channel.
     */
    private void changeChannel(Channel channel, Group groupItem) {
        cancelNumberSearch(channel);
        Clog.r(TAG, "changeChannel - channel : " + channel + ", id : " + channel.getId() + ", groupItem : " + groupItem);
        getLiveActivity().changeChannel(channel, groupItem);
    }

    /**
     * Asks the activity to tune after 1500 ms; when the change runs, the overlay hides and the
     * list is restored around the tuned channel, or around the live channel when null was queued.
     */
    private void changeChannelDelayed(Channel channel) {
        getLiveActivity().changeChannelDelayed(channel,
                mPolicy.getGroupOfChannelList(), 1500,
                new LiveActivity.OnChangeChannelListener() {
            @Override
            public void onChangeChannelRun(Channel channel, Group groupItem, Channel liveChannel) {
                mChNumInputLayout.setVisibility(View.GONE);
                handleNumberSearchEnded((channel == null) ? liveChannel : channel);
            }
        });
    }

    /**
     * The selected row view is cast to EpgGridRowView, so every row in the grid must be of that
     * type.
     */
    private EpgGridItemView getSelectedItemView() {
        View rowView = mEpgGridView.getSelectedItemView();
        return (rowView != null) ? ((EpgGridRowView) rowView).getSelectedEpgGridItemView() : null;
    }

    private Epg getSelectedEpg() {
        EpgGridItemView itemView = getSelectedItemView();
        return (itemView != null)
                ? itemView.getEpg()
                : null;
    }

    /**
     * Returns null when no row is selected or the row uses another presenter; callers then skip
     * the key.
     */
    private EpgGridRowPresenter getSelectedRowPresenter() {
        Presenter presenter = mEpgGridView.getSelectedPresenter();
        return (presenter instanceof EpgGridRowPresenter)
                ? (EpgGridRowPresenter) presenter
                : null;
    }

    /**
     * Descriptions are read asynchronously; a result only applies when the selected item still
     * holds the same Epg, so a late reply for an item the user has moved past is dropped.
     */
    private DescReader.Listener descReadListener = new DescReader.Listener() {
        @Override
        public void onRead(Epg epg) {
            EpgGridItemView view = getSelectedItemView();
            // This listener must be initialised before mDescReader, which is built from it further
            // down; instance fields initialise in declaration order.
            if (view == null || !epg.equals(view.getEpg())) {
                return;
            }
            view.setEpg(epg);

            mEpgDesc.setText(epg.getDescription());
            if (mInfoDialog != null && mInfoDialog.isVisible()) {
                mInfoDialog.setTitle(epg.getName());
                mInfoDialog.setDesc(epg.getDescription());
            }
        }
    };

    /**
     * Fills the time range, progress, duration and title for the selected programme; the
     * description is blanked here and filled later by descReadListener.
     */
    private void updateEpgDetailView(Epg epg) {
        if (epg != null) {
            mEpgTimeContainer.setVisibility(View.VISIBLE);

            DatePattern pattern = DatePattern.buildTimeOnly(requireContext());
            String startTime = pattern.format(epg.getStartTimeMs());
            String endTime = pattern.format(epg.getEndTimeMs());
            mEpgTime.setText(String.format("%s - %s", startTime, endTime));

            mEpgProgressView.setProgress(epg.getStartTimeMs(), epg.getEndTimeMs(),
                    System.currentTimeMillis(), false);

            // Duration in whole minutes; for example 5,400,000 ms divided by MIN_MS as one minute
            // gives 90, followed by the min string.
            long durationMin = epg.getDurationMs() / EpgTimeMgr.MIN_MS;
            String duration = durationMin + getString(tv.solvinia.mol3.live.R.string.min);
            mEpgDuration.setText(duration);

            // The title is only reset when it differs, so reselecting the same programme leaves
            // the view's text untouched.
            if (!epg.getName().equals(mEpgName.getText().toString())) {
                mEpgName.setText(epg.getName());
            }
            mEpgDesc.setText("");
        } else {
            clearEpgDetailView();
        }
    }

    /**
     * Called from the minute tick; only redraws while the progress bar is on screen.
     */
    private void updateEpgProgress() {
        Epg epg = getSelectedEpg();
        if (epg != null && mEpgProgressView.isShown()) {
            mEpgProgressView.setProgress(epg.getStartTimeMs(), epg.getEndTimeMs());
        }
    }

    private void clearEpgDetailView() {
        mEpgName.setText(tv.solvinia.mol3.live.R.string.no_information);

        mEpgTimeContainer.setVisibility(View.GONE);
        mEpgTime.setText("");
        mEpgProgressView.setProgress(0);
        mEpgDuration.setText("");
        mEpgDesc.setText("");
    }

    /**
     * Reloads the channel rows after a full EPG update from the given server, or for any favourite
     * group, unless the group is locked.
     */
    private void handleAllEpgUpdated(int serverId) {
        Group group = mPolicy.getGroupOfChannelList();
        if (group.getServerId() == serverId || group.isFav()) {
            boolean isLocked = LiveMgr.get().isGroupLocked(group);
            if (!isLocked) {
                mPolicy.refreshChannelList();
            }
        }
    }

    /**
     * Creates an alarm of the given type for the selected future item: with EPG data the helper
     * asks with its own dialog, without it an add-type alarm dialog is built from the cell's start
     * time.
     */
    private void handleAlarmKeyEvent(Channel channel, int alarmType) {
        cancelNumberSearch(channel);

        EpgGridItemView itemView = getSelectedItemView();
        if (itemView == null) {
            return;
        }

        Epg epg = itemView.getEpg();
        if (epg != null) {
            long curTime = System.currentTimeMillis();
            long epgStartTime = epg.getStartTimeMs();
            if (epgStartTime > curTime) {
                AlarmItem alarmItem
                        = AlarmMgr.get().createAlarmItem(alarmType, channel, epg);
                mAlarmEditHelper.setNewAlarmWithDialog(alarmItem, requireActivity(), mAlarmEditHelper);
            }
        } else {
            // The empty-favourite placeholder row has no schedule to set an alarm on.
            if (ChannelListAdapter.isNoFavItem(channel))
                return;
            long curTime = System.currentTimeMillis();
            if (itemView.getStartTimeMs() > curTime) {
                AlarmItem alarmItem
                        = AlarmMgr.get().createAlarmItem(alarmType, channel, itemView.getStartTimeMs());
                AlarmSettingDialog alarmSettingDialog =
                        ((BaseActivity) requireActivity()).getAlarmSettingDialog(
                                AlarmSettingDialog.alarmTypeToAddReserveType(alarmType), alarmItem,
                                mAlarmEditHelper, mAlarmDismissListener);
                if (alarmSettingDialog != null) {
                    showDialog(alarmSettingDialog, "AlarmSettingDialog");
                }
            }
        }
    }

    /**
     * Positions the now-line and highlights the current hour label, then schedules the next tick.
     */
    private void updateTimeline() {
        long curTime = System.currentTimeMillis();
        if (EpgTimeMgr.get().isTimeInVisibleView(curTime)) {
            epgTimeLineCurrent.setVisibility(View.VISIBLE);

            // Now is floored to the minute before mapping, so the line jumps once per tick; the
            // mapped value is scaled by RATE to pixels and then offset by the grid's left margin.
            int xPos = (int) (EpgTimeMgr.get().getVisibleTime(curTime / EpgTimeMgr.MIN_MS * EpgTimeMgr.MIN_MS) *
                                EpgGridItemViewMargin.get().RATE);

            final int epgItemMarginLeft = getResources().getDimensionPixelOffset(R.dimen.epg_grid_item_grid_layout_margin_left);
            xPos += epgItemMarginLeft;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) epgTimeLineCurrent.getLayoutParams();
            layoutParams.setMargins(xPos, layoutParams.topMargin, 0, 0);

            epgTimeLineCurrent.requestLayout();
        } else {
            epgTimeLineCurrent.setVisibility(View.GONE);
        }

        // update highlighted time
        mTimelineLayout.setHighlightedTimeTextColor(EpgTimeMgr.get().getVisibleViewStartTime());

        // schedule the next timeline update
        uiHandler.removeMessages(MSG_UPDATE_TIMELINE);
        // Rearming here means any call restarts the one-minute countdown from now.
        uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELINE, INTERVAL_TIME_LINE_UPDATE);
    }

    /**
     * Selects the item at the given index in the row; when the presenter has no view for that
     * index, the now-playing item is used instead.
     */
    private void setSelectedIndex(EpgGridRowPresenter presenter, int selectedIndex) {
        Clog.r(TAG, "setSelectedIndex - index : " + selectedIndex);

        updateTimeline();

        // The timeline is redrawn first so it matches the window before the selection moves.
        EpgGridItemView selectedView = presenter.getEpgGridItemView(selectedIndex);
        if (selectedView == null) {
            Clog.r(TAG, "setSelectedIndex - call findNowPlayingItem");
            selectedView = presenter.getNowPlayingItem();
        }

        setFocusedItem(presenter, selectedView);
        mOnEpgSelectedListener.onSelected(selectedView);
    }

    /**
     * Only child views currently attached to the grid are refreshed; recycled rows redraw when
     * they bind again.
     */
    public void updateEpgView() {
        for (int i = 0; i < mEpgGridView.getChildCount(); i++) {
            CustomAdapter.CustomViewHolder vh = (CustomAdapter.CustomViewHolder) mEpgGridView.findViewHolderForLayoutPosition(
                    mEpgGridView.getChildAdapterPosition(mEpgGridView.getChildAt(i)));
            if (vh != null) {
                ((EpgGridRowPresenter) vh.presenter).updateEpgView();
            }
        }
    }

    /**
     * Moves the window to nextTime and refreshes alarms, timeline and rows. A non-negative
     * focusTime is stored first; otherwise the focus is derived from the now-playing item chosen
     * by the row.
     */
    private void changeVisibleViewStartTime(long nextTime, long focusTime) {
        Clog.r(TAG, "changeVisibleViewStartTime - startTime : " + nextTime + ", focusTime : " + focusTime);

        EpgGridRowPresenter presenter = getSelectedRowPresenter();
        if (presenter == null)
            return;

        EpgTimeMgr.get().setVisibleViewStartTime(nextTime);
        mTimelineLayout.updateAlarmItems();
        updateTimeline();
        updateEpgView();

        EpgGridItemView view = null;

        // The explicit focus time must be stored before getNowPlayingItem so the row picks its
        // item with the new time.
        if (focusTime >= 0) {
            EpgTimeMgr.get().setFocusTime(focusTime);
            view = presenter.getNowPlayingItem();

        } else {
            // With -1 the row's now-playing item is chosen and setFocusedItem recomputes the focus
            // time from that item.
            view = presenter.getNowPlayingItem();
            if (view != null) {
                setFocusedItem(presenter, view);
            }
        }

        if (view != null) {
            presenter.setSelectedItemView(view);
            updateEpgDetailView(view.getEpg());
        }
    }

    /**
     * Keeps focus time, row selection and detail panel in step; the view must not be null because
     * its Epg is read for logging.
     */
    private void setFocusedItem(EpgGridRowPresenter presenter, EpgGridItemView view) {
        Clog.r(TAG, "setFocusedItem"
                + " - focus time : " + EpgTimeMgr.DATE_FORMAT_WITH_YEAR.format(EpgTimeMgr.get().getFocusTime())
                + ", epg : " + ((view.getEpg() != null) ? view.getEpg().getName() : "no info"));

        setFocusTime(view);
        presenter.setSelectedItemView(view);
        updateEpgDetailView(view.getEpg());
    }

    /**
     * Derives a focus time from the item clipped to the visible window: now if now falls inside,
     * otherwise the midpoint. Example: item 10:00 to 12:00, window 11:00 to 14:00, now 09:00,
     * clipped to 11:00 to 12:00, focus 11:30.
     */
    public void setFocusTime(EpgGridItemView view) {
        long focusTime = 0;

        if (view != null) {
            long currentTime = System.currentTimeMillis();

            // Clipping keeps the focus inside the window even when the programme starts before it
            // or runs past its end.
            long startTime = Math.max(view.getStartTimeMs(), EpgTimeMgr.get().getVisibleViewStartTime());
            long endTime = Math.min(view.getEndTimeMs(), EpgTimeMgr.get().getVisibleViewEndTimeMs());

            focusTime = (currentTime >= startTime && currentTime <= endTime)
                    ? currentTime
                    : startTime + (endTime - startTime) / 2;
        }

        // A null view leaves focusTime at 0, and the stored focus time is then kept unchanged.
        if (focusTime > 0) {
            EpgTimeMgr.get().setFocusTime(focusTime);
        } else {
            Clog.r(TAG, "setFocusTime - can not found focus time");
        }

        Clog.r(TAG, "setFocusTime : " + EpgTimeMgr.DATE_FORMAT_NO_YEAR.format(EpgTimeMgr.get().getFocusTime()));
    }

    /**
     * Catch-up playback for an ended programme is refused while recording; XtcChannel programmes
     * go through cloud timeshift, others open StreamActivity, behind a PIN prompt when the channel
     * needs one.
     */
    private void handleCatchupItemClick(Epg epg) {
        Clog.r(TAG, "handleCatchupItemClick - name : " + epg.getName()
                + ", is catchup " + epg.isCatchup());

        initCloudTs();

        // Playback would interrupt an ongoing recording, so a warning is shown instead.
        if (getLiveActivity().isRecording()) {
            Clog.e(TAG, "handleCatchupItemClick - now recording");
            ((BaseActivity)getActivity()).showRecordWarningDialog();
            return;
        }

        Channel liveChannel = LiveMgr.get().getLiveChannel();
        Channel epgChannel = LiveMgr.get().getChannel(epg.getChannelUid());

        if (liveChannel == null || epgChannel == null) {
            Clog.w(TAG, "handleCatchupItemClick - invalid channel - live: " + liveChannel + ", epg: " + epgChannel);
            return;
        }

        // The channel is looked up from the programme's own uid rather than the selected row.
        if (epgChannel instanceof XtcChannel) {
            runCloudTs4Play(epgChannel, epg);
        } else {
            String URL = LiveMgr.get().getLogoUrl(epgChannel);
            // A correct PIN is recorded for the channel before playback starts, so the lock is not
            // asked for again on that channel.
            if (LiveMgr.get().needPinCheck(epgChannel)) {
                getLiveActivity().showPinDialog(getView(), new PinDialogFragment.OnPinDismissListener() {
                    @Override
                    public void onDismiss(boolean isCorrect) {
                        if (isCorrect) {
                            LiveMgr.get().setLockPinResult(epgChannel, true);
                            StreamActivity.Companion.startByEpgForJava(requireContext(), epg, URL, epgChannel.getName());
                        }
                    }
                }, null, PinDialogFragment.PinType.PARENTAL);
            } else {
                StreamActivity.Companion.startByEpgForJava(requireContext(), epg, URL, epgChannel.getName());
            }
        }
    }

    /**
     * Any number search is closed first; the dim layer covers the grid while the side list is
     * open.
     */
    private void showGroupList(Group info) {
        cancelNumberSearch(LiveMgr.get().getLiveChannel());

        mContentDimLayout.setVisibility(View.VISIBLE);
        // A null group preselects the group whose channels are currently listed.
        mPolicy.setSelectedGroup((info != null) ? info : mPolicy.getGroupOfChannelList());
        mPolicy.showServerGroupList(LiveChannelListPolicy.isClassicGridChListAnimEnabled());
    }

    /**
     * Animation is used only when the caller asks for it and the classic grid animation setting is
     * on.
     */
    private void hideGroupList(boolean smooth) {
        mContentDimLayout.setVisibility(View.GONE);
        mPolicy.hideServerGroupList(LiveChannelListPolicy.isClassicGridChListAnimEnabled()
                && smooth);
    }

    /**
     * Called when the host starts a channel; the list marks it as live and the video caption
     * follows it.
     */
    @Override
    public void onMainChannelStartRequested(Channel channel, Group groupItem, Channel prevLiveChannel) {
        Clog.r(TAG, "onMainChannelStartRequested - channel : " + channel + ", group item : " + groupItem);

        mPolicy.setLiveItem(channel, groupItem);
        mLiveChannelNameView.setText(channel.getName());
    }

    @Override
    public void onShutterEnabled(boolean enable) {
        mCustomShutterLayout.enableCustomShutter(enable);
    }

    /**
     * Redraws the alarm marks on the timeline whenever an alarm is saved through the dialog.
     */
    private AlarmEditHelper mAlarmEditHelper = new AlarmEditHelper() {
        @Override
        public void onAlarmChanged(AlarmItem alarmItem) {
            mTimelineLayout.updateAlarmItems();
        }
    };

    /**
     * Shows and hides the small spinner for per-channel EPG requests through uiHandler, so the
     * view changes run on the main looper.
     */
    private OnChEpgListener mChEpgListener = new OnChEpgListener() {
        @Override
        public void onReqStarted() {
            Clog.r(TAG, "onEpgDbUpdateStarted");
            // Removing the pending message first collapses repeated callbacks into one queued
            // message.
            uiHandler.removeMessages(MSG_SIMPLE_EPG_REQ_STARTED);
            uiHandler.sendEmptyMessage(MSG_SIMPLE_EPG_REQ_STARTED);
        }

        @Override
        public void onReqEnded() {
            Clog.r(TAG, "onEpgDbUpdateEnded");
            uiHandler.removeMessages(MSG_SIMPLE_EGP_REQ_ENDED);
            uiHandler.sendEmptyMessage(MSG_SIMPLE_EGP_REQ_ENDED);
        }
    };

    /**
     * An alarm that fired or was cancelled no longer has a mark on the timeline.
     */
    private AlarmMgr.OnAlarmListener mAlarmListener = new AlarmMgr.OnAlarmListener() {
        @Override
        public void onPreAlarmStarted(AlarmItem curAlarm) {
        }

        @Override
        public void onPostAlarmStarted(AlarmItem alarmItem) {
            mTimelineLayout.removeAlarmView(alarmItem);
        }

        @Override
        public void onAlarmCanceled(AlarmItem alarmItem) {
            mTimelineLayout.removeAlarmView(alarmItem);
        }
    };

    // back from alarm setting dialog.
    // refresh the watchlist icon of the selected view
    private DialogInterface.OnDismissListener mAlarmDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            EpgGridItemView view = getSelectedItemView();
            if (view != null) {
                Epg epg = view.getEpg();
                if (epg != null) {
                    // The icon follows whether WatchlistMgr holds an entry for this programme
                    // after the dialog closed.
                    Watchlist reminder = WatchlistMgr.get().get(view.getEpg());
                    view.showWatchlistIcon((reminder != null));
                }
            }
        }
    };

    /**
     * Declared after descReadListener so that listener is already set when this reader is built.
     */
    private DescReaderImpl mDescReader = new DescReaderImpl(descReadListener);

    /**
     * Each selection change refreshes the detail panel and asks for the full description of
     * programmes that have EPG data.
     */
    private EpgGridAdapter.OnEpgSelectedListener mOnEpgSelectedListener = new EpgGridAdapter.OnEpgSelectedListener() {
        @Override
        public void onSelected(EpgGridItemView view) {
            Clog.r(TAG, "onSelected - " + view
                    + ", focus time : " + EpgTimeMgr.DATE_FORMAT_NO_YEAR.format(EpgTimeMgr.get().getFocusTime()));

            updateEpgDetailView(view.getEpg());
            if (view.getEpg() != null) {
                // The channel is resolved from the programme's own uid before the read.
                mDescReader.read(LiveMgr.get().getChannel(view.getEpg().getChannelUid()), view.getEpg());
            }
        }
    };

    /**
     * Forwards the server id to the main looper; the recovery flag is not used here.
     */
    private AllEpgMgr.OnEpgAllListener mOnEpgAllListener = new AllEpgMgr.OnEpgAllListener() {
        @Override
        public void onUpdated(int serverId, boolean isRecovered) {
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_ALL_EPG_UPDATED, serverId));
        }
    };

    /**
     * After a correct PIN for a locked group, the list is rebuilt so its channels appear.
     */
    private PinDialogFragment.OnPinDismissListener parentalCheckListener = new PinDialogFragment.OnPinDismissListener() {
        @Override
        public void onDismiss(boolean isCorrect) {
            if (isCorrect) {
                mPolicy.refreshChannelList();
            }
        }
    };

    private void debugRefreshTimeLineMoved(long epgStartTime) {
    }

    @Override
    public AfrIcon getAfrIcon() {
        return null;
    }

    /**
     * Drops any queued cloud timeshift channel or start programme held by the activity's manager.
     */
    private void initCloudTs() {
        getCloudTsMgr().clear();
    }

    /**
     * Play only starts cloud timeshift when the live channel is a PtChannel, the selected item is
     * airing now and the selected channel supports it; the result says whether playback or a
     * dialog started.
     */
    private boolean keycodePlayCloudTs() {
        if (!(LiveMgr.get().getLiveChannel() instanceof PtChannel))
            return false;

        initCloudTs();

        EpgGridItemView view = getSelectedItemView();
        if (view == null || view.getEpg() == null)
            return false;

        long startTime = view.getEpg().getStartTimeMs();
        long endTime = view.getEpg().getEndTimeMs();
        long curTime = System.currentTimeMillis();

        // The end bound is exclusive, so a programme ending exactly now does not count as airing.
        if (curTime >= startTime && curTime < endTime) {
            Channel channel = mPolicy.getSelectedChannel();
            if (channel != null && CloudTsMgr.isSupport(channel)) {
                return runCloudTs4Play(channel, null);
            }
        }

        return false;
    }

    /**
     * Starts cloud timeshift for a channel, optionally from a given programme. A live channel
     * starts at once, or retunes through the PIN flow; another channel needs a confirmation dialog
     * first. Returns false only when blocked by recording or when no dialog is shown.
     */
    private boolean runCloudTs4Play(Channel channel, Epg startEpg) {
        if (getLiveActivity().isRecording()) {
            getLiveActivity().showRecordWarningDialog();
            return false;
        }

        initCloudTs();

        // Channel and start programme are stored in the manager before either path, since the
        // retune or start step reads them from there.
        if (LiveMgr.get().isLive(channel)) {
            getCloudTsMgr().setChannel4Play(channel);
            if (startEpg != null) {
                getCloudTsMgr().setStartEpg(startEpg);
            }

            // change channel
            if (LiveMgr.get().needPinCheck(channel)) {      // need a pin check
                LiveMgr.get().resetIfPinDenied();
                changeChannel(channel, mPolicy.getGroupOfChannelList());
            } else {                                        // start cloud timeshift
                getCloudTsMgr().startCloudTimeshift();
            }

        } else {
            // The number overlay is hidden once the dialog is up so it does not stay over the
            // grid.
            if (showCloudTimeShiftDialog(channel, startEpg)) {
                if (mChNumInputLayout.isShown()) {
                    mChNumInputLayout.setVisibility(View.GONE);
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Asks before leaving the current channel for timeshift; OK stores the channel and programme
     * and tunes, Cancel only closes the dialog.
     */
    private boolean showCloudTimeShiftDialog(final Channel channel, final Epg epg) {
        String title = getString(tv.solvinia.mol3.live.R.string.confirm);
        String message = getString(tv.solvinia.mol3.live.R.string.server_timeshift_enter_message);
        String ok = getString(tv.solvinia.mol3.live.R.string.ok);
        String cancel = getString(tv.solvinia.mol3.live.R.string.cancel);

        // left(0) : ok , right(1) : cancel
        OneButtonDialog dialog = new TwoButtonDialog(title, message, null,
                                        ok, cancel, R.drawable.ic_round_border_confirm, 1);

        dialog.setOnButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public void onClick(int button) {
                if (button == 0) {
                    // Posting defers the tune until after this click callback and hideDialog have
                    // run.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getCloudTsMgr().setChannel4Play(channel);
                            if (epg != null) {
                                getCloudTsMgr().setStartEpg(epg);
                            }

                            changeChannel(channel, mPolicy.getGroupOfChannelList());
                        }
                    });
                }
                // The dialog closes for either button.
                hideDialog();
            }
        });

        dialog.setHoldLastSelectMode(true);

        showDialog(dialog, "TwoButtonDialog");

        // Always true once the dialog has been shown, whatever the user then picks.
        return true;
    }
}
