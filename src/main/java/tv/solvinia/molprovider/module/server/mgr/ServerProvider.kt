package tv.solvinia.molprovider.module.server.mgr

import android.content.Context
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDao
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrHttp
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrJsonParse
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.util.MClog

class ServerProvider {

    companion object {
        /** Set once by the provider at start; the servers read their messages through it. */
        @get:JvmName("providerContextOf")
        @set:JvmName("providerContextTo")
        lateinit var providerContext: Context

        fun getProviderContext(): Context = providerContext

        /** Downloaded playlists are kept in the provider's files folder. */
        fun getDownloadDir(): String = providerContext.filesDir.absolutePath

        /** The text shown for a failed connection to the given server. */
        fun getConnectErrorMessage(serverEntity: ServerEntity, err: ApiErr?): String {
            val id = when {
                err is ApiErrHttp && err.httpCode in 400..499 -> R.string.connect_err_portal_connect_http_400
                err is ApiErrHttp && err.httpCode >= 500 -> R.string.connect_err_portal_connect_http_500
                err is ApiErrAuthorizationFailed || err is ApiErrUDONTHAVEACCESS -> R.string.connect_err_block_or_expired
                err is ApiErrResMsgErrByServer && err.errCode == 1012 -> R.string.connect_err_block_or_expired
                err is ApiErrException -> R.string.connect_err_exception
                err is ApiErrJsonEmpty || err is ApiErrJsonParse -> R.string.connect_err_server_info
                serverEntity.serverType == ServerEntity.TYPE_PLAYLIST -> R.string.connect_err_playlist_download
                else -> R.string.connect_err_portal_connect
            }
            return providerContext.getString(id, serverEntity.name)
        }
    }

    private fun notifyStart(serverId: Int) {
        for (listener in internalConnectListeners) {
            listener.onStart(serverId)
        }
    }

    private fun notifyProgress(serverId: Int) {
        for (listener in internalConnectListeners) {
            listener.onStart(serverId)
        }
    }

    private fun notifyEnd(serverId: Int) {
        for (listener in internalConnectListeners) {
            listener.onEnd(serverId)
        }
    }

    private fun notifyFail(serverId: Int, error: ApiErr, msg: String) {
        for (listener in internalConnectListeners) {
            listener.onFail(serverId, error, msg)

        }
    }

    fun notifyShortEpgSuccess(server: PortalServer, channel: LiveChannelEntity) {
        for (listener in shortEpgListeners) {
            listener.onSuccess(server, channel)
        }
    }

    fun notifyShortEpgFail(server: PortalServer, channel: LiveChannelEntity, error: ApiErr) {
        for (listener in shortEpgListeners) {
            listener.onFail(server, channel, error)
        }
    }

    inner class MolUpdateMgr {

        suspend fun startUpdateSchedule() {
            // updateMgrStop is read only between cycles, so stopping can take up to
            // autoPollingTimeMs. EPG auto update is checked before server auto update each cycle.
            while (!updateMgrStop) {

                checkEpgAutoUpdate()
                checkServerAutoUpdate()
                delay(autoPollingTimeMs)
            }
        }

        suspend fun startAutoCleanEpg() {

            MClog.r("ServerProvider", "startAutoCleanEpg ready")

            // pause after a delete pass / pause while waiting or idle
            val TIME_AUTO_CLEAN_EPG_EXEC_GAP = 1000L
            val TIME_AUTO_CLEAN_EPG_LOOP_GAP = 300000L

            // The first pass starts only after 300000 ms (5 min), then runs the one-time invalid
            // and old EPG passes 10 s apart.
            delay(300000L)
            MClog.r("ServerProvider", "startAutoCleanEpg started")

            checkInvalidEpg()
            delay(10000L)

            removeOldEpg()
            delay(10000L)

            // Loops only while autoCleanCancel is true, rechecked once per pass, so a change takes
            // effect after the current delay ends.
            while (autoCleanCancel) {
                // Deletion never runs while an EPG or server update is active; the loop rechecks
                // after 300000 ms (5 min).
                if (isEpgUpdate()) {
                    val server = getServer(epgUpdateServerId)

                    server?.apply {
                        MClog.r(
                            "ServerProvider",
                            "startAutoCleanEpg wait - epg updating, server: $serverName"
                        )
                    }

                    delay(TIME_AUTO_CLEAN_EPG_LOOP_GAP)

                    continue
                }

                if (isServerUpdate()) {
                    val server = getServer(serverUpdateServerId)

                    server?.apply {
                        MClog.r(
                            "ServerProvider",
                            "startAutoCleanEpg wait - server updating, server: $serverName"
                        )
                    }

                    delay(TIME_AUTO_CLEAN_EPG_LOOP_GAP)

                    continue
                }

                val count = MolProvider.epgDb.epgDao.getEpgDeleteMarkCount()

                MClog.d("ServerProvider", "startAutoCleanEpg count: $count")

                if (count > 0) {
                    MClog.d("ServerProvider", "startAutoCleanEpg delete start")
                    // The deleting flag is raised just for the span of scheduleDeleteEpg.
                    EpgDao.isDeleting = true
                    MolProvider.epgDb.epgDao.scheduleDeleteEpg()
                    EpgDao.isDeleting = false
                    MClog.d("ServerProvider", "startAutoCleanEpg delete end")
                    // After a delete pass only a 1 s gap follows, so further marked rows are
                    // removed soon; with none marked the loop idles 5 min.
                    delay(TIME_AUTO_CLEAN_EPG_EXEC_GAP)
                } else {
                    delay(TIME_AUTO_CLEAN_EPG_LOOP_GAP)
                }
            }

            MClog.r("ServerProvider", "startAutoCleanEpg finished")
        }

    }

}
