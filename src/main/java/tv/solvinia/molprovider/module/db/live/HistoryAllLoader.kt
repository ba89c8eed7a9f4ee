/*
 * Loads all live history for one channel type by running getHistoryAll in LiveDbMgr.scope and
 * awaiting it, then logs the list before returning it.
 */
package tv.solvinia.molprovider.module.db.live

import kotlinx.coroutines.async
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity
import tv.solvinia.molprovider.util.MClog

private class HistoryAllLoader(
    private val channelType: Int,
) {
    suspend operator fun invoke(): List<LiveHistoryEntity> {
        return LiveDbMgr.scope
            .async {
                getHistoryAll(channelType)
            }
            .await()
            .also {
                MClog.d("LiveDbMgr", "getAll $it")
            }
    }
}
