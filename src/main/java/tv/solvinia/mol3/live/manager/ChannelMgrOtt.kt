/*
 * Keeps the in-memory list of OTT servers and builds each registered server's TV and radio groups
 * and channels from the Wrapper data sources. For each server, its real groups and its channel
 * data are split by stream type; typed channel objects are built, sorted by the live sort option
 * and attached to the group with a matching uid, and unmatched channels are gathered into a
 * NoGroup appended last. serverList is the state that every lookup, sort and reorder works on, and
 * lookups by an unknown server id throw. Combined group lists come only from servers that are both
 * registered and enabled.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.channel.PlChannel
import tv.solvinia.mol3.live.channel.StkChannel
import tv.solvinia.mol3.live.channel.XtcChannel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.NoGroup
import tv.solvinia.mol3.live.group.OttGroup
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.ServerType
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperChannel

private typealias ChannelData = WrapperChannel.ChannelData

class ChannelMgrOtt {
    /**
     * The order of this list is what changeServerPosition edits and what getGroupListOrg follows
     * when it joins groups, so it decides which group counts as the first one with channels.
     */
    val serverList = ArrayList<OttServer>()

    fun clear() {
        serverList.clear()
    }

    /**
     * preDisabledSids is only passed on to Wrapper.ott.getServerList. Unregistered servers are
     * still added to the list, but they get no groups or channels and no log entry.
     */
    fun init(preDisabledSids: List<Int>?) {
        clear()
        // Gathers one summary entry per registered server so that the whole load ends in a single
        // log line.
        val sb = StringBuilder()
        Wrapper.ott.getServerList(preDisabledSids).forEach { server ->
            addServer(server)

            if (server.isRegistered) {
                initGroupsAndChannels(server)
                sb.append("[${server.name} - group size tv/radio:${server.getOrgGroupList(StreamType.TV).size}/${server.getOrgGroupList(StreamType.RADIO).size}], ")
            }
        }
        Log.i(TAG, "init ended - server size: ${serverList.size}, $sb")
    }

    fun sort(sortOption: Int) {
        sortInternal(StreamType.TV, sortOption)
        sortInternal(StreamType.RADIO, sortOption)
    }

    /**
     * Uses getOrgGroupList on every server in the list, whatever its registered or enabled state.
     * For a group that is not a FavGroup, ChannelSorter throws on an option outside
     * SORT_LCN..SORT_ZA.
     */
    private fun sortInternal(streamType: StreamType, sortOption: Int) {
        Log.d(TAG, "sortInternal - streamType: $streamType")
        val start = System.currentTimeMillis()
        for (server in serverList) {
            for (group in server.getOrgGroupList(streamType)) {
                ChannelSorter.sort(group, sortOption)
            }
        }
        ChannelMgr.debugProcessedTime(start, "sortInternal end - adult")
    }

    /**
     * An existing id keeps its list position, and a new server goes to the end. In both cases the
     * groups are built after the server is already in the list.
     */
    fun initServer(server: OttServer) {
        if (hasServer(server.id)) {
            replaceServer(server)
        } else {
            addServer(server)
        }
        initGroupsAndChannels(server)
    }

    /**
     * Every id must be known to Wrapper.ott, or requireNotNull throws IllegalArgumentException.
     * Groups are built before the swap, so the old object stays listed until the new one is fully
     * initialised. An id that is not already in serverList is not added, because replaceServer
     * does nothing for it.
     */
    fun refreshServer(serverIds: List<Int>) {
        for(serverId in serverIds) {
            requireNotNull(Wrapper.ott.getServer(serverId)).also {
                initGroupsAndChannels(it)
                replaceServer(it)
            }
        }
    }

    /**
     * Throws IllegalArgumentException when the id is not in serverList.
     */
    fun updateOttServerOptions(server: OttServer) {
        getServer(server.id).updateOptions(server)
    }

    /**
     * Any group whose stream type is not TV goes to the radio list. Channels are attached before
     * server.init, so the ETC NoGroup is already on the list that the server receives.
     */
    private fun initGroupsAndChannels(server: OttServer) {
        val tvGroup = arrayListOf<OttGroup>()
        val radioGroup = arrayListOf<OttGroup>()
        Wrapper.group.getOttRealGroupList(server).forEach { ottGroup ->
            if (ottGroup.streamType.isTv) {
                tvGroup.add(ottGroup)
            } else {
                radioGroup.add(ottGroup)
            }
        }
        initChannels(server, tvGroup, radioGroup)
        server.init(tvGroup, radioGroup)
    }

    private fun initChannels(
        server: OttServer,
        ottTvGroupList: ArrayList<OttGroup>,
        ottRadioGroupList: ArrayList<OttGroup>
    ) {
        val tvChannelData = arrayListOf<ChannelData>()
        val radioChannelData = arrayListOf<ChannelData>()
        Wrapper.channel.getChannelDataList(server).forEach { channelData ->
            if (channelData.streamType.isTv) {
                tvChannelData.add(channelData)
            } else {
                radioChannelData.add(channelData)
            }
        }

        Log.i(
            TAG,
            "initChannels - tvChannelData size:${tvChannelData.size}, radioChannelData size:${radioChannelData.size}"
        )

        // Leftover TV channels go into a group named "ETC(<server name>)", while leftover radio
        // channels (below) use the plain server name. No group is added when nothing is left over.
        initChannels(server, ottTvGroupList, tvChannelData).also {
            if (it.isNotEmpty()) {
                ottTvGroupList.add(
                    initNoGroup(
                        server.id,
                        "ETC(${server.name})",
                        StreamType.TV, it
                    )
                )
            }
        }
        initChannels(server, ottRadioGroupList, radioChannelData).also {
            if (it.isNotEmpty()) {
                ottRadioGroupList.add(
                    initNoGroup(
                        server.id,
                        server.name,
                        StreamType.RADIO, it
                    )
                )
            }
        }
    }

    /**
     * Returns the channels whose groupUid matches no group in targetGroupList. A channel inherits
     * the adult flag from its group. For example, data with isAdult false in an adult group with
     * the same uid builds a channel with isAdult true.
     */
    private fun initChannels(
        server: OttServer,
        targetGroupList: ArrayList<OttGroup>,
        channelDataList: List<ChannelData>
    ): ArrayList<Channel> {
        // make channel list
        val ottStandAloneChannels = arrayListOf<Channel>()
        val allChannels = channelDataList.mapTo(arrayListOf<Channel>()) { channelData ->
            val isParentAdult = targetGroupList.any {
                it.uid == channelData.groupUid && it.isAdult
            }
            initChannel(server, channelData, isParentAdult)
        }

        // set channels to own group
        ChannelSorter.sort(allChannels, ChannelSorter.getSortOptionLive()).forEach { channel ->
            var isBelongedToGroup = false
            // A channel is handed to every group whose uid matches, not only to the first one.
            // Because the input is already sorted, each group receives its channels in the live
            // sort order.
            targetGroupList.forEach { group ->
                if (group.uid == channel.groupUid) {
                    group.initChannel(channel)
                    isBelongedToGroup = true
                }
            }

            // find not belonged to group channels for etc
            if (!isBelongedToGroup) {
                ottStandAloneChannels.add(channel)
            }
        }

        return ottStandAloneChannels
    }

    private fun initNoGroup(
        serverId: Int,
        name: String,
        streamType: StreamType,
        channels: ArrayList<Channel>
    ) =
        NoGroup(serverId, streamType, name).also {
            // Visibility is read from Wrapper by server id, the NoGroup's own id and stream type.
            it.isShown = Wrapper.group.isShownGroup(serverId, it.id, streamType)
            it.setChannels(channels)
        }

    private fun initChannel(
        server: OttServer,
        channelData: ChannelData,
        isParentAdult: Boolean
    ): OttChannel {
        return OttChannel.Template(
            Channel.Uid(server.id, channelData.groupId, channelData.channelId, channelData.streamType),
            channelData.name,
            channelData.numberMajor,
            0,
            channelData.isLocked,
            channelData.isAdult || isParentAdult,
            channelData.hasEpg,
            channelData.logoUrl,
        ).run {
            // Stalker and Xtream portal channels also carry a catch-up flag, and Stalker channels
            // a refresh flag. Any other server type throws, which stops the whole server load.
            when (server.type) {
                ServerType.PORTAL_STK -> StkChannel(this, channelData.isCatchup, channelData.isChRefreshAvailable)
                ServerType.PORTAL_XTC -> XtcChannel(this, channelData.isCatchup)
                ServerType.PLAYLIST -> PlChannel(this.also {
                    // The name is replaced only when it is non-null and parsePlaylistNames returns
                    // a result; otherwise the raw playlist name stays.
                    it.name?.let { name -> OttServer.parsePlaylistNames(name) }?.also { channelName ->
                        it.name = channelName.name
                    }
                })
                else ->
                    throw IllegalArgumentException("load all channels - failed to create channel - invalid server type: ${server.type}")
            }
        }
    }

    /**
     * No duplicate check is made here; initServer guards with hasServer, but init does not.
     */
    fun addServer(server: OttServer) {
        serverList.add(server)
    }

    /**
     * Replaces every entry with a matching id, and does nothing when there is none.
     */
    fun replaceServer(server: OttServer) {
        serverList.forEachIndexed { id, it ->
            if (it.id == server.id) {
                serverList[id] = server
            }
        }
    }

    fun removeServer(serverId: Int) {
        serverList.removeIf {
            it.id == serverId
        }
    }

    /**
     * The target position is taken before the removal. With [A,B,C]: from=A, to=C gives position
     * 2, then [B,C], then [B,C,A]; from=C, to=A gives position 0, then [C,A,B]. The list is left
     * untouched when to is not in it.
     */
    fun changeServerPosition(from: OttServer, to: OttServer) {
        val position = serverList.indexOf(to)
        if (position < 0) {
            throw IllegalArgumentException("changeServerPosition - invalid servers - from:$from, to:$to")
        }
        serverList.removeIf {
            it.id == from.id
        }
        serverList.add(position, from)
    }

    /**
     * The search goes in server order, then in each server's group order, over registered and
     * enabled servers only.
     */
    fun getFirstGroupHasChannels(streamType: StreamType): Group? {
        for (group in getGroupListOrg(streamType)) {
            if (group.channels.isNotEmpty()) {
                return group
            }
        }
        return null
    }

    /**
     * Same search as getFirstGroupHasChannels, but adult groups are skipped even when they have
     * channels.
     */
    fun getFirstGroupHasChannelsWithoutAdult(streamType: StreamType): Group? {
        for (group in getGroupListOrg(streamType)) {
            if (!group.isAdult && group.channels.isNotEmpty()) {
                return group
            }
        }
        return null
    }

    fun getServer(serverId: Int) =
        serverList.firstOrNull { it.id == serverId }
            ?: throw IllegalArgumentException("getServer - couldn't found server - serverId:$serverId, serverList:$serverList")

    fun hasServer(serverId: Int) =
        serverList.any { it.id == serverId }

    fun getEnabledServerList(): ArrayList<OttServer> =
        ArrayList<OttServer>().also {
            for (server in serverList) {
                if (server.isRegistered && server.enabled) {
                    it.add(server)
                }
            }
        }

    fun getGroupListOrg(streamType: StreamType): ArrayList<OttGroup> =
        ArrayList<OttGroup>().also {
            for (server in getEnabledServerList()) {
                it.addAll(server.getGroupList(streamType))
            }
        }

    /**
     * Returns null for a disabled server but throws for an unknown id. The registered state is not
     * checked.
     */
    fun getGroup(groupUid: Group.Uid): OttGroup? =
        getServer(groupUid.serverId).let {
            if (it.enabled) it.getGroup(groupUid) else null
        }

    /**
     * Throws, rather than returning false, when the server or the group is missing. This ignores
     * whether the server is enabled.
     */
    fun isGroupShown(groupUid: Group.Uid): Boolean =
        getServer(groupUid.serverId).getGroup(groupUid)?.isShown_()
            ?: throw IllegalArgumentException("invalid uid - $groupUid, ${getServer(groupUid.serverId).getOrgGroupList(groupUid.streamType)}")

    /**
     * hasServer is checked first, so an unknown server id is logged and gives null instead of the
     * throw from getServer. The enabled state is not checked.
     */
    fun getChannel(channelUid: Channel.Uid): Channel? {
        if (hasServer(channelUid.serverId)) {
            getServer(channelUid.serverId).getGroup(channelUid.groupUid)?.let {
                return it.getChannel(channelUid)
            } ?: Log.i(TAG, "getChannel - invalid group uid: ${channelUid.groupUid}")

        } else {
            Log.i(TAG, "getChannel - invalid server id - uid: $channelUid")
        }
        return null
    }

    fun hasChannels(streamType: StreamType) = getFirstGroupHasChannels(streamType) != null

    /**
     * Looks only at TV groups of registered servers. It returns false at once when any non-adult
     * group has a channel, and otherwise true only if some adult group is shown. For example, one
     * shown adult group plus an empty non-adult group gives true.
     */
    fun hasAdultChannelsOnly(): Boolean {
        var hasShownAdultGroup = false
        for (server in serverList) {
            if (!server.isRegistered) continue

            for (group in server.getGroupList(StreamType.TV)) {
                if (group.isAdult) {
                    if (group.isShown_()) {
                        hasShownAdultGroup = true
                    }
                } else if (group.channels.isNotEmpty()) {
                    return false
                }
            }
        }
        return hasShownAdultGroup
    }

    companion object {
        private const val TAG = "ChannelMgrOtt"
    }
}
