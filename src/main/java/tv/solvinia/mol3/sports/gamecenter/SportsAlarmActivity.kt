/*
 * Full-screen prompt shown when a sports alarm fires, offering start or cancel with a countdown
 * that starts the alarm automatically. onCreate reads the alarm from the intent, registers a
 * screen-off receiver that cancels it, and starts a one-second Handler tick that updates the run
 * button label. finishWithState records the outcome before finishing. onDestroy reports any
 * outcome other than interrupted to SportsAlarmMgr. If the screen stops while the state is still
 * interrupted, onStop relaunches the same intent after one second.
 */
package tv.solvinia.mol3.sports.gamecenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import tv.solvinia.mol3.alarm.AlarmActivity
import tv.solvinia.mol3.alarm.AlarmNotifyState
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

class SportsAlarmActivity : AlarmActivity() {

    companion object {
        private const val TAG: String = "SportsAlarmActivity"
        /**
         * The first tick, one second after onCreate, shows 58 and the tick at 59 s shows 0. The
         * tick at about 60 s finishes with STARTED.
         */
        private const val TIMEOUT_SEC: Int = 59
    }

    private lateinit var mButtonRun: Button
    private lateinit var mButtonCancel: Button

    private var mReceiver: BroadcastReceiver? = null
    private val mHandler = Handler()
    /**
     * INTERRUPTED means no choice has been made yet; it drives both the restart in onStop and the
     * skipped report in onDestroy.
     */
    private var mNotifyState = AlarmNotifyState.INTERRUPTED
    private val mTimeoutRunnable = TimeoutRunnable(TIMEOUT_SEC)
    private var alarmId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        Clog.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        val alarmItem = intent.getParcelableExtra<SportsAlarmEntity>(
            "tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM"
        )
        // Without the alarm extra the activity finishes at once, with no receiver and no
        // countdown.
        if (alarmItem != null) {
            mReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    finishWithState(AlarmNotifyState.CANCELED)
                }
            }
            registerReceiver(mReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
            setContentView(R.layout.activity_sports_alarm)

            alarmId = alarmItem.alarmId
            val channelText = findViewById<TextView>(R.id.alarm_notify_channel)
            val eventText = findViewById<TextView>(R.id.alarm_notify_event)
            val sportsType = SportsType.getType(alarmItem.sportsName)

            mButtonRun = findViewById(R.id.alarm_notify_run_btn)
            mButtonCancel = findViewById(R.id.alarm_notify_cancel_btn)

            mButtonCancel.text = getString(tv.solvinia.stream.R.string.cancel)
            // Team sports show the event title and description; individual sports show the
            // description and round name instead.
            eventText.text = if (sportsType.isTeam) {
                alarmItem.eventTitle
            } else {
                alarmItem.eventDesc
            }
            channelText.text = if (sportsType.isTeam) {
                alarmItem.eventDesc
            } else {
                alarmItem.roundName
            }

            mButtonRun.setOnClickListener {
                finishWithState(AlarmNotifyState.STARTED)
            }
            mButtonCancel.setOnClickListener {
                finishWithState(AlarmNotifyState.CANCELED)
            }

            Clog.r(TAG, "auto close $TIMEOUT_SEC sec later")

            mHandler.postDelayed(mTimeoutRunnable, 1000L)
        } else {
            Clog.r(TAG, "invalid alarm")
            finish()
        }
    }

    /**
     * Reads the runnable's current count, so the label matches the countdown whenever the activity
     * starts again.
     */
    override fun onStart() {
        super.onStart()
        mButtonRun.text = getString(
            tv.solvinia.stream.R.string.msg_sports_alarm_notify_ok, mTimeoutRunnable.timeoutSec
        )
    }

    override fun onStop() {
        super.onStop()
        // Removing before posting keeps at most one restart pending.
        if (mNotifyState.isInterrupted) {
            mHandler.removeCallbacks(mRestartRunnable)
            mHandler.postDelayed(mRestartRunnable, 1000L)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        Clog.r(TAG, "onDestroy")

        // Stops the countdown so it can no longer call finishWithState after destruction.
        mHandler.removeCallbacks(mTimeoutRunnable)
        if (!mNotifyState.isInterrupted) {
            SportsAlarmMgr.get().onAlarmNotifyResult(mNotifyState, alarmId)
        }
        mReceiver?.apply {
            unregisterReceiver(this)
        }
    }

    /**
     * Back and Escape are consumed, so the prompt closes only by a button, a screen-off event or
     * the timeout.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> true
            else -> super.dispatchKeyEvent(event)
        }
    }

    /**
     * The state must be set before finish(), because onStop and onDestroy read it.
     */
    private fun finishWithState(notifyState: AlarmNotifyState) {
        mNotifyState = notifyState
        finish()
    }

    private inner class TimeoutRunnable(
        timeoutSec: Int
    ) : Runnable {
        var timeoutSec: Int = timeoutSec
            private set

        override fun run() {
            Clog.r(TAG, "run - timeoutSec:$timeoutSec")
            // The label decrements before showing, so a count of 1 displays 0 and the next tick
            // finishes.
            if (timeoutSec <= 0) {
                finishWithState(AlarmNotifyState.STARTED)
            } else {
                mButtonRun.text = getString(
                    tv.solvinia.stream.R.string.msg_sports_alarm_notify_ok, --timeoutSec
                )
                mHandler.postDelayed(this, 1000L)
            }
        }
    }

    /**
     * Checks the state again when it runs, because a choice may have been made during the
     * one-second delay.
     */
    private val mRestartRunnable = Runnable {
        Clog.r(TAG, "mRestartRunnable run - mNotifyState:$mNotifyState")
        if (mNotifyState.isInterrupted) {
            startActivity(intent)
        }
    }
}
