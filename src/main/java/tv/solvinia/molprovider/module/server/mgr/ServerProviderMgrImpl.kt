/*
 * Keeps track of the provider's OTT servers through three maps held by ServerProvider: live
 * servers, servers that are disabled but still hold their counts, and ServerEntity rows. Queries
 * read these maps on the calling thread, looking first in the live map, then in the disabled map,
 * then falling back to a default. Most changes edit the maps at once and then launch a coroutine
 * on provider.providerScope to persist and notify, so the database can lag behind the maps. The
 * register methods only launch that coroutine, and the two FromExternal variants insert through
 * serverDao on the calling thread and return the row id. Enabling and disabling move a server
 * between the live and disabled maps.
 */
package tv.solvinia.molprovider.module.server.mgr

import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

/**
 * Every method is a thin layer over the shared ServerProvider state, so callers should treat that
 * object, not this class, as the owner of the maps.
 */
class ServerProviderMgrImpl(private val provider: ServerProvider) : ServerProviderMgr {

    /**
     * Only live servers are summed, so disabled servers add nothing. For example, live servers
     * with 3 and 5 series groups give 8, and an empty map gives 0.
     */
    override fun getSeriesGroupAllCount(): Int = provider.servers.values.sumOf { it.seriesGroupCount }

    override fun getVodGroupAllCount(): Int = provider.servers.values.sumOf { it.vodGroupCount }

    /**
     * Each server's position is its index in the list. For example, [7, 3] sets server 7 to 0 and
     * server 3 to 1. Ids with no entity are skipped in memory but are still passed on to the
     * persistence call.
     */
    override fun updateServersPosition(serverIds: List<Int>) {
        MClog.d(TAG, "updateServersPosition start serverIds: $serverIds")

        serverIds.forEachIndexed { index, id ->
            getServerEntity(id)?.position = index
        }

        // The fully qualified name calls the package-level function; an unqualified call would
        // resolve to this member and recurse.
        provider.providerScope.launch { tv.solvinia.molprovider.module.server.mgr.updateServersPosition(serverIds) }
        MClog.d(TAG, "updateServersPosition end")
    }

    override fun getProviderState(): ProviderState {
        return provider.state
    }

    /**
     * Only the live map is checked, so a disabled or unbuilt server gives false even when its
     * entity exists.
     */
    override fun isStalkerServer(serverId: Int): Boolean {
        return getServer(serverId)?.let { server ->
            server.type == ServerType.STK
        } ?: false
    }

    override fun isXtreamCodeServer(serverId: Int): Boolean {
        return getServer(serverId)?.let { server ->
            server.type == ServerType.XTC
        } ?: false
    }

    override fun isPlaylistServer(serverId: Int): Boolean {
        return getServer(serverId)?.let { server ->
            server.type == ServerType.PLAYLIST
        } ?: false
    }

    /**
     * The type is resolved in this order: the live server's type; otherwise, if an entity exists,
     * the account row's accountType mapped through ServerType.getServerType; otherwise the
     * entity's raw serverType. That raw value maps portal to PORTAL and playlist to PLAYLIST, and
     * anything else, tuner included, to NONE. With no entity at all the result is NONE.
     */
    override fun getServerType(serverId: Int): ServerType {
        var type = ServerType.NONE
        val server = getServer(serverId)
        if (server != null) type = server.type
        else getServerEntity(serverId)?.let { serverEntity ->
            type = MolProvider.etcDb.accountDao.getAccount(serverId)?.let { account ->
                ServerType.getServerType(account.accountType)
            } ?: if (serverEntity.serverType == TYPE_PORTAL) ServerType.PORTAL
            else if (serverEntity.serverType == TYPE_PLAYLIST) ServerType.PLAYLIST
            else ServerType.NONE
        }
        return type
    }

    /**
     * A live server counts as registered on its own; an entity without a live server counts only
     * if an account row exists for its id. The account lookup is a database call made on the
     * calling thread.
     */
    override fun isRegisteredServer(serverId: Int): Boolean {
        MClog.d(TAG, "isRegisteredServer start serverId: $serverId")
        val isRegister = getServer(serverId)?.let { true }
            ?: getServerEntity(serverId)?.let {
                MClog.d(TAG, "isRegisteredServer account start")
                val hasAccount = MolProvider.etcDb.accountDao.getAccount(serverId) != null
                MClog.d(TAG, "isRegisteredServer account end")
                hasAccount
            } ?: false

        MClog.d(TAG, "isRegisteredServer end isRegister: $isRegister")
        return isRegister
    }

