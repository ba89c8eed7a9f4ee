/*
 * Declares the tuner-side channel manager: it is loaded from TunerChannelData, sorts, holds a
 * single added or removed server, looks up a stream type's group, channels or one channel by uid,
 * and extends TunerController.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.TnGroup
import tv.solvinia.mol3.live.server.TnServer
import tv.solvinia.mol3.live.tuner.TunerChannelData

interface ChannelMgrTuner: TunerController {

    fun clear()

    fun init(data: List<TunerChannelData>)

    fun sort(option: Int)

    fun addServer(newServer: TnServer)

    fun removeServer()

    fun getGroup(streamType: StreamType): TnGroup?

    fun getChannels(streamType: StreamType): ArrayList<Channel>

    fun getChannel(uid: Channel.Uid): Channel?
}
