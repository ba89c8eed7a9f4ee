package tv.solvinia.mol3.live.group

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.server.CustomServer

// Custom groups all live under the reserved server id 32768
abstract class CustomGroup(
    groupId: Int,
    streamType: StreamType,
    name: String,
) : Group(Uid(CustomServer.SERVER_ID, groupId, streamType), name) {
}
