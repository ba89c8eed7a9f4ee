/*
 * Describes one scheduled or running recording on a channel, writing to a file with an optional
 * alarm. The end time is always derived from the start time plus a duration capped at one day.
 */
package tv.solvinia.mol3.live.player.pvr

import android.text.format.DateUtils
import java.io.File
import java.util.Locale
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmMgr
import tv.solvinia.mol3.live.channel.Channel

class RecordData(
    @param:RecordMode.RecMode @get:RecordMode.RecMode val mode: Int,
    val startTimeMs: Long,
    durationMs: Long,
    val channel: Channel,
    val isLocked: Boolean,
    val file: File,
    val alarmItem: AlarmItem?
) {

    var endTimeMs: Long = 0
        private set;
    var durationMs: Long = 0

    /**
     * Routes the constructor duration through setDuration so the one-day cap and endTimeMs apply
     * from creation.
     */
    init {
        this.setDuration(durationMs)
    }

    val durationText: String
        get() = timeSecToString(durationSec)

    /**
     * Integer division truncates, so 1999 ms gives 1 s.
     */
    val durationSec: Int
        // millis to seconds
        get() = (durationMs / 1000).toInt()

    /**
     * For example, start 1000 with 90,000,000 ms (25 h) is capped to 86,400,000, giving endTimeMs
     * 86,401,000.
     */
    fun setDuration(durationMs: Long) {
        this.durationMs = durationMs
        if (durationMs > DateUtils.DAY_IN_MILLIS) {
            this.durationMs = DateUtils.DAY_IN_MILLIS
        }
        this.endTimeMs = this.startTimeMs + this.durationMs
    }

    override fun toString(): String {
        return "RecordingStatus[startTimeMs: " + AlarmMgr.alarmMsToSecString(startTimeMs) +
                ", durationMs: " + durationMs +
                ", endTimeMs: " + AlarmMgr.alarmMsToSecString(endTimeMs) +
                ", channel: " + channel +
                ", isLocked: " + isLocked +
                ", file: " + file +
                ", alarmItem: " + alarmItem + "]"
    }

    companion object {
        private const val TAG = "RecordingStatus"

        @JvmStatic
        fun timeSecToString(timeSec: Int): String {
            // A fixed locale keeps the digits ASCII whatever the device language is.
            val locale: Locale = Locale.US
            val totalMin: Int = timeSec / 60
            // For example, 3725 s gives totalMin 62, which formats as "01:02:05"; hours do not
            // wrap at 24.
            return String.format(
                locale,
                "%02d:%02d:%02d",
                *arrayOf<Any>(
                    Integer.valueOf(totalMin / 60),
                    Integer.valueOf(totalMin % 60),
                    Integer.valueOf((timeSec % 60) % 60)
                )
            )
        }
    }
}
