/*
 * Records how far playback of an identified stream got, and passes it between Android components
 * as a Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so changing one order breaks the other. The identifier travels as its serialized
 * URI string. A value of -1 marks an unset season, episode, position, duration or record time.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable

data class History(
    val identifier: Identifier,
    val seasonNumber: Int = -1,
    val episodeNumber: Int = -1,
    val episodeName: String = "",
    val position: Long,
    val duration: Long,
    val recordTime: Long,
) : Parcelable {
    /**
     * Resuming needs more than 10,000 ms left. For example, duration 60,000 and position 55,000
     * leave 5,000, so this returns false.
     */
    fun canResumeHistory(): Boolean {
        return (duration - position) > 10 * 1000L && hasHistory()
    }

    /**
     * Returns -1 whenever resuming is not allowed, so any positive result is always above 10,000
     * ms.
     */
    fun remainTimeMs(): Long {
        val remainMs = duration - position
        return when {
            canResumeHistory().not() -> -1L
            remainMs <= 0 -> -1L
            else -> remainMs
        }
    }

    fun hasHistory(): Boolean {
        return position > -1 && duration > -1 && recordTime > -1
    }

    constructor(parcel: Parcel) : this(
        identifier = Identifier.deserialize(parcel.readString()!!),
        seasonNumber = parcel.readInt(),
        episodeNumber = parcel.readInt(),
        episodeName = parcel.readString() ?: "",
        position = parcel.readLong(),
        duration = parcel.readLong(),
        recordTime = parcel.readLong(),
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(identifier.serialize())
        out.writeInt(seasonNumber)
        out.writeInt(episodeNumber)
        out.writeString(episodeName)
        out.writeLong(position)
        out.writeLong(duration)
        out.writeLong(recordTime)
    }

    companion object CREATOR : Parcelable.Creator<History> {
        override fun createFromParcel(parcel: Parcel): History {
            return History(parcel)
        }

        override fun newArray(size: Int): Array<History?> {
            return arrayOfNulls(size)
        }
    }
}
