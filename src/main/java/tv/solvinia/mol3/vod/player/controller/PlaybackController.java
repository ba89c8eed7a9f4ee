/*
 * Contract for a video player backend, written in terms of ExoPlayer track and source types.
 * Callers start playback with Source objects or a MediaSource and a start position. They then
 * control it through pause, resume, seekTo, setSpeed and track selection, and query position,
 * duration, tracks, resolution and state. Player events go to OnPlaybackListener objects added
 * with registerListener and removed with unregisterListener. AbstractPlaybackListener lets a
 * listener skip the track, speed and audio-capability callbacks. toLogString is a static helper
 * that turns a TrackGroupArray into one log line.
 */
package tv.solvinia.mol3.vod.player.controller;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;

import tv.solvinia.mol3.common.model.Ratio;
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException;
import tv.solvinia.mol3.vod.player.model.Source;
import tv.solvinia.mol3.vod.player.model.Track;
import tv.solvinia.mytvonline.exolib.util.NotifyConnector;

public interface PlaybackController {

    /**
     * Produces "TrackGroupArray: " followed by one "{...} " entry per format. For example, two
     * groups holding 2 and 1 formats give three entries. A null array gives only the prefix.
     */
    static String toLogString(TrackGroupArray trackGroups) {
        StringBuilder sb = new StringBuilder("TrackGroupArray: ");
        // The null check sits in the loop condition, so a null array skips the loop instead of
        // throwing.
        for (int i = 0; trackGroups != null && i < trackGroups.length; i++) {
            TrackGroup group = trackGroups.get(i);

            // A null group is skipped the same way, and the outer loop goes on with the next
            // group.
            for (int j = 0; group != null && j < group.length; j++) {
                Format format = group.getFormat(j);

                sb.append("{").append(Format.toLogString(format)).append("} ");
            }
        }
        return sb.toString();
    }

    /**
     * The default body does nothing, so implementations override it only if they forward
     * analytics.
     */
    default void setNotifyOfAnalyticsListener(final NotifyConnector<List> connector) {}

    int getAliasResId();

    Context getControllerContext();

    String getTrackName(Track track);

    int getControllerType();

    long getDuration();

    long getPosition();

    float getSpeed();

    void setSpeed(float playbackSpeed);

    long getValidatedPosition(long position);

    /**
     * Returns a long position rather than void, so the caller gets a position value back from the
     * seek.
     */
    long seekTo(long positionMs);

    void setAspectRatio(Ratio ratio);

    float getAspectRatio();

    double getFrameRate();

    boolean isPlaying();

    void stop();

    void pause();

    void resume();

    boolean setTrack(Track track);

    void setSubtitleDelay(long delay);

    void setAudioDelay(long delay);

    Track getCurrentTrack(int type);

    List<Track> getTracks(int type);

    Track getClosedCaption();

    Pair<Integer, Integer> getResolution();

    Track findTrackById(int type, String id);

    Track findTrackByDisplayName(int type, String name);

    Track findTrackByIso639(int type, String code);

    boolean registerListener(OnPlaybackListener listener);

    boolean unregisterListener(OnPlaybackListener listener);

    View getPlayerView();

    int getState();

    boolean isPlayWhenReady();

    long getBitrate();

    long getBufferedPosition();

    boolean isTrackOffSupported(int trackType);

    boolean isBlacklist(Track track);

    void release();

    boolean isTrackReady();

    /**
     * Takes a start position and one or more Source objects as varargs; the other start overload
     * takes a ready-built MediaSource instead.
     */
    boolean start(long position, Source... sources);

    boolean start(long position, MediaSource mediaSource);

    void stopDebug();

    /**
     * The types varargs let the caller list which track types to restore for the given source.
     */
    boolean restoreSource(Source appSource, int... types);

    interface OnPlaybackListener {
        void onAudioCapabilitiesChanged(AudioCapabilities prev, AudioCapabilities next);
        void onTrackGroupsChanged(TrackGroupArray groups);
        void onTrackSelectionsChanged(TrackSelectionArray trackSelections);
        void onPlaybackSpeedChanged(float prevSpeed, float newSpeed);
        void onPlayerStateChanged(int prevState, int newState);
        void onPlayingStatusChanged(boolean isPlaying);
        void onTrackChanged(TrackGroupArray groups, TrackSelectionArray selections, int reason);
        void onTrackRestored(int type, Track track);
        void onDurationUpdated(long duration);
        void onFirstFrameRendered();
        void onErrorOccurred(PlaybackControllerException e);
        void onFrameRateLocked(double frameRate);
        void onAudioTrackRestricted(String trackId);
    }

    /**
     * Supplies empty bodies for six callbacks: audio capabilities, track groups, track selections,
     * playback speed, track change and track restore. Subclasses must still implement the other
     * seven: player state, playing status, duration, first frame, error, frame-rate lock and
     * audio-track restriction.
     */
    abstract class AbstractPlaybackListener implements OnPlaybackListener {
        @Override
        public void onAudioCapabilitiesChanged(AudioCapabilities prev, AudioCapabilities next) {}

        @Override
        public void onTrackGroupsChanged(TrackGroupArray groups) {
        }

        @Override
        public void onTrackSelectionsChanged(TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlaybackSpeedChanged(float prevSpeed, float newSpeed) {
        }

        @Override
        public void onTrackChanged(TrackGroupArray groups, TrackSelectionArray selections, int reason) {
        }

        @Override
        public void onTrackRestored(int type, Track track) {
        }
    }
}
