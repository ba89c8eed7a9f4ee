/*
 * Bridges the app's Track model and ExoPlayer's DefaultTrackSelector. Query methods read the
 * selector's current MappedTrackInfo, walk renderer, then group, then track, and turn matching
 * formats into Track values. Write methods change renderer-disabled flags and selection overrides
 * through a parameters builder. Most calls return null or false until mapping info exists. The
 * requestedTracks map is shared state: setTrack and onTrackSelectionChanged fill it, and
 * getCurrentTrack reads it as a fallback when no renderer of a type has an active selection.
 */
package tv.solvinia.mol3.vod.player.controller.exoplayer.extension;

import android.text.TextUtils;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.TrackNameProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

import tv.solvinia.mol3.vod.player.controller.exoplayer.ExoControllerImpl;
import tv.solvinia.mol3.vod.player.model.Track;

public class TrackSelectorDelegateImpl implements TrackSelectorDelegate {
    /**
     * Every read of mapped tracks and every parameter change in this class goes through this one
     * selector, so results always reflect its latest mapping and parameters.
     */
    private final DefaultTrackSelector trackSelector;
    private final TrackNameProvider trackNameProvider;
    /**
     * Last Track requested per app track type (450, 451 or 452 keys); a new request for the same
     * type replaces the old one, and getCurrentTrack returns it when nothing of that type is
     * selected.
     */
    private final Map<Integer, Track> requestedTracks = new HashMap<>();

    public TrackSelectorDelegateImpl(DefaultTrackSelector trackSelector, TrackNameProvider trackNameProvider) {
        this.trackSelector = trackSelector;
        this.trackNameProvider = trackNameProvider;
    }

    /**
     * The track is stored as requested before any check runs, so even a call that returns false
     * leaves it as the fallback for getCurrentTrack. Returns true once the new parameters are
     * applied, not once playback actually switches.
     */
    @Override
    public boolean setTrack(Track track) {
        if (track == null) {
            Timber.d("setTrack failed. track must not be null");
            return false;
        }

        // closed caption (452) tracks are not remembered as requested tracks
        if (track.getTrackType() != 452) {
            requestedTracks.put(track.getTrackType(), track);
        }

        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        final int rendererType = parseTrackTypeToRenderersType(track.getTrackType());

        if (!isRenderersTypeSupported(rendererType)) {
            Timber.d("set" + ExoControllerImpl.parseRendererTypeToString(rendererType) + "Track failed. this rendererType does not supported");
            return false;
        }

        if (!isTrackSupported(track)) {
            Timber.d("set" + ExoControllerImpl.parseRendererTypeToString(rendererType) + " Track failed. this track does not supported");
            return false;
        }

        if (mappedTrackInfo == null) {
            Timber.d("set" + ExoControllerImpl.parseRendererTypeToString(rendererType) + "Track failed.track initialize not yet");
            return false;
        }

        // Starting from the current parameters keeps settings for other renderers; all renderer
        // changes made in the loop are applied together by the single setParameters call after it.
        DefaultTrackSelector.ParametersBuilder selectionParameters = trackSelector
                .getParameters()
                .buildUpon();
        for (int index : findRendererIndexesByType(rendererType)) {
            // The lookup only searches the renderer the track was built from, so it gives the same
            // pair on every pass; it is computed inside the loop but does not depend on the loop
            // index.
            Pair<Integer, Integer> groupAndTrack = findGroupIndexByTrack(track);
            // Every renderer of the type is disabled except the one the track came from, and an
            // off track disables them all. Example: audio renderers 1 and 3, track built from
            // renderer 3: renderer 1 gets disabled, renderer 3 stays enabled with the override.
            boolean disabled = track.isTrackOff() || track.getRendererIndex() != index;
            // Clearing first removes an override left over from an earlier track, so a disabled
            // renderer or one with no found format carries no stale selection.
            selectionParameters.clearSelectionOverrides(index);
            selectionParameters.setRendererDisabled(index, disabled);
            // With no override the renderer stays enabled and the selector chooses, which
            // happens when the track's format id is no longer found in its renderer.
            if (!disabled && groupAndTrack != null) {
                selectionParameters.setSelectionOverride(index, mappedTrackInfo.getTrackGroups(index),
                        new DefaultTrackSelector.SelectionOverride(groupAndTrack.first, groupAndTrack.second));
            }
        }

        trackSelector.setParameters(selectionParameters);

        return true;
    }

