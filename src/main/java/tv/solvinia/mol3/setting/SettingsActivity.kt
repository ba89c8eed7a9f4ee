/*
 * Settings host activity that intercepts digit key presses to build a hidden key sequence. It also
 * reacts to messages posted to its UI handler about a CPU repair run and the progress view. The
 * handler reaches the activity only through a weak reference, so messages that arrive after the
 * activity is gone are dropped.
 */
package tv.solvinia.mol3.setting

import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import dagger.hilt.android.AndroidEntryPoint

import java.lang.ref.WeakReference

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils

@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity() {
    private val mProgressTextView: TextView by lazy { findViewById(tv.solvinia.mol3.real.R.id.loading_text_dialog_setting_mobile) }
    /**
     * Created on first access and bound to this activity.
     */
    private val mHandler: UiHandler by lazy { UiHandler(this@SettingsActivity) }

    private var mHiddenKey = StringBuffer()

    override fun dispatchKeyEventInternal(event: KeyEvent): Boolean {
        val keyAction = event.action
        val keyCode = event.keyCode

        // Key-up events pass straight to the superclass; a key-down that is not a digit clears the
        // hidden key buffer first.
        if (keyAction == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_0,
                KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_2,
                KeyEvent.KEYCODE_3,
                KeyEvent.KEYCODE_4,
                KeyEvent.KEYCODE_5,
                KeyEvent.KEYCODE_6,
                KeyEvent.KEYCODE_7,
                KeyEvent.KEYCODE_8,
                KeyEvent.KEYCODE_9 -> {
                    // Digits are consumed here and never reach the superclass. Once four digits
                    // have been collected and they differ from the one literal checked, the buffer
                    // restarts.
                    mHiddenKey.append(keyCode - KeyEvent.KEYCODE_0)

                    val inputKey = mHiddenKey.toString()

                    Clog.r("SettingsActivity", "intputKeyInfo = $inputKey")

                    if (inputKey.length == 4 && inputKey != "0330") {
                        mHiddenKey = StringBuffer()
                    }

                    return true
                }
            }

            mHiddenKey = StringBuffer()
        }

        return super.dispatchKeyEventInternal(event)
    }

    private fun handleProgressHide() {
        if (progress.isShown) {
            progress.visibility = View.GONE
        }
    }

    private fun handleCpuRepairResult(message: String) {
        progress.visibility = View.GONE

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun handleCpuRepairSuccess() {
        progress.visibility = View.GONE
        // Hides the progress view, then asks for a device reboot.
        MolUtils.rebootDevice(this)
    }

    private class UiHandler(activity: SettingsActivity) : Handler() {
        /**
         * The weak reference keeps a queued message from holding the activity in memory after it
         * is destroyed.
         */
        private val weakActivity = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // CPU repair succeeded
                2 -> {
                    weakActivity.get()?.handleCpuRepairSuccess()
                }
                // CPU repair result text in msg.obj
                1 -> {
                    val activity = weakActivity.get() ?: return
                    // This code needs msg.obj to be a String; any other type throws
                    // ClassCastException.
                    val message = msg.obj as String
                    activity.handleCpuRepairResult(message)
                }
                // Hide progress
                16 -> weakActivity.get()?.handleProgressHide()
            }
        }
    }

    companion object
}