    override fun addServer(serverId: Int, server: OttServer) {
        // Overwrites any server already stored under this id without disconnecting it.
        provider.servers[serverId] = server
    }

    override fun getServer(serverId: Int): OttServer? {
        return provider.servers[serverId]
    }

    override fun getServers(): List<OttServer> {
        // toList copies the values, so the returned list does not change when the map changes
        // later.
        return provider.servers.values.toList()
    }

    override fun getAllServerEntity(): List<ServerEntity> {
        return provider.dbServers.values.toList()
    }

    override fun getServerEntity(serverId: Int): ServerEntity? {
        return provider.dbServers[serverId]

    }

    override fun getTunerServerEntity(): ServerEntity? {
        // The tuner always lives under the fixed TUNER_SERVER_ID.
        return getServerEntity(TUNER_SERVER_ID)
    }

    /**
     * The incoming entity's id is ignored; portal and playlist entries get a fresh id, and the
     * tuner gets its fixed id. Any serverType other than the three constants is silently dropped.
     */
    override fun registerServerEntity(tempEntity: ServerEntity) {
        when (tempEntity.serverType) {
            TYPE_PORTAL -> {
                // This uses the long overload, so the device and user-agent fields from tempEntity
                // carry over.
                registerPortalEntity(
                    tempEntity.name,
                    tempEntity.url,
                    tempEntity.userId,
                    tempEntity.password,
                    tempEntity.epgOffset,
                    tempEntity.useSimpleEpg,
                    tempEntity.userMac,
                    tempEntity.userSn,
                    tempEntity.deviceId1,
                    tempEntity.deviceId2,
                    tempEntity.playUserAgent,
                    tempEntity.apiUserAgent
                )
            }

            TYPE_PLAYLIST -> {
                registerPlayListEntity(
                    tempEntity.name,
                    tempEntity.url,
                    tempEntity.epgOffset,
                    tempEntity.playlistVodUrl,
                    tempEntity.playlistEpgUrl1,
                    tempEntity.playlistEpgUrl2,
                    tempEntity.playlistEpgUrl3,
                    tempEntity.playlistEpgUrl4,
                    tempEntity.playlistEpgUrl5
                )
            }

            TYPE_TUNER -> {
                // The tuner's options and scanned data are kept in the userId and password
                // columns, which is why those fields are passed in that order.
                registerTunerEntity(
                    tempEntity.name,
                    tempEntity.url,
                    tempEntity.userId,
                    tempEntity.password
                )
            }
        }
    }

    /**
     * The short portal form stores empty MAC, serial, device id and user-agent fields, sets
     * useSimpleEpg to 0 and sets the EPG update interval to -1L.
     */
    override fun registerPortalEntity(
        name: String,
        url: String,
        userId: String,
        password: String,
        epgOffset: Int
    ) {
        // The id is taken on the calling thread, while the entity is added in a coroutine, so it
        // may not be in the maps yet when this method returns.
        val nextServerId = provider.getNextServerId4Insert()
        provider.providerScope.launch {
            // ServerEntity is built positionally, so any change to its constructor order must be
            // mirrored in every register method here.
            provider.internalAddServerEntity(
            ServerEntity(
                nextServerId,
                TYPE_PORTAL,
                1, // enable
                name,
                url,
                userId,
                password,
                epgOffset,
                "",
                "",
                "", "", "", "",
                1,
                0, // useSimpleEpg
                0,
                "",
                "",
                0,
                Int.MAX_VALUE,
                0, // loginRequired
                "", "", "", "", "", "",
                -1L,
                0
            )
        )
        }
    }

