/*
 * Bridges the app's OTT server screens to the MolProvider server manager. Each instance registers
 * one server-event forwarder and one channel-refresh forwarder with MolProvider.serverListener().
 * They turn provider events and ServerEntity rows into OttServer models and fan them out to
 * callbacks held in companion-level lists, so every instance shares the same subscribers. Calls
 * made from the UI (add, replace, remove, enable, reorder, init) go straight to serverMgr() or
 * apiReq(). Companion converters map between database type codes (4096 portal, 4097 playlist, 8192
 * tuner), provider ServerType values and the app's PtServer/StkServer/XtcServer/PlServer models.
 */
package tv.solvinia.mol3.wrapper

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Job

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.server.EpgMode
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PlServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.live.server.Server
import tv.solvinia.mol3.live.server.ServerType
import tv.solvinia.mol3.live.server.StkServer
import tv.solvinia.mol3.live.server.XtcServer
import tv.solvinia.molprovider.module.config.UserAgent
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.ResultInstallerServer
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener

class WrapperServerOtt {
    /**
     * Only initServer assigns this, so cancelLastRequest reaches only the most recent connect job;
     * an earlier job is no longer held once a newer one replaces it.
     */
    private var cancelableJob: Job? = null

    interface OnAddListener {
        fun onAdded(server: OttServer)
    }

    interface OnReplaceListener {
        fun onReplaced(server: OttServer)
        fun onDbReplaced(server: OttServer)
    }

    /**
     * Progress and failure report the entity id rather than a model, because the server may not be
     * convertible yet; onLoginRequired carries no id at all.
     */
    interface OnInitListener {
        fun onProgressUpdated(entityId: Int, progress: Int)
        fun onInitialized(server: OttServer)
        fun onInitFailed(entityId: Int, msg: String)
        fun onLoginRequired()
    }

    interface OnRemoveListener {
        fun onRemoved()
        fun onFailed()
    }

    /**
     * Every activated flag is computed by isServerActivated at the moment the event is forwarded,
     * not taken from the event itself.
     */
    interface OnEnableListener {
        fun onEnabled(serverId: Int, activated: Boolean)
        fun onDisabled(serverId: Int, activated: Boolean)
        fun onInstallerEnabled(disableServerId: Int, disableActivated: Boolean, enableServerId: Int, enableActivated: Boolean)
    }

    interface OnChRefreshListener {
        fun onStarted()
        fun onSuccess()
        fun onFailed()
    }

    /**
     * Channel-refresh events arrive with a serverId, but the forwarder drops it, so
     * OnChRefreshListener subscribers cannot tell which server refreshed.
     */
    val chRefresh = ListenerImplChRefresh(object : ListenerImplChRefresh.Listener {
        override fun onStarted(serverId: Int) {
            for (l in chRefreshCb) l.onStarted()
        }

        override fun onSuccess(serverId: Int) {
            for (l in chRefreshCb) l.onSuccess()
        }

        override fun onFailed(serverId: Int) {
            for (l in chRefreshCb) l.onFailed()
        }
    })

