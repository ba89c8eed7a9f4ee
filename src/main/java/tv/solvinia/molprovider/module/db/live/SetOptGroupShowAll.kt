/*
 * Unhides every group on all servers and channel types by clearing all hidden-group rows in a
 * single call.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

suspend fun setOptGroupShowAll() {
    MClog.d("LiveDbMgr", "setOptGroupShowAll start")
    MolProvider.getLiveDb().optGroupHiddenDao.deleteAll()
    MClog.d("LiveDbMgr", "setOptGroupShowAll ennd")
}