    override fun registerPortalEntity(
        name: String,
        url: String,
        userId: String,
        password: String,
        epgOffset: Int,
        useSimpleEpg: Int,
        userMac: String,
        userSn: String,
        deviceId1: String,
        deviceId2: String,
        playUserAgent: String,
        apiUserAgent: String,

        ) {
        // This is the same as the short overload, except the caller's device identity, user agents
        // and useSimpleEpg fill their slots.
        val nextServerId = provider.getNextServerId4Insert()
        provider.providerScope.launch {
            provider.internalAddServerEntity(
            ServerEntity(
                nextServerId,
                TYPE_PORTAL,
                1, // enable
                name,
                url,
                userId,
                password,
                epgOffset,
                userMac,
                userSn,
                deviceId1,
                deviceId2,
                playUserAgent,
                apiUserAgent,
                1,
                useSimpleEpg,
                0,
                "",
                "",
                0,
                Int.MAX_VALUE,
                0, // loginRequired
                "", "", "", "", "", "",
                -1L,
                0
            )
        )
        }
    }

    /**
     * Unlike the coroutine-based register methods, this one writes the row synchronously through
     * serverDao, so it must not run on a thread that forbids database access. It does not touch
     * provider.dbServers itself.
     */
    override fun registerPortalEntityFromExternal(
        name: String,
        url: String,
        userId: String,
        password: String,
        epgOffset: Int,
        useSimpleEpg: Int,
        userMac: String,
        userSn: String,
        deviceId1: String,
        deviceId2: String,
        playUserAgent: String,
        apiUserAgent: String,
        loginRequired: Int,
        enable: Int,
        epgUpdateInterval: Long,
        exportAdded: Int
    ): Long {
        // The password is masked in the log; every other field is written as given.
        MClog.r(
            TAG,
            "registerPortalEntityWithInstaller name:$name, " +
                    "url:$url, userId:$userId, password:***, epgOffset:$epgOffset, " +
                    "useSimpleEpg:$useSimpleEpg, userMac:$userMac, userSn:$userSn, " +
                    "deviceId1:$deviceId1, deviceId2:$deviceId2, playUserAgent:$playUserAgent, " +
                    "apiUserAgent:$apiUserAgent, loginRequired:$loginRequired, enable:$enable" +
                    "epgUpdateInterval:$epgUpdateInterval, exportAdded:$exportAdded"
        )
        val nextServerId = provider.getNextServerId4Insert()
        val entity = ServerEntity(
            nextServerId,
            TYPE_PORTAL,
            enable, // enable
            name,
            url,
            userId,
            password,
            epgOffset,
            userMac,
            userSn,
            deviceId1,
            deviceId2,
            playUserAgent,
            apiUserAgent,
            1,
            useSimpleEpg,
            0,
            "",
            "",
            0,
            Int.MAX_VALUE,
            loginRequired,
            "",  // playlistVodUrl
            "",  // playlistEpgUrl1
            "",  // playlistEpgUrl2
            "",  // playlistEpgUrl3
            "",  // playlistEpgUrl4
            "",  // playlistEpgUrl5
            epgUpdateInterval,
            exportAdded
        )

        // Success means the database kept the reserved id. For example, a reserved id of 12 and an
        // insert returning 12 is success. Any other result is only logged, and that result is
        // still returned.
        val insertId = MolProvider.etcDb.serverDao.insert(entity)
        when {
            entity.id == insertId.toInt() -> {
                MClog.r(TAG, "registerPortalEntityWithInstaller success - id:$insertId")
                // The last-inserted preference is never set to the tuner's fixed id.
                if (entity.id != TUNER_SERVER_ID) {
                    PrefMgr.putInt("pref_last_insert_server_id", insertId.toInt())
                }
            }

            else -> MClog.e(
                TAG,
                "registerPortalEntityWithInstaller fail - insertId:${entity.id} -> id:$insertId"
            )
        }

        return insertId
    }

    /**
     * Playlist entries start with an EPG update interval of 24 * 60 * 60 * 1000 = 86,400,000 ms
     * and have empty login and device fields.
     */
    override fun registerPlayListEntity(
        name: String,
        url: String,
        epgOffset: Int,
        vodUrl: String,
        epgUrl1: String,
        epgUrl2: String,
        epgUrl3: String,
        epgUrl4: String,
        epgUrl5: String
    ) {
        // As with the portal forms, the id is reserved now and the entity is added later in
        // providerScope.
        val nextServerId = provider.getNextServerId4Insert()
        provider.providerScope.launch {
            provider.internalAddServerEntity(
            ServerEntity(
                nextServerId,
                TYPE_PLAYLIST,
                1, // enable
                name,
                url,
                "",
                "",
                epgOffset,
                "",
                "",
                "", "", "", "",
                1,
                0, // useSimpleEpg
                0,
                "",
                "",
                0,
                Int.MAX_VALUE,
                0, // loginRequired
                vodUrl,
                epgUrl1,
                epgUrl2,
                epgUrl3,
                epgUrl4,
                epgUrl5,
                24 * 60 * 60 * 1000L, // default every 1 day update epg
                0
            )
        )
        }
    }

