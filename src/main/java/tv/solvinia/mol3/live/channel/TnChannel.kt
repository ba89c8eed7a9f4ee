/*
 * Defines a tuner channel, which adds tuner type, frequency, bandwidth and frequency-channel
 * fields to the base Channel and builds display and info text from them. The channel requires a
 * UidTn identity, which extends the base Uid with network, transponder and transport-stream ids.
 * UidTn can be created from explicit values, from its string form or from a Parcel. The string and
 * Parcel forms only round-trip when their read order matches what toString and writeToParcel emit.
 */
package tv.solvinia.mol3.live.channel

import android.os.Parcel
import android.os.Parcelable
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.server.ServerType

/**
 * The uid parameter is declared as the base Uid type, so the init block below checks at runtime
 * that it is a UidTn.
 */
class TnChannel(
    uid: Channel.Uid,
    name: String,
    nrMajor: Int,
    nrMinor: Int,
    isHidden: Boolean,
    val tunerType: Int,
    val freq: Int,
    val bandWidth: Int,
    val freqChNumber: Int,
    val freqChIndex: Int
) : Channel(uid, name, nrMajor, nrMinor, isHidden) {

    companion object {
        private const val TAG = "TnChannel"

        const val TYPE_DVB = 1
        const val TYPE_ASTC = 2
    }

    init {
        // A channel built with any other Uid type fails here, so code working on a TnChannel can
        // rely on its uid carrying the tuner ids.
        if (uid !is UidTn) {
            throw IllegalArgumentException("TnChannel must have UidTn")
        }
    }

    /**
     * When the tuner type is ATSC, a positive minor number is shown after a dot, for example major
     * 7 and minor 1 give "7.1". A minor of 0 or less gives just "7". Every other tuner type uses
     * the base formatting.
     */
    override val displayNumber: String
        get() {
        return if (isAtsc()) {
            if (numberMinor > 0) {
                "${numberMajor}.${numberMinor}"
            } else {
                "${numberMajor}"
            }
        } else {
            super.displayNumber
        }
    }

    override val serverType: ServerType
        get() {
        return ServerType.TUNER
    }

    override fun toFullString(): String {
        return "TnChannel[${super.toFullString()}, tunerType:$tunerType, freq:$freq, bandWidth:$bandWidth, freqChNumber:$freqChNumber, freqChIndex:$freqChIndex]"
    }

    override val tag: String
        get() {
        return TAG
    }

    override val isTuner: Boolean
        get() {
        return true
    }

    fun isAtsc() = (tunerType == TYPE_ASTC)

    /**
     * The tunerType parameter is a label string and hides the Int property of the same name. With
     * label "ATSC", freqChNumber 14, freqChIndex 2 and freq 473250000, the result is "ATSC :
     * Ch.14-2 473.25Mhz". Without the broadcast system it is "Ch.14-2 473.25Mhz".
     */
    fun getTunerChannelInfoText(tunerType: String, showBroadcastSystem: Boolean): String {
        if (showBroadcastSystem) {
            return StringBuilder().apply {
                append(tunerType)
                    .append(" : ")
                    .append("Ch.")
                    .append(freqChNumber)
                    .apply {
                        // The "-index" suffix is added only for a positive index, so an index of 0
                        // gives just "Ch.14".
                        if (freqChIndex > 0) {
                            append("-")
                            append(freqChIndex)
                        }
                    }
                    .append(" ")
                    .append(freq.toDouble() / 1000000)
                    .append("Mhz")
            }.toString()
        } else {
            return StringBuilder().apply {
                append("Ch.")
                    .append(freqChNumber)
                    .apply {
                        if (freqChIndex > 0) {
                            append("-")
                            append(freqChIndex)
                        }
                    }
                    .append(" ")
                    .append(freq.toDouble() / 1000000)
                    .append("Mhz")
            }.toString()
        }
    }

    class UidTn : Channel.Uid {
        companion object CREATOR : Parcelable.Creator<UidTn> {
            override fun createFromParcel(parcel: Parcel): UidTn {
                return UidTn(parcel)
            }

            override fun newArray(size: Int): Array<UidTn?> {
                return arrayOfNulls(size)
            }

            /**
             * Rejects the ids if any single one is negative; both UidTn constructors that take ids
             * or a string call this check.
             */
            fun isInvalidTunerIds(netId: Int, tpId: Int, tsId: Int): Boolean {
                return netId < 0 || tpId < 0 || tsId < 0
            }

            fun isTunerIds(netId: Int, tpId: Int, tsId: Int): Boolean {
                return netId >= 0 || tpId >= 0 || tsId >= 0
            }
        }

        val mNetId: Int
        val mTpId: Int
        val mTsId: Int

        constructor(
            serverId: Int,
            groupId: Int,
            channelId: Long,
            streamType: StreamType,
            netId: Int,
            tpId: Int,
            tsId: Int
        ) : super(
            serverId,
            groupId,
            channelId,
            streamType
        ) {
            // The base fields are already set by super, but any negative tuner id still aborts
            // construction.
            if (isInvalidTunerIds(netId, tpId, tsId)) {
                throw IllegalArgumentException("invalid ids - netId:${netId}, tpId:${tpId}, tsId:${tsId}")
            }

            mNetId = netId
            mTpId = tpId
            mTsId = tsId
        }

        /**
         * The base string constructor runs first. The fifth, sixth and seventh
         * underscore-separated fields are then parsed as the tuner ids. Fewer fields throw
         * IndexOutOfBoundsException, and non-numeric fields throw NumberFormatException.
         */
        constructor(stringUid: String) : super(stringUid) {
            val ids = stringUid.split("_")
            mNetId = ids[4].toInt()
            mTpId = ids[5].toInt()
            mTsId = ids[6].toInt()

            if (isInvalidTunerIds(mNetId, mTpId, mTsId)) {
                throw IllegalArgumentException("invalid ids - stringUid:${stringUid}")
            }
        }

        /**
         * Reads two Ints, a Long and a stream-type Int for the base part, then the three tuner
         * ids. This must mirror writeToParcel exactly, or every later field is misread.
         */
        constructor(parcel: Parcel) :
                this(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    StreamType.from(parcel.readInt()),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )

        override val netId: Int
            get() {
            return mNetId
        }

        override val tpId: Int
            get() {
            return mTpId
        }

        override val tsId: Int
            get() {
            return mTsId
        }

        /**
         * Requires other to be a UidTn, so a plain base Uid never compares equal from this side
         * even if its base fields match.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is UidTn) {
                return false
            }

            return (super.equals(other) &&
                    (mNetId == other.mNetId) &&
                    (mTpId == other.mTpId) &&
                    (mTsId == other.mTsId))
        }

        /**
         * Hashes the string form, which includes the base part and all three tuner ids, so equal
         * uids hash the same as long as the base toString reflects the fields that the base equals
         * compares.
         */
        override fun hashCode(): Int {
            return this.toString().hashCode()
        }

        override fun toFullString(): String {
            return "TnChannel.UidTn[serverId:${serverId}, groupId:${groupId}, channelId:${channelId}, streamType:${streamType}, netId:${mNetId}, tpId:${mTpId}, tsId:${mTsId}"
        }

        /**
         * Appends the three ids after the base string; the string constructor reads them back from
         * that position.
         */
        override fun toString(): String {
            return super.toString() + "_${mNetId}_${mTpId}_${mTsId}"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.apply {
                writeInt(mNetId)
                writeInt(mTpId)
                writeInt(mTsId)
            }
        }
    }
}
