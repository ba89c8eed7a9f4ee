// Stand-in for androidx.tvprovider's PreviewChannel (androidx.tvprovider:tvprovider is not served
// by the registry): a launcher preview channel row kept as ContentValues under the TV provider's
// channel column names, built by Builder and read back from a cursor by column name.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import java.util.Objects;

public final class PreviewChannel {

    private static final String ID = "_id";
    private static final String PACKAGE_NAME = "package_name";
    private static final String TYPE = "type";
    private static final String DISPLAY_NAME = "display_name";
    private static final String DESCRIPTION = "description";
    private static final String APP_LINK_INTENT_URI = "app_link_intent_uri";
    private static final String INTERNAL_PROVIDER_ID = "internal_provider_id";
    private static final String TYPE_PREVIEW = "TYPE_PREVIEW";

    private final ContentValues mValues;
    private final Uri mLogoUri;

    private PreviewChannel(Builder builder) {
        mValues = new ContentValues(builder.mValues);
        mLogoUri = builder.mLogoUri;
    }

    public long getId() {
        Long id = mValues.getAsLong(ID);
        return id == null ? -1L : id;
    }

    /** The values to insert or update; the row id and the package are the provider's own. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues(mValues);
        values.remove(ID);
        values.remove(PACKAGE_NAME);
        return values;
    }

    /** True when update holds a value that differs from this channel's. */
    public boolean hasAnyUpdatedValues(PreviewChannel update) {
        for (String key : update.mValues.keySet()) {
            if (!Objects.equals(update.mValues.get(key), mValues.get(key))) {
                return true;
            }
        }
        return false;
    }

    public static PreviewChannel fromCursor(Cursor cursor) {
        Builder builder = new Builder();
        for (String column : Columns.PROJECTION) {
            int index = cursor.getColumnIndex(column);
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            if (ID.equals(column)) {
                builder.mValues.put(ID, cursor.getLong(index));
            } else {
                builder.mValues.put(column, cursor.getString(index));
            }
        }
        return builder.build();
    }

    public static final class Columns {
        /** Column order: 0 id, 2 type, 3 display name and 6 internal provider id are read by index. */
        public static final String[] PROJECTION = {
                ID, PACKAGE_NAME, TYPE, DISPLAY_NAME, DESCRIPTION, APP_LINK_INTENT_URI,
                INTERNAL_PROVIDER_ID
        };

        private Columns() {
        }
    }

    public static final class Builder {
        private final ContentValues mValues;
        private Uri mLogoUri;

        public Builder() {
            mValues = new ContentValues();
            mValues.put(TYPE, TYPE_PREVIEW);
        }

        public Builder(PreviewChannel other) {
            mValues = new ContentValues(other.mValues);
            mLogoUri = other.mLogoUri;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            mValues.put(INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        /** The logo is no channel column; it is kept with the channel for whoever writes it. */
        public Builder setLogo(Uri logoUri) {
            mLogoUri = logoUri;
            return this;
        }

        public Builder setAppLinkIntentUri(Uri appLinkIntentUri) {
            mValues.put(APP_LINK_INTENT_URI, appLinkIntentUri == null ? null : appLinkIntentUri.toString());
            return this;
        }

        public Builder setDisplayName(CharSequence displayName) {
            mValues.put(DISPLAY_NAME, displayName == null ? null : displayName.toString());
            return this;
        }

        public Builder setDescription(CharSequence description) {
            mValues.put(DESCRIPTION, description == null ? null : description.toString());
            return this;
        }

        public PreviewChannel build() {
            return new PreviewChannel(this);
        }
    }
}