    /**
     * One object serves as both the update listener and the remove listener, and initServer also
     * passes it as the connect callback. Its events are converted here and sent to the shared
     * companion lists.
     */
    private val listener = ListenerImplServer(object : ListenerImplServer.Listener {
        override fun onServerAdded(entity: ServerEntity) {
            Log.i(TAG, "onServerAdded - $entity")
            val type = toServerType(entity.serverType)
            // Tuner rows (8192) map to a non-OTT type and are not announced. Any portal row is
            // announced as a plain PtServer, because toServerType(Int) yields PORTAL_UNKNOWN for
            // 4096.
            if (type.isOtt()) {
                val server = toOttServer(entity, type)
                for (l in addCb) l.onAdded(server)
            }
        }

        override fun onServerReplaced(entity: ServerEntity) {
            Log.i(TAG, "onServerReplaced - $entity")
            val server = toOttServer(entity, toServerType(entity.serverType))
            for (l in replaceCb) l.onReplaced(server)
        }

        override fun onServerDbReplaced(entity: ServerEntity) {
            Log.i(TAG, "onServerDbReplaced - $entity")
            val server = toOttServer(entity, toServerType(entity.serverType))
            for (l in replaceCb) l.onDbReplaced(server)
        }

        override fun onServerRemoved(entity: ServerEntity) {
            Log.i(TAG, "onServerRemoved - $entity")
            for (l in removeCb) l.onRemoved()
        }

        override fun onServerRemoveFailed(entity: ServerEntity) {
            Log.i(TAG, "onServerRemoveFailed - $entity")
            for (l in removeCb) l.onFailed()
        }

        // The provider server's own type is used here, so an STK or XTC portal becomes StkServer
        // or XtcServer instead of a generic PtServer.
        override fun onServerInitialized(server: tv.solvinia.molprovider.module.server.OttServer) {
            Log.i(TAG, "onServerInitialized - $server")
            val server = toOttServer(server.entity, toServerType(server.type))
            for (l in initCb) l.onInitialized(server)
        }

        override fun onServerInitFailed(entity: ServerEntity, msg: String) {
            Log.i(TAG, "onServerInitFailed - $entity")
            for (l in initCb) l.onInitFailed(entity.id, msg)
        }

        // The ConnectStep is discarded; subscribers see only the numeric progress for the entity
        // id.
        override fun onInitProgressUpdated(entity: ServerEntity, step: ConnectStep, progress: Int) {
            for (l in initCb) l.onProgressUpdated(entity.id, progress)
        }

        override fun onLoginRequested(entity: ServerEntity) {
            Log.i(TAG, "onLoginRequested - $entity")
            for (l in initCb) l.onLoginRequired()
        }

        override fun onServerEnabled(serverId: Int) {
            Log.i(TAG, "onServerEnabled - $serverId")
            for (l in enableCb) l.onEnabled(serverId, isServerActivated(serverId))
        }

        override fun onServerDisabled(serverId: Int) {
            Log.i(TAG, "onServerDisabled - $serverId")
            for (l in enableCb) l.onDisabled(serverId, isServerActivated(serverId))
        }

        // A single event covers the swap: one server is disabled and another enabled. Both
        // activation states are looked up so subscribers can update both rows together.
        override fun onInstallerServerEnabled(disabledServerId: Int, enableServerId: Int) {
            Log.i(
                TAG,
                "onInstallerServerEnabled - disableServerId:$disabledServerId, enableServerId:$enableServerId"
            )
            for (l in enableCb) l.onInstallerEnabled(
                disabledServerId,
                isServerActivated(disabledServerId),
                enableServerId,
                isServerActivated(enableServerId)
            )
        }
    })

    init {
        // Registration happens on construction, so each instance must have release() called, or
        // the provider keeps a reference to its forwarders. The casts choose which listener role
        // is registered for the same object.
        MolProvider.serverListener().registerListener(listener as UpdateServerDataListener)
        MolProvider.serverListener().registerListener(listener as RemoveServerListener)
        MolProvider.serverListener().registerListener(chRefresh)
    }

    /**
     * This undoes the three registrations from init; the companion callback lists are not cleared.
     */
    fun release() {
        MolProvider.serverListener().unregisterListener(listener as UpdateServerDataListener)
        MolProvider.serverListener().unregisterListener(listener as RemoveServerListener)
        MolProvider.serverListener().unregisterListener(chRefresh)
    }

    fun cancelLastRequest() {
        cancelableJob?.cancel()
    }

    fun setInstallerPortals(portals: List<ServerEntity>): ResultInstallerServer =
        MolProvider.apiReq().setInstallerServer(portals)

    /**
     * The OttServer is flattened with toEntity before the connect request. Progress, login and
     * result events come back through the shared listener and reach initCb.
     */
    fun initServer(server: OttServer) {
        Log.i(TAG, "initServer - ${server.toFullString()}")
        cancelableJob = MolProvider.apiReq().connect4RegisterServer(toEntity(server), listener)
    }

