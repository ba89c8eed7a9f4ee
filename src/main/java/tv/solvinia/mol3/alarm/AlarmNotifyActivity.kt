package tv.solvinia.mol3.alarm

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R

/**
 * Full-screen prompt that AlarmService opens a minute before an alarm: watch (or record) now,
 * snooze a minute, or cancel this run. With no choice it starts by itself when the countdown ends;
 * if something else covers it first, it reopens. The choice goes back to AlarmService through
 * AlarmMgr.
 */
class AlarmNotifyActivity : AlarmActivity() {

    companion object {
        private const val TAG = "AlarmNotifyActivity"
        private const val TIMEOUT_SEC = 59
        private const val EXTRA_ALARM_ITEM = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM"
    }

    private val handler = Handler(Looper.getMainLooper())
    private var notifyState = AlarmNotifyState.INTERRUPTED
    private var alarmId = -1
    private var runLabelResId = R.string.alarm_notify_watch
    private var timeoutSec = TIMEOUT_SEC
    private lateinit var runButton: Button

    private val timeoutRunnable = object : Runnable {
        override fun run() {
            if (timeoutSec <= 0) {
                finishWithState(AlarmNotifyState.STARTED)
            } else {
                timeoutSec--
                runButton.text = getString(runLabelResId, timeoutSec)
                handler.postDelayed(this, 1000L)
            }
        }
    }

    private val restartRunnable = Runnable {
        if (notifyState.isInterrupted) {
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val alarmItem = intent.getParcelableExtra<AlarmItem>(EXTRA_ALARM_ITEM)
        if (alarmItem == null) {
            Clog.r(TAG, "invalid alarm")
            finish()
            return
        }
        alarmId = alarmItem.id
        setContentView(R.layout.activity_alarm_notify)

        findViewById<TextView>(R.id.alarm_notify_event).text =
            alarmItem.alarm.eventName.ifEmpty { alarmItem.epg_?.name ?: "" }
        findViewById<TextView>(R.id.alarm_notify_channel).text = alarmItem.channelName
        runLabelResId = if (alarmItem.alarm.isRec) R.string.alarm_notify_record else R.string.alarm_notify_watch

        runButton = findViewById(R.id.alarm_notify_run_btn)
        runButton.text = getString(runLabelResId, timeoutSec)
        runButton.setOnClickListener { finishWithState(AlarmNotifyState.STARTED) }
        findViewById<Button>(R.id.alarm_notify_snooze_btn).setOnClickListener {
            finishWithState(AlarmNotifyState.SNOOZED)
        }
        findViewById<Button>(R.id.alarm_notify_cancel_btn).setOnClickListener {
            finishWithState(AlarmNotifyState.CANCELED)
        }

        handler.postDelayed(timeoutRunnable, 1000L)
    }

    override fun onStop() {
        super.onStop()
        if (notifyState.isInterrupted && alarmId >= 0) {
            handler.removeCallbacks(restartRunnable)
            handler.postDelayed(restartRunnable, 1000L)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(timeoutRunnable)
        // Only a choice is reported; a prompt closed by something else reopens instead.
        if (!notifyState.isInterrupted) {
            AlarmMgr.get().onAlarmNotifyResult(notifyState, alarmId)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            // The prompt closes only through a button or the countdown.
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> true
            else -> super.dispatchKeyEvent(event)
        }
    }

    private fun finishWithState(state: AlarmNotifyState) {
        notifyState = state
        finish()
    }
}
