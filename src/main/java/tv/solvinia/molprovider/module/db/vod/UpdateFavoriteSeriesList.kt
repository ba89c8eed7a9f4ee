/*
 * Writes changed favorite series rows back through the shared VOD database's favorite DAO, passing
 * the list unchanged.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity

internal fun updateFavoriteSeriesList(seriesList: List<VodFavoriteEntity>) {
    MolProvider.vodDb.favoriteDao.update(seriesList)
}
