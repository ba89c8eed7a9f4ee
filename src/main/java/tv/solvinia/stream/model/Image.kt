/*
 * Holds an image's URI, aspect ratio, pixel size, language tag and orientation, and lets Android
 * pass it between components as a Parcelable. The parcel carries no orientation, so an image
 * rebuilt from a parcel takes the default Portrait.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable

data class Image(
    val uri: String = "",
    val aspectRatio: Double = 0.0,
    val width: Int = 0,
    val height: Int = 0,
    val iso6391: String? = "",
    val orientation: ImageOrientation = ImageOrientation.Portrait,
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them (uri, aspectRatio, width,
     * height, iso6391); a null uri becomes an empty string while a null language stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(uri)
        parcel.writeDouble(aspectRatio)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(iso6391)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        val EMPTY_IMAGE = Image()

        @JvmField
        val CREATOR = object : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel) =
                Image(parcel)

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }
        }
    }
}
