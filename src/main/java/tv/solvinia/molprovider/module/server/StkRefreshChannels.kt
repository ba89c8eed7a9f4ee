/*
 * Refreshes the stream URLs behind one channel and reports start, then success or failure, through
 * the listener. It first loads the channel from the live database. It returns without success or
 * failure when the channel is missing, protected or points at localhost. A positive adultGroupId
 * takes the adult refresh path, which also handles errors. Any other value refreshes the live
 * channels of that type. The server's refresh job and scope are always cleared afterwards on the
 * main thread.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.listener.stk.StkRefreshChannelListener
import tv.solvinia.molprovider.util.MClog

internal suspend fun stkRefreshChannels(
    listener: StkRefreshChannelListener,
    server: StkServer,
    channelType: Int,
    streamId: Long,
    adultGroupId: Int
) {
    val serverId = server.serverId

    listener.onStart(
        serverId,
        channelType,
        streamId,
        adultGroupId
    )

    try {
        val channelList = MolProvider.liveDb.channelDao.getChannel(
            serverId,
            channelType,
            streamId
        )

        // An empty lookup, like the unsupported case below, returns without calling onFail, so the
        // listener only ever sees onStart.
        if (channelList.isEmpty()) {
            MClog.d("StkServer", "stkRefreshChannels empty channel")
            return
        }

        val channel = channelList[0]

        // A null playUrl gives null, which is not true, so only a non-empty URL containing
        // localhost skips the channel.
        if (channel.isProtected || channel.playUrl?.let {
                it.isNotEmpty() && it.contains("localhost")
            } == true) {
            MClog.d("StkServer", "stkRefreshChannels not support channel")
            return
        }

        if (adultGroupId > 0) {
            val apiResult = server.refreshAdultChannelsUrl(adultGroupId)
            // Authorization-related errors go to the server's matching handler before the listener
            // is told of the failure. Other errors only fail.
            apiResult.error?.let {
                MClog.e("StkServer", "stkRefreshChannels api fail - $it")
                (it as? ApiErr)?.let { err ->
                    when (err) {
                        is ApiErrJsonEmpty -> server.authfailjsonempty()
                        is ApiErrAuthorizationFailed -> server.authorizationFail()
                        is ApiErrUDONTHAVEACCESS -> server.udonthaveaccess()
                        else -> {}
                    }
                }
                listener.onFail(serverId, channelType, streamId, adultGroupId)
                return
            }

            // No error but a count of 0 still counts as failure.
            if (apiResult.count == 0) {
                listener.onFail(serverId, channelType, streamId, adultGroupId)
                return
            }
        } else {
            val count = server.refreshLiveChannelsUrl(channelType)
            if (count == 0) {
                listener.onFail(serverId, channelType, streamId, adultGroupId)
                return
            }
        }

        listener.onSuccess(serverId, channelType, streamId, adultGroupId)
    } catch (e: Exception) {
        MClog.e("StkServer", "stkRefreshChannels exception - $e")
        // Exceptions from the lookup or either refresh become onFail, and the finally block still
        // clears the refresh state.
        listener.onFail(serverId, channelType, streamId, adultGroupId)
    } finally {
        MClog.r("StkServer", "stkRefreshChannels finish")

        // Clear the refresh state on the main thread
        CoroutineScope(Dispatchers.Main).launch {
            server.setRefreshChannelJob(null)
            server.setRefreshChannelScope(null)
        }
    }

}
