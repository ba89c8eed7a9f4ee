/*
 * Reports the start, success or failure of refreshing one channel; all three methods get the same
 * four identifiers, so the calls can be paired.
 */
package tv.solvinia.molprovider.module.server.listener.stk

interface StkRefreshChannelListener {
    fun onStart(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int)
    fun onSuccess(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int)
    fun onFail(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int)
}
