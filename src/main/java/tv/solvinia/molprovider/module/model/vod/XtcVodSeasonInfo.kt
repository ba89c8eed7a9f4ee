/*
 * Holds one season's details plus its optional episode list, and round-trips them through an
 * Android Parcel. The list is written as a presence flag, then a count, then each episode in turn.
 * The private constructor reads them back in that exact order through the episode CREATOR.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable

data class XtcVodSeasonInfo(

    val id: String,

    val name: String,

    val airDate: String,

    val seasonNumber: Int,

    val cover: String,

    val coverBig: String,

    var episodeList: List<XtcVodEpisodeInfo>?,

) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Gives 0 for a null list, so callers need no null check; three episodes give 3.
     */
    val episodeCount: Int
        get() = episodeList?.size ?: 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(airDate)
        out.writeInt(seasonNumber)
        out.writeString(cover)
        out.writeString(coverBig)

        episodeList?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach { obj ->
                obj.writeToParcel(out, flag)
            }
        } ?: out.writeInt(0)
    }

    private constructor(inp: Parcel) : this(
        inp.readString()!!,
        inp.readString()!!,
        inp.readString()!!,
        inp.readInt(),
        inp.readString()!!,
        inp.readString()!!,
        if (inp.readInt() == 0) null else mutableListOf<XtcVodEpisodeInfo>().apply {
            // The count written before the episodes sets how many are read back. A count of 0
            // yields an empty list, which differs from the null that a 0 flag gives.
            repeat(inp.readInt()) {
                add(XtcVodEpisodeInfo.CREATOR.createFromParcel(inp))
            }
        }
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<XtcVodSeasonInfo> {

            override fun createFromParcel(source: Parcel): XtcVodSeasonInfo {
                return XtcVodSeasonInfo(source)
            }

            override fun newArray(size: Int): Array<out XtcVodSeasonInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
