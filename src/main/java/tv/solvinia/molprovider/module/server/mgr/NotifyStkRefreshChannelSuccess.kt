/*
 * Sends serverId, channelType, streamId and adultGroupId, in that order, to onSuccess of each
 * stkRefreshChannel listener.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend inline fun ServerProvider.notifyStkRefreshChannelSuccess(
  serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) = stkRefreshChannelListeners.forEach {
  it.onSuccess(serverId,channelType,streamId,adultGroupId)
}
