/*
 * Passes the given text to favEditHistoryDao.delete to remove fav edit history.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

private class FavHistoryRemover(
    private val text: String,
) {
    suspend operator fun invoke() {
        MolProvider.liveDb.favEditHistoryDao.delete(text)
    }
}
