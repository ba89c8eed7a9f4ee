/*
 * Tells every EPG update listener that the update ended, logging once before each call.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.util.MClog

internal suspend fun ServerProvider.notifyEpgEnded() {
    updateEpgListeners.forEach {
        MClog.d("ServerProvider", "updateEpgL onEnded")
        it.onEnded()
    }
}
