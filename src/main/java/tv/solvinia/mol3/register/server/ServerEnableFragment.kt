/*
 * Base fragment that asks the user to confirm switching OTT servers on or off, sends the request
 * through Wrapper.ott, and hands the asynchronous result to subclasses. A listener is registered
 * with WrapperServerOtt in onViewCreated and removed in onDestroyView. Each callback first records
 * the new state in LiveMgr on the thread that delivered it. It then moves to a main-thread scope
 * to dismiss the last confirmation dialog and call the matching abstract hook. The scope lives
 * exactly as long as the view.
 */
package tv.solvinia.mol3.register.server

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerOtt
import tv.solvinia.stream.R

abstract class ServerEnableFragment : Fragment() {
    companion object {
        private const val TAG = "ServerEnableFragment"
    }

    /**
     * Assigned in onViewCreated before the listener is registered, so no callback can reach this
     * lateinit before it is set.
     */
    private lateinit var mainScope: CoroutineScope

    /**
     * Only the most recently shown confirmation dialog is kept, and it is the only one a server
     * result dismisses.
     */
    internal var dialog: TwoButtonDialog? = null

    private val enabledListener = object : WrapperServerOtt.OnEnableListener {
        override fun onEnabled(serverId: Int, isActivated: Boolean) {
            Clog.r(TAG, "onEnabled - serverId:$serverId, isActivated:$isActivated")
            // LiveMgr is updated right away, outside the coroutine, so the server state is
            // recorded even if the scope is already cancelled and the UI step never runs.
            LiveMgr.get().enableOttServer(serverId, true)
            mainScope.launch {
                dialog?.dismissAllowingStateLoss()
                this@ServerEnableFragment.onEnabled(serverId, isActivated)
            }
        }

        override fun onDisabled(serverId: Int, isActivated: Boolean) {
            Clog.r(TAG, "onDisabled - serverId:$serverId, isActivated:$isActivated")
            LiveMgr.get().enableOttServer(serverId, false)
            mainScope.launch {
                dialog?.dismissAllowingStateLoss()
                this@ServerEnableFragment.onDisabled(serverId, isActivated)
            }
        }

        override fun onInstallerEnabled(serverIdDisabled: Int, isDisabledServerActivated: Boolean, serverIdEnabled: Int, isEnabledServerActivated: Boolean) {
            Clog.r(TAG, "onDisabled - serverIdDisabled:$serverIdDisabled, isDisabledServerActivated:$isDisabledServerActivated, serverIdEnabled:$serverIdEnabled, isEnabledServerActivated:$isEnabledServerActivated")
            // A negative serverIdDisabled means no server was switched off, so only
            // serverIdEnabled is marked enabled in LiveMgr.
            if (serverIdDisabled >= 0) {
                LiveMgr.get().enableOttServer(serverIdDisabled, false)
            }
            LiveMgr.get().enableOttServer(serverIdEnabled, true)
            mainScope.launch {
                dialog?.dismissAllowingStateLoss()
                this@ServerEnableFragment.onInstallerEnabled(serverIdDisabled, isDisabledServerActivated, serverIdEnabled, isEnabledServerActivated)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Clog.r(TAG, "onViewCreated")

        // Created before registration because every callback launches on this scope and updates
        // views and dialogs on the main thread.
        mainScope = CoroutineScope(Dispatchers.Main)
        WrapperServerOtt.registerEnableListener(enabledListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Clog.r(TAG, "onDestroyView")

        WrapperServerOtt.unregisterEnableListener(enabledListener)

        // Cancelling after unregistering drops any pending UI launches, so the hooks are not
        // called once the view is gone.
        mainScope.cancel()
    }

    /**
     * Nothing is sent until the user confirms; the outcome arrives later through enabledListener.
     * For example, enable=false picks the disable title, the disable description and the disabled
     * border icon.
     */
    fun enableServer(serverId: Int, serverName: String, enable: Boolean) {
        ServerCategoryFragment.getEnableConfirmDialog(
            requireContext(),
            serverName,
            if (enable) R.string.title_server_enable_confirm else R.string.title_server_disable_confirm,
            if (enable) R.string.desc_server_enable_confirm else R.string.desc_server_disable_confirm,
            if (enable) tv.solvinia.mol3.real.R.drawable.ic_round_border_enabled else tv.solvinia.mol3.real.R.drawable.ic_round_border_disabled
        ) {
            Clog.r(TAG, "enableServer - server:$serverId/$serverName - enable:$enable")
            Wrapper.ott.enableServer(serverId, enable)
        }.also { dialog ->
            dialog.show(parentFragmentManager, "TwoButtonDialog")
            this.dialog = dialog
        }
    }

    fun enableInstallerServer(toEnable: OttServer) {
        // When LiveMgr reports no enabled servers, the installer server is enabled at once with no
        // dialog; otherwise the user must confirm first.
        if (LiveMgr.get().getEnabledServerList(false).isEmpty()) {
            Wrapper.ott.enableInstallerServer(toEnable.id)
        } else {
            ServerCategoryFragment.getEnableConfirmDialog(
                requireContext(),
                toEnable.name,
                R.string.confirm,
                R.string.desc_installer_enable_portal,
                tv.solvinia.mol3.real.R.drawable.ic_round_border_info
            ) {
                Clog.r(TAG, "enableInstallerServer - $toEnable")
                Wrapper.ott.enableInstallerServer(toEnable.id)
            }.also { dialog ->
                dialog.show(parentFragmentManager, "TwoButtonDialog")
                this.dialog = dialog
            }
        }
    }

    /**
     * Each hook runs on the main thread after LiveMgr has been updated and the dialog dismissed.
     */
    abstract fun onEnabled(serverId: Int, isActivated: Boolean)
    abstract fun onDisabled(serverId: Int, isActivated: Boolean)
    abstract fun onInstallerEnabled(serverIdDisabled: Int, isDisabledServerActivated: Boolean, serverIdEnabled: Int, isEnabledServerActivated: Boolean)
}
