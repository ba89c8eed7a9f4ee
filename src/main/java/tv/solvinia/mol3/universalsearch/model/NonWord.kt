/*
 * A Searchable that carries a parcelable payload alongside its query text and is never persistent.
 * It writes the query and then the payload, and the parcel constructor reads them back in that
 * order.
 */
package tv.solvinia.mol3.universalsearch.model

import android.os.Parcel
import android.os.Parcelable

data class NonWord<T: Parcelable>(override val query: String, val payload: T): Searchable {

    /**
     * Both reads use !!, so a null query or payload in the parcel throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(NonWord::class.java.classLoader)!!
    )

    override val isPersistent: Boolean
        get() = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(query)
        parcel.writeParcelable(payload, flags)
    }

    /**
     * Only the query is trimmed; the payload is kept as is.
     */
    override fun trim(): Searchable {
        return copy(query = query.trim())
    }

    companion object CREATOR : Parcelable.Creator<NonWord<Parcelable>> {
        override fun createFromParcel(parcel: Parcel): NonWord<Parcelable> {
            return NonWord(parcel)
        }

        override fun newArray(size: Int): Array<NonWord<Parcelable>?> {
            return arrayOfNulls(size)
        }
    }
}
