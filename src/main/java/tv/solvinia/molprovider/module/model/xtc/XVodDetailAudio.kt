/*
 * Holds one audio stream's descriptive properties as an immutable value that can be compared,
 * hashed, logged and sent through an Android Parcel. It reads the same fields in five places:
 * toString, equals, hashCode, writeToParcel and Creator.createFromParcel. Each of these walks the
 * properties in declaration order. The parcel writer and reader must keep that order identical,
 * because a Parcel stores bare values with no field names. Adding, removing or reordering a
 * property therefore means updating all five places together.
 */
package tv.solvinia.molprovider.module.model.xtc

import android.os.Parcel
import android.os.Parcelable

/**
 * Numeric-looking values such as sample_rate, bit_rate and duration are stored as String, while
 * index, channels, bits_per_sample, start_pts and duration_ts are Int. codec_tag is the only
 * nullable property.
 */
data class XVodDetailAudio(
    val index: Int,
    val codec_name: String,
    val codec_long_name: String,
    val profile: String,
    val codec_type: String,
    val codec_time_base: String,
    val codec_tag_string: String,
    val codec_tag: String?,
    val sample_fmt: String,
    val sample_rate: String,
    val channels: Int,
    val channel_layout: String,
    val bits_per_sample: Int,
    val dmix_mode: String,
    val ltrt_cmixlev: String,
    val ltrt_surmixlev: String,
    val loro_cmixlev: String,
    val loro_surmixlev: String,
    val r_frame_rate: String,
    val avg_frame_rate: String,
    val time_base: String,
    val start_pts: Int,
    val start_time: String,
    val duration_ts: Int,
    val duration: String,
    val bit_rate: String,
    val max_bit_rate: String,
    val nb_frames: String
) : Parcelable {
    /**
     * Replaces the data-class default with the prefix "XVodDetailAudio - " followed by name:value
     * pairs joined by ", ". A null codec_tag is rendered as the text null.
     */
    override fun toString(): String {
        return "XVodDetailAudio - index:$index," +
                " codec_name:$codec_name," +
                " codec_long_name:$codec_long_name," +
                " profile:$profile," +
                " codec_type:$codec_type," +
                " codec_time_base:$codec_time_base," +
                " codec_tag_string:$codec_tag_string," +
                " codec_tag:$codec_tag," +
                " sample_fmt:$sample_fmt," +
                " sample_rate:$sample_rate," +
                " channels:$channels," +
                " channel_layout:$channel_layout," +
                " bits_per_sample:$bits_per_sample," +
                " dmix_mode:$dmix_mode," +
                " ltrt_cmixlev:$ltrt_cmixlev," +
                " ltrt_surmixlev:$ltrt_surmixlev," +
                " loro_cmixlev:$loro_cmixlev," +
                " loro_surmixlev:$loro_surmixlev," +
                " r_frame_rate:$r_frame_rate," +
                " avg_frame_rate:$avg_frame_rate," +
                " time_base:$time_base," +
                " start_pts:$start_pts," +
                " start_time:$start_time," +
                " duration_ts:$duration_ts," +
                " duration:$duration," +
                " bit_rate:$bit_rate," +
                " max_bit_rate:$max_bit_rate," +
                " nb_frames:$nb_frames"
    }

    /**
     * Returns 0 because no property is a file descriptor, so the parcel carries no special
     * objects.
     */
    override fun describeContents(): Int = 0

    /**
     * Checks every property one by one and returns false at the first mismatch. This gives the
     * same result as the data-class equality it replaces. It must stay consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        // Identity shortcut: an instance always equals itself without comparing the fields.
        if (this === other) return true
        // Data classes are final, so this check accepts only XVodDetailAudio instances and rejects
        // null.
        if (other !is XVodDetailAudio) return false
        if (index != other.index) return false
        if (codec_name != other.codec_name) return false
        if (codec_long_name != other.codec_long_name) return false
        if (profile != other.profile) return false
        if (codec_type != other.codec_type) return false
        if (codec_time_base != other.codec_time_base) return false
        if (codec_tag_string != other.codec_tag_string) return false
        // Kotlin != on nullable Strings treats two nulls as equal and null versus non-null as
        // different.
        if (codec_tag != other.codec_tag) return false
        if (sample_fmt != other.sample_fmt) return false
        if (sample_rate != other.sample_rate) return false
        if (channels != other.channels) return false
        if (channel_layout != other.channel_layout) return false
        if (bits_per_sample != other.bits_per_sample) return false
        if (dmix_mode != other.dmix_mode) return false
        if (ltrt_cmixlev != other.ltrt_cmixlev) return false
        if (ltrt_surmixlev != other.ltrt_surmixlev) return false
        if (loro_cmixlev != other.loro_cmixlev) return false
        if (loro_surmixlev != other.loro_surmixlev) return false
        if (r_frame_rate != other.r_frame_rate) return false
        if (avg_frame_rate != other.avg_frame_rate) return false
        if (time_base != other.time_base) return false
        if (start_pts != other.start_pts) return false
        if (start_time != other.start_time) return false
        if (duration_ts != other.duration_ts) return false
        if (duration != other.duration) return false
        if (bit_rate != other.bit_rate) return false
        if (max_bit_rate != other.max_bit_rate) return false
        if (nb_frames != other.nb_frames) return false

        // Reached only when all properties have matched.
        return true
    }

    /**
     * Folds the same properties that equals compares, using result = 31 * result + fieldHash.
     * Equal objects therefore always get equal hashes. For example, with index 1 and a codec_name
     * hash of 5, the first two steps give 31 * 1 + 5 = 36. Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = index.hashCode()
        result = 31 * result + codec_name.hashCode()
        result = 31 * result + codec_long_name.hashCode()
        result = 31 * result + profile.hashCode()
        result = 31 * result + codec_type.hashCode()
        result = 31 * result + codec_time_base.hashCode()
        result = 31 * result + codec_tag_string.hashCode()
        // A null codec_tag contributes 0, so it hashes without throwing.
        result = 31 * result + (codec_tag?.hashCode() ?: 0)
        result = 31 * result + sample_fmt.hashCode()
        result = 31 * result + sample_rate.hashCode()
        result = 31 * result + channels.hashCode()
        result = 31 * result + channel_layout.hashCode()
        result = 31 * result + bits_per_sample.hashCode()
        result = 31 * result + dmix_mode.hashCode()
        result = 31 * result + ltrt_cmixlev.hashCode()
        result = 31 * result + ltrt_surmixlev.hashCode()
        result = 31 * result + loro_cmixlev.hashCode()
        result = 31 * result + loro_surmixlev.hashCode()
        result = 31 * result + r_frame_rate.hashCode()
        result = 31 * result + avg_frame_rate.hashCode()
        result = 31 * result + time_base.hashCode()
        result = 31 * result + start_pts.hashCode()
        result = 31 * result + start_time.hashCode()
        result = 31 * result + duration_ts.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + bit_rate.hashCode()
        result = 31 * result + max_bit_rate.hashCode()
        result = 31 * result + nb_frames.hashCode()
        return result
    }

    /**
     * Writes the fields in declaration order: Int properties with writeInt and all others with
     * writeString. createFromParcel must read them back in exactly this sequence, or later values
     * land in the wrong properties. The flags argument is not used.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(index)
        out.writeString(codec_name)
        out.writeString(codec_long_name)
        out.writeString(profile)
        out.writeString(codec_type)
        out.writeString(codec_time_base)
        out.writeString(codec_tag_string)
        // writeString accepts null, so a missing codec_tag is written as a null string that the
        // reader can restore.
        out.writeString(codec_tag)
        out.writeString(sample_fmt)
        out.writeString(sample_rate)
        out.writeInt(channels)
        out.writeString(channel_layout)
        out.writeInt(bits_per_sample)
        out.writeString(dmix_mode)
        out.writeString(ltrt_cmixlev)
        out.writeString(ltrt_surmixlev)
        out.writeString(loro_cmixlev)
        out.writeString(loro_surmixlev)
        out.writeString(r_frame_rate)
        out.writeString(avg_frame_rate)
        out.writeString(time_base)
        out.writeInt(start_pts)
        out.writeString(start_time)
        out.writeInt(duration_ts)
        out.writeString(duration)
        out.writeString(bit_rate)
        out.writeString(max_bit_rate)
        out.writeString(nb_frames)
    }

    /**
     * Rebuilds instances from a Parcel written by writeToParcel. Android uses it through the
     * CREATOR field.
     */
    class Creator : Parcelable.Creator<XVodDetailAudio> {
        override fun createFromParcel(parcel: Parcel): XVodDetailAudio {
            // Constructor arguments are positional reads in the same order as writeToParcel. Each
            // String read uses !! except the codec_tag slot, so a null in any other string
            // position throws NullPointerException. That can only happen if the parcel does not
            // match the write order.
            return XVodDetailAudio(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Supplies a typed array filled with nulls, which Android uses when unparcelling arrays of
         * this type.
         */
        override fun newArray(size: Int): Array<XVodDetailAudio?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XVodDetailAudio> = Creator()
    }
}
