/*
 * Default key handling that turns channel up and down presses into paging of the focused grid.
 * Implementers report which grid is focused and whether channel keys apply.
 */
package tv.solvinia.mol3.register

import android.view.KeyEvent
import tv.solvinia.mol3.IDispatchKeyEvent

interface ChannelKeyCallback : IDispatchKeyEvent {

    fun getFocusedView(): PageUpDownVerticalGridView?
    fun isChannelKeyAvailable(): Boolean

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events page. Key-up events and other keys return false so they travel on.
        if (isChannelKeyAvailable() && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_CHANNEL_UP -> {
                    getFocusedView()?.pageUpDown(false)?.let {
                        return true
                    }
                }
                KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                    getFocusedView()?.pageUpDown(true)?.let {
                        return true
                    }
                }
            }
        }
        return false
    }
}
