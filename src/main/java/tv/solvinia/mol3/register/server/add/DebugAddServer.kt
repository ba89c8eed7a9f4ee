package tv.solvinia.mol3.register.server.add

import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity

/**
 * A key-driven helper of the add-portal screen: while enabled it may take keys from the screen and
 * tells its listener. DebugAddServerImpl is the variant the app builds.
 */
abstract class DebugAddServer(protected val activity: FragmentActivity) {
    interface Listener

    abstract fun setListener(l: Listener)

    abstract fun handleKeyEvent(event: KeyEvent): Boolean

    abstract val isEnabled: Boolean
}
