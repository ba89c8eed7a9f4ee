/*
 * Keeps the current tuner TnServer and fills its TV and radio groups from TunerChannelData lists,
 * marking locked channels and sorting after each refresh. init or addServer must set the server
 * and call initGroups first, because refreshChannels and generateTunerChannels use the server and
 * its groups through !!. Lookups and sort quietly return null, an empty list or nothing while no
 * server is set. Listeners are kept in a copy-on-write list and are notified only when init finds
 * no server but was given channels.
 */
package tv.solvinia.mol3.live.impl.tuner

import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.TnGroup
import tv.solvinia.mol3.live.manager.ChannelMgrTuner
import tv.solvinia.mol3.live.manager.ChannelSorter
import tv.solvinia.mol3.live.manager.TunerListener
import tv.solvinia.mol3.live.server.TnServer
import tv.solvinia.mol3.live.tuner.TunerChannelData
import tv.solvinia.mol3.wrapper.Wrapper

class ChannelMgrTunerImpl : ChannelMgrTuner {

    override var server: TnServer? = null
    /**
     * Copy-on-write, so the forEach in init walks a snapshot even if listeners register or
     * unregister during a callback.
     */
    private val callbacks: CopyOnWriteArrayList<TunerListener> =
        CopyOnWriteArrayList()

    override fun clear() {
        server = null
    }

    override fun clearChannels() {
        this.getGroup(StreamType.TV)?.clearChannels()
        this.getGroup(StreamType.RADIO)?.clearChannels()
    }

    override fun init(channels: List<TunerChannelData>) {
        val server = Wrapper.tuner.getServer()
        // With no server, listeners hear about it only when there were channels to show; an empty
        // list is ignored and any previously stored server is left in place.
        if (server == null) {
            if (channels.isNotEmpty()) {
                callbacks.forEach {
                    it.onTunerServerDisappeared()
                }
            }
        } else {
            // Groups are created before the server is stored and refreshed, because
            // generateTunerChannels fetches them with !!.
            server.initGroups()
            this.server = server
            this.refreshChannels(channels)
        }
        Log.d(TAG, "init - tuner tv group: ${this.server?.getGroup(StreamType.TV)}, tuner radio group: ${this.server?.getGroup(StreamType.RADIO)}")
    }

    override fun refreshChannels(tunerChannels: List<TunerChannelData>) {
        // The locked uids are looked up by this server's id, and the groups are re-sorted with the
        // live sort option after new channels are added.
        generateTunerChannels(this.server!!, tunerChannels, Wrapper.lock.getLockChannelUidList(this.server!!.id))
        sort(ChannelSorter.getSortOptionLive())
    }

    private fun generateTunerChannels(
        server: TnServer,
        tunerSrcList: List<TunerChannelData>,
        lockChannelList: java.util.ArrayList<Channel.Uid>
    ) {
        for (tunerSrc in tunerSrcList) {
            // Throws if the server has no group for this stream type, which happens when
            // initGroups was not called.
            val group = server.getGroup(tunerSrc.streamType)!!
            val tunerChannel = parseTunerChannel(tunerSrc)
            // Any matching uid in the lock list marks the channel locked; duplicate uids in the
            // list have no extra effect.
            lockChannelList.forEach {
                if (it == tunerChannel.uid) {
                    tunerChannel.isLocked = true
                }
            }
            // An equal channel already in the group is kept and the newly parsed one is dropped,
            // so repeated refreshes do not add the same channel twice.
            if (!group.channels.contains(tunerChannel)) {
                group.initChannel(tunerChannel)
            }
        }
    }

    private fun parseTunerChannel(tunerSrc: TunerChannelData) : TnChannel {
        // Every tuner channel gets the same fixed first two uid values, so uids differ only
        // through the service, stream type and network fields taken from the source data.
        return TnChannel(
            TnChannel.UidTn(
                65535,
                Int.MAX_VALUE,
                tunerSrc.serviceId,
                tunerSrc.streamType,
                        tunerSrc.orgNetId,
                tunerSrc.tpId,
                tunerSrc.tsId
            ),
            tunerSrc.displayName,
            tunerSrc.majorNum,
            tunerSrc.minorNum,
            false,
            tunerSrc.tunerType,
            tunerSrc.freq,
            tunerSrc.bandwidth,
            tunerSrc.tpChNum,
            0
        )
    }

    override fun addServer(server: TnServer) {
        server.initGroups()
        this.server = server
    }

    override fun removeServer() {
        server = null
    }

    override fun sort(option: Int) {
        this.server?.let {
            // Both groups must exist once a server is set; a missing group throws.
            ChannelSorter.sort(it.getGroup(StreamType.TV)!!, option)
            ChannelSorter.sort(it.getGroup(StreamType.RADIO)!!, option)
        }
    }

    override fun getGroup(streamType: StreamType): TnGroup? {
        return this.server?.getGroup(streamType)
    }

    override fun hasChannels(streamType: StreamType): Boolean {
        return this.getChannels(streamType).isNotEmpty()
    }

    override fun getChannels(streamType: StreamType): ArrayList<Channel> {
        // With no server or no group, a new empty list is returned instead of null.
        return this.getGroup(streamType)?.channels ?: ArrayList<Channel>()
    }

    override fun getChannel(uid: Channel.Uid): Channel? {
        // Looks only in the group that matches the uid's stream type.
        return this.getGroup(uid.streamType)?.getChannel(uid)
    }

    override fun registerListener(l: TunerListener) {
        // Registering the same listener twice has no effect.
        if (!callbacks.contains(l)) {
            callbacks.add(l)
        }
    }

    override fun unregisterListener(l: TunerListener) {
        callbacks.remove(l)
    }

    companion object {
        private const val TAG = "ChannelMgrTunerImpl"
    }

}
