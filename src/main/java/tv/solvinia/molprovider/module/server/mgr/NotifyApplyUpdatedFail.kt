/*
 * Calls onFail on each apply-updated listener of the provider, in iteration order.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend inline fun ServerProvider.notifyApplyUpdatedFail() = applyUpdatedListeners.forEach {
  it.onFail()
}
