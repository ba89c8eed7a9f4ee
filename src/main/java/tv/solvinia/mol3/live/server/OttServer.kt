/*
 * Models a server whose TV and radio channel groups live in the base Server's internal lists,
 * filled once through init from already-built OttGroup lists. getGroupList gives a filtered copy
 * for display, while getOrgGroupList, getGroup and getChannelSize read every group, hidden ones
 * included. Settings come from a Template and can later be overwritten from another server via
 * updateOptions. The companion parses playlist entry names that carry an embedded tvg-id tag.
 */
package tv.solvinia.mol3.live.server

import java.util.ArrayList

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.OttGroup

abstract class OttServer(
    template: Template
) : Server(template.serverId, template.serverType, template.name) {

    var url: String = template.url
    var offsetTimeMs: Long = template.epgOffsetTimeMs
    var position: Int = template.position
    val useUtc: Boolean = template.useUtc
    val useGroupNumber: Boolean = template.useGroupNumber
    var enabled: Boolean = template.enabled
    val isInstaller: Boolean = template.isInstaller
    var epgUpdateIntervalMs : Long = template.epgUpdateIntervalMs

    /**
     * Constructor values for a server; useUtc and useGroupNumber are not parameters and always
     * take the DEFAULT constants.
     */
    abstract class Template(
        val serverId: Int,
        val serverType: ServerType,
        val name: String,
        val url: String,
        val epgOffsetTimeMs: Long,
        val position: Int,
        val enabled: Boolean,
        val isInstaller: Boolean,
        val epgUpdateIntervalMs: Long) {
        val useUtc: Boolean = DEFAULT_USE_UTC
        val useGroupNumber: Boolean = DEFAULT_USE_GROUP_NUMBER
    }

    /**
     * Appends to the existing lists rather than replacing them, so a second call adds the same
     * groups again.
     */
    fun init(tvGroups: ArrayList<OttGroup>, radioGroups: ArrayList<OttGroup>) {
        super.getGroupListInternal(StreamType.TV).addAll(tvGroups)
        super.getGroupListInternal(StreamType.RADIO).addAll(radioGroups)
    }

    /**
     * Copies only name, url and offsetTimeMs; position, enabled and the EPG interval keep their
     * current values.
     */
    open fun updateOptions(server: OttServer) {
        name = server.name
        url = server.url
        offsetTimeMs = server.offsetTimeMs
    }

    /**
     * The cast returns the list from getGroupListInternal itself, not a copy, and no enabled or
     * isShown filter is applied.
     */
    fun getOrgGroupList(streamType: StreamType): ArrayList<OttGroup> {
        return super.getGroupListInternal(streamType) as ArrayList<OttGroup>
    }

    /**
     * Builds a new list each call: empty when the server is disabled, otherwise only groups whose
     * isShown is true.
     */
    override fun getGroupList(streamType: StreamType): ArrayList<OttGroup> {
        val groups = ArrayList<OttGroup>()
        if (enabled) {
            for (group in super.getGroupListInternal(streamType)) {
                if (group.isShown) {
                    groups.add(group as OttGroup)
                }
            }
        }
        return groups
    }

    /**
     * Linear search of the list for uid.streamType only, ignoring enabled and isShown; returns
     * null when no uid matches.
     */
    fun getGroup(uid: Group.Uid): OttGroup? {
        val groups = super.getGroupListInternal(uid.streamType)
        for (group in groups) {
            if (group.uid == uid) {
                return group as OttGroup
            }
        }
        return null
    }

    /**
     * Counts channels in all groups of the type, hidden ones included.
     */
    fun getChannelSize(streamType: StreamType): Int {
        var channelSize = 0

        val groups = getOrgGroupList(streamType)
        for (group in groups) {
            channelSize += group.channels.size
        }

        return channelSize
    }

    override fun toFullString(): String {
        return ("${super.toFullString()}, url: $url" +
                ", name:$name, offsetTimeMs:$offsetTimeMs" +
                ", position:$position, useUtc:$useUtc" +
                ", useGroupNumber:$useGroupNumber, enabled:$enabled" +
                ", isInstaller:$isInstaller, epgUpdateIntervalMs:$epgUpdateIntervalMs")
    }

    companion object {
        const val DEFAULT_USE_GROUP_NUMBER = true
        const val DEFAULT_USE_UTC = true
        private const val TAG = "OttServer"
        private const val TVG_ID_END = "</tvg-id>"
        private const val TVG_ID_START = "<tvg-id>"

        /**
         * For "News\n<tvg-id>news1</tvg-id>" this gives name "News" and shortName "news1";
         * newlines are removed only from the part before the tag.
         */
        fun parsePlaylistNames(name: String): PlaylistChannelNames? {
            if (!name.contains(TVG_ID_START) || !name.contains(TVG_ID_END)) {
                return null
            }
            return try {
                val i = name.indexOf(TVG_ID_START)
                PlaylistChannelNames(
                    name = name.substring(0, i).replace("\n", ""),
                    shortName = name.substring(i + 8, name.indexOf(TVG_ID_END)),
                )
            } catch (e: Exception) {
                Log.w(TAG, "parsePlaylistNames - exception - name:$name")
                null // return null for exception
            }
        }
    }

    data class PlaylistChannelNames(
        val name: String,
        val shortName: String,
    )
}
