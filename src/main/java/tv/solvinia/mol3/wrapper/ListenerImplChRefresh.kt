/*
 * Connects the provider's channel-refresh events to a Listener keyed only by server id.
 * startRefresh asks the provider API to refresh a channel unless the server manager reports that
 * the channel's server is already updating. Each provider callback is posted to the main
 * dispatcher before it reaches cb.
 */
package tv.solvinia.mol3.wrapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.channel.StkChannel
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.stk.StkRefreshChannelListener

/**
 * Forwards provider refresh callbacks to cb by server id only; channelType, streamId and adultGroupId are
 * dropped.
 */
class ListenerImplChRefresh(val cb: Listener) : StkRefreshChannelListener {
    companion object {
        private const val TAG = "ListenerImplChRefresh"
    }

    override fun onStart(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) {
        // A new scope on Dispatchers.Main is created for each callback, so cb runs on the main
        // dispatcher whatever thread the provider calls from.
        CoroutineScope(Dispatchers.Main).launch {
            cb.onStarted(serverId)
        }
    }

    override fun onSuccess(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            cb.onSuccess(serverId)
        }
    }

    override fun onFail(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            cb.onFailed(serverId)
        }
    }


    /**
     * The guard checks by serverId, not by channel, so while any refresh is running on that
     * server, a request for another channel there is only logged.
     */
    fun startRefresh(channel: StkChannel) {
        Log.i(TAG, "startRefresh - $channel")
        if (isChannelRefreshing(channel.serverId).not()) {
            // The last argument is the channel's groupId only for adult channels and -1 for all
            // others.
            MolProvider.apiReq().stkRefreshChannels(
                channel.serverId,
                channel.streamType.value,
                channel.id,
                if (channel.isAdult) channel.groupId else -1
            )
        } else {
            Log.w(TAG, "startRefresh - already updating - $channel")
        }
    }

    fun isChannelRefreshing(serverId: Int): Boolean {
        return MolProvider.serverMgr().isStkChannelUpdating(serverId)
    }

    interface Listener {
        fun onStarted(serverId: Int)
        fun onSuccess(serverId: Int)
        fun onFailed(serverId: Int)
    }
}
