/*
 * Shows a TV programme guide grid: one row of EPG items per channel laid over an hour-based
 * timeline, a detail panel for the selected programme, a side group list and a channel-number
 * search overlay. Remote keys arrive through dispatchKeyEvent and mostly change the shared
 * EpgTimeline start or focus time, after which visible rows are redrawn and an item is re-selected
 * through the current row's presenter. Selection flows from the adapter listener into
 * setSelectedItemView, which fills the detail panel, while EpgDescReader fetches the description
 * separately and applies it only if that item is still selected. EPG manager callbacks are
 * forwarded as messages to a main-looper handler, and onStart registers the manager and alarm
 * listeners that onStop removes, together with any pending handler messages.
 */
package tv.solvinia.mol3.live.view;

import tv.solvinia.mol3.live.epg.DescReaderImpl;
import tv.solvinia.mol3.live.epg.AllEpgMgr;
import tv.solvinia.mol3.live.epg.EpgTimeMgr;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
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

import tv.solvinia.mol3.alarm.watchlist.Watchlist;
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr;

import tv.solvinia.mol3.cloudts.CloudTsMgr;

import tv.solvinia.mol3.AppScreen;
import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.KeyDispatcher;
import tv.solvinia.mol3.MyTvOnlineApp;
import tv.solvinia.mol3.afr.AfrIcon;
import tv.solvinia.mol3.afr.IAfrFragment;
import tv.solvinia.mol3.alarm.AlarmEditHelper;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmManager;
import tv.solvinia.mol3.alarm.AlarmSettingDialog;
import tv.solvinia.mol3.common.dialog.DialogButtonListener;
import tv.solvinia.mol3.common.dialog.PinDialogFragment;
import tv.solvinia.mol3.common.dialog.TwoButtonDialog;
import tv.solvinia.mol3.common.view.DigitalClock;
import tv.solvinia.mol3.live.R;
import tv.solvinia.mol3.live.adapter.ChannelListAdapter;
import tv.solvinia.mol3.live.adapter.CustomAdapter;
import tv.solvinia.mol3.live.adapter.EpgGridAdapter;
import tv.solvinia.mol3.live.adapter.EpgGridPresenter;
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.PtChannel;
import tv.solvinia.mol3.live.channel.XtcChannel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.gridepg.TimelineLayout;
import tv.solvinia.mol3.live.group.FavGroup;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.group.OttNormalGroup;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.player.LiveTvView;
import tv.solvinia.mol3.vod.ui.StreamActivity;

import tv.solvinia.mol3.common.manager.PrefMgr;

import tv.solvinia.mol3.live.Logger;
import tv.solvinia.mol3.common.util.MolUtils;

import tv.solvinia.mol3.common.date.DatePattern;

/**
 * Receives remote keys through KeyDispatcher.dispatchKeyEvent, so grid navigation, group list,
 * number search, alarm, watchlist and playback keys are all decided in that one method rather than
 * by focused child views.
 */
public class EpgGridFragment extends BaseLiveFragment implements KeyDispatcher, IAfrFragment {
    public static final String TAG = "EpgGridFragment";
    private static final boolean DEBUG_EPG_TIME_LINE = false;
    private static final boolean DEBUG_EPG_TIME_LINE_LOCATED_START_TIME = true;
    /**
     * Rows per page in the side group list, passed to setItemCountPerPage in onCreateView.
     */
    private static final int GROUP_GRID_PAGE = 5;

    /**
     * Message codes for uiHandler; they only need to differ from each other, because
     * UiHandler.handleMessage switches on them.
     */
    private static final int MSG_UPDATE_TIMELINE = 2;
    private static final int MSG_ALL_EPG_UPDATED = 5;
    private static final int MSG_CATCHUP_REQUEST_STARTED = 6;
    private static final int MSG_CATCHUP_REQUEST_ENDED = 7;
    private static final int MSG_CATCHUP_EPG_UPDATED = 16;
    private static final int MSG_SHORT_EPG_UPDATED = 17;

    /**
     * Owns the channel rows, the group list, the selected channel and group, and the channels kept
     * during a number search; created in onCreateView, so it is null before the view exists.
     */
    private LiveChannelListPolicy mPolicy;

    private View mContentDimLayout;
    LiveVerticalGridView mEpgGridView;
    /**
     * Item whose programme is shown in the detail panel; null until the first selection, which is
     * why the key and click handlers test it before use.
     */
    EpgGridItemView mSelectedView = null;
    /**
     * Presenter of the row for the selected channel, replaced in onChannelSelected whenever a view
     * holder is supplied; horizontal moves and timeline jumps pick items through it.
     */
    EpgGridPresenter mCurEpgGridPresenter;

    private TextView mLiveChannelNameView;
    TextView mChannelNameTextView;
    TextView mGroupName;
    private ProgressBar mCatchupEpgLoading;
    private RelativeLayout mGroupLayout;
    private LiveVerticalGridView mGroupGridView;

    View mEpgTimeContainer;
    TextView mEpgTime;
    TextView mEpgDuration;
    TextView mEpgName;
    TextView mEpgDesc;
    EpgProgressView mEpgProgressView;

    View epgTimeLineCurrent;
    RelativeLayout mCatchupVodLoading;
    private ChannelListEmptyView mChEmptyView;
    private ChNumInputLayoutFloating mChNumInputLayout;
    private CustomShutterLayout mCustomShutterLayout;

    private TwoButtonDialog mDialog;
    View debugEpgTimeLineMoved;

    /**
     * The current-time marker and progress bar are redrawn once per minute, matching the minute
     * rounding in updateTimeline.
     */
    private static final long INTERVAL_TIME_LINE_UPDATE = 60 * 1000;

    private DigitalClock mDateClock;
    private DigitalClock mTimeClock;

    private TimelineLayout mTimelineLayout;

    private ImageView mFilterImageView;

    /**
     * Description reads finish after the user may already have moved on, so the result is applied
     * only when it matches the EPG of the item selected now; setEpg stores the described copy on
     * the view as well as showing the text.
     */
    private EpgDescReader mDescReader = new EpgDescReader(new EpgDescReader.DescReadListener() {
        @Override
        public void onRead(Epg epg) {
            if (mSelectedView != null && epg.equals(mSelectedView.getEpg())) {
                mSelectedView.setEpg(epg);
                mEpgDesc.setText(epg.getDescription());
            }
        }
    });

    /**
     * Main-looper handler; the EPG listeners post to it so list and view updates run on the UI
     * thread.
     */
    private Handler uiHandler = new UiHandler(this);
    /**
     * After an alarm is added or edited through the dialogs, the timeline reloads its alarm
     * markers.
     */
    private AlarmEditHelper mAlarmEditHelper = new AlarmEditHelper() {
        @Override
        public void onAlarmChanged(AlarmItem updatedItem) {
            mTimelineLayout.updateAlarmItems();
        }
    };

