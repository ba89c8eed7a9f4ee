/*
 * Hosts live TV and radio playback and the fragments that browse it, and does nothing with live
 * state until MolService is bound: onServiceConnected registers the listeners and replays resume
 * handling, and until then key events are swallowed. Fragments in the shared fragment container
 * drive the activity through startLive, changeChannel, upDownChannel and gotoLiveFragment, while
 * player, channel, shutter and codec events from LiveMgr are forwarded back to every resumed
 * BaseLiveFragment. Screen and app-lifecycle listeners stay registered until onDestroy; the
 * LiveMgr, recording, network and OTT refresh listeners are registered on start or service
 * connection and released on stop. Channel switches can be queued as one pending runnable on the
 * main-thread handler, so quick up/down presses collapse into a single change.
 */
package tv.solvinia.mol3.live.view;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleStyledPlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import tv.solvinia.mol3.IDispatchKeyEvent;
import tv.solvinia.mol3.MolService;
import tv.solvinia.mol3.MyTvOnlineApp;
import tv.solvinia.mol3.alarm.AlarmMgr;
import tv.solvinia.mol3.alarm.TurnOffMgr;
import tv.solvinia.mol3.alarm.schedule.ScheduleActivity;
import tv.solvinia.mol3.cloudts.CloudTsMgr;
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.common.dialog.PinDialogFragment;
import tv.solvinia.mol3.common.dialog.RecordInterruptDialog;
import tv.solvinia.mol3.common.dialog.TwoButtonDialog;
import tv.solvinia.mol3.common.manager.NetworkManager;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.model.Ratio;
import tv.solvinia.mol3.common.network.InternetState;
import tv.solvinia.mol3.common.network.NetworkState;
import tv.solvinia.mol3.common.network.OnNetworkListener;
import tv.solvinia.mol3.common.util.AppLifeCycleObserver;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.common.util.ScreenMgr;
import tv.solvinia.mol3.favoriteeditor.FavoriteEditorActivity;
import tv.solvinia.mol3.live.LiveAfrActivity;
import tv.solvinia.mol3.live.OnLivePlayerListener;
import tv.solvinia.mol3.live.PlayType;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.OttChannel;
import tv.solvinia.mol3.live.channel.TnChannel;
import tv.solvinia.mol3.live.epg.ChEpgMgr;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.epg.EpgReader;
import tv.solvinia.mol3.live.epg.EpgReaderImpl;
import tv.solvinia.mol3.live.gridepg.EpgGridFragment;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter;
import tv.solvinia.mol3.live.manager.ChannelBrowser;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.manager.OnChannelListener;
import tv.solvinia.mol3.live.player.LiveRadioView;
import tv.solvinia.mol3.live.player.LiveTvView;
import tv.solvinia.mol3.live.player.LiveView;
import tv.solvinia.mol3.live.player.RecStopReason;
import tv.solvinia.mol3.live.player.pvr.OnRecordListener;
import tv.solvinia.mol3.live.player.pvr.RecordData;
import tv.solvinia.mol3.live.server.Server;
import tv.solvinia.mol3.live.tuner.TunerMgr;
import tv.solvinia.mol3.mobile.MobileActivity;
import tv.solvinia.mol3.notification.NotificationActivity;
import tv.solvinia.mol3.onboarding.OnBoardingActivity;
import tv.solvinia.mol3.register.ContentManagerActivity;
import tv.solvinia.mol3.setting.SettingsActivity;
import tv.solvinia.mol3.universalsearch.UsActivity;
import tv.solvinia.mol3.universalsearch.model.Module;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleCodecEvaluator;
import tv.solvinia.mol3.wrapper.WrapperServerOtt;
import tv.solvinia.mytvonline.exolib.Constant;

/**
 * Uses the inherited mAfrManager, startAfr and isAfrReadyToStart around first frames and channel
 * changes, and overrides the base class's video-track hooks to detach and reattach the TV view.
 */
public class LiveActivity extends LiveAfrActivity {
    private static final String TAG = "LiveActivity";
    private static final boolean DEBUG_CHANNEL_AGING = false;

    // Recording error codes
    private static final int REC_ERROR_NOT_INIT = 0;
    /**
     * REC_ERROR_NOT_INIT is shown when startRecord finds no initiated live player;
     * REC_ERROR_REC_FILE is shown when the recording controller's startRecord returns false.
     */
    private static final int REC_ERROR_REC_FILE = 1;

    /**
     * Milliseconds upDownChannel waits before switching; another press inside this window replaces
     * the queued change instead of adding one.
     */
    private static final int DELAY_CHANGE_CHANNEL = 100;

    /**
     * onStop compares the top activity's class name with this list; when it matches, reLockLive is
     * skipped, although stopLive has already paused the player.
     */
    private static final List<String> UNSTOPPABLE_ACTIVITY_NAMES = Arrays.asList(
            LiveActivity.class.getName(),
            ScheduleActivity.class.getName(),
            ContentManagerActivity.class.getName(),
            NotificationActivity.class.getName(),
            SettingsActivity.class.getName(),
            MobileActivity.class.getName()
    );

    /**
     * Main-thread handler that carries the queued channel change, the aging loop and the post from
     * onRenderedFirstFrame; onStop removes every callback on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LiveView mLiveView;
    private FrameLayout mLiveViewContainer;
    private MolService mMolService;
    /**
     * Reader for the EPG lookup that precedes a recording; any earlier one is cancelled before a
     * new one is made, and stopRecord cancels it too.
     */
    private EpgReaderImpl mEpgReader;
    /**
     * The single queued channel change; non-null means a switch is pending, and upDownChannel and
     * getChangeReservedChannel treat its channel as the current one.
     */
    private ChannelChangeRunnable mChannelChangeRunnable;
    /**
     * Non-null while the repeating channel-up loop is armed, which is what isChannelAging reports.
     */
    private ChannelAgingRunnable mChannelAgingRunnable;
    private NetworkManager mNetworkManager;

    /**
     * Started in onStart and stopped in onStop; fragments reach it through getCloudTsMgr.
     */
    private CloudTsMgr cloudTsMgr = new CloudTsMgr();
    /**
     * Launch intent carrying one of the two actions isReservedIntent recognises; handleOnResume
     * acts on it once and clearIntent then nulls it.
     */
    private Intent mReservedIntent;