    /**
     * Only PtServer and PlServer are registered; any other OttServer subtype is ignored. The
     * offset is narrowed to Int; 24h = 86400000 ms fits well within Int range.
     */
    fun addServer(server: OttServer) {
        Log.i(TAG, "addServer - $server")
        // deviceIds must hold at least two entries, or indexing [1] throws.
        if (server is PtServer) {
            MolProvider.serverMgr()
                .registerPortalEntity(
                    server.name,
                    server.url,
                    server.userId,
                    server.userPassword,
                    server.offsetTimeMs.toInt(),
                    server.epgMode.value,
                    server.mac,
                    server.serial,
                    server.deviceIds[0],
                    server.deviceIds[1],
                    server.playUserAgent,
                    server.apiUserAgent
                )
        } else if (server is PlServer) {
            // Five EPG slots are passed by index; getEpgUrl decides what is returned for slots the
            // playlist does not have.
            MolProvider.serverMgr()
                .registerPlayListEntity(
                    server.name,
                    server.url,
                    server.offsetTimeMs.toInt(),
                    server.vodUrl,
                    server.getEpgUrl(0),
                    server.getEpgUrl(1),
                    server.getEpgUrl(2),
                    server.getEpgUrl(3),
                    server.getEpgUrl(4)
                )
        }
    }

    /**
     * Goes through the manager call that removes all data, unlike updateServerOptions, which only
     * updates the stored entity.
     */
    fun replaceServer(server: OttServer) {
        Log.i(TAG, "replaceServer - ${server.toFullString()}")
        MolProvider.serverMgr().replaceServerEntity4RemoveAllData(toEntity(server))
    }

    fun updateServerOptions(server: OttServer) {
        Log.i(TAG, "updateOptions - $server")
        MolProvider.serverMgr().updateServerEntity(toEntity(server))
    }

    /**
     * Positions follow list order and are written back into the models as well as the database.
     * Example: [A(id 7), B(id 3)] sets A.position=0 and B.position=1, and sends ids [7, 3].
     */
    fun replaceServerPosition(serverList: List<OttServer>) {
        val idList: MutableList<Int> = ArrayList()
        for ((i, server) in serverList.withIndex()) {
            server.position = i
            idList.add(server.id)
        }
        MolProvider.serverMgr().updateServersPosition(idList)
    }

    /**
     * A missing entity yields false. Every non-portal type (playlist, tuner) counts as active
     * unconditionally. The return inside let exits the whole function.
     */
    fun isServerActivated(serverId: Int): Boolean {
        val serverEntity = MolProvider.serverMgr().getServerEntity(serverId)
        Log.i(
            TAG,
            "isServerActivated - ${serverEntity?.name ?: serverId}${serverEntity?.let { " - expireStatus:${it.expireStatus}" }}"
        )
        // Portals (db type 4096) count as active only while their expire status is "active"
        return MolProvider.serverMgr().getServerEntity(serverId)?.let {
            if (it.serverType == 4096) {
                return it.expireStatus == "active"
            } else {
                return true
            }
        } ?: false
    }

    /**
     * The entity is looked up again by id; an unknown id does nothing and produces no remove
     * event.
     */
    fun removeServer(server: Server) {
        Log.i(TAG, "removeServer - $server")
        val server = MolProvider.serverMgr().getServerEntity(server.id)
        if (server != null) {
            MolProvider.serverMgr().removeServerEntity(server)
        }
    }

    fun hasServer(serverId: Int) = MolProvider.serverMgr().getServerEntity(serverId) != null

    /**
     * Uses the type recorded at registration in EtcDbMgr to tell STK from XTC for a stored portal
     * row; any other recorded type stays PORTAL_UNKNOWN.
     */
    private fun getRegisteredPortalType(entity: ServerEntity): ServerType =
        EtcDbMgr.getRegisterServerType(entity.id).run {
            when (this) {
                tv.solvinia.molprovider.module.server.config.ServerType.STK,
                tv.solvinia.molprovider.module.server.config.ServerType.XTC -> {
                    toServerType(this)
                }
                else -> {
                    ServerType.PORTAL_UNKNOWN
                }
            }
        }

    fun getServerEntityList() = MolProvider.serverMgr().getAllServerEntity()

