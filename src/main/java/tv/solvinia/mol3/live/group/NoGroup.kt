/*
 * Server-wide OTT group with group id 0, named after the server and shown by default; equality
 * needs a NoGroup with the same server id and stream type.
 */
package tv.solvinia.mol3.live.group

import tv.solvinia.mol3.live.StreamType

class NoGroup(
    serverId: Int,
    streamType: StreamType,
    serverName: String,
) : OttGroup(Uid(serverId, 0, streamType), serverName, true) {
    companion object {
        private const val TAG = "NoGroup"
    }

    override fun equalsClass(o: Any?): Boolean {
        return o is NoGroup && o.serverId == serverId
    }

    override fun toFullString(): String {
        return "NoGroup[${super.toFullString()}]"
    }

    override fun getTag() = TAG
}
