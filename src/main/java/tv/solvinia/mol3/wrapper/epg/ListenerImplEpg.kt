/*
 * Turns callbacks from four server listener interfaces into calls on a single Listener, cb, and
 * keeps no state of its own. Update-all progress events pass straight through as reserved,
 * canceled, started, updated and ended. Simple EPG results are routed by flag: with useRawData the
 * list goes to onSimpleEpgReceived, else with saveDb cb is told the database was updated, and
 * otherwise only a warning is logged. Week-date and short EPG failures reach the same callbacks as
 * successes, either with empty data or with the same arguments, so cb never receives the ApiErr.
 */
package tv.solvinia.mol3.wrapper.epg

import tv.solvinia.mol3.live.Log
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener

class ListenerImplEpg(private val cb: Listener) :
    UpdateEpgListener, SimpleEpgListener, StkEpgWeekDateListener, ShortEpgListener {

    companion object {
        private const val TAG = "ListenerImplEpg"

        /**
         * A compile-time true, so every debug log runs; the Log.i and Log.w calls in the failure
         * paths run whatever this is set to.
         */
        private const val DEBUG = true
    }

    /**
     * Every method here calls cb directly and synchronously, so callbacks run on whichever thread
     * the server invoked the adapter on.
     */
    interface Listener {
        fun onEpgAllReserved(serverId: Int)
        fun onEpgAllCanceled(serverId: Int)
        fun onEpgAllStarted(serverId: Int)
        fun onEpgAllUpdated(serverId: Int, isSuccess: Boolean)
        fun onEpgAllUpdateEnded()
        fun onSimpleEpgDbUpdated(serverId: Int, groupId: Int, streamId: Long, date: String)
        fun onSimpleEpgReceived(
            serverId: Int,
            groupId: Int,
            streamId: Long,
            date: String,
            epgList: List<EpgEntity>?
        )

        fun onEpgDateReceived(serverId: Int, epgWeekDateList: List<StkEpgWeekDate>)
        fun onShortEpgDbUpdated(serverId: Int, groupId: Int, streamId: Long)
    }

    //UpdateEpgListener
    override fun onAddedToWaitList(serverId: Int) {
        if (DEBUG) Log.d(TAG, "onAddedToWaitList - serverId: $serverId")

        cb.onEpgAllReserved(serverId)
    }

    override fun onRemovedToWaitList(serverId: Int) {
        if (DEBUG) Log.d(TAG, "onRemovedToWaitList - serverId: $serverId")

        cb.onEpgAllCanceled(serverId)
    }

    override fun onStart(serverId: Int) {
        if (DEBUG) Log.d(TAG, "onStart - serverId: $serverId")

        cb.onEpgAllStarted(serverId)
    }

    override fun onUpdated(serverId: Int, isSuccess: Boolean) {
        if (DEBUG) Log.d(TAG, "onUpdated - serverId: $serverId, isSuccess:$isSuccess")

        cb.onEpgAllUpdated(serverId, isSuccess)
    }

    override fun onEnded() {
        if (DEBUG) Log.d(TAG, "onEnded")

        cb.onEpgAllUpdateEnded()
    }

    //SimpleEpgListener
    override fun onFail(
        server: PortalServer,
        channel: LiveChannelEntity?,
        date: String?,
        saveDb: Boolean,
        useRawData: Boolean,
        useRawDataFilter: Boolean,
        error: ApiErr
    ) {
        Log.i(
            TAG,
            "onFail - server:${server.serverName}, channel:${channel?.name}, data:$date, saveDb:$saveDb, useRawData:$useRawData, useRawDataFilter:$useRawDataFilter, error:$error"
        )

        // requireNotNull throws IllegalArgumentException after the failure has already been
        // logged, so a null channel or date means cb is never called.
        requireNotNull(channel)
        requireNotNull(date)

        // In raw mode a failure passes a null list, while onSuccess passes at least an empty list,
        // so the receiver can tell a failed fetch (null) from a day with no programmes (empty).
        if (useRawData) {
            cb.onSimpleEpgReceived(server.serverId, channel.groupId, channel.streamId, date, null)
        } else {
            // A failed request with saveDb still reports onSimpleEpgDbUpdated, exactly as a
            // success does, so this callback means the request finished, not that rows were
            // written.
            if (saveDb) {
                cb.onSimpleEpgDbUpdated(server.serverId, channel.groupId, channel.streamId, date)
            } else {
                Log.w(
                    TAG,
                    "invalid simple epg response - onFailed - server:${server.serverName}, channel:${channel.name}, date:$date, useRawDataFilter:$useRawDataFilter, error:$error"
                )
            }
        }
    }

    override fun onParseEnd(
        server: PortalServer,
        channel: LiveChannelEntity,
        date: String,
        saveDb: Boolean,
        useRawData: Boolean,
        useRawDataFilter: Boolean,
        entityList: List<EpgEntity>?
    ) {
    }

    override fun onSuccess(
        server: PortalServer,
        channel: LiveChannelEntity,
        date: String,
        saveDb: Boolean,
        useRawData: Boolean,
        useRawDataFilter: Boolean,
        epgList: List<EpgEntity>?
    ) {
        if (DEBUG) Log.d(
            TAG,
            "onSuccess - server:${server.serverName}, channel:${channel.name}, date:$date, saveDb:$saveDb, useRawData:$useRawData, useRawDataFilter:$useRawDataFilter, epg size:${epgList?.size}"
        )

        if (useRawData) {
            // A null result becomes a new empty ArrayList, so onSimpleEpgReceived never gets null
            // on success.
            cb.onSimpleEpgReceived(server.serverId, channel.groupId, channel.streamId, date, epgList ?: arrayListOf())
        } else {
            if (saveDb) {
                cb.onSimpleEpgDbUpdated(server.serverId, channel.groupId, channel.streamId, date)
            } else {
                Log.w(
                    TAG,
                    "invalid simple epg response - onSuccess - server:${server.serverName}, channel:${channel.name}, date:$date, useRawDataFilter:$useRawDataFilter, epg size:${epgList?.size}"
                )
            }
        }
    }

    //StkEpgWeekDateListener
    override fun onFail(server: StkServer, error: ApiErr) {
        // Failure is reported as an empty list, so cb cannot tell a server error from a server
        // that returned no dates.
        cb.onEpgDateReceived(server.serverId, arrayListOf())
    }

    override fun onSuccess(server: StkServer, epgWeekDateList: List<StkEpgWeekDate>) {
        cb.onEpgDateReceived(server.serverId, epgWeekDateList)
    }

    //ShortEpgListener
    override fun onFail(
        server: PortalServer,
        channel: LiveChannelEntity?,
        error: ApiErr
    ) {
        Log.i(
            TAG,
            "onFail - server:${server.serverName}, channel:${channel?.name}, error:$error"
        )

        // Same null check as the simple EPG failure; with a channel present, cb gets
        // onShortEpgDbUpdated just as on success.
        requireNotNull(channel)
        cb.onShortEpgDbUpdated(server.serverId, channel.groupId, channel.streamId)
    }

    override fun onSuccess(server: PortalServer, channel: LiveChannelEntity) {
        cb.onShortEpgDbUpdated(server.serverId, channel.groupId, channel.streamId)
    }
}
