/*
 * Callbacks for the provider's apply, server-loading and completion stages.
 */
package tv.solvinia.molprovider.module.server.listener

interface ProviderInitListener {
    fun applyStart()
    fun serverLoading()
    fun applyEnd()
    fun complete()
}
