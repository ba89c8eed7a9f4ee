/*
 * Shows a confirm screen for applying refreshed server data. OK asks ServerDataApplier to start
 * the apply, and Cancel only closes the screen. The screen also closes whenever the display is
 * off, whether it was off at onStart or turned off while shown; in that case the applier starts
 * the apply on its own.
 */
package tv.solvinia.mol3.register.refresh

import android.os.Bundle
import android.view.KeyEvent
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.common.util.ScreenMgr
import tv.solvinia.mol3.real.R

class RefreshApplyConfirmDialog : RefreshDialog() {

    /**
     * Registered only between onStart and onStop, so screen-off events arrive only while this
     * dialog is visible.
     */
    private val screenListener = object : ScreenMgr.Listener {
        override fun onScreenOff() {
            finish()
        }

        override fun onScreenOn() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        container.setBackgroundColor(getColor(R.color.black))

        iconView.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.ic_round_border_notification_autorefresh, theme
            )
        )

        titleView.setText(tv.solvinia.stream.R.string.new_content_has_arrived)

        msgView.text = buildString {
            append(getString(tv.solvinia.stream.R.string.press_ok_to_apply))
            append("\n")
            append(getString(tv.solvinia.stream.R.string.view_details_in_notifications_menu))
        }

        btnFirstView.apply {
            setText(tv.solvinia.stream.R.string.ok)
            setOnClickListener {
                // The Boolean from startApply is ignored, so the dialog closes whether or not the
                // data was ready.
                ServerDataApplier.get().startApply()
                finish()
            }
        }

        btnSecondView.apply {
            setText(tv.solvinia.stream.R.string.cancel)
            setOnClickListener {
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        ScreenMgr.get().registerListener(screenListener)

        // Catches a screen that went off before the listener was registered.
        if (ScreenMgr.get().isScreenOff()) {
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        ScreenMgr.get().unregisterListener(screenListener)
    }

    /**
     * Only up, down and center get normal handling. Every other key, back included, is consumed
     * here, so the dialog can be left only through a button or a screen-off.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                super.dispatchKeyEvent(event)
            }

            else -> true
        }
    }

    companion object
}
