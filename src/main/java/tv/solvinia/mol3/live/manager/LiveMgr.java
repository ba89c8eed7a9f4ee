package tv.solvinia.mol3.live.manager;

import static tv.solvinia.mol3.live.StreamType.RADIO;
import static tv.solvinia.mol3.live.StreamType.TV;
import static tv.solvinia.mol3.live.manager.LockChannelState.LOCKED;
import static tv.solvinia.mol3.live.manager.LockChannelState.PIN_ALLOWED;
import static tv.solvinia.mol3.live.manager.LockChannelState.PIN_DENIED;
import static tv.solvinia.mol3.live.manager.LockChannelState.UNLOCKED;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.solvinia.mol3.afr.FrameRateGetter;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmMgr;
import tv.solvinia.mol3.alarm.watchlist.Watchlist;
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.OnLivePlayerListener;
import tv.solvinia.mol3.live.PlayType;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.DummyChannel;
import tv.solvinia.mol3.live.channel.OttChannel;
import tv.solvinia.mol3.live.channel.StkChannel;
import tv.solvinia.mol3.live.channel.TnChannel;
import tv.solvinia.mol3.live.group.FavGroup;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.group.OttGroup;
import tv.solvinia.mol3.live.group.OttNormalGroup;
import tv.solvinia.mol3.live.group.WatchlistGroup;
import tv.solvinia.mol3.live.history.HistoryChannelInfo;
import tv.solvinia.mol3.live.pip.PipManager;
import tv.solvinia.mol3.live.player.LiveExoPlayer;
import tv.solvinia.mol3.live.player.LivePlayer;
import tv.solvinia.mol3.live.player.OnExoPlayerListener;
import tv.solvinia.mol3.live.player.PreviewPlayer;
import tv.solvinia.mol3.live.player.SportModeController;
import tv.solvinia.mol3.live.player.pvr.PlaybackController;
import tv.solvinia.mol3.live.player.pvr.RecordController;
import tv.solvinia.mol3.live.server.EpgMode;
import tv.solvinia.mol3.live.server.OttServer;
import tv.solvinia.mol3.live.server.PtServer;
import tv.solvinia.mol3.live.server.Server;
import tv.solvinia.mol3.live.server.TnServer;
import tv.solvinia.mol3.live.tuner.TunerChannelData;
import tv.solvinia.mol3.live.tuner.TunerMgr;
import tv.solvinia.mol3.previewChannel.channels.LiveFavoriteChannel;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleCodecEvaluator;
import tv.solvinia.mol3.wrapper.Wrapper;
import tv.solvinia.mol3.wrapper.WrapperServerOtt;
import tv.solvinia.mytvonline.live.zapper.ChannelZapperPip;
import tv.solvinia.mytvonline.tunerservice.db.TunerChannel;

public class LiveMgr {
    /**
     * Delay before an OTT replay is requested after a BehindLiveWindowException.
     */
    private static final long INTERVAL_PLAY_RETRY = 5000L;
    /**
     * Fixed retry delay used while the live channel is being recorded; in that case
     * handlePlayError ignores the user's retry settings.
     */
    private static final long INTERVAL_PLAY_RETRY_IN_REC = 10000L;
    private static final String TAG = "LiveMgr";

    /**
     * Holds the current live group, channel and stream type, plus the play history that
     * syncLastLiveInfo reads from its newest entry.
     */
    private final LiveInfo mLiveInfo = new LiveInfo();

    private final ChannelMgr mChMgr = new ChannelMgr();
    /**
     * Created in init rather than at construction, so onTrackChanged needs init to have run first.
     */
    private TrackManager mTrackMgr;
    /**
     * Also created in init, because it takes a Context; the replace listener, loadChannels and the
     * show/hide/remove paths all depend on it.
     */
    private DataCleaner mDataCleaner;

    /**
     * Bound to the main looper, so work posted here, such as the channel-loaded callbacks, runs on
     * the UI thread whichever thread posted it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LivePlayer mLivePlayer;
    private PreviewPlayer mPreviewPlayer = new PreviewPlayer();

    /**
     * Copy-on-write lists let the for-each loops notify listeners while other code registers or
     * unregisters listeners, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<OnChannelListener> mChannelCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnChannelLoadListener> mChannelLoadCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnLivePlayerListener> mOnLivePlayerCallbacks =
            new CopyOnWriteArrayList<>();

    /**
     * Resolves a channel to a playable URL, either at once or after a delay; the result is
     * delivered asynchronously to mUrlListener.
     */
    private final UrlRequester mUrlRequester = new UrlRequester(TAG, PlayType.MAIN);
    /**
     * Only registered by initLivePlayer, after mLivePlayer exists, so the callbacks below can use
     * mLivePlayer without a null check.
     */
    private final UrlRequester.OnUrlListener mUrlListener = new UrlRequester.OnUrlListener() {

        @Override
        public void onNotifyUrlInvalid(Channel channel) {
            Clog.d(TAG, "onNotifyUrlInvalid" + " - channel: " + channel.getName());
            if (channel instanceof OttChannel) {
                handlePlayError(new InvalidUrlException(), channel);
            }
        }

        @Override
        public void onNotifyUrl(Channel channel, String url) {
            Clog.d(TAG, "onNotifyUrl" + " - channel: " + channel.getName() + ", url: " + url);

            // A URL for the channel that is showing in PIP means it is now going to the main
            // screen, so PIP is stopped first.
            if (isLivePip(channel)) stopPip();

            if (!url.isEmpty()) {
                // The request may be stale: the user may have zapped again before the URL arrived,
                // so playback starts only if this channel is still the live one.
                if (isLive(channel)) {
                    // The URL can arrive before the PIN has been confirmed; a locked channel
                    // without an allowed PIN is never started here.
                    if (isLockChannelPinAllowed(channel)) {
                        mLivePlayer.startPlayback(channel, url, getServer(channel.getServerId()).getUserAgentPlay());
                    } else {
                        Clog.r(TAG, "onNotifyUrl - channel locked");
                    }
                }
            } else {
                Clog.e(TAG, "onNotifyUrl - invalid url");
            }
        }
    };

