/*
 * Reports timed live-channel progress for about ten seconds: twenty updates, half a second apart.
 */
package tv.solvinia.molprovider.module.server.mgr

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener

internal suspend fun stkTvChannelJob(listener: RegistServerListener, serverEntity: ServerEntity) {
    for (i in 1..20) {
        // Integer division makes the value climb from 50 at i=1 to 60 at i=20.
        listener.onProgress(serverEntity, ConnectStep.LIVE_TV_CHANNELS, 50 + i / 2)
        delay(500)
    }
}