    /**
     * This mirrors registerPortalEntityFromExternal for a playlist: a synchronous insert, the same
     * id check and the same preference write. The caller picks the enable flag, and loginRequired
     * stays 0.
     */
    override fun registerPlayListEntityFromExternal(
        name: String,
        url: String,
        epgOffset: Int,
        vodUrl: String,
        epgUrl1: String,
        epgUrl2: String,
        epgUrl3: String,
        epgUrl4: String,
        epgUrl5: String,
        enable: Int
    ): Long {
        MClog.r(
            TAG,
            "registerPlayListEntityWithInstaller name:$name, url:$url, epgOffset:$epgOffset, " +
                    "vodUrl:$vodUrl, epgUrl1:$epgUrl1, epgUrl2:$epgUrl2, " +
                    "epgUrl3:$epgUrl3, epgUrl4:$epgUrl4, epgUrl5:$epgUrl5, " +
                    "enable:$enable"
        )
        val nextServerId = provider.getNextServerId4Insert()
        val entity = ServerEntity(
            nextServerId,
            TYPE_PLAYLIST,
            enable, // enable
            name,
            url,
            "",
            "",
            epgOffset,
            "",
            "",
            "", "", "", "",
            1,
            0, // useSimpleEpg
            0,
            "",
            "",
            0,
            Int.MAX_VALUE,
            0, // loginRequired
            vodUrl,
            epgUrl1,
            epgUrl2,
            epgUrl3,
            epgUrl4,
            epgUrl5,
            24 * 60 * 60 * 1000L, // default every 1 day update epg
            0
        )

        // A returned id that differs from the reserved one is logged as a failure but is still
        // handed back to the caller.
        val insertId = MolProvider.etcDb.serverDao.insert(entity)
        when {
            entity.id == insertId.toInt() -> {
                MClog.r(TAG, "registerPlayListEntityWithInstaller success - id:$insertId")
                if (entity.id != TUNER_SERVER_ID) {
                    PrefMgr.putInt("pref_last_insert_server_id", insertId.toInt())
                }
            }

            else -> MClog.e(
                TAG,
                "registerPlayListEntityWithInstaller fail - insertId:${entity.id} -> id:$insertId"
            )
        }

        return insertId
    }

    /**
     * The fixed id means a second call builds an entity with the same id as the first. The entity
     * is returned at once, before the coroutine that adds it has finished.
     */
    override fun registerTunerEntity(
        name: String,
        importUrl: String,
        options: String,
        scannedData: String
    ): ServerEntity {
        // default enable
        val entity = ServerEntity(
                TUNER_SERVER_ID,
                TYPE_TUNER,
                1,
                name,
                importUrl,
                options,
                scannedData,
                0, // epgOffset,
                "",
                "",
                "", "", "", "",
                1,
                0, // useSimpleEpg
                0,
                "",
                "",
                0,
                Int.MAX_VALUE,
                0, // loginRequired
                "", "", "", "", "", "",
                -1L,
                0
            )
        // The add is launched after the entity is built, so the returned object is the same
        // instance passed to internalAddServerEntity.
        provider.providerScope.launch { provider.internalAddServerEntity(entity) }
        return entity
    }

    override fun addTunerServerEntity(name: String): ServerEntity {
        // This fills in an empty import URL, options "0" and scanned data "0000".
        return registerTunerEntity(name, "", "0", "0000")
    }

    override fun updateServerEntity(entity: ServerEntity) {
        val serverId = entity.id
        // The stored entry is read before the coroutine starts, so the update gets the map's entry
        // as it was at call time.
        val previous = provider.dbServers[serverId]
        provider.providerScope.launch {
            provider.updateServerEntity(
                serverId,
                entity,
                previous
            )
        }
    }