    /**
     * Receives events from the main ExoPlayer; most of them are forwarded unchanged to every
     * OnLivePlayerListener.
     */
    private final OnExoPlayerListener mExoPlayerListener = new OnExoPlayerListener() {

        @Override
        public void onStreamStarted(Channel channel) {
            // A stream that started successfully resets the retry budget, so later failures get
            // the full retry count again.
            mPlayRetryCount = 0;
            for (OnLivePlayerListener listener : mOnLivePlayerCallbacks) {
                listener.onStreamStarted(channel);
            }
        }

        @Override
        public void onNotifyVodChannel(PlayType playType, String catchupUrl, Channel channel) {
            for (OnLivePlayerListener listener : mOnLivePlayerCallbacks) {
                listener.onNotifyVodChannel(playType, catchupUrl, channel);
            }
        }

        @Override
        public void onPlayEnded() {
            // The end of a live stream is treated as something to recover from: the current live
            // channel is requested again, subject to isPlayAvailable.
            replayLastChannel();
        }

        @Override
        public void onPlayError(Channel channel, ExoPlaybackException error) {
            Clog.r(TAG, "onPlayerError");

            // Only OTT live channels get error handling; errors for tuner or other channel types
            // are ignored entirely. The test uses the live channel, not the channel argument.
            if (!(mLiveInfo.getChannel() instanceof OttChannel)) {
                return;
            }

            boolean handled = false;

            // Falling behind the live window is recovered silently: a replay 5 s later, with no
            // listener notification and no increase of mPlayRetryCount.
            if (error.getCause() instanceof BehindLiveWindowException) {
                Clog.r(TAG, "onPlayerError - does not show error view");
                replayLastOttChannelDelayed(INTERVAL_PLAY_RETRY);
                handled = true;
            } else if (error instanceof ExoPlaybackException
                    && error.type == ExoPlaybackException.TYPE_RENDERER
                    && error.getCause() instanceof AudioSink.WriteException) {
                // An audio sink write failure is only reported to listeners; no replay is
                // scheduled.
                for (OnLivePlayerListener listener : mOnLivePlayerCallbacks) {
                    listener.onAudioSinkWriteError();
                }
                handled = true;
            } else if (error instanceof ExoPlaybackException
                    && channel instanceof StkChannel
                    && error.getCause() instanceof HttpDataSource.InvalidResponseCodeException
                    && ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode
                            == HttpURLConnection.HTTP_UNAUTHORIZED
                    && ((StkChannel) channel).isChRefreshAvailable()
                    && !Wrapper.getOtt().getChRefresh().isChannelRefreshing(channel.getServerId())) {
                // The stream is stopped, with its timeshift file removed, and listeners get a
                // final, counter-shown error (retry 1 of 1, interval 0) and a request to refresh
                // that portal channel. This is chosen only when a channel refresh is available and
                // not already running for the server, which avoids starting overlapping refreshes.
                stopPlayback(true);
                for (OnLivePlayerListener listener : mOnLivePlayerCallbacks) {
                    listener.onPlayError(channel, error, 1, 1, 0, true);
                    listener.onStartChRefresh((StkChannel) channel);
                }
                handled = true;
            }

            // Every other error goes through the shared retry policy in handlePlayError.
            if (!handled) {
                handlePlayError(error, channel);
            }
        }

        @Override
        public void onChannelChanged() {
            for (OnLivePlayerListener listener : mOnLivePlayerCallbacks) {
                listener.onChannelChanged();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            for (OnLivePlayerListener listener : mOnLivePlayerCallbacks) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onResetPlayerViewRequested() {
            for (OnLivePlayerListener listener : mOnLivePlayerCallbacks) {
                listener.onResetPlayerViewRequested();
            }
        }

        @Override
        public void onTrackChanged(Channel channel) {
            // Track reloading requires init, since mTrackMgr is only created there.
            if (channel != null) {
                mTrackMgr.loadTrack(channel);
            } else {
                Clog.r(TAG, "onTrackChanged but channel is null");
            }
        }

        @Override
        public void onAudioSourceOnly() {
            for (OnLivePlayerListener listener : mOnLivePlayerCallbacks) {
                listener.onAudioSourceOnly();
            }
        }
    };

    /**
     * When the OTT wrapper replaces a server, the in-memory copy is swapped and all data tied to
     * that server id is purged, favorites included. DB-only replacements need no action here.
     */
    private final WrapperServerOtt.OnReplaceListener mReplacedListener =
            new WrapperServerOtt.OnReplaceListener() {

                @Override
                public void onReplaced(OttServer server) {
                    Clog.r(TAG, "onReplaced - " + server.toFullString());
                    mChMgr.replaceOttServer(server);
                    mDataCleaner.clearData(server.getId(), true);
                }

                @Override
                public void onDbReplaced(OttServer server) {}
            };

    private final FavListener mFavListener =
            new FavListener() {
                @Override
                public void onFavChanged() {
                    // Any favorite change re-syncs the favorite preview channel; null is simply
                    // passed through to LiveFavoriteChannel.sync.
                    LiveFavoriteChannel.sync(null);
                }
            };

    private final TunerListener mTunerListener =
            new TunerListener() {
                @Override
                public void onTunerServerDisappeared() {
                    // When the tuner server disappears, its stored channels are wiped so that
                    // stale tuner channels are not loaded later.
                    TunerMgr.get().clearDb();
                }
            };

    /**
     * Failed attempts since the last successful start or channel change; handlePlayError compares
     * it against the configured retry count.
     */
    private int mPlayRetryCount = 0;

    PipManager mPipManager = new PipManager();
    LockChannelController mLockChannelController = new LockChannelController();

    private final ChannelBrowser mChBrowser = new ChannelBrowser();

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely the first time get()
     * touches Singleton.
     */
    static class Singleton {
        static final LiveMgr instance = new LiveMgr();
    }

    /**
     * Listeners are attached at construction and detached in release; the other dependencies are
     * wired in init.
     */
    private LiveMgr() {
        mChMgr.getFav().registerListener(mFavListener);
        mChMgr.getTuner().registerListener(mTunerListener);
    }

    public static TrackManager getTrackMgr() {
        return get().mTrackMgr;
    }

    /**
     * Returns an empty anonymous RecordController before the player exists, so callers need no
     * null check.
     */
    public static RecordController getRecController() {
        if (get().mLivePlayer != null) {
            return get().mLivePlayer.getRecController();
        } else {
            Clog.d(TAG, "getRecController - player not ready");
            return new RecordController() {};
        }
    }

    public static PlaybackController getPbController() {
        if (get().mLivePlayer != null) {
            return get().mLivePlayer.getPbController();
        } else {
            Clog.d(TAG, "getPbController - player not ready");
            return new PlaybackController() {};
        }
    }

    public static LivePlayer getLivePlayer() {
        if (get().mLivePlayer != null) {
            return get().mLivePlayer;
        } else {
            Clog.d(TAG, "getLivePlayer - player not ready");
            return new LivePlayer() {
                @Override
                public Channel getLastChannel() {
                    return null;
                }
            };
        }
    }

    public PreviewPlayer getPreviewPlayer() {
        return mPreviewPlayer;
    }

    public static SportModeController getSportModeCont() {
        if (get().mLivePlayer != null) {
            return (SportModeController) get().mLivePlayer;
        } else {
            Clog.d(TAG, "getSportModeCont - player not ready");
            return new SportModeController() {};
        }
    }

    public static FrameRateGetter getFrameRateGetter() {
        return (FrameRateGetter) get().mLivePlayer;
    }

    public static LiveMgr get() {
        return Singleton.instance;
    }

    /**
     * Must run before loadChannels and before anything that reaches mTrackMgr or mDataCleaner. It
     * also resets the main lock state and starts listening for OTT server replacement.
     */
    public void init(Context context) {
        Clog.r(TAG, "init" + " - " + Thread.currentThread());

        mTrackMgr = new TrackManager();
        mDataCleaner = new DataCleaner(context);

        mLockChannelController.init();

        WrapperServerOtt.registerReplaceListener(mReplacedListener);
    }

    /**
     * The catalogue is built from the tuner DB channels, and then any pending OTT refresh data is
     * applied, which cancels URL requests and prunes stale history and DB data.
     */
    public void loadChannels() {
        mChMgr.init(parseTunerChData(TunerMgr.get().getTunerChannels()));

        if (Wrapper.getOttRefresh().isRefreshedServerDataReady()) {
            refreshOttServer(Wrapper.getOttRefresh().applyUpdatedServerDataLocked());
        }

        Clog.r(
                TAG,
                String.format(
                        "init - has tv channels: %b, has radio channels: %b",
                        mChMgr.hasChannels(TV),
                        mChMgr.hasChannels(RADIO)));

        // Live info and watchlists are only rebuilt when at least one TV or radio channel exists;
        // otherwise the live selection stays as it is.
        if (mChMgr.hasChannels(TV) || mChMgr.hasChannels(RADIO)) {
            // A tuner server that exists but has no TV or radio channels gets all its data cleared
            // for id 65535, favorites included.
            if (mChMgr.getTuner().getServer() != null
                    && !mChMgr.getTuner().hasChannels(TV)
                    && !mChMgr.getTuner().hasChannels(RADIO)) {
                Clog.r(TAG, "init - clear tuner server histories");
                mDataCleaner.clearData(65535, true);
            }
            refreshWatchlistGroupChannels();
            syncLastLiveInfo();
        }

        // Listeners are always notified later on the main thread, even when this method already
        // runs there and even when no channels were found.
        mHandler.post(
                () -> {
                    for (OnChannelLoadListener listener : mChannelLoadCallbacks) {
                        listener.onChannelLoaded();
                    }
                });
    }

    /**
     * Undoes the constructor, init and initLivePlayer registrations, then releases the URL
     * requester, the player and the lock controller.
     */
    public void release(Context context) {
        mChMgr.getFav().unregisterListener(mFavListener);
        mChMgr.getTuner().unregisterListener(mTunerListener);
        WrapperServerOtt.unregisterReplaceListener(mReplacedListener);
        mUrlRequester.unregisterListener(mUrlListener);
        mUrlRequester.release();
        // A process that never opened live (started for a boot or an alarm) has no player.
        if (isLivePlayerInitiated()) {
            mLivePlayer.release(context);
        }
        mLockChannelController.release();
    }

    public boolean isLivePlayerInitiated() {
        return mLivePlayer != null;
    }

    /**
     * Idempotent: only the first call creates the player and wires the URL requester, so it is
     * safe to call on every live-screen start.
     */
    public void initLivePlayer(Context applicationContext) {
        if (mLivePlayer == null) {
            Clog.r(TAG, "initLivePlayer");
            mLivePlayer = new LiveExoPlayer(applicationContext);
            mLivePlayer.setExoPlayerListener(mExoPlayerListener);
            mUrlRequester.init();
            mUrlRequester.registerListener(mUrlListener);
        }
    }

    /**
     * The pending URL request is cancelled first, so that a late URL cannot restart the stream
     * after it has been stopped.
     */
    public void stopPlayback(boolean removeTimeshiftFile) {
        mUrlRequester.cancel();

        if (mLivePlayer != null) {
            Channel channel = mLivePlayer.stopPlayback(removeTimeshiftFile);

            // Listeners hear onStopRequested only when the player reports a channel it actually
            // stopped.
            if (channel != null) {
                for (OnChannelListener listener : mChannelCallbacks) {
                    listener.onStopRequested(channel);
                }
            }
        }
    }

    public boolean isPlaying(Channel channel) {
        // The channel must not be null; it has to be the live channel and the player must report
        // it as playing.
        return channel.equals(getLiveChannel()) && mLivePlayer != null && mLivePlayer.isPlaying(channel);
    }

    public void setAudioRestrictedListener(FlexibleCodecEvaluator.AudioRestrictedListener l) {
        // Requires initLivePlayer to have run, since mLivePlayer is used directly.
        mLivePlayer.setAudioRestrictedListener(l);
    }

    public void registerLivePlayerListener(OnLivePlayerListener l) {
        if (!mOnLivePlayerCallbacks.contains(l)) {
            mOnLivePlayerCallbacks.add(l);
        }
    }

    public void unregisterLivePlayerListener(OnLivePlayerListener l) {
        mOnLivePlayerCallbacks.remove(l);
    }

    /**
     * Null-safe: false when either the live channel or the argument is null.
     */
    public boolean isLive(Channel channel) {
        return mLiveInfo.getChannel() != null
                && channel != null
                && mLiveInfo.getChannel().equals(channel);
    }

    public boolean isLiveChannelRecording() {
        return isLive(getRecController().getRecChannel());
    }

    public Server getServer(int serverId) {
        return mChMgr.getServer(serverId);
    }

    public EpgMode getEpgMode(Channel channel) {
        // Only PtServer carries an EPG mode; a missing server or any other type yields UNKNOWN,
        // since instanceof is false for null.
        Server server = mChMgr.getServer(channel.getServerId());
        return (server instanceof PtServer) ? ((PtServer) server).getEpgMode() : EpgMode.UNKNOWN;
    }

    public long getEpgOffsetTimeMs(int serverId) {
        // An OTT server supplies its EPG time offset; other server types or an unknown id give 0.
        Server server = mChMgr.getServer(serverId);
        return (server instanceof OttServer) ? ((OttServer) server).getOffsetTimeMs() : 0;
    }

    public Group getLiveGroup() {
        return mLiveInfo.getGroup();
    }

    public Channel getLiveChannel() {
        return mLiveInfo.getChannel();
    }

    public StreamType getLiveStreamType() {
        return mLiveInfo.getStreamType();
    }

    public TnServer getTunerServer() {
        return mChMgr.getTuner().getServer();
    }

    public List<Server> getEnabledServerList(boolean isForDisplay) {
        return mChMgr.getEnabledServerList(isForDisplay);
    }

    public List<OttServer> getOttServerList() {
        return mChMgr.getOttServerList();
    }

    public boolean hasServer() {
        // True when at least one OTT server is configured or a tuner server exists.
        return !mChMgr.getOttServerList().isEmpty() || mChMgr.getTuner().getServer() != null;
    }

    public void swapServerPosition(OttServer fromServer, OttServer toServer) {
        mChMgr.swapServerPosition(fromServer, toServer);
    }

    public FavGroup getFavGroup(int groupId, StreamType streamType) {
        return mChMgr.getFavGroup(groupId, streamType);
    }

    public Group getGroup(Group.Uid groupUid) {
        return mChMgr.getGroup(groupUid);
    }

    public ArrayList<Group> getGroupListDisplayed(StreamType streamType) {
        return mChMgr.getGroupListDisplayed(streamType);
    }

    public ArrayList<Group> getGroupListWithoutCustomAndAdult(StreamType streamType) {
        return mChMgr.getGroupListWithoutCustomAndAdult(streamType);
    }

    public ArrayList<OttGroup> getTvGroupListPinned() {
        return mChMgr.getPinnedGroup().getPinnedGroups();
    }

    public boolean isOttGroupShown(Group.Uid groupUid) {
        return mChMgr.isOttGroupShown(groupUid);
    }

    public void changePinnedGroupPosition(OttGroup fromGroup, OttGroup toGroup, int from, int to) {
        mChMgr.getPinnedGroup().changePinnedGroupPosition(fromGroup, toGroup, from, to);
    }

    public void changeGroup(Group group) {
        // Switches the live group while clearing the live channel; the log then reads the new
        // group's channel count.
        mLiveInfo.setLiveInfo(group, null);
        Clog.r(TAG, "changeGroup - group : " + group + ", channels size : " + mLiveInfo.getChannels().size());
    }

    public boolean isGroupLocked(Group group) {
        // Adult OTT groups are locked only while parental lock is on, and only when neither the
        // main live channel nor, in PIP mode, the PIP channel is adult; watching an adult channel
        // opens adult groups. The live channel must be set when the other conditions hold.
        if (PrefMgr.Settings.Parental.isParentalLocked()
                && group instanceof OttNormalGroup
                && ((OttNormalGroup) group).isAdult()
                && !mLiveInfo.getChannel().isAdult()
                && (!isPipMode() || !getPipChannel().isAdult())) {
            return true;
        }
        return false;
    }

    public void setPinnedGroup(OttGroup group, boolean bPin) {
        mChMgr.getPinnedGroup().setPinnedGroup(group, bPin);
    }

    public void refreshWatchlistGroupChannels() {
        // Builds the watchlist group from now-playing watchlist channels, without duplicates, in
        // watchlist order.
        ArrayList<Channel> channels = new ArrayList<>();
        Channel liveChannel = getLiveChannel();
        Channel pipChannel = getPipChannel();
        for (Watchlist watchlist : WatchlistMgr.get().getNowPlayingWatchlistList()) {
            Channel channel = getChannel(watchlist.getChannelData().getUid());
            if (!channels.contains(channel)) {
                channels.add(channel);
            }
        }

        // Add PIP channel into watchlist list
        if (!channels.contains(pipChannel)) {
            // The PIP channel is added only when PIP is browsing the watchlist group. Inserting at
            // 0 places it ahead of the others.
            if (getPipGroup() instanceof WatchlistGroup) {
                channels.add(0, pipChannel);
            }
        }

        // Add live channel to watchlist list
        if (!channels.contains(liveChannel)) {
            // The live channel is inserted at 0 after the PIP channel. Example: watchlist [A, B],
            // PIP C and live D both in watchlist groups gives [D, C, A, B], so live comes first
            // and PIP second.
            if (getLiveGroup() instanceof WatchlistGroup) {
                channels.add(0, liveChannel);
            }
        }
        mChMgr.getCustomServer().setWatchlistChannels(channels);
    }

    public void showOttGroup(OttGroup group, boolean show) {
        Clog.r(TAG, "showOttGroup - " + group + " - show:" + show);
        // Showing a group restores its favorites and pins and re-derives the live selection;
        // hiding it also purges history, alarms and watchlists for the group through DataCleaner.
        if (show) {
            mChMgr.getFav().showChannels(group);
            mChMgr.getPinnedGroup().showPinnedGroup(group);

            syncLastLiveInfo();
        } else {
            mChMgr.getFav().hideChannels(group);
            mChMgr.getPinnedGroup().hidePinnedGroup(group);
            mDataCleaner.clearData(group);
        }
    }

    public void showOttGroups(ArrayList<OttGroup> groups, boolean show) {
        Clog.r(TAG, "showOttGroups - " + groups + " - show:" + show);
        if (show) {
            mChMgr.getFav().showChannels(groups);
            mChMgr.getPinnedGroup().showPinnedGroups(groups);

            syncLastLiveInfo();
        } else {
            mChMgr.getFav().hideChannels(groups);
            mChMgr.getPinnedGroup().hidePinnedGroups(groups);
            mDataCleaner.clearData(groups);
        }
    }
    public void addWatchListChannels(ArrayList<Channel> channels) {
        mChMgr.getCustomServer().addWatchlistChannel(channels);
    }

    public void removeWatchListChannel(Channel.Uid channelUid) {
        // True when the channel is the PIP channel, whatever group PIP is browsing.
        boolean isWatchlistOther =
                getPipChannel() != null && channelUid.equals(getPipChannel().getUid());
        // While the live group is the watchlist group, the live channel and the PIP channel are
        // kept in it, so the channel being watched does not vanish from the group on screen.
        if (getLiveGroup() instanceof WatchlistGroup
                && (channelUid.equals(getLiveChannel().getUid()) || isWatchlistOther)) {
            // Not remove watchlist channel if group channel.
        } else {
            mChMgr.getCustomServer().removeWatchlistChannel(getChannel(channelUid));
        }
    }

    /**
     * Clears the tuner DB and the in-memory tuner channels, and resets the live selection only if
     * the live channel was a tuner channel.
     */
    public void clearTunerChannels() {
        Clog.r(TAG, "clearTunerChannels");
        TunerMgr.get().clearDb();
        mChMgr.getTuner().clearChannels();

        if (mLiveInfo.getChannel() instanceof TnChannel) {
            // Live info is cleared and the id 65535 history is removed before syncing, so
            // syncLastLiveInfo cannot pick a tuner channel that no longer exists.
            mLiveInfo.clearLiveInfo();
            mLiveInfo.removeHistory(65535);
            syncLastLiveInfo();
        }
    }

    public void refreshTunerChannels(List<TunerChannel> tunerChannels) {
        // Rows are converted with parseTunerChData. The live selection is re-derived only when
        // none exists yet; an existing selection is left alone.
        mChMgr.getTuner().refreshChannels(parseTunerChData(tunerChannels));

        if (mLiveInfo.getGroup() == null) {
            syncLastLiveInfo();
        }
    }

    public List<Channel> getAllChannels(StreamType streamType) {
        return mChMgr.getAllChannels(streamType);
    }

    public Channel getChannel(Channel.Uid uid) {
        // Lookup failure returns null after logging; callers must handle null.
        Channel channel = mChMgr.getChannel(uid);
        if (channel == null) {
            Clog.r(TAG, "getChannel - failed to find channel - uid:" + uid);
        }
        return channel;
    }

    public void changeLiveInfo(Group group, Channel channel) {
        // The old live info is cleared before the new values are set, unlike changeGroup and
        // changeChannel, which set the values directly.
        Clog.r(TAG, "changeLiveInfo" + " - " + group.toFullString());
        mLiveInfo.clearLiveInfo();
        mLiveInfo.setLiveInfo(group, channel);
    }

    public void changeStreamType(StreamType streamType) {
        Clog.r(TAG, "changeStreamType - streamType: " + streamType);
        // After the type changes, syncLastLiveInfo selects a channel of the new type from history,
        // or the first non-adult group with channels.
        mLiveInfo.setStreamType(streamType);
        syncLastLiveInfo();
    }

    public void changeChannelDummy(Channel channel) {
        Clog.r(TAG, "changeChannelDummy");
        // Selects the channel in its own group and stops playback while keeping the timeshift
        // file; no URL is requested.
        mLiveInfo.setLiveInfo(getGroup(channel.getGroupUid()), channel);
        stopPlayback(false);
    }

    /**
     * Order matters: stop the old stream, record the previous channel for listeners, compute the
     * new lock state, update live info, resolve PIP conflicts, then start. Requires
     * initLivePlayer, since mLivePlayer is used directly.
     */
    public void changeChannel(Channel channel, Group group) {
        stopPlayback(false);

        Channel lastChannel = mLiveInfo.getChannel();

        // The lock state is computed before live info changes; it is only logged here, while
        // isLockChannelPinAllowed later gates the actual playback in onNotifyUrl.
        LockChannelState state = mLockChannelController.changeChannel(channel);
        Clog.r(
                TAG,
                "changeChannel - " + channel.toFullString() + ", group : " + group + ", lockChannelState: " + state);

        mLiveInfo.setLiveInfo(group, channel);
        if (isPipMode()) {
            Channel pipChannel = getPipChannel();
            // Moving the PIP channel to the main screen carries PIP's PIN result over to the main
            // controller, then stops PIP, so the main screen does not ask for the PIN again.
            if (channel.equals(pipChannel)) {
                overwriteLockChannelPipToMain();
                stopPip();
            } else if (ChannelBrowser.needStopPip(channel, pipChannel, getRecController().getRecChannel())) {
                stopPip();
            }
        }

        // A deliberate channel change starts with a fresh retry budget.
        mPlayRetryCount = 0;
        for (OnChannelListener listener : mChannelCallbacks) {
            listener.onStartRequested(channel, getLiveGroup(), lastChannel);
        }

        // When the player can resume the channel, presumably from an existing stream, no URL is
        // requested; otherwise the URL arrives later through mUrlListener.onNotifyUrl.
        if (!mLivePlayer.restoreLiveIfNeeded(channel)) {
            mUrlRequester.requestUrl(channel);
        }
    }

    public boolean setSortOption(int sort, boolean withFavDefaultGroup) {
        // Returns true and re-sorts only when the stored option for this mode differs; setting the
        // same value is a no-op returning false.
        if (ChannelSorter.getSortOption(withFavDefaultGroup) != sort) {
            ChannelSorter.setSortOption(sort, withFavDefaultGroup);
            mChMgr.sort(sort, withFavDefaultGroup);
            return true;
        }
        return false;
    }

    public void addServer(Server server) {
        mChMgr.addServer(server);
    }

    public void initOttServer(OttServer server) {
        mChMgr.initOttServer(server);

        // As with tuner refresh, the live selection is derived only if none exists yet.
        if (mLiveInfo.getGroup() == null) {
            syncLastLiveInfo();
        }
    }

    public void refreshOttServer(List<Integer> serverIds) {
        Clog.r(TAG, "refreshOttServer - serverIds:" + serverIds);

        // In-flight URL requests are cancelled before servers are refreshed, since they may refer
        // to channels that are about to change.
        mUrlRequester.cancel();
        mChMgr.refreshOttServer(serverIds);
        // After the refresh, history, alarms and watchlists whose group or channel no longer
        // resolves are dropped.
        mDataCleaner.clearInvalidHistory();
        mDataCleaner.clearInvalidDbData();
    }

    public void updateOttServerOptions(OttServer server) {
        mChMgr.updateOttServerOptions(server);
    }

    /**
     * Mutates the caller's list: id 65535 is removed and its data cleared, favorites included; the
     * remaining ids are restored and invalid DB data purged.
     */
    public void onMolRestored(ArrayList<Integer> restoreServerIdList) {
        if (restoreServerIdList.contains(65535)) {
            // Integer.valueOf makes this remove the element 65535; remove(65535) with an int would
            // remove by index instead.
            restoreServerIdList.remove(Integer.valueOf(65535));
            mDataCleaner.clearData(65535, true);
        }

        if (!restoreServerIdList.isEmpty()) {
            mChMgr.onRestored(restoreServerIdList);
            mDataCleaner.clearInvalidDbData();
        }
    }

    public void removeServer(Server server) {
        mChMgr.removeServer(server);

        // For a tuner server the tuner channel DB is also wiped, in addition to the server's
        // favorites, history, alarms and watchlist.
        if (server instanceof TnServer) {
            TunerMgr.get().clearDb();
        }

        mDataCleaner.clearData(server.getId(), true);
    }

    public void enableOttServer(int serverId, boolean enabled) {
        Clog.r(TAG, "enableOttServer" + " - serverId:" + serverId + " - enabled:" + enabled);
        Server server = getServer(serverId);

        // An unknown id or a non-OTT server is a caller error and throws IllegalArgumentException.
        if (server == null) {
            throw new IllegalArgumentException("serverId:" + serverId + " is null. enabled:" + enabled);
        } else if (!(server instanceof OttServer)) {
            throw new IllegalArgumentException("serverId:" + serverId + " is not ott server. enabled:" + enabled);
        }

        OttServer ottServer = (OttServer) server;
        ottServer.setEnabled(enabled);
        // Enabling re-shows favorites for the server's TV groups and its pins. Disabling hides
        // them but keeps favorite entries (removeFavChannel false), so that re-enabling can bring
        // them back.
        if (enabled) {
            mChMgr.getFav().showChannels(serverId, ottServer.getGroupList(TV));
            mChMgr.getPinnedGroup().showPinnedGroups(serverId);

            syncLastLiveInfo();
        } else {
            mChMgr.getFav().hideChannels(serverId);
            mChMgr.getPinnedGroup().hidePinnedGroups(serverId);
            mDataCleaner.clearData(serverId, false);
        }
    }

    public static boolean isDummyChannel(Channel.Uid channelUid) {
        // A uid that doesn't resolve gives a null channel, and so false.
        return isDummyChannel(LiveMgr.get().getChannel(channelUid));
    }

    public static boolean isDummyChannel(Channel channel) {
        return channel instanceof DummyChannel;
    }

    public boolean isDummyChannel() {
        return isDummyChannel(mLiveInfo.getChannel());
    }

    public void syncLastLiveInfo() {
        // Index 0 is treated as the newest history entry.
        List<HistoryChannelInfo> histories = mLiveInfo.getHistories();
        HistoryChannelInfo lastHistory = histories.isEmpty() ? null : histories.get(0);
        Clog.r(TAG, "syncLastLiveInfo - last history:" + lastHistory);

        // With no channels of the current stream type there is nothing to select, so live info is
        // cleared.
        if (!hasChannels(mLiveInfo.getStreamType())) {
            Clog.r(
                    TAG,
                    "syncLastLiveInfo" + " - stream type(" + mLiveInfo.getStreamType() + ") has no channels - " + lastHistory);
            mLiveInfo.clearLiveInfo();
            return;
        }

        Channel lastChannel = null;
        // Lookup exceptions are swallowed so that a corrupt history entry falls back to the
        // default selection instead of crashing.
        try {
            lastChannel = (lastHistory != null) ? mChMgr.getChannel(lastHistory.getChannelUid()) : null;
        } catch (Exception e) {
            Clog.e(TAG, "failed to get history channel");
            e.printStackTrace();
        }
        if (lastChannel != null) {
            Group group = mChMgr.getGroup(lastChannel.getGroupUid());
            // A channel whose home group is gone or hidden, for example a hidden OTT group, is not
            // restored.
            if (group == null || !group.isShown()) {
                lastChannel = null;
            }
        }

        if (lastChannel != null) {
            syncLastLiveInfoWithLastChannel(lastChannel, lastHistory.getGroupUid());
        } else {
            // Without a usable history channel, the first channel of the first non-adult group
            // with channels is chosen.
            syncLastLiveInfoWithInvalidLastChannel(mLiveInfo.getStreamType());
        }

        Clog.r(
                TAG,
                "syncLastLiveInfo - lastChannel: "
                        + lastChannel
                        + ", live group:"
                        + mLiveInfo.getGroup()
                        + ", live channel:"
                        + mLiveInfo.getChannel());
    }

    private void syncLastLiveInfoWithInvalidLastChannel(StreamType type) {
        Group group = mChMgr.getFirstGroupHasChannelsWithoutAdult(type);

        syncLastLiveInfoWithGroup(group);
    }

    public void syncLastLiveInfoWithAdult() {
        // Same as the invalid-history fallback, but for TV only and allowing adult groups.
        Group group = mChMgr.getFirstGroupHasChannels(TV);

        syncLastLiveInfoWithGroup(group);
    }

    private void syncLastLiveInfoWithGroup(Group group) {
        // No group means nothing to select; otherwise the group's first channel becomes live. A
        // null first channel throws, because the chosen group is expected to have channels.
        if (group == null) {
            Clog.r(TAG, "syncLastLiveInfoWithGroup - has no channels");
            mLiveInfo.clearLiveInfo();
        } else {
            Channel channel = group.getChannels().get(0);
            if (channel == null) {
                throw new IllegalStateException("couldn't found channel - group: " + group);
            }

            mLiveInfo.setLiveInfo(group, channel);
        }
    }

    /**
     * Restores the history's group if it still contains the channel; otherwise it falls back to
     * the channel's own group.
     */
    private void syncLastLiveInfoWithLastChannel(Channel lastChannel, Group.Uid lastGroupUid) {
        Group group = getGroup(lastGroupUid);

        if (group != null && !group.hasChannel(lastChannel.getUid())) {
            Clog.r(TAG, "syncLastLiveInfoWithLastChannel - last channel not in last group");

            group = null;
        }

        // Example: history says favorite group F, but the channel was since removed from F, so
        // group becomes null and, since F differs from the channel's home group H, H is used. If
        // the history group already was the home group and is missing, no fallback exists and it
        // throws.
        if (group == null && !lastGroupUid.equals(lastChannel.getGroupUid())) {
            Clog.r(TAG, "syncLastLiveInfoWithLastChannel - force change original group");
            group = getGroup(lastChannel.getGroupUid());
        }

        if (group == null) {
            throw new IllegalStateException("failed to found group - " + lastGroupUid + ", lastChannel:" + lastChannel);
        }

        mLiveInfo.setLiveInfo(group, lastChannel);
    }

    public boolean hasChannels() {
        return hasChannels(TV) || hasChannels(RADIO);
    }

    public boolean hasChannels(StreamType type) {
        return mChMgr.hasChannels(type);
    }

    public boolean hasAdultChannelsOnly() {
        return mChMgr.hasAdultChannelsOnly();
    }

    public boolean setLockChannel(Channel channel, boolean isLocked) {
        Clog.d(TAG, "setLockChannel - channel : " + channel + ", lock: " + channel.isLocked() + " to " + isLocked);

        // No change means no write and a false return.
        if (channel.isLocked() == isLocked) return false;

        Wrapper.getLock().setLockChannel(channel, isLocked);
        channel.setLocked(isLocked);

        // Live
        if (mLockChannelController.isCurrent(channel)) {
            // Locking a channel already playing on main or PIP gives PIN_ALLOWED, so playback
            // isn't cut off; locking one that isn't playing gives LOCKED; unlocking always gives
            // UNLOCKED.
            LockChannelState state = (isLocked)
                    ? ((isLive(channel) || (isPipMode() && mPipManager.isLive(channel)))
                            ? PIN_ALLOWED
                            : LOCKED)
                    : UNLOCKED;
            mLockChannelController.setLockChannelData(state);
        }
        return true;
    }

    public boolean setFavoriteChannel(FavGroup group, Channel channel, boolean favorite) {
        // Before a channel is unfavorited, history entries pointing at the favorite group are
        // moved to the channel's own group, and main or PIP, if showing this channel from that
        // group, switches to the channel's home group so the live selection never points at a
        // group that no longer holds it.
        if (!favorite) {
            mLiveInfo.updateHistoryGroupToChannelsGroup(channel, group.getStreamType());
            if (group.equals(mLiveInfo.getGroup()) && channel.equals(mLiveInfo.getChannel())) {
                changeGroup(getGroup(mLiveInfo.getChannel().getGroupUid()));
            } else if (group.equals(getPipGroup()) && getPipChannel().equals(channel)) {
                setPipGroup(getGroup(getPipChannel().getGroupUid()));
            }
        }

        boolean result = mChMgr.getFav().setFav(group, channel, favorite);

        Clog.d(TAG, "setFavoriteChannel - " + channel + ", isFavorite:" + favorite + ", ret:" + result);

        return result;
    }

    public void replaceFavChannels(FavGroup favGroup, ArrayList<Channel> channels) {
        // Channels to delete are those in the group that are missing from the new list. Example:
        // group [A, B, C], new list [B, D] gives deleteChannels [A, C].
        ArrayList<Channel> deleteChannels = new ArrayList<>();
        for (Channel channel : favGroup.getChannels()) {
            if (!channels.contains(channel)) {
                deleteChannels.add(channel);
            }
        }

        if (!deleteChannels.isEmpty()) {
            mLiveInfo.updateHistoryGroupToChannelsGroup(deleteChannels, favGroup.getStreamType());
        }

        Group liveGroup = getLiveGroup();
        if (liveGroup != null) {
            // If the live channel is being dropped from the live favorite group, the live group
            // becomes the channel's home group; otherwise the PIP group is checked the same way.
            if (liveGroup.equals(favGroup)) {
                Channel liveChannel = mLiveInfo.getChannel();
                if (liveChannel != null && deleteChannels.contains(liveChannel)) {
                    changeGroup(getGroup(liveChannel.getGroupUid()));
                }
            } else if (favGroup.equals(getPipGroup()) && deleteChannels.contains(getPipChannel())) {
                setPipGroup(getGroup(getPipChannel().getGroupUid()));
            }
        }

        // The favorite group's contents are replaced only after live and PIP have been moved off
        // the removed channels.
        mChMgr.getFav().replaceFavChannels(favGroup, channels);
    }

    public String dvbTranslation(Context context, String name) {
        // Names starting with "<&>" are string resource keys: "<&>abc" looks up R.string "abc". A
        // missing resource (id 0) leaves the name as is, a lookup exception turns it into "", and
        // a null context or name also gives "".
        if (context != null && name != null) {
            if (name.startsWith("<&>") && context.getResources() != null && context.getPackageName() != null) {
                int resId = context.getResources().getIdentifier(name.substring(3), "string", context.getPackageName());
                if (resId != 0) {
                    try {
                        name = context.getString(resId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        name = "";
                    }
                }
            }
            return name;
        } else {
            return "";
        }
    }

    private static ArrayList<TunerChannelData> parseTunerChData(List<TunerChannel> rowData) {
        ArrayList<TunerChannelData> channelsData = new ArrayList<>();
        // Converts DB rows into TunerChannelData in the same order. TV or radio comes from
        // isTvChannel, and a type of "TYPE_ATSC_T" maps to 2 while every other type maps to 1.
        for (TunerChannel data : rowData) {
            channelsData.add(
                    new TunerChannelData(
                            data.getServiceId(),
                            data.isTvChannel() ? TV : RADIO,
                            data.getOriginalNetworkId(),
                            data.getTpId(),
                            data.getTransportStreamId(),
                            data.getDisplayName(),
                            data.getMajorNumber(),
                            data.getMinorNumber(),
                            data.getType().equals("TYPE_ATSC_T") ? 2 : 1,
                            data.getFrequency(),
                            data.getBandwidth(),
                            data.getTpChNum()));
        }

        return channelsData;
    }

    public long getLastUpdatedTimeMsFav() {
        return mChMgr.getFav().getLastUpdatedTimeMs();
    }

    // Favorites
    public void checkDefaultFavoriteGroup(String defGroupName) {
        mChMgr.getFav().checkDefaultGroup(defGroupName);
    }

    public void addFavoriteGroup(FavGroup favGroup) {
        mChMgr.getFav().addGroup(favGroup);
    }

    public boolean isExistGroupName(String groupName) {
        return mChMgr.getFav().isExistGroupName(groupName, mLiveInfo.getStreamType());
    }

    public void removeFavoriteGroup(FavGroup favGroup) {
        // History for the group is removed before the group itself, and main and PIP are moved to
        // their channels' home groups if they were browsing it. Both live and PIP channels must be
        // non-null when their group matches.
        mLiveInfo.removeHistory(favGroup);
        mChMgr.getFav().removeGroup(favGroup);

        if (favGroup.equals(getLiveGroup())) {
            changeGroup(getGroup(getLiveChannel().getGroupUid()));
        }
        if (favGroup.equals(getPipGroup())) {
            setPipGroup(getGroup(getPipChannel().getGroupUid()));
        }
    }

    public void updateFavGroupPosition(int from, int to) {
        mChMgr.getFav().updateGroupPosition(from, to, mLiveInfo.getStreamType());
    }

    public void swapFavChannelPosition(FavGroup group, int from, int to) {
        mChMgr.getFav().swapChannelPosition(group, from, to);
    }

    public void updateFavChannelPosition(FavGroup group, int from, int to) {
        mChMgr.getFav().updateFavChannelPosition(group, from, to);
    }

    public void updateFavGroupName(FavGroup group, String newName) {
        mChMgr.getFav().updateGroupName(group, newName);
    }

    public List<FavGroup> getFavoriteGroupList() {
        return mChMgr.getFavoriteGroupList(mLiveInfo.getStreamType());
    }

    public List<FavGroup> getFavoriteGroupList(StreamType streamType) {
        return mChMgr.getFavoriteGroupList(streamType);
    }

    public String getLogoUrl(Channel channel) {
        // Tuner channels take their logo from the picon path looked up by channel name; other
        // channels supply their own URL.
        if (channel instanceof TnChannel) {
            return TunerMgr.get().getPiconPath(channel.getName());
        } else {
            return channel.getLogoUrl();
        }
    }

    private boolean isPlayAvailable(Channel channel) {
        // Playable only when the channel is non-null, not a dummy, and passes the main lock
        // controller's PIN check.
        if (channel != null && !isDummyChannel(channel)) {
            if (isLockChannelPinAllowed(channel)) {
                return true;
            }
            Clog.r(TAG, "isPlayAvailable - " + channel + " locked");
        }
        return false;
    }

    public void onScreenOff() {
        // Turning the screen off resets the main lock state via init.
        mLockChannelController.init();

        // With an adult channel live, the live selection is re-derived from history and defaults
        // via syncLastLiveInfo.
        if (mLivePlayer != null && getLiveChannel() != null && getLiveChannel().isAdult()) {
            Clog.r(TAG, "onScreenOff - stop adult channel");
            syncLastLiveInfo();
        }

        // The player and the tuner go into standby only if the player was ever created.
        if (isLivePlayerInitiated()) {
            mLivePlayer.standby();
            TunerMgr.get().standby();
        }
    }

    public void onScreenOn() {
        if (isLivePlayerInitiated()) {
            mLivePlayer.wakeup();
        }
    }

    private void handlePlayError(Exception e, Channel channel) {
        // Retry policy. While the live channel is recording, the replay is always scheduled after
        // 10 s and the user settings are ignored (retryCount is reported as -1). Otherwise the
        // configured count and interval apply, with a count of -1 meaning unlimited.
        boolean isRecording = isLiveChannelRecording();
        int retryCount = -1;
        boolean displayCounter = false;
        int retryIntervalSec;

        if (isRecording) {
            Clog.r(TAG, "handlePlayError - replay last channel 10 sec later. retry count:" + mPlayRetryCount);
            replayLastOttChannelDelayed(INTERVAL_PLAY_RETRY_IN_REC);
            retryIntervalSec = 10;
        } else {
            retryCount = PrefMgr.Settings.getPlayerRetryCount();
            retryIntervalSec = PrefMgr.Settings.getPlayerRetryInterval();
            // Example: count 3, interval 5. Failures 1 to 3 each schedule a replay 5 s later and
            // report attempts 1/3, 2/3, 3/3; the fourth failure finds mPlayRetryCount 3 >= 3,
            // schedules nothing and reports displayCounter true.
            if (retryCount > -1 && mPlayRetryCount >= retryCount) {
                Clog.r(TAG, "handlePlayError - retry count reached " + retryCount + ". do not retry");
                displayCounter = true;
            } else {
                Clog.r(
                        TAG,
                        "handlePlayError - retry " + retryIntervalSec + " sec later, retry count: "
                                + mPlayRetryCount + "/" + retryCount);
                replayLastOttChannelDelayed(retryIntervalSec * 1000L);
            }
        }

        // Listeners receive the 1-based attempt number (mPlayRetryCount + 1) together with the
        // interval in seconds.
        for (OnLivePlayerListener listener : mOnLivePlayerCallbacks) {
            listener.onPlayError(
                    channel,
                    e,
                    retryCount,
                    (mPlayRetryCount + 1),
                    retryIntervalSec,
                    displayCounter);
        }

        // Once retries are exhausted, the counter stops growing, so each further error keeps
        // reporting the same final attempt number.
        if (!displayCounter) {
            mPlayRetryCount++;
        }
    }

    public void replayLastChannel() {
        Clog.r(TAG, "replayLastChannel");

        // Replays at once through a new URL request; a null, dummy or locked channel is ignored.
        Channel channel = mLiveInfo.getChannel();

        if (!isPlayAvailable(channel)) return;
        mUrlRequester.requestUrl(channel);
    }

    public void replayLastOttChannelDelayed(long delay) {
        Clog.r(TAG, "replayLastOttChannelDelayed" + " - delay:" + delay + "ms");
        Channel channel = mLiveInfo.getChannel();
        if (!isPlayAvailable(channel)) return;
        // Only OTT channels are replayed here; the URL request waits delay ms, and the result
        // comes back through mUrlListener.
        if (channel instanceof OttChannel) {
            mUrlRequester.requestUrl(channel, delay);
        }
    }

    // PIP
    public void stopPipPlayback() {
        mPipManager.stopPlayback();
    }

    public void initPipExoPlayer(
            Context context, Player.EventListener listener,
            ChannelZapperPip.OnPipPlaybackListener pipPlaybackListener) {
        mPipManager.initExoPlayer(context, listener, pipPlaybackListener);
    }

    public SimpleExoPlayer getPipExoPlayer() {
        return mPipManager.getExoPlayer();
    }

    public void registerChannelListener(OnChannelListener l) {
        if (!mChannelCallbacks.contains(l)) {
            mChannelCallbacks.add(l);
        }
    }

    public void unregisterChannelListener(OnChannelListener l) {
        mChannelCallbacks.remove(l);
    }

    public void registerPipListener(OnPipListener l) {
        mPipManager.registerPipListener(l);
    }

    public void unregisterPipListener(OnPipListener l) {
        mPipManager.unregisterPipListener(l);
    }

    public void registerChannelLoadListener(OnChannelLoadListener l) {
        if (!mChannelLoadCallbacks.contains(l)) {
            mChannelLoadCallbacks.add(l);
        }
    }

    public void unregisterChannelLoadListener(OnChannelLoadListener l) {
        mChannelLoadCallbacks.remove(l);
    }

    public void changeChannelPip(Channel channel, Group group) {
        mPipManager.changeChannel(channel, group);
    }

    public void stopPip() {
        Clog.r(TAG, "stopPip");

        // The tuner's PIP stream is stopped before the PIP manager itself.
        TunerMgr.get().stopPip();
        mPipManager.stop();
    }

    public void swapPip() {
        Clog.r(TAG, "swapPip");
        // Main and PIP selections and their lock data are swapped first, then both screens restart
        // on their new channels, main through the full changeChannel path.
        swapPipData();
        changeChannel(mLiveInfo.getChannel(), mLiveInfo.getGroup());
        mPipManager.changeChannel(mPipManager.getChannel(), mPipManager.getGroup());

        Clog.d(
                TAG,
                "swapPip"
                        + " - main screen lock data: "
                        + mLockChannelController.getLockChannelData()
                        + ", pip screen lock data: "
                        + mPipManager.getLockChannelController().getLockChannelData());
    }

    /**
     * Reads the PIP values before swapInfo overwrites them, then stores the old PIP values as the
     * main live info.
     */
    private void swapPipData() {
        Channel pipChannel = getPipChannel();
        Group pipGroup = getPipGroup();

        mPipManager.swapInfo(mLiveInfo.getChannel(), getLiveGroup());
        mLiveInfo.setLiveInfo(pipGroup, pipChannel);
        swapPipLockData();

        TunerMgr.get().swapPipData();
    }

    private void swapPipLockData() {
        // Three-step swap through a temporary, so each controller ends up with the other's
        // previous lock data.
        LockChannelController.LockChannelData data = mPipManager.getLockChannelController().getLockChannelData();
        mPipManager.getLockChannelController().overwriteData(mLockChannelController.getLockChannelData());
        mLockChannelController.overwriteData(data);
    }

    public Channel getPipChannel() {
        return mPipManager.getChannel();
    }

    public boolean isLivePip(Channel channel) {
        // The channel must not be null.
        return channel.equals(mPipManager.getChannel());
    }

    public Group getPipGroup() {
        return mPipManager.getGroup();
    }

    public void setPipGroup(Group group) {
        Clog.r(TAG, "setPipGroup - groupItem : " + group);
        mPipManager.setGroup(group);
    }

    public boolean isPipMode() {
        return mPipManager.isPipMode();
    }

    public boolean isCurrentPipChannel(Channel channel) {
        return mPipManager.isLive(channel);
    }

    /**
     * Called when a scheduled recording starts on channel. A different live channel (compared by
     * reference) stops PIP and the preview player.
     */
    public void onStartAlarmRecord(Channel channel, Group group) {
        Channel oldLive = mLiveInfo.getChannel();
        if (channel != oldLive) {
            if (isPipMode()) {
                stopPip();
            }
            mPreviewPlayer.stop();
        }

        // If the old live channel and the recording channel can't be used at the same time, main
        // switches to the recording channel. Requires initLivePlayer, since mLivePlayer is used
        // directly.
        if (!ChannelBrowser.isAvailableAtTheSameTime(oldLive, channel)) {
            Clog.r(TAG, "onStartAlarmRecord - force change live channel info");
            // With a channel already played, a full changeChannel is needed; otherwise only live
            // info is updated, and nothing starts playing.
            if (mLivePlayer.getLastChannel() != null) {
                changeChannel(channel, group);
            } else {
                // player has no last channel, only update live info
                changeLiveInfo(group, channel);
            }
        }
    }

    public void clearHistory() {
        mLiveInfo.clearHistory();
    }

    public List<HistoryData> getHistoryData() {
        List<HistoryData> histories = new ArrayList<>();
        // Entries whose channel lookup throws IllegalArgumentException are logged and removed from
        // history; entries whose lookup just returns null are skipped but kept.
        for (HistoryChannelInfo info : mLiveInfo.getHistories()) {
            Channel channel = null;
            try {
                channel = getChannel(info.getChannelUid());
            } catch (IllegalArgumentException e) {
                Clog.e(TAG, "getHistoryData - couldn't found channel - info:" + info);
                e.printStackTrace();
                mLiveInfo.removeInvalidHistory(info);
            }

            if (channel != null) {
                Group group = getGroup(info.getGroupUid());
                if (group == null) {
                    // The throw and catch only produce a stack trace for the log. The channel's
                    // home group then replaces the missing history group, and it can still be
                    // null.
                    try {
                        throw new IllegalArgumentException();
                    } catch (IllegalArgumentException e) {
                        Clog.e(
                                TAG,
                                "getHistoryData"
                                        + " - couldn't found group - info:"
                                        + info
                                        + ", channel:"
                                        + channel);
                        e.printStackTrace();
                        group = getGroup(channel.getGroupUid());
                    }
                }
                histories.add(new HistoryData(channel, group));
            }
        }

        return histories;
    }

    public void resetLockPin() {
        mLockChannelController.init();
    }

    public LockChannelState setLockPinResult(Channel channel, boolean isAllow) {
        Clog.d(
                TAG,
                "setLockPinResult" + " - service: " + channel.getUid() + "/" + channel.getName() + ", pin matched: " + isAllow);
        // Records the PIN outcome for the main screen: a match becomes PIN_ALLOWED, a mismatch
        // PIN_DENIED. The controller returns the resulting state.
        return mLockChannelController.setLockChannelData(
                channel, (isAllow) ? PIN_ALLOWED : PIN_DENIED);
    }

    public LockChannelState setLockPinResultPip(Channel channel, boolean isAllow) {
        Clog.d(
                TAG,
                "setLockPinResultPip"
                        + " - service: "
                        + channel.getUid()
                        + "/"
                        + channel.getName()
                        + ", pin matched: "
                        + isAllow);
        return mPipManager
                .getLockChannelController()
                .setLockChannelData(channel, (isAllow) ? PIN_ALLOWED : PIN_DENIED);
    }

    public void overwriteLockChannelPipToMain() {
        // Copies PIP's lock data to the main controller, then resets it if that data was a PIN
        // denial, so a denial on PIP doesn't carry over as a denial on main.
        mLockChannelController.overwriteData(
                mPipManager.getLockChannelController().getLockChannelData());
        mLockChannelController.resetStateIfPinDenied();
    }

    public boolean isLockChannelPinAllowed(Channel channel) {
        return mLockChannelController.isPinAllowed(channel);
    }

    public boolean isLockChannelPinAllowedPip(Channel channel) {
        return mPipManager.getLockChannelController().isPinAllowed(channel);
    }

    public boolean needPinCheck(Channel channel) {
        return mLockChannelController.needPinCheck(channel);
    }

    public boolean needPinCheckPip(Channel channel) {
        return mPipManager.getLockChannelController().needPinCheck(channel);
    }

    public void resetIfPinDenied() {
        mLockChannelController.resetStateIfPinDenied();
    }

    public LockChannelState getLockChannelState() {
        return mLockChannelController.getLockChannelState();
    }

    public void clearDbData(int serverId) {
        mDataCleaner.clearData(serverId, true);
    }

    public static ChannelBrowser getChannelBrowser() {
        return get().mChBrowser;
    }

    /**
     * Purges data tied to removed or hidden servers and groups. Each clearData variant drops
     * history, re-derives the live selection (the live channel may have been in the removed data),
     * and deletes matching alarms and watchlist entries.
     */
    private class DataCleaner {
        private WatchlistMgr watchlistMgr = WatchlistMgr.get();

        private DataCleaner(Context context) {}

        void clearData(OttGroup group) {
            mLiveInfo.removeHistory(group);
            syncLastLiveInfo();
            AlarmMgr.get().deleteAlarms(group.getUid());
            watchlistMgr.remove(group.getUid());
        }

        public void clearData(ArrayList<OttGroup> groups) {
            ArrayList<Group.Uid> groupUids = new ArrayList<>();
            for (OttGroup group : groups) {
                groupUids.add(group.getUid());
            }
            mLiveInfo.removeHistory(groupUids);
            syncLastLiveInfo();
            AlarmMgr.get().deleteAlarms(groupUids);
            watchlistMgr.remove(groupUids);
        }

        void clearData(int serverId, boolean removeFavChannel) {
            // When removeFavChannel is false, favorites are kept, as enableOttServer does when
            // disabling a server.
            if (removeFavChannel) {
                mChMgr.getFav().removeChannels(serverId);
            }
            mLiveInfo.removeHistory(serverId);
            syncLastLiveInfo();
            AlarmMgr.get().deleteAlarms(serverId);
            watchlistMgr.remove(serverId);
        }

        /**
         * Runs the alarm and watchlist sweeps and logs how long they took; history is swept
         * separately by clearInvalidHistory.
         */
        void clearInvalidDbData() {
            Clog.d(TAG, "clearInvalidDbData");
            long startMs = System.currentTimeMillis();
            clearInvalidAlarm();
            clearInvalidWatchlist();
            Clog.d(
                    TAG,
                    "clearInvalidDbData" + " - end - " + (System.currentTimeMillis() - startMs) + "ms");
        }

        private void clearInvalidAlarm() {
            List<AlarmItem> alarms = AlarmMgr.get().getAlarmList();
            for (AlarmItem alarm : alarms) {
                if (isInvalidChannel(alarm.getGroupUid(), alarm.getChannelUid())) {
                    Clog.r(TAG, "clearInvalidAlarm - invalid alarm:" + alarm);
                    AlarmMgr.get().deleteAlarm(alarm.getId());
                }
            }
        }

        /**
         * Invalid entries are collected first and removed in one call after the loop.
         */
        private void clearInvalidHistory() {
            ArrayList<HistoryChannelInfo> invalidInfos = new ArrayList<>();
            List<HistoryChannelInfo> histories = mLiveInfo.getHistories();
            for (HistoryChannelInfo info : histories) {
                if (isInvalidChannel(info.getGroupUid(), info.getChannelUid())) {
                    invalidInfos.add(info);
                }
            }

            Clog.r(TAG, "clearInvalidHistory - invalid histories:" + invalidInfos);
            mLiveInfo.removeHistories(invalidInfos);
        }

        private void clearInvalidWatchlist() {
            // Iterates over a copy, so removals through watchlistMgr cannot disturb the loop.
            List<Watchlist> watchlists = new ArrayList<>(watchlistMgr.getAll());
            for (Watchlist watchlist : watchlists) {
                if (isInvalidChannel(
                        watchlist.getChannelData().getUid().getGroupUid(), watchlist.getChannelData().getUid())) {
                    Clog.r(TAG, "clearInvalidHistory - invalid watchlist:" + watchlist);
                    watchlistMgr.remove(watchlist);
                }
            }
        }

        public boolean isInvalidChannel(Group.Uid groupUid, Channel.Uid channelUid) {
            // A negative server id is logged and counted as valid, so such entries are never
            // deleted by these sweeps.
            if (groupUid.getServerId() < 0) {
                Clog.w(TAG, "isInvalidChannel - invalid group uid:" + groupUid);
                return false;
            }

            Group group = null;
            try {
                group = mChMgr.getGroup(groupUid);
            } catch (Exception e) {
                // A lookup exception is reported to Crashlytics and not rethrown; group stays
                // null, so the entry counts as invalid.
                FirebaseCrashlytics.getInstance().recordException(new Throwable(
                        "isInvalidChannel - groupUid:" + groupUid
                                + "channelUid:" + channelUid
                                + ", exception msg:" + e.getMessage()
                                + ", trace:" + Arrays.toString(e.getStackTrace()),
                        e.getCause()));
            }

            // Invalid when the group is missing or no longer contains the channel. Example: a
            // channel dropped from an OTT group during refresh makes its alarms, history and
            // watchlist entries invalid.
            return group == null || !group.hasChannel(channelUid);
        }
    }


}
