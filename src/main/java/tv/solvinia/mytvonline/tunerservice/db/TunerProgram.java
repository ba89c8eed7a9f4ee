/*
 * Holds one program guide row as an immutable value: title, times and descriptions from the
 * standard columns, plus event ids and a parental rate parsed from the internal provider data
 * blob. fromCursor reads a cursor queried with PROJECTION into a Builder by column index, and
 * build copies the staged instance into a new one. equals and hashCode compare content but skip
 * the row id, the event id and the raw bytes. compareTo orders only by start time.
 */
package tv.solvinia.mytvonline.tunerservice.db;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Objects;

public final class TunerProgram implements Comparable<TunerProgram> {

    /**
     * fromCursor reads columns 0 to 7 in this order. The "short_description" column fills the
     * description field.
     */
    public final static String[] PROJECTION = getProjection();

    /**
     * -1 marks values not read from the cursor. The start and end times stay -1 when their columns
     * are null.
     */
    private long mId = -1L;
    private long mChannelId = -1L;
    private String mTitle = "";
    private long mStartTimeUtcMillis = -1L;
    private long mEndTimeUtcMillis = -1L;
    private String mDescription = "";
    private String mLongDescription = "";
    /**
     * Holds the bytes of the parsed data's toString and is set only by
     * Builder.setInternalProviderData. equals and hashCode ignore it.
     */
    private byte [] mInternalProviderData = null;
    /**
     * Kept and printed by toString, but left out of equals and hashCode, unlike the other event
     * fields.
     */
    private int mEventEvtId = -1;
    private int mEventServiceId = -1;
    private int mEventOrgNetworkId = -1;
    private int mEventTsId = -1;
    private int mParentalRate = -1;

    /**
     * The constructor is private, so instances come only through Builder.build.
     */
    private TunerProgram() { /* nothing to do */ }

    public String getTitle() {
        return mTitle;
    }

    public long getStartTimeUtcMillis() {
        return mStartTimeUtcMillis;
    }

    public long getEndTimeUtcMillis() {
        return mEndTimeUtcMillis;
    }

    public String getDescription() { return mDescription; }

    /**
     * Hashes exactly the fields that equals compares, so equal programs always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                mChannelId, mStartTimeUtcMillis, mEndTimeUtcMillis, mTitle,
                mDescription, mLongDescription, mEventServiceId,
                mEventOrgNetworkId, mEventTsId, mParentalRate);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        TunerProgram other = (TunerProgram) obj;
        return mChannelId == other.mChannelId &&
                mStartTimeUtcMillis == other.mStartTimeUtcMillis &&
                mEndTimeUtcMillis == other.mEndTimeUtcMillis &&
                TextUtils.equals(mTitle, other.mTitle) &&
                TextUtils.equals(mDescription, other.mDescription) &&
                TextUtils.equals(mLongDescription, other.mLongDescription) &&
                mEventServiceId == other.mEventServiceId &&
                mEventOrgNetworkId == other.mEventOrgNetworkId &&
                mEventTsId == other.mEventTsId &&
                mParentalRate == other.mParentalRate;
    }

    /**
     * Compares start times only. Two different programs that start at the same millisecond return
     * 0 even though equals is false. Long.compare avoids the overflow that subtracting two longs
     * could cause.
     */
    @Override
    public int compareTo(TunerProgram o) {
        return Long.compare(mStartTimeUtcMillis, o.mStartTimeUtcMillis);
    }

    @Override
    public String toString() {
        return "TunerProgram{" +
                "mId=" + mId +
                ", mChannelId=" + mChannelId +
                ", mTitle='" + mTitle + '\'' +
                ", mStartTimeUtcMillis=" + mStartTimeUtcMillis +
                ", mEndTimeUtcMillis=" + mEndTimeUtcMillis +
                ", mDescription='" + mDescription + '\'' +
                ", mLongDescription='" + mLongDescription + '\'' +
                ", mEventEvtId=" + mEventEvtId +
                ", mEventServiceId=" + mEventServiceId +
                ", mEventOrgNetworkId=" + mEventOrgNetworkId +
                ", mEventTransportId=" + mEventTsId +
                ", mParentalRate=" + mParentalRate +
                '}';
    }

    /**
     * Copies by assignment, so both instances share the strings and the byte array. The identity
     * check skips a self-copy.
     */
    private void copyFrom(TunerProgram other) {

        if(this == other) return;

        mId = other.mId;
        mChannelId = other.mChannelId;
        mTitle = other.mTitle;
        mStartTimeUtcMillis = other.mStartTimeUtcMillis;
        mEndTimeUtcMillis = other.mEndTimeUtcMillis;
        mDescription = other.mDescription;
        mLongDescription = other.mLongDescription;

        mInternalProviderData = other.mInternalProviderData;
        mEventEvtId = other.mEventEvtId;
        mEventServiceId = other.mEventServiceId;
        mEventOrgNetworkId = other.mEventOrgNetworkId;
        mEventTsId = other.mEventTsId;
        mParentalRate = other.mParentalRate;
    }

