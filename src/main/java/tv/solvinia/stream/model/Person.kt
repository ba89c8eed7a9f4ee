/*
 * Holds one cast member (id, name, profile and character) and lets Android pass it between
 * components as a Parcelable. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, and CREATOR rebuilds instances from a parcel.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable

data class Person(
    val castIdOnTmdb: Int = -1,
    val name: String? = "",
    val profile: String? = "",
    val character: String? = ""
) : Parcelable {
    /**
     * The read order must match writeToParcel exactly (an int, then three strings); reordering
     * either side shifts every value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(castIdOnTmdb)
        parcel.writeString(name)
        parcel.writeString(profile)
        parcel.writeString(character)
    }

    // castIdOnTmdb takes no part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Person) return false
        if (name != other.name) return false
        if (profile != other.profile) return false
        if (character != other.character) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0. The hash mixes the same three fields that equals compares,
        // so equal persons always hash alike.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (profile?.hashCode() ?: 0)
        result = 31 * result + (character?.hashCode() ?: 0)
        return result
    }

    override fun describeContents() = 0

    /**
     * Android looks up a companion named CREATOR to rebuild parcelled objects; renaming it breaks
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<Person> {
        override fun createFromParcel(parcel: Parcel): Person {
            return Person(parcel)
        }

        override fun newArray(size: Int): Array<Person?> {
            return arrayOfNulls(size)
        }
    }
}
