/*
 * Reports the provider as ready only when the server manager's state is COMPLETE. bind starts a
 * background poll and returns true at once, before the provider is ready. Listeners learn of
 * readiness later through onServiceConnected. The poll runs on a scope dispatched to IO that lives
 * as long as this object.
 */
package tv.solvinia.mol3.molprovider

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import tv.solvinia.mol3.MolBinder
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.config.ProviderState

object MolProviderBinder : MolBinder() {
    /**
     * Nothing here cancels this scope, so a poll that has started ends only when isBound turns
     * true.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Each call launches its own poll, so calling bind twice notifies every listener twice.
     */
    override fun bind(context: Context): Boolean {
        checkProviderState(context)
        return true
    }

    override val isBound: Boolean
        get() {
            val state = MolProvider.serverMgr().getProviderState()
            return (state == ProviderState.COMPLETE)
        }

    private fun checkProviderState(context: Context) {
        Clog.r("MolProviderBinder", "checkProviderState start state:${MolProvider.serverMgr().getProviderState()}")
        // Poll the provider state every second until it is bound, then notify the listeners
        scope.launch {
            // The first check is made one second after bind.
            delay(1000)
            while (true) {
                val state = MolProvider.serverMgr().getProviderState()
                Clog.r("MolProviderBinder", "checkProviderState state:${state}")
                if (isBound) {
                    bindListeners.forEach {
                        it.onServiceConnected()
                    }
                    break
                } else {
                    delay(1000)
                }
            }
        }
        // This runs right after launch returns, not after the loop, so the logged state is usually
        // still not COMPLETE.
        Clog.r("MolProviderBinder", "checkProviderState end state:${MolProvider.serverMgr().getProviderState()}")
    }

    override val tag: String
        get() = "MolProviderBinder"
}
