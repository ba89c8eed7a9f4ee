/*
 * Declares the contract for managing servers: storing ServerEntity records, holding OttServer
 * objects keyed by Int id, reporting per-server counts and update state, and reading or changing
 * update schedule settings. Entities are created through the register and add methods and read
 * back by id or as a list. addServer links an OttServer to an id, which getServer and the per-id
 * getters then take. Lookups that can miss return nullable types, while counts, times and flags
 * are non-null, so their signatures give no sign of an unknown id.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.module.server.config.ServerType

/**
 * Server ids are Int throughout, but registerPortalEntityFromExternal takes epgUpdateInterval as a
 * Long and the FromExternal variants return a Long. Kotlin never converts between Int and Long implicitly.
 * Moving a value from one side to the other needs an explicit toInt() or toLong().
 */
interface ServerProviderMgr {
    /**
     * Takes no id, unlike most getters below, and never returns null.
     */
    fun getProviderState(): ProviderState
    fun isReadyToApplyUpdatedData(): Boolean
    fun replaceServerEntity4RemoveAllData(entity: ServerEntity)
    /**
     * Both tuner creators return the new ServerEntity. The playlist and plain portal registrations
     * below return Unit, so a caller needing the created record from those has to look it up
     * afterwards, for example through getAllServerEntity.
     */
    fun addTunerServerEntity(name: String): ServerEntity
    fun registerTunerEntity(name: String, importUrl: String, options: String, scannedData: String): ServerEntity
    /**
     * Every parameter is non-null, so an unused epgUrl slot still needs a String argument. With
     * eight String parameters, swapped arguments still compile, and named arguments guard the
     * order.
     */
    fun registerPlayListEntity(
        name: String, url: String,
        epgOffset: Int, vodUrl: String,
        epgUrl1: String, epgUrl2: String,
        epgUrl3: String,
        epgUrl4: String, epgUrl5: String,
    )

    /**
     * Only the FromExternal variants return a value. registerPlayListEntity and both
     * registerPortalEntity overloads return Unit, so a caller that needs the Long must use this
     * variant. Note that this variant also requires enable.
     */
    fun registerPlayListEntityFromExternal(
        name: String, url: String,
        epgOffset: Int, vodUrl: String,
        epgUrl1: String, epgUrl2: String,
        epgUrl3: String,
        epgUrl4: String, epgUrl5: String,
        enable: Int,
    ): Long

    /**
     * This five-argument overload and the twelve-argument one below are told apart by argument
     * count alone.
     */
    fun registerPortalEntity(
        name: String, url: String,
        userId: String, password: String,
        epgOffset: Int,
    )

    /**
     * useSimpleEpg is an Int, not a Boolean, so a Kotlin Boolean has to be converted before it is
     * passed.
     */
    fun registerPortalEntity(
        name: String, url: String,
        userId: String, password: String,
        epgOffset: Int, useSimpleEpg: Int, userMac: String,
        userSn: String, deviceId1: String,
        deviceId2: String, playUserAgent: String, apiUserAgent: String,
    )

    /**
     * loginRequired, enable and exportAdded are Int like useSimpleEpg. The six Strings from
     * userMac to apiUserAgent sit in a row, where a swap still compiles.
     */
    fun registerPortalEntityFromExternal(
        name: String, url: String,
        userId: String, password: String,
        epgOffset: Int, useSimpleEpg: Int, userMac: String,
        userSn: String, deviceId1: String,
        deviceId2: String, playUserAgent: String, apiUserAgent: String,
        loginRequired: Int, enable: Int, epgUpdateInterval: Long, exportAdded: Int
    ): Long

