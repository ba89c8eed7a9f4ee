/*
 * Applies updated server data only when the manager is ready; otherwise it reports an empty result
 * and rolls back.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.util.MClog

internal fun ServerProvider.applyUpdatedServerDataCheck(prevState: ProviderState) {
    if (manager.isReadyToApplyUpdatedData().not()) {
        MClog.r("ServerProvider", "applyUpdatedServerData not ready")
        applyUpdatedL.onFinish(ArrayList())
        // Puts back the state the caller had before this attempt.
        state = prevState
    } else {
        updateMgr.applyUpdatedServerData()
    }
}
