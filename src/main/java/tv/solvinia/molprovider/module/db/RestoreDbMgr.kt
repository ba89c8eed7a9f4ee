/*
 * Restores a backup in two phases: three prepare methods parse JSON texts (servers and settings,
 * live-TV options and favorites, VOD options, favorites and history) into the nullable fields, and
 * commit then wipes the databases and preferences and writes those fields back. The fields are the
 * only state shared between the phases, so the prepare calls must run before commit. A list left
 * null or empty is skipped on write, except the server list, which commit requires to be
 * non-empty. Server entries and favorite channels are read key by key so that entries lacking some
 * keys get defaults, while the other tables deserialize through getList.
 */
package tv.solvinia.molprovider.module.db

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.util.MClog

/**
 * Holds parsed backup data between the prepare calls and commit; nothing clears the fields after
 * commit, so a reused instance still carries the data from its last prepare calls.
 */
class RestoreDbMgr {
    /**
     * Server rows from the etc backup; commit stops before touching any database while this is
     * null or empty.
     */
    private var etcServer: List<ServerEntity>? = null
    /**
     * Settings object from the etc backup; null when the "settings" key is missing, in which case
     * commit only resets preferences.
     */
    private var settingItems: PrefMgr.SettingsItem? = null

    /**
     * The live lists below are set by prepareLive and read by liveCommit; a null or empty list
     * inserts nothing, leaving that table empty after the clear.
     */
    private var liveFavGroup: List<LiveFavoriteGroupEntity>? = null
    private var liveFavEditHistory: List<LiveFavEditHistoryEntity>? = null
    private var liveFavChannel: List<LiveFavoriteChannelEntity>? = null
    private var liveOptChannelAudio: List<LiveOptChannelAudioEntity>? = null
    private var liveOptChannelHidden: List<LiveOptChannelHiddenEntity>? = null
    private var liveOptChannelLock: List<LiveOptChannelLockEntity>? = null
    private var liveOptChannelSubtitle: List<LiveOptChannelSubtitleEntity>? = null
    private var liveGroupHidden: List<LiveOptGroupHiddenEntity>? = null
    private var liveGroupLock: List<LiveOptGroupLockEntity>? = null
    private var livePinGroup: List<LiveOptPinGroupEntity>? = null

    /**
     * The VOD lists are set by prepareVod and read by vodCommit under the same null-or-empty rule.
     */
    private var vodOptGroup: List<VodOptGroupEntity>? = null
    private var vodOptContent: List<VodOptContentEntity>? = null
    private var vodPinGroup: List<VodOptPinGroupEntity>? = null
    private var vodFavorite: List<VodFavoriteEntity>? = null
    private var vodHistory: List<VodHistoryEntity>? = null

    /**
     * Shared by getList and the settings parse.
     */
    private val gson = Gson()

    /**
     * Returns true when the etc backup parsed. Malformed JSON, a non-object root, a missing
     * "server" array or an entry lacking a required key throws inside the try and yields false; a
     * field assigned before the throw keeps its new value, so a later commit can still see it.
     */
    suspend fun prepareEtc(content: String?): Boolean {
        MClog.r(TAG, "prepareEtc start")
        var result = true
        try {
            val obj = JsonParser().parse(content).asJsonObject
            with(obj) {
                // Servers are built by hand rather than through getList so the EPG interval can be
                // filled per entry.
                etcServer = getServerEntity(getAsJsonArray("server"))
                val settings = getAsJsonObject("settings")
                // Gson returns null for a missing "settings" object instead of throwing, so this
                // key is optional.
                settingItems = gson.fromJson(settings, PrefMgr.SettingsItem::class.java)
            }
            MClog.r(TAG, "prepareEtc success")
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.r(TAG, "etcRestore exception:$e")
            MClog.r(TAG, "prepareEtc fail")
            result = false
        }
        return result
    }

