/*
 * Runs two turn-off timers, a user sleep timer and a playback limit read from settings, posted on
 * one main-looper handler. When either fires, the TurnOffListener gets onTurnOff with the matching
 * reason constant, and the sleep timer first tells its OnSleepListeners. Rescheduling either timer
 * removes its pending runnable first, so at most one of each is queued, and release clears both at
 * once.
 */
package tv.solvinia.mol3.alarm

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.stream.R

class TurnOffMgr(private val l: TurnOffListener) {

    interface TurnOffListener {
        fun onTurnOff(reason: Int)
    }

    companion object {
        private const val TAG = "TurnOffMgr"
        /**
         * Two toggles no more than this many milliseconds apart count as a repeat and step the
         * timer; a slower toggle only shows the time left.
         */
        private const val TOGGLE_SLEEP_THRESHOLD_MS = 5000L
        const val TURN_OFF_REASON_SLEEP = 1
        const val TURN_OFF_REASON_PLAYBACK_LIMIT = 2
    }

    /**
     * Shared by Sleep and PlaybackLimit; because it uses the main looper, both runnables and every
     * listener callback run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    val sleep = Sleep()
    val playbackLimit = PlaybackLimit()

    fun release() {
        handler.removeCallbacksAndMessages(null)
    }

    inner class Sleep {
        private val sleepRunnable = Runnable {
            Clog.r(TAG, "run sleep runnable")
            callbacks.forEach { callback -> callback.onSleep() }
            l.onTurnOff(TURN_OFF_REASON_SLEEP)
        }

        /**
         * Wall-clock milliseconds when sleep is due, or 0 when none is set; firing does not clear
         * it, so afterwards it lies in the past and toggleSleep treats it as no timer.
         */
        var sleepTimeMs = 0L
            private set

        // A repeated toggle within the threshold steps the timer up to the next 10 minutes (off after 120),
        // otherwise only the remaining time is shown.
        fun toggleSleep(context: Context) {
            val time = System.currentTimeMillis()
            val diff = sleepTimeMs - time
            val diffMins = diff / 1000 / 60

            // On a repeat toggle with 23 minutes left, mult is 3 and the new time is 20 + 10 = 30
            // minutes; with 29 left, mult is 9 and it jumps to 40; with 119 left it would be 130,
            // which cancels.
            if (time - TOGGLE_SLEEP_THRESHOLD_MS <= lastToggleTimeMs) {
                val newDiffMins = if (diff <= 0) {
                    // No timer or an expired one starts at 10 minutes; the values from here on are
                    // milliseconds for setSleep.
                    10L * 1000 * 60
                } else {
                    val mult = diffMins % 10
                    val newDiff = (diffMins - mult) + if (mult >= 9) 20 else 10
                    if (newDiff > 120) 0L else newDiff * 1000 * 60
                }
                setSleep(context, newDiffMins)
            } else {
                showSleepToast(context, if (diff > 0) diffMins else 0)
            }
            lastToggleTimeMs = time
        }

        fun setSleep(context: Context, delay: Long) {
            handler.removeCallbacks(sleepRunnable)
            if (delay > 0) {
                sleepTimeMs = System.currentTimeMillis() + delay
                handler.postDelayed(sleepRunnable, delay)
                Clog.r(TAG, "setSleep - goto sleep $delay later")
                callbacks.forEach { callback -> callback.onSleepReserved() }
            } else {
                Clog.r(TAG, "setSleep - cancel sleep")
                sleepTimeMs = 0L
                callbacks.forEach { callback -> callback.onSleepCanceled() }
            }
            showSleepToast(context, delay / 1000 / 60)
        }

        /**
         * Unlike setSleep with 0, this neither notifies listeners nor shows a toast.
         */
        fun cancelSleep() {
            Clog.r(TAG, "cancelSleep")
            handler.removeCallbacks(sleepRunnable)
            sleepTimeMs = 0L
        }

        /**
         * Reads the handler queue rather than sleepTimeMs; Handler.hasCallbacks needs API level 29
         * or higher.
         */
        fun isSleepReserved() = handler.hasCallbacks(sleepRunnable)

        private fun showSleepToast(context: Context, timeMins: Long) {
            val text = "${context.getString(R.string.sleep)} ${if (timeMins > 0) "$timeMins ${context.getString(R.string.min)}" else context.getString(R.string.off)}"
            MolUtils.showToast(context, text, Toast.LENGTH_LONG)
        }

        /**
         * Copy-on-write, so a listener may unregister itself inside a callback while the list is
         * being iterated.
         */
        private val callbacks: CopyOnWriteArrayList<OnSleepListener> = CopyOnWriteArrayList()

        fun registerSleepListener(listener: OnSleepListener) {
            if (callbacks.contains(listener).not())
                callbacks.add(listener)
        }

        fun unregisterSleepListener(listener: OnSleepListener) {
            callbacks.remove(listener)
        }

        private var lastToggleTimeMs = 0L
    }

    interface OnSleepListener {
        fun onSleep()
        fun onSleepCanceled() {}
        fun onSleepReserved() {}
    }

    inner class PlaybackLimit {
        private val playbackLimitRunnable = Runnable {
            Clog.r(TAG, "run playback limit runnable")
            l.onTurnOff(TURN_OFF_REASON_PLAYBACK_LIMIT)
        }

        fun getPlaybackLimitHour() = PrefMgr.Settings.playbackLimit.toInt()

        /**
         * Restarts the limit from now on each call: a setting of 2 posts the runnable 7,200,000 ms
         * later, and 0 or less leaves no limit pending.
         */
        fun reservePlaybackLimit() {
            handler.removeCallbacks(playbackLimitRunnable)
            val playbackLimitHour = getPlaybackLimitHour()
            if (playbackLimitHour > 0) {
                Clog.r(TAG, "reservePlaybackLimit - ${playbackLimitHour}hour")
                handler.postDelayed(playbackLimitRunnable, playbackLimitHour * 1000L * 60 * 60)
            }
        }
    }
}