    /**
     * With null ids, every stored entity is listed. With ids, each one must exist in EtcDbMgr, or
     * the whole call throws IllegalArgumentException naming the first missing id.
     */
    fun getServerList(serverIds: List<Int>?): ArrayList<OttServer> {
        val list: ArrayList<OttServer> = ArrayList()
        val summary = StringBuilder()

        val entityList = if (serverIds != null) {
            serverIds.map { id ->
                EtcDbMgr.getServer(id) ?: throw IllegalArgumentException("server id:$id")
            }.toList()
        } else {
            MolProvider.serverMgr().getAllServerEntity()
        }

        entityList.forEach { entity ->
            val server = MolProvider.serverMgr().getServer(entity.id)
            // The type is resolved in order: the live server in serverMgr first, then the stored
            // type code, with a generic portal refined through getRegisteredPortalType. Example: a
            // 4096 row with no live server and a registered XTC type becomes PORTAL_XTC and then
            // an XtcServer.
            var type = server?.run {
                toServerType(this.type)
            } ?: run {
                toServerType(entity.serverType).let { entityServerType ->
                    if (entityServerType == ServerType.PORTAL_UNKNOWN) {
                        getRegisteredPortalType(entity)
                    } else {
                        entityServerType
                    }
                }
            }

            summary.append("[name:").append(entity.name)
                .append(", serverMgr server type:").append(server?.type)
                .append(", entity server type:").append(entity.serverType)
                .append(", server type:").append(type)
                .append(", position:").append(entity.position).append("]")

            // Non-OTT rows such as tuners are logged in the summary but left out of the result.
            if (type.isOtt()) {
                val server = toOttServer(entity, type)
                list.add(server)
            }
        }
        // Results are ordered by position; ArrayList sorting on the JVM is stable, so equal
        // positions keep their input order.
        if (list.size > 1) {
            list.sortWith(Comparator { o1: OttServer, o2: OttServer ->
                o1.position.compareTo(o2.position)
            })
        }
        Log.i(TAG, "getServerList - $summary")
        return list
    }

    /**
     * Only servers known to serverMgr are returned; a row that exists only in the database gives
     * null here.
     */
    fun getServer(serverId: Int): OttServer? {
        MolProvider.serverMgr().getServer(serverId)?.let {
            return toOttServer(it.entity, toServerType(it.type))
        }
        return null
    }

    fun getVodContentSize(serverId: Int) = MolProvider.serverMgr().getVodContentCount(serverId)

    fun getVodGroupAllSize() = MolProvider.serverMgr().getVodGroupAllCount()

    fun getTvSeriesContentSize(serverId: Int) =
        MolProvider.serverMgr().getSeriesContentCount(serverId)

    fun getTvSeriesGroupAllSize() = MolProvider.serverMgr().getSeriesGroupAllCount()

    fun enableServer(serverId: Int, enable: Boolean) {
        if (enable) {
            MolProvider.serverMgr().enableServer(serverId)
        } else {
            MolProvider.serverMgr().disableServer(serverId)
        }
    }

    fun enableInstallerServer(serverId: Int) {
        MolProvider.serverMgr().enableInstallerServer(serverId)
    }

    fun getLastSuccessServerUpdateTimeMs(serverId: Int): Long =
        MolProvider.serverMgr().getLastSuccessServerUpdateTimeMs(serverId)

    fun getLastSuccessEpgUpdateTimeMs(serverId: Int): Long =
        MolProvider.serverMgr().getLastSuccessEpgUpdateTimeMs(serverId)

    fun getApplyTimeMs(serverId: Int): Long = MolProvider.serverMgr().getApplyTimeMs(serverId)

    /**
     * Stores days and time joined by an underscore, e.g. days 3 and time 1000 are stored as
     * "3_1000".
     */
    fun setLastExpireRemindDays(serverId: Int, days: Int, time: Long) {
        EtcDbMgr.updateExpireNotifyTime(serverId, "${days}_$time")
    }

    /**
     * Writes an empty value in place of the "days_time" record.
     */
    fun debugResetLastExpireRemindDays(serverId: Int) {
        EtcDbMgr.updateExpireNotifyTime(serverId, "")
    }