    /**
     * The server keeps its id and entity slot but loses its live object. The live server is
     * disconnected rather than removed, the disabled copy is dropped, and the new entity takes the
     * map slot on the calling thread, before the listener hears of it. The database work follows
     * in the coroutine.
     */
    override fun replaceServerEntity4RemoveAllData(serverEntity: ServerEntity) {
        val serverId = serverEntity.id
        // Pending EPG and server updates for this id are cancelled before the live server leaves
        // the map.
        provider.updateMgr.cancelEpgUpdate(serverId)
        provider.updateMgr.cancelServerUpdate(serverId)

        provider.servers.remove(serverId)?.let {
            it.disconnect()
        }

        provider.disableServers.remove(serverId)
        provider.dbServers[serverId] = serverEntity
        provider.updateL.onReplaceServerRemoved(serverEntity)

        MClog.r(TAG, "replaceServerEntity4RemoveAllData serverId:$serverId")
        provider.providerScope.launch {
            provider.replaceServerEntity4RemoveAllData(
                serverId,
                serverEntity
            )
        }
    }

    /**
     * The type is read before the live server is removed, because afterwards the lookup would give
     * NONE. A server that is only disabled also reports NONE here.
     */
    override fun removeServerEntity(serverEntity: ServerEntity) {
        val serverId = serverEntity.id
        val type = provider.servers[serverId]?.type ?: ServerType.NONE

        MClog.r(TAG, "removeServerEntity serverId:$serverId, serverType:$type")
        provider.updateMgr.cancelEpgUpdate(serverId)
        provider.updateMgr.cancelServerUpdate(serverId)

        provider.servers.remove(serverId)?.let {
            // Unlike the replace path, the live server is removed with remove() rather than
            // disconnect().
            it.remove()
        }

        provider.disableServers.remove(serverId)
        // its downloaded data, waiting to be applied, goes with it
        provider.readyToApplyServerList.remove(serverId)
        // All in-memory traces are gone before the coroutine runs, so lookups by this id fail
        // straight away even while the database deletion is still pending.
        provider.dbServers.remove(serverId)
        provider.providerScope.launch {
            provider.removeServerEntity(
                serverId,
                type,
                serverEntity
            )
        }
    }

    override fun isEnableServer(serverId: Int): Boolean {
        // The entity's own flag is used, so a server that is enabled but failed to build still
        // reports true, and an unknown id reports false.
        return getServerEntity(serverId)?.isEnable() ?: false
    }

    /**
     * When buildServer gives a server, it is enabled, placed in the live map and taken out of the
     * disabled map. When it gives null, only the flag is set and persisted, so the entity reads as
     * enabled with no live server and any disabled copy stays.
     */
    internal suspend fun enableServer(entity: ServerEntity) {
        val serverId = entity.id
        val serverName = entity.name
        MClog.r(TAG, "enableServer start server:$serverName($serverId)")
        val buildServer = provider.buildServer(entity)
        buildServer?.let {
            MClog.r(TAG, "enableServer build server success - server:$buildServer")
            entity.enable = 1
            buildServer.enable()
            provider.servers[entity.id] = buildServer
            MolProvider.etcDb.serverDao.updateEnable(serverId, 1)
            provider.disableServers.remove(serverId)
            MClog.r(TAG, "enableServer co end serverId:$serverId")
        } ?: run {
            entity.enable = 1
            MolProvider.etcDb.serverDao.updateEnable(serverId, 1)
        }
        MClog.r(TAG, "enableServer end server:$serverName($serverId)")
    }

