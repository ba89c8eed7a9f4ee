/*
 * Holds one quality variant of a video item and moves it between Android components as a
 * Parcelable. Each variant carries identifiers, file metadata, a playback command and a quality
 * level. writeToParcel writes the fields in constructor order and CREATOR reads them back in that
 * same order, so the two lists must change together. Booleans travel as ints. The quality level is
 * an int whose allowed values are checked only at compile time through the QualityType annotation.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef

data class StkVodQuality(
    val id: String,
    val name: String,
    val isAdult: Boolean,
    val videoId: String,
    val seriesId: String,
    val fileType: String,
    val url: String,
    val language: String,
    val accessed: String,
    val status: String,
    val dateAdd: String,
    val dateModify: String,
    val isFile: Boolean,
    val cmd: String,
    @QualityType val quality: Int
) : Parcelable {

    /**
     * Builds a one-line debug dump of every field in declaration order, using a fixed prefix
     * rather than the class name.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("StkQualityInfo{")
        sb.append("id:").append(id)
        sb.append(", name:").append(name)
        sb.append(", isAdult:").append(isAdult)
        sb.append(", videoId:").append(videoId)
        sb.append(", seriesId:").append(seriesId)
        sb.append(", fileType:").append(fileType)
        sb.append(", url:").append(url)
        sb.append(", language:").append(language)
        sb.append(", accessed:").append(accessed)
        sb.append(", status:").append(status)
        sb.append(", dateAdd:").append(dateAdd)
        sb.append(", dateModify:").append(dateModify)
        sb.append(", isFile:").append(isFile)
        sb.append(", cmd:").append(cmd)
        sb.append(", quality:").append(quality)
        sb.append("}")
        return sb.toString()
    }

    /**
     * Returns 0 because no field is a file descriptor, so the parcel carries no special objects.
     */
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true, so this
        // pairing round-trips exactly.
        out.writeInt(if (isAdult) 1 else 0)
        out.writeString(videoId)
        out.writeString(seriesId)
        out.writeString(fileType)
        out.writeString(url)
        out.writeString(language)
        out.writeString(accessed)
        out.writeString(status)
        out.writeString(dateAdd)
        out.writeString(dateModify)
        out.writeInt(if (isFile) 1 else 0)
        out.writeString(cmd)
        // Written last so the reader's final readInt matches it; a value outside the annotated
        // set, such as 0, passes through unchanged because nothing checks it at runtime.
        out.writeInt(quality)
    }

    companion object {
        @IntDef(
            QUALITY_UNSET,
            QUALITY_REGULAR_240,
            QUALITY_REGULAR_360,
            QUALITY_GOOD_480,
            QUALITY_GOOD_576,
            QUALITY_EXCELLENT_720,
            QUALITY_EXCELLENT_1080,
            QUALITY_4K
        )
        /**
         * SOURCE retention means the annotation only guides lint and the compiler and is absent at
         * runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class QualityType

        /**
         * -1 marks an unknown quality, while the named levels run from 1 to 7 in rising
         * resolution, so a larger value means a higher level.
         */
        const val QUALITY_UNSET = -1
        const val QUALITY_REGULAR_240 = 1
        const val QUALITY_REGULAR_360 = 2
        const val QUALITY_GOOD_480 = 3
        const val QUALITY_GOOD_576 = 4
        const val QUALITY_EXCELLENT_720 = 5
        const val QUALITY_EXCELLENT_1080 = 6
        const val QUALITY_4K = 7

        @JvmField
        val CREATOR: Parcelable.Creator<StkVodQuality> = object : Parcelable.Creator<StkVodQuality> {
            override fun createFromParcel(parcelIn: Parcel): StkVodQuality {
                return StkVodQuality(
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readInt() != 0,
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readInt() != 0,
                    parcelIn.readString()!!,
                    parcelIn.readInt()
                )
            }

            // Returns an array of nulls of the requested size, which the framework fills when
            // unparcelling arrays of this type.
            override fun newArray(size: Int): Array<StkVodQuality?> {
                return arrayOfNulls(size)
            }
        }
    }
}
