/*
 * Holds one tuner channel row as an immutable value: the standard channel columns plus tuner
 * fields such as frequency, PIDs, and the audio and subtitle lists parsed from an
 * InternalProviderData blob. fromCursor reads a cursor queried with PROJECTION and feeds each
 * non-null column into a Builder by index. build copies the builder's staged instance into a fresh
 * one. equals and hashCode compare channel content rather than row identity, and compareTo sorts
 * by frequency, then by service id or display number.
 */
package tv.solvinia.mytvonline.tunerservice.db;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class TunerChannel implements Comparable<TunerChannel> {

    /**
     * fromCursor reads columns by index in exactly this order, 0 to 17. A cursor must be queried
     * with this array, and reordering or inserting an entry shifts every column that fromCursor
     * reads.
     */
    public final static String[] PROJECTION = getProjection();

    /**
     * Stays -1 unless a row id is set. equals and hashCode ignore it, so two channels with the
     * same content but different ids are equal.
     */
    private long mId = -1L;
    private String mPackageName = "";
    private String mInputId = "";
    /**
     * These defaults are what a channel keeps when a cursor column is null or a builder setter is
     * never called.
     */
    private String mType = "TYPE_OTHER";
    private String mDisplayNumber = "";
    private String mDisplayName = "";
    private String mDescription = "";
    private String mVideoFormat = "";
    private boolean mBrowsable = false;
    private boolean mLocked = false;
    private boolean mSearchable = true;
    private String mNetworkAffiliation = "";
    private int mOriginalNetworkId = -1;
    private int mTransportStreamId = -1;
    private int mServiceId = -1;
    /**
     * This is also the default, so isTvChannel is true for a channel whose service type was never
     * set.
     */
    private String mServiceType = "SERVICE_TYPE_AUDIO_VIDEO";
    /**
     * Written only by Builder.setInternalProviderData, with the bytes of the parsed data's
     * toString in the platform default charset. equals does not compare it.
     */
    private byte [] mInternalProviderData = null;

    // tuner-specific fields
    private int mTpId = -1;
    /**
     * Stays -1 until provider data sets it. compareTo orders on this field first.
     */
    private int mFrequency = -1;
    private int mBandwidth = -1;
    /**
     * Written only by setInternalProviderData; the private setters that fromCursor chains do not
     * include it.
     */
    private String mModulation = "";
    private int mTpChNum = -1;
    private int mPmtPid = -1;
    private int mVideoPid = -1;
    private int mVideoStreamType = -1;
    private int mPcrPid = -1;
    /**
     * Both lists start empty. When provider data is set, they are replaced by the provider data's
     * own list objects, not by copies.
     */
    private ArrayList<InternalProviderData.AudioInfo> mAudioInfoList = new ArrayList<>();
    private ArrayList<Integer> mSubtitlePidList = new ArrayList<>();
    private boolean mIsCasChannel = false;

    /**
     * The constructor is private, so instances come only from Builder.build, which fromCursor also
     * uses.
     */
    private TunerChannel() { /* nothing to do */ }

    public long getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getDisplayNumber() {
        return mDisplayNumber;
    }

    /**
     * Parses the text before the first hyphen: "7-1" gives 7, "12" gives 12, and an empty display
     * number gives 0. A non-numeric part such as "7a" makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getMajorNumber() {
        if (!TextUtils.isEmpty(mDisplayNumber)) {
            return Integer.parseInt(mDisplayNumber.split("-")[0]);
        }
        return 0;
    }

    /**
     * Returns the part after the hyphen only when the split yields exactly two pieces: "7-1" gives
     * 1, while "12" and "7-1-2" give 0. As in getMajorNumber, a non-numeric part throws
     * NumberFormatException.
     */
    public int getMinorNumber() {
        if(!TextUtils.isEmpty(mDisplayNumber)) {
            String [] numbers = mDisplayNumber.split("-");
            return (numbers.length == 2 ? Integer.parseInt(numbers[1]) : 0);
        }
        return 0;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getOriginalNetworkId() {
        return mOriginalNetworkId;
    }

    public int getTransportStreamId() {
        return mTransportStreamId;
    }

    public int getServiceId() {
        return mServiceId;
    }

    public int getTpId() {
        return mTpId;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public int getBandwidth() {
        return mBandwidth;
    }

    public int getTpChNum() {
        return mTpChNum;
    }

    /**
     * Exact string match. The default service type counts as TV, but a service type set to null is
     * stored as an empty string and does not.
     */
    public boolean isTvChannel() {
        return "SERVICE_TYPE_AUDIO_VIDEO".equals(mServiceType);
    }

    @Override
    public String toString() {
        return "TunerChannel{" +
                "mId=" + mId +
                ", mPackageName='" + mPackageName + '\'' +
                ", mInputId='" + mInputId + '\'' +
                ", mType='" + mType + '\'' +
                ", mDisplayNumber='" + mDisplayNumber + '\'' +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mVideoFormat='" + mVideoFormat + '\'' +
                ", mBrowsable=" + mBrowsable +
                ", mLocked=" + mLocked +
                ", mSearchable=" + mSearchable +
                ", mNetworkAffiliation='" + mNetworkAffiliation + '\'' +
                ", mOriginalNetworkId=" + mOriginalNetworkId +
                ", mTransportStreamId=" + mTransportStreamId +
                ", mServiceId=" + mServiceId +
                ", mServiceType='" + mServiceType + '\'' +
                ", mTpId=" + mTpId +
                ", mFrequency=" + mFrequency +
                ", mBandwidth=" + mBandwidth +
                ", mModulation='" + mModulation + '\'' +
                ", mTpChNum=" + mTpChNum +
                ", mPmtPid=" + mPmtPid +
                ", mVideoPid=" + mVideoPid +
                ", mVideoStreamType=" + mVideoStreamType +
                ", mPcrPid=" + mPcrPid +
                ", mAudioInfoList=" + mAudioInfoList +
                ", mSubtitlePidList=" + mSubtitlePidList +
                ", mIsCasChannel=" + mIsCasChannel +
                '}';
    }

    /**
     * Copies every field by assignment, so both instances share the same strings, byte array and
     * list objects. The identity check skips copying an instance onto itself.
     */
    private void copyFrom(TunerChannel other) {

        if(this == other) return;

        mId = other.mId;
        mPackageName = other.mPackageName;
        mInputId = other.mInputId;
        mType = other.mType;
        mDisplayNumber = other.mDisplayNumber;
        mDisplayName = other.mDisplayName;
        mDescription = other.mDescription;
        mVideoFormat = other.mVideoFormat;
        mBrowsable = other.mBrowsable;
        mLocked = other.mLocked;
        mOriginalNetworkId = other.mOriginalNetworkId;
        mTransportStreamId = other.mTransportStreamId;
        mServiceId = other.mServiceId;

        mNetworkAffiliation = other.mNetworkAffiliation;
        mSearchable = other.mSearchable;
        mServiceType = other.mServiceType;
        mInternalProviderData = other.mInternalProviderData;

        mTpId = other.mTpId;
        mFrequency = other.mFrequency;
        mBandwidth = other.mBandwidth;
        mModulation = other.mModulation;
        mTpChNum = other.mTpChNum;
        mPmtPid = other.mPmtPid;
        mVideoPid = other.mVideoPid;
        mVideoStreamType = other.mVideoStreamType;
        mAudioInfoList = other.mAudioInfoList;
        mPcrPid = other.mPcrPid;
        mSubtitlePidList = other.mSubtitlePidList;
        mIsCasChannel = other.mIsCasChannel;
    }

    /**
     * Reads columns by fixed index, so the cursor must be queried with PROJECTION and positioned
     * on a row. A null column leaves the default in place. Integer columns 8, 14 and 15 become
     * true only for the value 1, so 0 or 2 both read as false.
     */
    public static TunerChannel fromCursor(Cursor cursor) {

        TunerChannel.Builder builder = new TunerChannel.Builder();

        if(!cursor.isNull(0)) {
            builder.setId(cursor.getLong(0));
        }
        if(!cursor.isNull(1)) {
            builder.setDescription(cursor.getString(1));
        }
        if (!cursor.isNull(2)) {
            builder.setDisplayName(cursor.getString(2));
        }
        if (!cursor.isNull(3)) {
            builder.setDisplayNumber(cursor.getString(3));
        }
        if (!cursor.isNull(4)) {
            builder.setInputId(cursor.getString(4));
        }
        if (!cursor.isNull(5)) {
            builder.setNetworkAffiliation(cursor.getString(5));
        }
        if (!cursor.isNull(6)) {
            builder.setOriginalNetworkId(cursor.getInt(6));
        }
        if (!cursor.isNull(7)) {
            builder.setPackageName(cursor.getString(7));
        }
        if (!cursor.isNull(8)) {
            builder.setSearchable(cursor.getInt(8) == 1);
        }
        if (!cursor.isNull(9)) {
            builder.setServiceId(cursor.getInt(9));
        }
        if (!cursor.isNull(10)) {
            builder.setServiceType(cursor.getString(10));
        }
        if (!cursor.isNull(11)) {
            builder.setTransportStreamId(cursor.getInt(11));
        }
        if (!cursor.isNull(12)) {
            builder.setType(cursor.getString(12));
        }
        if (!cursor.isNull(13)) {
            builder.setVideoFormat(cursor.getString(13));
        }
        if (!cursor.isNull(14)) {
            builder.setBrowsable(cursor.getInt(14) == 1);
        }
        if (!cursor.isNull(15)) {
            builder.setLocked(cursor.getInt(15) == 1);
        }
        // Parses the blob into InternalProviderData. setInternalProviderData copies the tuner
        // fields plus modulation, and the chained setters then write the getter results once more.
        // If a ParseException is thrown, the trace is printed and building continues with whatever
        // was set so far.
        if(!cursor.isNull(16)) {
            try {
                InternalProviderData ipd = new InternalProviderData(cursor.getBlob(16));
                builder.setInternalProviderData(ipd);
                builder
                        .setFrequency(ipd.getFrequency())
                        .setBandwidth(ipd.getBandwidth())
                        .setTpChNum(ipd.getChNum())
                        .setPmtPid(ipd.getPmtPid())
                        .setVideoPid(ipd.getVideoPid())
                        .setVideoStreamType(ipd.getVideoStreamType())
                        .setAudioInfoList(ipd.getAudioInfoList())
                        .setPcrPid(ipd.getPcrPid())
                        .setSubtitlePidList(ipd.getSubtitlePidList())
                        .setIsCasChannel(ipd.isScrambleChannel());
            } catch (InternalProviderData.ParseException ex) {
                ex.printStackTrace();
            }
        }

        // Column 17, internal_provider_flag1, supplies the tp id. It is read after the blob, so a
        // parse failure does not skip it.
        if(!cursor.isNull(17)) {
            builder.setTpId(cursor.getInt(17));
        }

        return builder.build();
    }

    private static String [] getProjection() {
        return new String [] {
                "_id",
                "description",
                "display_name",
                "display_number",
                "input_id",
                "network_affiliation",
                "original_network_id",
                "package_name",
                "searchable",
                "service_id",
                "service_type",
                "transport_stream_id",
                "type",
                "video_format",
                "browsable",
                "locked",
                "internal_provider_data",
                "internal_provider_flag1"
        };
    }

    /**
     * Ignores mId, package name, input id and the raw provider bytes. Lists are checked with
     * containsAll in both directions, so order and duplicates don't matter.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        TunerChannel other = (TunerChannel) obj;

        return mBrowsable == other.mBrowsable &&
                mLocked == other.mLocked &&
                mSearchable == other.mSearchable &&
                mOriginalNetworkId == other.mOriginalNetworkId &&
                mTransportStreamId == other.mTransportStreamId &&
                mServiceId == other.mServiceId &&
                mTpId == other.mTpId &&
                mFrequency == other.mFrequency &&
                mBandwidth == other.mBandwidth &&
                mTpChNum == other.mTpChNum &&
                mPmtPid == other.mPmtPid &&
                mVideoPid == other.mVideoPid &&
                mVideoStreamType == other.mVideoStreamType &&
                mPcrPid == other.mPcrPid &&
                mIsCasChannel == other.mIsCasChannel &&
                TextUtils.equals(mType, other.mType) &&
                TextUtils.equals(mDisplayNumber, other.mDisplayNumber) &&
                TextUtils.equals(mDisplayName, other.mDisplayName) &&
                TextUtils.equals(mDescription, other.mDescription) &&
                TextUtils.equals(mVideoFormat, other.mVideoFormat) &&
                TextUtils.equals(mNetworkAffiliation, other.mNetworkAffiliation) &&
                TextUtils.equals(mServiceType, other.mServiceType) &&
                TextUtils.equals(mModulation, other.mModulation) &&
                mAudioInfoList.containsAll(other.mAudioInfoList) &&
                other.mAudioInfoList.containsAll(mAudioInfoList) &&
                mSubtitlePidList.containsAll(other.mSubtitlePidList) &&
                other.mSubtitlePidList.containsAll(mSubtitlePidList);
    }

    /**
     * Uses only fields that equals compares. The lists are left out because equals ignores their
     * order and duplicates.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                mType, mDisplayNumber, mDisplayName,
                mDescription, mVideoFormat, mBrowsable, mLocked, mSearchable,
                mNetworkAffiliation, mOriginalNetworkId, mTransportStreamId, mServiceId,
                mServiceType, mTpId, mFrequency, mBandwidth, mModulation, mTpChNum,
                mPmtPid, mVideoPid, mVideoStreamType, mPcrPid, mIsCasChannel);
    }

    /**
     * Orders by frequency first. Within one frequency, orders by service id when both ids are set
     * (not -1) and differ, or when either display number is empty; otherwise orders by display
     * number. Example: at the same frequency, service ids 5 and 3 give 5 - 3 = 2, so the first
     * channel sorts after the second.
     */
    @Override
    public int compareTo(TunerChannel o) {

        if((mFrequency - o.getFrequency()) == 0) {

            // distinct valid service ids, or a missing display number: order by service id
            if(((mServiceId != -1) && (o.getServiceId() != -1) &&
                    (mServiceId - o.getServiceId() != 0)) ||
                    (TextUtils.isEmpty(mDisplayNumber) || TextUtils.isEmpty(o.getDisplayNumber()))) {
                // With equal service ids and an empty display number, this returns 0, so those
                // channels tie. With ids -1 and 4 and an empty display number, the result is -5,
                // so the channel without an id sorts first.
                return mServiceId - o.getServiceId();
            }

            // This is string order, not numeric: "10-1" sorts before "9-1" because the character
            // '1' is less than '9'.
            return mDisplayNumber.compareTo(o.getDisplayNumber());
        }

        return mFrequency - o.getFrequency();
    }

    /**
     * Stages values on a private TunerChannel. Each setter mutates it and returns this for
     * chaining. build hands out a copy, so one builder can produce several channels, and later
     * setter calls do not change the scalar fields of channels already built.
     */
    public static final class Builder {
        private final TunerChannel mTunerChannel;

        public Builder() {
            mTunerChannel = new TunerChannel();
        }

        public Builder setId(long id) {
            mTunerChannel.mId = id;
            return this;
        }

        public Builder setPackageName(String packageName) {
            // A null string is stored as an empty string, so the getters for these fields never
            // return null.
            mTunerChannel.mPackageName = packageName != null ? packageName : "";
            return this;
        }

        public Builder setInputId(String inputId) {
            mTunerChannel.mInputId = inputId != null ? inputId : "";
            return this;
        }

        public Builder setType(String type) {
            // A null type falls back to the field default instead of an empty string.
            mTunerChannel.mType = type != null ? type : "TYPE_OTHER";
            return this;
        }

        public Builder setDisplayNumber(String displayNumber) {
            mTunerChannel.mDisplayNumber = displayNumber != null ? displayNumber : "";
            return this;
        }

        public Builder setDisplayName(String displayName) {
            mTunerChannel.mDisplayName = displayName != null ? displayName : "";
            return this;
        }

        public Builder setDescription(String description) {
            mTunerChannel.mDescription = description != null ? description : "";
            return this;
        }

        public Builder setVideoFormat(String videoFormat) {
            mTunerChannel.mVideoFormat = videoFormat != null ? videoFormat : "";
            return this;
        }

        public Builder setBrowsable(boolean browsable) {
            mTunerChannel.mBrowsable = browsable;
            return this;
        }

        public Builder setLocked(boolean locked) {
            mTunerChannel.mLocked = locked;
            return this;
        }

        public Builder setOriginalNetworkId(int originalNetworkId) {
            mTunerChannel.mOriginalNetworkId = originalNetworkId;
            return this;
        }

        public Builder setTransportStreamId(int transportStreamId) {
            mTunerChannel.mTransportStreamId = transportStreamId;
            return this;
        }

        public Builder setServiceId(int serviceId) {
            mTunerChannel.mServiceId = serviceId;
            return this;
        }

        /**
         * A null argument is ignored and leaves every tuner field unchanged. Otherwise, stores the
         * toString bytes and copies the tuner fields, taking the audio and subtitle lists by
         * reference.
         */
        public Builder setInternalProviderData(InternalProviderData internalProviderData) {
            if(internalProviderData != null) {
                mTunerChannel.mInternalProviderData = internalProviderData.toString().getBytes();
                mTunerChannel.mFrequency = internalProviderData.getFrequency();
                mTunerChannel.mBandwidth = internalProviderData.getBandwidth();
                mTunerChannel.mModulation = internalProviderData.getModulation();
                mTunerChannel.mTpChNum = internalProviderData.getChNum();
                mTunerChannel.mPmtPid = internalProviderData.getPmtPid();
                mTunerChannel.mVideoPid = internalProviderData.getVideoPid();
                mTunerChannel.mVideoStreamType = internalProviderData.getVideoStreamType();
                mTunerChannel.mAudioInfoList = internalProviderData.getAudioInfoList();
                mTunerChannel.mPcrPid = internalProviderData.getPcrPid();
                mTunerChannel.mSubtitlePidList = internalProviderData.getSubtitlePidList();
                mTunerChannel.mIsCasChannel = internalProviderData.isScrambleChannel();
            }
            return this;
        }

        public Builder setNetworkAffiliation(String networkAffiliation) {
            mTunerChannel.mNetworkAffiliation = networkAffiliation != null ? networkAffiliation : "";
            return this;
        }

        public Builder setSearchable(boolean searchable) {
            mTunerChannel.mSearchable = searchable;
            return this;
        }

        public Builder setServiceType(String serviceType) {
            mTunerChannel.mServiceType = serviceType != null ? serviceType : "";
            return this;
        }

        public Builder setTpId(int tpId) {
            mTunerChannel.mTpId = tpId;
            return this;
        }

        /**
         * The tuner-field setters are private, so outside code sets these fields only through
         * setInternalProviderData.
         */
        private Builder setFrequency(int freq) {
            mTunerChannel.mFrequency = freq;
            return this;
        }

        private Builder setBandwidth(int bandwidth) {
            mTunerChannel.mBandwidth = bandwidth;
            return this;
        }

        private Builder setTpChNum(int tpChNum) {
            mTunerChannel.mTpChNum = tpChNum;
            return this;
        }

        private Builder setPmtPid(int pmtPid) {
            mTunerChannel.mPmtPid = pmtPid;
            return this;
        }

        private Builder setVideoPid(int videoPid) {
            mTunerChannel.mVideoPid = videoPid;
            return this;
        }

        private Builder setVideoStreamType(int videoStreamType) {
            mTunerChannel.mVideoStreamType = videoStreamType;
            return this;
        }

        /**
         * The list is kept by reference and can be null if the caller passes null; equals uses
         * it as is.
         */
        private Builder setAudioInfoList(ArrayList<InternalProviderData.AudioInfo> audioInfoList) {
            mTunerChannel.mAudioInfoList = audioInfoList;
            return this;
        }

        private Builder setPcrPid(int pcrPid) {
            mTunerChannel.mPcrPid = pcrPid;
            return this;
        }

        /**
         * Held by reference, like the audio list. A null passed here stays null.
         */
        private Builder setSubtitlePidList(ArrayList<Integer> subtitlePidList) {
            mTunerChannel.mSubtitlePidList = subtitlePidList;
            return this;
        }

        private Builder setIsCasChannel(boolean isCasChannel) {
            mTunerChannel.mIsCasChannel = isCasChannel;
            return this;
        }

        /**
         * Copies the staged fields into a new instance so the builder stays reusable. The lists
         * and byte array remain shared with the builder's staged instance.
         */
        public TunerChannel build() {
            TunerChannel tc = new TunerChannel();
            tc.copyFrom(mTunerChannel);
            return tc;
        }
    }
}
