package tv.solvinia.mol3.live.group

import tv.solvinia.mol3.live.StreamType

// Custom groups all live under the reserved server id 32768
abstract class CustomGroup(
    groupId: Int,
    streamType: StreamType,
    name: String,
) : Group(Uid(32768, groupId, streamType), name) {
}
