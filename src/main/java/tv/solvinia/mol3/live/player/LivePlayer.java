/*
 * A contract for a live-channel player: playback start and stop, track choice, timeshift and
 * recording controllers, standby states, audio delay and stream details, on top of
 * ExoRecordImpl.LiveExoInfo. Every method has an empty default, so an implementation overrides
 * only what it supports. The rest return neutral values: false, 0, null or an empty string.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.live.adapter.OptionListItem;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.player.pvr.PlaybackController;
import tv.solvinia.mol3.live.player.pvr.RecordController;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleCodecEvaluator;

public interface LivePlayer extends ExoRecordImpl.LiveExoInfo {
    default void startPlayback(@NonNull Channel ch, @NonNull String streamUrl,
            @NonNull String userAgent) {
    }

    /**
     * By default no stopped channel is reported; the method returns null.
     */
    default Channel stopPlayback(boolean removeTimeshiftFile) {
        return null;
    }

    default boolean restoreLiveIfNeeded(Channel listCh) {
        return false;
    }

    default boolean setAudioTrack(ExoOptionsItem newItem) {
        return false;
    }

    default boolean setSubtitleTack(ExoOptionsItem newItem) {
        return false;
    }

    default boolean isPlaying(Channel channel) {
        return false;
    }

    default int getStrength() {
        return 0;
    }

    default void resume() {
    }

    default void pause() {
    }

    default void release(Context context) {
    }

    default SimpleExoPlayer getLivePlayerIfRecreated() {
        return null;
    }

    default void restartTimeshiftRecord() {
    }

    default void setTimeshiftEnabled(boolean enable) {
    }

    default PlaybackController getPbController() {
        return null;
    }

    default RecordController getRecController() {
        return null;
    }

    default SimpleExoPlayer getLiveSimpleExoPlayer() {
        return null;
    }

    default void setExoPlayerListener(OnExoPlayerListener listener) {
    }

    default void setAudioRestrictedListener(FlexibleCodecEvaluator.AudioRestrictedListener l) {
    }

    default void standby() {
    }

    default void wakeup() {
    }

    default void deepStandby() {
    }

    default long getAudioDelay() {
        return 0;
    }

    default void setAudioDelay(long delay) {
    }

    default String getStreamInfo(Context context, String frameRateStr,
            String tunerServerName) {
        return "";
    }

    default int getSubtitlesSize() {
        return 0;
    }

    /**
     * The defaults differ: subtitles return null, while audio tracks return a new empty list, so
     * callers must handle both.
     */
    default List<OptionListItem> getSubtitles() {
        return null;
    }

    default int getAudioTracksSize() {
        return 0;
    }

    default List<OptionListItem> getAudioTracks() {
        return new ArrayList<OptionListItem>();
    }

    /**
     * The default is a new two-element array holding zeros.
     */
    default int[] getStreamSize() {
        return new int[2];
    }
}
