// Stand-in for androidx.tvprovider's PreviewProgram (androidx.tvprovider:tvprovider is not served
// by the registry): a program of a launcher preview channel; its values are read back by column
// name, from the Builder or from a preview_program cursor row.
package androidx.tvprovider.media.tv;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import java.net.URISyntaxException;

/**
 * Unlike the library, where getChannelId and getWeight return primitives holding -1 for an unset
 * column, these getters here return null when the value is missing, so callers unboxing them can
 * fail.
 */
public final class PreviewProgram extends BasePreviewProgram {

    public static final String[] PROJECTION = {
            ID, PACKAGE_NAME, CHANNEL_ID, WEIGHT, AVAILABILITY, TITLE, TYPE, CONTENT_ID, AUTHOR,
            DESCRIPTION, START_TIME, END_TIME, PREVIEW_VIDEO_URI, POSTER_ART_URI,
            POSTER_ART_ASPECT_RATIO, LOGO_URI, INTENT_URI, INTERNAL_PROVIDER_ID, AUDIO_LANGUAGE,
            GENRE, REVIEW_RATING, REVIEW_RATING_STYLE, DURATION, RELEASE_DATE, SEASON_NUMBER,
            SEASON_TITLE, EPISODE_NUMBER, EPISODE_TITLE
    };

    private PreviewProgram(Builder builder) {
        super(builder);
    }

    public static PreviewProgram fromCursor(Cursor cursor) {
        Builder builder = new Builder();
        putFromCursor(builder.mValues, cursor, PROJECTION);
        return builder.build();
    }

    public long getId() {
        Long id = mValues.getAsLong(ID);
        return id == null ? -1L : id;
    }

    public Long getChannelId() {
        return mValues.getAsLong(CHANNEL_ID);
    }

    public Integer getWeight() {
        return mValues.getAsInteger(WEIGHT);
    }

    public Integer getAvailability() {
        return mValues.getAsInteger(AVAILABILITY);
    }

    public String getTitle() {
        return mValues.getAsString(TITLE);
    }

    public Uri getIntentUri() {
        String uri = mValues.getAsString(INTENT_URI);
        return uri == null ? null : Uri.parse(uri);
    }

    /** The intent the program opens, parsed back from its intent: URI; null when it has none. */
    public Intent getIntent() throws URISyntaxException {
        String uri = mValues.getAsString(INTENT_URI);
        return uri == null ? null : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
    }

    public Uri getPosterArtUri() {
        String uri = mValues.getAsString(POSTER_ART_URI);
        return uri == null ? null : Uri.parse(uri);
    }

    public String getInternalProviderId() {
        return mValues.getAsString(INTERNAL_PROVIDER_ID);
    }

    public String[] getAudioLanguages() {
        String languages = mValues.getAsString(AUDIO_LANGUAGE);
        return languages == null ? null : languages.split(",");
    }

    public String getAuthor() {
        return mValues.getAsString(AUTHOR);
    }

    public String getGenre() {
        return mValues.getAsString(GENRE);
    }

    public String getReviewRating() {
        return mValues.getAsString(REVIEW_RATING);
    }

    public String getContentId() {
        return mValues.getAsString(CONTENT_ID);
    }

    public String getDescription() {
        return mValues.getAsString(DESCRIPTION);
    }

    public String getPackageName() {
        return mValues.getAsString(PACKAGE_NAME);
    }

    public static final class Builder extends BasePreviewProgram.Builder<Builder> {

        public Builder setChannelId(long channelId) {
            mValues.put(CHANNEL_ID, channelId);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(this);
        }
    }
}
