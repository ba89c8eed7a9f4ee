/*
 * Adapts three provider listener interfaces (server data updates, registration and removal) onto a
 * single Listener. Only some events are forwarded, often under another name. Refresh, count,
 * profile and update events are dropped by empty overrides. Init outcomes are normalized: success
 * sends a final progress report and then the server, and timeouts and failures both become
 * onServerInitFailed with a message string. Two onFail overloads exist, told apart by their
 * parameters: the four-argument one reports an init failure, and the one-argument one reports a
 * removal failure.
 */
package tv.solvinia.mol3.wrapper

import tv.solvinia.mol3.live.Log
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener

class ListenerImplServer(private val cb: Listener) : UpdateServerDataListener,
    RegistServerListener, RemoveServerListener {
    companion object {
        private const val TAG = "ListenerImplServer"
    }

    /**
     * The callbacks fall into groups: enable state, entity add or replace, installer switch, init
     * progress and outcome, and removal.
     */
    interface Listener {
        fun onServerEnabled(serverId: Int)
        fun onServerDisabled(serverId: Int)

        fun onServerAdded(serverEntity: ServerEntity)
        fun onServerReplaced(serverEntity: ServerEntity)
        fun onServerDbReplaced(serverEntity: ServerEntity)

        fun onInstallerServerEnabled(disabledServerId: Int, enableServerId: Int)

        // init callbacks
        fun onInitProgressUpdated(serverEntity: ServerEntity, step: ConnectStep, progress: Int)
        fun onServerInitialized(server: OttServer)
        fun onServerInitFailed(serverEntity: ServerEntity, msg: String)
        fun onLoginRequested(serverEntity: ServerEntity)

        // remove callback
        fun onServerRemoved(serverEntity: ServerEntity)
        fun onServerRemoveFailed(serverEntity: ServerEntity)
    }

    /**
     * The start of registration is not forwarded, so the listener first hears of an init attempt
     * through onProgress.
     */
    override fun onStart(serverEntity: ServerEntity) {
    }

    override fun onServerEnabled(serverId: Int) {
        cb.onServerEnabled(serverId)
    }

    override fun onServerDisabled(serverId: Int) {
        cb.onServerDisabled(serverId)
    }

    override fun onAddedServerEntity(serverEntity: ServerEntity) {
        cb.onServerAdded(serverEntity)
    }

    /**
     * Entity updates, old-data deletion and profile changes have no Listener counterpart and are
     * dropped.
     */
    override fun onUpdatedServerEntity(oldServerEntity: ServerEntity, serverEntity: ServerEntity) {
    }

    override fun onDeletedOldData(serverEntity: ServerEntity) {
    }

    override fun onUpdateProfile(serverEntity: ServerEntity, profile: PortalServer.Profile) {
    }

    /**
     * The provider's "replace server removed" event is what the listener receives as
     * onServerReplaced.
     */
    override fun onReplaceServerRemoved(serverEntity: ServerEntity) {
        cb.onServerReplaced(serverEntity)
    }

    /**
     * A failed entity replacement is not reported to the listener.
     */
    override fun onReplaceServerEntityFail(serverEntity: ServerEntity) {
    }

    override fun onReplaceDbRemoved(serverEntity: ServerEntity) {
        cb.onServerDbReplaced(serverEntity)
    }

    /**
     * oldId is passed on as disabledServerId.
     */
    override fun onChangedInstallerServer(oldId: Int, newId: Int) {
        // The provider's newId is passed on as enableServerId.
        cb.onInstallerServerEnabled(oldId, newId)
    }

    /**
     * None of the refresh, wait-list or per-category count events from here down to
     * onUpdateTvSeries reach the listener.
     */
    override fun onRefreshStart(serverId: Int) {
    }

    override fun onRefreshUpdated(serverId: Int, updated: Boolean) {
    }

    override fun onRefreshEnded(updateList: List<Int>, allList: List<Int>, isManual: Boolean) {
    }

    override fun onAddedToWaitList(serverId: Int) {
    }

    override fun onRemovedToWaitList(serverId: Int) {
    }

    override fun onUpdateLiveRadioChannels(serverEntity: ServerEntity, count: Int) {
    }

    override fun onUpdateLiveGroups(serverEntity: ServerEntity, count: Int) {
    }

    override fun onUpdateLiveTvChannels(serverEntity: ServerEntity, count: Int) {
    }

    override fun onUpdateLiveTvAdultChannels(serverEntity: ServerEntity, count: Int) {
    }

    override fun onUpdateVodGroups(serverEntity: ServerEntity, count: Int) {
    }

    override fun onUpdateVodContents(serverEntity: ServerEntity, count: Int) {
    }

    override fun onUpdateSeriesGroups(serverEntity: ServerEntity, count: Int) {
    }

    override fun onUpdateSeriesContents(serverEntity: ServerEntity, count: Int) {
    }

    override fun onUpdateTvSeries(serverEntity: ServerEntity, isEnabled: Boolean) {
    }

    override fun onProgress(serverEntity: ServerEntity, step: ConnectStep, progress: Int) {
        cb.onInitProgressUpdated(serverEntity, step, progress)
    }

    /**
     * Reports ConnectStep.COMPLETE at 100 before handing over the server, so progress shows
     * completion before onServerInitialized fires.
     */
    override fun onSuccess(serverEntity: ServerEntity, server: OttServer) {
        cb.onInitProgressUpdated(serverEntity, ConnectStep.COMPLETE, 100)
        cb.onServerInitialized(server)
    }

    /**
     * A timeout has no error details, so the fixed message "Timeout" goes through the same failure
     * callback.
     */
    override fun onTimeout(serverEntity: ServerEntity) {
        Log.i(TAG, "onTimeout")
        cb.onServerInitFailed(serverEntity, "Timeout")
    }

    /**
     * Only details reaches the listener as the message. err is only logged, and step is dropped.
     */
    override fun onFail(serverEntity: ServerEntity, step: ConnectStep, err: ApiErr, details: String) {
        Log.i(TAG, "onFail - $err")
        cb.onServerInitFailed(serverEntity, details)
    }

    override fun requestLogin(serverEntity: ServerEntity) {
        cb.onLoginRequested(serverEntity)
    }

    /**
     * The ServerType is dropped, and removals of every type look the same to the listener.
     */
    override fun onRemoved(type: ServerType, serverEntity: ServerEntity) {
        cb.onServerRemoved(serverEntity)
    }

    /**
     * This one-argument overload is the removal failure, separate from the four-argument init
     * onFail above.
     */
    override fun onFail(serverEntity: ServerEntity) {
        cb.onServerRemoveFailed(serverEntity)
    }
}
