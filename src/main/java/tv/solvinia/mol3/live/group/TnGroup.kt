/*
 * A group keyed by a Group.Uid built from server id, id and stream type. It reports itself as a
 * tuner group and asks for favourite-filter handling. Its full string wraps the base form in
 * "TnGroup[...]".
 */
package tv.solvinia.mol3.live.group

import tv.solvinia.mol3.live.StreamType

class TnGroup(
    serverId: Int,
    id: Int,
    streamType: StreamType,
    name: String
) : Group(Group.Uid(serverId, id, streamType), name) {
    override fun equalsClass(other: Any?): Boolean {
        return other is TnGroup
    }

    override fun toFullString(): String {
        return "TnGroup[${super.toFullString()}]"
    }

    override fun getTag(): String {
        return TAG
    }

    override val isTuner: Boolean
        get() {
        return true
    }

    override fun needHandleFavFilter(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "TnGroup"
    }
}
