package tv.solvinia.mol3.register.commongrid

import tv.solvinia.mol3.live.channel.Channel

/**
 * A channel cell of the TV content grid.
 */
data class ContentGridDataTv(override val content: Channel) : ContentGridData
