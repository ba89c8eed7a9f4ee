/*
 * Follows the registration of one ServerEntity: its start, timeout, progress per ConnectStep,
 * failure with the failing step, success with the resulting OttServer, or a request to log in. The
 * onUpdate callbacks report each loaded resource as a count, except the profile and TV series.
 */
package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.config.ConnectStep

interface RegistServerListener {
    fun onStart(server: ServerEntity)
    fun onTimeout(server: ServerEntity)
    fun onSuccess(server: ServerEntity, ottServer: OttServer)
    fun onFail(server: ServerEntity, step: ConnectStep, error: ApiErr, message: String)
    fun onProgress(server: ServerEntity, step: ConnectStep, current: Int)
    fun requestLogin(server: ServerEntity)

    /**
     * Passes the portal profile itself rather than a count.
     */
    fun onUpdateProfile(server: ServerEntity, profile: PortalServer.Profile)
    fun onUpdateLiveGroups(server: ServerEntity, count: Int)
    /**
     * Reports only whether TV series are enabled.
     */
    fun onUpdateTvSeries(server: ServerEntity, isEnabled: Boolean)
    fun onUpdateLiveTvChannels(server: ServerEntity, count: Int)
    fun onUpdateLiveTvAdultChannels(server: ServerEntity, count: Int)
    fun onUpdateLiveRadioChannels(server: ServerEntity, count: Int)
    fun onUpdateVodGroups(server: ServerEntity, count: Int)
    fun onUpdateVodContents(server: ServerEntity, count: Int)
    fun onUpdateSeriesGroups(server: ServerEntity, count: Int)
    fun onUpdateSeriesContents(server: ServerEntity, count: Int)
    /**
     * Has no count or payload, only the server.
     */
    fun onDeletedOldData(server: ServerEntity)
}
