/*
 * Sends serverId, channelType, streamId and adultGroupId, in that order, to onFail of each
 * stkRefreshChannel listener.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend inline fun ServerProvider.notifyStkRefreshChannelFail(
  serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) = stkRefreshChannelListeners.forEach {
  it.onFail(serverId,channelType,streamId,adultGroupId)
}