    fun registerServerEntity(entity: ServerEntity)
    /**
     * Nullable return, so the caller must handle null before use. getAllServerEntity, by contrast,
     * returns a non-null list.
     */
    fun getServerEntity(id: Int): ServerEntity?
    fun updateServerEntity(entity: ServerEntity)
    fun updateServerPosition(id: Int, pos: Int)
    /**
     * Takes only ids, so any positions it assigns can come only from the list itself or from state
     * the implementation already holds. updateServerPosition sets one pair explicitly.
     */
    fun updateServersPosition(ids: List<Int>)
    fun removeServerEntity(entity: ServerEntity)
    /**
     * Its signature allows at most one tuner entity to be reported.
     */
    fun getTunerServerEntity(): ServerEntity?
    fun getAllServerEntity(): List<ServerEntity>
    /**
     * The id is passed separately from the OttServer. The caller keeps it equal to the id later
     * given to getServer and the per-id getters.
     */
    fun addServer(id: Int, server: OttServer)
    fun getServer(id: Int): OttServer?
    fun getServers(): List<OttServer>
    /**
     * All seven last-updated counts return a non-null Int per id, with no nullable signal for an
     * id that was never added.
     */
    fun getLastUpdatedRadioChannelCount(id: Int): Int
    fun getLastUpdatedSeriesContentCount(id: Int): Int
    fun getLastUpdatedSeriesGroupCount(id: Int): Int
    fun getLastUpdatedTvChannelCount(id: Int): Int
    fun getLastUpdatedTvGroupCount(id: Int): Int
    fun getLastUpdatedVodContentCount(id: Int): Int
    fun getLastUpdatedVodGroupCount(id: Int): Int
    fun disableServer(id: Int)
    fun enableServer(id: Int)
    fun enableInstallerServer(id: Int)
    fun getUpdateServerInfoList(): List<UpdateServerInfo>
    fun getUpdateEpgInfoList(): List<UpdateServerInfo>
    fun resetUpdateOption()
    /**
     * Times are Long milliseconds and statuses are OttServer.UpdateStatus. The EPG getters below
     * repeat the same three-part shape.
     */
    fun getLastRequestServerUpdateTimeMs(id: Int): Long
    fun getLastServerUpdateStatus(id: Int): OttServer.UpdateStatus
    fun getLastSuccessServerUpdateTimeMs(id: Int): Long
    /**
     * The no-argument overload is separate from the per-id one and takes no server id.
     */
    fun isServerUpdate(): Boolean
    fun isServerUpdate(id: Int): Boolean
    fun isServerUpdateWait(id: Int): Boolean
    fun getLastRequestEpgUpdateTimeMs(id: Int): Long
    fun getLastEpgUpdateStatus(id: Int): OttServer.UpdateStatus
    fun getLastSuccessEpgUpdateTimeMs(id: Int): Long
    fun isEpgUpdate(): Boolean
    fun isEpgUpdate(id: Int): Boolean
    fun isEpgUpdateWait(id: Int): Boolean
    fun getDeviceIds(mac: String, sn: String): List<String>
    fun getUpdateTimeOfDay(): Int
    fun setUpdateTimeOfDay(idx: Int)
    /**
     * EPG update interval is a Long per server id, while the other schedule setters below are
     * global and take an Int idx.
     */
    fun getEpgUpdateInterval(id: Int): Long
    fun setEpgUpdateInterval(id: Int, interval: Long)
    fun getEpgUpdateDataStorage(): Int
    fun setEpgUpdateDataStorage(idx: Int)
    fun getUpdateScheduleRefresh(): Int
    fun setUpdateScheduleRefresh(idx: Int)
    /**
     * Each of these List<String> getters shares its stem with one of the idx-taking setters above.
     */
    fun getUpdateTimeOfDayList(): List<String>
    fun getEpgUpdateIntervalList(): List<String>
    fun getEpgUpdateDataStorageList(): List<String>
    fun getUpdateScheduleRefreshList(): List<String>
    fun getApplyTimeMs(id: Int): Long
    fun isEnableServer(id: Int): Boolean
    fun isRegisteredServer(id: Int): Boolean
    /**
     * These three Boolean tests sit beside getServerType, whose nullable return adds a case that
     * none of them expresses.
     */
    fun isPlaylistServer(id: Int): Boolean
    fun isStalkerServer(id: Int): Boolean
    fun isXtreamCodeServer(id: Int): Boolean
    fun getDefaultApiUserAgent(): String
    fun getTvGroupCount(id: Int): Int
    fun getTvChannelCount(id: Int): Int
    fun getVodGroupCount(id: Int): Int
    fun getVodContentCount(id: Int): Int
    /**
     * The All counts take no id, unlike their per-id counterparts.
     */
    fun getVodGroupAllCount(): Int

    fun getSeriesGroupCount(id: Int): Int
    fun getSeriesGroupAllCount(): Int
    fun getSeriesContentCount(id: Int): Int
    fun getRadioChannelCount(id: Int): Int
    fun isSupportTvSeries(): Boolean
    fun isSupportAllEpg(id: Int): Boolean
    fun isStkChannelUpdating(id: Int): Boolean
    fun getServerType(id: Int): ServerType?
}
