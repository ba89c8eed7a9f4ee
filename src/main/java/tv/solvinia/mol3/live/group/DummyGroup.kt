/*
 * Placeholder OTT group with group id 0, a fixed name, shown by default; equality needs another
 * DummyGroup with the same server id and stream type.
 */
package tv.solvinia.mol3.live.group

import tv.solvinia.mol3.live.StreamType

class DummyGroup(
    serverId: Int,
    streamType: StreamType,
) : OttGroup(Uid(serverId, 0, streamType), "\uD83D\uDE48", true) {
    companion object {
        private const val TAG = "DummyGroup"
    }

    override fun equalsClass(o: Any?): Boolean {
        return o is DummyGroup && o.serverId == serverId
    }

    override fun getTag(): String {
        return TAG
    }
}
