/*
 * Drives the TV live-playback screen on top of LiveFragment: it maps remote keys and action
 * buttons to timeshift playback, recording, cloud timeshift, picture-in-picture, the EPG grid and
 * sports mode. Listeners for recording, AFR, EPG-all and PiP events are registered in onStart and
 * removed in onStop, and their callbacks mostly post work to mUiHandler so views change on that
 * handler's thread. Stream details for the info bar are built on a private HandlerThread and
 * handed back to mUiHandler, repeating while the info layout stays shown. PiP channel changes from
 * the PiP channel list are delayed through a single replaceable runnable, so only the last
 * selection is applied.
 */
package tv.solvinia.mol3.live.view;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Pair;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.afr.AfrActivity;
import tv.solvinia.mol3.afr.AfrIcon;
import tv.solvinia.mol3.afr.AfrManager;
import tv.solvinia.mol3.afr.AfrState;
import tv.solvinia.mol3.afr.IAfrFragment;
import tv.solvinia.mol3.cloudts.CloudTsMgr;
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.common.dialog.PinDialogFragment;
import tv.solvinia.mol3.common.dialog.TrackRestrictedDialog;
import tv.solvinia.mol3.common.dialog.TwoButtonDialog;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.model.Ratio;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolStorageUtils;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.live.SportsModeHandler;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.AllEpgMgr;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter;
import tv.solvinia.mol3.live.manager.ChannelBrowser;
import tv.solvinia.mol3.live.manager.InvalidUrlException;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.manager.OnPipListener;
import tv.solvinia.mol3.live.pip.PipManager;
import tv.solvinia.mol3.live.pip.PipView;
import tv.solvinia.mol3.live.player.RecStopReason;
import tv.solvinia.mol3.live.player.pvr.OnRecordListener;
import tv.solvinia.mol3.live.player.pvr.RecordData;
import tv.solvinia.mol3.real.R;

public class LiveFragmentTv extends LiveFragment implements IAfrFragment, ILiveTv {
    public static final String TAG = "LiveFragmentTv";

    // minimum info bar timeout when the video format changes
    private static final int OSD_TIMEOUT_SEC_AFR = 5;

    /**
     * Package-visible message codes for mUiHandler; handleMessage in this class consumes them and
     * passes any other code to the parent.
     */
    static final int MSG_SERVER_EPG_UPDATED = 0x10;
    static final int MSG_EPG_ALL_STATE_CHANGED = 0x30;

    /**
     * Work-thread message that builds the stream-info text; it reschedules itself every 5 s while
     * the info layout is shown.
     */
    private static final int MSG_UPDATE_STREAM_INFO = 0x1000;

    /**
     * Created and started in onCreate and quit in onDestroy; its looper backs mWorkHandler.
     */
    private HandlerThread mHandlerThread;

    private SportsModeHandler mSportsModeHandler;

    private Toast mPipToast;
    private PipView mPipView;

    private ImageView mRecordIcon;
    private LiveStreamInfoIcon mStreamIconTvQuality;

    private WorkHandler mWorkHandler;
    /**
     * Single instance created in the constructor and reused for every long press of the play key,
     * so its count and pending callback carry over until reset() restores them.
     */
    private DelayedCouldTimeshiftRunnable mDelayedCouldTimeshiftRunnable;

    /**
     * Countdown that shows a toast each second and then starts cloud timeshift on the live
     * channel. With COUNT 3 the toasts read 3, 2 and 1 at 0 s, 1 s and 2 s; the fourth run at
     * about 3 s sees zero, restores the count and calls runCloudTs4Play.
     */
    private class DelayedCouldTimeshiftRunnable implements Runnable {
        private Toast mDelayedCloudTimeshiftToast;

        private static final int COUNT = 3;
        private int timeoutCount = COUNT;

        @Override
        public void run() {
            if (timeoutCount > 0) {
                // The post-decrement shows the current value before lowering it, so the first
                // toast shows 3 and leaves 2.
                showToast(getString(tv.solvinia.mol3.live.R.string.start_cloud_timeshift, timeoutCount--));
                mUiHandler.postDelayed(this, 1000);
            } else {
                // Restored before starting playback so the next long press counts down from 3
                // again.
                timeoutCount = COUNT;

                runCloudTs4Play(LiveMgr.get().getLiveChannel());
            }
        }

        /**
         * Entry point from the long-press handler; when the live channel does not support cloud
         * timeshift no countdown runs and a not-supported toast is shown instead.
         */
        private void start() {
            if (CloudTsMgr.isSupport(LiveMgr.get().getLiveChannel())) {
                run();
            } else {
                initCloudTs();

                showToast(getString(tv.solvinia.mol3.live.R.string.not_supported));
            }
        }

        /**
         * Stops a running countdown: cancels the visible toast, restores the count and removes the
         * pending callback. Called on pause and when the play key is released after a long press.
         */
        private void reset() {
            if (mDelayedCloudTimeshiftToast != null) {
                mDelayedCloudTimeshiftToast.cancel();
            }

            timeoutCount = COUNT;
            mUiHandler.removeCallbacks(this);
        }

        /**
         * Cancels the previous countdown toast first so the numbers replace one another instead of
         * queueing.
         */
        private void showToast(String msg) {
            if (mDelayedCloudTimeshiftToast != null) {
                mDelayedCloudTimeshiftToast.cancel();
            }

            mDelayedCloudTimeshiftToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
            mDelayedCloudTimeshiftToast.show();
        }
    }

    /**
     * Keeps the record button and blinking record icon in step with the recorder while the
     * fragment is started.
     */
    private OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onTimeUpdated(int elapsedDurationSecs, RecordData recData) {
            // Elapsed time is shown only when the record belongs to the channel now playing;
            // records of another channel are ignored.
            if ((recData != null) && (recData.getChannel().equals(LiveMgr.get().getLiveChannel()))) {
                mButtonContainer.updateRecord(true, elapsedDurationSecs);
            }
        }

        @Override
        public void onStarted(RecordData recData) {
            // Only records whose mode is 2 toggle the record indicator; other modes leave the
            // button and icon unchanged.
            if (2 == recData.getMode()) {
                enableRecord(true);
            }
        }

