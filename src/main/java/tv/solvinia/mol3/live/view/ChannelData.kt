/*
 * Holds a channel with an enabled flag, compared by value.
 */
package tv.solvinia.mol3.live.view

import tv.solvinia.mol3.live.channel.Channel

data class ChannelData(
    val channel: Channel,
    val isEnabled: Boolean,
)
