/*
 * Extends ExoPlayer's DefaultTrackSelector to list and choose audio and text tracks for the live
 * player. getTrackItems and getTrackItemsSize walk every renderer of the requested type that
 * findRendererIndexesByType reports, and turn each track of each group into an ExoOptionsItem that
 * records its renderer, group and track indexes. setTrackItem later turns those indexes back into
 * a selection override. All selection state lives in the selector's Parameters: each setter starts
 * from getParameters().buildUpon() and ends with setParameters, so changes stack on earlier ones
 * until clearParameters resets them. The list, count and selection methods depend on
 * getCurrentMappedTrackInfo, which is null until tracks are mapped, and return empty, 0 or false
 * until then.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;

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
import java.util.List;
import java.util.Objects;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.adapter.OptionListItem;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleTrackNameProvider;

public class LiveTrackSelector extends DefaultTrackSelector {
    private static final String TAG = "LiveTrackSelector";

    /**
     * Turns a Format into a display name; getTrackName adds a MIME-based fallback on top of it.
     */
    private TrackNameProvider mTrackNameProvider;

    public LiveTrackSelector(Context context)
    {
        super(context);
        // Replaces the parameters that super(context) just built, so tunneling is off from the
        // start.
        clearParameters(context);
        mTrackNameProvider = new FlexibleTrackNameProvider(context.getResources());
    }

    /**
     * Lists the tracks in renderer, group, track order. It returns an empty list before tracks are
     * mapped and null for any type other than audio or text. For example, one audio renderer with
     * groups of 2 and 1 tracks yields three items with (group, track) of (0,0), (0,1) and (1,0).
     */
    ArrayList<OptionListItem> getTrackItems(int trackType, TrackSelectionArray selectedTracks)
    {
        final ArrayList<OptionListItem> trackItems = new ArrayList<>();

        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            Clog.r(TAG, "getTrackItems - track initialize not yet");
            return trackItems;
        }

        if (!isSupportedTrackType(trackType)) {
            Clog.r(TAG, "getTrackItemsSize - not supported: " + ExoOptionsItem.typeToString(trackType));
            return null;
        }

        int rendererIndex;
        boolean selectedItemFound;

        List<Integer> targetRendererIndexes = findRendererIndexesByType(trackType, mappedTrackInfo);

        for (Integer targetRendererIndex : targetRendererIndexes) {
            rendererIndex = targetRendererIndex;

            TrackGroupArray trackGroups = rendererIndex > -1 ? mappedTrackInfo.getTrackGroups(rendererIndex) : null;
            if (trackGroups == null) {
                continue;
            }

            ExoTrackSelection selectedTrack = null;
            if (selectedTracks != null) {
                // The array is indexed by renderer; an entry can be null when that renderer has
                // nothing selected, which leaves every item of that renderer unselected.
                selectedTrack = (ExoTrackSelection) selectedTracks.get(rendererIndex);
            }

            // Reset for each renderer, so each renderer can mark at most one item.
            selectedItemFound = false;
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup group = trackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    final Format format = group.getFormat(trackIndex);
                    final String itemId = format.id;
                    final String language = format.language;
                    final String trackName = getTrackName(format);

                    boolean isCaptionTypeItem = false;
                    // Only text items are checked for closed captions; audio items always pass
                    // false.
                    if (trackType == C.TRACK_TYPE_TEXT) {
                        isCaptionTypeItem = FlexibleTrackNameProvider.isClosedCaption(format);
                    }

                    OptionListItem trackItem = new ExoOptionsItem(
                            itemId, trackType, rendererIndex, groupIndex, trackIndex, language, trackName, isCaptionTypeItem);

                    // Mark selected item.
                    if (!selectedItemFound && selectedTrack != null) {
                        // Matches on Format.id, and the found flag stops any later track with the
                        // same id from also being marked.
                        if (selectedTrack != null && Objects.equals(selectedTrack.getSelectedFormat().id, format.id)) {
                            trackItem.setSelected(true);
                            selectedItemFound = true;
                        }
                    }

                    trackItems.add(trackItem);
                }
            }
        }

        return trackItems;
    }

    /**
     * Counts the same tracks that getTrackItems would list, without building items, but returns 0
     * rather than null for unsupported types. Two groups of 2 and 1 tracks give 3.
     */
    int getTrackItemsSize(int trackType)
    {
        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            Clog.r(TAG, "getTrackItemsSize - track initialize not yet");
            return 0;
        }

        if (!isSupportedTrackType(trackType)) {
            Clog.r(TAG, "getTrackItemsSize - not supported: " + ExoOptionsItem.typeToString(trackType));
            return 0;
        }

        int trackItemsSize = 0;

        int rendererIndex;
        TrackGroup group;
        List<Integer> targetRendererIndexes = findRendererIndexesByType(trackType, mappedTrackInfo);

        for (Integer targetRendererIndex : targetRendererIndexes) {
            rendererIndex = targetRendererIndex;

            if (rendererIndex < 0) {
                continue;
            }
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            if (trackGroups == null) {
                continue;
            }

            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                group = trackGroups.get(groupIndex);
                if (group == null) {
                    continue;
                }

                trackItemsSize += group.length;
            }
        }

        return trackItemsSize;
    }

    /**
     * Every renderer of the option's type loses its overrides and is disabled, except the option's
     * own renderer, which is then pinned to the one chosen group and track. An "off" option leaves
     * all renderers of that type disabled and sets no override. The result is false when tracks
     * are not mapped yet, or when the option has a negative renderer index and is not off.
     */
    boolean setTrackItem(ExoOptionsItem option)
    {
        Clog.d(TAG, "setTrackItem - " + option);

        boolean ret = false;

        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            final DefaultTrackSelector.ParametersBuilder parametersBuilder = getParameters().buildUpon();

            int rendererIndex;
            List<Integer> targetRendererIndexes = findRendererIndexesByType(
                    option.getRendererType(), mappedTrackInfo);

            for (Integer targetRendererIndex : targetRendererIndexes) {
                rendererIndex = targetRendererIndex;

                if (rendererIndex < 0) {
                    continue;
                }

                Clog.d(TAG, "setTrackItem - rendererIndex : " + rendererIndex);

                parametersBuilder.clearSelectionOverrides(rendererIndex);
                // Example: audio renderers 1 and 2 with an option on renderer 2 leave 1 disabled
                // and 2 enabled; an off option disables both.
                parametersBuilder.setRendererDisabled(
                        rendererIndex,
                        ( rendererIndex == option.getRendererIndex() ) && !option.isOff() ? false : true);
            }

            rendererIndex = option.getRendererIndex();
            if (rendererIndex >= 0 && !option.isOff()) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                // The group and track indexes are those recorded by getTrackItems, so they only
                // match the track groups that were mapped when the list was built.
                DefaultTrackSelector.SelectionOverride override =
                        new DefaultTrackSelector.SelectionOverride(option.getGroupIndex(), option.getTrackIndex());

                parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, override);
                ret = true;
            } else if (option.isOff()) {
                Clog.d(TAG, "setTrackItem - don't need to set SelectionOverride");
                ret = true;
            } else {
                Clog.d(TAG, "setTrackItem - failed - invalid track index");
                // Returns before setParameters, so the cleared overrides and disabled flags built
                // above are dropped.
                return false;
            }

            setParameters(parametersBuilder);
        } else {
            Clog.d(TAG, "setTrackItem - failed - empty mappedTrackInfo");
        }

        return ret;
    }

    /**
     * Acts only on the first renderer of the type that has tracks, unlike setTrackItem, which
     * covers all of them. It also clears that renderer's overrides, so enabling it again falls
     * back to the default selection.
     */
    void setTrackEnabled(int trackType, boolean enable) {
        Clog.r(TAG, "setTrackEnabled - rendererType: " + trackType + ", enabled : " + enable);

        int rendererIndex = findRendererIndexByType(trackType, getCurrentMappedTrackInfo());

        DefaultTrackSelector.ParametersBuilder builder = getParameters().buildUpon();
        builder.clearSelectionOverrides(rendererIndex);

        if (enable) {
            builder.setRendererDisabled(rendererIndex, false);
        } else {
            builder.setRendererDisabled(rendererIndex, true);
        }

        setParameters(builder);
    }

    /**
     * Gives every renderer index whose type matches and that has at least one track group, in
     * ascending order; the list is empty when trackInfo is null.
     */
    private List<Integer> findRendererIndexesByType(int trackType, MappingTrackSelector.MappedTrackInfo trackInfo)
    {
        List<Integer> rendererIndexes = new ArrayList<>();

        for (int i = 0; trackInfo != null && i < trackInfo.getRendererCount(); i++) {
            if (trackType != trackInfo.getRendererType(i)) {
                continue;
            }

            TrackGroupArray trackGroups = trackInfo.getTrackGroups(i);
            if (trackGroups == null || trackGroups.length <= 0) {
                continue;
            }

            rendererIndexes.add(i);
        }

        return rendererIndexes;
    }

    /**
     * Gives the first index that findRendererIndexesByType would list, or -1 when there is none or
     * trackInfo is null.
     */
    private int findRendererIndexByType(int trackType, MappingTrackSelector.MappedTrackInfo trackInfo)
    {
        for (int i = 0; trackInfo != null && i < trackInfo.getRendererCount(); i++) {
            if (trackType != trackInfo.getRendererType(i)) {
                continue;
            }

            TrackGroupArray trackGroups = trackInfo.getTrackGroups(i);
            if( trackGroups.length > 0 ) {
                return i;
            }
        }

        return -1;
    }

    private String getTrackName(Format format)
    {
        String name = mTrackNameProvider.getTrackName(format);

        // A name of "unknown" in any letter case is replaced by one derived from the sample MIME
        // type; with no MIME type, "unknown" is kept.
        if (name.equalsIgnoreCase("unknown") &&
                format.sampleMimeType != null) {
            name = FlexibleTrackNameProvider.parseApplicationMimeTypeToCodecName(format.sampleMimeType);
        }

        return name;
    }

    /**
     * Builds fresh default parameters, so any overrides and disabled renderers set by setTrackItem
     * or setTrackEnabled are discarded.
     */
    public void clearParameters(Context context)
    {
        setParameters(new DefaultTrackSelector.ParametersBuilder(context)
                .setTunnelingEnabled(false)
                .build());
    }

    /**
     * Only text and audio tracks can be listed or counted.
     */
    private static boolean isSupportedTrackType(int trackType)
    {
        switch (trackType) {
            case C.TRACK_TYPE_TEXT: // 3
            case C.TRACK_TYPE_AUDIO: // 1
                return true;

            default:
                return false;
        }
    }
}
