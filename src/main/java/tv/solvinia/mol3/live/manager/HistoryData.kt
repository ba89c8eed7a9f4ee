/*
 * Holds a Channel together with a Group as one data-class value, so equality compares both.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group

data class HistoryData(val channel: Channel, val group: Group)