    /**
     * Returns true when all ten live arrays parsed; any missing array or malformed element throws,
     * is caught below and yields false, with earlier fields already overwritten.
     */
    suspend fun prepareLive(content: String?): Boolean {
        MClog.r(TAG, "prepareLive start")
        var result = true
        try {
            val obj = JsonParser().parse(content).asJsonObject
            with(obj) {
                liveOptChannelAudio = getList(getAsJsonArray("channel_opt_audio"), LiveOptChannelAudioEntity::class.java)
                liveOptChannelHidden = getList(getAsJsonArray("channel_opt_hidden"), LiveOptChannelHiddenEntity::class.java)
                liveOptChannelLock = getList(getAsJsonArray("channel_opt_lock"), LiveOptChannelLockEntity::class.java)
                liveOptChannelSubtitle = getList(getAsJsonArray("channel_opt_subtitle"), LiveOptChannelSubtitleEntity::class.java)
                liveFavEditHistory = getList(getAsJsonArray("fav_edit_history"), LiveFavEditHistoryEntity::class.java)
                // Favorite channels use their own reader because name, logo and adult may be
                // absent from the entries.
                liveFavChannel = getLiveFavoriteChannelEntity(getAsJsonArray("favorite_channel"))
                liveFavGroup = getList(getAsJsonArray("favorite_group"), LiveFavoriteGroupEntity::class.java)
                liveGroupHidden = getList(getAsJsonArray("group_opt_hidden"), LiveOptGroupHiddenEntity::class.java)
                liveGroupLock = getList(getAsJsonArray("group_opt_lock"), LiveOptGroupLockEntity::class.java)
                livePinGroup = getList(getAsJsonArray("group_opt_pingroup"), LiveOptPinGroupEntity::class.java)
            }
            MClog.r(TAG, "prepareLive success")
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.r(TAG, "etcRestore exception:$e")
            MClog.r(TAG, "prepareLive fail")
            result = false
        }
        return result
    }

