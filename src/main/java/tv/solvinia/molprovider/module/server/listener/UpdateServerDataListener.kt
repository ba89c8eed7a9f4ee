package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

interface UpdateServerDataListener {
    fun onRefreshStart(id: Int)
    fun onRefreshUpdated(id: Int, isSuccess: Boolean)
    /**
     * Reports the ids whose data is ready to apply and the ids whose refresh ended, plus whether
     * the refresh was started by hand.
     */
    fun onRefreshEnded(updateList: List<Int>, allList: List<Int>, isManual: Boolean)
    fun onAddedToWaitList(id: Int)
    fun onRemovedToWaitList(id: Int)
    fun onServerEnabled(id: Int)
    fun onServerDisabled(id: Int)
    /**
     * Passes both ids, so the caller can move state from the old installer server to the new one.
     */
    fun onChangedInstallerServer(oldId: Int, newId: Int)

    fun onReplaceServerEntityFail(server: ServerEntity)
    fun onAddedServerEntity(server: ServerEntity)
    fun onUpdatedServerEntity(oldServer: ServerEntity, newServer: ServerEntity)
    fun onReplaceServerRemoved(newServer: ServerEntity)
    fun onReplaceDbRemoved(oldServer: ServerEntity)
}
