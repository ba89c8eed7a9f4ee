/*
 * Drives live TV playback on top of a channel zapper that owns the ExoPlayer instance, and adds
 * recording, timeshift, trick-play speed, track choice, audio delay and stream-info text. Zapper
 * and player events arrive through two anonymous listeners, which update the last channel and URL
 * and forward the events to the single OnExoPlayerListener. Recording and timeshift work is split
 * between ExoRecordImpl and ExoPlaybackImpl. Their listeners cross-link them, so that a finished
 * recording or a remounted USB volume re-arms timeshift through reserveTimeShiftRecord. The
 * constructor wires everything and release undoes it. A storage listener is registered only once
 * the recorder reports it is ready.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.solvinia.core.MolPref;
import tv.solvinia.formulerlib.ISolviniaService;
import tv.solvinia.mol3.FSvcBinder;
import tv.solvinia.mol3.afr.FrameRateGetter;
import tv.solvinia.mol3.common.constant.Constants;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.live.PlayType;
import tv.solvinia.mol3.live.adapter.OptionListItem;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.TnChannel;
import tv.solvinia.mol3.live.player.pvr.PlaybackController;
import tv.solvinia.mol3.live.player.pvr.RecordController;
import tv.solvinia.mol3.live.player.pvr.RecordData;
import tv.solvinia.mol3.live.player.pvr.RecordMode;
import tv.solvinia.mol3.previewChannel.channels.LiveHistoryChannel;
import tv.solvinia.mol3.rec.RecordingUtils;
import tv.solvinia.mol3.setting.PlayerOptionsFragment;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleCodecEvaluator;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleTrackNameProvider;
import tv.solvinia.mol3.vod.player.model.CodecConfiguration;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

/**
 * Implements several facades over one zapper, so track, speed and recording calls from different
 * interfaces all act on the same player. Callers must call release to undo the listener and
 * service registrations made in the constructor.
 */
public class LiveExoPlayer implements LivePlayer, SportModeController, ExoRecordImpl.LiveExoInfo, FrameRateGetter  {

