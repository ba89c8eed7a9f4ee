/*
 * Calls onStart on each apply-updated listener of the provider, with no arguments.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend inline fun ServerProvider.notifyApplyUpdatedStart() = applyUpdatedListeners.forEach {
  it.onStart()
}
