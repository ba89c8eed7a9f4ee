/*
 * Callbacks for live playback events, such as a stream starting, a play error with its retry
 * state, or a channel change. Each method has an empty default body, so an implementer overrides
 * only the events it needs.
 */
package tv.solvinia.mol3.live;

import androidx.annotation.NonNull;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.StkChannel;

public interface OnLivePlayerListener {
    default void onResetPlayerViewRequested() {
    }

    default void onStartChRefresh(@NonNull StkChannel channel) {
    }

    default void onStreamStarted(@NonNull Channel channel) {
    }

    default void onRenderedFirstFrame() {
    }

    default void onPlayError(@NonNull Channel channel, Exception exception, int maxRetryCount, int retryCount, int retryIntervalSec, boolean retryEnded) {
    }

    default void onNotifyVodChannel(PlayType playType, String url, Channel channel) {
    }

    default void onChannelChanged() {
    }

    default void onAudioSinkWriteError() {
    }

    default void onAudioSourceOnly() {
    }
}
