/*
 * Carries one season's id, name, number, parent video id and add date as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order, with the season number sent as an int
 * between the strings.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable

data class StkVodSeason(
    val id: String,
    val name: String,
    val number: Int,
    val videoId: String,
    val dateAdd: String
) : Parcelable {

    /**
     * Produces a debug string of the five fields in declaration order.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("StkSeriesSeason {")
        sb.append("id:").append(id)
        sb.append(", name:").append(name)
        sb.append(", number:").append(number)
        sb.append(", videoId:").append(videoId)
        sb.append(", dateAdd:").append(dateAdd)
        return sb.toString()
    }

    override fun describeContents(): Int = 0

    /**
     * The write order here (string, string, int, string, string) is exactly what createFromParcel
     * reads back, so swapping any two fields breaks decoding.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeInt(number)
        out.writeString(videoId)
        out.writeString(dateAdd)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StkVodSeason> = object : Parcelable.Creator<StkVodSeason> {
            override fun createFromParcel(parcelIn: Parcel): StkVodSeason {
                return StkVodSeason(
                    parcelIn.readString()!!,
                    parcelIn.readString()!!,
                    parcelIn.readInt(),
                    parcelIn.readString()!!,
                    parcelIn.readString()!!
                )
            }

            override fun newArray(size: Int): Array<StkVodSeason?> {
                return arrayOfNulls(size)
            }
        }
    }
}
