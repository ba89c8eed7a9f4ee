/*
 * An immutable value pairing a channel with a group; equality compares both.
 */
package tv.solvinia.mol3.live.history

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group

data class HistoryData(
    val channel: Channel,
    val group: Group,
)
