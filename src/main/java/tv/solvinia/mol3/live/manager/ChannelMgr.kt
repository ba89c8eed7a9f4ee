/*
 * Presents one facade over a tuner manager, an OTT manager and a CustomServer that holds favorites
 * and pinned groups. init must run first: it loads tuner channels, then OTT servers, and only then
 * builds favorites, which resolve their channels through getChannel. Calls that change OTT servers
 * update the OTT manager, and usually the pinned groups, and then notify the registered
 * GroupListListeners. Server and group lookups check the tuner first, then the custom server, then
 * the OTT servers.
 */
package tv.solvinia.mol3.live.manager

import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.impl.tuner.ChannelMgrTunerImpl
import tv.solvinia.mol3.live.server.CustomServer
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.Server
import tv.solvinia.mol3.live.server.TnServer
import tv.solvinia.mol3.live.tuner.TunerChannelData
import tv.solvinia.mol3.wrapper.Wrapper

class ChannelMgr {

    companion object {
        private const val TAG = "ChannelMgr"
        const val DEBUG_INIT = false

        private const val DEBUG_PROCESSED_TIME = true
        /**
         * Logs the milliseconds elapsed since start. For example, start 1000 and now 1250 logs
         * "250ms". The whole body is gated by a compile-time flag.
         */
        fun debugProcessedTime(start: Long, msg: String) {
            if (DEBUG_PROCESSED_TIME) {
                val end = System.currentTimeMillis()
                Log.i(TAG, "DEBUG_PROCESSED_TIME - $msg - ${end-start}ms")
            }
        }
    }

    interface GroupListListener {
        fun onChanged()
    }

    /**
     * The tuner side has a single nullable server, so removal and lookups need no tuner server id.
     */
    private val tunerMgr: ChannelMgrTuner = ChannelMgrTunerImpl()
    private val ottMgr = ChannelMgrOtt()
    /**
     * CopyOnWriteArrayList lets listeners register or unregister while a notification loop is
     * running, without a ConcurrentModificationException, because each loop iterates a snapshot.
     */
    private val groupListListeners = CopyOnWriteArrayList<GroupListListener>()

    val customServer = CustomServer()
    /**
     * These fields capture customServer's controllers once, at construction.
     */
    val fav: FavChController = customServer.favMgr
    val pinnedGroup = customServer.pinnedGroupController
    val tuner: TunerController = tunerMgr

    /**
     * The default empty list initializes the tuner side with no channels.
     */
    fun init(tunerChannels: List<TunerChannelData> = ArrayList()) {
        Log.i(TAG, "init")
        val start = System.currentTimeMillis()
        tunerMgr.init(tunerChannels)
        ottMgr.init(null)
        // Favorites look channels up through getChannel, so this must follow the tuner and OTT
        // initialization above.
        customServer.initFav { channelUid -> getChannel(channelUid) }
        customServer.pinnedGroupController.initPinnedGroups(ottMgr.serverList)

        // Tracking starts for the tuner server whenever it exists, but OTT servers below are
        // tracked only when registered.
        tunerMgr.server?.let {
            Wrapper.track.init(it)
        }

        // Listeners are notified before OTT tracking is initialized.
        groupListListeners.forEach { it.onChanged() }

        ottMgr.serverList.forEach {
            if (it.isRegistered) {
                Wrapper.track.init(it)
            }
        }

        debugProcessedTime(start, "init end")
    }

    /**
     * Reloads only the OTT side for the given ids and rebuilds favorites and pinned groups. It
     * touches no tuner state and notifies no listeners.
     */
    fun onRestored(serverIds: List<Int>) {
        Log.i(TAG, "onRestored")
        ottMgr.init(serverIds)
        customServer.initFav { channelUid -> getChannel(channelUid) }
        customServer.pinnedGroupController.initPinnedGroups(ottMgr.serverList)
    }

    fun refreshOttServer(serverIds: List<Int>) {
        val start = System.currentTimeMillis()
        Log.i(TAG, "refreshOttServer - ${serverIds}")
        ottMgr.refreshServer(serverIds)
        customServer.initFav { channelUid -> getChannel(channelUid) }
        // Unlike init and onRestored, this refreshes existing pinned groups instead of
        // initializing them.
        customServer.pinnedGroupController.refreshPinnedGroup(ottMgr.serverList)
        groupListListeners.forEach { it.onChanged() }
        debugProcessedTime(start, "refreshOttServer end")
    }

