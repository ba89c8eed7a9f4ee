/*
 * Relays EPG update events from the update manager to the provider's own EPG listener and moves
 * the manager's queue along. Each finished update is logged in epgUpdateEndList, and then the next
 * queued server id is started. When updates are paused or the queue is empty, the run ends
 * instead, which clears the end list and resets epgUpdateServerId to -1.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.util.MClog

internal class MolUpdateMgrEpgListener(
    private val serverProvider: ServerProvider,
    private val mgr: ServerProvider.MolUpdateMgr
) : UpdateEpgListener {
    override fun onAddedToWaitList(serverId: Int) {
        serverProvider.updateEpgL.onAddedToWaitList(serverId)
    }

    override fun onRemovedToWaitList(serverId: Int) {
        serverProvider.updateEpgL.onRemovedToWaitList(serverId)
    }

    override fun onStart(serverId: Int) {
        serverProvider.updateEpgL.onStart(serverId)
    }

    override fun onUpdated(serverId: Int, isSuccess: Boolean) {
        mgr.epgUpdateEndList.add(
            UpdateServerInfo(
                if (isSuccess) 2
                else 3,
                serverId,
            )
        )
        serverProvider.updateEpgL.onUpdated(serverId, isSuccess)
        MClog.d(
            "ServerProvider",
            "epgUpdateL onUpdated pause:${mgr.isPauseUpdateEpg}, list:${mgr.epgUpdateList.size}"
        )

        // A pause stops the chain here: queued ids stay in epgUpdateList while onEnded runs.
        if (!mgr.isPauseUpdateEpg && mgr.epgUpdateList.isNotEmpty()) {
            mgr.startEpgUpdate(mgr.epgUpdateList.removeAt(0))
        } else {
            onEnded()
        }
    }

    override fun onEnded() {
        mgr.epgUpdateEndList.clear()
        serverProvider.updateEpgL.onEnded()
        mgr.epgUpdateServerId = -1
    }

}
