/*
 * A suspending wrapper that only forwards to VodDbMgr.restartCoroutine.
 */
package tv.solvinia.molprovider.module.db.vod

private suspend fun restartChannel() {
    VodDbMgr.restartCoroutine()
}
