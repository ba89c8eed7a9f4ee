/*
 * Passes a stream's tmdbId, name and poster between Android components as a Parcelable. The
 * secondary constructor must read fields in the same order writeToParcel writes them: int, string,
 * parcelable.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable

data class WeakStream(
    val tmdbId: Int,
    val streamName: String = "",
    val poster: Image = Image.EMPTY_IMAGE,
) : Parcelable {

    /**
     * A null name or poster read back from the parcel falls back to the same defaults the primary
     * constructor uses.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readParcelable(Image::class.java.classLoader) ?: Image.EMPTY_IMAGE
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tmdbId)
        parcel.writeString(streamName)
        parcel.writeParcelable(poster, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WeakStream> {
        override fun createFromParcel(parcel: Parcel): WeakStream = WeakStream(parcel)

        override fun newArray(size: Int): Array<WeakStream?> = arrayOfNulls(size)
    }
}