    /**
     * A live server has its updates cancelled, is disabled and is moved into disableServers, so
     * the count getters can still read it, and its marked EPG rows are deleted. Without a live
     * server only the flag changes.
     */
    internal suspend fun disableServer(entity: ServerEntity) {
        val serverId = entity.id
        val serverName = entity.name
        MClog.r(TAG, "disableServer start server:$serverName($serverId)")
        val server = provider.servers[serverId]
        server?.let {
            MClog.r(TAG, "disableServer build server success - server:$server")
            provider.updateMgr.cancelServerUpdate(serverId)
            provider.updateMgr.cancelEpgUpdate(serverId)

            entity.enable = 0
            it.disable()
            provider.servers.remove(serverId)
            MClog.r(TAG, "disableServer delete mark epg start")
            MolProvider.epgDb.epgDao.deleteMarkEpg(serverId)
            MClog.r(TAG, "disableServer delete mark epg end")
            MolProvider.etcDb.serverDao.updateEnable(serverId, 0)
            provider.disableServers[serverId] = it
        } ?: run {
            entity.enable = 0
            MolProvider.etcDb.serverDao.updateEnable(serverId, 0)
        }
        MClog.r(TAG, "disableServer end server:$serverName($serverId)")
    }

    /**
     * An id that is already enabled, or unknown, triggers onServerEnabled straight away; only a
     * disabled entity goes through the asynchronous enable and notify path.
     */
    override fun enableServer(serverId: Int) {
        val serverEntity = getServerEntity(serverId)
        if (serverEntity != null) {
            if (serverEntity.isEnable()) {
                provider.updateL.onServerEnabled(serverId)
            } else {
                provider.providerScope.launch {
                    provider.enableServerAndNotify(
                        serverEntity,
                        serverId
                    )
                }
            }
        } else {
            provider.updateL.onServerEnabled(serverId)
        }
    }

    /**
     * This mirrors enableServer: only an enabled entity takes the asynchronous path, and any other
     * case triggers onServerDisabled at once.
     */
    override fun disableServer(serverId: Int) {
        MClog.r(TAG, "disableServer start serverId:$serverId")
        val serverEntity = getServerEntity(serverId)
        if (serverEntity != null) {
            if (serverEntity.isEnable()) {
                provider.providerScope.launch {
                    provider.notifyServerDisabled(
                        serverEntity,
                        serverId
                    )
                }
            } else {
                provider.updateL.onServerDisabled(serverId)
            }
        } else {
            provider.updateL.onServerDisabled(serverId)
        }
        MClog.r(TAG, "disableServer end serverId:$serverId")
    }

    override fun enableInstallerServer(serverId: Int) {
        MClog.r(TAG, "enableInstallerServer serverId:$serverId")
        provider.providerScope.launch {
            provider.enableInstallerServer(
                serverId
            )
        }
    }

    /**
     * The position changes in memory on the calling thread; the package-level function, which
     * needs full qualification for the same reason as above, persists it.
     */
    override fun updateServerPosition(serverId: Int, position: Int) {
        MClog.d(TAG, "updateServerPosition serverId: $serverId, position: $position")

        getServerEntity(serverId)?.let { it.position = position }
        provider.providerScope.launch {
            tv.solvinia.molprovider.module.server.mgr.updateServerPosition(serverId, position)
        }
    }

    override fun isServerUpdate(): Boolean {
        return provider.updateMgr.isServerUpdate()
    }

    override fun isServerUpdate(serverId: Int): Boolean {
        return provider.updateMgr.isServerUpdate(serverId)
    }

    override fun isServerUpdateWait(serverId: Int): Boolean {
        return provider.updateMgr.isServerUpdateWait(serverId)
    }

    override fun getLastRequestServerUpdateTimeMs(serverId: Int): Long {
        // Timestamps and statuses come only from live servers, so a disabled server reads 0 or
        // NONE even though its counts are still available.
        return getServer(serverId)?.lastRequestServerUpdateTimeMs ?: 0
    }

    override fun getLastSuccessServerUpdateTimeMs(serverId: Int): Long {
        return getServer(serverId)?.lastSuccessServerUpdateTimeMs ?: 0
    }

    override fun getLastServerUpdateStatus(serverId: Int): OttServer.UpdateStatus {
        return getServer(serverId)?.lastServerUpdateStatus ?: OttServer.UpdateStatus.NONE
    }

    override fun getApplyTimeMs(serverId: Int): Long {
        return getServer(serverId)?.lastApplyTime ?: 0
    }

    /**
     * An update in progress always blocks applying. Otherwise the answer is whether at least one
     * server has downloaded data waiting.
     */
    override fun isReadyToApplyUpdatedData(): Boolean {
        if (isServerUpdate()) {
            MClog.r(TAG, "isReadyToApplyUpdatedData not ready - server updating...")
            return false
        }
        return provider.readyToApplyServerList.isNotEmpty()
    }

