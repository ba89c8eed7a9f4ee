/*
 * Relays server data update events to the provider's own listener and moves the manager's server
 * update queue along. Most callbacks only forward. onRefreshUpdated also adds successful ids to
 * readyToApplyServerList without duplicates, logs each result in serverUpdateEndList and starts
 * the next queued id. When the queue runs dry, onRefreshEnded changes a stored UPDATING auto
 * update status to SUCCESS and clears the end list. It then hands the ready and finished ids to
 * the provider listener and resets the manager's current id and manual flag.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.OttServer.UpdateStatus
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.util.MClog

internal class MolUpdateMgrServerListener(
    private val serverProvider: ServerProvider,
    private val mgr: ServerProvider.MolUpdateMgr
) : UpdateServerDataListener {
    /**
     * Records 2 for success and 3 for failure, forwards the result, then either starts the next
     * queued server or, with an empty queue, closes the run.
     */
    override fun onRefreshUpdated(serverId: Int, isSuccess: Boolean) {
        // A server whose data came down waits in the update tables until it is applied.
        if (isSuccess && !serverProvider.readyToApplyServerList.contains(serverId)) {
            serverProvider.readyToApplyServerList.add(serverId)
        }
        mgr.serverUpdateEndList.add(
            UpdateServerInfo(
                if (isSuccess) 2
                else 3,
                serverId,
            )
        )
        serverProvider.updateL.onRefreshUpdated(serverId, isSuccess)
        // Unlike the EPG listener, this chain has no pause check, so it keeps going until
        // serverUpdateList is empty.
        if (mgr.serverUpdateList.isNotEmpty()) {
            MClog.r("ServerProvider", "startServerUpdate retry")
            mgr.startServerUpdate(mgr.serverUpdateList.removeAt(0))
        } else {
            // Copied into new lists because onRefreshEnded clears serverUpdateEndList before
            // forwarding, and applying the data (which a listener may start) clears
            // readyToApplyServerList. Passing those lists themselves would hand over emptied lists.
            val endUpdateList = mgr.serverUpdateEndList.map { it.serverId }.toMutableList()
            onRefreshEnded(
                serverProvider.readyToApplyServerList.toList(),
                endUpdateList,
                mgr.isManualServerUpdate
            )
        }
    }

    override fun onServerEnabled(serverId: Int) {
        serverProvider.updateL.onServerEnabled(serverId)
    }

    override fun onServerDisabled(serverId: Int) {
        serverProvider.updateL.onServerDisabled(serverId)
    }

    override fun onAddedServerEntity(serverEntity: ServerEntity) {
        serverProvider.updateL.onAddedServerEntity(serverEntity)
    }

    override fun onUpdatedServerEntity(oldServerEntity: ServerEntity, serverEntity: ServerEntity) {
        serverProvider.updateL.onUpdatedServerEntity(oldServerEntity, serverEntity)
    }

    override fun onReplaceServerRemoved(serverEntity: ServerEntity) {
        serverProvider.updateL.onReplaceServerRemoved(serverEntity)
    }

    override fun onReplaceDbRemoved(serverEntity: ServerEntity) {
        serverProvider.updateL.onReplaceDbRemoved(serverEntity)
    }

    override fun onReplaceServerEntityFail(serverEntity: ServerEntity) {
        serverProvider.updateL.onReplaceServerEntityFail(serverEntity)
    }

    override fun onAddedToWaitList(serverId: Int) {
        MClog.d("ServerProvider", "onAddedToWaitList serverId:$serverId")
        serverProvider.updateL.onAddedToWaitList(serverId)
    }

    override fun onRemovedToWaitList(serverId: Int) {
        MClog.r("ServerProvider", "onRemovedToWaitList serverId:$serverId")
        serverProvider.updateL.onRemovedToWaitList(serverId)
    }

    override fun onRefreshStart(serverId: Int) {
        serverProvider.updateL.onRefreshStart(serverId)
    }

    /**
     * The automatic update is marked SUCCESS, with the current time, only when the stored status
     * is UPDATING, and any other status stays as it is. For example, with no stored value the
     * default NONE is read and both prefs are left untouched.
     */
    override fun onRefreshEnded(
        readyToApplyServerList: List<Int>,
        updateServerList: List<Int>,
        isManual: Boolean
    ) {
        val ts = System.currentTimeMillis()
        val status = PrefMgr.getInt(
            "pref_settings_auto_update_status", UpdateStatus.NONE.ordinal
        )
        MClog.r("ServerProvider", "onRefreshEnded status:$status")
        if (status == UpdateStatus.UPDATING.ordinal) {
            PrefMgr.putInt("pref_settings_auto_update_status", UpdateStatus.SUCCESS.ordinal)
            PrefMgr.putLong("pref_settings_auto_update_success_time", ts)
        }
        mgr.serverUpdateEndList.clear()
        serverProvider.updateL.onRefreshEnded(
            readyToApplyServerList,
            updateServerList,
            isManual,
        )
        // Manager state is reset only after the provider listener returns, so during that callback
        // serverUpdateServerId and isManualServerUpdate still describe the finished run.
        mgr.serverUpdateServerId = -1
        mgr.isManualServerUpdate = false
    }

    override fun onChangedInstallerServer(oldId: Int, newId: Int) {
        serverProvider.updateL.onChangedInstallerServer(oldId, newId)
    }
}
