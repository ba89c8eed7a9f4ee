/*
 * Reports series-content progress for about two minutes: twenty updates, six seconds apart.
 */
package tv.solvinia.molprovider.module.server.mgr

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener

internal suspend fun xtcSeriesContentJob(listener: RegistServerListener, serverEntity: ServerEntity) {
    for (i in 1..20) {
        // Integer division makes the value climb from 90 at i=1 to 100 at i=20, reached after the
        // nineteenth delay.
        listener.onProgress(serverEntity, ConnectStep.SERIES_CONTENTS, 90 + i / 2)
        delay(6000)
    }
}
