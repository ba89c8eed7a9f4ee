/*
 * Wraps a text entry in a history entity and inserts it into the favorite edit history, returning
 * nothing.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity

internal suspend fun runAddFavHistory(text: String) {
    val entity = LiveFavEditHistoryEntity(text)
    MolProvider.liveDb.favEditHistoryDao.insert(entity)
}
