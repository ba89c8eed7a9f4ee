package tv.solvinia.stream.model

import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType

/**
 * One past programme of a live channel that the portal can replay. Its identifier puts the
 * channel's group in categoryId, the channel in streamId and the programme in catchupId.
 */
data class Catchup(
    val protocol: Protocol,
    val serverId: Int,
    val channelName: String = "",
    val name: String = "",
    val logoUrl: String = "",
    val catchupId: String,
    val groupId: Int,
    val channelId: Int,
    val streamType: StreamType = StreamType.Catchup,
    val startTimeMs: Long = -1L,
    val endTimeMs: Long = -1L,
    val description: String = "",
) {
    val identifier: Identifier = Identifier.Builder(
        protocol = protocol,
        serverId = serverId,
        categoryId = groupId.toString(),
        streamType = streamType,
        streamId = channelId.toString(),
        catchupId = catchupId,
    ).build()

    lateinit var action: Action
        internal set

    sealed class Action {
        class ActionCatchupToPlayback(val work: () -> Flow<Playback>) : Action()
    }
}
