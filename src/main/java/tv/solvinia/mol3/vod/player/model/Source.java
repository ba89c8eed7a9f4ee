/*
 * Holds an immutable description of one playable item: the URI it was requested with, the URI
 * actually played, an optional subtitle and a duration. Instances can only be made through the
 * nested Factory. The Factory rejects a missing original URI and uses it as the redirect when none
 * is given, so both URI getters are non-null on a built Source. SubtitleInfo is a separate value
 * object attached through the factory.
 */
package tv.solvinia.mol3.vod.player.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Assertions;

public class Source {

    private final Uri originalUri;
    private final Uri redirectUri;
    private final long duration;
    private final SubtitleInfo subtitleInfo;

    private Source(Uri originalUri, Uri redirectUri, SubtitleInfo subtitleInfo, long duration) {
        this.originalUri = originalUri;
        this.redirectUri = redirectUri;
        this.subtitleInfo = subtitleInfo;
        this.duration = duration;
    }

    public Uri getOriginalUri() {
        return this.originalUri;
    }

    public Uri getRedirectUri() {
        return this.redirectUri;
    }

    public SubtitleInfo getSubtitleInfo() {
        return this.subtitleInfo;
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * Only the redirect URI is checked, which equals the original URI when no redirect was set.
     * Only the path suffix is tested, so a query string does not change the result.
     */
    public boolean isTs() {
        String path = this.redirectUri.getPath();
        return path.endsWith(".ts");
    }

    @Override
    public String toString() {
        return "Source{" +
                "originalUri=" + originalUri +
                ", realUri=" + redirectUri +
                ", duration=" + duration +
                "}";
    }

    public static class SubtitleInfo {
        public final String id;
        public final Uri uri;
        public final String mimeType;

        public final String language;

        public SubtitleInfo(String id,
                            Uri uri,
                            String mimeType,
                            String language) {
            // A null or empty id becomes "und", so id is never empty, while language is kept as
            // given and may be null.
            this.id = TextUtils.isEmpty(id) ? "und" : id;

            // Assertions.checkNotNull throws when uri or mimeType is null, so both fields are
            // always set on a constructed instance.
            this.uri = Assertions.checkNotNull(uri);
            this.mimeType = Assertions.checkNotNull(mimeType);
            this.language = language;
        }

        @Override
        public String toString() {
            return "SubtitleInfo{" +
                    "id='" + id + '\'' +
                    ", uri=" + uri.getPath() +
                    ", mimeType='" + mimeType + '\'' +
                    ", language='" + language + '\'' +
                    '}';
        }
    }

    public static class Factory {
        private Uri originalUri;
        private Uri redirectUri;
        private SubtitleInfo subtitleInfo;
        /**
         * Stays C.TIME_UNSET, ExoPlayer's marker for an unknown time, unless setDuration is
         * called.
         */
        long duration = C.TIME_UNSET;

        public Source.Factory setOriginalUri(String uriString) {
            // Null and empty strings are rejected here, before parsing; the Uri overload below
            // accepts null and leaves that check to build().
            if (TextUtils.isEmpty(uriString)) {
                throw new IllegalArgumentException("uriString must not be empty");
            }

            return setOriginalUri(Uri.parse(uriString));
        }

        public Source.Factory setOriginalUri(Uri uri) {
            this.originalUri = uri;
            return this;
        }

        public Source.Factory setRedirectUri(String uriString) {
            if (TextUtils.isEmpty(uriString)) {
                throw new IllegalArgumentException("uriString must not be empty");
            }

            return setRedirectUri(Uri.parse(uriString));
        }

        public Source.Factory setRedirectUri(Uri uri) {
            this.redirectUri = uri;
            return this;
        }

        public Source.Factory setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Source.Factory setSubtitleInfo(SubtitleInfo subtitleInfo) {
            this.subtitleInfo = subtitleInfo;
            return this;
        }

        /**
         * Copies every field of an existing Source, so a caller can change one value and build a
         * modified copy.
         */
        public Source.Factory dump(Source source) {
            this.originalUri = source.getOriginalUri();
            this.redirectUri = source.getRedirectUri();
            this.duration = source.getDuration();
            this.subtitleInfo = source.getSubtitleInfo();
            return this;
        }

        public Source build() {
            if (this.originalUri == null) {
                throw new IllegalArgumentException("uri must not be null");
            }

            // A missing redirect falls back to the original URI. For example, building with only
            // an original URI whose path is /v/1.ts gives a Source whose redirect is that same URI
            // and whose isTs() returns true.
            if (this.redirectUri == null) {
                this.redirectUri = this.originalUri;
            }

            return new Source(this.originalUri, this.redirectUri, this.subtitleInfo, this.duration);
        }
    }
}
