/*
 * Passes the same updateList to onFinish of each apply-updated listener, in iteration order.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend inline fun ServerProvider.notifyApplyUpdatedFinish(updateList: List<Int>) =
  applyUpdatedListeners.forEach {
    it.onFinish(updateList)
  }