        @Override
        public void onStopped(RecordData recData, String recordingPath, RecStopReason stopReason,
                int elapsedDurationSec, int realDurationSec, int recordPauseDurationSec,
                ArrayList<Pair<Integer, Integer>> pausedTimeList,
                ArrayList<Pair<Integer, Integer>> errorList,
                ArrayList<Pair<String, String>> stateList) {
            if (2 == recData.getMode()) {
                enableRecord(false);
            }
        }
    };

    /**
     * Reacts to AFR format changes by showing the info bar, so the new video format is visible for
     * at least OSD_TIMEOUT_SEC_AFR seconds.
     */
    private AfrManager.OnAfrListener mOnAfrListener = new AfrManager.OnAfrListener() {
        @Override
        public void onAfrStateChanged(AfrState state) {
            if (state.isFormatChanged()) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the info layout is already shown, it is refreshed only if
                        // mUiHandler has a pending message with what 1; otherwise the visible
                        // layout is left alone and nothing is done.
                        if (mInfoLayout.isShown()) {
                            if (mUiHandler.hasMessages(1)) {
                               // refresh
                            } else {
                                return;
                            }
                        }

                        // A timeout of zero or less is passed through unchanged; only positive
                        // values below the minimum are raised. Example: a setting of 3 becomes 5,
                        // 8 stays 8, 0 stays 0.
                        int timeoutSec = PrefMgr.Settings.getOsdTimeoutSec();

                        if (timeoutSec > 0 && timeoutSec < OSD_TIMEOUT_SEC_AFR) {
                            timeoutSec = OSD_TIMEOUT_SEC_AFR;
                        }

                        showInfoLayoutSimple(
                                LiveMgr.get().getLiveGroup(),
                                LiveMgr.get().getLiveChannel(),
                                timeoutSec);
                    }
                });
            }
        }
    };

    /**
     * Forwards EPG-all progress as messages so handleMessage runs on mUiHandler's thread; the
     * Boolean or Integer is boxed into msg.obj and unboxed there.
     */
    private AllEpgMgr.OnEpgAllListener mOnEpgAllListener = new AllEpgMgr.OnEpgAllListener() {
        @Override
        public void onStarted(int serverId) {
            mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_EPG_ALL_STATE_CHANGED, true));
        }

        @Override
        public void onUpdated(int serverId, boolean isSuccess) {
            mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_SERVER_EPG_UPDATED, serverId));
        }

        @Override
        public void onEnded() {
            mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_EPG_ALL_STATE_CHANGED, false));
        }
    };

    /**
     * PiP callbacks from LiveMgr, registered only between onStart and onStop.
     */
    private OnPipListener mPipListener = new OnPipListener() {
        @Override
        public void onNotifyUrl(Channel channel, String url) {}

        @Override
        public void onNotifyUrlInvalid(Channel channel) {
            mPipView.showErrorView(new InvalidUrlException());
        }

        @Override
        public void onPipStopped() {
            Clog.r(TAG, "onPipChannelStopped");

            // A delayed PiP channel change still pending would restart PiP content after it
            // stopped, so it is cancelled first.
            mUiHandler.removeCallbacks(mChangePipChannelRunnable);

            mPipView.hide();
            // The PiP channel list is closed only when it is the list in use; a normal channel
            // list stays open.
            if (mChannelListLayout.isPipChannelList()) {
                hideChannelList();
            }

            mButtonContainer.setPipButtonEnable(false);
        }
    };

    /**
     * Holds the last delayed PiP change so it can be cancelled; each new delayed change replaces
     * it.
     */
    private ChangePipChannelRunnable mChangePipChannelRunnable;
    /**
     * Non-null while a codec-restriction dialog is showing, which keeps a second one from opening;
     * cleared in its dismiss listener.
     */
    private TrackRestrictedDialog mRestrictedDialog;

    public LiveFragmentTv() {
        super();

        mDelayedCouldTimeshiftRunnable = new DelayedCouldTimeshiftRunnable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The work thread must be started before its looper is read for mWorkHandler.
        mHandlerThread = new HandlerThread("LiveFragmentTv_HandlerThread");
        mHandlerThread.start();

        mWorkHandler = new WorkHandler(mHandlerThread.getLooper());

        // Sports mode callbacks run on the main looper.
        mSportsModeHandler = new SportsModeHandler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mRecordIcon = rootView.findViewById(R.id.live_record_icon);

        mStreamIconTvQuality = rootView.findViewById(R.id.live_info_stream_info_icon_tv_quality);
        // Default quality icon until updateStreamIcons picks one from the stream size.
        mStreamIconTvQuality.setImage(R.drawable.new_ic_hd);

        DetailLayout detailLayout = mInfoContainer.findViewById(R.id.live_info_detail_layout);
        // When the detail layout closes, the refresh spinner is hidden and the pending stream-info
        // update is dropped, which ends the 5 s refresh loop.
        detailLayout.setOnVisibilityChangedListener(new DetailLayout.OnVisibilityChangedListener() {
            @Override
            public void onDetailLayoutGone() {
                mInfoContainer.hideRefreshProgress();

                mWorkHandler.removeMessages(MSG_UPDATE_STREAM_INFO);
            }
        });

        mPipView = getActivity().findViewById(R.id.live_pip_view);

        mButtonContainer.showNavigationEpgButton(true);

        mSportsModeHandler.setSportsModeListener(new SportsModeHandler.SportsModeListener() {
            @Override
            public void onSportsModeAvailable() {
                // Posted through mUiHandler so the button is enabled on that handler's thread,
                // whatever thread the sports mode handler calls from.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Clog.r(TAG, "onSportsModeAvailable");
                        mButtonContainer.setSportsModeButtonEnable(true);
                    }
                });
            }

            @Override
            public int getStrength() {
                return getLiveActivity().getStrength();
            }
        });

        return rootView;
    }

    /**
     * Registers every listener that onStop removes, then sets up sports mode for the current
     * channel.
     */
    @Override
    public void onStart(Group liveGroup, Channel liveChannel) {
        super.onStart(liveGroup, liveChannel);

        Clog.r(TAG, "onStart");

        AfrActivity activity = (AfrActivity) requireActivity();

        // The AFR stream icon is only made visible here; it is not hidden when AFR settings are
        // disabled.
        if (activity.isAfrSettingsEnabled()) {
            mStreamInfoIconAfr.setVisibility(View.VISIBLE);
        }

        activity.registerAfrListener(mOnAfrListener);

        LiveMgr.getRecController().registerListener(mOnRecordListener);

        LiveMgr.get().registerPipListener(mPipListener);

        EpgMgrGetter.getAll().registerListener(mOnEpgAllListener);

        mChannelListLayout.registerListeners();

        initSportsMode();
    }

    /**
     * Shows the sports mode button only for a non-tuner channel while timeshift playback is not
     * running, enabled according to the handler's current availability. The availability check
     * starts only for a non-dummy, non-tuner channel, and a later onSportsModeAvailable enables
     * the button.
     */
    private void initSportsMode() {
        Channel liveChannel = LiveMgr.get().getLiveChannel();

        if (liveChannel != null) {
            if (!liveChannel.isTuner() && !LiveMgr.getPbController().isPlaybackRunning()) {
                mButtonContainer.showSportsModeButton(true);
                mButtonContainer.setSportsModeButtonEnable(mSportsModeHandler.isRunSportsModeAvailable());
            } else {
                mButtonContainer.showSportsModeButton(false);
            }
        } else {
            mButtonContainer.showSportsModeButton(false);
        }

        if (liveChannel != null && !LiveMgr.isDummyChannel(liveChannel) && !liveChannel.isTuner()) {
            mSportsModeHandler.startCheck(liveChannel);
        }
    }

    /**
     * Brings the record indicator, PiP button and EPG-all icon into line with the current state
     * each time the fragment becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        Clog.d(TAG, "onResume");

        enableRecord(getLiveActivity().isRecording());

        refreshPipButton();

        refreshAllEpgIcon(EpgMgrGetter.getAll().isEpgAllUpdating());
    }

    @Override
    public void onPause() {
        super.onPause();

        Clog.d(TAG, "onPause");

        // Removing all work messages ends the stream-info refresh loop while paused.
        mWorkHandler.removeCallbacksAndMessages(null);

        mInfoContainer.hideRefreshProgress();

        // Any cloud timeshift countdown in progress is cancelled so it cannot start playback after
        // the screen leaves.
        mDelayedCouldTimeshiftRunnable.reset();
    }

    @Override
    public void onStop() {
        super.onStop();

        Clog.d(TAG, "onStop");

        // PiP is stopped before its listener is removed, so the onPipStopped callback can still
        // hide the PiP view.
        stopPip();

        LiveMgr.get().unregisterPipListener(mPipListener);

        LiveMgr.getRecController().unregisterListener(mOnRecordListener);

        // Chooses between stopRunning and stop for sports mode depending on whether LiveActivity
        // is the top activity.
        ComponentName activityName = MolUtils.getTopActivity(getContext());
        if (activityName != null && LiveActivity.class.getName().equals(activityName.getClassName())) {
            mSportsModeHandler.stopRunning();
        } else {
            mSportsModeHandler.stop();
        }

        AfrActivity activity = (AfrActivity) requireActivity();

        activity.unregisterAfrListener(mOnAfrListener);

        EpgMgrGetter.getAll().unregisterListener(mOnEpgAllListener);

        mChannelListLayout.unregisterListeners();
    }

    /**
     * Stops PiP only when it is active, so calling it without PiP is a no-op.
     */
    public void stopPip() {
        if (LiveMgr.get().isPipMode()) {
            Clog.d(TAG, "stopPip");

            LiveMgr.get().stopPip();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending work is dropped before quitting the thread; quitSafely then lets messages
        // already due finish.
        mWorkHandler.removeCallbacksAndMessages(null);

        mHandlerThread.quitSafely();

        // Stops sports mode and detaches the listener so no callback reaches the destroyed views.
        mSportsModeHandler.stop();
        mSportsModeHandler.setSportsModeListener(null);
    }

    @Override
    void handleKeyDownRightInInfoBar() {
        showEpgSingleDialog(LiveMgr.get().getLiveChannel());
    }

    @Override
    public StreamType getStreamType() {
        return StreamType.TV;
    }

    /**
     * Handles this class's two EPG message codes and passes every other code to LiveFragment.
     */
    @Override
    void handleMessage(Message msg) {
        int what = msg.what;

        if (what == MSG_SERVER_EPG_UPDATED) {
            int serverId = (int) msg.obj;

            // The channel list is redrawn only when it shows channels of the updated server or the
            // favourites group, which can hold channels of any server.
            if (mChannelListLayout.getGroupOfChannels().getServerId() == serverId
                    || mChannelListLayout.getGroupOfChannels().isFav()) {
                mChannelListLayout.notifyChannelAdapter();
            }
        } else if (what == MSG_EPG_ALL_STATE_CHANGED) {
            refreshAllEpgIcon((boolean) msg.obj);
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    void handleActionButtonClick(int id) {
        switch (id) {
            case R.id.live_action_button_epg:
                Clog.r(TAG, "live_button_epg");

                gotoGrid();

                break;
            case R.id.live_action_button_cloud_time_shift:
                if (LiveMgr.get().getLiveChannel() != null) {
                    // The channel is set on the cloud timeshift manager before starting, because
                    // startCloudTimeshift plays the channel set here.
                    getCloudTsMgr().setChannel4Play(LiveMgr.get().getLiveChannel());

                    getCloudTsMgr().startCloudTimeshift();
                } else {
                    Clog.e(TAG, "channel is null for cloudts play");
                }
                break;
            case R.id.live_action_button_record:
                if (LiveMgr.get().isDummyChannel()) {
                    Clog.r(TAG, "live_action_button_record - dummy channel");
                } else {
                    handleRecordEvent();
                }
                break;
            case R.id.live_action_button_pip:
                if (LiveMgr.get().isPipMode()) {
                    stopPip();
                } else {
                    startPip();
                }
                break;
            case R.id.live_action_button_sports_mode:
                Clog.d(TAG, "live_action_button_sports_mode");
                // The button is disabled only when runSportsMode reports that it started.
                if (mSportsModeHandler.runSportsMode(LiveMgr.get().getLiveChannel())) {
                    mButtonContainer.setSportsModeButtonEnable(false);
                }
                break;
            default:
                super.handleActionButtonClick(id);
                break;
        }
    }
    
    @Override
    void hideChannelList() {
        // The PiP help view is hidden along with the channel list while PiP is active.
        if (LiveMgr.get().isPipMode()) {
            mPipView.hideHelpView();
        }

        super.hideChannelList();
    }

    /**
     * Clicks in the PiP channel list change the PiP channel; clicks in the normal list change the
     * main channel.
     */
    @Override
    void handleChannelClick(Group group, Channel channel) {
        // cancel runnable
        mUiHandler.removeCallbacks(mChangePipChannelRunnable);

        if (mChannelListLayout.isPipChannelList()) {
            onPipChannelClick(group, channel);
        } else {
            super.handleChannelClick(group, channel);
        }
    }

    /**
     * Media keys for timeshift are consumed even when timeshift is not ready, so they never reach
     * LiveFragment; other keys fall through to it.
     */
    @Override
    public boolean onKeyDown(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // A long OK press opens PiP or the PiP channel list; a short press is left to
                // LiveFragment.
                if (event.isLongPress()) {
                    handleOkLongKey();

                    return true;
                }

                break;
            case KeyEvent.KEYCODE_F5:
                // toggle
                Ratio ratio = Ratio.get();

                List<Ratio> ratioList = Arrays.stream(Ratio.values()).collect(Collectors.toList());

                int idx = ratioList.indexOf(ratio);
                ++idx;
                idx %= 5;
                ratio = ratioList.get(idx);

                getLiveActivity().setRatio(ratio);

                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if (checkTimeShiftReady()) {
                    // Fast forward and skip-to-live only act when timeshift playback is already
                    // running; previous and rewind start it from the live stream as well.
                    if (LiveMgr.getPbController().isPlaybackRunning()) {
                        LiveMgr.getPbController().ff();

                        getLiveActivity().gotoPlayback(false);
                    }
                }

                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                if (checkTimeShiftReady()) {
                    if (LiveMgr.getPbController().isPlaybackRunning()) {
                        LiveMgr.getPbController().setPlaybackPositionToLive();

                        getLiveActivity().gotoPlayback(false);
                    }
                }

                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (checkTimeShiftReady()) {
                    // Moves playback to position 0 before opening the playback screen.
                    LiveMgr.getPbController().setPlaybackPosition(0, -1);

                    getLiveActivity().gotoPlayback(false);
                }

                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (checkTimeShiftReady()) {
                    LiveMgr.getPbController().fr();

                    getLiveActivity().gotoPlayback(false);
                }

                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                LiveActivity liveActivity = getLiveActivity();

                // Stop returns timeshift playback to live; when no playback runs but a recording
                // is active, it asks whether to stop recording instead.
                if (checkTimeShiftReady() && LiveMgr.getPbController().isPlaybackRunning()) {
                    LiveMgr.getPbController().setPlaybackPositionToLive();
                } else if (LiveMgr.getRecController().isRecording()) {
                    liveActivity.showRecordingStopDialog();
                }

                return true;
            default:
                break;
        }

        return super.onKeyDown(event);
    }

    @Override
    public boolean onKeyUp(KeyEvent event, boolean isLongPress) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ESCAPE:
                // While recording, with a live channel and neither the channel list nor the info
                // layout shown, Escape is consumed; a short press asks to stop recording and a
                // long press is only logged.
                if (getLiveActivity().isRecording()
                        && (LiveMgr.get().getLiveChannel() != null)
                        && !mChannelListLayout.isShown() && !mInfoLayout.isShown()) {
                    // don't ignore not long key press
                    if (!isLongPress) {
                        getLiveActivity().showRecordingStopDialog();
                    } else {
                        Clog.r(TAG, "ignore " + KeyEvent.keyCodeToString(event.getKeyCode())
                                + " / " + KeyEvent.actionToString(event.getAction()));
                    }

                    return true;
                }

                return super.onKeyUp(event, isLongPress);
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // A key-up that reports a long press ends the countdown started by onKeyDownLong,
                // restoring its count.
                if (isLongPress) {
                    mDelayedCouldTimeshiftRunnable.reset();
                } else {
                    // With the channel list open, play starts cloud timeshift for the selected
                    // channel and closes the list only on success; with the list closed and
                    // unfocused, it starts local timeshift playback.
                    if (mChannelListLayout.isShown()) {
                        if (keycodePlayCloudTs()) {
                            hideChannelList();
                        }
                    } else if (!mChannelListLayout.hasChannelListFocus()) {
                        if (checkTimeShiftReady()) {
                            // Sets playback status 1 before moving to the playback screen.
                            LiveMgr.getPbController().setPlaybackStatus(1);

                            getLiveActivity().gotoPlayback(false);

                            hideChannelList();
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_RECORD:
                // Only a short press handles recording; a long press is consumed without action.
                if (!isLongPress) {
                    if (LiveMgr.get().isDummyChannel()) {
                        Clog.r(TAG, "KEYCODE_RECORD - dummy channel");
                    } else {
                        handleRecordEvent();
                    }
                }

                return true;
            case KeyEvent.KEYCODE_GUIDE:
            case KeyEvent.KEYCODE_12:
            // All three key codes open the EPG grid.
            case 297:
                gotoGrid();

                return true;
            default:
                return super.onKeyUp(event, isLongPress);
        }

        return super.onKeyUp(event, isLongPress);
    }

    @Override
    public boolean onKeyDownLong(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                handleOkLongKey();

                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // Starts the cloud timeshift countdown, which reset() cancels when the key is
                // released.
                if (event.isLongPress()) {
                    mDelayedCouldTimeshiftRunnable.start();
                }

                return true;
            case KeyEvent.KEYCODE_PROG_RED:
                // swap main and pip channel
                if (!event.isFunctionPressed() && LiveMgr.get().isPipMode()) {
                    if (getLiveActivity().isRecording()) {
                        getLiveActivity().showRecordWarningDialog();
                    } else {
                        swapPip();
                    }
                }

                return true;
            default:
                return super.onKeyDownLong(event);
        }
    }

    /**
     * The first left or right press with nothing shown opens the info bar with timeout 0; a press
     * while it is shown enters timeshift playback if ready.
     */
    @Override
    void handleKeyDownLeftRightInNoViewShown() {
        if (!mInfoLayout.isShown()) {
            showInfoLayoutSimple(
                    LiveMgr.get().getLiveGroup(),
                    LiveMgr.get().getLiveChannel(),
                    0);

            return;
        }

        if (checkTimeShiftReady()) {
            getLiveActivity().gotoPlayback(true);
        }
    }

    @Override
    void handleScreenOn() { }

    @Override
    void showInfoDetailView(Channel channel) {
        // The first stream-info update runs 200 ms after the detail view opens; WorkHandler then
        // repeats it every 5 s while the info layout is shown.
        Message message = mWorkHandler.obtainMessage(MSG_UPDATE_STREAM_INFO, 0);
        mWorkHandler.sendMessageDelayed(message, 200);

        super.showInfoDetailView(channel);
    }

    @Override
    void showInfoLayoutSimple(Group group, Channel channel, int timeoutSec, boolean immediately) {
        Channel recChannel = LiveMgr.getRecController().getRecChannel();

        // When a recording runs on another channel, the record button is labelled with that
        // channel's name so it is clear which channel is being recorded.
        if (recChannel != null && !recChannel.equals(channel)) {
            Clog.r(TAG, "showInfoLayoutSimple - in recording - " + recChannel);

            mButtonContainer.setRecordButtonDescription(recChannel.getName());
        }

        super.showInfoLayoutSimple(group, channel, timeoutSec, immediately);
    }

    @Override
    void setLiveLayoutVisibility(int visibility) {
        super.setLiveLayoutVisibility(visibility);

        // The PiP help view follows the live layout's visibility while PiP is active.
        if (LiveMgr.get().isPipMode()) {
            if (visibility == View.VISIBLE) {
                mPipView.showHelpView(LiveMgr.get().getPipChannel(), LiveMgr.get().getPipGroup(), false);
            } else {
                mPipView.hideHelpView();
            }
        }
    }

    @Override
    public void hideInfoLayout(boolean withAnimation) {
        // Stops the stream-info refresh loop along with the info layout.
        mWorkHandler.removeMessages(MSG_UPDATE_STREAM_INFO);

        super.hideInfoLayout(withAnimation);
    }

    @Override
    void updateStreamIcons() {
        super.updateStreamIcons();

        // The quality icon is hidden for a dummy channel or when getResolutionIcon returns -1 for
        // an unknown size.
        if (!LiveMgr.get().isDummyChannel()) {
            int resId = getResolutionIcon();

            if (resId > 0) {
                mStreamIconTvQuality.setImage(resId);
                mStreamIconTvQuality.show();
            } else {
                mStreamIconTvQuality.hide();
            }
        } else {
            mStreamIconTvQuality.hide();
        }
    }

    @Override
    void hideStreamIconsInternal() {
        super.hideStreamIconsInternal();

        mStreamIconTvQuality.hide();
    }

    @Override
    void changeChannelDelayed(Channel channel, Group group, int delayTimeMs) {
        // In the PiP list, each new delayed change cancels the one before, so quick browsing
        // applies only the last channel. Example: moving through A, B, C faster than delayTimeMs
        // changes PiP only to C.
        if (mChannelListLayout.isPipChannelList()) {
            mUiHandler.removeCallbacks(mChangePipChannelRunnable);

            mChangePipChannelRunnable = new ChangePipChannelRunnable(channel, group);
            mUiHandler.postDelayed(mChangePipChannelRunnable, delayTimeMs);
        } else {
            super.changeChannelDelayed(channel, group, delayTimeMs);
        }
    }

    private void refreshPipButton() {
        Clog.d(TAG, "refreshPipButton");

        // The PiP button is hidden on devices without PiP support; otherwise its enabled state
        // reflects whether PiP is active.
        if (PipManager.isPipSupported(requireContext())) {
            mButtonContainer.setPipButtonEnable(LiveMgr.get().isPipMode());
            mButtonContainer.showPipButton(true);
        } else {
            mButtonContainer.showPipButton(false);
        }
    }

    /**
     * Maps the stream size to a quality icon by the first range both width and height fit, checked
     * from smallest up. Example: 1280x720 gives HD; 1280x1080 fails the HD height and gives FHD;
     * 720x576 gives SD. A zero or negative side, or a size above 8192x4320, returns -1.
     */
    private int getResolutionIcon() {
        int ret = -1;
        int[] size = getLiveActivity().getStreamSize();
        int width = size[0];
        int height = size[1];

        if (width > 0 && height > 0) {
            if (width <= 720 && height <= 480) {
                ret = R.drawable.new_ic_sd;
            } else if (width <= 768 && height <= 576) {
                ret = R.drawable.new_ic_sd;
            } else if (width <= 960 && height <= 544) {
                ret = R.drawable.new_ic_sd;
            } else if (width <= 1280 && height <= 720) {
                ret = R.drawable.new_ic_hd;
            } else if (width <= 1920 && height <= 1080) {
                ret = R.drawable.new_ic_fhd;
            } else if (width <= 4096 && height <= 2160) { // 4K Resolution
                ret = R.drawable.new_ic_4k;
            } else if (width <= 8192 && height <= 4320) { // 8K Resolution
                ret = R.drawable.new_ic_4k;
            }
        }

        return ret;
    }

    void refreshAllEpgIcon(boolean start) {
        mButtonContainer.refreshAllEpgIcon(start);
    }

    private void showChannelListPip(Group group, Channel channel) {
        Clog.r(TAG, "showChannelListPip");

        // The info layout is closed without animation before the PiP channel list and help view
        // appear.
        hideInfoLayout(false);

        mPipView.showHelpView(channel, group, true);

        mChannelListLayout.showChannelListPip(channel, group);
    }

    /**
     * Returns whether timeshift playback may start. With local timeshift enabled, missing storage
     * shows a warning and returns false; otherwise either a timeshift recording or a real
     * recording of the live channel is enough. With it disabled, only a real recording of the live
     * channel counts.
     */
    private boolean checkTimeShiftReady() {
        boolean storageReady = true;
        // True only when a real recording runs and its channel is the live channel.
        boolean isLiveRec = LiveMgr.getRecController().isRealRecording()
                && LiveMgr.get().getLiveChannel().equals(LiveMgr.getRecController().getRecChannel())
                ? true : false;

        if (PrefMgr.Settings.isDvrLocalTimeshiftEnabled()) {
            if (!MolStorageUtils.existStorage()) {
                String msg = getString(tv.solvinia.mol3.live.R.string.warning) + ": "
                        + getString(tv.solvinia.mol3.live.R.string.storage_disconnected);

                MolUtils.showToast(getContext(), msg, Toast.LENGTH_LONG);

                return false;
            }

            boolean isTsRec = LiveMgr.getPbController().isTimeShiftRecording();

            Clog.r(TAG, "checkTimeShiftReady - isLiveRealRec:" + isLiveRec
                    + ", isTsRec:" + isTsRec);

            storageReady = isTsRec || isLiveRec;
        } else {
            Clog.r(TAG, "checkTimeShiftReady - isLiveRealRec:" + isLiveRec);

            storageReady = isLiveRec;
        }

        return storageReady;
    }

    private void swapPip() {
        // A pending main channel change is cancelled so it cannot override the swap.
        getLiveActivity().cancelChangeChannel();

        LiveMgr.get().swapPip();

        // After the swap the former main channel is in PiP; if it needs a PIN, the shutter covers
        // the PiP view.
        if (LiveMgr.get().needPinCheckPip(LiveMgr.get().getPipChannel())) {
            mPipView.enableShutter(true);
        }

        mPipView.hideErrorView();

        Clog.r(TAG, "swapPip" + " - call swap pip"
                + " - live service info : " + LiveMgr.get().getLiveChannel() + ", name: "
                + LiveMgr.get().getLiveChannel().getName() + ", live group item : "
                + LiveMgr.get().getLiveGroup() + ", pip service info : "
                + LiveMgr.get().getPipChannel() + ", name: "
                + LiveMgr.get().getPipChannel().getName() + ", pip group item : "
                + LiveMgr.get().getPipGroup());

        if (mChannelListLayout.isShown()) {
            hideChannelList();
        }

        // The info bar shows the new main channel with timeout 0 and the PiP label shows the new
        // PiP channel.
        showInfoLayoutSimple(LiveMgr.get().getLiveGroup(), LiveMgr.get().getLiveChannel(),
                0);

        updatePipChannelInfo(LiveMgr.get().getPipChannel(), LiveMgr.get().getPipGroup());
    }

    /**
     * Cancels the previous PiP toast so messages replace each other instead of queueing.
     */
    private void showPipToast(int res) {
        if (mPipToast != null) {
            mPipToast.cancel();
        }

        mPipToast = Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT);

        mPipToast.show();
    }

    private void onPipChannelClick(Group group, Channel channel) {
        Clog.r(TAG, "onPipChannelClick");

        // The live channel cannot also play in PiP, so it gets a not-supported toast. Picking the
        // current PiP channel only closes the list and updates the group if it differs.
        if (!LiveMgr.get().isLive(channel)) {
            if (LiveMgr.get().isCurrentPipChannel(channel)) {
                hideChannelList();

                if (!LiveMgr.get().getPipGroup().equals(group)) {
                    LiveMgr.get().setPipGroup(group);
                }
            } else {
                mChNumInputLayout.setVisibility(View.GONE);

                changeChannelPip(channel, group);

                updatePipChannelInfo(channel, group);

                // Restores the channel list after the change.
                mChannelListLayout.restoreExtractedChannels();
            }
        } else {
            showPipToast(tv.solvinia.mol3.live.R.string.not_supported);
        }
    }

    /**
     * Stops PiP playback and covers it with the shutter before switching, so the old picture and
     * any error do not remain. If the new channel needs a PIN, a dialog follows; its result is
     * stored and the change is requested again so playback reflects the answer. A null channel
     * does nothing.
     */
    private void changeChannelPip(Channel channel, Group item) {
        if (channel != null) {
            Clog.r(TAG, "changeChannelPip" + " - channel: " + channel.getName());

            LiveMgr.get().stopPipPlayback();

            mPipView.enableShutter(true);
            mPipView.hideErrorView();

            if (mChannelListLayout.isPipChannelList()) {
                mChannelListLayout.onLiveChannelChanged(channel, item);
            }

            LiveMgr.get().changeChannelPip(channel, item);

            if (LiveMgr.get().needPinCheckPip(channel)) {
                getLiveActivity().showPinDialog(getView(), new PinDialogFragment.OnPinDismissListener() {
                    @Override
                    public void onDismiss(boolean correct) {
                        LiveMgr.get().setLockPinResultPip(channel, correct);

                        LiveMgr.get().changeChannelPip(channel, item);
                    }
                }, null, PinDialogFragment.PinType.PARENTAL);
            }
        }
    }

    @Override
    void gotoClassicList() {
        // PiP is stopped before leaving for the classic list or the EPG grid.
        stopPip();

        super.gotoClassicList();
    }

    private void gotoGrid() {
        stopPip();

        getLiveActivity().gotoGrid();
    }

    /**
     * Does nothing without PiP support or while the channel list is shown. Otherwise it starts
     * PiP, or when PiP is active opens the PiP channel list on the current PiP channel.
     */
    private void handleOkLongKey() {
        if (PipManager.isPipSupported(requireContext())
                && !mChannelListLayout.isShown()) {
            hideInfoLayout(false);

            if (!LiveMgr.get().isPipMode()) {
                startPip();
            } else {
                Group group = LiveMgr.get().getPipGroup();

                Clog.r(TAG, "handleOkLongKey - " + group.getUid() + ", group name: "
                        + group.getName() + ", service type:" + LiveMgr.get().getLiveStreamType());

                Channel pipChannel = LiveMgr.get().getPipChannel();

                if (pipChannel == null) {
                    Clog.r(TAG, "handleOkLongKey - couldn't found sub channel");
                } else {
                    showChannelListPip(group, pipChannel);
                }
            }
        }
    }

    /**
     * While recording, shows a dialog for the recording channel; otherwise it asks for a record
     * path asynchronously and starts recording, or warns that storage is disconnected when the
     * path comes back null.
     */
    private void handleRecordEvent() {
        Clog.d(TAG, "handleRecordEvent");

        if (getLiveActivity().isRecording()) {
            showLiveRecordDialog();
        } else {
            MolStorageUtils.OnPathListener onPathListener = new MolStorageUtils.OnPathListener() {
                @Override
                public void onResponse(String outPath) {
                    if (outPath != null) {
                        startRecord(outPath);
                    } else {
                        String msg = getString(tv.solvinia.mol3.live.R.string.warning) + ": "
                                + getString(tv.solvinia.mol3.live.R.string.storage_disconnected);

                        MolUtils.showToast(getActivity(), msg, Toast.LENGTH_LONG);
                    }
                }
            };
            MolStorageUtils.reqRecordPath(getActivity(), onPathListener);
        }
    }

    /**
     * The dialog's go-to-live action switches the main channel to the recording channel in its own
     * group and then dismisses the dialog.
     */
    private void showLiveRecordDialog() {
        Channel recordingChannel = LiveMgr.getRecController().getRecChannel();
        LiveRecordDialogFragment recDialog = new LiveRecordDialogFragment();

        recDialog.setOnGoToLiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Clog.r(TAG, "go to recChannel onClick"
                        + " - rec channel locked:" + recordingChannel.isLocked());

                changeChannel(recordingChannel,
                        LiveMgr.get().getGroup(recordingChannel.getGroupUid()),
                        true);
                recDialog.dismiss();
            }
        });

        showLiveDialog(recDialog, "LiveRecordDialogFragment");
    }

    /**
     * Starts PiP on the channel chosen by the channel browser, or shows a not-available toast when
     * it returns null. The PiP player is set up before the channel change so the change plays on
     * it.
     */
    private void startPip() {
        ChannelBrowser.BrowseDataPip pipData = LiveMgr.getChannelBrowser().browsePip();

        if (pipData == null) {
            showPipToast(tv.solvinia.mol3.live.R.string.not_available);
        } else {
            LiveMgr.get().initPipExoPlayer(
                    getContext(),
                    new Player.Listener() {
                        @Override
                        public void onPlayerError(ExoPlaybackException error) {
                            Clog.d(TAG,
                                    "onPlayerError - pip: "
                                    + (error.getCause() != null ?
                                    error.getCause().getClass().getSimpleName() : error));

                            // Streams beyond the device's decoding capability get a dedicated
                            // message; other errors are shown from the exception.
                            if (error.type == ExoPlaybackException.TYPE_RENDERER
                                    && error.rendererFormatSupport == com.google.android.exoplayer2.C.FORMAT_EXCEEDS_CAPABILITIES) {
                                mPipView.showErrorView(
                                        getString(tv.solvinia.mol3.live.R.string.msg_capability_exceeded), "");
                            } else {
                                mPipView.showErrorView(error);
                            }
                        }

                        @Override
                        public void onPlaybackStateChanged(@Player.State int playbackState) {
                            // The surface is shown only once the player is ready, so a new channel
                            // does not display stale frames.
                            if (playbackState == Player.STATE_READY) {
                                Clog.d(TAG, "onPlaybackStateChanged - pip - show video surface");

                                mPipView.setVideoSurfaceVisibility(View.VISIBLE);
                            }
                        }
                    },
                    () -> {
                        Clog.d(TAG, "onPlaybackRequested - pip - hide video surface");

                        mPipView.setVideoSurfaceVisibility(View.INVISIBLE);
                    });

            Clog.d(TAG, "startPip - " + pipData.getChannel().getName());

            changeChannelPip(pipData.getChannel(), pipData.getGroup());
            mPipView.show(pipData.getChannel(), pipData.getGroup(),
                    LiveMgr.get().getPipExoPlayer());
            mButtonContainer.setPipButtonEnable(true);
            showChannelListPip(pipData.getGroup(), pipData.getChannel());
        }
    }

    private void updatePipChannelInfo(Channel channel, Group group) {
        Clog.d(TAG, "updatePipChannelInfo - pip change : " + channel);

        mPipView.setChannelName(channel, group);
    }

    private void startRecord(String usbPath) {
        getLiveActivity().startRecordWithDialog(usbPath);
    }

    /**
     * Turns the record button and the blinking record icon on or off together; the animation is
     * cleared before the icon is hidden.
     */
    private void enableRecord(boolean on) {
        Clog.d(TAG, "enableRecord - isRecording: " + on);

        mButtonContainer.setRecordButtonEnable(on);

        if (on) {
            mRecordIcon.setVisibility(View.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.record_icon_blink);
            mRecordIcon.startAnimation(anim);
        } else {
            mRecordIcon.clearAnimation();

            mRecordIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a main channel start: cancels a pending PiP change, moves the normal channel list to
     * the new channel, and resets sports mode.
     */
    @Override
    public void onMainChannelStartRequested(Channel channel, Group item,
            Channel prevChannel) {
        super.onMainChannelStartRequested(channel, item, prevChannel);

        Clog.r(TAG, "onMainChannelStartRequested" + " - channel : " + channel
                + ", group item : " + item);

        mUiHandler.removeCallbacks(mChangePipChannelRunnable);

        if (!mChannelListLayout.isPipChannelList()) {
            mChannelListLayout.onLiveChannelChanged(channel, item);
        }

        // Tuner channels, dummy channels and channels whose lock PIN is not allowed hide the
        // sports mode button. Otherwise a new check starts and the button stays disabled until
        // onSportsModeAvailable enables it.
        if (channel.isTuner() || LiveMgr.isDummyChannel(channel)
                || !LiveMgr.get().isLockChannelPinAllowed(channel)) {
            mButtonContainer.showSportsModeButton(false);
        } else {
            mSportsModeHandler.startCheck(channel);

            mButtonContainer.showSportsModeButton(true);
            mButtonContainer.setSportsModeButtonEnable(false);
        }
    }

    @Override
    public void onMainChannelStopRequested() {
        Clog.r(TAG, "onMainChannelStopRequested");

        // Sports mode is disabled and its check cleared while no main channel plays.
        mButtonContainer.setSportsModeButtonEnable(false);
        mSportsModeHandler.clearCheck();
    }
    
    @Override
    public void onStreamTypeChanged(StreamType streamType) {
        // Sports mode is stopped whenever the stream type is not TV.
        if (!streamType.isTv()) {
            mSportsModeHandler.stop();
        }
    }

    @Override
    public void onCodecRestricted(String mimetype) {
        // The dialog is skipped entirely when asking about codec downloads is turned off.
        boolean askCodecDownload = PrefMgr.isAskCodecDownload();

        Clog.d(TAG, "onCodecRestricted - mimeType: " + mimetype
                + ", ask: " + askCodecDownload);

        if (!askCodecDownload) {
            Clog.r(TAG, "onCodecRestricted. but isAskCodecDownload() disabled");

            return;
        }

        // Only one restriction dialog is shown at a time; later restrictions are ignored until it
        // is dismissed.
        if (mRestrictedDialog == null) {
            mRestrictedDialog = new TrackRestrictedDialog(getActivity());
            mRestrictedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRestrictedDialog = null;
                }
            });
            mRestrictedDialog.showDialog(getActivity().getSupportFragmentManager(),
                "TrackRestrictedDialog", getActivity());
        }
    }
    
    @Override
    public AfrIcon getAfrIcon() {
        return mStreamInfoIconAfr;
    }

    /**
     * Tries cloud timeshift for the channel selected in the list. Returns false during a
     * recording, with no selection or when the channel lacks support; the caller closes the list
     * only on true.
     */
    private boolean keycodePlayCloudTs() {
        if (getLiveActivity().isRecording()) {
            ((BaseActivity) getActivity()).showRecordWarningDialog();

            return false;
        }

        Channel channel = mChannelListLayout.getSelectedChannel();

        if (channel != null && CloudTsMgr.isSupport(channel)) {
            return runCloudTs4Play(channel);
        }

        return false;
    }

    /**
     * For the live channel, starts cloud timeshift directly, or goes through a channel change when
     * a PIN is needed. For any other channel, asks for confirmation; that path always returns
     * true. A recording blocks both and returns false.
     */
    private boolean runCloudTs4Play(Channel channel) {
        if (getLiveActivity().isRecording()) {
            getLiveActivity().showRecordWarningDialog();

            return false;
        }

        if (LiveMgr.get().isLive(channel)) {
            getCloudTsMgr().setChannel4Play(channel);

            if (LiveMgr.get().needPinCheck(channel)) {
                // When a PIN is required the channel change is repeated with the cloud channel
                // already set.
                LiveMgr.get().resetIfPinDenied();

                changeChannel(channel, mChannelListLayout.getGroupOfChannels(), true);
            } else {
                getCloudTsMgr().startCloudTimeshift();
            }

            return true;
        }

        // not playing
        return showCloudTimeShiftDialog(mChannelListLayout.getGroupOfChannels(), channel);
    }

    /**
     * Closes any open dialog, then asks whether to enter server timeshift. OK, the left button at
     * index 0, sets the channel for cloud playback and changes to it; either button dismisses, and
     * dismissal also hides the info layout. Always returns true.
     */
    private boolean showCloudTimeShiftDialog(final Group group, final Channel channel) {
        hideDialog();

        // confirm
        String title = getString(tv.solvinia.mol3.live.R.string.confirm);
        String content = getString(tv.solvinia.mol3.live.R.string.server_timeshift_enter_message);
        String leftButtonText = getString(tv.solvinia.mol3.live.R.string.ok);
        String rightButtonText = getString(tv.solvinia.mol3.live.R.string.cancel);

        TwoButtonDialog dialog = new TwoButtonDialog(
                title,
                content,
                null,
                leftButtonText,
                rightButtonText,
                R.drawable.ic_round_border_confirm,
                1);
        dialog.setHoldLastSelectMode(true);
        dialog.setOnButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    getCloudTsMgr().setChannel4Play(channel);

                    changeChannel(channel, group, true);
                }

                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mInfoLayout.isShown()) {
                    hideInfoLayout(true);
                }
            }
        });
        showLiveDialog(dialog, "TwoButtonDialog");

        return true;
    }

    /**
     * Delayed PiP channel change posted by changeChannelDelayed. Unlike a click it does not check
     * for the current PiP channel; a null channel skips the change but still restores the list.
     */
    private class ChangePipChannelRunnable implements Runnable {
        Channel channel;
        Group group;

        ChangePipChannelRunnable(Channel channel, Group item) {
            this.channel = channel;
            group = item;
        }

        @Override
        public void run() {
            Clog.d(TAG, "ChangePipChannelRunnable - run");

            mChNumInputLayout.setVisibility(View.GONE);

            if (!LiveMgr.get().isLive(channel)) {
                if (channel != null) {
                    changeChannelPip(channel, group);
                    updatePipChannelInfo(channel, group);
                }

                mChannelListLayout.restoreExtractedChannels();
            } else {
                showPipToast(tv.solvinia.mol3.live.R.string.not_supported);
            }
        }
    }

    /**
     * Runs on mHandlerThread, so the stream-info text is built off the UI thread and only the view
     * update is posted to mUiHandler.
     */
    private class WorkHandler extends Handler {
        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_STREAM_INFO:
                    final String streamInfo = getLiveActivity()
                            .getStreamInfo(AfrManager.frameRateToString(
                                    LiveMgr.getFrameRateGetter().getFrameRate()))
                            + ", " + getString(tv.solvinia.mol3.live.R.string.sid)
                            + " : " + LiveMgr.get().getLiveChannel().getDisplayNumber();

                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh repeats only while the info layout is shown; once it is
                            // hidden no next message is sent and the loop ends.
                            if (mInfoLayout.isShown()) {
                                mInfoContainer.updateDetailLayout(streamInfo);

                                mWorkHandler.sendMessageDelayed(
                                        mWorkHandler.obtainMessage(MSG_UPDATE_STREAM_INFO), 5000);
                            }
                        }
                    });

                    break;
            }
        }
    }
}
