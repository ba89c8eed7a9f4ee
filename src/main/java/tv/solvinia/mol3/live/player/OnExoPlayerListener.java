package tv.solvinia.mol3.live.player;

import com.google.android.exoplayer2.ExoPlaybackException;

import tv.solvinia.mol3.live.PlayType;
import tv.solvinia.mol3.live.channel.Channel;

/**
 * Events the live player reports to its host. Error callbacks carry the channel that was playing
 * along with the library's ExoPlaybackException.
 */
public interface OnExoPlayerListener {
    void onAudioSourceOnly();
    void onTrackChanged(Channel channel);
    void onStreamStarted(Channel channel);
    void onRenderedFirstFrame();
    void onPlayEnded();
    void onChannelChanged();
    void onNotifyVodChannel(PlayType playType, String seasonName, Channel channel);
    void onPlayError(Channel channel, ExoPlaybackException exoError);
    void onResetPlayerViewRequested();
}