    /**
     * Only OttServer and TnServer are routed. Any other Server subtype is ignored, and no listener
     * is notified.
     */
    fun addServer(server: Server) {
        Log.i(TAG, "addServer - $server")
        if (server is OttServer) {
            ottMgr.addServer(server)
        } else if (server is TnServer) {
            tunerMgr.addServer(server)
        }
    }

    fun initOttServer(server: OttServer) {
        Log.i(TAG, "initOttServer - $server")
        // A server id that is already known is being reset, so its old pinned groups are dropped
        // before re-initialization to keep stale pins from surviving.
        if (ottMgr.hasServer(server.id)) {
            customServer.pinnedGroupController.clearGroups(server.id) // remove old pinned group for reset server
        }
        ottMgr.initServer(server)
        groupListListeners.forEach { it.onChanged() }
    }

    /**
     * Changes options only. Listeners are not notified.
     */
    fun updateOttServerOptions(server: OttServer) {
        Log.i(TAG, "updateOttServerOptions - $server")
        ottMgr.updateOttServerOptions(server)
    }

    fun replaceOttServer(server: OttServer) {
        Log.i(TAG, "replaceOttServer - $server")
        ottMgr.replaceServer(server)
        groupListListeners.forEach { it.onChanged() }
    }

    fun removeServer(server: Server) {
        Log.i(TAG, "removeServer - server: $server")

        // OTT removal also clears that server's pinned groups and notifies listeners. Tuner
        // removal does neither. Any other type throws.
        if (server.type.isOtt()) {
            ottMgr.removeServer(server.id)
            customServer.pinnedGroupController.clearGroups(server.id)
            groupListListeners.forEach { it.onChanged() }

        } else if (server.type.isTuner()) {
            tunerMgr.removeServer()

        } else {
            throw Exception("removeServer - invalid server")
        }
    }

    /**
     * After reordering, the new order is passed to Wrapper.ott, and each server's name and
     * position are logged.
     */
    fun swapServerPosition(from: OttServer, to: OttServer) {
        ottMgr.changeServerPosition(from, to)
        Wrapper.ott.replaceServerPosition(ottMgr.serverList)
        Log.i(TAG, "swapServerPosition server list --------------- ")
        ottMgr.serverList.forEach {
            Log.i(TAG, "swapServerPosition ${it.name}/${it.position}")
        }
        Log.i(TAG, "swapServerPosition server list ended --------------- ")
    }

    /**
     * Pinned groups and registered listeners are left as they are.
     */
    fun clear() {
        customServer.favMgr.clear()
        tunerMgr.clear()
        ottMgr.clear()
    }

    /**
     * Whenever the tuner has channels of this type, its single group wins. Otherwise the first OTT
     * group with channels is used.
     */
    fun getFirstGroupHasChannels(streamType: StreamType): Group? {
        return if (tunerMgr.hasChannels(streamType)) {
            tunerMgr.getGroup(streamType)
        } else {
            ottMgr.getFirstGroupHasChannels(streamType)
        }
    }

    fun getFirstGroupHasChannelsWithoutAdult(streamType: StreamType): Group? {
        return if (tunerMgr.hasChannels(streamType)) {
            tunerMgr.getGroup(streamType)
        } else {
            ottMgr.getFirstGroupHasChannelsWithoutAdult(streamType)
        }
    }

    /**
     * The custom server is always sorted. The tuner and OTT servers are sorted only when sort is
     * false, so sort(1, true) reorders just the custom server.
     */
    fun sort(sortType: Int, sort: Boolean) {
        val start = System.currentTimeMillis()
        customServer.sort(sortType, sort)

        if (!sort) {
            tunerMgr.sort(sortType)
            ottMgr.sort(sortType)
        }

        debugProcessedTime(start, "sort end")
    }

    /**
     * Ids are checked in this order: tuner, custom, OTT.
     */
    fun getServer(serverId: Int): Server? {
        if (serverId == tunerMgr.server?.id) {
            return tunerMgr.server
        }

        if (serverId == customServer.id) {
            return customServer
        }

        var ret: Server? = null
        try {
            ret = ottMgr.getServer(serverId)
        } catch (e: IllegalArgumentException) {
            // unknown server id
        }

        return ret
    }

    /**
     * Returns a new list in a fixed order: the registered tuner, then the custom server if
     * requested, then the enabled OTT servers.
     */
    fun getEnabledServerList(includeCustom: Boolean): ArrayList<Server> {
        val serverList = ArrayList<Server>()
        val tuner = tunerMgr.server
        if ((tuner != null) && (tuner.isRegistered)) {
            serverList.add(tuner)
        }
        if (includeCustom) {
            serverList.add(customServer)
        }
        serverList.addAll(ottMgr.getEnabledServerList())
        return serverList
    }

