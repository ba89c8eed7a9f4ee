/*
 * Parcelable value for one episode, holding id, name, number, season id, series name and date
 * added, all fixed at construction. writeToParcel writes the fields in constructor order, and
 * Creator.createFromParcel reads them back in that same order. The two must change together
 * whenever a field is added or reordered, or values will land in the wrong fields. toString gives
 * a labelled one-line summary.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable

class StkVodEpisode(
    val id: String,
    val name: String,
    val number: Int,
    val seasonId: String,
    val seriesName: String,
    val dateAdd: String
) : Parcelable {

    override fun toString(): String {
        return "StkSeriesEpisode {id:" +
                id + ", name:" +
                name + ", number:" +
                number + ", seasonId:" +
                seasonId + ", seriesName:" +
                seriesName + ", dateAdd:" +
                dateAdd
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeInt(number)
        out.writeString(seasonId)
        out.writeString(seriesName)
        out.writeString(dateAdd)
    }

    class Creator : Parcelable.Creator<StkVodEpisode> {
        override fun createFromParcel(parcel: Parcel): StkVodEpisode {
            // Arguments follow the write order; number is the only Int and is read with readInt in
            // the third slot.
            return StkVodEpisode(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<StkVodEpisode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<StkVodEpisode> = Creator()
    }
}
