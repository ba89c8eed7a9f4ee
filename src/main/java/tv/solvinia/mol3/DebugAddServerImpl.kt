/*
 * A disabled DebugAddServer: it ignores the listener, consumes no key events and reports isEnabled
 * as false.
 */
package tv.solvinia.mol3

import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import tv.solvinia.mol3.register.server.add.DebugAddServer

class DebugAddServerImpl(activity: FragmentActivity) : DebugAddServer(activity) {
    override fun setListener(l: Listener) {
    }

    override fun handleKeyEvent(event: KeyEvent): Boolean {
        return false
    }

    override val isEnabled: Boolean
        get() = false
}