    /**
     * Each renderer of the type gets its own builder and setParameters call, and its overrides are
     * cleared, so enabling lets the selector choose freely again. Returns true even when no
     * renderer of the type has track groups, because the loop then simply does nothing.
     */
    @Override
    public boolean setTrackEnabled(int trackType, boolean enable) {
        final int rendererType = parseTrackTypeToRenderersType(trackType);
        if (!isRenderersTypeSupported(rendererType)) {
            Timber.d("enable" + ExoControllerImpl.parseRendererTypeToString(rendererType) + "Track failed. this rendererType does not supported");
            return false;
        }

        int[] rendererIndexes = findRendererIndexesByType(rendererType);
        for (int rendererIndex : rendererIndexes) {
            DefaultTrackSelector.ParametersBuilder builder = trackSelector.getParameters().buildUpon();
            builder.clearSelectionOverrides(rendererIndex);
            builder.setRendererDisabled(rendererIndex, !enable);
            trackSelector.setParameters(builder);
        }

        return true;
    }

    /**
     * True as soon as any renderer of the mapped type is not disabled; false when mapping info is
     * missing or no renderer of that type has track groups.
     */
    @Override
    public boolean isTrackEnabled(int trackType) {
        for (int rendererIndex : findRendererIndexesByType(parseTrackTypeToRenderersType(trackType))) {
            if (!trackSelector.getParameters().getRendererDisabled(rendererIndex)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An off track counts as supported as soon as mapping exists. Otherwise the first format with
     * an equal id in any renderer of the type decides, not only the track's own renderer; tracks
     * built here carry "und" for an empty id, so they match only a format whose id is "und".
     * Formats that exceed capabilities are accepted alongside handled ones.
     */
    public boolean isTrackSupported(Track track) {
        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return false;
        }

        if (track.isTrackOff()) {
            return true;
        }

        final int rendererType = parseTrackTypeToRenderersType(track.getTrackType());
        for (int rendererIndex : findRendererIndexesByType(rendererType)) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup trackGroup = trackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    if (Objects.equals(trackGroup.getFormat(trackIndex).id, track.getFormatId())) {
                        @C.FormatSupport int trackSupport = mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex);
                        return trackSupport == C.FORMAT_HANDLED || trackSupport == C.FORMAT_EXCEEDS_CAPABILITIES;
                    }
                }
            }
        }


        return false;
    }

    /**
     * Mapping info exists only after the selector has mapped tracks for the current media, so this
     * gate matches the null checks in the other methods.
     */
    @Override
    public boolean isTrackReady() {
        return trackSelector.getCurrentMappedTrackInfo() != null;
    }

    /**
     * Only the 452 type, which maps to the text renderer, may be turned off by a Track with
     * isTrackOff set.
     */
    @Override
    public boolean isTrackOffSupported(int trackType) {
        return trackType == 452;
    }

    /**
     * Returns null rather than an empty list when not ready or the type is unsupported. Lists
     * every format in renderer, group, track order with no support filter, so unplayable formats
     * appear too.
     */
    @Override
    public List<Track> getTracks(int trackType) {
        final int rendererType = parseTrackTypeToRenderersType(trackType);
        MappingTrackSelector.MappedTrackInfo mappedTracks = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTracks == null) {
            Timber.d("getTracks failed. track initialize not yet");
            return null;
        }

        if (!isRenderersTypeSupported(rendererType)) {
            Timber.d("getTracks failed. this rendererType does not supported: " + ExoControllerImpl.parseRendererTypeToString(rendererType));
            return null;
        }

        int[] renderersIndexes = findRendererIndexesByType(rendererType);
        List<Track> tracks = new ArrayList<>();
        for (int index : renderersIndexes) {
            TrackGroupArray trackGroups = mappedTracks.getTrackGroups(index);
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                for (int j = 0; j < trackGroup.length; j++) {
                    tracks.add(buildTrackByFormat(index, trackType, trackGroup.getFormat(j)));
                }
            }
        }

        return tracks;
    }

    /**
     * Exact, case-sensitive comparison with format.language; the first match in renderer, group,
     * track order wins and support is not checked. A null or empty code returns null before
     * scanning.
     */
    @Override
    public Track findTrackByIso639(int trackType, String iso639) {
        final int rendererType = parseTrackTypeToRenderersType(trackType);
        MappingTrackSelector.MappedTrackInfo mappedTracks = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTracks == null) {
            Timber.d("getTrackGroup failed. track initialize not yet");
            return null;
        }

        if (!isRenderersTypeSupported(rendererType)) {
            Timber.d("findTrackByIso639 failed. this renderer does not supported: " + ExoControllerImpl.parseRendererTypeToString(rendererType) + "/" + rendererType);
            return null;
        }

        if (TextUtils.isEmpty(iso639)) {
            Timber.d("findTrackByIso639 failed. iso639 must not be empty" + iso639);
            return null;
        }

        for (int index : findRendererIndexesByType(rendererType)) {
            TrackGroupArray trackGroups = mappedTracks.getTrackGroups(index);
            for (int i = 0; trackGroups != null && i < trackGroups.length; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                for (int j = 0; j < trackGroup.length; j++) {
                    Format trackFormat = trackGroup.getFormat(j);

                    if (iso639.equals(trackFormat.language)) {
                        return buildTrackByFormat(index, trackType, trackFormat);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Compares the English display name of each format's language code, ignoring case, and only
     * for formats that are handled or exceed capabilities. Example: language "fr" gives "French",
     * so a displayName of "french" matches; formats with no language are skipped.
     */
    @Override
    public Track findTrackByDisplayName(int trackType, String displayName) {
        final int rendererType = parseTrackTypeToRenderersType(trackType);
        MappingTrackSelector.MappedTrackInfo mappedTracks = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTracks == null) {
            Timber.d("getTrackGroup failed. track initialize not yet");
            return null;
        }

        if (!isRenderersTypeSupported(rendererType)) {
            Timber.d("findTrackByDisplayName failed. this renderer does not supported: " + ExoControllerImpl.parseRendererTypeToString(rendererType) + "/" + rendererType);
            return null;
        }

        if (TextUtils.isEmpty(displayName)) {
            Timber.d("findTrackByDisplayName failed. displayName must not be empty " + displayName);
            return null;
        }

        for (int index : findRendererIndexesByType(rendererType)) {
            TrackGroupArray trackGroups = mappedTracks.getTrackGroups(index);
            for (int i = 0; trackGroups != null && i < trackGroups.length; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                for (int j = 0; j < trackGroup.length; j++) {
                    Format trackFormat = trackGroup.getFormat(j);
                    String trackLanguage = trackFormat.language;

                    if ((mappedTracks.getTrackSupport(index, i, j) == C.FORMAT_HANDLED
                            || mappedTracks.getTrackSupport(index, i, j) == C.FORMAT_EXCEEDS_CAPABILITIES) &&
                            trackLanguage != null &&
                            !TextUtils.isEmpty(trackLanguage) &&
                            new Locale(TextUtils.isEmpty(trackLanguage) ? "" : trackLanguage).getDisplayLanguage(Locale.US).equalsIgnoreCase(displayName)) {
                        return buildTrackByFormat(index, trackType, trackFormat);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Exact match on Format.id, first hit wins, no support check; a null or empty id returns null
     * before scanning.
     */
    @Override
    public Track findTrackById(int trackType, String id) {
        final int rendererType = parseTrackTypeToRenderersType(trackType);
        MappingTrackSelector.MappedTrackInfo mappedTracks = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTracks == null) {
            Timber.d("getTrackGroup failed. track initialize not yet");
            return null;
        }

        if (!isRenderersTypeSupported(rendererType)) {
            Timber.d("findTrackById failed. this renderer does not supported: " + ExoControllerImpl.parseRendererTypeToString(rendererType) + "/" + rendererType);
            return null;
        }

        if (TextUtils.isEmpty(id)) {
            Timber.d("findTrackById failed. id must not be empty" + id);
            return null;
        }

        for (int index : findRendererIndexesByType(rendererType)) {
            TrackGroupArray trackGroups = mappedTracks.getTrackGroups(index);
            for (int i = 0; trackGroups != null && i < trackGroups.length; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                for (int j = 0; j < trackGroup.length; j++) {
                    Format trackFormat = trackGroup.getFormat(j);
                    if (id.equals(trackFormat.id)) {
                        return buildTrackByFormat(index, trackType, trackFormat);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Scans only text renderers and returns the first format
     * FlexibleTrackNameProvider.isClosedCaption accepts, tagged with type 452 whatever the
     * format's own kind.
     */
    @Override
    public Track getClosedCaption() {
        final int rendererType = C.TRACK_TYPE_TEXT;
        MappingTrackSelector.MappedTrackInfo mappedTracks = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTracks == null) {
            Timber.d("getTrackGroup failed. track initialize not yet");
            return null;
        }

        if (!isRenderersTypeSupported(rendererType)) {
            Timber.d("getTrackGroup failed. this rendererType does not supported: " + ExoControllerImpl.parseRendererTypeToString(rendererType));
            return null;
        }

        int[] renderersIndexes = findRendererIndexesByType(rendererType);
        for (int renderersIndex : renderersIndexes) {
            TrackGroupArray trackGroups = mappedTracks.getTrackGroups(renderersIndex);
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                for (int j = 0; j < trackGroup.length; j++) {
                    Format trackFormat = trackGroup.getFormat(j);
                    if (FlexibleTrackNameProvider.isClosedCaption(trackFormat)) {
                        return buildTrackByFormat(renderersIndex, 452, trackFormat);
                    }
                }
            }
        }

        return null;
    }

    /**
     * trackSelections is indexed by renderer index, so the first renderer of the type with a
     * non-null selection supplies its selected format. When none has one, the remembered request
     * is returned, which is null if none was ever stored.
     */
    @Override
    public Track getCurrentTrack(int trackType, TrackSelectionArray trackSelections) {
        final int rendererType = parseTrackTypeToRenderersType(trackType);
        if (!isRenderersTypeSupported(rendererType)) {
            Timber.d("getCurrentTrack failed. this selection rendererType does not supported: " + ExoControllerImpl.parseRendererTypeToString(rendererType));
            return null;
        }

        int[] renderersIndexes = findRendererIndexesByType(rendererType);
        for (int index : renderersIndexes) {
            ExoTrackSelection selection = (ExoTrackSelection) trackSelections.get(index);
            if (selection != null) {
                return buildTrackByFormat(index, trackType, selection.getSelectedFormat());
            }
        }

        return requestedTracks.get(trackType);
    }

    /**
     * Same renderer lookup as getCurrentTrack but returns the raw selected Format and has no
     * requested-track fallback, so it is null when nothing of the type is selected.
     */
    @Override
    public Format extractMediaFormat(int trackType, TrackSelectionArray trackSelections) {
        final int rendererIndex = parseTrackTypeToRenderersType(trackType);
        if (!isRenderersTypeSupported(rendererIndex)) {
            Timber.d("extractMediaFormat failed. this selection rendererType does not supported: " + ExoControllerImpl.parseRendererTypeToString(rendererIndex));
            return null;
        }

        int[] renderersIndexes = findRendererIndexesByType(rendererIndex);
        for (int index : renderersIndexes) {
            ExoTrackSelection selection = (ExoTrackSelection) trackSelections.get(index);
            if (selection != null) {
                return selection.getSelectedFormat();
            }
        }

        return null;
    }

    /**
     * True when any video renderer with track groups has a selection; a null array or missing
     * mapping info gives false.
     */
    private boolean hasVideo(TrackSelectionArray trackSelections) {
        for (int index : findRendererIndexesByType(C.TRACK_TYPE_VIDEO)) {
            if (trackSelections != null && trackSelections.get(index) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Audio counterpart of hasVideo with the same null handling.
     */
    private boolean hasAudio(TrackSelectionArray trackSelections) {
        for (int index : findRendererIndexesByType(C.TRACK_TYPE_AUDIO)) {
            if (trackSelections != null && trackSelections.get(index) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Empty id and language are both replaced by "und", so Tracks built here never carry null for
     * them; the name comes from the injected TrackNameProvider.
     */
    private Track buildTrackByFormat(int rendererIndex, int trackType, Format format) {
        return new Track.Builder()
                .setRendererIndex(rendererIndex)
                .setTrackType(trackType)
                .setUsage(1925)
                .setMimeType(format.sampleMimeType)
                .setName(trackNameProvider.getTrackName(format))
                .setFormatId(TextUtils.isEmpty(format.id) ? "und" : format.id)
                .setIso639(TextUtils.isEmpty(format.language) ? "und" : format.language)
                .build();
    }

    /**
     * Grows the array by one slot per match, keeping renderer order, and skips renderers with no
     * track groups. Example: renderers video, audio, text, audio, all with groups, give {1, 3} for
     * audio. Returns an empty array when mapping info is missing.
     */
    private int[] findRendererIndexesByType(int rendererType) {
        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        int[] renderersIndexes = new int[]{};

        for (int i = 0; mappedTrackInfo != null && i < mappedTrackInfo.getRendererCount(); i++) {
            if (rendererType == mappedTrackInfo.getRendererType(i) && !mappedTrackInfo.getTrackGroups(i).isEmpty()) {
                renderersIndexes = Arrays.copyOf(renderersIndexes, renderersIndexes.length + 1);
                renderersIndexes[renderersIndexes.length - 1] = i;
            }
        }

        return renderersIndexes;
    }

    /**
     * Looks only in the renderer whose index the track carries, and returns group and track
     * positions for a SelectionOverride. Null when that index is no longer a renderer of this type
     * with groups, or no format id equals the track's.
     */
    private Pair<Integer, Integer> findGroupIndexByTrack(Track track) {
        final int rendererType = parseTrackTypeToRenderersType(track.getTrackType());
        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            Timber.d("findGroupIndexByTrack failed. track initialize not yet");
            return null;
        }

        if (!isRenderersTypeSupported(rendererType)) {
            Timber.d("findGroupIndexByTrack failed. this rendererType does not supported: " + ExoControllerImpl.parseRendererTypeToString(rendererType));
            return null;
        }

        for (int rendererIndex : findRendererIndexesByType(rendererType)) {
            if (rendererIndex == track.getRendererIndex()) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                for (int groupIndex = 0; trackGroups != null && !trackGroups.isEmpty() && groupIndex < trackGroups.length; groupIndex++) {
                    TrackGroup trackGroup = trackGroups.get(groupIndex);
                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                        if (Objects.equals(trackGroup.getFormat(trackIndex).id, track.getFormatId())) {
                            return Pair.create(groupIndex, trackIndex);
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Meant to run whenever the player's selections change; it overwrites earlier requests for 451
     * and 450, and text tracks are left untouched.
     */
    @Override
    public void onTrackSelectionChanged(TrackSelectionArray trackSelections) {
        // with nothing selected, remember the first unsupported track as the requested one
        if (!hasAudio(trackSelections)) {
            List<Track> tracks = getTracks(451);
            if (tracks != null) {
                for (Track track : tracks) {
                    if (!isTrackSupported(track)) {
                        Timber.d("populateRequestedTrackIfNeeded Audio: " + track);
                        requestedTracks.put(451, track);
                        break;
                    }
                }
            }
        }

        // Same step for video under key 450, so getCurrentTrack(450) can still name the video that
        // could not be played.
        if (!hasVideo(trackSelections)) {
            List<Track> tracks = getTracks(450);
            if (tracks != null) {
                for (Track track : tracks) {
                    if (!isTrackSupported(track)) {
                        Timber.d("populateRequestedTrackIfNeeded Video: " + track);
                        requestedTracks.put(450, track);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only audio, video and text pass, so an app type that maps to unknown is rejected by every
     * caller that checks this.
     */
    private boolean isRenderersTypeSupported(int type) {
        return type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_TEXT;
    }

    /**
     * App track types 450, 451 and 452 map to ExoPlayer's video, audio and text renderer types;
     * any other value becomes the unknown type.
     */
    private int parseTrackTypeToRenderersType(int trackType) {
        switch (trackType) {
            case 450:
                return C.TRACK_TYPE_VIDEO;
            case 451:
                return C.TRACK_TYPE_AUDIO;
            case 452:
                return C.TRACK_TYPE_TEXT;
            default:
                return C.TRACK_TYPE_UNKNOWN;
        }
    }
}