    /**
     * The value comes from the live server, then from the disabled copy, then 0 when the id is in
     * neither map.
     */
    override fun getTvGroupCount(serverId: Int): Int {
        return getServer(serverId)?.tvGroupCount
            ?: provider.disableServers[serverId]?.tvGroupCount ?: 0
    }

    override fun getTvChannelCount(serverId: Int): Int {
        return getServer(serverId)?.tvChannelCount
            ?: provider.disableServers[serverId]?.tvChannelCount ?: 0
    }

    override fun getRadioChannelCount(serverId: Int): Int {
        return getServer(serverId)?.radioChannelCount
            ?: provider.disableServers[serverId]?.radioChannelCount ?: 0
    }

    /**
     * VOD and series counts fall back to -1 rather than 0, so an id in neither map can be told
     * apart from a server with no VOD or series.
     */
    override fun getVodGroupCount(serverId: Int): Int {
        return getServer(serverId)?.vodGroupCount
            ?: provider.disableServers[serverId]?.vodGroupCount ?: -1
    }

    override fun getVodContentCount(serverId: Int): Int {
        return getServer(serverId)?.vodContentCount
            ?: provider.disableServers[serverId]?.vodContentCount ?: -1
    }

    override fun getSeriesGroupCount(serverId: Int): Int {
        return getServer(serverId)?.seriesGroupCount
            ?: provider.disableServers[serverId]?.seriesGroupCount ?: -1
    }

    override fun getSeriesContentCount(serverId: Int): Int {
        return getServer(serverId)?.seriesContentCount
            ?: provider.disableServers[serverId]?.seriesContentCount ?: -1
    }

    /**
     * Last-updated counts use the same live-then-disabled lookup but always fall back to 0.
     */
    override fun getLastUpdatedTvGroupCount(serverId: Int): Int {
        return getServer(serverId)?.lastUpdatedTvGroupCount
            ?: provider.disableServers[serverId]?.lastUpdatedTvGroupCount ?: 0
    }

    override fun getLastUpdatedTvChannelCount(serverId: Int): Int {
        return getServer(serverId)?.lastUpdatedTvChannelCount
            ?: provider.disableServers[serverId]?.lastUpdatedTvChannelCount ?: 0
    }

    override fun getLastUpdatedRadioChannelCount(serverId: Int): Int {
        return getServer(serverId)?.lastUpdatedRadioChannelCount
            ?: provider.disableServers[serverId]?.lastUpdatedRadioChannelCount ?: 0
    }

    override fun getLastUpdatedVodGroupCount(serverId: Int): Int {
        return getServer(serverId)?.lastUpdatedVodGroupCount
            ?: provider.disableServers[serverId]?.lastUpdatedVodGroupCount ?: 0
    }

    override fun getLastUpdatedVodContentCount(serverId: Int): Int {
        return getServer(serverId)?.lastUpdatedVodContentCount
            ?: provider.disableServers[serverId]?.lastUpdatedVodContentCount ?: 0
    }

    override fun getLastUpdatedSeriesGroupCount(serverId: Int): Int {
        return getServer(serverId)?.lastUpdatedSeriesGroupCount
            ?: provider.disableServers[serverId]?.lastUpdatedSeriesGroupCount ?: 0
    }

    override fun getLastUpdatedSeriesContentCount(serverId: Int): Int {
        return getServer(serverId)?.lastUpdatedSeriesContentCount
            ?: provider.disableServers[serverId]?.lastUpdatedSeriesContentCount ?: 0
    }

    override fun isEpgUpdate(): Boolean {
        return provider.updateMgr.isEpgUpdate()
    }

    override fun isEpgUpdate(serverId: Int): Boolean {
        return provider.updateMgr.isEpgUpdate(serverId)
    }

    override fun isEpgUpdateWait(serverId: Int): Boolean {
        return provider.updateMgr.isEpgUpdateWait(serverId)
    }

    override fun getLastRequestEpgUpdateTimeMs(serverId: Int): Long {
        return getServer(serverId)?.lastRequestEpgUpdateTimeMs ?: 0
    }

    override fun getLastSuccessEpgUpdateTimeMs(serverId: Int): Long {
        return getServer(serverId)?.lastSuccessEpgUpdateTimeMs ?: 0
    }