    /**
     * Compile-time switch; it is not read anywhere in this class.
     */
    final static boolean DEBUG_REC_TIME = false;
    private static final String TAG = "LiveExoPlayer";
    /**
     * Main-looper handler used to serialise playing-state notifications. Its queue is cleared on
     * stop and on release, so stale posts are dropped.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Audio delay in the caller's sign. The zapper is given the negated value, and getAudioDelay
     * returns this stored value unchanged.
     */
    private long delay = 0;
    private final ExoPlaybackImpl mExoPlaybackImpl;
    private final ExoRecordImpl mExoRecordImpl;
    /**
     * Channel and URL of the latest zap request. startPlayback uses them to skip duplicates,
     * isPlaying and restoreLiveIfNeeded compare against the channel, and error or end events null
     * the URL.
     */
    Channel mLastChannel;
    String mLastUrl;
    private final ChannelZapper mChannelZapper;
    private final FSvcBinder fSvcBinder;
    private final LiveTrackSelector mLiveTrackSelector;
    private final FlexibleCodecEvaluator mCodecChecker;
    private StorageManager mStorageManager;
    /**
     * Receives player-level events from the zapper. The runnable field below holds the one pending
     * playing-state post, so it can be cancelled when a newer state arrives.
     */
    private final ChannelZapper.OnZapperPlayerListener mZapperPlayerListener = new ChannelZapper.OnZapperPlayerListener() {
        PlayingChangedRunnable mPlayingChangedRunnable;

        @Override
        public void onPlayerReady() {
            Clog.r(TAG,"onPlayerReady - " + mLastChannel);
        }

        @Override
        public void onPlayerEnded() {
            Clog.r(TAG, "onPlayerEnded");
            // Clearing the URL makes the next startPlayback with the same channel and URL zap
            // again instead of returning as a duplicate.
            mLastUrl = null;
            if (mExoPlayerCallback != null) {
                mExoPlayerCallback.onPlayEnded();
            }
        }

        @Override
        public void onPlayerError(SimpleExoPlayer player, ExoPlaybackException error) {
            Clog.r(TAG,"onPlayerError - " + error + ", thread:" + Thread.currentThread());
            // Clearing the URL here lets a retry of the same stream get past the duplicate check
            // in startPlayback.
            mLastUrl = null;
            FirebaseCrashlytics.getInstance().recordException(new Throwable("onPlayerError - channel: " + mLastChannel + ", exception msg: " + error.getMessage(), error.getCause()));
            if (mExoPlayerCallback != null) {
                mExoPlayerCallback.onPlayError(mLastChannel, error);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // When playback actually starts, any rewind in progress is stopped before listeners
            // are told the stream started.
            if (isPlaying) {
                mExoPlaybackImpl.stopRewind();
                if (mExoPlayerCallback != null) {
                    mExoPlayerCallback.onStreamStarted(mLastChannel);
                }
            }

            // Only the newest playing state is delivered. For example, a true followed quickly by
            // a false leaves only the false post queued.
            mUiHandler.removeCallbacks(mPlayingChangedRunnable);
            mPlayingChangedRunnable = new PlayingChangedRunnable(isPlaying);
            mUiHandler.post(mPlayingChangedRunnable);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Remembers the currently selected audio track (type 1, the same type getAudioTracks
            // uses). During trick play the audio is switched off, so the result is null and the
            // earlier choice is kept for later restoring.
            ExoOptionsItem track = LiveExoPlayerUtil.getSelectedTrackByTrackType(mLiveTrackSelector.getCurrentMappedTrackInfo(), trackSelections, 1);
            if (track != null) {
                audioTrack = track;
            }
            // Listeners hear of track changes only at normal speed. During trick play, changes
            // caused by switching audio off stay internal.
            if(mChannelZapper.getPlaybackSpeed() == 1f) {
                if (mExoPlayerCallback != null) {
                    mExoPlayerCallback.onTrackChanged(mLastChannel);
                }
            }
            // Hands the new track groups to the codec evaluator, which may report restricted audio
            // codecs through the constructor's callback.
            mCodecChecker.onTrackGroupChanged(trackGroups);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Clog.r(TAG,"onPlaybackParametersChanged - speed : " + playbackParameters.speed);

            final boolean isNormalSpeed = playbackParameters.speed == 1.0f;

            // Back at 1x, the audio track saved in onTracksChanged is reselected and then
            // forgotten, undoing the audio-off done when the speed left 1x.
            if (isNormalSpeed) {
                if (audioTrack != null) {
                    LiveExoPlayerUtil.setTrack(mLiveTrackSelector, audioTrack);
                }
                audioTrack = null;
            }
            // While rewinding, speed changes are not forwarded. Otherwise, a slow-motion speed
            // strictly between 0 and 1 (for example 0.3 or 0.6) forces playWhenReady on, so the
            // slowed stream keeps moving.
            if (mExoPlaybackImpl.isRewinding() == false) {
                if (playbackParameters.speed < 1 && playbackParameters.speed > 0) {
                    mChannelZapper.getLivePlayer().setPlayWhenReady(true);
                }
                mExoPlaybackImpl.notifyPlaybackSpeedChanged(playbackParameters.speed);
            }
        }

        // Posted to the main looper. It reads the zapper speed when it runs, not when the event
        // arrives.
        class PlayingChangedRunnable implements Runnable {
            final boolean isPlaying;

            PlayingChangedRunnable(boolean isPlaying) {
                this.isPlaying = isPlaying;
            }

            @Override
            public void run() {
                float speed = mChannelZapper.getPlaybackSpeed();
                Clog.r(TAG,"PlayingChangedRunnable - " + isPlaying + ", speed : " + speed);

                // A stopped player is reported as speed 0 whatever the zapper's speed setting is.
                if (!isPlaying) {
                    speed = 0;
                }

                // Only 1x and 0 are reported from here. Other speeds reach listeners through
                // onPlaybackParametersChanged, so this runnable does not report them a second
                // time.
                if (speed == 1.0f || speed == 0) {
                    mExoPlaybackImpl.notifyPlaybackSpeedChanged(speed);
                }
            }
        }
    };

    /**
     * Receives zapper-level events such as VOD redirects, audio-only sources and channel switches,
     * and forwards most of them to the outer callback.
     */
    private final ChannelZapper.OnZapperListener mOnZapperListener = new ChannelZapper.OnZapperListener() {
        @Override
        public void onVodChannel(Uri uri) {
            if (mExoPlayerCallback != null) {
                // The zapper hands over a URI that is to be played as VOD. It is passed on as a
                // string together with the channel that was being zapped.
                mExoPlayerCallback.onNotifyVodChannel(PlayType.MAIN, uri.toString(),mLastChannel);
            }
        }

        @Override
        public void onAudioOnlySource() {
            Clog.r(TAG,"onAudioOnlySource");
            if (mExoPlayerCallback != null) {
                mExoPlayerCallback.onAudioSourceOnly();
            }
        }
        @Override
        public void onChannelChanged() {
            Clog.r(TAG,"onChannelChanged");
            // A new channel re-arms timeshift with 5000 rather than the 2000 used elsewhere. The
            // audio delay is then reset, so an offset chosen for one channel does not carry over
            // to the next.
            mExoPlaybackImpl.reserveTimeShiftRecord(5000);
            setAudioDelay(0L);

            if (mExoPlayerCallback != null) {
                mExoPlayerCallback.onChannelChanged();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            Clog.d(TAG,"onRenderedFirstFrame");
            if (mExoPlayerCallback != null) {
                mExoPlayerCallback.onRenderedFirstFrame();
            }
        }

        @Override
        public void resetPlayerView() {
            Clog.d(TAG,"resetPlayerView");
            if (mExoPlayerCallback != null) {
                mExoPlayerCallback.onResetPlayerViewRequested();
            }
        }

        @Override
        public void onCriticalCodecSelect(String channelUniqueId) {
            // A channel whose codec the zapper flags as critical is blacklisted from the
            // launcher's live history by its unique id.
            LiveHistoryChannel.Manager.addLauncherChannelHistoryBlackListItem(channelUniqueId);
        }
    };
    /**
     * Registered in onReadyToRecord and unregistered in release. It reacts only to transitions
     * into or out of the mounted state; other state changes are just logged.
     */
    private StorageEventListener mStorageEventListener = new StorageEventListener() {
        @Override
        public void onVolumeStateChanged(VolumeInfo vol, int oldState, int newState) {
            // On a volume leaving the mounted state, its path is compared with the converted
            // record and timeshift paths. Each path that matches stops its own activity, so a
            // volume used for both stops both.
            if (oldState == VolumeInfo.STATE_MOUNTED && newState != VolumeInfo.STATE_MOUNTED) {
                String recordPath = PrefMgr.Settings.RecStorage.getDvrAvailableRecordPath();
                String timeShiftPath = PrefMgr.Settings.RecStorage.getDvrAvailableLocalTimeshiftPath();

                String unmountPath = vol.path;

                Clog.r(TAG,"handleUsbUnmounted - unmountPath:" + unmountPath
                        + ", recordPath:" + recordPath
                        + ", timeShiftPath:" + timeShiftPath);

                if (unmountPath.equals(MolUtils.convertVolPath(recordPath))) {
                    /* USB 저장소가 해제(또는 연결 끊김)된 경우 녹화 종료 */
                    mExoRecordImpl.stopRecord(RecStopReason.STORAGE_UNMOUNTED);
                }

                if (unmountPath.equals(MolUtils.convertVolPath(timeShiftPath))) {
                    /* USB 저장소가 해제(또는 연결 끊김)된 경우 타임시프트 종료 */
                    mExoPlaybackImpl.stopTimeShiftRecord();
                }
            } else if (oldState != VolumeInfo.STATE_MOUNTED && newState == VolumeInfo.STATE_MOUNTED) {
                mExoPlaybackImpl.reserveTimeShiftRecord(2000);
            }
            Clog.d(TAG,"onVolumeStateChanged - path:" + vol.path + ", "
                    + VolumeInfo.getEnvironmentForState(oldState)
                    + " to "
                    + VolumeInfo.getEnvironmentForState(newState)
            );
        }
    };
    //Player Options
    private OnExoPlayerListener mExoPlayerCallback;
    /**
     * Audio track to restore when playback returns to 1x. It is null whenever nothing needs
     * restoring.
     */
    private ExoOptionsItem audioTrack;
    /**
     * Only the player buffer-time key triggers work. Any other preference change is ignored.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("pref_settings_player_buffer_time")) {
                updateBufferTime();
            }
        }
    };
    /**
     * Optional outer receiver for restricted-codec reports, set through
     * setAudioRestrictedListener. The evaluator callback null-checks it because it may not be set
     * yet.
     */
    private FlexibleCodecEvaluator.AudioRestrictedListener mAudioRestrictedCallback;

    /**
     * Wires the evaluator, track selector, zapper, recorder and playback controller together, then
     * applies the current buffer-time preference.
     */
    public LiveExoPlayer(Context context) {
        Clog.r(TAG,"init");
        fSvcBinder = new FSvcBinder();
        // Binds the service only when the binder has none yet. release always unbinds.
        if (fSvcBinder.getService() == null) {
            fSvcBinder.bind(context);
        }
        mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        mLiveTrackSelector = new LiveTrackSelector(context);
        // The evaluator's two flags are the negations of AC3 and DTS support, so on a device
        // without AC3 the first flag is true.
        mCodecChecker = new FlexibleCodecEvaluator(new CodecConfiguration(Constants.getExternalCodecPath(), !Constants.isAc3Supported(), !Constants.isDtsSupported()),
                new FlexibleCodecEvaluator.AudioRestrictedListener() {
                    @Override
                    public void onCodecRestricted(String codec) {
                        if (mAudioRestrictedCallback != null) {
                            mAudioRestrictedCallback.onCodecRestricted(codec);
                        }
                    }
                });

        // The zapper runs on the main looper and shares the track selector and codec evaluator, so
        // track queries made here see the player's own state.
        mChannelZapper = new ChannelZapper(context, mLiveTrackSelector, "SolviniaExoPlayer",
                context.getMainLooper(), null, false, mCodecChecker, "userAgent");
        mChannelZapper.setLivePlayerListener(mZapperPlayerListener);
        mChannelZapper.setOnZapperListener(mOnZapperListener);

        mExoRecordImpl = new ExoRecordImpl(mChannelZapper, this);
        mExoRecordImpl.setZapperRecListener(new ExoRecordImpl.ZapperRecListener() {
            @Override
            public void onReadyToRecord() {
                /* 녹화 뿐만 아니라 timeshift 관련 usb 연결 상태 파악을 위함 */
                mStorageManager.registerListener(mStorageEventListener);
            }

            @Override
            public void onRecordStarted(RecordData recData) {

            }

            @Override
            public void onPreRecordStop(String filePath) {
                Clog.r(TAG,"onPreRecordStop - path:" + filePath);

                ISolviniaService solviniaService = fSvcBinder.getService();
                if (solviniaService != null) {
                    // Before a recording stops, thumbnail work for its file is started through the
                    // bound service. If the service is not bound yet, this step is skipped with a
                    // warning.
                    RecordingUtils.Companion.findMissingThumbnailList(filePath, solviniaService, false);
                } else {
                    Clog.w(TAG, "onPreRecordStop - solvinia service does not bound");
                }
            }

            /**
             * 녹화 중단 명령이 실제로 완료되었을 때 호출된다.
             */
            @Override
            public void onRecordStopped(int liveSourceFrom) {
                mExoPlaybackImpl.reserveTimeShiftRecord(liveSourceFrom, 2000);
            }

            @Override
            public void onRecordError(RecordData recData) {

            }

            @Override
            public void onPlaybackStatusUpdated(@RecordMode.RecMode int recMode, long maxTimeMs, long recDurationMs) {
                // Recording progress (mode, maximum time and recorded duration) is passed through
                // to the playback controller so it can update its time range.
                mExoPlaybackImpl.updatePlaybackTime(recMode, maxTimeMs, recDurationMs);
            }
        });

        mExoPlaybackImpl = new ExoPlaybackImpl(mChannelZapper);

        mExoPlaybackImpl.setPlaybackListener(new ExoPlaybackImpl.PlaybackListener() {
                @Override
                public void onSpeedChanged(float speed) {
                    // Any speed other than 1x turns audio off. onPlaybackParametersChanged turns
                    // it back on when the speed returns to 1x.
                    if (speed != 1.0f)  {
                        LiveExoPlayerUtil.offAudioTrack(mLiveTrackSelector, mChannelZapper.getLivePlayer().getCurrentTrackSelections());
                    }
                }
            });

        // Registering before updateBufferTime means later preference edits and the current value
        // are both applied.
        MolPref.registerListener(mSharedPrefListener);
        updateBufferTime();
    }

    @Override
    public void release(Context context) {
        Clog.r(TAG,"release");
        fSvcBinder.unbind(context);
        mStorageManager.unregisterListener(mStorageEventListener);

        mExoRecordImpl.release();
        mExoPlaybackImpl.release();

        mExoPlayerCallback = null;

        MolPref.unregisterListener(mSharedPrefListener);

        // Zapper listeners are cleared before the zapper is released, and the outer callback is
        // already null. The last step drops queued playing-state posts.
        mChannelZapper.setLivePlayerListener(null);
        mChannelZapper.setOnZapperListener(null);
        mChannelZapper.release();
        mUiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Passes the channel name, URL, type flags, unique id and user agent to the zapper in the
     * positional order zap expects.
     */
    private void requestZap(Channel channel, String url, String userAgent) {
        Clog.r(TAG,"requestZap - channel : " + channel + ", url : " + url + ", userAgent:" + userAgent);

        mChannelZapper.zap(channel.getName()
                , url
                , channel.isTv() ? 0 : 1  // 0 : TV, 1 : TV 아님
                , channel.isTuner() ? 1 : 0 // 0 : Portal, 1 : Tuner
                , channel.getUid().toString()
                , userAgent
        );
    }

    @Override
    public SimpleExoPlayer getLivePlayerIfRecreated() {
        // Returns the recreated player, or null when the zapper did not recreate one. The same
        // selector and evaluator are reused.
        SimpleExoPlayer player = mChannelZapper.recreateLivePlayer(mLiveTrackSelector, mCodecChecker);
        Clog.r(TAG,"getLivePlayerIfRecreated - recreated:" + (player != null));
        return player;
    }

    @Override
    public void setTimeshiftEnabled(boolean enabled) {
        Clog.r(TAG,"setTimeshiftEnabled");
        // Enabling only reserves a timeshift start. Disabling stops timeshift only if it is
        // running, so repeated disables are harmless.
        if (enabled) {
            mExoPlaybackImpl.reserveTimeShiftRecord(2000);
        } else {
            if (mChannelZapper.isTimeShiftRecording()) {
                Clog.r(TAG,"setTimeshiftEnabled - stop time shift record");
                mChannelZapper.stopTimeShiftRecord();
            }
        }
    }

    @Override
    public void restartTimeshiftRecord() {
        Clog.r(TAG,"restartTimeShiftRecord");
        // Stops any running timeshift first, so the reservation starts a fresh one instead of
        // overlapping the old.
        if (mChannelZapper.isTimeShiftRecording()) {
            mChannelZapper.stopTimeShiftRecord();
        }
        mExoPlaybackImpl.reserveTimeShiftRecord(2000);
    }

    private void stopPlaybackInternal(boolean clearTimeShiftData) {
        Clog.r(TAG,"stopPlaybackInternal");

        // Queued playing-state runnables are dropped, so no speed notification from the old stream
        // arrives after the stop.
        mUiHandler.removeCallbacksAndMessages(null);

        mExoPlaybackImpl.stop();
        mChannelZapper.stop(false, true, clearTimeShiftData);
    }

    @Override
    public void standby() {
        Clog.r(TAG,"standby");

        // Recording is put on standby before playback stops, and timeshift data is always cleared
        // here.
        mExoRecordImpl.standby();
        stopPlaybackInternal(true);
    }

    @Override
    public void wakeup() {
        Clog.r(TAG, "wakeup");
        killFlag = false;
        mExoRecordImpl.wakeup();
    }

    /**
     * Deep Standby 상태로 전환할 때 호출되는 함수다.
     * 앱은 deep standby에 진입하기 전 녹화 중지와 stop 작업을 수행하고,
     * 2초 후에도 killFlag가 설정되어 있으면 프로세스를 스스로 종료한다.
     */
    @Override
    public void deepStandby() {
        Clog.r(TAG, "deepStandby");

        // Same teardown as standby, plus arming the self-kill check described above.
        mExoRecordImpl.standby();
        stopPlaybackInternal(true);
        killFlag = true;

        // A background thread is used so the 2000 ms wait does not block the caller. Even if the
        // sleep is interrupted, the flag is still checked.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (killFlag) {
                    Log.e("voider", "Self Kill!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }.start();
    }

    /**
     * Set by deepStandby and cleared by wakeup, and read from the background thread, hence
     * volatile. A wakeup within the 2000 ms window cancels the kill.
     */
    volatile boolean killFlag;

    private boolean isZapped() {
        return mChannelZapper.isLivePlaying();
    }

    /**
     * Treats the zapper as playing only when it is live-playing and not in an error state.
     */
    private boolean isZapperPlaying() {
        boolean isZapped = isZapped();
        boolean isError = mChannelZapper.isLivePlayerError();
        Clog.r(TAG, "isZapperPlaying - isZapped:" + isZapped + ", isError:" + isError);
        return isZapped && !isError;
    }

    @Override
    public boolean isPlaying(Channel channel) {
        // True only for the exact channel last requested. The channel argument must be non-null.
        return isZapperPlaying() && channel.equals(mLastChannel);
    }

    @Override
    public void resume() {
        // resume and pause only change the volume, between 1 and 0. The stream itself keeps
        // running either way.
        mChannelZapper.getLivePlayer().setVolume(1);
    }

    @Override
    public void pause() {
        mChannelZapper.getLivePlayer().setVolume(0);
    }

    @Override
    public RecordController getRecController() {
        return mExoRecordImpl;
    }

    @Override
    public PlaybackController getPbController() {
        return mExoPlaybackImpl;
    }

    @Override
    public boolean restoreLiveIfNeeded(Channel requestedChannel) {
        boolean ret = false;
        if (requestedChannel.equals(mLastChannel)) { // 요청한 채널이 현재 Zapper가 가지고 있는 채널일때만 복구를 시도한다.
            // Tries to reattach the zapper's running player. When the channels differ, the zapper
            // is not touched and false is returned.
            ret = mChannelZapper.connectRunningDataPlayer();
        }

        Clog.r(TAG,"restoreLiveIfNeeded - requested channel:" + requestedChannel + ", mLastChannel:" + mLastChannel + ", restored: " + ret);
        return ret;
    }

    @Override
    public SimpleExoPlayer getLiveSimpleExoPlayer() {
        return mChannelZapper.getLivePlayer();
    }

    @Override
    public double getFrameRate() {
        return mChannelZapper.getFrameRate();
    }

    /**
     * Creates one directory level with mkdir, so it returns null if the directory already exists,
     * its parent is missing or an exception is thrown. On success it grants read, write and
     * execute to all users, not only the owner.
     */
    public static File createRecDirectory(File recRootDirectory, String directoryName) {
        File recDir = new File(recRootDirectory.getPath(), directoryName);
        try {
            if (!recDir.mkdir()) {
                Clog.w(TAG, "createRecDirectory - failed to create directory - " + recRootDirectory + "/" + directoryName);
                return null;
            }
            recDir.setReadable(true, false);
            recDir.setWritable(true, false);
            recDir.setExecutable(true, false);
        } catch (Exception e) {
            Clog.e(TAG, "createRecDirectory occurred Exception - path:" + recRootDirectory + "/" + directoryName + ", msg:" + e.getMessage());
            return null;
        }
        return recDir;
    }

    @Override
    public String getStreamInfo(Context context, String videoFrameRate, String tunerServerName) {
        // Builds one line of text. Resolution, aspect and codecs come first, then tuner
        // identifiers for tuner channels or measured network speed otherwise. Example: 1920x1080
        // at "50" starts "1920*1080 50fps / Aspect (16*9)".
        int[] size = getStreamSize();
        int width = size[0];
        int height = size[1];
        String ratio = getRatio(width, height);
        String audioFormat = getAudioFormat();
        String videoFormat = getVideoFormatString();
        long bitrate = getBitrate(context);
        String result = getStreamInfoString(width, height, videoFrameRate, ratio, audioFormat, videoFormat);
        if (mLastChannel instanceof TnChannel) {
            result += getStreamInfoStringTuner(bitrate, (TnChannel) mLastChannel, tunerServerName);
        } else {
            long netSpeed = getNetSpeed(context);
            result += getStreamInfoStringPortal(bitrate, netSpeed);
        }
        return result;
    }

    @Override
    public long getLastPtsDiffTime() {
        // Despite the name, this returns the live player's total buffered duration.
        return mChannelZapper.getLivePlayer().getTotalBufferedDuration();
    }

    @Override
    public int getStrength() {
        // Maps buffer fill to a 0–3 level. For example, 0.35 gives 2, 0.1 gives 1 and 0.05 gives
        // 0.
        double buffer = mChannelZapper.getLiveBufferPercentage();
        if (buffer >= 0.5) {
            return 3;
        } else if (buffer >= 0.2) {
            return 2;
        } else if (buffer >= 0.1) {
            return 1;
        }

        return 0;
    }

    @Override
    public int getAudioTracksSize() {
        // Reports one more entry than the selector counts for type 1, so two audio tracks give 3.
        // getSubtitlesSize below adds 2 to the type 3 count.
        return mLiveTrackSelector.getTrackItemsSize(1) + 1;
    }

    @Override
    public int getSubtitlesSize() {
        return mLiveTrackSelector.getTrackItemsSize(3) + 2;
    }

    @Override
    public List<OptionListItem> getAudioTracks() {
        return getTracks(1);
    }

    @Override
    public List<OptionListItem> getSubtitles() {
        return getTracks(3);
    }

    private List<OptionListItem> getTracks(int rendererType) {
        // Lists tracks of the given type, marked against the zapper's current selections.
        ArrayList<OptionListItem> tracks = mLiveTrackSelector.getTrackItems(rendererType, mChannelZapper.getCurrentTrackSelections());
        Clog.d(TAG, "getTracks - rendererType:" + rendererType + ", size: " + tracks);

        return tracks;
    }

    @Override
    public boolean setAudioTrack(ExoOptionsItem selected) {
        return setTrack(selected);
    }

    @Override
    public boolean setSubtitleTack(ExoOptionsItem selected) {
        return setTrack(selected);
    }

    private boolean setTrack(ExoOptionsItem selected) {
        boolean ret = mLiveTrackSelector.setTrackItem(selected);
        Clog.d(TAG, "setTrack - selected item: " + selected + ", ret: " + ret);
        return ret;
    }

    @Override
    public void startPlayback(Channel channel, String url, String userAgent) {
        Clog.r(TAG,"startPlayback - channel : " + channel + ", url : " + url);
        // A repeat request for the same channel and URL while playback is healthy does nothing.
        // After an error or end, the URL is null and the request goes through.
        if (isZapperPlaying() && channel.equals(mLastChannel) && url.equals(mLastUrl)) {
            Clog.r(TAG,"startPlayback - duplicated channel and url");
            return;
        }
        // Any rewind is stopped before the new zap. The last channel and URL are recorded only
        // after the zap is requested.
        mExoPlaybackImpl.stopRewind();
        requestZap(channel, url, userAgent);

        mLastUrl = url;
        mLastChannel = channel;
    }

    @Override
    public Channel stopPlayback(boolean removeTimeshiftFile) {
        Clog.r(TAG,"stopPlayback - thread:" + Thread.currentThread());
        Channel stopped = null;
        // Returns the stopped channel, or null if nothing was zapped. While a real recording runs,
        // the last channel and URL are kept, so a later restoreLiveIfNeeded for that channel can
        // still match.
        if (isZapped()) {
            stopPlaybackInternal(removeTimeshiftFile);
            stopped = mLastChannel;
            if (!mExoRecordImpl.isRealRecording()) {
                mLastUrl = null;
                mLastChannel = null;
            }
        }
        return stopped;
    }

    @Override
    public void setExoPlayerListener(OnExoPlayerListener listener) {
        mExoPlayerCallback = listener;
    }

    @Override
    public long getAudioDelay() {
        return delay;
    }

    @Override
    public void setAudioDelay(long value) {
        delay = value;
        // The zapper receives the negated delay, so a value of 200 becomes an offset of -200.
        mChannelZapper.setOffsetCurrentAudioRenderer(-value);
    }

    @Override
    public int[] getStreamSize() {
        Format format = mChannelZapper.getLivePlayer().getVideoFormat();
        // Returns {0, 0} when no video format is known yet.
        return new int[]{format != null ? format.width : 0, format != null ? format.height : 0};
    }

    @Override
    public void runSportsMode() {
        // Audio is switched off before the zapper enters sports mode.
        LiveExoPlayerUtil.offAudioTrack(mLiveTrackSelector, getLiveSimpleExoPlayer().getCurrentTrackSelections());
        mChannelZapper.runSportsMode();
    }

    @Override
    public void stopSportsMode() {
        mChannelZapper.stopSportsMode();
    }

    private void updateBufferTime() {
        // Reads the buffer preference as a decimal long, and a non-numeric value makes parseLong
        // throw. SHORT gives a length of 1; every other setting gives 2.
        PlayerOptionsFragment.BufferTime bufferTime = PlayerOptionsFragment.BufferTime.from(Long.parseLong(PrefMgr.Settings.getPlayerBufferTime()));
        Clog.r(TAG,"updateBufferTime - " + bufferTime);

        int minus = bufferTime == PlayerOptionsFragment.BufferTime.SHORT ? 1 : 2;
        mChannelZapper.setLiveBufferLength(minus);
    }

    //// getStreamInfo

    private String getRatio(int width, int height) {
        // Returns an empty string when either dimension is zero or negative.
        String ratioForString = "";

        if (width > 0 && height > 0) {
            double ratioForMath = ((double) width / (double) height);
            // Truncates to two decimals before matching. 1920x1080 gives 1.7777, which becomes
            // 1.77 and "16*9"; 720x576 gives 1.25 and "4*3"; 640x480 gives 1.33 and "1.33 : 1".
            ratioForMath = Math.floor(ratioForMath * 100) / 100;
            if (ratioForMath == 1.25) {
                return "4*3";
            }
            if (ratioForMath == 1.77) {
                return "16*9";
            }
            return ratioForMath + " : 1";
        }
        return ratioForString;
    }

    String getVideoFormatString() {
        Format format = mChannelZapper.getLivePlayer().getVideoFormat();

        // Returns an empty string when there is no video format or it has no sample MIME type.
        // getAudioFormat below does the same for audio.
        if (format != null) {
            String mimeType = format.sampleMimeType;
            if (mimeType != null) {
                return FlexibleTrackNameProvider.parseVideoMimeTypeToCodecName(mimeType);
            }
        }

        return "";
    }

    private String getAudioFormat() {
        Format format = mChannelZapper.getLivePlayer().getAudioFormat();
        if (format != null) {
            String mimeType = format.sampleMimeType;
            if (mimeType != null) {
                return FlexibleTrackNameProvider.parseAudioMimeTypeToCodecName(mimeType);
            }
        }
        return "";
    }

    private long getBitrate(Context context) {
        return mChannelZapper.getVideoBitrate(context);
    }

    private long getNetSpeed(Context context) {
        SolviniaBandwidthMeter bandwidthMeter = SolviniaBandwidthMeter.getSingletonInstance(context);
        // Divides the meter's average by 1000 for display with the "kbps" label, so 8000000
        // becomes 8000.
        return bandwidthMeter.getCurrentOverallAverageBitrate() / 1000;
    }

    public static String getStreamInfoString(int width, int height, String videoFrameRate, String ratio, String audioFormat, String videoFormat) {
        String text =
                width + "*" + height + " "
                        + (videoFrameRate != null && !videoFrameRate.isEmpty() ? videoFrameRate + "fps" : "")
                        + " / Aspect (" + ratio + ")"
                        + " A/V (" + audioFormat + "/" + videoFormat + ")";
        return text;
    }

    public static String getStreamInfoStringPortal(long bitrate, long netSpeed) {
        StringBuilder info = new StringBuilder();
        info.append(" pic : ").append(bitrate).append("kbps, ");
        info.append("net : ").append(netSpeed).append("kbps");
        return info.toString();
    }

    public static String getStreamInfoStringTuner(long bitrate, TnChannel tunerCh, String tunerServerName) {
        String text;

        // The service, transport stream and network ids are shown as four uppercase hex digits, so
        // 255 becomes "00FF", followed by the channel's tuner info text.
        text = " " + bitrate + "kbps"
                + " SID (0x" + String.format("%04X", tunerCh.getId()) + ")"
                + " TSID (0x" + String.format("%04X", tunerCh.getTsId()) + ")"
                + " ONID (0x" + String.format("%04X", tunerCh.getNetId()) + ")"
                + " [Terrestial]"
                + " " + tunerCh.getTunerChannelInfoText(tunerServerName, false);
        return text;
    }

    public static boolean isCurrentRecordingKey(String key) {
        return ChannelZapper.isCurrentRecordingKey(key);
    }

    @Override
    public void setAudioRestrictedListener(FlexibleCodecEvaluator.AudioRestrictedListener listener) {
        mAudioRestrictedCallback = listener;
    }

    @Override
    public Channel getLastChannel() {
        return mLastChannel;
    }

    /**
     * Maps the four Player state constants to their names; any other value gives "UNKNOWN".
     */
    private static String exoPlaybackStateToString(int state) {
        switch (state) {
            case Player.STATE_IDLE:
                return "STATE_IDLE";
            case Player.STATE_BUFFERING:
                return "STATE_BUFFERING";
            case Player.STATE_READY:
                return "STATE_READY";
            case Player.STATE_ENDED:
                return "STATE_ENDED";
            default:
                return "UNKNOWN";
        }
    }

    public static final boolean DEBUG = true;

    public static final String RECORDING_DIRECTORY_NAME = "Recordings";
    public static final String RECORD_INFO_FILE_NAME = "_info.json";
    public static final String APP_DATA_DIRECTORY_PATH = "Android/data/tv.solvinia.mol3.real/";

    static final int TRICK_MODE_MAX_SPEED = 8;

    /**
     * Both speeds lie strictly between 0 and 1, the slow-motion band in which
     * onPlaybackParametersChanged forces playWhenReady on.
     */
    static final float PLAYBACK_SPEED_0_3 = 0.3f;
    static final float PLAYBACK_SPEED_0_6 = 0.6f;
}
