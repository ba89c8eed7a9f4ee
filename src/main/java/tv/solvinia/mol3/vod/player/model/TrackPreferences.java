/*
 * Stores a remembered track choice as a format id, an ISO 639 code and a usage code, and converts
 * it to and from a single underscore-joined string. The Builder fills these values either from a
 * Track, through assemble, or from such a string, through disassemble. build() replaces empty text
 * fields with "und".
 */
package tv.solvinia.mol3.vod.player.model;

import android.text.TextUtils;

import com.google.android.exoplayer2.C;

public class TrackPreferences {
    private final String id;
    private final String iso639;
    private final int usage;

    private TrackPreferences(String id, String iso639, int usage) {
        this.id = id;
        this.iso639 = iso639;
        this.usage = usage;
    }

    public String createUniqueId() {
        return this.id + "_" + this.iso639 + "_" + usage;
    }

    public String getId() {
        return id;
    }

    public String getIso639() {
        return this.iso639;
    }

    public int getUsage() {
        return this.usage;
    }

    @Override
    public String toString() {
        return "TrackPreferences{id='" + id + "', iso639='" + iso639 + "', uniqueId='" + createUniqueId() + "'}";
    }

    public static class Builder {
        private String id;
        private String iso639;
        private int usage;

        public Builder assemble(Track track) {
            // A null track yields "und", "und" and -1, the same values that disassemble produces
            // for an empty string.
            this.id = track != null ? track.getFormatId() : C.LANGUAGE_UNDETERMINED;
            this.iso639 = track != null ? track.getIso639() : C.LANGUAGE_UNDETERMINED;
            this.usage = track != null ? track.getUsage() : -1;

            return this;
        }

        // parses an id built by createUniqueId(): "<id>_<iso639>_<usage>"
        public Builder disassemble(String unparsedUniqueId) {
            if (TextUtils.isEmpty(unparsedUniqueId)) {
                unparsedUniqueId = C.LANGUAGE_UNDETERMINED + "_" + C.LANGUAGE_UNDETERMINED + "_" + "-1";
            }

            // Fields are taken by position: extra parts are ignored and missing ones keep their
            // earlier values. For example, "3_eng" sets id to 3 and iso639 to eng and leaves usage
            // unchanged.
            String[] fields = unparsedUniqueId.split("_");
            for (int i = 0, cnt = fields.length; i < cnt; i++) {
                switch (i) {
                    case 0:
                        this.id = fields[i];
                        break;

                    case 1:
                        this.iso639 = fields[i];
                        break;

                    case 2:
                        try {
                            this.usage = Integer.parseInt(fields[i]);
                        } catch (NumberFormatException e) {
                            // A non-numeric third part such as "abc" falls back to -1 instead of
                            // throwing.
                            this.usage = -1;
                        }

                        break;
                }
            }

            return this;
        }

        /**
         * Only the text fields get defaults here, so a builder that never received input builds
         * with usage 0.
         */
        public TrackPreferences build() {
            if (TextUtils.isEmpty(this.id)) {
                this.id = C.LANGUAGE_UNDETERMINED;
            }

            if (TextUtils.isEmpty(this.iso639)) {
                this.iso639 = C.LANGUAGE_UNDETERMINED;
            }

            return new TrackPreferences(this.id, this.iso639, this.usage);
        }
    }
}