    /**
     * A marker is removed once its alarm is canceled or has started; the pre-alarm stage leaves it
     * in place.
     */
    private AlarmManager.AlarmListener mAlarmListener = new AlarmManager.AlarmListener() {
        @Override
        public void onPreAlarmStarted(AlarmItem alarmItem) {}

        @Override
        public void onAlarmCanceled(AlarmItem alarmItem) {
            mTimelineLayout.removeAlarmView(alarmItem);
        }

        @Override
        public void onPostAlarmStarted(AlarmItem alarmItem) {
            mTimelineLayout.removeAlarmView(alarmItem);
        }
    };

    /**
     * When an alarm dialog closes, the watchlist icon of the selected item is set again from
     * WatchlistManager, so it reflects whether the programme is now in the watchlist.
     */
    private DialogInterface.OnDismissListener mAlarmDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mSelectedView != null && mSelectedView.getEpg() != null) {
                boolean needShow =
                        WatchlistManager.getInstance().findItem(mSelectedView.getEpg()) != null;
                mSelectedView.showWatchlistIcon(needShow);
            }
        }};

    /**
     * Called by the adapter when a new item becomes selected: updates the detail panel first, then
     * starts a description read for the item's channel; gap items without an EPG get no read.
     */
    private EpgGridAdapter.OnEpgSelectedListener mOnEpgSelectedListener = new EpgGridAdapter.OnEpgSelectedListener() {
        @Override
        public void onSelected(EpgGridItemView epgGridItemView) {
            Logger.info(TAG, "onSelected - " + epgGridItemView + ", focus time : "
                    + EpgTimeline.TIME_FORMAT.format(EpgTimeline.getInstance().getFocusTime()));
            setSelectedItemView(epgGridItemView);

            if (epgGridItemView.getEpg() != null) {
                mDescReader.read(LiveMgr.get().getChannel(epgGridItemView.getEpg().getChannelUid()),
                        epgGridItemView.getEpg());
            }
        }
    };

    /**
     * Only the channel uid is passed on; handleShortEpgUpdated reloads just that row.
     */
    private EpgMgr.ShortEpgListener mOnShortEpgListener = new EpgMgr.ShortEpgListener() {
        @Override
        public void onShortEpgDbUpdated(Channel.Uid uid) {
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_SHORT_EPG_UPDATED, uid));
        }
    };

    /**
     * The server id is passed on so handleAllEpgUpdated can decide whether the visible group needs
     * a refresh.
     */
    private EpgMgr.EpgAllListener mOnEpgAllListener = new EpgMgr.EpgAllListener() {
        @Override
        public void onUpdated(int serverId, boolean isTimeout) {
            Logger.info(TAG, "onUpdated");
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_ALL_EPG_UPDATED, serverId));
        }
    };

    /**
     * Cancels any pending delayed channel change and, if the number overlay is up, hides it and
     * restores the full list selecting liveChannel; most actions call this first so a half-typed
     * number never stays applied.
     */
    private void cancelNumberSearch(Channel liveChannel) {
        getLiveActivity().cancelChangeChannel();

        if (mChNumInputLayout.isShown()) {
            mChNumInputLayout.setVisibility(View.GONE);
            handleNumberSearchEnded(liveChannel);
        }
    }

    protected CloudTsMgr getCloudTsMgr() {
        return getLiveActivity().getCloudTsMgr();
    }

    /**
     * The number search is ended before switching, so the overlay and the filtered list do not
     * outlive the change.
     */
    private void changeChannel(Channel channel, Group group) {
        cancelNumberSearch(channel);

        Logger.info(TAG, "changeChannel - channel : " + channel + ", id : " + channel.getId()
                + ", groupItem : " + group);

        getLiveActivity().changeChannel(channel, group);
    }

    /**
     * The activity switches after 1500 ms; each new digit calls cancelChangeChannel first, so only
     * the last typed number takes effect. When the switch runs, the overlay is hidden and the list
     * restored around the live channel, or around the requested channel when the activity reports
     * no live one.
     */
    private void changeChannelDelayed(Channel channel) {
        getLiveActivity().changeChannelDelayed(channel,
                mPolicy.getGroupOfChannelList(), 1500, new LiveActivity.OnChangeChannelListener() {
                    @Override
                    public void onChangeChannelRun(Channel liveChannel,
                                                   Group group, Channel channel) {
                        mChNumInputLayout.setVisibility(View.GONE);
                        handleNumberSearchEnded((liveChannel == null) ? channel : liveChannel);
                    };
                });
    }

    /**
     * Used when the selected item carries no EPG, such as a gap with no programme data.
     */
    private void clearEpgDetailView() {
        mEpgName.setText(R.string.no_information);
        mEpgTimeContainer.setVisibility(View.GONE);
        mEpgTime.setText("");
        mEpgProgressView.setProgress(0);
        mEpgDuration.setText("");
        mEpgDesc.setText("");
    }

    private void debugRefreshTimeLineMoved(long startTime) {}

    /**
     * Handles the record key (goal type 1 from dispatchKeyEvent) and acts only on items that start
     * in the future. An item with an EPG gets an alarm through
     * AlarmEditHelper.setNewAlarmWithDialog; a gap item gets an alarm built from its start time
     * and shown in the alarm setting dialog, except on the no-favourite placeholder row. Items
     * already airing or past do nothing.
     */
    private void handleAlarmKeyEvent(Channel channel, int alarmGoalType) {
        cancelNumberSearch(channel);

        if (mSelectedView == null) {
            return;
        }

        if (mSelectedView.getEpg() != null) {
            if (mSelectedView.getEpg().getStartTimeMs() > System.currentTimeMillis()) {
                AlarmItem alarmItem =
                        AlarmManager.getInstance()
                                .createAlarm(alarmGoalType, channel, mSelectedView.getEpg());
                mAlarmEditHelper.setNewAlarmWithDialog(alarmItem, requireActivity(), mAlarmEditHelper);
            }
        } else {
            if (!ChannelListAdapter.isNoFavItem(channel)) {
                long startTime = mSelectedView.getStartTime();
                if (startTime > System.currentTimeMillis()) {
                    BaseActivity baseActivity = (BaseActivity)requireActivity();
                    baseActivity.showAlarmSettingDialog(
                            AlarmSettingDialog.getRequestCode(alarmGoalType),
                            AlarmManager.getInstance().createAlarm(alarmGoalType, channel, mSelectedView.getStartTime()),
                            mAlarmEditHelper, mAlarmDismissListener);
                }
            }
        }
    }

    /**
     * Refreshes the list when the displayed group belongs to the updated server or is a favourite
     * group, which is refreshed on any server's update; a locked group is left as is.
     */
    private void handleAllEpgUpdated(int serverId) {
        Group selectedGroup = mPolicy.getGroupOfChannelList();
        if ((selectedGroup.getServerId() == serverId || selectedGroup.isFav()) &&
                !LiveMgr.get().isGroupLocked(selectedGroup)) {
            mPolicy.refreshChannelList();
        }
    }

    /**
     * Checks run in order: reset cloud timeshift, refuse while recording, resolve both the live
     * channel and the programme's channel, and send XtcChannel programmes to the cloud timeshift
     * path. Others open StreamActivity with the EPG, logo and channel name, behind a parental PIN
     * when the channel needs one; after unlocking, the result is recorded on the channel before
     * launching.
     */
    private void handleCatchupItemClick(final Epg epg) {
        Logger.info(TAG, "handleCatchupItemClick - name : " + epg.getName()
                + ", is catchup " + epg.isCatchup());

        initCloudTs();
        if (getLiveActivity().isRecording()) {
            Logger.warning(TAG, "handleCatchupItemClick - now recording");
            ((BaseActivity)getActivity()).showRecordWarningDialog();
            return;
        }

        Channel liveChannel = LiveMgr.get().getLiveChannel();
        final Channel epgChannel = LiveMgr.get().getChannel(epg.getChannelUid());

        if (liveChannel == null || epgChannel == null) {
            Logger.error(TAG, "handleCatchupItemClick - invalid channel - live: " +
                    liveChannel + ", epg: " + epgChannel);
            return;
        }

        if (epgChannel instanceof XtcChannel) {
            runCloudTs4Play(epgChannel, epg);
            return;
        }

        final String selectedItemLogoUrl = LiveMgr.get().getLogoUrl(epgChannel);

        if (LiveMgr.get().needPinCheck(epgChannel)) {
            getLiveActivity().showPinDialog(getView(),
                    new PinDialogFragment.OnPinDismissListener() {
                        @Override
                        public void onDismiss(boolean isPinUnlocked) {
                            if (isPinUnlocked) {
                                LiveMgr.get().setLockPinResult(epgChannel, true);
                                StreamActivity.launcher.start(
                                        requireContext(), epg,
                                        selectedItemLogoUrl, epgChannel.getName());
                            }
                        }
                    }, null, PinDialogFragment.PinType.PARENTAL);
        }
        else {
            StreamActivity.launcher.start(
                    requireContext(), epg,
                    selectedItemLogoUrl, epgChannel.getName());
        }
    }

    /**
     * If the selected channel is already live, the live group is synced to the selected one and
     * the grid closes; otherwise cloud timeshift is reset and the channel is switched.
     */
    private void handleCurrentEpgClick() {
        Group selectedGroup = mPolicy.getGroupOfChannelList();
        Channel selectedChannel = mPolicy.getSelectedChannel();

        if (LiveMgr.get().isLive(selectedChannel)) {
            if (!selectedGroup.equals(LiveMgr.get().getLiveGroup())) {
                LiveMgr.get().changeGroup(selectedGroup);
            }

            // Pop this fragment off the back stack.
            getParentFragmentManager().j1(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            initCloudTs();
            changeChannel(selectedChannel, selectedGroup);
        }
    }

    /**
     * Returns true only when a catchup stream is launched, which makes dispatchKeyEvent consume
     * ENTER; the other branches return false. The placeholder row removes the favourite filter,
     * and an open number overlay commits the search. Otherwise the time of the selected item
     * decides the action: future gives the alarm dialog, airing switches or closes, and past plays
     * catchup only on catchup-capable PtChannel rows. For example, at 20:30 an item running 19:00
     * to 20:00 takes that catchup branch.
     */
    private boolean handleEpgItemClick() {
        Channel selectedChannel = mPolicy.getSelectedChannel();

        if (selectedChannel == null) {
            return false;
        }

        if (selectedChannel != null && ChannelListAdapter.isNoFavItem(selectedChannel)) {
            mPolicy.removeFavoriteFilter(LiveMgr.get().getLiveChannel());
            refreshFilterImageViewVisibility();
        } else if (mChNumInputLayout.isShown()) {
            handleCurrentEpgClick();
            handleNumberSearchEnded(LiveMgr.get().getLiveChannel());
        } else if (mSelectedView != null) {
            long currentTime = System.currentTimeMillis();
            Epg epg = mSelectedView.getEpg();
            if (epg != null) {
                if (epg.getStartTimeMs() > currentTime) {
                    handleFutureEpgClick(selectedChannel, epg);
                } else if (epg.isPlaying(currentTime)) {
                    handleCurrentEpgClick();
                } else if (selectedChannel instanceof PtChannel
                        && selectedChannel.isCatchup()
                        && (epg.getEndTimeMs() < currentTime)) {
                    handleCatchupItemClick(epg);
                    return true;
                }
            } else {
                // Gap items carry only a time span: a future span with both bounds set opens the
                // alarm dialog with request code 100 and goal type -1, a span still running counts
                // as the current programme, and a past span does nothing.
                long startTime = mSelectedView.getStartTime();
                long endTime = mSelectedView.getEndTime();
                if (startTime > currentTime) {
                    if (startTime != 0 && endTime != 0) {
                        BaseActivity baseActivity = (BaseActivity)requireActivity();
                        baseActivity.showAlarmSettingDialog(
                                100,
                                AlarmManager.getInstance().createAlarm(
                                        -1, selectedChannel, startTime),
                                mAlarmEditHelper, mAlarmDismissListener);
                    }
                } else if (endTime >= currentTime) {
                    handleCurrentEpgClick();
                }
            }
        } else {
            Logger.error(TAG, "handleEpgItemClick - invalid selected view");
        }

        return false;
    }

    /**
     * The dialog's request code comes from the alarm's type index; when createAlarm returns null,
     * 100 is used and the dialog receives the null item.
     */
    private void handleFutureEpgClick(Channel channel, Epg epg) {
        AlarmItem item =
                AlarmManager.getInstance().createAlarm(
                        -1, channel, epg);

        int requestCode =
                (item != null)
                        ? AlarmSettingDialog.getTypeIndex(
                        item.getAlarmInfo().getType())
                        : 100;

        BaseActivity baseActivity = (BaseActivity)requireActivity();
        baseActivity.showAlarmSettingDialog(requestCode, item, mAlarmEditHelper, mAlarmDismissListener);
    }

    /**
     * Moves the selection one item within the row; stepping past either end shifts the timeline by
     * an hour instead. For example, with 3 items and index 2, RIGHT gives 3, which is above the
     * last index 2, so the start time moves forward an hour and changeVisibleViewStartTime
     * re-selects an item through findNowPlayingItem.
     */
    private void handleHorizontalKey(int keyCode) {
        Channel liveChannel = mPolicy.getSelectedChannel();
        if (liveChannel == null) {
            return;
        }
        cancelNumberSearch(liveChannel);

        int selectedIndex = mCurEpgGridPresenter.getSelectedEpgItemViewIndex();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            --selectedIndex;
        } else {
            ++selectedIndex;
        }

        if (selectedIndex >= 0 && selectedIndex <= (mCurEpgGridPresenter.getEpgItemSize() - 1)) {
            setSelectedIndex(selectedIndex);
        } else {
            long startTime = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    ? EpgTimeline.getInstance().getStartTime() - DateUtils.HOUR_IN_MILLIS
                    : EpgTimeline.getInstance().getStartTime() + DateUtils.HOUR_IN_MILLIS;
            changeVisibleViewStartTime(startTime, -1);
        }
    }

    /**
     * Restores the list, reselects the given channel and shows the empty view only when the group
     * is unlocked and the restored list is empty, then returns focus to the grid.
     */
    private void handleNumberSearchEnded(Channel channel) {
        mPolicy.restoreExtractedChannels();
        mPolicy.setSelectedChannel(channel);

        mChEmptyView.refresh(
                !LiveMgr.get().isGroupLocked(mPolicy.getGroupOfChannelList()) &&
                        mPolicy.getExtractedChannels().isEmpty(),
                mPolicy.getGroupOfChannelList());

        mEpgGridView.requestFocus();
    }

    /**
     * Only a row currently bound to an EpgGridPresenter reloads from the database; instanceof also
     * drops a null presenter for channels not on screen.
     */
    private void handleShortEpgUpdated(final Channel.Uid channelUid) {
        Presenter presenter = mPolicy.getPresenter(channelUid);
        if (presenter instanceof EpgGridPresenter) {
            ((EpgGridPresenter)presenter).readDb();
        }
    }

    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Undoes showGroupList: the video moves back by the same width and the dim layer is hidden.
     */
    private void hideGroupList() {
        if (mGroupLayout.isShown()) {
            moveLiveTvView(false);
            mGroupLayout.setVisibility(View.GONE);
            mContentDimLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears cloud timeshift state; it runs before each playback action and in onStart and onStop,
     * so a channel or start EPG set earlier is not reused.
     */
    private void initCloudTs() {
        getCloudTsMgr().reset();
    }

    /**
     * Acts only when the live channel is a PtChannel, the selected item's programme is airing now
     * and the selected channel supports cloud timeshift; the state is reset even when none of that
     * holds.
     */
    private boolean keycodePlayCloudTs() {
        Channel mainChannel = LiveMgr.get().getLiveChannel();
        if (!(mainChannel instanceof PtChannel)) {
            return false;
        }

        initCloudTs();

        if (mSelectedView != null && mSelectedView.getEpg() != null) {
            long startTime = mSelectedView.getEpg().getStartTimeMs();
            long endTime = mSelectedView.getEpg().getEndTimeMs();
            long currentTime = System.currentTimeMillis();

            if (currentTime >= startTime && currentTime < endTime) {
                Channel channel = mPolicy.getSelectedChannel();
                if (channel != null && CloudTsMgr.isSupported(channel)) {
                    return runCloudTs4Play(channel, null);
                }
            }
        }

        return false;
    }

    /**
     * The video shifts right by the group list width when opening and left by the same amount when
     * closing, so opening and closing must pair up to return it to its place.
     */
    private void moveLiveTvView(boolean open) {
        int width = getResources().getDimensionPixelSize(
                tv.solvinia.mol3.real.R.dimen.live_classic_group_layout_width);
        getLiveActivity().moveLiveTvView((open) ? width : -width);
    }

    private void refreshFilterImageViewVisibility() {
        mFilterImageView.setVisibility(mPolicy.isFavFiltered() ? View.VISIBLE : View.GONE);
    }

    /**
     * Refuses while recording. For the live channel, cloud timeshift is configured and started at
     * once, or, when a PIN is needed, the PIN state is reset and playback goes through
     * changeChannel instead. For another channel, a confirmation dialog is shown, the number
     * overlay is hidden and true is returned; the switch itself waits for the user's answer.
     */
    private boolean runCloudTs4Play(Channel channel, Epg epg) {
        if (getLiveActivity().isRecording()) {
            getLiveActivity().showRecordWarningDialog();
            return false;
        }

        initCloudTs();

        if (LiveMgr.get().isLive(channel)) {
            getCloudTsMgr().setChannel(channel);
            if (epg != null) {
                getCloudTsMgr().setStartEpg(epg);
            }
            if (LiveMgr.get().needPinCheck(channel)) {
                LiveMgr.get().resetIfPinDenied();
                changeChannel(channel, mPolicy.getGroupOfChannelList());
            } else {
                getCloudTsMgr().start();
            }
            return true;
        } else {
            if (showCloudTimeShiftDialog(channel, epg)) {
                if (mChNumInputLayout.isShown()) {
                    mChNumInputLayout.setVisibility(View.GONE);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The selection is held in three places, the EpgTimeline focused view, the row presenter and
     * mSelectedView, and this keeps all of them in step.
     */
    private void setFocusedItem(EpgGridItemView epgGridItemView) {
        Logger.info(TAG, "setFocusedItem - focus time : " + EpgTimeline.DATE_TIME_FORMAT.format(EpgTimeline.getInstance().getFocusTime())
                + ", epg : " + ((epgGridItemView.getEpg() != null) ? epgGridItemView.getEpg().getName() : "no info"));

        EpgTimeline.getInstance().setFocusedView(epgGridItemView);
        mCurEpgGridPresenter.setSelectedItemView(epgGridItemView);

        setSelectedItemView(epgGridItemView);
    }

    /**
     * Redraws the timeline first; if the presenter has no view at that index, findNowPlayingItem
     * supplies one before the item is focused and the listener starts its description read.
     */
    private void setSelectedIndex(int selectedIndex) {
        Logger.info(TAG, "setSelectedIndex - index : " + selectedIndex);

        updateTimeline();

        EpgGridItemView epgGridItemView =
                mCurEpgGridPresenter.getEpgGridItemView(selectedIndex);

        if (epgGridItemView == null) {
            Logger.info(TAG, "setSelectedIndex - call findNowPlayingItem");
            epgGridItemView = mCurEpgGridPresenter.findNowPlayingItem();
        }

        setFocusedItem(epgGridItemView);
        mOnEpgSelectedListener.onSelected(epgGridItemView);
    }

    /**
     * itemView must be non-null, because its EPG is read at once.
     */
    private void setSelectedItemView(EpgGridItemView itemView) {
        mSelectedView = itemView;
        updateEpgDetailView(itemView.getEpg());
    }

    /**
     * Button index 0 is the positive button. Its work is posted to uiHandler, so it runs after
     * this click callback and hideDialog have finished. Because the dialog is cancelable, the
     * dismiss listener clears mDialog when it is closed by back or by touching outside. The method
     * returns true once the dialog is shown.
     */
    private boolean showCloudTimeShiftDialog(final Channel channel, final Epg epg) {
        String dialogTitle = getString(R.string.confirm);
        String dialogMessage = getString(R.string.server_timeshift_enter_message);
        String positiveButton = getString(R.string.ok);
        String negativeButton = getString(R.string.cancel);

        mDialog = new TwoButtonDialog(dialogTitle, dialogMessage, null, positiveButton,
                negativeButton, tv.solvinia.mol3.real.R.drawable.ic_round_border_confirm,
                1,
                new DialogButtonListener() {
                    @Override
                    public void onClick(int index) {
                        if (index == 0) {
                            uiHandler.post(() -> {
                                getCloudTsMgr().setChannel(channel);
                                if (epg != null) {
                                    getCloudTsMgr().setStartEpg(epg);
                                }
                                changeChannel(channel, mPolicy.getGroupOfChannelList());
                            });
                        }
                        hideDialog();
                    }}
        );
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });

        mDialog.show(getActivity().getSupportFragmentManager(), "TwoButtonDialog", getActivity());
        return true;
    }

    /**
     * A non-null group is preselected in the list; null keeps the current selection. Focus moves
     * to the group grid so the arrow keys browse groups.
     */
    private void showGroupList(Group group) {
        cancelNumberSearch(LiveMgr.get().getLiveChannel());

        mContentDimLayout.setVisibility(View.VISIBLE);

        if (group != null) {
            mPolicy.setSelectedGroup(group);
        }

        mGroupLayout.setVisibility(View.VISIBLE);
        moveLiveTvView(true);
        mGroupGridView.requestFocus();
    }

    /**
     * Duration uses integer minutes: 5400000 ms gives 90 followed by the "min" string, and a
     * 89.5-minute programme shows 89. The description is cleared here and filled later by
     * mDescReader.
     */
    private void updateEpgDetailView(Epg epg) {
        if (epg != null) {
            mEpgTimeContainer.setVisibility(View.VISIBLE);

            TimeTextFormatter sttf = TimeTextFormatter.getInstance(requireContext());
            String time = String.format("%s - %s",
                    sttf.formatTime(epg.getStartTimeMs()),
                    sttf.formatTime(epg.getEndTimeMs()));
            mEpgTime.setText(time);
            mEpgProgressView.setProgress(epg.getStartTimeMs(), epg.getEndTimeMs(),
                    System.currentTimeMillis(), false);
            long min = epg.getDurationMs() / (60 * 1000);
            mEpgDuration.setText(min + getString(R.string.min));
            if (!epg.getName().equals(mEpgName.getText().toString())) {
                mEpgName.setText(epg.getName());
            }
            mEpgDesc.setText("");
        } else {
            clearEpgDetailView();
        }
    }

    /**
     * Runs each minute from UiHandler; isShown is false while the view or any ancestor is hidden,
     * and then the bar is left unchanged.
     */
    private void updateEpgProgress() {
        if (mEpgProgressView.isShown()) {
            mEpgProgressView.setProgress(
                    mSelectedView.getEpg().getStartTimeMs(),
                    mSelectedView.getEpg().getEndTimeMs());
        }
    }

    /**
     * Shows the current-time marker only while now lies inside the visible window. Its x position
     * is the offset of now floored to the minute, scaled by the margin rate, plus the grid's left
     * margin; at 20:37:42 the offset is taken for 20:37:00. Removing the pending tick before
     * sending a new one keeps a single minute tick queued.
     */
    private void updateTimeline() {
        long currentTime = System.currentTimeMillis();
        if (EpgTimeline.getInstance().isTimeVisible(currentTime)) {
            epgTimeLineCurrent.setVisibility(View.VISIBLE);
            // Place the current-time marker at the current minute
            int leftMargin = (int) (EpgTimeline.getInstance().getTimeOffset(
                    currentTime / DateUtils.MINUTE_IN_MILLIS * DateUtils.MINUTE_IN_MILLIS) * EpgGridItemViewMargin.get().RATE);
            int mTimelineContentLeftMargin = getResources().getDimensionPixelOffset(
                    tv.solvinia.mol3.real.R.dimen.epg_grid_item_grid_layout_margin_left);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) epgTimeLineCurrent.getLayoutParams();
            layoutParams.setMargins(mTimelineContentLeftMargin + leftMargin, layoutParams.topMargin, 0, 0);
            epgTimeLineCurrent.requestLayout();
        } else {
            epgTimeLineCurrent.setVisibility(View.GONE);
        }
        mTimelineLayout.setHighlightedTimeItemIndex(
                EpgTimeline.getInstance().getStartTime());

        uiHandler.removeMessages(MSG_UPDATE_TIMELINE);
        uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELINE, INTERVAL_TIME_LINE_UPDATE);
    }

    /**
     * Order matters: the new start time must be set before alarm markers, the timeline and the
     * rows are redrawn, because each reads it from EpgTimeline. A focusTime of 0 or more replaces
     * the focus time before the presenter picks an item, while -1 keeps the previous focus time
     * and also moves the timeline focus to the picked item.
     */
    private void changeVisibleViewStartTime(long startTime, long focusTime) {
        Logger.info(TAG, "changeVisibleViewStartTime - startTime : " + startTime + ", focusTime : " + focusTime);
        EpgTimeline.getInstance().setStartTime(startTime);

        mTimelineLayout.updateAlarmItems();
        updateTimeline();

        EpgGridItemView selectedItem;
        updateEpgView();
        if (focusTime >= 0) {
            EpgTimeline.getInstance().setFocusTime(focusTime);
            selectedItem = mCurEpgGridPresenter.findNowPlayingItem();
        } else {
            selectedItem = mCurEpgGridPresenter.findNowPlayingItem();
            if (selectedItem != null) {
                setFocusedItem(selectedItem);
            }
        }

        if (selectedItem != null) {
            mCurEpgGridPresenter.setSelectedItemView(selectedItem);
            setSelectedItemView(selectedItem);
        }
    }

    @Override
    public int getErrorUiSize() {
        return 2;
    }

    /**
     * On key down, every key is swallowed while the catchup VOD loader shows; left and right act
     * on down, so key repeat keeps moving, and back, escape and play are consumed on down so they
     * act only on release. Everything else acts on key up; true means the event is consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mCatchupVodLoading.isShown()) {
                return true;
            }

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!mGroupLayout.isShown()) {
                        handleHorizontalKey(event.getKeyCode());
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    break;
                default:
                    return false;
            }
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();

            switch (keyCode) {
                case KeyEvent.KEYCODE_PROG_RED: {
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }

                    if (!event.isFunctionPressed()) {
                        if (!mGroupLayout.isShown()) {
                            Channel channel = mPolicy.getSelectedChannel();
                            if (channel != null) {
                                cancelNumberSearch(channel);
                            }
                            // Red key moves the window back one day, for example from today 20:00
                            // to yesterday 20:00, and returns false even after acting.
                            long startTime = EpgTimeline.getInstance().getStartTime() - DateUtils.DAY_IN_MILLIS;
                            changeVisibleViewStartTime(startTime, -1);
                        }
                    }
                    return false;
                }
                // Green key toggles the selected programme in the watchlist, skipping dummy and
                // adult channels; isAdded is true when the programme was absent and has just been
                // added, and the icon is set to match.
                case KeyEvent.KEYCODE_PROG_GREEN: {
                    if (!event.isFunctionPressed() && !mCatchupVodLoading.isShown() &&
                            !mGroupLayout.isShown()) {
                        Channel channel = mPolicy.getSelectedChannel();
                        if (channel != null) {
                            if (LiveMgr.isDummyChannel(channel)) {
                                Logger.info(TAG, "KEYCODE_F2 - dummy channel");
                            } else if (mSelectedView != null && mSelectedView.getEpg() != null) {
                                if (!channel.isAdult()) {
                                    WatchlistManager manager = WatchlistManager.getInstance();
                                    WatchlistItem watchItem = manager.findItem(mSelectedView.getEpg());
                                    boolean isAdded = (watchItem == null);
                                    if (isAdded) {
                                        manager.add(
                                                LiveMgr.get().getServer(channel.getServerId()).getName(),
                                                LiveMgr.get().getGroup(channel.getGroupUid()).getName(),
                                                channel,
                                                LiveMgr.get().getLogoUrl(channel),
                                                mSelectedView.getEpg());
                                    } else {
                                        manager.remove(watchItem);
                                    }
                                    mSelectedView.showWatchlistIcon(isAdded);
                                }
                            }
                        }
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_PROG_YELLOW: {
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }

                    if (!event.isFunctionPressed() && !mGroupLayout.isShown()) {
                        Channel selectedChannel = mPolicy.getSelectedChannel();
                        if (selectedChannel != null) {
                            cancelNumberSearch(selectedChannel);
                        }
                        long currentTime = System.currentTimeMillis();
                        Logger.info(TAG, "goToNow - time : " + EpgTimeline.DATE_TIME_FORMAT.format(currentTime));
                        // Yellow key jumps to now: the window starts at the top of the current
                        // hour and focus goes to the current time, so at 14:25 it starts at 14:00
                        // and focuses 14:25.
                        changeVisibleViewStartTime(currentTime - (currentTime % DateUtils.HOUR_IN_MILLIS), currentTime);
                    }
                    return false;
                }
                case KeyEvent.KEYCODE_PROG_BLUE: {
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }

                    if (!event.isFunctionPressed() && !mGroupLayout.isShown()) {
                        Channel channel = mPolicy.getSelectedChannel();
                        if (channel != null) {
                            cancelNumberSearch(channel);
                        }
                        // Blue key moves the window forward one day.
                        long startTime = EpgTimeline.getInstance().getStartTime() + DateUtils.DAY_IN_MILLIS;
                        changeVisibleViewStartTime(startTime, -1);
                    }
                    return false;
                }
                // Play starts cloud timeshift for the airing programme; without a selected channel
                // the key is still consumed.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }

                    if (!mGroupLayout.isShown()) {
                        Channel channel = mPolicy.getSelectedChannel();
                        if (channel == null) {
                            return true;
                        }
                        keycodePlayCloudTs();
                    }
                    return true;
                }
                // Arrow releases are consumed; left and right already acted on key down.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    return true;
                }
                // Opens the group list on the current group if it is a favourite group, otherwise
                // on the first favourite group; if the list is already open, only the selection
                // moves to that group.
                case KeyEvent.KEYCODE_F4:
                case -2: {

                    cancelNumberSearch(LiveMgr.get().getLiveChannel());

                    List<FavGroup> favoriteGroupList = LiveMgr.get().getFavoriteGroupList();

                    if (!mGroupLayout.isShown()) {
                        Group selectedGroup = mPolicy.getGroupOfChannelList();
                        showGroupList((selectedGroup instanceof FavGroup) ? selectedGroup : favoriteGroupList.get(0));
                    } else {
                        Group selectedGroup = mPolicy.getGroupOfChannelList();
                        selectedGroup = (selectedGroup instanceof FavGroup) ? selectedGroup : favoriteGroupList.get(0);
                        mPolicy.setSelectedGroup(selectedGroup);
                    }
                    return false;
                }
                // Opens the group list on the current group when it is closed.
                case KeyEvent.KEYCODE_11:
                case -1: {
                    if (!mGroupLayout.isShown()) {
                        showGroupList(null);
                    }
                    return false;
                }
                // Stop is swallowed only while the catchup loader shows, otherwise passed on.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case -4:
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }
                    return false;
                // ENTER is consumed only when handleEpgItemClick launched catchup; the group
                // list's own click handling runs otherwise.
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (mCatchupVodLoading.isShown()) {
                        return true;
                    }
                    if (!mGroupLayout.isShown() && handleEpgItemClick()) {
                        return true;
                    }
                    return false;
                // Any pending delayed switch is cancelled first. When the overlay was already
                // visible but the number now has a single digit (0 to 9), the previous search is
                // ended and the full list restored before filtering again. The first match becomes
                // selected and a delayed switch to it starts; with no match the name is blank and
                // null is passed on.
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
                    if (mGroupLayout.isShown()) {
                        return false;
                    }

                    getLiveActivity().cancelChangeChannel();

                    boolean prevVisible = mChNumInputLayout.isAlreadyVisible();

                    int number = mChNumInputLayout.handleNumberKey(event);
                    if (prevVisible && (number / 10) == 0) {
                        handleNumberSearchEnded(LiveMgr.get().getLiveChannel());
                    }

                    List<Channel> channels = mPolicy.extractChannels(number);
                    mChEmptyView.refreshWithSearch(channels.isEmpty());

                    Channel selectedChannel = null;
                    if (!channels.isEmpty()) {
                        selectedChannel = channels.get(0);
                        mPolicy.setSelectedChannel(selectedChannel);
                    }

                    String channelName = (selectedChannel != null) ? selectedChannel.getName() : "";
                    mChNumInputLayout.setChannelName(channelName);

                    changeChannelDelayed(selectedChannel);
                    return false;
                }
                // Back closes the group list first and returns focus to the grid; with no list
                // open, the fragment is popped.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE: {
                    if (mGroupLayout.isShown()) {
                        hideGroupList();
                        mEpgGridView.requestFocus();
                        return true;
                    }
                    getActivity().getSupportFragmentManager().j1(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                case KeyEvent.KEYCODE_MENU: {
                    getLiveActivity().showMainMenu();
                    return true;
                }
                // Record creates an alarm of goal type 1 for the selected future item, skipping
                // dummy channels.
                case KeyEvent.KEYCODE_MEDIA_RECORD: {
                    if (!event.isFunctionPressed() && !mCatchupVodLoading.isShown()
                            && !mGroupLayout.isShown()) {
                        Channel channel = mPolicy.getSelectedChannel();
                        if (channel != null) {
                            if (LiveMgr.isDummyChannel(channel)) {
                                Logger.info(TAG, "KEYCODE_RECORD - dummy channel");
                            } else {
                                handleAlarmKeyEvent(channel, 1);
                            }
                        }
                    }
                    return true;
                }
                default:
                    return false;
            }
        }

        return false;
    }

    /**
     * The video sits at the dimensions given for the grid screen, with 0 passed as the first
     * value.
     */
    @Override
    public LiveViewSize getLiveViewSize() {
        return new LiveViewSize(0.f,
                getResources().getDimensionPixelOffset(tv.solvinia.mol3.real.R.dimen.epg_grid_video_margin_top),
                getResources().getDimensionPixelOffset(tv.solvinia.mol3.real.R.dimen.epg_grid_video_width),
                getResources().getDimensionPixelOffset(tv.solvinia.mol3.real.R.dimen.epg_grid_video_height));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
    }

    /**
     * The timeline starts at the top of the current hour and focuses now, so 14:25 gives a 14:00
     * start. The grid pages 7 rows. The policy listener is attached before init so the first list
     * load already reaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");

        View view = inflater.inflate(tv.solvinia.mol3.real.R.layout.fragment_epg_grid, container, false);
        view.setBackground(Navigator.getBackground(getResources()));

        mDateClock = ((DigitalClock)view.findViewById(tv.solvinia.mol3.real.R.id.digital_clock_clock_layout_date));
        mTimeClock = ((DigitalClock)view.findViewById(tv.solvinia.mol3.real.R.id.digital_clock_clock_layout_time));
        mCatchupEpgLoading = (ProgressBar)view.findViewById(tv.solvinia.mol3.real.R.id.epg_grid_fragment_loading);
        mEpgGridView = (LiveVerticalGridView)view.findViewById(tv.solvinia.mol3.real.R.id.epg_vertical_grid);
        mChNumInputLayout = (ChNumInputLayoutFloating)view.findViewById(tv.solvinia.mol3.real.R.id.channel_number_input_layout);
        mChEmptyView = (ChannelListEmptyView)view.findViewById(tv.solvinia.mol3.real.R.id.channel_list_message_view);
        mTimelineLayout = (TimelineLayout)view.findViewById(tv.solvinia.mol3.real.R.id.container_grid_epg_timeline);
        mLiveChannelNameView = (TextView)view.findViewById(tv.solvinia.mol3.real.R.id.text_view_epg_grid_video_layout_live_channel_name);

        mChannelNameTextView = (TextView)view.findViewById(tv.solvinia.mol3.real.R.id.epg_desc_channel_name);
        mEpgName = (TextView)view.findViewById(tv.solvinia.mol3.real.R.id.epg_name);
        mEpgTimeContainer = view.findViewById(tv.solvinia.mol3.real.R.id.epg_time_container);
        mEpgTime = (TextView)view.findViewById(tv.solvinia.mol3.real.R.id.epg_time);
        mEpgProgressView = (EpgProgressView) view.findViewById(tv.solvinia.mol3.real.R.id.epg_progress);
        mEpgDuration = (TextView)view.findViewById(tv.solvinia.mol3.real.R.id.epg_duration);
        mEpgDesc = (TextView)view.findViewById(tv.solvinia.mol3.real.R.id.epg_desc);
        epgTimeLineCurrent = view.findViewById(tv.solvinia.mol3.real.R.id.epg_grid_timeline_current);
        mGroupName = (TextView)view.findViewById(tv.solvinia.mol3.real.R.id.epg_group);
        mFilterImageView = (ImageView)view.findViewById(tv.solvinia.mol3.real.R.id.left_icon_filter);

        mContentDimLayout = view.findViewById(tv.solvinia.mol3.real.R.id.layout_epg_grid_content_dim);
        mGroupLayout = (RelativeLayout)view.findViewById(tv.solvinia.mol3.real.R.id.container_epg_grid_group_list);
        mGroupGridView = (LiveVerticalGridView)view.findViewById(tv.solvinia.mol3.real.R.id.vertical_grid_group);
        mGroupGridView.setItemCountPerPage(GROUP_GRID_PAGE);

        long now = System.currentTimeMillis();
        long startTime = now - now % DateUtils.HOUR_IN_MILLIS;

        EpgTimeline.getInstance().setStartTime(startTime);
        EpgTimeline.getInstance().setFocusTime(now);

        mEpgGridView.setItemCountPerPage(7);
        mEpgGridView.requestFocus();
        EpgGridAdapter adapter = new EpgGridAdapter(requireContext());
        adapter.setOnEpgItemSelectedListener(mOnEpgSelectedListener);

        mPolicy = new LiveChannelListPolicy(
                mEpgGridView, adapter, mGroupGridView, null, false);

        // When a list loads, the group title and the empty view are updated; a locked group asks
        // for the parental PIN and reloads only after unlocking.
        mPolicy.setOnChannelListListener(new LiveChannelListPolicy.OnChannelListListener() {
            @Override
            public void onChannelListChanged(Group group, boolean isGroupLock,
                                             boolean emptyViewShowing) {
                mGroupName.setText(getString(R.string.channel_list_title_group, group.getName()));
                mChEmptyView.refresh(!isGroupLock && emptyViewShowing, group);
                if (isGroupLock) {
                    getLiveActivity().showPinDialog(getView(), new PinDialogFragment.OnPinDismissListener() {
                        @Override
                        public void onDismiss(boolean isPinUnlocked) {
                            if (isPinUnlocked) {
                                mPolicy.refreshChannelList();
                            }
                        }
                    }, null, PinDialogFragment.PinType.PARENTAL);
                }

                refreshFilterImageViewVisibility();
            }

            // Tracks the presenter of the newly selected row, and during a number search restarts
            // the delayed switch with the channel now highlighted.
            @Override
            public void onChannelSelected(Group group, Channel channel,
                                          RecyclerView.ViewHolder viewHolder) {
                mChannelNameTextView.setText(channel.getName());
                if (mChNumInputLayout.isShown()) {
                    getLiveActivity().cancelChangeChannel();

                    changeChannelDelayed(channel);
                }
                if (viewHolder != null) {
                    mCurEpgGridPresenter = (EpgGridPresenter)
                            ((CustomAdapter.CustomViewHolder)viewHolder).presenter;
                }
            }

            @Override
            public void onChannelClick(Group group, Channel channel) {}

            @Override
            public void onGroupClick(Group group) {
                hideGroupList();
            }
        });

        mPolicy.init();

        mCatchupVodLoading = (RelativeLayout)view.findViewById(tv.solvinia.mol3.real.R.id.epg_loading_progress);
        mCustomShutterLayout = (CustomShutterLayout)view.findViewById(tv.solvinia.mol3.real.R.id.shutter_layout);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
    }

    /**
     * Keeps the list's live marker and the video caption in step with the channel the activity is
     * starting.
     */
    @Override
    public void onMainChannelStartRequested(Channel channel, Group group,
                                            Channel targetLiveChannel) {
        Logger.info(TAG, "onMainChannelStartRequested - channel : "
                + channel + ", group item : " + group);
        mPolicy.setLiveItem(channel, group);
        mLiveChannelNameView.setText(channel.getName());
    }

    /**
     * Leaving the screen ends any number search so no delayed switch fires while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
        cancelNumberSearch(LiveMgr.get().getLiveChannel());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
    }

    @Override
    public void onShutterEnabled(boolean isEnabled) {
        mCustomShutterLayout.enableCustomShutter(isEnabled);
    }

    /**
     * Returning to an adult group that still holds channels pops the fragment before any managers
     * are registered. Otherwise the EPG and alarm listeners are added, the loading indicator shows
     * if an EPG update is already running, and the shutter starts. The list is refreshed and the
     * foreground channel played, then the detail panel, the minute tick and the alarm markers are
     * brought up to date.
     */
    @Override
    public void onStart(Group fgGroup, Channel fgChannel) {
        Logger.info(TAG, "onStart");
        mPolicy.registerListeners();

        Group group = mPolicy.getGroupOfChannelList();
        if (getLiveActivity().isCameBack() &&
                (group instanceof OttNormalGroup) && ((OttNormalGroup)group).isAdult()) {
            if (!mPolicy.getExtractedChannels().isEmpty()) {
                Logger.debug(TAG, "onStart - came back while adult info displayed - pop back stack");
                getParentFragmentManager().j1(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }

        MyTvOnlineApp.setCurrentScreen(AppScreen.LIVE_GRID);
        EpgMgr.getInstance().addEpgAllListener(mOnEpgAllListener);
        EpgMgr.getInstance().addShortEpgListener(mOnShortEpgListener);

        if (EpgMgr.getInstance().isUpdating()) {
            mCatchupEpgLoading.setVisibility(View.VISIBLE);
        }

        AlarmManager.getInstance().addAlarmListener(mAlarmListener);

        LiveTvView liveTvView = getLiveActivity().getLiveTvView();
        if (liveTvView != null) {
            mCustomShutterLayout.startCustomShutter(liveTvView,
                    getLiveActivity().isShutterShown(),
                    2,
                    AppSettings.displayConfig.getShutterMode());
        }

        mPolicy.refreshList(LiveMgr.get().getGroupList(LiveMgr.get().getLiveStreamType()), fgGroup, isFavItemUpdated());
        mPolicy.setLiveItem(fgChannel, fgGroup);

        initCloudTs();

        Logger.info(TAG, "onStart - change channel to last - " + fgChannel + ", " + fgGroup);
        changeChannel(fgChannel, fgGroup);
        mLiveChannelNameView.setText(fgChannel.getName());

        if (mSelectedView != null) {
            updateEpgDetailView(mSelectedView.getEpg());
            mDateClock.updateClock();
            mTimeClock.updateClock();
        }
        updateTimeline();
        mTimelineLayout.updateAlarmItems();
    }

    /**
     * Mirrors onStart. removeCallbacksAndMessages(null) stops the minute tick and drops dialog
     * actions still posted, so nothing runs against the stopped view.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG, "onStop");

        getLiveActivity().cancelChangeChannel();
        LiveTvView liveTvView = getLiveActivity().getLiveTvView();
        if (liveTvView != null) {
            mCustomShutterLayout.stopCustomShutter(liveTvView.getExoPlayerView());
        }

        if (mGroupLayout.isShown()) {
            hideGroupList();
        }
        mPolicy.unregisterListeners();
        mPolicy.cancel();

        EpgMgr.getInstance().removeEpgAllListener(mOnEpgAllListener);
        EpgMgr.getInstance().removeShortEpgListener(mOnShortEpgListener);
        EpgMgr.getInstance().release();

        AlarmManager.getInstance().removeAlarmListener(mAlarmListener);

        mDescReader.cancel();

        uiHandler.removeCallbacksAndMessages(null);

        initCloudTs();
    }

    /**
     * Only rows attached to the grid are redrawn; holders without a layout position yield null and
     * are skipped.
     */
    public void updateEpgView() {
        for (int i = 0; i < mEpgGridView.getChildCount(); i++) {
            final int pos = mEpgGridView.getChildAdapterPosition(mEpgGridView.getChildAt(i));
            CustomAdapter.CustomViewHolder holder = (CustomAdapter.CustomViewHolder)
                    mEpgGridView.findViewHolderForLayoutPosition(pos);
            if (holder != null) {
                EpgGridPresenter presenter = (EpgGridPresenter)holder.presenter;
                presenter.updateEpgView(true);
            }
        }
    }

    @Override
    public AfrIcon getAfrIcon() {
        return null;
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive, and runs
     * on the main looper so handlers can touch views.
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
                // removeMessages first drops any duplicate tick still queued, keeping the cycle at
                // one refresh per interval.
                case MSG_UPDATE_TIMELINE:
                    removeMessages(MSG_UPDATE_TIMELINE);
                    weakFragment.get().updateTimeline();
                    weakFragment.get().updateEpgProgress();
                    sendEmptyMessageDelayed(MSG_UPDATE_TIMELINE, INTERVAL_TIME_LINE_UPDATE);
                    break;
                case MSG_CATCHUP_REQUEST_STARTED:
                    Logger.info(TAG, "MSG_CATCHUP_REQUEST_STARTED");
                    weakFragment.get().mCatchupEpgLoading.setVisibility(View.VISIBLE);
                    break;
                case MSG_CATCHUP_REQUEST_ENDED:
                    Logger.info(TAG, "MSG_CATCHUP_REQUEST_ENDED");
                    weakFragment.get().mCatchupEpgLoading.setVisibility(View.GONE);
                    break;
                // The server id arrives boxed as an Integer from onUpdated and is unboxed by the
                // cast.
                case MSG_ALL_EPG_UPDATED:
                    weakFragment.get().handleAllEpgUpdated((int)msg.obj);
                    break;
                case MSG_SHORT_EPG_UPDATED:
                    weakFragment.get().handleShortEpgUpdated((Channel.Uid)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pairs a channel uid with a date string.
     */
    private static class CatchupEpgData {
        Channel.Uid uid;
        String date;

        CatchupEpgData(Channel.Uid uid, String date) {
            this.uid = uid;
            this.date = date;
        }
    }
}
