/*
 * Static helpers that read and change audio or text track choices on an ExoPlayer
 * DefaultTrackSelector, using ExoOptionsItem values. Renderers are matched by track type, and only
 * those with at least one track group count. setTrack clears the overrides on those renderers,
 * disables all but the chosen one, and sets an override for the chosen group and track.
 * getSelectedTrackByTrackType walks the same renderers to find the track that the given selection
 * array contains. offAudioTrack returns that track and then switches the type off. Every change
 * needs current mapped track info and is skipped when none exists.
 */
package tv.solvinia.mol3.live.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleTrackNameProvider;

public class LiveExoPlayerUtil {
    private static final String TAG = "ExoPlayerUtil";

    public static ExoOptionsItem offAudioTrack(DefaultTrackSelector defaultTrackSelector,
            TrackSelectionArray selectionArray) {
        return offTrack(defaultTrackSelector, selectionArray, C.TRACK_TYPE_AUDIO);
    }

    /**
     * Returns null for types other than audio and text, and when no mapped track info exists yet.
     * Otherwise it returns the previously selected track, or null if none was selected; that item
     * can later be passed back to setTrack.
     */
    private static ExoOptionsItem offTrack(DefaultTrackSelector defaultTrackSelector,
            TrackSelectionArray selectionArray, int trackType) {
        if (!isSupportedTrackType(trackType)) {
            Clog.r(TAG,
                    "offExoTrack - not supported: " + ExoOptionsItem.typeToString(trackType));
            return null;
        }

        ExoOptionsItem selectedTrackItem = null;

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                defaultTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            selectedTrackItem = LiveExoPlayerUtil.getSelectedTrackByTrackType(
                    mappedTrackInfo, selectionArray, trackType);
            setTrack(defaultTrackSelector, ExoOptionsItem.getOffInstance(trackType));
        } else {
            Clog.d(TAG, "offExoTrack - failed");
        }

        return selectedTrackItem;
    }

    public static void setTrack(DefaultTrackSelector trackSelector,
            ExoOptionsItem trackItem) {
        int trackType = trackItem.getRendererType();

        if (!isSupportedTrackType(trackType)) {
            Clog.r(TAG,
                    "offExoTrack - not supported: " + ExoOptionsItem.typeToString(trackType));
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            int rendererIndex = trackItem.getRendererIndex();
            int groupIndex = trackItem.getGroupIndex();
            int trackIndex = trackItem.getTrackIndex();
            DefaultTrackSelector.ParametersBuilder builder =
                    trackSelector.getParameters().buildUpon();

            List<Integer> rendererIndexList =
                    LiveExoPlayerUtil.findRendererIndexByType(trackType, mappedTrackInfo);

            // Every renderer of this type has its overrides cleared and is disabled unless it is
            // the item's renderer. An off item (renderer -1) matches none, and isOff forces all of
            // them disabled. Example: audio renderers 1 and 2 with an item on renderer 2 leave
            // renderer 1 disabled and renderer 2 enabled.
            for (int index : rendererIndexList) {
                builder.clearSelectionOverrides(index)
                        .setRendererDisabled(index, rendererIndex != index || trackItem.isOff());
            }

            // A real track needs a non-negative renderer index; the override then pins the group
            // and track index within that renderer's groups.
            if (rendererIndex > -1 && !trackItem.isOff()) {
                DefaultTrackSelector.SelectionOverride override =
                        new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                builder.setSelectionOverride(rendererIndex, trackGroups, override);
            } else {
                // A non-off item with renderer -1, such as a reset item, returns here before
                // setParameters. The cleared overrides and disabled renderers built above are then
                // not applied.
                if (!trackItem.isOff()) {
                    Clog.d(TAG, "setTrackItem - failed - invalid track index");
                    return;
                }
                Clog.d(TAG, "setTrackItem - don't need to set SelectionOverride");
            }

            trackSelector.setParameters(builder);
        }
    }

    /**
     * Returns the first selected track, searching renderers in index order, then groups, then
     * tracks; it returns null if nothing of this type is selected. The item's title is the
     * format's sample MIME type. The CC flag is set only for text tracks that the name provider
     * reports as closed captions.
     */
    public static ExoOptionsItem getSelectedTrackByTrackType(
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
            TrackSelectionArray selectionArray, int trackType) {
        for (int index : findRendererIndexByType(trackType, mappedTrackInfo)) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(index);
            if (trackGroups != null) {
                // The selection array is indexed by renderer, the same index used by the mapped
                // track info.
                TrackSelection trackSelection = selectionArray.get(index);
                for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                    TrackGroup trackGroup = trackGroups.get(groupIndex);
                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                        Format trackFormat = trackGroup.getFormat(trackIndex);
                        if (isTrackSelected(trackSelection, trackGroup, trackIndex)) {
                            Clog.d(TAG,
                                    "getSelectedTrackByTrackType - trackIndex : " + trackIndex);

                            return new ExoOptionsItem(trackFormat.id,
                                    trackType,
                                    index,
                                    groupIndex,
                                    trackIndex,
                                    trackFormat.language,
                                    trackFormat.sampleMimeType,
                                    (trackType == C.TRACK_TYPE_TEXT)
                                            && FlexibleTrackNameProvider.isClosedCaption(trackFormat));
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Renderers with no track groups are left out, and a null mapping gives an empty list.
     */
    private static List<Integer> findRendererIndexByType(int trackType,
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        List<Integer> rendererIndexList = new ArrayList<>();

        for (int i = 0; mappedTrackInfo != null && i < mappedTrackInfo.getRendererCount(); i++) {
            if (trackType == mappedTrackInfo.getRendererType(i)) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                if (trackGroups != null && trackGroups.length > 0) {
                    rendererIndexList.add(i);
                }
            }
        }

        return rendererIndexList;
    }

    /**
     * A track counts as selected only when the selection is on this same group object, compared by
     * identity, and includes the track index.
     */
    private static boolean isTrackSelected(TrackSelection selection,
            TrackGroup group, int index) {
        return (selection != null) && (selection.getTrackGroup() == group)
                && (selection.indexOf(index) != C.INDEX_UNSET);
    }

    private static boolean isSupportedTrackType(int type) {
        return (type == C.TRACK_TYPE_AUDIO) || (type == C.TRACK_TYPE_TEXT);
    }
}
