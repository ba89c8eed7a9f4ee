/*
 * Reports EPG updates per server id, wait-list changes, and the end of updating.
 */
package tv.solvinia.molprovider.module.server.listener

interface UpdateEpgListener {
    fun onStart(serverId: Int)
    fun onEnded()
    fun onAddedToWaitList(serverId: Int)
    fun onRemovedToWaitList(serverId: Int)
    fun onUpdated(serverId: Int, isSuccess: Boolean)
}
