/*
 * Shows a full-screen two-button warning that the device will turn off, giving the reason passed
 * in the start intent. A main-thread handler counts down from 60 seconds and then sends the
 * turn-off broadcast and finishes. For the sleep timer and playback limit, an ongoing recording
 * postpones the countdown until the record listener reports that it stopped. Cancel, or the
 * activity stopping, removes the pending countdown and the listener, and Now turns off at once.
 */
package tv.solvinia.mol3.alarm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import kotlin.Pair
import tv.solvinia.mol3.common.dialog.StandaloneTwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.player.RecStopReason
import tv.solvinia.mol3.live.player.pvr.OnRecordListener
import tv.solvinia.mol3.live.player.pvr.RecordData
import tv.solvinia.mol3.real.R

class TurnOffActivity : StandaloneTwoButtonDialog() {

    companion object {
        private const val TAG = "TurnOffActivity"
        private const val ACTION_MOL2_PLAYBACK_LIMIT = "tv.solvinia.mol3.ACTION_MOL2_PLAYBACK_LIMIT"
        // int extra: 0 recording finished, 1 sleep timer, 2 playback limit
        private const val EXTRA_TURN_OFF_REASON = "TurnOffActivity.EXTRA_TURN_OFF_REASON"

        @JvmStatic
        fun start(context: Context, reason: Int) {
            context.startActivity(Intent(context, TurnOffActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_TURN_OFF_REASON, reason))
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var timeoutSec = 60
    /**
     * Stays -1 until onCreate reads the intent extra; -1 is also the result when the extra is
     * missing.
     */
    private var turnOffReason = -1

    /**
     * Each tick decrements and reposts itself one second later: the first run shows 59, and the
     * run at about 60 s finds 0 and turns off.
     */
    private val runnable = object : Runnable {
        override fun run() {
            if (timeoutSec <= 0) {
                turnOff()
                finish()
            } else {
                timeoutSec--
                msgViewSub.text = timeoutSec.toString()
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * One-shot: it unregisters itself on the first stop callback and only then starts the
     * countdown.
     */
    private val recordListener = object : OnRecordListener {
        override fun onStopped(
            data: RecordData?, filePath: String, stopReason: RecStopReason, stopCode: Int,
            stopSubCode: Int, stopExtra: Int, realRecPausedTimeSecList: ArrayList<Pair<Int, Int>>,
            exoErrorList: ArrayList<Pair<Int, Int>>, exoEventMsgList: ArrayList<Pair<String, String>>
        ) {
            Clog.r(TAG, "onStopped - $data")
            LiveMgr.getRecController().unregisterListener(this)
            startCountDown()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        turnOffReason = intent.getIntExtra(EXTRA_TURN_OFF_REASON, -1)
        Clog.r(TAG, "onCreate - turnOffReason:$turnOffReason")

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        iconView.setImageDrawable(ResourcesCompat.getDrawable(
            resources, R.drawable.ic_round_border_info, theme))
        titleView.text = getString(tv.solvinia.stream.R.string.device_will_turn_off)
        // getReasonText throws for any reason other than 0, 1 or 2, so a missing extra (-1) ends
        // onCreate here.
        msgView.text = getReasonText(turnOffReason)

        msgViewSub.visibility = View.VISIBLE

        // sleep timer and playback limit wait for a running recording to stop
        if (turnOffReason == 2 ||
            turnOffReason == 1) {
            // While recording, the sub-message shows the suspended notice instead of a number
            // until the listener fires.
            if (LiveMgr.getRecController().isRecording()) {
                msgViewSub.text = getString(tv.solvinia.stream.R.string.msg_turn_off_suspended)
                LiveMgr.getRecController().registerListener(recordListener)
            } else {
                startCountDown()
            }
        } else {
            startCountDown()
        }

        btnFirstView.setText(tv.solvinia.stream.R.string.cancel)
        // Cancel only stops the countdown and closes; no broadcast is sent.
        btnFirstView.setOnClickListener {
            cancel()
            finish()
        }

        btnSecondView.setText(tv.solvinia.stream.R.string.now)
        btnSecondView.setOnClickListener {
            turnOff()
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        Clog.r(TAG, "onStart")
    }

    /**
     * Leaving the foreground abandons the turn-off: the pending tick is removed and a waiting
     * listener is detached.
     */
    override fun onStop() {
        super.onStop()
        Clog.r(TAG, "onStop")
        LiveMgr.getRecController().unregisterListener(recordListener)
        cancel()
    }

    /**
     * The activity itself turns nothing off; it sends this broadcast with a fixed key extra for a
     * receiver to act on.
     */
    fun turnOff() {
        Clog.r(TAG, "turnOff")
        sendBroadcast(Intent(ACTION_MOL2_PLAYBACK_LIMIT).putExtra("key", "Rk9STVVMRVIxNDA3"))
    }

    fun cancel() {
        Clog.r(TAG, "cancel")
        // Removes every pending callback on the handler, which here is only the countdown tick.
        handler.removeCallbacksAndMessages(null)
    }

    private fun startCountDown() {
        Clog.r(TAG, "startCountDown")
        // Shows the full 60 before the first tick, posted at once, replaces it with 59.
        msgViewSub.text = timeoutSec.toString()
        handler.post(runnable)
    }

    private fun getReasonText(reason: Int): String {
        val reasonText = when (reason) {
            2 -> getString(tv.solvinia.stream.R.string.playback_limit)
            1 -> getString(tv.solvinia.stream.R.string.sleep_timer)
            0 -> getString(tv.solvinia.stream.R.string.recording_finished)
            else -> throw Exception()
        }
        return getString(tv.solvinia.stream.R.string.msg_reason, reasonText)
    }
}
