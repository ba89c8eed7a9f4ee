/*
 * Sends serverId, channelType, streamId and adultGroupId, in that order, to onStart of each
 * stkRefreshChannel listener.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend inline fun ServerProvider.notifyStkRefreshChannelStart(
  serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) = stkRefreshChannelListeners.forEach {
  it.onStart(serverId,channelType,streamId,adultGroupId)
}
