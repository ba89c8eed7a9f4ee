/*
 * Declares what a track selector helper offers the player: reacting to selection changes, finding
 * tracks per renderer type by id, ISO 639 language or display name, and switching or enabling
 * tracks.
 */
package tv.solvinia.mol3.vod.player.controller.exoplayer.extension;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;

import tv.solvinia.mol3.vod.player.model.Track;

public interface TrackSelectorDelegate {

    void onTrackSelectionChanged(TrackSelectionArray selectionArray);
    boolean isTrackReady();
    Track getClosedCaption();
    Format extractMediaFormat(int rendererType, TrackSelectionArray selectionArray);
    /**
     * Each lookup takes the renderer type first, so one implementation serves several kinds of
     * renderer.
     */
    Track findTrackById(int rendererType, String id);
    Track findTrackByIso639(int rendererType, String language);
    Track findTrackByDisplayName(int rendererType, String displayName);
    Track getCurrentTrack(int rendererType, TrackSelectionArray selectionArray);
    List<Track> getTracks(int rendererType);
    boolean setTrack(Track track);
    boolean isTrackOffSupported(int rendererType);
    boolean setTrackEnabled(int rendererType, boolean enabled);
    boolean isTrackEnabled(int rendererType);
}
