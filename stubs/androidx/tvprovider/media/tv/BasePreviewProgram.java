// Stand-in for androidx.tvprovider's BasePreviewProgram (androidx.tvprovider:tvprovider is not
// served by the registry): the program values kept as ContentValues under the TV provider's
// preview_program column names, and the Builder setters the app fills them with.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Unlike the library, where BasePreviewProgram extends BaseProgram and its Builder extends
 * BaseProgram.Builder, this class stands alone: the column names, the values built from the
 * Builder and the generic cursor reader putFromCursor all sit here, and a value's stored type
 * follows the cursor's column type rather than a fixed type for each column.
 */
public abstract class BasePreviewProgram {

    static final String ID = "_id";
    static final String PACKAGE_NAME = "package_name";
    static final String CHANNEL_ID = "channel_id";
    static final String WEIGHT = "weight";
    static final String AVAILABILITY = "availability";
    static final String TITLE = "title";
    static final String TYPE = "type";
    static final String CONTENT_ID = "content_id";
    static final String AUTHOR = "author";
    static final String DESCRIPTION = "short_description";
    static final String START_TIME = "start_time_utc_millis";
    static final String END_TIME = "end_time_utc_millis";
    static final String PREVIEW_VIDEO_URI = "preview_video_uri";
    static final String POSTER_ART_URI = "poster_art_uri";
    static final String POSTER_ART_ASPECT_RATIO = "poster_art_aspect_ratio";
    static final String LOGO_URI = "logo_uri";
    static final String INTENT_URI = "intent_uri";
    static final String INTERNAL_PROVIDER_ID = "internal_provider_id";
    static final String AUDIO_LANGUAGE = "audio_language";
    static final String GENRE = "genre";
    static final String REVIEW_RATING = "review_rating";
    static final String REVIEW_RATING_STYLE = "review_rating_style";
    static final String DURATION = "duration_millis";
    static final String RELEASE_DATE = "release_date";
    static final String SEASON_NUMBER = "season_display_number";
    static final String SEASON_TITLE = "season_title";
    static final String EPISODE_NUMBER = "episode_display_number";
    static final String EPISODE_TITLE = "episode_title";

    final ContentValues mValues;

    BasePreviewProgram(Builder<?> builder) {
        mValues = new ContentValues(builder.mValues);
    }

    static String uriString(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    static void putFromCursor(ContentValues values, Cursor cursor, String[] columns) {
        for (String column : columns) {
            int index = cursor.getColumnIndex(column);
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(column, cursor.getLong(index));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(column, cursor.getDouble(index));
                    break;
                default:
                    values.put(column, cursor.getString(index));
                    break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder> {
        final ContentValues mValues = new ContentValues();

        public T setContentId(String contentId) {
            mValues.put(CONTENT_ID, contentId);
            return (T) this;
        }

        public T setTitle(String title) {
            mValues.put(TITLE, title);
            return (T) this;
        }

        public T setType(int type) {
            mValues.put(TYPE, type);
            return (T) this;
        }

        public T setAuthor(String author) {
            mValues.put(AUTHOR, author);
            return (T) this;
        }

        public T setDescription(String description) {
            mValues.put(DESCRIPTION, description);
            return (T) this;
        }

        public T setStartTimeUtcMillis(long startTimeUtcMillis) {
            mValues.put(START_TIME, startTimeUtcMillis);
            return (T) this;
        }

        public T setEndTimeUtcMillis(long endTimeUtcMillis) {
            mValues.put(END_TIME, endTimeUtcMillis);
            return (T) this;
        }

        public T setPreviewVideoUri(Uri previewVideoUri) {
            mValues.put(PREVIEW_VIDEO_URI, uriString(previewVideoUri));
            return (T) this;
        }

        public T setPosterArtUri(Uri posterArtUri) {
            mValues.put(POSTER_ART_URI, uriString(posterArtUri));
            return (T) this;
        }

        public T setPosterArtAspectRatio(int ratio) {
            mValues.put(POSTER_ART_ASPECT_RATIO, ratio);
            return (T) this;
        }

        public T setLogoUri(Uri logoUri) {
            mValues.put(LOGO_URI, uriString(logoUri));
            return (T) this;
        }

        /** The intent is stored as its intent: URI. */
        public T setIntent(Intent intent) {
            // Here a null intent stores a null intent URI, whereas the library calls toUri on the
            // intent directly, so a null intent throws there.
            mValues.put(INTENT_URI, intent == null ? null : intent.toUri(Intent.URI_INTENT_SCHEME));
            return (T) this;
        }

        public T setReviewRating(String reviewRating) {
            mValues.put(REVIEW_RATING, reviewRating);
            return (T) this;
        }

        public T setReviewRatingStyle(int reviewRatingStyle) {
            mValues.put(REVIEW_RATING_STYLE, reviewRatingStyle);
            return (T) this;
        }

        public T setGenre(String genre) {
            mValues.put(GENRE, genre);
            return (T) this;
        }

        public T setDurationMillis(int durationMillis) {
            mValues.put(DURATION, durationMillis);
            return (T) this;
        }

        public T setReleaseDate(String releaseDate) {
            mValues.put(RELEASE_DATE, releaseDate);
            return (T) this;
        }

        public T setSeasonNumber(int seasonNumber) {
            mValues.put(SEASON_NUMBER, String.valueOf(seasonNumber));
            return (T) this;
        }

        public T setSeasonTitle(String seasonTitle) {
            mValues.put(SEASON_TITLE, seasonTitle);
            return (T) this;
        }

        public T setEpisodeNumber(int episodeNumber) {
            mValues.put(EPISODE_NUMBER, String.valueOf(episodeNumber));
            return (T) this;
        }

        public T setEpisodeTitle(String episodeTitle) {
            mValues.put(EPISODE_TITLE, episodeTitle);
            return (T) this;
        }
    }
}
