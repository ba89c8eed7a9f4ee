/*
 * Contract for holding tuner channels tied to a TnServer: query them by stream type, replace or
 * clear them, and register TunerListener instances.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.server.TnServer
import tv.solvinia.mol3.live.tuner.TunerChannelData

interface TunerController {
    var server: TnServer?
    fun hasChannels(streamType: StreamType): Boolean
    fun refreshChannels(channels: List<TunerChannelData>)

    fun clearChannels()

    fun registerListener(listener: TunerListener)
    fun unregisterListener(listener: TunerListener)
}
