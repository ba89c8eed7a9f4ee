/*
 * Pairs a channel with the group it belongs to, as immutable properties.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group

class PipChannelData(
        val group: Group,
        val channel: Channel)