    /**
     * Copies the references into a new list, so callers can add or remove entries without changing
     * ottMgr's list.
     */
    fun getOttServerList(): ArrayList<OttServer> {
        val serverList = ArrayList<OttServer>()
        serverList.addAll(ottMgr.serverList)
        return serverList
    }

    /**
     * Pinned OTT groups are skipped, while groups from the tuner and custom server are all
     * included, in server order.
     */
    fun getGroupListDisplayed(streamType: StreamType): ArrayList<Group> {
        val resultGroupList = ArrayList<Group>()

        getEnabledServerList(true).forEach { server ->
            if (server is OttServer) {
                server.getGroupList(streamType).filter {
                    !it.isPinned
                }.forEach {
                    resultGroupList.add(it)
                }
            } else {
                resultGroupList.addAll(server.getGroupList(streamType))
            }
        }

        return resultGroupList
    }

    /**
     * The tuner group comes first, followed by the OTT groups from getGroupListOrg with adult
     * groups removed. The custom server is not consulted.
     */
    fun getGroupListWithoutCustomAndAdult(streamType: StreamType): ArrayList<Group> {
        val resultGroupList = ArrayList<Group>()

        tunerMgr.getGroup(streamType)?.let { group ->
            resultGroupList.add(group)
        }

        ottMgr.getGroupListOrg(streamType).filter { group ->
            !group.isAdult
        }.forEach { group ->
            resultGroupList.add(group)
        }

        return resultGroupList
    }

    fun getFavoriteGroupList(streamType: StreamType): List<FavGroup> {
        return customServer.favMgr.getGroupList(streamType)
    }

    /**
     * The tuner has at most one group per stream type, so a uid match confirms the lookup.
     * Otherwise the custom server is tried, then the OTT manager, and an IllegalArgumentException
     * yields null.
     */
    fun getGroup(groupUid: Group.Uid): Group? {
        var ret: Group? = null

        ret = tunerMgr.getGroup(groupUid.streamType)
        if (ret?.uid == groupUid) {
            return ret
        }

        ret = try {
            customServer.getGroup(groupUid)
                ?: ottMgr.getGroup(groupUid)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }

        return ret
    }

    /**
     * Favorite groups are addressed by a Uid made from the custom server id, the favType and the
     * streamType.
     */
    fun getFavGroup(favType: Int, streamType: StreamType): FavGroup? {
        return customServer.favMgr.getGroup(Group.Uid(CustomServer.SERVER_ID, favType, streamType))
    }

    fun isOttGroupShown(uid: Group.Uid): Boolean {
        return ottMgr.isGroupShown(uid)
    }

    /**
     * Collects tuner channels first, then every group from getGroupListOrg with no adult filter. A
     * channel that appears in several groups is added once per group.
     */
    fun getAllChannels(streamType: StreamType): ArrayList<Channel> {
        val channelList = ArrayList<Channel>()

        val tuner = tunerMgr.getGroup(streamType)
        tuner?.channels?.let {
            channelList.addAll(it)
        }

        ottMgr.getGroupListOrg(streamType).forEach { group ->
            channelList.addAll(group.channels)
        }

        return channelList
    }

    fun hasChannels(streamType: StreamType): Boolean {
        return (tunerMgr.hasChannels(streamType)
                || ottMgr.hasChannels(streamType))
    }

    /**
     * Any tuner TV channel makes the answer false. Otherwise the OTT manager decides.
     */
    fun hasAdultChannelsOnly(): Boolean {
        return if (tunerMgr.hasChannels(StreamType.TV)) {
            false
        } else {
            ottMgr.hasAdultChannelsOnly()
        }
    }

    fun getChannel(channelUid: Channel.Uid): Channel? {
        var channel: Channel? = null
        // Routing depends only on the uid's runtime type: UidTn goes to the tuner, and every other
        // uid goes to the OTT manager.
        channel = if (channelUid is TnChannel.UidTn) {
            tunerMgr.getChannel(channelUid)
        } else {
            ottMgr.getChannel(channelUid)
        }
        return channel
    }

    fun registerGroupListListener(l: GroupListListener) {
        // The contains check keeps a listener from being added twice and so notified twice per
        // change.
        if (!groupListListeners.contains(l)) {
            groupListListeners.add(l)
        }
    }

    fun unregisterGroupListListener(l: GroupListListener) {
        groupListListeners.remove(l)
    }
}
