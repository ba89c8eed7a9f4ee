/*
 * Models one entry in a track choice list: a renderer index, an ExoPlayer track type, an integer
 * usage code, a format id, a MIME type, an ISO 639 language code and a display name. Tracks are
 * immutable and are built through the nested Builder, which rejects a missing track type or usage.
 * Static factories create special entries whose names come from string resources and whose only
 * distinguishing data is a fixed usage code. isTrackOff() reads that code back to pick out the
 * disabled entries.
 */
package tv.solvinia.mol3.vod.player.model;

import android.content.res.Resources;

import com.google.android.exoplayer2.C;

import tv.solvinia.mol3.vod.player.core.ConstantsKt;
import tv.solvinia.stream.R;

public class Track {
    private int rendererIndex;
    private int trackType; // C.TRACK_TYPE_*
    private int usage;
    private String formatId;
    private String mimeType;
    private String iso639;

    private String name;

    /**
     * Each of these four factories sets only usage, type and name. The renderer index stays -1 and
     * the string fields stay empty, so these entries can be recognised by usage alone.
     */
    public static Track createNoneTrack(int trackType, Resources res) {
        return new Builder()
                .setUsage(1923)
                .setTrackType(trackType)
                .setName(res.getString(R.string.none))
                .build();
    }

    public static Track createOffTrack(int trackType, Resources res) {
        return new Builder()
                .setUsage(1924)
                .setTrackType(trackType)
                .setName(res.getString(R.string.off))
                .build();
    }

    public static Track createOnlineSubtitleTrack(int trackType, Resources res) {
        return new Builder()
                .setUsage(1926)
                .setTrackType(trackType)
                .setName(res.getString(R.string.online_subtitle))
                .build();
    }

    public static Track createResetTrack(int trackType, Resources res) {
        return new Builder()
                .setUsage(1927)
                .setTrackType(trackType)
                .setName(res.getString(R.string.reset))
                .build();
    }

    public int getUsage() {
        return this.usage;
    }

    public int getRendererIndex() {
        return this.rendererIndex;
    }

    public int getTrackType() {
        return this.trackType;
    }

    public String getFormatId() {
        return this.formatId;
    }

    public String getIso639() {
        return this.iso639;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getName() {
        return this.name;
    }

    // "none" and "off" tracks both mean the track is disabled
    public boolean isTrackOff() {
        return usage == 1923 || usage == 1924;
    }

    private Track(int rendererIndex,
                  int trackType,
                  int usage,
                  String formatId,
                  String mimeType,
                  String iso639,
                  String name) {
        this.rendererIndex = rendererIndex;
        this.trackType = trackType;
        this.usage = usage;
        this.formatId = formatId;
        this.mimeType = mimeType;
        this.iso639 = iso639;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Track{" +
                "trackType=" + ConstantsKt.parseTrackTypeToString(trackType) +
                ", usage=" + usage +
                ", name='" + name + '\'' +
                ", formatId='" + formatId + '\'' +
                ", iso639='" + iso639 + '\'' +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }

    public static class Builder {
        /**
         * Defaults act as unset markers: -1 for the integers and empty strings for text. A field
         * is null only if a setter was passed null.
         */
        private int rendererIndex = -1;
        private int trackType = -1;
        private int usage = -1;
        private String formatId = "";
        private String mimeType = "";
        private String iso639 = "";
        private String name = "";

        public Track.Builder setRendererIndex(int rendererIndex) {
            this.rendererIndex = rendererIndex;
            return this;
        }

        public Track.Builder setTrackType(int trackType) {
            this.trackType = trackType;
            return this;
        }

        public Track.Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public Track.Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Track.Builder setFormatId(String formatId) {
            this.formatId = formatId;
            return this;
        }

        public Track.Builder setIso639(String iso639) {
            this.iso639 = iso639;
            return this;
        }

        public Track.Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * Copies every field from an existing track into this builder so that a copy can be built
         * with one field changed. It returns this same builder, not a new one.
         */
        public Track.Builder clone(Track track) {
            setRendererIndex(track.rendererIndex);
            setTrackType(track.trackType);
            setUsage(track.usage);
            setFormatId(track.formatId);
            setIso639(track.iso639);
            setMimeType(track.mimeType);

            setName(track.name);
            return this;
        }

        public Track build() {
            // C.TRACK_TYPE_UNKNOWN is -1 in ExoPlayer, the same as the builder default, so a track
            // whose type was never set fails here, as does one explicitly set to -1.
            if (trackType == C.TRACK_TYPE_UNKNOWN) { // no setTrackType calling
                throw new IllegalArgumentException("trackType must not be unknown");
            }

            // Because -1 is the default usage, every built track must carry an explicit usage
            // code, while the other fields may stay at their defaults.
            if (usage == -1) { // no setUsage calling
                throw new IllegalArgumentException("id must not be unknown");
            }

            return new Track(rendererIndex, trackType, usage, formatId, mimeType, iso639, name);
        }
    }
}
