/*
 * Pairs a channel with an integer dbPosition, as an open class so subtypes can extend it.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.live.channel.Channel

open class ChannelPositionData(
    val channel: Channel,
    val dbPosition: Int,
)