    override fun getLastEpgUpdateStatus(serverId: Int): OttServer.UpdateStatus {
        return getServer(serverId)?.lastEpgUpdateStatus ?: OttServer.UpdateStatus.NONE
    }

    /**
     * With no live server this answers true; only a live server can report false.
     */
    override fun isSupportAllEpg(serverId: Int): Boolean {
        val server = getServer(serverId)
        return if (server == null) {
            MClog.r(TAG, "isSupportAllEpg server is null id:$serverId")
            true
        } else {
            server.isSupportAllEpg()
        }
    }

    /**
     * This and the schedule settings that follow are global values held by ContentMgr, not per
     * server.
     */
    override fun resetUpdateOption() {
        ContentMgr.reset()
    }

    override fun getUpdateScheduleRefreshList(): List<String> {
        return ContentMgr.getUpdateScheduleRefreshList()
    }

    override fun getUpdateScheduleRefresh(): Int {
        return ContentMgr.getUpdateScheduleRefresh()
    }

    override fun setUpdateScheduleRefresh(value: Int) {
        ContentMgr.setUpdateScheduleRefresh(value)
    }

    override fun getUpdateTimeOfDayList(): List<String> {
        return ContentMgr.getUpdateTimeOfDayList()
    }

    override fun getUpdateTimeOfDay(): Int {
        return ContentMgr.getUpdateTimeOfDay()
    }

    override fun setUpdateTimeOfDay(value: Int) {
        ContentMgr.setUpdateTimeOfDay(value)
    }

    override fun getEpgUpdateIntervalList(): List<String> {
        return ContentMgr.getEpgUpdateIntervalList()
    }

    override fun getEpgUpdateInterval(serverId: Int): Long {
        // A disabled or unknown server gives -1L.
        return getServer(serverId)?.epgInterval ?: -1L
    }

    /**
     * Only live servers are changed; for other ids the call does nothing. After the interval is
     * set, updateServerEpg runs for that server in providerScope.
     */
    override fun setEpgUpdateInterval(serverId: Int, interval: Long) {
        getServer(serverId)?.let {
            it.setEpgInterval(interval)
            provider.providerScope.launch { updateServerEpg(it) }
        }
    }

    override fun getEpgUpdateDataStorageList(): List<String> {
        return ContentMgr.getEpgUpdateDataStorageList()
    }

    override fun getEpgUpdateDataStorage(): Int {
        return ContentMgr.getEpgUpdateDataStorage()
    }

    override fun setEpgUpdateDataStorage(value: Int) {
        ContentMgr.setEpgUpdateDataStorage(value)
    }

    override fun getDeviceIds(mac: String, sn: String): List<String> {
        return StkApi.getDeviceIds(mac, sn)
    }

    override fun getDefaultApiUserAgent(): String {
        return StkApi.getDefaultApiUserAgent()
    }

    override fun getUpdateServerInfoList(): List<UpdateServerInfo> {
        return provider.updateMgr.getUpdateServerInfoList()
    }

    override fun getUpdateEpgInfoList(): List<UpdateServerInfo> {
        return provider.updateMgr.getUpdateEpgInfoList()
    }

    /**
     * This is true only for a live server that is an StkServer with a channel update in progress.
     */
    override fun isStkChannelUpdating(serverId: Int): Boolean {
        return getServer(serverId)?.let {
            if (it is StkServer) it.isChannelUpdating() else false
        } ?: false
    }

    override fun isSupportTvSeries(): Boolean {
        // This answer is constant and does not depend on any server.
        return true
    }

    companion object {
        /**
         * Every log line from this class uses this tag.
         */
        private const val TAG = "ServerProvider"

        // fixed id of the tuner server entry
        private const val TUNER_SERVER_ID = 65535

        // values of ServerEntity.serverType
        private const val TYPE_PORTAL = 4096
        /**
         * This is the serverType stored for playlist entries and matched in registerServerEntity
         * and getServerType.
         */
        private const val TYPE_PLAYLIST = 4097
        /**
         * This tuner type is written only by registerTunerEntity, and getServerType maps it to
         * NONE.
         */
        private const val TYPE_TUNER = 8192
    }
}
