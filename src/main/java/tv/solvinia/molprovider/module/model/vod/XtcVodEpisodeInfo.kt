/*
 * Holds one episode's details and converts them to and from an Android Parcel. writeToParcel
 * writes ten plain fields, then a 0/1 presence flag before each optional video and audio block.
 * The private Parcel constructor reads the same values in the same order, and CREATOR hands that
 * constructor to the platform. Any change to field order must be made in both places.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable
import tv.solvinia.molprovider.module.model.xtc.XVodDetailAudio

data class XtcVodEpisodeInfo(

    val id: String,

    val title: String,

    val episodeNum: Int,

    val containerExtension: String,

    val movieImage: String,

    val plot: String,

    val rating: String,

    val infoName: String,

    val durationSecs: Int,

    val season: Int,

    val videoInfo: XVodDetailVideo? = null,

    val audioInfo: XVodDetailAudio? = null,

) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeInt(episodeNum)
        out.writeString(containerExtension)
        out.writeString(movieImage)
        out.writeString(plot)
        out.writeString(rating)
        out.writeString(infoName)
        out.writeInt(durationSecs)
        out.writeInt(season)

        // A 1 followed by the nested object's own data, or a lone 0 when the object is null, lets
        // the reader tell an absent block from a present one.
        videoInfo?.let {
            out.writeInt(1)
            it.writeToParcel(out, flag)
        } ?: out.writeInt(0)

        audioInfo?.let {
            out.writeInt(1)
            it.writeToParcel(out, flag)
        } ?: out.writeInt(0)
    }

    /**
     * Strings are read with !!, so a null string in the parcel throws NullPointerException instead
     * of building a partial episode.
     */
    private constructor(inp: Parcel) : this(
        inp.readString()!!,
        inp.readString()!!,
        inp.readInt(),
        inp.readString()!!,
        inp.readString()!!,
        inp.readString()!!,
        inp.readString()!!,
        inp.readString()!!,
        inp.readInt(),
        inp.readInt(), //season
        if (inp.readInt() == 0) null else XVodDetailVideo.CREATOR.createFromParcel(inp),
        if (inp.readInt() == 0) null else XVodDetailAudio.CREATOR.createFromParcel(inp),
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<XtcVodEpisodeInfo> {

            override fun createFromParcel(source: Parcel): XtcVodEpisodeInfo {
                return XtcVodEpisodeInfo(source)
            }

            override fun newArray(size: Int): Array<out XtcVodEpisodeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
