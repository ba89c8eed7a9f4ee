/*
 * Runs the secondary picture-in-picture player. changeChannel stops the zapper, records the
 * channel and group, and asks UrlRequester for a URL. When a URL arrives for the current channel,
 * requestStartPlayback checks the lock controller and zaps ChannelZapperPip. Every URL result is
 * also forwarded to the registered OnPipListeners. initExoPlayer must run before changeChannel,
 * because changeChannel calls mZapper without a null check. stop clears the state, tears down the
 * requester and the zapper, and notifies the listeners.
 */
package tv.solvinia.mol3.live.pip;

import android.content.Context;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.DeviceUtils;
import tv.solvinia.mol3.live.PlayType;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.TnChannel;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.manager.LockChannelController;
import tv.solvinia.mol3.live.manager.OnPipListener;
import tv.solvinia.mol3.live.manager.UrlRequester;
import tv.solvinia.mytvonline.live.zapper.ChannelZapperPip;

public class PipManager {

    private static final String TAG = "PipManager";

    /**
     * Requests URLs with the PIP play type.
     */
    private UrlRequester mUrlRequester = new UrlRequester("PipManager", PlayType.PIP);
    private LockChannelController mLockChannelController = new LockChannelController();
    /**
     * Copy-on-write list: callbacks iterate over a snapshot, so registering or unregistering
     * inside a callback cannot break the loop.
     */
    private final CopyOnWriteArrayList<OnPipListener> mPipCallbacks = new CopyOnWriteArrayList<>();

    private Channel mChannel;
    private Group mGroup;
    private ChannelZapperPip mZapper;

    private UrlRequester.OnUrlListener mOnUrlListener = new UrlRequester.OnUrlListener() {
        @Override
        public void onNotifyUrlInvalid(Channel from) {
            for (OnPipListener listener : mPipCallbacks) {
                listener.onNotifyUrlInvalid(from);
            }
        }

        @Override
        public void onNotifyUrl(Channel from, String url) {
            // A URL for any channel other than the current one, such as a late reply after a
            // switch, is only forwarded and never played.
            if (from.equals(mChannel)) {
                requestStartPlayback(from, url);
            }

            for (OnPipListener listener : mPipCallbacks) {
                listener.onNotifyUrl(from, url);
            }
        }
    };

    public void changeChannel(Channel channel, Group group) {
        mZapper.stopPlayback();
        mChannel = channel;
        mGroup = group;

        // The requester is re-initialised and the listener re-registered on every change. Dummy
        // channels get no URL request, so nothing starts playing for them.
        mUrlRequester.init();
        mUrlRequester.registerListener(mOnUrlListener);
        if (!LiveMgr.isDummyChannel(channel)) {
            mUrlRequester.requestUrl(channel);
        }
    }

    /**
     * Stops PiP.
     */
    public void stop() {
        mChannel = null;
        mGroup = null;

        // Returns the lock record to its defaults, so a later PiP session starts unlocked.
        mLockChannelController.init();

        stopPlayback();

        // The listener is removed before release, so no URL callback reaches a stopped manager.
        mUrlRequester.unregisterListener(mOnUrlListener);
        mUrlRequester.release();

        if (mZapper != null) {
            mZapper.release();
            mZapper = null;
        }

        for (OnPipListener listener : mPipCallbacks) {
            listener.onPipStopped();
        }
    }

    /**
     * Stops the playback. Playback resumes by {@link PipManager#changeChannel(Channel, Group)}.
     */
    public void stopPlayback() {
        // Cancels any pending URL request first, so a late URL cannot restart playback.
        mUrlRequester.cancel();
        if (mZapper != null) {
            mZapper.stopPlayback();
        }
    }

    /**
     * Change PiP and Live information without playing.
     */
    public void swapInfo(Channel channel, Group group) {
        mChannel = channel;
        mGroup = group;
    }

    /**
     * @return {@code true} if PiP channel is the same as the parameter channel
     */
    public boolean isLive(Channel channel) {
        // Null-safe: false whenever PiP has no channel.
        return (mChannel != null) && mChannel.equals(channel);
    }

    public Channel getChannel() {
        return mChannel;
    }

    public Group getGroup() {
        return mGroup;
    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    /**
     * PiP mode means a zapper exists, that is, between initExoPlayer and stop.
     */
    public boolean isPipMode() {
        return mZapper != null;
    }

    public LockChannelController getLockChannelController() {
        return mLockChannelController;
    }

    public void initExoPlayer(
            Context context, Player.EventListener playerStateListener,
            ChannelZapperPip.OnPipPlaybackListener onPipPlaybackListener
    ) {
        mZapper = new ChannelZapperPip(context, null);
        mZapper.setEventListener(playerStateListener);
        mZapper.setOnPipPlaybackListener(onPipPlaybackListener);
    }

    private void requestStartPlayback(Channel from, String url) {
        Clog.d(TAG, "requestStartPlayback - url: " + url);

        // Lock check first. Then a TnChannel is not re-zapped while the player is already playing
        // without an error.
        if (mLockChannelController.isPinAllowed(from)) {
            if (mZapper != null) {
                if (from instanceof TnChannel
                        && mZapper.getExoPlayer().isPlaying()
                        && mZapper.getExoPlayer().getPlayerError() == null) {
                    Clog.d(TAG, "requestStartPlayback - mChannelZapperPip not ready");
                    return;
                }

                requestZap(from, url);
            } else {
                Clog.d(TAG, "requestStartPlayback - mChannelZapperPip not ready");
            }
        } else {
            Clog.d(TAG, "requestStartPlayback - channel locked");
            // A locked channel stops the PiP player instead of zapping.
            mZapper.getExoPlayer().stop();
        }
    }

    private void requestZap(Channel from, String uri) {
        // Stream type and tuner flag are passed as 1/0 ints, and the uid string serves as the
        // identifier.
        mZapper.zap(from.getName(),
                uri,
                from.getStreamType() == StreamType.RADIO ? 1 : 0,
                from.isTuner() ? 1 : 0,
                from.getUid().toString());
    }

    /**
     * Needs initExoPlayer to have run, since mZapper is used without a check.
     */
    public SimpleExoPlayer getExoPlayer() {
        return mZapper.getExoPlayer();
    }

    public String getLastExoUrl() {
        return mZapper.getLastUrl();
    }

    public void registerPipListener(OnPipListener cb) {
        // Ignores duplicates, so each listener is notified once per event.
        if (!mPipCallbacks.contains(cb)) {
            mPipCallbacks.add(cb);
        }
    }

    public void unregisterPipListener(OnPipListener cb) {
        mPipCallbacks.remove(cb);
    }

    /**
     * PiP is offered only on models that DeviceUtils does not class as low-RAM players.
     */
    public static boolean isPipSupported(Context context) {
        return !DeviceUtils.isLowRamPlayerModel(context);
    }
}