    /**
     * Needs a cursor queried with PROJECTION and positioned on a row. Null columns keep the field
     * defaults.
     */
    public static TunerProgram fromCursor(Cursor cursor) {

        TunerProgram.Builder builder = new TunerProgram.Builder();

        if(!cursor.isNull(0)) {
            builder.setId(cursor.getLong(0));
        }
        if(!cursor.isNull(1)) {
            builder.setChannelId(cursor.getLong(1));
        }
        if(!cursor.isNull(2)) {
            builder.setTitle(cursor.getString(2));
        }
        if(!cursor.isNull(3)) {
            builder.setDescription(cursor.getString(3));
        }
        if(!cursor.isNull(4)) {
            builder.setLongDescription(cursor.getString(4));
        }
        if(!cursor.isNull(5)) {
            builder.setStartTimeUtcMillis(cursor.getLong(5));
        }
        if(!cursor.isNull(6)) {
            builder.setEndTimeUtcMillis(cursor.getLong(6));
        }
        // setInternalProviderData already sets the event fields, and the chained setters then
        // write the getter results again. If a ParseException is thrown, the trace is printed and
        // the program is still built from the plain columns.
        if(!cursor.isNull(7)) {
            try {
                InternalProviderData ipd = new InternalProviderData(cursor.getBlob(7));
                builder.setInternalProviderData(ipd);
                builder
                        .setEventEvtId(ipd.getEventEvtId())
                        .setEventServiceId(ipd.getEventSvcId())
                        .setEventOrgNetworkId(ipd.getEventOrgNetworkId())
                        .setEventTsId(ipd.getEventTsId())
                        .setEventParentalRate(ipd.getEventParentalRate());

            } catch (InternalProviderData.ParseException ex) {
                ex.printStackTrace();
            }
        }

        return builder.build();
    }

    private static String [] getProjection() {
        return new String [] {
                "_id",
                "channel_id",
                "title",
                "short_description",
                "long_description",
                "start_time_utc_millis",
                "end_time_utc_millis",
                "internal_provider_data"
        };
    }

    /**
     * Stages values on a private TunerProgram, and each setter returns this for chaining. The
     * event setters are private, so outside code sets those fields only through
     * setInternalProviderData.
     */
    public static final class Builder {
        private final TunerProgram mTunerProgram;

        public Builder() {
            mTunerProgram = new TunerProgram();
        }

        public Builder setId(long id) {
            mTunerProgram.mId = id;
            return this;
        }

        public Builder setChannelId(long channelId) {
            mTunerProgram.mChannelId = channelId;
            return this;
        }

        public Builder setTitle(String title) {
            // A null string is stored as an empty string, so the getters never return null.
            mTunerProgram.mTitle = title != null ? title : "";
            return this;
        }

        public Builder setStartTimeUtcMillis(long startTimeUtcMillis) {
            mTunerProgram.mStartTimeUtcMillis = startTimeUtcMillis;
            return this;
        }

        public Builder setEndTimeUtcMillis(long endTimeUtcMillis) {
            mTunerProgram.mEndTimeUtcMillis = endTimeUtcMillis;
            return this;
        }

        public Builder setDescription(String description) {
            mTunerProgram.mDescription = description != null ? description : "";
            return this;
        }

        public Builder setLongDescription(String longDescription) {
            mTunerProgram.mLongDescription = longDescription != null ? longDescription : "";
            return this;
        }

        public Builder setInternalProviderData(InternalProviderData internalProviderData) {

            // A null argument is ignored and leaves the event fields and the raw bytes unchanged.
            if(internalProviderData != null) {
                mTunerProgram.mInternalProviderData = internalProviderData.toString().getBytes();
                mTunerProgram.mEventEvtId = internalProviderData.getEventEvtId();
                mTunerProgram.mEventServiceId = internalProviderData.getEventSvcId();
                mTunerProgram.mEventOrgNetworkId = internalProviderData.getEventOrgNetworkId();
                mTunerProgram.mEventTsId = internalProviderData.getEventTsId();
                mTunerProgram.mParentalRate = internalProviderData.getEventParentalRate();
            }
            return this;
        }

        private Builder setEventEvtId(int eventEvtId) {
            mTunerProgram.mEventEvtId = eventEvtId;
            return this;
        }

        private Builder setEventServiceId(int eventServiceId) {
            mTunerProgram.mEventServiceId = eventServiceId;
            return this;
        }

        private Builder setEventOrgNetworkId(int eventOrgNetworkId) {
            mTunerProgram.mEventOrgNetworkId = eventOrgNetworkId;
            return this;
        }

        private Builder setEventTsId(int eventTsId) {
            mTunerProgram.mEventTsId = eventTsId;
            return this;
        }

        private Builder setEventParentalRate(int parentalRate) {
            mTunerProgram.mParentalRate = parentalRate;
            return this;
        }

        /**
         * Returns a copy, so the builder can keep being changed or reused without touching
         * programs already built.
         */
        public TunerProgram build() {
            TunerProgram tp = new TunerProgram();
            tp.copyFrom(mTunerProgram);
            return tp;
        }
    }
}
