/*
 * Relays the data provider's server refresh events to app-level listeners and wraps its refresh
 * requests and status queries. One object implements both provider listener interfaces: init
 * registers it under each, and release must be called to unregister it. Every callback logs the
 * event and then passes it to the listeners in the companion's shared list. Each live instance
 * forwards every event, so a listener hears an event once per instance.
 */
package tv.solvinia.mol3.wrapper

import java.util.concurrent.CopyOnWriteArrayList

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.listener.ApplyUpdatedServerDataListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener

class WrapperServerOttRefresh {
    /**
     * All methods have empty defaults, so an implementer overrides only the events it needs.
     */
    interface Listener {
        fun onApplied(serverIds: List<Int>) {}
        fun onCanceled(serverId: Int) {}
        fun onEnded(
            serverIds: List<Int>,
            refreshedServerIds: List<Int>,
            isManual: Boolean
        ) {
        }
        fun onRefreshed(
            serverId: Int,
            isActivated: Boolean
        ) {
        }
        fun onReserved(serverId: Int) {}
        fun onStarted(serverId: Int) {}
    }

    companion object {
        /**
         * Iteration runs over a snapshot, so a listener that registers or unregisters during a
         * callback does not disturb the loop in progress.
         */
        private val refreshCb = CopyOnWriteArrayList<Listener>()

        fun registerRefreshListener(l: Listener) {
            // Adding the same listener twice is ignored, so it receives each event once per
            // forwarding instance.
            if (!refreshCb.contains(l)) {
                refreshCb.add(l)
            }
        }

        fun unregisterRefreshListener(l: Listener) {
            refreshCb.remove(l)
        }

        private const val TAG = "WrapperServerOttRefresh"
    }

    private val providerListener = object :
        UpdateServerDataListener,
        ApplyUpdatedServerDataListener {

        // Being queued for refresh maps to onReserved, and leaving the queue maps to onCanceled.
        override fun onAddedToWaitList(serverId: Int) {
            Log.i(TAG, "onRefreshReserved - $serverId")
            refreshCb.forEach {
                it.onReserved(serverId)
            }
        }

        override fun onRemovedToWaitList(serverId: Int) {
            Log.i(TAG, "onRefreshCanceled - $serverId")
            refreshCb.forEach {
                it.onCanceled(serverId)
            }
        }

        override fun onRefreshStart(serverId: Int) {
            Log.i(TAG, "onRefreshStart - $serverId")
            refreshCb.forEach {
                it.onStarted(serverId)
            }
        }

        override fun onRefreshUpdated(
            serverId: Int,
            isSuccess: Boolean
        ) {
            Log.i(TAG, "onRefreshUpdated - $serverId, isSuccess:$isSuccess")
            // Listeners receive the server's activation state, not the raw refresh result
            refreshCb.forEach {
                it.onRefreshed(serverId, Wrapper.ott.isServerActivated(serverId))
            }
        }

        override fun onRefreshEnded(
            updateList: List<Int>,
            allList: List<Int>,
            isManual: Boolean
        ) {
            Log.i(TAG, "onRefreshEnded - all:$allList, refreshed:$updateList, isManual: $isManual")
            refreshCb.forEach {
                // The provider passes the refreshed ids first and all ids second; they are swapped
                // here to match the serverIds-then-refreshedServerIds order of Listener.onEnded.
                it.onEnded(allList, updateList, isManual)
            }
        }

        override fun onFinish(updateList: List<Int>) {
            Log.i(TAG, "onRefreshApplied - $updateList")
            refreshCb.forEach {
                it.onApplied(updateList)
            }
        }

        // Events for adding, changing, replacing, enabling and disabling server entities are not
        // relayed to listeners.
        override fun onAddedServerEntity(serverEntity: ServerEntity) { }
        override fun onChangedInstallerServer(
            oldId: Int,
            newId: Int
        ) {
        }
        override fun onReplaceDbRemoved(serverEntity: ServerEntity) { }

        override fun onReplaceServerEntityFail(serverEntity: ServerEntity) { }

        override fun onReplaceServerRemoved(serverEntity: ServerEntity) { }

        override fun onServerDisabled(serverId: Int) { }

        override fun onServerEnabled(serverId: Int) { }

        override fun onUpdatedServerEntity(
            oldEntity: ServerEntity,
            serverEntity: ServerEntity
        ) {
        }
    }

    init {
        // The casts choose which interface the same object is registered under, giving one
        // registration per interface; release removes both the same way.
        MolProvider.serverListener().registerListener(providerListener as UpdateServerDataListener)
        MolProvider.serverListener().registerListener(providerListener as ApplyUpdatedServerDataListener)
    }

    fun release() {
        MolProvider.serverListener().unregisterListener(providerListener as UpdateServerDataListener)
        MolProvider.serverListener().unregisterListener(providerListener as ApplyUpdatedServerDataListener)
    }

    fun applyRefreshedServerData() : Boolean {
        return MolProvider.apiReq().applyUpdatedServerData()
    }

    fun isRefreshedServerDataReady() : Boolean {
        return MolProvider.serverMgr().isReadyToApplyUpdatedData()
    }

    fun applyUpdatedServerDataLocked() : List<Int> {
        return MolProvider.apiReq().applyBlockedUpdatedServerData()
    }

    fun isServerRefreshing(serverId: Int) : Boolean {
        // A server counts as refreshing while its update runs or while it waits in the queue.
        return MolProvider.serverMgr().isServerUpdate(serverId)
            || MolProvider.serverMgr().isServerUpdateWait(serverId)
    }

    fun isServerAllRefreshing() : Boolean {
        val list = MolProvider.serverMgr().getAllServerEntity()
        // Stops at the first server that isn't refreshing, e.g. three servers with one idle give
        // false; with no servers the loop never runs and the result is true.
        for (e in list) {
            if (!isServerRefreshing(e.id)) {
                return false
            }
        }
        return true
    }

    fun refreshServer(server: OttServer) {
        Log.i(TAG, "refreshServer - $server")
        // Only sends the request; this method neither waits for nor reports the outcome.
        MolProvider.apiReq().updateServer(server.id)
    }

    fun refreshServerAll() {
        Log.i(TAG, "refreshServerAll")
        MolProvider.apiReq().updateAllServer()
    }
}
