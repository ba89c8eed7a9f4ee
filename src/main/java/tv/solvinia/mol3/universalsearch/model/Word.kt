/*
 * Holds one search word as a Room row keyed by its query text and stamped with its recording time,
 * and can be written to and read from a Parcel.
 */
package tv.solvinia.mol3.universalsearch.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "word")
data class Word(
    @PrimaryKey
    override val query: String,
    val recordedTimeMs: Long = System.currentTimeMillis()
) : Searchable, Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, and a null string fails the
     * non-null assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong()
    )

    override val isPersistent: Boolean
        get() = query.isNotEmpty()

    /**
     * Keeps recordedTimeMs, so "  news " becomes "news" with its original time.
     */
    override fun trim(): Searchable {
        return Word(query.trim(), recordedTimeMs)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(query)
        parcel.writeLong(recordedTimeMs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Word> {
        override fun createFromParcel(parcel: Parcel): Word {
            return Word(parcel)
        }

        override fun newArray(size: Int): Array<Word?> {
            return arrayOfNulls(size)
        }
    }
}
