/*
 * Carries an optional group and channel as a MolService.StartItem, and either may be null.
 */
package tv.solvinia.mol3.live

import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group

data class LiveStartItem(val group: Group?, val channel: Channel?) : MolService.StartItem
