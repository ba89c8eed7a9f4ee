/*
 * Defines a server of the FAV type with a fixed identifier. It always reports itself as registered
 * and returns its group list typed as favorite groups.
 */
package tv.solvinia.mol3.live.server

import java.util.ArrayList

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.group.FavGroup

class FavServer(name: String) : Server(SERVER_ID, ServerType.FAV, name) {

    companion object {
        const val TAG = "FavServer"
        const val SERVER_ID = 0x8000
    }

    override val isRegistered: Boolean get() = true  // always `true`

    override val tag: String get() = TAG

    override fun getGroupList(streamType: StreamType) : ArrayList<FavGroup> {
        // The cast does not check element types at runtime, so a group of another type fails only
        // where it is used as a FavGroup.
        @Suppress("UNCHECKED_CAST")
        return getGroupListInternal(streamType) as ArrayList<FavGroup>
    }
}
