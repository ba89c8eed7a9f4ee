package tv.solvinia.mol3.register.server.add

import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity

/**
 * A developer shortcut on the add-portal form: while it is enabled and the EPG offset row has
 * focus, it may take key presses to fill in a server. The build's DebugAddServerImpl keeps it
 * disabled.
 */
abstract class DebugAddServer(protected val activity: FragmentActivity) {

    /** Told about what the shortcut did; it has nothing to report by default. */
    interface Listener

    abstract fun setListener(l: Listener)

    /** True when the key was taken by the shortcut. */
    abstract fun handleKeyEvent(event: KeyEvent): Boolean

    abstract val isEnabled: Boolean
}
