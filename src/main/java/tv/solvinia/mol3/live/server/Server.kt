/*
 * Base for every server kind, giving it an id, a ServerType and a display name. Each server keeps
 * separate TV and radio group lists, which are reached through getGroupListInternal and emptied
 * together by clearGroupsChannels. Subclasses supply tag, registration state and the public group
 * list.
 */
package tv.solvinia.mol3.live.server

import android.content.Context
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.wrapper.WrapperServerOtt

abstract class Server(
    val id: Int,
    val type: ServerType,
    var name: String
) {
    companion object {
        const val DEBUG_LOGS = false

        const val SERVER_ID_CUSTOM = 32768
    }

    private val tvGroupList = ArrayList<Group>()
    private val radioGroupList = ArrayList<Group>()

    abstract val isRegistered: Boolean
    abstract val tag: String

    open fun getUserAgentPlay() = WrapperServerOtt.getDefaultPlayUserAgent()

    abstract fun getGroupList(streamType: StreamType): List<Group>

    open fun getDisplayName(context: Context) = name

    fun clearGroupsChannels() {
        tvGroupList.clear()
        radioGroupList.clear()
    }

    /**
     * Returns the live backing list, so changes by the caller change this server's groups. Any
     * stream type other than TV or RADIO throws IllegalArgumentException.
     */
    internal fun getGroupListInternal(streamType: StreamType): ArrayList<Group> =
        when (streamType) {
            StreamType.TV -> tvGroupList
            StreamType.RADIO -> radioGroupList
            else -> throw IllegalArgumentException("getGroupListInternal - invalid stream type: $streamType, $this")
        }

    /**
     * Uses the subclass tag, so a PtServer prints as "PtServer[id: …, name: …]".
     */
    override fun toString() = "$tag[id: $id, name: $name]"

    open fun toFullString() = buildString {
        append("id: $id")
        append(", name: $name")
        append(", type: $type")
        append(", group size tv/radio: ${tvGroupList.size}/${radioGroupList.size}")
    }
}
