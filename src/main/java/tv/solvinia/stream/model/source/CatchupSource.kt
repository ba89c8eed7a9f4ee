/*
 * Identifies one catch-up programme by server, group, channel and catchupId, defaulting to the
 * Stalker protocol and Catchup stream type.
 */
package tv.solvinia.stream.model.source

import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType

data class CatchupSource(
    val protocol: Protocol = Protocol.Stalker,
    val serverId: Int,
    val groupId: Int,
    val channelId: Int,
    val streamType: StreamType = StreamType.Catchup,
    val catchupId: String,
    val name: String = "",
    val logoUrl: String = "",
    val channelName: String = "",
    val startTimeMs: Long = -1L,
    val endTimeMs: Long = -1L,
    val description: String = "",
)
