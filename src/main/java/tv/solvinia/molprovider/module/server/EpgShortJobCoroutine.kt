/*
 * Handles the result of a short EPG request for one channel. An error result goes only to the
 * listener's onFail. Otherwise any returned entries are logged and written to the EPG database
 * once no deletion is running, and then onSuccess fires. Both paths return the same code, 8193.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDao
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.api.ApiResultShortEpg
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.util.MClog

internal class EpgShortJobCoroutine(
    private val apiResult: ApiResultShortEpg,
    private val listener: ShortEpgListener,
    private val server: XtcServer,
    private val channel: LiveChannelEntity?
) {

    suspend operator fun invoke(): Int {
        val error = apiResult.error
        if (error != null) {
            listener.onFail(server, channel, error)
            return 8193
        }
        val epgs = apiResult.epgs
        if (epgs != null) {
            epgs.forEachIndexed { index, epgEntity ->
                MClog.r("XtcServer", "epgShort (${index}) - ${epgEntity}")
            }
            MClog.r("XtcServer", "epgShort data write to db isDeleting:${EpgDao.isDeleting}")
            // Checks EpgDao.isDeleting once per second until it clears, so the insert never
            // overlaps a deletion; it waits indefinitely if the flag stays set.
            while (EpgDao.isDeleting) {
                delay(1000)
            }
            MolProvider.epgDb.epgDao.insert(epgs)
        }
        // onSuccess also fires when epgs was null and nothing was written.
        listener.onSuccess(server, channel!!)
        return 8193
    }
}
