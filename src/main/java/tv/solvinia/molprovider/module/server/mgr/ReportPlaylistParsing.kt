/*
 * Reports playlist-parsing progress for one server to the listener in 20 steps, suspending 500 ms
 * after each, so a full run takes about 10 seconds.
 */
package tv.solvinia.molprovider.module.server.mgr

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener

internal suspend fun reportPlaylistParsing(
    listener: RegistServerListener,
    serverEntity: ServerEntity,
) {
    // Simulated progress from 70% upwards, capped at 90%, every 500 ms
    for (parsingPercent in 1..20) {
        // Integer division raises the value every second step: step 1 gives 70, step 2 gives 71,
        // and step 20 gives 80.
        var currentPercent =
            70 +
                (parsingPercent / 2)

        if (currentPercent >
            90
        ) {
            currentPercent = 90
        }

        listener.onProgress(
            serverEntity,
            ConnectStep.PLAYLIST_PARSING,
            currentPercent,
        )
        delay(500)
    }
}