    /**
     * Player callbacks from LiveMgr; registered only as a foreground listener, so they arrive
     * between start (or service connection) and stop.
     */
    private OnLivePlayerListener mLivePlayerListener = new OnLivePlayerListener() {
        @Override
        public void onStreamStarted(Channel channel) {
            Clog.r(TAG, "onStreamStarted");
            // getLiveTvView is null while the radio view is active, so every TV-only call is
            // guarded this way.
            if (getLiveTvView() != null) {
                getLiveTvView().hideErrorView();
            }
        }

        @Override
        public void onPlayError(Channel channel, Exception e, int maxRetryCount, int retryCount, int retryElapsedTimeSec, boolean isLastItem) {
            if (getLiveTvView() != null) {
                getLiveTvView().showErrorView(e, retryCount, maxRetryCount, retryElapsedTimeSec, isLastItem);
            }
        }

        @Override
        public void onAudioSinkWriteError() {
            Clog.r(TAG, "onAudioSinkWriteError");
            // The player is rebuilt if LiveMgr made a new instance, which recreateLivePlayer
            // attaches to the view, and then the last channel is played again.
            recreateLivePlayer();
            LiveMgr.get().replayLastChannel();
        }

        @Override
        public void onRenderedFirstFrame() {
            if (getLiveTvView() != null) {
                // The stored aspect ratio is reapplied once a frame exists; setRatio only stores
                // the value, so this is where a change reaches the view.
                getLiveTvView().getExoPlayerView().setRatio(Ratio.get());
            }

            // Posted to the main handler so the top-fragment check runs after this callback
            // returns; AFR is never started for a dummy channel.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAfrReadyToStart(getAvailableTopFragmentWithoutDialog()) && !LiveMgr.get().isDummyChannel()) {
                        startAfr();
                    }
                }
            });
        }

        @Override
        public void onResetPlayerViewRequested() {
            Clog.d(TAG, "onResetPlayerViewRequested");
            // Only the TV view owns an ExoPlayer view; refreshing rebuilds it, so the live player
            // must be set on the new view and resumed.
            if (mLiveView instanceof LiveTvView) {
                getLiveTvView().refreshExoPlayerView(LiveActivity.this);
                StyledPlayerView playerView = getLiveTvView().getExoPlayerView();
                playerView.setPlayer(LiveMgr.getLivePlayer().getLiveSimpleExoPlayer());
                playerView.onResume();
            }
        }

        @Override
        public void onAudioSourceOnly() {
            // Audio-only streams keep the shutter over the video area; the shutter listener turns
            // it off again when the player view hides its shutter.
            enableShutter(true);
        }
    };

    /**
     * Only a shutter that is no longer visible is propagated, through enableShutter(false) to the
     * view and fragments; showing the shutter is always done explicitly with enableShutter(true).
     */
    private FlexibleStyledPlayerView.OnShutterListener mOnShutterListener = new FlexibleStyledPlayerView.OnShutterListener() {
        @Override
        public void onShutterVisibilityChanged(int visibility) {
            if (visibility != View.VISIBLE) {
                enableShutter(false);
            }
        }
    };

    /**
     * True after reLockLive has stopped playback, reset at the end of onStart; exposed through
     * isCameBack.
     */
    private boolean mIsCameBack;
    private AppLifeCycleObserver.Listener mAppLifeCycleListener = new AppLifeCycleObserver.Listener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
            // Runs when the whole app goes to the background, so the live lock is reset even when
            // the top activity is on UNSTOPPABLE_ACTIVITY_NAMES.
            reLockLive();
        }
    };

    private OnChannelListener mOnChannelListener = new OnChannelListener() {
        @Override
        public void onStartRequested(Channel channel, Group group, Channel prev) {
            // A channel whose PIN cannot be accepted is covered by the shutter before its playback
            // starts.
            if (!LiveMgr.get().isLockChannelPinAllowed(channel)) {
                enableShutter(true);
            }

            // Fragments are told about a start only when no change is queued; the queued
            // runnable's own switch still counts, because changeChannel begins with
            // cancelChangeChannel, which nulls this field before LiveMgr switches.
            if (mChannelChangeRunnable == null) {
                for (Fragment f : getResumedFragments()) {
                    if (f instanceof BaseLiveFragment) {
                        ((BaseLiveFragment) f).onMainChannelStartRequested(channel, group, prev);
                    }
                }
            }
        }

        @Override
        public void onStopRequested(Channel prev) {
            // Unlike start requests, stop requests reach the resumed live fragments whether or not
            // a change is queued.
            for (Fragment f : getResumedFragments()) {
                if (f instanceof BaseLiveFragment) {
                    ((BaseLiveFragment) f).onMainChannelStopRequested();
                }
            }
        }
    };

    /**
     * Binding completes asynchronously; until mMolService is set, onResume skips handleOnResume
     * and dispatchKeyEvent consumes every key.
     */
    private ServiceConnection mMolServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Clog.r(TAG, "onServiceConnected - MolService");
            mMolService = ((MolService.MolServiceBinder) service).getService();

            // onCreate and onStart ran before the binding existed and skipped these registrations,
            // so both listener sets are added here and resume handling is replayed if the activity
            // is already resumed.
            initBackgroundListeners();
            initForegroundListeners();

            if (isResumed()) {
                handleOnResume();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Clog.r(TAG, "onServiceDisconnected - MolService");
            // Only the reference is cleared; the listeners registered on connection remain in
            // place.
            mMolService = null;
        }
    };

    /**
     * Passes the restricted audio MIME type on to each resumed live fragment.
     */
    private FlexibleCodecEvaluator.AudioRestrictedListener mAudioRestrictedListener = new FlexibleCodecEvaluator.AudioRestrictedListener() {
        @Override
        public void onCodecRestricted(String mimeType) {
            for (Fragment f : getResumedFragments()) {
                if (f instanceof BaseLiveFragment) {
                    ((BaseLiveFragment) f).onCodecRestricted(mimeType);
                }
            }
        }
    };

    /**
     * A successful OTT channel refresh hides any play error still on screen; start and failure are
     * ignored.
     */
    private WrapperServerOtt.OnChRefreshListener mChRefreshListener = new WrapperServerOtt.OnChRefreshListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onSuccess() {
            if (getLiveTvView() != null) {
                getLiveTvView().hideErrorView();
            }
        }

        @Override
        public void onFailed() {
        }
    };

    private OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onStopped(RecordData recData, String recToFilePath, RecStopReason stopReason, int realRecElapsedDurationSec, int realRecDurationSec, int realRecPausedDurationSec, ArrayList<Pair<Integer, Integer>> realRecPausedTimeSecList, ArrayList<Pair<Integer, Integer>> exoErrorList, ArrayList<Pair<String, String>> exoEventMsgList) {
            // Only a stop caused by a forbidden stream produces a dialog here; all other stop
            // reasons are ignored by this listener.
            if (stopReason == RecStopReason.FORBIDDEN_STREAM) {
                showWarningDialog(getString(tv.solvinia.mol3.live.R.string.recording_not_supported));
            }
        }
    };

    /**
     * Registered as a background listener, so it keeps working while other activities are on top.
     */
    private ScreenMgr.Listener mScreenListener = new ScreenMgr.Listener() {
        @Override
        public void onScreenOn() {
            boolean hasChannels = LiveMgr.get().hasChannels();
            Clog.r(TAG, "onScreenOn - hasChannels:" + hasChannels);
            if (hasChannels) {
                LiveMgr.get().onScreenOn();
            }
        }

        @Override
        public void onScreenOff() {
            boolean hasChannels = LiveMgr.get().hasChannels();
            Clog.r(TAG, "onScreenOff - hasChannels:" + hasChannels);
            // Dialogs are dismissed on screen off even when there are no channels; the LiveMgr,
            // EPG and sleep steps below need channels.
            dismissAllDialogs();

            if (hasChannels) {
                LiveMgr.get().onScreenOff();

                // Pending channel EPG requests are dropped, and a reserved sleep timer is
                // cancelled rather than left to fire while the screen is off.
                EpgMgrGetter.getCh().clearRequests();

                if (getTurnOffMgr().getSleep().isSleepReserved()) {
                    getTurnOffMgr().getSleep().cancelSleep();
                }
            }
        }
    };

    /**
     * Lets fragments know that playback was stopped by reLockLive since the last onStart.
     */
    public boolean isCameBack() {
        return mIsCameBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Clog.r(TAG, "onCreate");
        // The container found below holds the live TV view, which onDisableVideoTrack removes from
        // it and onEnableVideoTrack adds back.
        setContentView(tv.solvinia.mol3.real.R.layout.activity_live);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLiveViewContainer = findViewById(tv.solvinia.mol3.real.R.id.container_live_exo_player_view);
        // The favourite action adds to the first favourite group: one is made when there is none.
        LiveMgr.get().checkDefaultFavoriteGroup(getString(tv.solvinia.mol3.real.R.string.favorite));

        // Stored now and handled in handleOnResume once the service is connected; onNewIntent
        // handles later intents directly.
        mReservedIntent = isReservedIntent(getIntent()) ? getIntent() : null;

        if (mMolService == null) {
            // BIND_AUTO_CREATE creates the service if needed; the rest of the set-up continues in
            // onServiceConnected.
            bindService(new Intent(this, MolService.class), mMolServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            initBackgroundListeners();
        }

        // Created per activity and released in onDestroy; its network listener is set only among
        // the foreground listeners.
        mNetworkManager = new NetworkManager(this, getMainLooper());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Clog.r(TAG, "onStart");

        // When the live setting for AFR is off, the inherited manager restores the display frame
        // rate on every start.
        if (!PrefMgr.Settings.Afr.Module.LIVE.isEnabled()) {
            mAfrManager.restoreFrameRate();
        }

        // Requests audio focus each time the activity starts.
        check3rdPartyMusic();
        cloudTsMgr.start(this);

        // On a first start the binding is usually not finished, and onServiceConnected registers
        // these listeners instead.
        if (mMolService != null) {
            initForegroundListeners();
        } else {
            Clog.r(TAG, "onStart - service not connected");
        }

        mIsCameBack = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Clog.r(TAG, "onResume - mol service connected: " + (mMolService != null) + ", mReservedIntent: " + mReservedIntent);

        // Without the service, onServiceConnected calls handleOnResume later if the activity is
        // resumed by then.
        if (mMolService != null) {
            handleOnResume();
        }
    }

    /**
     * Chooses the screen to show. A running live channel only needs its live fragment attached;
     * with no live channel, an adult-only TV list goes to the live fragment directly or behind a
     * parental PIN, and every other case clears the back stack and opens the main menu.
     */
    private void handleOnResume() {
        Clog.r(TAG, "handleOnResume - mReservedIntent:" + mReservedIntent);
        if (mReservedIntent != null) {
            // Only the no-portal action makes handleReservedIntent return false: onboarding has
            // been started, so the rest of resume handling is skipped.
            if (!handleReservedIntent(getIntent())) {
                return;
            }
        }

        StreamType streamType = LiveMgr.get().getLiveStreamType();
        // True when the current stream type has no attached fragment of its live interface, for
        // example radio with no ILiveRadio fragment attached.
        boolean shouldGotoLiveFragment = (streamType.isTv() && !hasFragment(ILiveTv.class))
                || (streamType.isRadio() && !hasFragment(ILiveRadio.class));

        // live is running
        if (LiveMgr.get().getLiveChannel() != null) {
            // no live fragment of this stream type is attached
            if (shouldGotoLiveFragment) {
                gotoLiveFragment(streamType);
            }

        // live is not running
        } else {
            // if adult channel only, check parental lock
            if (streamType.isTv() && LiveMgr.get().hasAdultChannelsOnly()) {
                // With the parental lock on, nothing happens if a live fragment is already
                // attached; otherwise playback is paused and the PIN asked, and a wrong or
                // cancelled PIN opens the main menu.
                if (PrefMgr.Settings.Parental.isParentalLocked()) {
                    if (shouldGotoLiveFragment) {
                        stopLive();
                        showPinDialog(null, new PinDialogFragment.OnPinDismissListener() {
                            @Override
                            public void onDismiss(boolean pinMatched) {
                                if (pinMatched) {
                                    LiveMgr.get().syncLastLiveInfoWithAdult();
                                    gotoLiveFragment(streamType);
                                } else {
                                    showMainMenu();
                                }
                            }
                        }, null, PinDialogFragment.PinType.PARENTAL);
                    }
                } else {
                    // Without a parental lock the last live info is synced to the adult list and
                    // the live fragment opens with no PIN.
                    LiveMgr.get().syncLastLiveInfoWithAdult();
                    gotoLiveFragment(streamType);
                }
            } else {
                // No live channel and not an adult-only TV list: the back stack is cleared and the
                // main menu shown.
                popAllBackStack();
                showMainMenu();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Clog.r(TAG, "onPause");
        // A queued channel change is dropped so it cannot fire after the activity leaves the
        // foreground.
        cancelChangeChannel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Clog.r(TAG, "onStop");

        // The cloud manager is stopped whether or not the service is connected; everything below
        // needs the service.
        cloudTsMgr.stop();

        if (mMolService != null) {
            stopLive();

            ComponentName topActivity = MolUtils.getTopActivity(this);
            Clog.r(TAG, "checkReLockLive - topActivity:" + topActivity);
            // A null top activity counts as leaving, so the lock state is reset in that case too.
            if (topActivity == null || !UNSTOPPABLE_ACTIVITY_NAMES.contains(topActivity.getClassName())) {
                reLockLive();
            }

            // Foreground listeners go now; onStart or onServiceConnected registers them again.
            releaseForegroundListeners();

            // Passing null removes every pending callback and message on this handler: the queued
            // channel change, the aging loop and any post from onRenderedFirstFrame.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Resets what must be asked again after leaving: an adult channel makes LiveMgr sync its last
     * live info, and a locked channel whose PIN may be accepted has its stored PIN result reset.
     * Playback is stopped and mIsCameBack set in every case, even with no live channel.
     */
    private void reLockLive() {
        Clog.r(TAG, "reLockLive");
        Channel liveChannel = LiveMgr.get().getLiveChannel();

        if (liveChannel != null) {
            if (liveChannel.isAdult()) {
                Clog.r(TAG, "reLockLive - stop adult channel");
                LiveMgr.get().syncLastLiveInfo();
            } else if (liveChannel.isLocked() && LiveMgr.get().isLockChannelPinAllowed(liveChannel)) {
                Clog.r(TAG, "reLockLive - reset live lock data");
                LiveMgr.get().resetLockPin();
            }
        }

        LiveMgr.get().stopPlayback(true);

        mIsCameBack = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Clog.r(TAG, "onNewIntent: " + intent);

        // close all fragments and dialogs
        dismissAllDialogs();
        popAllBackStack();
        handleReservedIntent(intent);
    }

    /**
     * Returns false only for ACTION_START_WITH_NO_PORTAL, after starting onboarding.
     * ACTION_START_WITH_LIVE_WITH_CHANNEL with both UID extras makes LiveMgr change its live info
     * to the looked-up group and channel; a missing extra or any other action changes nothing and
     * returns true. The intent is cleared in every case.
     */
    private boolean handleReservedIntent(Intent intent) {
        Clog.r(TAG, "handleReservedIntent - " + intent);
        boolean livePlayerResettingRequested = false;
        if ("ACTION_START_WITH_LIVE_WITH_CHANNEL".equals(intent.getAction())) {
            String groupUidStr = intent.getStringExtra("EXTRA_LIVE_GROUP_UID");
            String channelUidStr = intent.getStringExtra("EXTRA_LIVE_CHANNEL_UID");
            Clog.r(TAG, "handleReservedIntent - groupUid:" + groupUidStr + ", channelUid:" + channelUidStr);
            if (groupUidStr != null && channelUidStr != null) {
                Channel.Uid channelUid = Channel.from(channelUidStr);

                Group group = LiveMgr.get().getGroup(new Group.Uid(groupUidStr));
                Channel channel = LiveMgr.get().getChannel(channelUid);
                LiveMgr.get().changeLiveInfo(group, channel);
            }
        } else if ("ACTION_START_WITH_NO_PORTAL".equals(intent.getAction())) {
            startActivity(new Intent(this, OnBoardingActivity.class));
            livePlayerResettingRequested = true;
        }
        // The activity's intent becomes one with an empty action, so a later getIntent no longer
        // matches either action.
        clearIntent();
        return !livePlayerResettingRequested;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Clog.r(TAG, "onDestroy");

        // Unlike onStop, the lock PIN is reset and playback stopped here whatever activity is on
        // top.
        LiveMgr.get().resetLockPin();
        LiveMgr.get().stopPlayback(true);

        releaseBackgroundListeners();
        // Background listeners, the network manager and the service binding are all released;
        // mMolService is nulled by hand because unbinding does not call onServiceDisconnected.
        mNetworkManager.release(this);

        unbindService(mMolServiceConnection);
        mMolService = null;
    }

    @Override
    protected void onDisableVideoTrack() {
        // for amlogic gtv device only
        LiveTvView liveTvView = getLiveTvView();
        if (liveTvView != null) {
            if (Constant.isAmlogicGtvDevice()) {
                // Removing the TV view from its container on this device class is undone by
                // onEnableVideoTrack, which adds the same view back.
                mLiveViewContainer.removeView(liveTvView);
            }
        }
    }

    @Override
    protected void onEnableVideoTrack() {
        // for amlogic gtv device only
        LiveTvView liveTvView = getLiveTvView();
        if (liveTvView != null) {
            if (Constant.isAmlogicGtvDevice()) {
                mLiveViewContainer.addView(liveTvView);
            }
        }
    }

    @Override
    protected boolean isReceiveVideoTrackEventUntilOnDestroy() {
        return true;
    }

    @Override
    public Surface getSurface() {
        // Requires the TV view to be active and its video surface to be a SurfaceView; while the
        // radio view is active getLiveTvView returns null.
        return ((SurfaceView) getLiveTvView().getExoPlayerView().getVideoSurfaceView()).getHolder().getSurface();
    }

    @Override
    public boolean isBottomActivity() {
        return true;
    }

    private void resumePlayer() {
        // Both the view and LiveMgr's player are resumed, and only when a view exists and the
        // player has been initiated.
        if (mLiveView != null && LiveMgr.get().isLivePlayerInitiated()) {
            Clog.d(TAG, "resumePlayer");
            mLiveView.resumePlayer();
            LiveMgr.getLivePlayer().resume();
        }
    }

    private boolean isReservedIntent(Intent intent) {
        // The two actions handled by handleReservedIntent; any other action, including a null one,
        // returns false.
        return "ACTION_START_WITH_LIVE_WITH_CHANNEL".equals(intent.getAction()) ||
                "ACTION_START_WITH_NO_PORTAL".equals(intent.getAction());
    }

    /**
     * Called by live fragments once they are shown. The TV view is resized and given its error UI
     * size, while the radio view is only started. With an initiated player and a real channel, a
     * rebuilt player is attached, AFR starts if idle and ready, and the local timeshift setting is
     * applied.
     */
    public void startLive(BaseLiveFragment.LiveViewSize liveViewSize, int uiSize) {
        Clog.r(TAG, "startLive");

        if (mLiveView != null) {
            mLiveView.startVideo();

            if (getLiveTvView() != null) {
                resizeLiveView(liveViewSize);
                getLiveTvView().setPlayErrorUiSize(uiSize);
            }
        }

        if (LiveMgr.get().isLivePlayerInitiated() && !LiveMgr.get().isDummyChannel()) {
            recreateLivePlayer();

            if (mAfrManager.getAfrState().isIdle() && isAfrReadyToStart(getAvailableTopFragmentWithoutDialog())) {
                startAfr();
            }

            LiveMgr.getLivePlayer().setTimeshiftEnabled(PrefMgr.Settings.isDvrLocalTimeshiftEnabled());
        }
    }

    private void recreateLivePlayer() {
        // A non-null result is set on the TV player view; a null result, or no TV view, leaves the
        // view's current player in place.
        SimpleExoPlayer exoPlayer = LiveMgr.getLivePlayer().getLivePlayerIfRecreated();
        if (exoPlayer != null && getLiveTvView() != null) {
            getLiveTvView().getExoPlayerView().setPlayer(exoPlayer);
        }
    }

    /* package */
    void stopLive() {
        // Package-private so live fragments can stop video; the player is paused, not released, so
        // resumePlayer can restart it.
        Clog.r(TAG, "stopLive");

        if (mLiveView != null) {
            mLiveView.stopVideo();
        }

        if (LiveMgr.get().isLivePlayerInitiated()) {
            LiveMgr.getLivePlayer().pause();
        }
    }

    private void clearIntent() {
        // Called after every reserved-intent handling so the same intent is never processed twice.
        mReservedIntent = null;
        setIntent(new Intent(""));
    }

    /**
     * Fragments are notified even when the radio view is active and there is no shutter to change.
     */
    public void enableShutter(boolean on) {
        if (getLiveTvView() != null) {
            getLiveTvView().enableShutter(on);
        }

        for (Fragment f : getResumedFragments()) {
            if (f instanceof BaseLiveFragment) {
                ((BaseLiveFragment) f).onShutterEnabled(on);
            }
        }
    }

    public boolean isShutterShown() {
        // With the radio view active there is no player view, so the shutter counts as shown.
        return getLiveTvView() == null || getLiveTvView().getExoPlayerView().isShutterEnabled();
    }

    /**
     * Picks the view for the stream type and starts it. The shutter listener is removed from the
     * old TV view first, so re-initialising TV does not register it twice. RADIO selects the radio
     * view; every other type uses the TV view, which gets the shutter on, the listener, the live
     * ExoPlayer and a resume.
     */
    private void initLivePlayerAndView(StreamType streamType) {
        Clog.r(TAG, "initLivePlayerAndView - " + streamType);
        if (getLiveTvView() != null) {
            getLiveTvView().getExoPlayerView().unregisterShutterListener(mOnShutterListener);
        }

        switch (streamType) {
            case RADIO:
                mLiveView = (LiveView) findViewById(tv.solvinia.mol3.real.R.id.video_view_radio);
                mLiveView.init();
                break;
            default:
                LiveTvView liveView = findViewById(tv.solvinia.mol3.real.R.id.live_exo_player_view);
                liveView.init();
                mLiveView = liveView;

                enableShutter(true);
                liveView.getExoPlayerView().registerShutterListener(mOnShutterListener);
                liveView.getExoPlayerView().setPlayer(LiveMgr.getLivePlayer().getLiveSimpleExoPlayer());
                resumePlayer();
                break;
        }

        mLiveView.startVideo();
    }

    /**
     * Null whenever the radio view, or no view, is active; callers must check.
     */
    public LiveTvView getLiveTvView() {
        if (mLiveView instanceof LiveTvView) {
            return (LiveTvView) mLiveView;
        }
        return null;
    }

    /**
     * Returns whichever view is active; with no view yet it returns null.
     */
    public View getLiveViewRoot() {
        if (mLiveView instanceof LiveTvView) {
            return (LiveTvView) mLiveView;
        }
        return (LiveRadioView) mLiveView;
    }

    /**
     * Applies the absolute size and position from LiveViewSize to the video view; startLive calls
     * it only while the TV view is active.
     */
    private void resizeLiveView(BaseLiveFragment.LiveViewSize liveViewSize) {
        View liveView = mLiveView.getVideoView();
        ViewGroup.LayoutParams liveViewLayoutParams = liveView.getLayoutParams();
        liveViewLayoutParams.width = liveViewSize.getWidth();
        liveViewLayoutParams.height = liveViewSize.getHeight();
        liveView.setLayoutParams(liveViewLayoutParams);
        liveView.setX(liveViewSize.getX());
        liveView.setY(liveViewSize.getY());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Until the service is bound every key is consumed and dropped.
        if (mMolService == null) {
            return true;
        }

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        Fragment topFragment = getResumedFragmentTop();
        if (topFragment != null) {
            if (topFragment instanceof IDispatchKeyEvent) {
                // The top fragment gets the key first if it implements IDispatchKeyEvent; only
                // keys it declines reach the handling below.
                if (((IDispatchKeyEvent) topFragment).dispatchKeyEvent(event)) {
                    return true;
                } else {
                    // Handle key event here, after fragment doesn't handle.
                    if (action == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_MENU) {
                            // MENU is consumed for any such fragment but opens the main menu only
                            // from a LiveFragment.
                            if (topFragment instanceof LiveFragment) {
                                showMainMenu();
                            }
                            return true;
                        }
                    } else if (action == KeyEvent.ACTION_DOWN) {
                        // Long-pressed ESCAPE opens the exit dialog; other declined keys go to the
                        // default dispatch.
                        if (keyCode == KeyEvent.KEYCODE_ESCAPE && event.isLongPress()) {
                            Clog.r(TAG, "KEYCODE_ESCAPE long press");
                            showExitDialog();
                            return true;
                        }
                    }
                }
            }
        } else {
            // With no resumed fragment, a released MENU key opens the main menu.
            if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
                showMainMenu();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Registered from service connection until onDestroy, so screen and app events keep arriving
     * while the activity is stopped.
     */
    private void initBackgroundListeners() {
        ScreenMgr.get().registerListener(mScreenListener);
        AppLifeCycleObserver.registerListener(mAppLifeCycleListener);
    }

    private void releaseBackgroundListeners() {
        ScreenMgr.get().unregisterListener(mScreenListener);
        AppLifeCycleObserver.unregisterListener(mAppLifeCycleListener);
    }

    /**
     * Paired with releaseForegroundListeners in onStop; a new network listener object is created
     * on each call.
     */
    private void initForegroundListeners() {
        LiveMgr.get().registerChannelListener(mOnChannelListener);
        LiveMgr.get().registerLivePlayerListener(mLivePlayerListener);
        LiveMgr.get().setAudioRestrictedListener(mAudioRestrictedListener);
        LiveMgr.getRecController().registerListener(mOnRecordListener);
        mNetworkManager.setOnNetworkListener(new OnNetworkListener() {
            @Override
            public void onNetworkChanged(NetworkState networkState, InternetState internetState, int wifiStrength) {
                Clog.r(TAG, "onNetworkChanged - internet connected: " + internetState.isConnected());

                // On regained internet only an OTT channel is replayed, with no delay, and only
                // when the player is initiated and that channel is not playing; tuner channels are
                // left alone.
                if (internetState.isConnected()) {
                    Channel liveChannel = LiveMgr.get().getLiveChannel();
                    // For OTT only; play again
                    if (liveChannel instanceof OttChannel && LiveMgr.get().isLivePlayerInitiated()
                            && !LiveMgr.get().isPlaying(liveChannel)) {
                        Clog.d(TAG, "internet connected. replay last ott channel");
                        LiveMgr.get().replayLastOttChannelDelayed(0L);
                    }
                }
            }
        });
        WrapperServerOtt.registerChRefreshListener(mChRefreshListener);
    }

    private void releaseForegroundListeners() {
        LiveMgr.get().unregisterChannelListener(mOnChannelListener);
        LiveMgr.get().setAudioRestrictedListener(null);
        LiveMgr.get().unregisterLivePlayerListener(mLivePlayerListener);
        LiveMgr.getRecController().unregisterListener(mOnRecordListener);
        mNetworkManager.setOnNetworkListener(null);
        WrapperServerOtt.unregisterChRefreshListener(mChRefreshListener);
    }

    /**
     * Outcome of changeChannel; isChanged is true for the two values where LiveMgr was asked to
     * switch.
     */
    public enum ChangeChannelResult {
        CHANGED,
        CHANGED_INVALID_CHANNEL,
        NOT_CHANGED_ALREADY_PLAYING,
        NOT_CHANGED_BY_RECORD;

        public boolean isChanged() {
            switch (this) {
                case CHANGED:
                case CHANGED_INVALID_CHANNEL:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isChangedInvalidChannel() {
            return this == CHANGED_INVALID_CHANNEL;
        }

        public boolean isNotChangedAlreadyPlaying() {
            return this == NOT_CHANGED_ALREADY_PLAYING;
        }

        public boolean isNotChangedByRecord() {
            return this == NOT_CHANGED_BY_RECORD;
        }
    }

    public ChangeChannelResult changeChannel(Channel channel, Group group) {
        return changeChannel(channel, group, null);
    }

    /**
     * Checks in order: a queued change is cancelled; a dummy channel is switched and AFR stopped;
     * a channel that conflicts with the recording shows a warning; a channel already playing is
     * not restarted, except a tuner channel whose tuner lost lock, which is replayed. Otherwise
     * LiveMgr switches and, if the channel turns out locked, a PIN dialog is put over the top
     * fragment.
     */
    public ChangeChannelResult changeChannel(final Channel channel, final Group group, final OnChangeChannelListener channelChangeListener) {
        cancelChangeChannel();

        if (LiveMgr.isDummyChannel(channel)) {
            LiveMgr.get().changeChannelDummy(channel);
            mAfrManager.stop();
            return ChangeChannelResult.CHANGED_INVALID_CHANNEL;
        }

        if (!ChannelBrowser.isAvailableAtTheSameTime(channel, LiveMgr.getRecController().getRecChannel())) {
            showRecordWarningDialog();
            return ChangeChannelResult.NOT_CHANGED_BY_RECORD;
        }

        resumePlayer();

        if (LiveMgr.get().isPlaying(channel)) {
            if (channel instanceof TnChannel && !TunerMgr.get().isChannelLocked(PlayType.MAIN, (TnChannel) channel)) {
                Clog.r(TAG, "changeChannel - " + channel.getName() + " already playing but tuner unlocked. lock again");
                LiveMgr.get().replayLastChannel();
            } else {
                Clog.r(TAG, "changeChannel - " + channel.getName() + " already playing");
            }
            return ChangeChannelResult.NOT_CHANGED_ALREADY_PLAYING;
        }

        if (getLiveTvView() != null) {
            getLiveTvView().hideErrorView();
        }

        Clog.r(TAG, "changeChannel - channel:" + channel + ", group:" + group);
        LiveMgr.get().changeChannel(channel, group);

        if (LiveMgr.get().getLockChannelState().isLocked()) {
            Fragment topFragment = getFragmentTop();

            if (topFragment != null) {
                if (channelChangeListener != null) {
                    channelChangeListener.onPreShowPinDialog();
                }

                showPinDialog(topFragment.getView(), new PinDialogFragment.OnPinDismissListener() {
                    @Override
                    public void onDismiss(boolean pinMatched) {
                        Clog.d(TAG, "onDismiss - pinMatched: " + pinMatched);
                        if (channelChangeListener != null) {
                            channelChangeListener.onPinDialogDismissed(channel, pinMatched);
                        }

                        // The PIN result is stored first and the channel requested a second time
                        // only on a match; CHANGED was already returned while the dialog was open.
                        LiveMgr.get().setLockPinResult(channel, pinMatched);
                        if (pinMatched) {
                            LiveMgr.get().changeChannel(channel, group);
                        }
                    }
                }, channelChangeListener, PinDialogFragment.PinType.PARENTAL);
            } else {
                // Without a top fragment no PIN is asked, yet the call still returns CHANGED.
                Clog.d(TAG, "changeChannel - invalid top fragment");
            }
        } else {
            // An unlocked channel dismisses any PIN dialog left open from an earlier locked
            // channel.
            dismissPinDialog();
        }

        return ChangeChannelResult.CHANGED;
    }

    /**
     * Replaces any queued change, so at most one change is ever pending.
     */
    public void changeChannelDelayed(Channel channel, Group group, int delay, OnChangeChannelListener channelChangeListener) {
        cancelChangeChannel();
        mChannelChangeRunnable = new ChannelChangeRunnable(channel, group, channelChangeListener);
        mHandler.postDelayed(mChannelChangeRunnable, delay);
    }

    public void cancelChangeChannel() {
        mHandler.removeCallbacks(mChannelChangeRunnable);
        mChannelChangeRunnable = null;
    }

    public Channel getChangeReservedChannel() {
        // Null when nothing is queued.
        return mChannelChangeRunnable != null ? mChannelChangeRunnable.channel : null;
    }

    /**
     * The reference channel is the one passed in, otherwise the queued target, otherwise the live
     * channel, so repeated presses step on from the queued channel, not the playing one. FOUND
     * queues the next channel after DELAY_CHANGE_CHANNEL and returns it; a recording conflict
     * warns and returns null; any other result returns the reference unchanged.
     */
    public Channel upDownChannel(Group stdGroup, Channel stdChannel, List<Channel> channels, boolean isUp, OnChangeChannelListener channelChangeListener) {
        if (stdChannel == null) {
            stdChannel = mChannelChangeRunnable == null ? LiveMgr.get().getLiveChannel() : mChannelChangeRunnable.channel;
        }

        ChannelBrowser.BrowseDataMain nextData = LiveMgr.getChannelBrowser().browseMain(stdGroup, stdChannel, channels, isUp);
        Clog.r(TAG, "upDownChannel - std data:" + stdChannel + ", next data:" + nextData);

        if (nextData.getRet() == ChannelBrowser.BrowseResult.FOUND) {
            changeChannelDelayed(nextData.getChannel(), stdGroup, DELAY_CHANGE_CHANNEL, channelChangeListener);
            return nextData.getChannel();
        } else if (nextData.getRet() == ChannelBrowser.BrowseResult.NOT_FOUND_BY_RECORD) {
            showRecordWarningDialog();
            return null;
        } else {
            return stdChannel;
        }
    }

    /**
     * Queued change. Runs the listener's hook, then switches the channel, or, if that channel is
     * already live, only switches the group when it differs; a null channel just runs the hook.
     */
    private class ChannelChangeRunnable implements Runnable {
        Channel channel;
        Group group;
        OnChangeChannelListener channelChangeListener;

        ChannelChangeRunnable(Channel channel, Group group, OnChangeChannelListener channelChangeListener) {
            this.channel = channel;
            this.group = group;
            this.channelChangeListener = channelChangeListener;
        }

        @Override
        public void run() {
            Clog.d(TAG, "ChannelChangeRunnable channel:" + channel);

            if (channelChangeListener != null) {
                channelChangeListener.onChangeChannelRun(channel, group, LiveMgr.get().getLiveChannel());
            }

            if (channel != null) {
                if (!LiveMgr.get().isLive(channel)) {
                    changeChannel(channel, group, channelChangeListener);
                } else if (!group.equals(LiveMgr.get().getLiveGroup())) {
                    LiveMgr.get().changeGroup(group);
                }
            }

            // The field is cleared only if no newer change was queued during the run, for example
            // from the listener's hook.
            if (mChannelChangeRunnable == this) {
                mChannelChangeRunnable = null;
            }
        }
    }

    /**
     * All hooks are optional no-ops; onKey returns false, so a PIN dialog given this listener
     * receives no key handling unless it is overridden.
     */
    public interface OnChangeChannelListener extends PinDialogFragment.OnKeyListener {
        @Override
        default boolean onKey(KeyEvent event) {
            return false;
        }

        default void onPreShowPinDialog() {
        }

        default void onChangeChannelRun(Channel channel, Group group, Channel prevLiveChannel) {
        }

        default void onPinDialogDismissed(Channel channel, boolean isPinMatched) {
        }
    }

    /**
     * Each run injects a channel-up key on a new thread, because synchronous Instrumentation key
     * injection must not run on the main thread, and then reposts itself every 10 seconds until
     * cancelled or onStop clears the handler.
     */
    private class ChannelAgingRunnable implements Runnable {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 166: KEYCODE_CHANNEL_UP
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_CHANNEL_UP);
                }
            }).start();

            mHandler.postDelayed(this, 10000);
        }
    }

    /**
     * Replaces the fragment container with the playback player and adds it to the back stack under
     * its tag.
     */
    public void gotoPlayback(boolean focusSeekBar) {
        Clog.r(TAG, "gotoPlayback - isSeekBarFocused : " + focusSeekBar);
        PlaybackPlayerFragment playerFragment = new PlaybackPlayerFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(tv.solvinia.mol3.real.R.id.fragment_container, playerFragment, "PlaybackPlayerFragment")
                .addToBackStack("PlaybackPlayerFragment")
                .commit();
    }

    public void gotoClassic() {
        // The classic list variant follows the current stream type: radio, or TV for anything
        // else.
        LiveClassicListFragment fragment = LiveMgr.get().getLiveStreamType().isRadio() ? new LiveClassicListFragmentRadio() : new LiveClassicListFragmentTv();
        getSupportFragmentManager().beginTransaction()
                .replace(tv.solvinia.mol3.real.R.id.fragment_container, fragment)
                .addToBackStack("LiveClassicListFragment")
                .commit();
    }

    public void gotoGrid() {
        EpgGridFragment fragment = new EpgGridFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(tv.solvinia.mol3.real.R.id.fragment_container, fragment)
                .addToBackStack("EpgGridFragment")
                .commit();
    }

    /**
     * A stream type change is pushed to LiveMgr and the resumed fragments first. The back stack is
     * then cleared; with channels of that type, playback is stopped, the view rebuilt for the type
     * and a live fragment tagged by type added, otherwise the main menu opens.
     */
    public void gotoLiveFragment(StreamType streamType) {
        Clog.r(TAG, "gotoLiveFragment - streamType: " + streamType);
        if (LiveMgr.get().getLiveStreamType() != streamType) {
            LiveMgr.get().changeStreamType(streamType);

            for (Fragment f : getResumedFragments()) {
                if (f instanceof BaseLiveFragment) {
                    ((BaseLiveFragment) f).onStreamTypeChanged(streamType);
                }
            }
        }

        popAllBackStack();

        if (LiveMgr.get().hasChannels(streamType)) {
            LiveMgr.get().stopPlayback(true);

            if (mLiveView != null) {
                mLiveView.stopVideo();
            }

            initLivePlayerAndView(streamType);

            LiveFragment fragment = streamType.isRadio() ? new LiveFragmentRadio() : new LiveFragmentTv();
            String fragmentTag = streamType.isRadio() ? "LiveFragmentRadio" : "LiveFragmentTv";
            getSupportFragmentManager().beginTransaction()
                    .replace(tv.solvinia.mol3.real.R.id.fragment_container, fragment, fragmentTag)
                    .addToBackStack(fragmentTag)
                    .commit();
        } else {
            showMainMenu();
        }
    }

    public void showSearch() {
        // Opens universal search on the live module for TV and on the radio module otherwise.
        UsActivity.Companion.startSearchJava(this,
                LiveMgr.get().getLiveStreamType().isTv() ?
                        Module.LIVE : Module.RADIO);
    }

    /**
     * popBackStack is asynchronous, so the entry count read by the loop does not shrink while it
     * runs and one pop is queued per entry.
     */
    private void popAllBackStack() {
        Clog.r(TAG, "popAllBackStack");
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    public boolean hasAttachedFragments() {
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    public TurnOffMgr getTurnOffMgr() {
        // The turn-off manager belongs to the application object, so its sleep state outlives this
        // activity.
        return ((MyTvOnlineApp) getApplication()).getTurnOffMgr();
    }

    public void showRecordingStopDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(
                getString(tv.solvinia.mol3.live.R.string.stop_recording),
                getString(tv.solvinia.mol3.live.R.string.pvr_stop_recording_msg),
                null,
                getString(tv.solvinia.mol3.live.R.string.ok),
                getString(tv.solvinia.mol3.live.R.string.cancel),
                tv.solvinia.mol3.real.R.drawable.ic_round_border_info,
                0,
                null
        );
        dialog.setOnButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public void onClick(int position) {
                // Position 0 is the OK button; both buttons close the dialog.
                if (position == 0) { // YES
                    stopRecord();
                }
                dialog.dismiss();
            }
        });
        dialog.showDialog(getSupportFragmentManager(), getString(tv.solvinia.mol3.live.R.string.recording), this);
    }

    public static String getEpgDate(long date, int serverId) {
        // Converts using the EPG offset of the given server.
        return ChEpgMgr.toEpgDate(date, LiveMgr.get().getEpgOffsetTimeMs(serverId));
    }

    public void startRecordWithDialog(final String usbPath) {
        // RecordInterruptDialog gets the instant-recording type and runs startRecord through the
        // given runnable.
        RecordInterruptDialog.show(this, PrefMgr.RecInterrupt.Type.INSTANCE_REC, new Runnable() {
            @Override
            public void run() {
                startRecord(usbPath);
            }
        });
    }

    private void startRecord(final String usbPath) {
        // Recording needs an initiated live player; it starts in the EPG callback, after one EPG
        // entry for the live channel has been read.
        if (LiveMgr.get().isLivePlayerInitiated()) {
            final Channel channel = LiveMgr.get().getLiveChannel();

            if (mEpgReader != null) {
                mEpgReader.cancel();
            }
            mEpgReader = new EpgReaderImpl(TAG, new EpgReader.Listener() {
                @Override
                public void onRead(Channel forWhichChannel, List<? extends Epg> epgList, long epgTime, long epgOffsetTime, boolean epgScheduleAll) {
                    // A recording with no current programme runs this long and takes the channel
                    // name as its title.
                    long maxDuration = 2 * 60 * 60 * 1000; // 2 hours
                    long calcDuration = 0;
                    Epg currentEpg = epgList.isEmpty() ? null : epgList.get(0);

                    if (currentEpg != null) {
                        // round the remaining time up to the next full minute
                        long time = currentEpg.getEndTimeMs() - System.currentTimeMillis();
                        long toNextMinute = 60 * 1000;
                        long sec = time / 1000;
                        long mod = sec % 60;
                        // Whole seconds beyond a full minute are replaced by one extra minute:
                        // 1,234,567 ms left gives sec 1234 and mod 34, so 1,234,567 − 34,000 +
                        // 60,000 = 1,260,567 ms. With 120,500 ms left, mod is 0 and the time is
                        // kept; a programme already past its end gives mod zero or negative and
                        // keeps the negative time.
                        if (mod > 0) {
                            calcDuration = time - mod * 1000 + toNextMinute;
                        } else {
                            calcDuration = time;
                        }
                    } else {
                        calcDuration = maxDuration;
                    }
                    // The channel comes from the reader's callback; a started recording cancels
                    // the scheduled turn-off, and a refusal shows the file error dialog.
                    if (LiveMgr.getRecController().startRecord(LiveActivity.this, usbPath, forWhichChannel,
                            (currentEpg == null ? forWhichChannel.getName() : currentEpg.getName()), calcDuration,
                            currentEpg)) {
                        AlarmMgr.get().cancelTurnOff();
                    } else {
                        Clog.w(TAG, "startRecord - rec failed - exo rec failed");
                        showRecordErrorDialog(REC_ERROR_REC_FILE);
                    }
                }
            }, true);
            // Asks for one entry, shifted by the EPG offset of the channel's server.
            mEpgReader.read(TAG, channel, 1, LiveMgr.get().getEpgOffsetTimeMs(channel.getServerId()));
        } else {
            Clog.w(TAG, "startRecord - rec failed - player not init");
            showRecordErrorDialog(REC_ERROR_NOT_INIT);
        }
    }

    public void stopRecord() {
        // Cancelling the reader as well means a recording still waiting for its EPG read is
        // dropped too.
        if (mEpgReader != null) {
            mEpgReader.cancel();
        }

        if (LiveMgr.getRecController().isRecording()) {
            LiveMgr.getRecController().stopRecord(RecStopReason.USER);
        }
    }

    public boolean isRecording() {
        return LiveMgr.getRecController().isRecording();
    }

    public String getStreamInfo(String frameRate) {
        Server server = LiveMgr.get().getTunerServer();
        // An empty server name is passed when there is no tuner server.
        return LiveMgr.getLivePlayer().getStreamInfo(this, frameRate, server != null ? server.getName() : "");
    }

    public int getStrength() {
        return LiveMgr.getLivePlayer().getStrength();
    }

    public int[] getStreamSize() {
        return LiveMgr.getLivePlayer().getStreamSize();
    }

    public void setRatio(Ratio ratio) {
        // Only the stored value changes here; the player view picks it up at the next first
        // rendered frame.
        Ratio.set(ratio);
        ratio.showToast(this);
    }

    public void startFavoriteEditorActivity() {
        startActivity(new Intent(this, FavoriteEditorActivity.class));
    }

    public CloudTsMgr getCloudTsMgr() {
        return cloudTsMgr;
    }

    /**
     * Arms the channel-up loop, with its first tick ten seconds from now.
     */
    private void channelAging() {
        mChannelAgingRunnable = new ChannelAgingRunnable();
        mHandler.removeCallbacks(mChannelAgingRunnable);
        mHandler.postDelayed(mChannelAgingRunnable, 10 * 1000);
    }

    private void cancelChannelAging() {
        // Nulling the field is what makes isChannelAging report false.
        mHandler.removeCallbacks(mChannelAgingRunnable);
        mChannelAgingRunnable = null;
    }

    private boolean isChannelAging() {
        return mChannelAgingRunnable != null;
    }

    /**
     * Requests permanent media audio focus, which makes other apps that hold focus receive a focus
     * loss. Delayed gain is accepted, and both the request result and later focus changes are only
     * logged.
     */
    private void check3rdPartyMusic() {
        Clog.r(TAG, "check3rdPartyMusic");

        Context context = getApplicationContext();
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        @SuppressLint("WrongConstant") final AudioFocusRequest aFocusRequest =
                new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                                new AudioAttributes.Builder()
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                            @Override
                            public void onAudioFocusChange(int focusChange) {
                                Clog.r(TAG, "onAudioFocusChange focusChange:" + focusChange);
                            }
                        })
                        .build();
        int requestResult = audioManager.requestAudioFocus(aFocusRequest);
        Clog.r(TAG, "check3rdPartyMusic result:" + requestResult);
    }
}
