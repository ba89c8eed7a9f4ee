/*
 * Schedules one delayed launch of TurnOffActivity on a handler bound to the given looper, timed
 * for the alarm's end rounded down to the minute. Each new reservation clears every pending
 * callback first, so at most one launch is pending at a time. The last runnable is kept so its
 * time can be queried and its standby type reused by reserveStandbyAgain. The context is held
 * weakly, so a collected context makes the pending launch throw rather than start the activity.
 */
package tv.solvinia.mol3.alarm

import android.content.Context
import android.os.Handler
import android.os.Looper
import tv.solvinia.mol3.common.util.Clog
import java.lang.ref.WeakReference

class StandbyController(context: Context, looper: Looper) {
    private val weakContext: WeakReference<Context> = WeakReference<Context>(context)
    private val handler: Handler = Handler(looper)

    private var turnOffRunnable: TurnOffRunnable? = null

    fun release() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * standbyType is only logged and remembered; the activity is always started with reason 0.
     */
    fun reserveStandby(standbyType: Int, alarmItem: AlarmItem) {
        val currentTimeMs = System.currentTimeMillis()

        val delayedTime = getDelayedTimeMs(alarmItem, currentTimeMs)
        val str = standbyTypeToString(standbyType)
        val reservedTimeMs = currentTimeMs + delayedTime
        Clog.r(
            "alarm_StandbyController",
            "reserve " + str + " " + delayedTime + "ms later. reserved time:" + alarmMsToSecString(
                reservedTimeMs
            ) + ". currentTimeMs:" + currentTimeMs
        )
        val runnable = TurnOffRunnable(standbyType, reservedTimeMs)

        // Removing all callbacks first replaces any earlier reservation instead of stacking a
        // second launch.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(runnable, delayedTime)
        turnOffRunnable = runnable
    }

    fun reserveStandbyAgain(alarmItem: AlarmItem) {
        Clog.r("alarm_StandbyController", "reserveStandbyAgain")
        // Reuses the last standby type even after cancelStandby; it throws if reserveStandby has
        // never been called.
        reserveStandby(turnOffRunnable!!.standbyType, alarmItem)
    }

    fun getReservedTimeMs(): Long {
        if (turnOffRunnable != null) {
            // Returns 0 once the runnable has run or been removed, even though turnOffRunnable
            // still holds it.
            if (handler.hasCallbacks(turnOffRunnable!!)) {
                return turnOffRunnable!!.reservedTimeMs
            }
        }
        return 0
    }

    fun cancelStandby() {
        Clog.r("alarm_StandbyController", "cancelStandby")
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Example: end 3,725,000 ms rounds down to 3,720,000; with now at 3,600,000 the delay is
     * 120,000 ms. If the rounded end has already passed, the delay is negative and the handler
     * runs the launch without delay.
     */
    private fun getDelayedTimeMs(item: AlarmItem, currentTimeMs: Long): Long {
        // end time truncated to whole minutes
        return item.alarm.getOtherDateEndTimeMs(currentTimeMs) / 60000L * 60000L - currentTimeMs
    }

    private inner class TurnOffRunnable(
        val standbyType: Int,
        val reservedTimeMs: Long
    ) : Runnable {
        override fun run() {
            Clog.r(
                "alarm_StandbyController",
                "TurnOffRunnable - start standby activity - " + standbyTypeToString(standbyType)
            )
            TurnOffActivity.start(
                weakContext.get() ?: throw IllegalArgumentException("Required value was null."),
                0
            )
        }
    }

    companion object {
        fun standbyTypeToString(standbyType: Int): String {
            when (standbyType) {
                0 -> return "NONE"
                1 -> return "SMART_STANDBY"
                2 -> return "DEEP_STANDBY"
                else -> return "unknown"
            }
        }
    }
}