    companion object {
        private const val TAG = "WrapperServerOtt"

        /**
         * These lists live in the companion, so callbacks registered once receive events forwarded
         * by any instance. CopyOnWriteArrayList lets the forwarding loops iterate a snapshot while
         * subscribers register or unregister.
         */
        private val addCb = CopyOnWriteArrayList<OnAddListener>()
        private val removeCb = CopyOnWriteArrayList<OnRemoveListener>()
        private val replaceCb = CopyOnWriteArrayList<OnReplaceListener>()
        private val initCb = CopyOnWriteArrayList<OnInitListener>()
        private val enableCb = CopyOnWriteArrayList<OnEnableListener>()
        private val chRefreshCb = CopyOnWriteArrayList<OnChRefreshListener>()


        /**
         * Each register method skips a listener that is already present, so a repeated
         * registration does not cause duplicate callbacks.
         */
        @JvmStatic
        fun registerChRefreshListener(listener: OnChRefreshListener) {
            if (!chRefreshCb.contains(listener)) {
                chRefreshCb.add(listener)
            }
        }

        @JvmStatic
        fun unregisterChRefreshListener(listener: OnChRefreshListener) {
            chRefreshCb.remove(listener)
        }

        @JvmStatic
        fun registerRemoveListener(listener: OnRemoveListener) {
            if (!removeCb.contains(listener)) {
                removeCb.add(listener)
            }
        }

        @JvmStatic
        fun unregisterRemoveListener(listener: OnRemoveListener) {
            removeCb.remove(listener)
        }

        @JvmStatic
        fun registerEnableListener(listener: OnEnableListener) {
            if (!enableCb.contains(listener)) {
                enableCb.add(listener)
            }
        }

        @JvmStatic
        fun unregisterEnableListener(listener: OnEnableListener) {
            enableCb.remove(listener)
        }

        @JvmStatic
        fun registerInitListener(listener: OnInitListener) {
            if (!initCb.contains(listener)) {
                initCb.add(listener)
            }
        }

        @JvmStatic
        fun unregisterInitListener(listener: OnInitListener) {
            initCb.remove(listener)
        }

        @JvmStatic
        fun registerAddListener(listener: OnAddListener) {
            if (!addCb.contains(listener)) {
                addCb.add(listener)
            }
        }

        @JvmStatic
        fun unregisterAddListener(listener: OnAddListener) {
            addCb.remove(listener)
        }

        @JvmStatic
        fun registerReplaceListener(listener: OnReplaceListener) {
            if (!replaceCb.contains(listener)) {
                replaceCb.add(listener)
            }
        }

        @JvmStatic
        fun unregisterReplaceListener(listener: OnReplaceListener) {
            replaceCb.remove(listener)
        }

        /**
         * The three portal types share the PtServer.Template that toOttTemplate builds for them,
         * so the cast holds; only the concrete class differs. A tuner or other type throws.
         */
        @JvmStatic
        fun toOttServer(serverEntity: ServerEntity, serverType: ServerType): OttServer {
            return when (serverType) {
                ServerType.PORTAL_UNKNOWN, ServerType.PORTAL_STK, ServerType.PORTAL_XTC -> {
                    val template = toOttTemplate(serverEntity, serverType) as PtServer.Template
                    when (serverType) {
                        ServerType.PORTAL_UNKNOWN -> PtServer(template)
                        ServerType.PORTAL_STK -> StkServer(template)
                        ServerType.PORTAL_XTC -> XtcServer(template)
                        else -> throw Exception()
                    }
                }
                ServerType.PLAYLIST -> {
                    val template = toOttTemplate(serverEntity, ServerType.PLAYLIST)
                    PlServer(template,
                        MolProvider.serverMgr().isRegisteredServer(serverEntity.id),
                        serverEntity.playlistVodUrl,
                        ArrayList<String>().apply {
                            if (serverEntity.playlistEpgUrl1.isNotEmpty()) {
                                add(serverEntity.playlistEpgUrl1)
                            }
                            if (serverEntity.playlistEpgUrl2.isNotEmpty()) {
                                add(serverEntity.playlistEpgUrl2)
                            }
                            if (serverEntity.playlistEpgUrl3.isNotEmpty()) {
                                add(serverEntity.playlistEpgUrl3)
                            }
                            if (serverEntity.playlistEpgUrl4.isNotEmpty()) {
                                add(serverEntity.playlistEpgUrl4)
                            }
                            if (serverEntity.playlistEpgUrl5.isNotEmpty()) {
                                add(serverEntity.playlistEpgUrl5)
                            }
                        })
                }
                else -> throw Exception("Invalid server: $serverEntity")
            }
        }

        /**
         * The integer flags are turned into booleans here: enable is true only when it equals
         * exactly 1. The two device id columns become the two-element deviceIds list that
         * addServer and toEntity(PtServer) index.
         */
        private fun toOttTemplate(entity: ServerEntity, type: ServerType): OttServer.Template {
            val offsetList = ArrayList<Long>().apply {
                add(0L)
                add(3600000L * 3)       // 10800000 = 3h
                add(3600000L * 3 * 2)   // 21600000 = 6h
                add(3600000L * 3 * 3)   // 32400000 = 9h
                add(3600000L * 3 * 4)   // 43200000 = 12h
                add(3600000L * 3 * 6)   // 64800000 = 18h
                add(3600000L * 24)      // 86400000 = 24h
            }

            return when (type) {
                ServerType.PORTAL_UNKNOWN, ServerType.PORTAL_STK, ServerType.PORTAL_XTC ->
                    PtServer.Template(
                        entity.id,
                        type,
                        entity.name,
                        entity.url,
                        EpgMode.from(entity.useSimpleEpg),
                        entity.epgOffset.toLong(),
                        entity.position,
                        entity.enable == 1,
                        entity.userId,
                        entity.password,
                        entity.userMac,
                        entity.userSn,
                        ArrayList<String>().apply {
                            add(entity.deviceId1)
                            add(entity.deviceId2)
                        },
                        entity.playUserAgent,
                        entity.apiUserAgent,
                        entity.expireStatus,
                        entity.expireTime,
                        entity.expireNotifyTime,
                        entity.isInstaller(),
                        entity.isLoginRequired(),
                        entity.epgUpdateInterval
                    )
                ServerType.PLAYLIST ->
                    PlServer.Template(
                        entity.id,
                        entity.name,
                        entity.url,
                        entity.epgOffset.toLong(),
                        entity.position,
                        entity.enable == 1,
                        entity.isInstaller(),
                        entity.epgUpdateInterval
                    )
                else -> throw Exception("invalid server type: $type")
            }
        }

        /**
         * Maps provider types onto app types; any provider type other than STK, XTC or PLAYLIST
         * throws.
         */
        fun toServerType(serverType: tv.solvinia.molprovider.module.server.config.ServerType): ServerType =
            when (serverType) {
                tv.solvinia.molprovider.module.server.config.ServerType.STK -> ServerType.PORTAL_STK
                tv.solvinia.molprovider.module.server.config.ServerType.XTC -> ServerType.PORTAL_XTC
                tv.solvinia.molprovider.module.server.config.ServerType.PLAYLIST -> ServerType.PLAYLIST
                else -> throw Exception("toServerType - invalid - $serverType")
            }

        /**
         * Stored codes carry no STK/XTC distinction, so 4096 always yields PORTAL_UNKNOWN; unknown
         * codes throw.
         */
        fun toServerType(dbServerType: Int): ServerType = when (dbServerType) {
            4096 -> ServerType.PORTAL_UNKNOWN
            4097 -> ServerType.PLAYLIST
            8192 -> ServerType.TUNER
            else -> throw Exception("toServerType - invalid - $dbServerType")
        }

        /**
         * Every portal subtype collapses to 4096, so PORTAL_XTC → 4096 → PORTAL_UNKNOWN on a round
         * trip through toServerType(Int). TUNER throws.
         */
        fun toDbServerType(serverType: ServerType): Int = when {
            serverType.isPortal() -> 4096
            serverType.isPlaylist() -> 4097
            else -> throw Exception("toDbServerType - invalid - $serverType")
        }

        /**
         * Dispatches on the runtime class so callers holding an OttServer reach the right
         * overload; other subtypes throw.
         */
        fun toEntity(server: OttServer): ServerEntity =
            when (server) {
                is PtServer -> toEntity(server)
                is PlServer -> toEntity(server)
                else -> throw Exception()
            }

        /**
         * The constructor is positional, so the argument order must match ServerEntity's. The
         * third argument, which the form-based toEntity fills from enable, is fixed at 1 here. The
         * six empty strings fill the playlist VOD and EPG slots, and booleans are stored as 1 or
         * 0.
         */
        fun toEntity(server: PtServer) = ServerEntity(
            server.id,
            toDbServerType(server.type),
            1,
            server.name,
            server.url,
            server.userId,
            server.userPassword,
            server.offsetTimeMs.toInt(),
            server.mac,
            server.serial,
            server.deviceIds[0],
            server.deviceIds[1],
            server.playUserAgent,
            server.apiUserAgent,
            if (server.useUtc) 1 else 0,
            server.epgMode.value,
            if (server.useGroupNumber) 1 else 0,
            server.expireStatus,
            server.expireTime,
            if (server.isInstaller) 1 else 0,
            server.position,
            if (server.isLoginRequired) 1 else 0,
            "",
            "",
            "",
            "",
            "",
            "",
            server.epgUpdateIntervalMs,
            0
        )

        /**
         * Mirror of the portal mapping: the credential, device and agent slots are empty, the EPG
         * mode is NORMAL, and the installer and login-required flags are 0. The five EPG slots
         * come from getEpgUrl(0..4).
         */
        fun toEntity(server: PlServer) = ServerEntity(
            server.id,
            toDbServerType(server.type),
            1,
            server.name,
            server.url,
            "",
            "",
            server.offsetTimeMs.toInt(),
            "",
            "",
            "",
            "",
            "",
            "",
            if (server.useUtc) 1 else 0,
            EpgMode.NORMAL.value,
            if (server.useGroupNumber) 1 else 0,
            "",
            "",
            0,
            server.position,
            0,
            server.vodUrl,
            server.getEpgUrl(0),
            server.getEpgUrl(1),
            server.getEpgUrl(2),
            server.getEpgUrl(3),
            server.getEpgUrl(4),
            server.epgUpdateIntervalMs,
            0
        )

        fun getDeviceIds(mac: String, serial: String): List<String> =
            MolProvider.serverMgr().getDeviceIds(mac, serial)

        fun getDefaultApiUserAgent(): String {
            return MolProvider.serverMgr().getDefaultApiUserAgent()
        }

        /**
         * Builds a new portal row from form input with id -1 and type code 4096. Null user,
         * password and mac become empty strings; the utc and group-number flags are set to 1, and
         * the position slot is -1.
         */
        fun toEntity(
            enable: Boolean,
            name: String,
            url: String,
            user: String?,
            pass: String?,
            useSimpleEpg: Int,
            offset: Int,
            mac: String?,
            loginRequired: Boolean,
            epgUpdateIntervalMs: Long
        ): ServerEntity = ServerEntity(
            -1,
            4096,
            if (enable) 1 else 0,
            name,
            url,
            user ?: "",
            pass ?: "",
            offset,
            mac ?: "",
            "",
            "",
            "",
            "",
            "",
            1,
            useSimpleEpg,
            1,
            "",
            "",
            1,
            -1,
            if (loginRequired) 1 else 0,
            "",
            "",
            "",
            "",
            "",
            "",
            epgUpdateIntervalMs,
            0
        )

        /**
         * An unknown server id falls back to NORMAL rather than failing.
         */
        fun getEpgMode(serverId: Int): EpgMode {
            val entity = MolProvider.serverMgr().getServerEntity(serverId)
            return EpgMode.from(entity?.useSimpleEpg ?: EpgMode.NORMAL.value)
        }

        fun getDefaultPlayUserAgent() = UserAgent.USER_AGENT_DEFAULT.agent
    }

}