    /**
     * Returns true when all five VOD arrays parsed; failures follow the same
     * catch-and-return-false pattern as prepareLive, without a success log line.
     */
    suspend fun prepareVod(content: String?): Boolean {
        MClog.r(TAG, "prepareVod start")
        var result = true
        try {
            val obj = JsonParser().parse(content).asJsonObject
            with(obj) {
                vodOptGroup = getList(getAsJsonArray("opt_group"), VodOptGroupEntity::class.java)
                vodOptContent = getList(getAsJsonArray("opt_content"), VodOptContentEntity::class.java)
                vodPinGroup = getList(getAsJsonArray("opt_pin_group"), VodOptPinGroupEntity::class.java)
                vodFavorite = getList(getAsJsonArray("favorite"), VodFavoriteEntity::class.java)
                vodHistory = getList(getAsJsonArray("history"), VodHistoryEntity::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.r(TAG, "etcRestore exception:$e")
            MClog.r(TAG, "prepareVod end")
            result = false
        }
        return result
    }

    /**
     * Order matters: servers are saved first, and only then are the EPG data, preferences, live
     * and VOD tables cleared and refilled, so a missing or failed server restore leaves everything
     * else as it was.
     */
    suspend fun commit(): Boolean {
        MClog.r(TAG, "commit start")
        // Checked before any database is touched, so an empty server backup changes nothing.
        if (etcServer.isNullOrEmpty()) {
            MClog.e(TAG, "---------------------------------------")
            MClog.e(TAG, "commit fail!!! - restore server empty")
            MClog.e(TAG, "---------------------------------------")
            return false
        }
        if (!etcCommit()) {
            MClog.e(TAG, "commit server save fail!!!")
            return false
        }
        // No backup data refills the EPG database, so it stays empty after a restore.
        MolProvider.epgDb.clearAllTables()
        // Reset precedes restore; without a settings object only the reset applies.
        PrefMgr.reset()
        settingItems?.let { PrefMgr.restore(it) }
        // The results of liveCommit and vodCommit are not checked; commit returns true once the
        // server table is saved.
        liveCommit()
        vodCommit()
        MClog.r(TAG, "commit end")
        return true
    }

    /**
     * Null until prepareEtc has assigned the server list.
     */
    fun getServerList4Commit(): List<ServerEntity>? = etcServer

    /**
     * Stamps the auto-update preferences. Example: curTime 1000 stores request time 1000, success
     * time 1001 and the SUCCESS ordinal as status; the +1 keeps the success time strictly after
     * the request time.
     */
    fun complete() {
        MClog.r(TAG, "complete - init auto update")
        val curTime = System.currentTimeMillis()
        PrefMgr.putLong("pref_settings_auto_update_request_time", curTime)
        PrefMgr.putLong("pref_settings_auto_update_success_time", curTime + 1L)
        PrefMgr.putInt("pref_settings_auto_update_status", OttServer.UpdateStatus.SUCCESS.ordinal)
    }

    /**
     * Replaces the whole etc database with the parsed servers inside one transaction and records
     * the largest restored id in preferences.
     */
    private fun etcCommit(): Boolean {
        MClog.r(TAG, "etcCommit start")
        var isSuccess = false
        MolProvider.etcDb.apply {
            runInTransaction {
                MClog.r(TAG, "etcCommit transaction start")
                clearAllTables()
                // Non-null here because commit checks etcServer before calling this method.
                serverDao.insert(etcServer!!)
                isSuccess = true
                // The table holds only the restored rows at this point, so this is the largest
                // restored id.
                val maxId = serverDao.getMaxId()
                MClog.r(TAG, "etcCommit max id:$maxId")
                PrefMgr.putInt("pref_last_insert_server_id", maxId)
                MClog.r(TAG, "etcCommit transaction end")
            }
        }
        MClog.r(TAG, "etcCommit end - isSuccess:$isSuccess")
        return isSuccess
    }

    /**
     * Clears the live database and inserts each prepared list inside one transaction.
     */
    private fun liveCommit(): Boolean {
        MClog.r(TAG, "liveCommit start")
        var isSuccess = false
        MolProvider.liveDb.apply {
            runInTransaction {
                MClog.r(TAG, "liveCommit transaction start")
                // Clearing first means a table whose list is null or empty ends up empty rather
                // than keeping old rows.
                clearAllTables()

                liveOptChannelAudio?.let {
                    if (it.isNotEmpty()) optChannelAudioDao.insert(it)
                }
                liveOptChannelHidden?.let {
                    if (it.isNotEmpty()) optChannelHiddenDao.insert(it)
                }
                liveOptChannelLock?.let {
                    if (it.isNotEmpty()) optChannelLockDao.insert(it)
                }
                liveOptChannelSubtitle?.let {
                    if (it.isNotEmpty()) optChannelSubtitleDao.insert(it)
                }
                liveFavEditHistory?.let {
                    if (it.isNotEmpty()) favEditHistoryDao.insert(it)
                }
                liveFavChannel?.let {
                    if (it.isNotEmpty()) favChannelDao.insert(it)
                }
                liveFavGroup?.let {
                    if (it.isNotEmpty()) favGroupDao.insert(it)
                }
                liveGroupHidden?.let {
                    if (it.isNotEmpty()) optGroupHiddenDao.insert(it)
                }
                liveGroupLock?.let {
                    if (it.isNotEmpty()) optGroupLockDao.insert(it)
                }
                livePinGroup?.let {
                    if (it.isNotEmpty()) optPinGroupDao.insert(it)
                }

                // Reached only when every insert returned; an exception in the block propagates
                // out of this method instead of producing false.
                isSuccess = true
                MClog.r(TAG, "liveCommit transaction end")
            }
        }
        MClog.r(TAG, "liveCommit end - isSuccess:$isSuccess")
        return isSuccess
    }

    /**
     * Same clear-then-insert pattern for the five VOD tables, in one transaction; returns true
     * whenever it returns normally.
     */
    private fun vodCommit(): Boolean {
        MClog.r(TAG, "vodCommit start")
        var isSuccess = false
        MolProvider.vodDb.apply {
            runInTransaction {
                MClog.r(TAG, "vodCommit transaction start")
                clearAllTables()

                vodOptGroup?.let {
                    if (it.isNotEmpty()) optGroupDao.insert(it)
                }
                vodOptContent?.let {
                    if (it.isNotEmpty()) optContentDao.insert(it)
                }
                vodPinGroup?.let {
                    if (it.isNotEmpty()) optPinGroupDao.insert(it)
                }
                vodFavorite?.let {
                    if (it.isNotEmpty()) favoriteDao.insert(it)
                }
                vodHistory?.let {
                    if (it.isNotEmpty()) historyDao.insert(it)
                }

                isSuccess = true
                MClog.r(TAG, "vodCommit transaction start")
            }
        }
        MClog.r(TAG, "vodCommit end - isSuccess:$isSuccess")
        return true
    }
    /**
     * Returns the whole file as text, null when the file does not exist, and an empty string when
     * opening or reading throws; the inner return leaves the method directly, and finally closes
     * the reader in every case.
     */
    private fun readFileText(fileName: String): String? {
        MClog.r(TAG, "readFileText filePath:$fileName")
        val file = File(fileName)
        return if (file.exists()) {
            var reader: FileReader? = null
            try {
                reader = FileReader(file)
                return reader.readText()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                reader?.close()
            }
            ""
        } else {
            MClog.r(TAG, "readFileText fail - not exist file:$fileName")
            null
        }
    }

    /**
     * A parameterized List type makes Gson create elements of clazz; with a raw List type the
     * elements would come back as generic maps. An empty array gives an empty list.
     */
    fun <T>getList(jArray: JsonArray, clazz: Class<T>): List<T> {
        val type = TypeToken.getParameterized(List::class.java, clazz).type
        return gson.fromJson(jArray, type)
    }

    /**
     * Builds server entities key by key and fills the EPG update interval and exportAdded. Every
     * entry must carry all the other keys read here, or the call throws and the calling prepare
     * step fails. An empty array returns an empty list without any account lookup.
     */
    suspend fun getServerEntity(array: JsonArray): List<ServerEntity> {
        val list = arrayListOf<ServerEntity>()
        if (array.size() == 0) return arrayListOf()
        // The first entry decides whether the EPG interval and export fields are read
        val useNewTimeField: Boolean = array.get(0).getAsJsonObject().has("epgUpdateInterval")
        array.forEach { jItem ->
            jItem.getAsJsonObject().let { jObject ->
                var epgUpdateInterval = -1L
                val id = jObject.get("id").asInt
                // The default interval depends on the server type stored in the backup entry
                // itself. A portal's account type, Stalker or Xtream, is not in the backup: it is
                // the one getAccount returns for the backup's id. This lookup runs during prepare,
                // before etcCommit clears the server table.
                when (jObject.get("serverType").asInt) {
                    // 24 hours
                    ServerEntity.TYPE_PLAYLIST -> epgUpdateInterval = ServerEntity.DEFAULT_EPG_PLAYLIST_INTERVAL
                    ServerEntity.TYPE_PORTAL -> EtcDbMgr.getAccount(id)?.let {
                        epgUpdateInterval = when {
                            // 3 hours
                            it.accountType == ServerType.STK.ordinal -> ServerEntity.DEFAULT_EPG_STK_INTERVAL
                            // 24 hours
                            it.accountType == ServerType.XTC.ordinal -> ServerEntity.DEFAULT_EPG_XTC_INTERVAL
                            else -> -1L
                        }
                    }
                }
                // When the first entry has epgUpdateInterval, each entry's stored interval
                // replaces the type default computed above. Example: a playlist entry storing 5
                // ends with 5, not the playlist default; without the key it keeps the default and
                // exportAdded stays 0.
                var exportAdded = 0
                if (useNewTimeField) {
                    epgUpdateInterval = jObject.get("epgUpdateInterval").asLong
                    exportAdded = jObject.get("exportAdded").asInt
                }
                val serverType = jObject.get("serverType").asInt
                val enable = jObject.get("enable").asInt
                val name = jObject.get("name").asString
                val url = jObject.get("url").asString
                val userId = jObject.get("userId").asString
                val password = jObject.get("password").asString
                val epgOffset = jObject.get("epgOffset").asInt
                val userMac = jObject.get("userMac").asString
                val userSn = jObject.get("userSn").asString
                val deviceId1 = jObject.get("deviceId1").asString
                val deviceId2 = jObject.get("deviceId2").asString
                val playUserAgent = jObject.get("playUserAgent").asString
                val apiUserAgent = jObject.get("apiUserAgent").asString
                val useUtc = jObject.get("useUtc").asInt
                val useSimpleEpg = jObject.get("useSimpleEpg").asInt
                val useGroupNumber = jObject.get("useGroupNumber").asInt
                val expireStatus = jObject.get("expireStatus").asString
                val expireTime = jObject.get("expireTime").asString
                val installer = jObject.get("installer").asInt
                val position = jObject.get("position").asInt
                val loginRequired = jObject.get("loginRequired").asInt
                val playlistVodUrl = jObject.get("playlistVodUrl").asString
                val playlistEpgUrl1 = jObject.get("playlistEpgUrl1").asString
                val playlistEpgUrl2 = jObject.get("playlistEpgUrl2").asString
                val playlistEpgUrl3 = jObject.get("playlistEpgUrl3").asString
                val playlistEpgUrl4 = jObject.get("playlistEpgUrl4").asString
                val playlistEpgUrl5 = jObject.get("playlistEpgUrl5").asString
                // The arguments are positional, so their order must follow ServerEntity's
                // constructor; swapping two values of the same type, such as two EPG URLs, would
                // still compile.
                list.add(
                    ServerEntity(id, serverType, enable, name, url, userId, password, epgOffset, userMac, userSn,
                        deviceId1, deviceId2, playUserAgent, apiUserAgent, useUtc, useSimpleEpg, useGroupNumber, expireStatus,
                        expireTime, installer, position, loginRequired, playlistVodUrl, playlistEpgUrl1, playlistEpgUrl2,
                        playlistEpgUrl3, playlistEpgUrl4, playlistEpgUrl5, epgUpdateInterval, exportAdded))
            }
        }
        return list
    }

    /**
     * Builds live favorite channel entities key by key; an empty array returns an empty list.
     */
    fun getLiveFavoriteChannelEntity(jArray: JsonArray): List<LiveFavoriteChannelEntity> {
        val list = arrayListOf<LiveFavoriteChannelEntity>()
        if (jArray.size() == 0) return arrayListOf()
        // Only the first entry decides whether name, logo and adult are read for every entry.
        val checkData = jArray.get(0).getAsJsonObject().has("name")
        // Declared outside the loop: when checkData is false all entries get these initial values,
        // and when true each entry overwrites all three before its entity is built.
        var name = ""
        var logo = ""
        var adult = 0
        jArray.forEach { jItem ->
            jItem.getAsJsonObject().let { jObject ->
                val number = jObject.get("number").asInt
                val favGroupId = jObject.get("favGroupId").asInt
                val serverId = jObject.get("serverId").asInt
                val channelType = jObject.get("channelType").asInt
                val streamId = jObject.get("streamId").asLong
                val groupId = jObject.get("groupId").asInt
                val tunerNetId = jObject.get("tunerNetId").asInt
                val tunerTpId = jObject.get("tunerTpId").asInt
                val tunerTsId = jObject.get("tunerTsId").asInt
                val position = jObject.get("position").asInt
                val displayNumber = jObject.get("displayNumber").asInt
                if (checkData) {
                    name = jObject.get("name").asString
                    logo = jObject.get("logo").asString
                    adult = jObject.get("adult").asInt
                }
                list.add(LiveFavoriteChannelEntity(number, favGroupId, serverId, channelType, streamId, groupId,
                    tunerNetId, tunerTpId, tunerTsId, position, displayNumber, name, logo, adult))
            }
        }
        return list
    }

    companion object {
        const val TAG = "BackupRestoreDbMgr"
    }
}
