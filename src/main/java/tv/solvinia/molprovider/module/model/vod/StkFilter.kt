/*
 * Parcelable id and title pair whose display text can come from an Android string resource instead
 * of the stored title. getTitle returns the resource string when titleResId is not -1 and returns
 * title otherwise. After a Parcel round trip titleResId is back to -1, so getTitle then returns
 * the stored title.
 */
package tv.solvinia.molprovider.module.model.vod

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

class StkFilter (val id: String, val title: String) : Parcelable {

    var titleResId: Int = -1
    constructor(id: String, defTitle: String, titleResId: Int) : this(id, defTitle) {
        this.titleResId = titleResId
    }

    fun getTitle(res: Resources): String {
        return if (titleResId != -1) res.getString(titleResId) else title
    }
    override fun toString(): String {
        return "(id:" + id + ", title:" + title + ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    // titleResId is not parcelled; only id and title are written
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
    }

    class Creator : Parcelable.Creator<StkFilter> {
        override fun createFromParcel(parcel: Parcel): StkFilter {
            // Reads id and then title, in the same order writeToParcel wrote them.
            return StkFilter(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StkFilter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val GENRE = 0
        const val YEAR = 1
        const val ABC = 2
        const val SORT = 3

        @JvmField val CREATOR: Parcelable.Creator<StkFilter> = Creator()
    }
}
