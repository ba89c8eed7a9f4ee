/*
 * Holds the properties of one video stream of a VOD item as a data class that Android can send
 * between components as a Parcelable. writeToParcel flattens all 32 constructor fields in
 * declaration order. The nested Creator rebuilds an instance from those values, and the framework
 * finds it through the static CREATOR field. toString joins every field into one line for logging.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable

/**
 * The Int properties can't be null and travel with writeInt/readInt. Each String? property may be
 * null, and writeString/readString keep that null across the parcel. Rates, times, durations and
 * tags stay raw Strings, so callers parse them themselves.
 */
data class XVodDetailVideo(
    val index: Int,
    val codec_name: String?,
    val codec_long_name: String?,
    val profile: String?,
    val codec_type: String?,
    val codec_time_base: String?,
    val codec_tag_string: String?,
    val codec_tag: String?,
    val width: Int,
    val height: Int,
    val coded_width: Int,
    val coded_height: Int,
    val has_b_frames: Int,
    val sample_aspect_ratio: String?,
    val display_aspect_ratio: String?,
    val pix_fmt: String?,
    val level: Int,
    val color_range: String?,
    val color_space: String?,
    val chroma_location: String?,
    val field_order: String?,
    val refs: Int,
    val is_avc: String?,
    val nal_length_size: String?,
    val r_frame_rate: String?,
    val avg_frame_rate: String?,
    val time_base: String?,
    val start_pts: Int,
    val start_time: String?,
    val duration_ts: Int,
    val duration: String?,
    val bits_per_raw_sample: String?
) : Parcelable {
    override fun toString(): String {
        // This replaces the data class's generated toString. A null String property shows up as
        // the text "null" through string concatenation.
        return "XVodDetailVideo - index:" + index +
                ", codec_name:" + codec_name +
                ", codec_long_name:" + codec_long_name +
                ", profile:" + profile +
                ", codec_type:" + codec_type +
                ", codec_time_base:" + codec_time_base +
                ", codec_tag_string:" + codec_tag_string +
                ", codec_tag:" + codec_tag +
                ", width:" + width +
                ", height:" + height +
                ", coded_width:" + coded_width +
                ", coded_height:" + coded_height +
                ", has_b_frames:" + has_b_frames +
                ", sample_aspect_ratio:" + sample_aspect_ratio +
                ", display_aspect_ratio:" + display_aspect_ratio +
                ", pix_fmt:" + pix_fmt +
                ", level:" + level +
                ", color_range:" + color_range +
                ", color_space:" + color_space +
                ", chroma_location:" + chroma_location +
                ", field_order:" + field_order +
                ", refs:" + refs +
                ", is_avc:" + is_avc +
                ", nal_length_size:" + nal_length_size +
                ", r_frame_rate:" + r_frame_rate +
                ", avg_frame_rate:" + avg_frame_rate +
                ", time_base:" + time_base +
                ", start_pts:" + start_pts +
                ", start_time:" + start_time +
                ", duration_ts:" + duration_ts +
                ", duration:" + duration +
                ", bits_per_raw_sample:" + bits_per_raw_sample
    }

    override fun describeContents(): Int {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0
    }

    /**
     * flags is ignored. The write order is the wire format. A field added or moved here must be
     * read at the same position in createFromParcel, or every later value is read from the wrong
     * slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        dest.writeString(codec_name)
        dest.writeString(codec_long_name)
        dest.writeString(profile)
        dest.writeString(codec_type)
        dest.writeString(codec_time_base)
        dest.writeString(codec_tag_string)
        dest.writeString(codec_tag)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(coded_width)
        dest.writeInt(coded_height)
        dest.writeInt(has_b_frames)
        dest.writeString(sample_aspect_ratio)
        dest.writeString(display_aspect_ratio)
        dest.writeString(pix_fmt)
        dest.writeInt(level)
        dest.writeString(color_range)
        dest.writeString(color_space)
        dest.writeString(chroma_location)
        dest.writeString(field_order)
        dest.writeInt(refs)
        dest.writeString(is_avc)
        dest.writeString(nal_length_size)
        dest.writeString(r_frame_rate)
        dest.writeString(avg_frame_rate)
        dest.writeString(time_base)
        dest.writeInt(start_pts)
        dest.writeString(start_time)
        dest.writeInt(duration_ts)
        dest.writeString(duration)
        dest.writeString(bits_per_raw_sample)
    }

    // Reads the fields in the same order writeToParcel writes them
    class Creator : Parcelable.Creator<XVodDetailVideo> {
        override fun createFromParcel(parcel: Parcel): XVodDetailVideo {
            // These are positional arguments, so each read must match the type of its constructor
            // slot. For example, the 9th to 13th values are the five readInt calls for width,
            // height, coded_width, coded_height and has_b_frames, mirroring the five writeInt
            // calls. The 17th value is the readInt for level, between pix_fmt and color_range.
            return XVodDetailVideo(
                parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt(),
                parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<XVodDetailVideo?> {
            // The framework calls this to allocate an array for unparcelling a list of these
            // objects. Every slot stays null until it is filled.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XVodDetailVideo> = Creator()
    }
}
