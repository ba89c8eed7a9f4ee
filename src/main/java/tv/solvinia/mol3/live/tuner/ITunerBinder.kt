/*
 * Declares the contract for driving a tuner addressed by a tuner id: scanning, tuning, starting
 * and stopping broadcasts on a port, and reading signal and lock state. The companion holds Int
 * constants for tuner type, tuner id, broadcast state and lock state. Each group is tied together
 * by an IntDef annotation and paired with a to-string helper for logs.
 */
package tv.solvinia.mol3.live.tuner

import android.os.RemoteException
import androidx.annotation.IntDef

interface ITunerBinder {
    companion object {
        const val TYPE_UNKNOWN = 0
        const val TYPE_ATSC = 1
        const val TYPE_DVBT = 2
        const val TYPE_DVBC = 3
        const val TYPE_DVBS = 4
        const val TYPE_ISDBT = 5
        const val TYPE_DVBT2 = 6
        const val TYPE_MULTICAST_IP = 10

        /**
         * IntDef is checked only by lint, so any Int can still reach these parameters at run time.
         */
        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(
            TYPE_UNKNOWN,
            TYPE_ATSC,
            TYPE_DVBT,
            TYPE_DVBC,
            TYPE_DVBS,
            TYPE_ISDBT,
            TYPE_DVBT2,
            TYPE_MULTICAST_IP
        )
        annotation class TunerType

        @JvmStatic
        fun typeToString(@TunerType type: Int): String {
            return when (type) {
                TYPE_UNKNOWN -> "TYPE_UNKNOWN"
                TYPE_ATSC -> "TYPE_ATSC"
                TYPE_DVBT -> "TYPE_DVBT"
                TYPE_DVBC -> "TYPE_DVBC"
                TYPE_DVBS -> "TYPE_DVBS"
                TYPE_ISDBT -> "TYPE_ISDBT"
                TYPE_DVBT2 -> "TYPE_DVBT2"
                TYPE_MULTICAST_IP -> "TYPE_MULTICAST_IP"
                else -> "unknown"
            }
        }

        const val ID_MAIN = 0
        const val ID_SUB = 1
        const val ID_UNKNOWN = -1

        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(ID_MAIN, ID_SUB, ID_UNKNOWN)
        annotation class TunerId

        @JvmStatic
        fun idToString(@TunerId id: Int): String {
            return when (id) {
                // ID_UNKNOWN (-1) is a named value and prints ID_UNKNOWN; only values other than
                // -1, 0 and 1 print unknown.
                ID_UNKNOWN -> "ID_UNKNOWN"
                ID_MAIN -> "ID_MAIN"
                ID_SUB -> "ID_SUB"
                else -> "unknown"
            }
        }

        const val BROADCAST_STATE_NONE = 0
        const val BROADCAST_STATE_STARTED = 1

        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(BROADCAST_STATE_NONE, BROADCAST_STATE_STARTED)
        annotation class TunerBroadcastState

        @JvmStatic
        fun broadcastStateToString(@TunerBroadcastState state: Int): String {
            return when (state) {
                BROADCAST_STATE_NONE -> "BROADCAST_STATE_NONE"
                BROADCAST_STATE_STARTED -> "BROADCAST_STATE_STARTED"
                else -> "unknown"
            }
        }

        /**
         * The lock states are 10 and 11, so they never collide with the broadcast states 0 and 1.
         */
        const val LOCK_STATE_LOCKED = 10
        const val LOCK_STATE_UNLOCKED = 11

        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(LOCK_STATE_LOCKED, LOCK_STATE_UNLOCKED)
        annotation class TunerLockState

        @JvmStatic
        fun lockStateToString(@TunerLockState state: Int): String {
            return when (state) {
                LOCK_STATE_LOCKED -> "LOCK_STATE_LOCKED"
                LOCK_STATE_UNLOCKED -> "LOCK_STATE_UNLOCKED"
                else -> "unknown"
            }
        }
    }

    fun isReady(): Boolean
    fun getSignalStrength(): Int
    fun getQualityStrength(): Int
    /**
     * Frequency is a Long here, the type that FrequencyChannel.getRealFrequency returns, while
     * bandwidth stays an Int.
     */
    fun scan(frequency: Long, bandwidth: Int, nitEnable: Boolean)
    fun tune(@TunerId id: Int, frequency: Long, bandwidth: Int)
    fun startBroadcast(
        @TunerId id: Int,
        frequency: Long,
        networkId: Int,
        transportStreamId: Int,
        serviceId: Long,
        port: Int
    )
    fun getBroadcastStatusList(@TunerId id: Int): ArrayList<BroadcastStatus>
    fun stopBroadcast(@TunerId id: Int, port: Int)
    fun free(@TunerId id: Int)
    @get:TunerType
    @get:Throws(RemoteException::class)
    val type: Int
    @Throws(RemoteException::class)
    fun isDualTuner(): Boolean
    /**
     * The result is nullable; LockStatus.isLocked compares a returned status with a channel.
     */
    fun getLockStatus(@TunerId id: Int): LockStatus?
    fun isLockedRegardlessFreq(@TunerId id: Int): Boolean
}
