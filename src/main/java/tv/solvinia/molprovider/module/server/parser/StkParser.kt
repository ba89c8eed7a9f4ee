/*
 * Turns JSON replies from a portal into profile settings, live groups and channels, VOD filters,
 * groups, contents, seasons, episodes and qualities, EPG entries and playback URLs. Each reply is
 * read through a "js" member at its top level. Every entry point lives in the companion object and
 * keeps no state between calls. The live-channel paths share small parseLive helpers that accept a
 * field as String or Int and fall back to a default on failure. liveGroups output feeds
 * liveTvChannels for group matching. vodContents reads the adult groups already stored in the VOD
 * database.
 */
package tv.solvinia.molprovider.module.server.parser

import android.text.TextUtils
import com.google.gson.JsonParseException
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelUpdateEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.group.VodGroupEntity
import tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateEntity
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.model.vod.StkFilter
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.api.StkCatchupEpgUrlParseResult
import tv.solvinia.molprovider.module.server.api.StkEpgSimpleParseResult
import tv.solvinia.molprovider.module.server.api.VodContentResult
import tv.solvinia.molprovider.module.server.api.VodEpisodeResult
import tv.solvinia.molprovider.module.server.api.VodQualityResult
import tv.solvinia.molprovider.module.server.api.VodSeasonResult
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

/**
 * The class itself holds nothing. Every parser is a companion function, so callers use
 * StkParser.profile(...) and the others without an instance.
 */
class StkParser : OttParser() {
    companion object {
        private val TAG = "StkParser"

        /**
         * Reads profile settings from the reply. Any exception is printed and the values assigned
         * up to that point are returned. A reply that is not valid JSON therefore still yields a
         * Profile, with watchdog 30 and EPG period 0. The last two constructor arguments are
         * passed as fixed values.
         */
        suspend fun profile(text: String, defaultPin: String): PortalServer.Profile {
            var storeAuth = false
            var password = defaultPin
            var epgPeriodHour = 0
            var timezoneStr = "Europe/Amsterdam"
            var watchdogTimeout = 30L
            try {
                val rootObj = JSONObject(text)
                if (rootObj.has("js")) {
                    val jsObj = rootObj.getJSONObject("js")

                    // The flag counts as on for the strings "1" or "true", a positive Int, or
                    // Boolean true. Any other JSON type, such as a Double, counts as off, and so
                    // does a missing key.
                    storeAuth =
                        if (rootObj.has("store_auth_data_on_stb")) {
                            val obj = rootObj.get("store_auth_data_on_stb")
                            when (obj) {
                                is String -> obj == "1" || obj == "true"
                                is Int -> obj > 0
                                is Boolean -> obj
                                else -> false
                            }
                        } else {
                            false
                        }
                    MClog.r(TAG, "requestProfile isSaveToken:$storeAuth")
                    // A present key wins even when its value is empty. The defaultPin is used only
                    // when "parent_password" is absent.
                    password =
                        if (jsObj.has("parent_password")) {
                            jsObj.getString("parent_password")
                        } else {
                            defaultPin
                        }
                    // The password is masked in the log. The log shows nothing when it is empty
                    // and "****" otherwise.
                    MClog.d(TAG, "requestProfile password:${if (password.isEmpty()) "" else "****"}")

                    if (jsObj.has("epg_data_block_period_for_stb")) {
                        val tzhour = jsObj.getString("epg_data_block_period_for_stb")
                        // Only a non-empty, all-digit string is accepted, so "-1", "24h" and ""
                        // leave the period at 0. A digit string too long for Int makes toInt
                        // throw. The outer catch then returns the values assigned so far.
                        if (!tzhour.isNullOrEmpty() &&
                            TextUtils.isDigitsOnly(tzhour)
                        ) {
                            epgPeriodHour = tzhour.toInt()
                        }
                    }
                    MClog.r(TAG, "requestProfile epgPeriod:$epgPeriodHour")

                    if (jsObj.has("watchdog_timeout")) {
                        val obj = jsObj.get("watchdog_timeout")
                        // A String goes through toLong, so non-numeric text throws into the outer
                        // catch. An Int converts directly. Any other type, for instance a Long or
                        // Double, gives 0, which also skips the scaling below.
                        watchdogTimeout =
                            when (obj) {
                                is String -> obj.toLong()
                                is Int -> obj.toLong()
                                else -> 0L
                            }
                        MClog.r(TAG, "requestProfile server watchdog timeout:$watchdogTimeout")
                        if (watchdogTimeout > 0) {
                            // Integer arithmetic in this order truncates before the final
                            // multiply. 30 becomes 30*7=210, then 210/10=21, then 21000. 15
                            // becomes 105/10=10, giving 10000 rather than 10500. Zero and negative
                            // values are left as they are.
                            watchdogTimeout = (watchdogTimeout * 7 / 10 * 1000)
                        }
                    }
                    MClog.r(TAG, "requestProfile watchdog timeout:$watchdogTimeout")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return PortalServer.Profile(
                watchdogTimeout,
                epgPeriodHour,
                timezoneStr,
                0,
                1
            )
        }

        /**
         * Returns 0 when "id" is missing, has another type, or cannot be parsed. Callers treat 0
         * as "skip this group". The wildcard "*" maps to Int.MAX_VALUE so it still gets a usable
         * id. An empty string passes isDigitsOnly, but toInt throws on it, so it also ends at 0.
         */
        private fun parseLiveGroupId(obj: JSONObject): Int {
            var groupId = 0
            if (obj.has("id")) {
                try {
                    val groupIdObj = obj.get("id")
                    when (groupIdObj) {
                        is String -> {
                            if (TextUtils.isDigitsOnly(groupIdObj)) {
                                groupId = groupIdObj.toInt()
                            } else if (groupIdObj == "*") {
                                groupId = Int.MAX_VALUE
                            }
                        }
                        is Int -> {
                            groupId = groupIdObj
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return groupId
        }

        /**
         * Only a JSON string is accepted. A numeric or missing "title" yields null, and liveGroups
         * then drops the entry.
         */
        private fun parseLiveGroupName(obj: JSONObject): String? {
            var groupName: String? = null
            if (obj.has("title")) {
                try {
                    val groupNameObj = obj.get("title")
                    if (groupNameObj is String) {
                        groupName = groupNameObj
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return groupName
        }

        /**
         * Parses the "js" array of live groups. Each kept row is inserted into the group update
         * table and also collected into the returned list. Any exception empties the returned
         * list. Rows inserted before the failure stay in the table, because each insert happens
         * inside the loop.
         */
        suspend fun liveGroups(
            text: String,
            serverId: Int
        ): List<LiveGroupUpdateEntity> {
            var list = arrayListOf<LiveGroupUpdateEntity>()
            try {
                val js = JSONObject(text)

                val jsDataArray = js.getJSONArray("js")

                // The sequence position counts kept rows only, so skipped entries leave no gaps.
                // The first kept group gets 0, the next 1, and so on.
                var startId = 0
                val liveGroupUpdateDao = MolProvider.liveDb.groupUpdateDao
                for (index in 0 until jsDataArray.length()) {
                    val jsDataObj = jsDataArray.getJSONObject(index)
                    val groupId = parseLiveGroupId(jsDataObj)
                    if (groupId == 0) {
                        MClog.r(TAG, "parseLiveGroupNUpdateDb groupId is null")
                        continue
                    }

                    val rawGroupName = parseLiveGroupName(jsDataObj)
                    if (rawGroupName == null) {
                        MClog.r(TAG, "parseLiveGroupNUpdateDb groupName is null")
                        continue
                    }

                    var groupName = rawGroupName
                    var censored = 0
                    // An empty string gives 0. Non-numeric text makes toInt throw into the outer
                    // catch, which discards the whole returned list.
                    if (jsDataObj.has("censored")) {
                        val censoredObj = jsDataObj.get("censored")
                        when (censoredObj) {
                            is String -> {
                                censored = if (censoredObj.isNotEmpty()) censoredObj.toInt() else 0
                            }
                            is Int -> {
                                censored = censoredObj
                            }
                        }
                    }

                    // Only censored == 1 adds the suffix, and only if the name does not already
                    // contain lowercase "xxx". For example, "Adult" with censored 1 becomes
                    // "Adult(xxx)", while "XXX" becomes "XXX(xxx)" because this check is
                    // case-sensitive.
                    if ((!groupName.isNullOrEmpty() && !groupName.contains("xxx")) && censored == 1) groupName += "(xxx)"

                    // The isAdult check runs on the possibly suffixed name. It can raise censored
                    // to 1 but never lowers a value the server sent.
                    if (isAdult(groupName)) {
                        censored = 1
                    }

                    // Type 0 here is the same value liveTvChannels uses in its channel keys.
                    // liveRadioChannels uses 1 instead.
                    val liveGroup =
                        LiveGroupUpdateEntity(
                            startId++,
                            LiveGroupEntity.buildKey(serverId, 0, groupId),
                            serverId,
                            0,
                            groupId,
                            groupName,
                            censored
                        )

                    list.add(liveGroup)
                    // Groups are inserted one at a time. The channel parsers instead collect rows
                    // and insert them in batches.
                    liveGroupUpdateDao.insert(liveGroup)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                list = arrayListOf()
            }
            return list
        }

        /**
         * True when any entry in list has exactly this group id. An empty list always gives false.
         */
        private fun checkAdultGroup(
            list: List<VodGroupEntity>,
            groupId: String?
        ): Boolean {
            return list.any { it.groupId == groupId }
        }

        /**
         * 0 marks an unusable id: a missing key, a non-numeric string whose toLong throws, or any
         * JSON type other than String and Int. Every caller skips entries whose id is 0.
         */
        private fun parseLiveId(obj: JSONObject): Long {
            var id = 0L
            if (obj.has("id")) {
                try {
                    val idObj = obj.get("id")
                    when (idObj) {
                        is String -> {
                            id = idObj.toLong()
                        }
                        is Int -> {
                            id = idObj.toLong()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return id
        }

        /**
         * A missing name, or one of another type, gives "". Callers keep such channels with an
         * empty name.
         */
        private fun parseLiveName(obj: JSONObject): String {
            var name = ""
            if (obj.has("name")) {
                try {
                    val nameObj = obj.get("name")
                    when (nameObj) {
                        is String -> {
                            name = nameObj
                        }
                        is Int -> {
                            name = nameObj.toString()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return name
        }

        /**
         * Returns null when "number" is absent, non-numeric or of another type. Both TV channel
         * parsers drop channels with a null number, so a number is required there.
         */
        private fun parseLiveNum(obj: JSONObject): Int? {
            var num: Int? = null
            if (obj.has("number")) {
                try {
                    val numObj = obj.get("number")
                    when (numObj) {
                        is String -> {
                            num = numObj.toInt()
                        }
                        is Int -> {
                            num = numObj
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return num
        }

        /**
         * "cmd" is preferred, and "url" is read only when cmd is missing, empty or failed to read.
         * For example, {"cmd":"","url":"u"} yields "u". The result is "" when neither gives text.
         */
        private fun parseLivePlayUrl(obj: JSONObject): String {
            var playUrl: String =
                if (obj.has("cmd")) {
                    try {
                        obj.getString("cmd")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                } else ""
            if (playUrl.isEmpty()) {
                if (obj.has("url")) {
                    playUrl =
                        try {
                            obj.getString("url")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ""
                        }
                }
            }
            return playUrl
        }

        /**
         * The value is kept as text. An Int id such as 101 becomes "101", and a missing key gives
         * "".
         */
        private fun parseLiveXmltvId(obj: JSONObject): String {
            var xmltvId = ""
            if (obj.has("xmltv_id")) {
                try {
                    val xmltvIdObj = obj.get("xmltv_id")
                    when (xmltvIdObj) {
                        is String -> {
                            xmltvId = xmltvIdObj
                        }
                        is Int -> {
                            xmltvId = xmltvIdObj.toString()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return xmltvId
        }

        /**
         * The server's value is stored as text and defaults to "0". An Int 1 becomes "1", while a
         * string such as "true" is kept unchanged.
         */
        private fun parseLiveIsProtected(obj: JSONObject): String {
            var isProtected = "0"
            if (obj.has("use_http_tmp_link")) {
                try {
                    val isProtectedObj = obj.get("use_http_tmp_link")
                    when (isProtectedObj) {
                        is String -> {
                            isProtected = isProtectedObj
                        }
                        is Int -> {
                            isProtected = isProtectedObj.toString()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return isProtected
        }

        /**
         * Defaults to 0. Non-numeric text is caught, and the default stays.
         */
        private fun parseLiveArchive(obj: JSONObject): Int {
            var archive = 0
            if (obj.has("archive")) {
                try {
                    val archiveObj = obj.get("archive")
                    when (archiveObj) {
                        is String -> {
                            archive = archiveObj.toInt()
                        }
                        is Int -> {
                            archive = archiveObj
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return archive
        }

        /**
         * Same handling as parseLiveArchive: a String or Int value, 0 on a missing key, another
         * type, or a parse failure.
         */
        private fun parseLivePvr(obj: JSONObject): Int {
            var pvr = 0
            if (obj.has("pvr")) {
                try {
                    val pvrObj = obj.get("pvr")
                    when (pvrObj) {
                        is String -> {
                            pvr = pvrObj.toInt()
                        }
                        is Int -> {
                            pvr = pvrObj
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return pvr
        }

        private fun parseLiveLogo(
            obj: JSONObject,
            account: AccountEntity
        ): String {
            var logo = ""
            if (obj.has("logo")) {
                try {
                    var logoUri = obj.getString("logo")
                    // These are substring tests, so "https" values match as well. A relative name
                    // that merely contains "http" somewhere is also left unexpanded.
                    if (logoUri.contains("base64") || logoUri.contains("http")) {
                        MClog.d(TAG, "parseLiveLogo base64 or http")
                    } else {
                        if (logoUri.isNotEmpty()) {
                            logoUri =
                                String.format(
                                    Locale.US,
                                    "%s%s/misc/logos/320/%s",
                                    account.serverAddr,
                                    account.portalPath,
                                    logoUri
                                )
                        }
                    }

                    if (!logoUri.isNullOrEmpty() && !hasInvalidCharUrl(logoUri)) {
                        logo = logoUri
                    } else {
                        MClog.d(TAG, "parseLiveLogo invalid logo:$logoUri")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return logo
        }

        /**
         * Resolves a channel's group and accepts an id only if a known group has it. tv_genre_id
         * is tried first, then genres_str. With groups {5, 7}, tv_genre_id "5" returns 5.
         * tv_genre_id "9" with genres_str "7" returns 7. If neither matches, the result is 0. A
         * null or empty list always ends at 0.
         */
        private fun parseLiveChannelGroupId(
            obj: JSONObject,
            list: List<LiveGroupUpdateEntity>?
        ): Int {
            var groupId = 0
            if (obj.has("tv_genre_id")) {
                groupId =
                    try {
                        when (val genreIdObj = obj.get("tv_genre_id")) {
                            is String -> {
                                if (TextUtils.isDigitsOnly(genreIdObj)) {
                                    genreIdObj.toInt()
                                } else {
                                    if (genreIdObj == "*") Int.MAX_VALUE else 0
                                }
                            }
                            is Int -> {
                                genreIdObj
                            }
                            else -> {
                                0
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                // genres_str is consulted only when tv_genre_id gave a non-zero id that no known
                // group has. A tv_genre_id of 0 goes straight to the final return of 0.
                if (groupId != 0) {
                    if (!list.isNullOrEmpty()) {
                        for (liveGroup in list) {
                            if (liveGroup.groupId == groupId) {
                                return groupId
                            }
                        }
                    }
                    if (obj.has("genres_str")) {
                        val genreStrGroupId =
                            try {
                                val genreIdObj = obj.get("genres_str")
                                when (genreIdObj) {
                                    is String -> {
                                        // An empty genres_str keeps the tv_genre_id value, which
                                        // already failed to match, so the result is still 0. Text
                                        // such as "News" maps to 0, and "*" maps to Int.MAX_VALUE
                                        // as before.
                                        if (genreIdObj.isEmpty()) {
                                            groupId
                                        } else {
                                            if (TextUtils.isDigitsOnly(genreIdObj)) {
                                                genreIdObj.toInt()
                                            } else {
                                                if (genreIdObj == "*") Int.MAX_VALUE else 0
                                            }
                                        }
                                    }
                                    is Int -> {
                                        genreIdObj
                                    }
                                    else -> {
                                        groupId
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                0
                            }
                        groupId = genreStrGroupId

                        if (!list.isNullOrEmpty()) {
                            for (liveGroup in list) {
                                if (liveGroup.groupId == groupId) {
                                    return groupId
                                }
                            }
                        }
                    }
                }
            }

            // Every unmatched path ends here. Such channels are stored with group 0 rather than
            // dropped.
            MClog.r(TAG, "parseLiveChannelGroupId no match groupId:$groupId - set no group")
            return 0
        }

        /**
         * Group 0 and the wildcard id Int.MAX_VALUE are never adult. Otherwise the result is true
         * only when a group with the same id reports isAdult().
         */
        private fun isAdultChannel(
            list: List<LiveGroupUpdateEntity>,
            groupId: Int
        ): Boolean {
            if (groupId == 0 || groupId == Int.MAX_VALUE) {
                return false
            }

            var isAdult = false
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val liveGroup = iterator.next()
                if (liveGroup.isAdult() && liveGroup.groupId == groupId) {
                    isAdult = true
                    break
                }
            }
            return isAdult
        }

        /**
         * Stores the channels of one known group under liveGroup.groupId and ignores any genre
         * fields in the reply. Each row gets 1 in the last constructor position, where
         * liveTvChannels passes 0. All rows go in one batch insert at the end, so an exception
         * during parsing stores nothing and returns 0.
         */
        suspend fun liveTvAdultChannels(
            text: String,
            serverId: Int,
            liveGroup: LiveGroupUpdateEntity,
            account: AccountEntity,
            startNumber: Int
        ): Int {
            var insertCount = 0
            // This local copy shadows the parameter so positions can increase per kept row. Each
            // inserted row uses one number, so the caller's next start is the given start plus the
            // returned count.
            var startNumber = startNumber
            try {
                var list = arrayListOf<LiveChannelUpdateEntity>()

                val dataArrayObj = JSONObject(text).getJSONObject("js").getJSONArray("data")

                val liveGroupId = liveGroup.groupId

                val channelUpdateDao = MolProvider.liveDb.channelUpdateDao
                for (index in 0 until dataArrayObj.length()) {
                    val dataObj = dataArrayObj.getJSONObject(index) ?: continue
                    val id = parseLiveId(dataObj)
                    if (id == 0L) continue
                    val name = parseLiveName(dataObj)
                    val num = parseLiveNum(dataObj)
                    val playUrl = parseLivePlayUrl(dataObj)

                    // Channels without a usable number or play URL are skipped and use no
                    // position.
                    if (num == null || playUrl.isEmpty()) {
                        MClog.r(TAG, "liveTvAdultChannels num or playurl empty")
                        continue
                    }

                    val xmltvId = parseLiveXmltvId(dataObj)
                    val isProtected = parseLiveIsProtected(dataObj)
                    val archive = parseLiveArchive(dataObj)
                    val pvr = parseLivePvr(dataObj)
                    val logo = parseLiveLogo(dataObj, account)

                    val key = LiveChannelEntity.buildKey(serverId, 0, liveGroupId, id)
                    MClog.d(TAG, "liveTvAdultChannels key:$key")
                    list.add(
                        LiveChannelUpdateEntity(
                            startNumber++,
                            key,
                            serverId,
                            0,
                            id,
                            num,
                            name,
                            logo,
                            playUrl,
                            xmltvId,
                            liveGroupId,
                            archive,
                            pvr,
                            isProtected,
                            1
                        )
                    )
                }

                if (list.isNotEmpty()) {
                    channelUpdateDao.insert(list)
                    insertCount += list.size
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return insertCount
        }

        /**
         * Parses one page of TV channels, assigns each to a known group, and optionally drops
         * adult ones. The rest go into the channel update table in batches. groups is expected to
         * be what liveGroups produced; with null groups every channel lands in group 0. An
         * exception stops parsing, but batches already flushed stay stored and are included in the
         * returned count.
         */
        suspend fun liveTvChannels(
            text: String,
            serverId: Int,
            groups: List<LiveGroupUpdateEntity>?,
            account: AccountEntity,
            adultPass: Boolean,
            startNumber: Int
        ): Int {
            var insertCount = 0
            var startNumber = startNumber
            try {
                // The full reply text is written to the debug log here.
                MClog.d(TAG, "liveTvChannels json:$text")
                val dataArrayObj = JSONObject(text).getJSONObject("js").getJSONArray("data")

                var list = arrayListOf<LiveChannelUpdateEntity>()
                val channelUpdateDao = MolProvider.liveDb.channelUpdateDao
                for (index in 0 until dataArrayObj.length()) {
                    val dataObj = dataArrayObj.getJSONObject(index) ?: continue

                    val id = parseLiveId(dataObj)
                    if (id == 0L) continue

                    val name = parseLiveName(dataObj)
                    val num = parseLiveNum(dataObj)
                    val playUrl = parseLivePlayUrl(dataObj)

                    if (num == null || playUrl.isEmpty()) {
                        MClog.r(TAG, "liveTvChannels num or playurl empty")
                        continue
                    }

                    // The resolved id decides both the key and the adult test below. When
                    // adultPass is true, channels in a group that reports isAdult() are skipped,
                    // and skipped channels use no position.
                    val liveGroupId = parseLiveChannelGroupId(dataObj, groups)

                    // without groups the group id is always 0, so the empty list is never searched
                    if (adultPass && isAdultChannel(groups.orEmpty(), liveGroupId)) {
                        MClog.r(TAG, "liveTvChannels adult channel")
                        continue
                    }

                    val xmltvId = parseLiveXmltvId(dataObj)
                    val isProtected = parseLiveIsProtected(dataObj)
                    val archive = parseLiveArchive(dataObj)
                    val pvr = parseLivePvr(dataObj)
                    val logo = parseLiveLogo(dataObj, account)

                    val liveChannel =
                        LiveChannelUpdateEntity(
                            startNumber++,
                            LiveChannelEntity.buildKey(serverId, 0, liveGroupId, id),
                            serverId,
                            0,
                            id,
                            num,
                            name,
                            logo,
                            playUrl,
                            xmltvId,
                            liveGroupId,
                            archive,
                            pvr,
                            isProtected,
                            0
                        )

                    list.add(liveChannel)

                    // The flush happens once the buffer passes 1000 rows, so full batches hold
                    // 1001 rows. This bounds memory on large replies. Clearing after the insert
                    // lets the same list be reused.
                    if (list.size > 1000) {
                        channelUpdateDao.insert(list)
                        insertCount += list.size
                        list.clear()
                    }
                }

                // Flushes the remainder. A page of 2500 kept channels gives inserts of 1001, 1001
                // and 498.
                if (list.isNotEmpty()) {
                    channelUpdateDao.insert(list)
                    insertCount += list.size
                    list.clear()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            MClog.r(TAG, "liveTvChannels insert count:$insertCount")

            return insertCount
        }

        /**
         * Stores radio channels with type 1, group 0, no logo or xmltv id, and archive and pvr set
         * to 0. An exception while parsing empties the list before anything is inserted, so the
         * method returns either the full kept count or 0. An exception from the insert itself is
         * not caught here.
         */
        suspend fun liveRadioChannels(
            text: String,
            serverId: Int,
            page: Int,
            pageSize: Int,
            startNumber: Int
        ): Int {
            var startNumber = startNumber
            var list: MutableList<LiveChannelUpdateEntity> = arrayListOf()
            try {
                val dataArrayObj = JSONObject(text).getJSONObject("js").getJSONArray("data")

                for (index in 0 until dataArrayObj.length()) {
                    val dataObj = dataArrayObj.getJSONObject(index) ?: continue

                    val id = parseLiveId(dataObj)

                    if (id == 0L) continue

                    val isProtected = parseLiveIsProtected(dataObj)
                    val name = parseLiveName(dataObj)
                    // The number comes from the position in the page, not from the reply. With
                    // page 3 and pageSize 20, index 0 becomes 41. Skipped entries still use their
                    // index, so numbers can have gaps while startNumber does not.
                    val num = ((page - 1) * pageSize) + (index + 1)
                    val playUrl = parseLivePlayUrl(dataObj)

                    if (playUrl.isNullOrEmpty()) {
                        MClog.r(TAG, "liveRadioChannels num or playurl empty")
                        continue
                    }

                    LiveChannelUpdateEntity(
                        startNumber++,
                        LiveChannelEntity.buildKey(serverId, 1, 0, id),
                        serverId,
                        1,
                        id,
                        num,
                        name,
                        "",
                        playUrl,
                        "",
                        0,
                        0,
                        0,
                        isProtected,
                        0
                    ).apply {
                        list.add(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                list = arrayListOf()
            }

            if (list.isNotEmpty()) {
                MolProvider.liveDb.channelUpdateDao.insert(list)
            }

            MClog.r(TAG, "parseLiveRadioChannel count:${list.size}")
            return list.size
        }

        /**
         * Same as vodContents with vodType fixed at 1. JSON errors propagate to the caller.
         */
        @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
        suspend fun seriesContents(
            serverId: Int,
            groupId: String?,
            text: String,
            apiUrl: String
        ): VodContentResult {
            return vodContents(serverId, 1, groupId, text, apiUrl)
        }

        /**
         * Converts a String or Int JSON value to Int. "12" and 12 both give 12. Null, Long,
         * Double, Boolean and text such as "1.5" fail the conversion or cast, and the catch turns
         * that into 0.
         */
        private fun getStringOrIntegerItem(item: Any?): Int {
            return try {
                when (item) {
                    is String -> item.toInt()
                    else -> item as Int
                }
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }

        /**
         * Each entry needs non-empty "f_human" and "f_mysql" values to be kept; others are logged
         * and dropped. Nothing here is wrapped in try, so a reply without a "js" array throws to
         * the caller.
         */
        @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
        suspend fun epgDate(text: String): List<StkEpgWeekDate> {
            val result = arrayListOf<StkEpgWeekDate>()
            val js = JSONObject(text)
            val jsArr = js.getJSONArray("js")
            if (jsArr.length() > 0) {
                val length = jsArr.length()

                for (index in 0 until length) {
                    val obj = jsArr.getJSONObject(index)
                    val humanDate = JsonUtils.getString(obj, "f_human")
                    val mysqlDate = JsonUtils.getString(obj, "f_mysql")
                    val today = JsonUtils.getInt(obj, "today")

                    if (humanDate.isNullOrEmpty() || mysqlDate.isNullOrEmpty()) {
                        MClog.r(TAG, "epgDate error - date1:$humanDate, date2:$mysqlDate")
                    } else {
                        StkEpgWeekDate(humanDate, mysqlDate, today).apply {
                            result.add(this)
                        }
                    }
                }
            }
            return result
        }

        /**
         * Maps every "data" entry to an StkVodQuality, with both boolean constructor flags set to
         * false. "total_items" and "max_page_items" are passed through so the caller can page. A
         * missing "js" object or "data" array throws to the caller.
         */
        @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
        suspend fun vodQuality(
            count: Int,
            text: String
        ): VodQualityResult {
            MClog.r(
                TAG,
                "vodQuality page:" + count + ", text:" + text
            )

            val quality = arrayListOf<StkVodQuality>()
            val js = JSONObject(text).getJSONObject("js")
            val totalItem = JsonUtils.getInt(js, "total_items")
            val maxPageItem = JsonUtils.getInt(js, "max_page_items")

            val dataArrayObj = js.getJSONArray("data")
            val length = dataArrayObj.length()

            for (index in 0 until length) {
                val objData = dataArrayObj.getJSONObject(index)
                val qualityItemId = JsonUtils.getString(objData, "id")
                val qualityItemVideoId = JsonUtils.getString(objData, "video_id")
                val qualityItemSeriesId =
                    JsonUtils.getString(
                        objData,
                        "series_id"
                    )
                val qualityItemFileType = JsonUtils.getString(objData, "file_type")
                val qualityItemUrl = JsonUtils.getString(objData, "url")
                val qualityItemLanguages = JsonUtils.getString(objData, "languages")
                val qualityItemAccessed = JsonUtils.getString(objData, "accessed")
                val qualityItemStatus = JsonUtils.getString(objData, "status")
                val qualityItemDateAdd = JsonUtils.getString(objData, "date_add")
                val qualityItemDateModify =
                    JsonUtils.getString(
                        objData,
                        "date_modify"
                    )
                val qualityItemName = JsonUtils.getString(objData, "name")
                val qiualityItemCmd = JsonUtils.getString(objData, "cmd")
                val qualityItemQuality = JsonUtils.getInt(objData, "quality")
                quality.add(
                    StkVodQuality(
                        qualityItemId,
                        qualityItemName,
                        false,
                        qualityItemVideoId,
                        qualityItemSeriesId,
                        qualityItemFileType,
                        qualityItemUrl,
                        qualityItemLanguages,
                        qualityItemAccessed,
                        qualityItemStatus,
                        qualityItemDateAdd,
                        qualityItemDateModify,
                        false,
                        qiualityItemCmd,
                        qualityItemQuality
                    )
                )
            }
            return VodQualityResult(totalItem, maxPageItem, quality)
        }

        /**
         * Season numbers come from "season_number" when it parses. Otherwise the number is the
         * previous one plus one, and the counter starts at 1. Entries with "1", nothing, "5" and
         * "x" get 1, 2, 5 and 6. A first entry without the field gets 2. The display name is
         * always built as "Season N".
         */
        @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
        suspend fun vodSeason(text: String): VodSeasonResult {
            val season = ArrayList<StkVodSeason>()
            MClog.d(TAG, "vodSeason text:$text")

            val js = JSONObject(text).getJSONObject("js")
            // The totals may arrive as String or Int. Anything else becomes 0 through
            // getStringOrIntegerItem.
            val totalItems = getStringOrIntegerItem(JsonUtils.getObject(js, "total_items"))
            val maxPageItems =
                getStringOrIntegerItem(
                    JsonUtils.getObject(js, "max_page_items")
                )

            // When JsonUtils returns no array, an empty season list is returned with the totals
            // already read.
            val data: JSONArray? = JsonUtils.getJsonArray(js, "data")
            if (data != null) {
                val length = data.length()

                var seasonNumber = 1

                for (index in 0 until length) {
                    val objData = data.getJSONObject(index)
                    val seasonId = JsonUtils.getString(objData, "id")
                    var seasonName = ""

                    if (objData.has("season_number")) {
                        try {
                            val seasonNumberText = JsonUtils.getString(objData, "season_number")
                            seasonNumber = seasonNumberText.toInt()
                        } catch (e: java.lang.Exception) {
                            MClog.e(
                                TAG,
                                "vodSeason season_number error"
                            )
                            seasonNumber++
                        }
                    } else {
                        MClog.e(TAG, "vodSeason season_number has no data")
                        seasonNumber++
                    }
                    seasonName = "Season ${seasonNumber}"
                    MClog.d(TAG, "vodSeason season_name is empty or null")

                    MClog.d(
                        TAG,
                        "vodSeason seasonId:$seasonId, name:$seasonName, number:$seasonNumber"
                    )
                    val seasonVideoId = JsonUtils.getString(objData, "video_id")
                    val seasonDateAdd = JsonUtils.getString(objData, "date_add")

                    season.add(
                        StkVodSeason(
                            seasonId,
                            seasonName,
                            seasonNumber,
                            seasonVideoId,
                            seasonDateAdd
                        )
                    )
                }
            }

            return VodSeasonResult(totalItems, maxPageItems, season)
        }

        /**
         * Builds the episode list for one page. The season count comes from the "series" array of
         * the last entry only. If that entry has no "series" array, getJSONArray throws to the
         * caller. An empty "data" array leaves the count at 0.
         */
        @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
        suspend fun vodEpisode(text: String): VodEpisodeResult {
            val episodes = ArrayList<StkVodEpisode>()
            var seasonCount = 0

            val js = JSONObject(text).getJSONObject("js")
            val totalItems = getStringOrIntegerItem(JsonUtils.getObject(js, "total_items"))
            val maxPageItems =
                getStringOrIntegerItem(
                    JsonUtils.getObject(js, "max_page_items")
                )

            val data: JSONArray? = JsonUtils.getJsonArray(js, "data")
            if (data != null) {
                val size = data.length()
                for (index in 0 until size) {
                    val objData = data.getJSONObject(index)
                    // -1 marks an episode number that is missing or could not be parsed.
                    var episodeNumber = -1
                    if (objData.has("series_number")) {
                        try {
                            val episodeNumberText = JsonUtils.getString(objData, "series_number")
                            episodeNumber = episodeNumberText.toInt()
                        } catch (e: java.lang.Exception) {
                            episodeNumber = -1
                        }
                    }

                    // "season_original_name" is preferred, and "series_name" is used when it is
                    // null or empty.
                    var episodeName = JsonUtils.getString(objData, "season_original_name")
                    if (episodeName.isNullOrEmpty()) {
                        episodeName = JsonUtils.getString(objData, "series_name")
                    }

                    episodes.add(
                        StkVodEpisode(
                            JsonUtils.getString(objData, "id"),
                            JsonUtils.getString(objData, "name"),
                            episodeNumber,
                            JsonUtils.getString(objData, "season_id"),
                            episodeName,
                            JsonUtils.getString(objData, "date_add")
                        )
                    )

                    if (index == data.length() - 1) {
                        val seasonArr = objData.getJSONArray("series")
                        seasonCount = seasonArr.length()
                    }
                }
            }

            return VodEpisodeResult(totalItems, maxPageItems, seasonCount, episodes)
        }

        /**
         * Builds letter filters sorted by title in plain String order, so "b", "A", "a" become
         * "A", "a", "b". The "*" entry is renamed "All" and placed first; if there are several,
         * the last one wins. Entries with an empty id or title are skipped. Any exception returns
         * an empty list.
         */
        suspend fun vodAbcFilters(text: String): List<StkFilter> {
            var listAll: StkFilter? = null
            var list = ArrayList<StkFilter>()
            try {
                val jsObj = JSONObject(text)
                val jsArr = jsObj.getJSONArray("js")
                for (index in 0 until jsArr.length()) {
                    val item = jsArr.getJSONObject(index)
                    val id: String = JsonUtils.getString(item, "id")
                    val title: String = JsonUtils.getString(item, "title")
                    if (id.isNullOrEmpty() || title.isNullOrEmpty()) {
                        MClog.r(
                            TAG,
                            "parseVodAbcFilter skip - id:$id, title:$title"
                        )
                        continue
                    }

                    if (title == "*") {
                        listAll = StkFilter(id, "All")
                    } else {
                        list.add(StkFilter(id, title))
                    }
                }

                list.apply {
                    sortWith(compareBy { it.title })
                    listAll?.let {
                        add(0, it)
                    }
                }
            } catch (e: java.lang.Exception) {
                list = ArrayList()
            }
            return list
        }

        /**
         * Keeps the reply order reversed, puts "All" (from "*") first, and puts the entry titled
         * "false" in any case last. Titles "2020", "2021", "*", "false" give All, 2021, 2020,
         * false. An entry whose read fails is skipped on its own; other exceptions empty the list.
         */
        suspend fun vodYearFilters(text: String): List<StkFilter> {
            var listAll: StkFilter? = null
            var queryFalse: StkFilter? = null
            var list = ArrayList<StkFilter>()

            try {
                val jsObj = JSONObject(text)
                val jsArr = jsObj.getJSONArray("js")
                for (index in 0 until jsArr.length()) {
                    val jsonObj = jsArr.getJSONObject(index)
                    if (!jsonObj.has("id")) {
                        continue
                    }

                    try {
                        val id: String = jsonObj.getString("id")
                        val title: String = jsonObj.getString("title")
                        if (id.isNullOrEmpty() || title.isNullOrEmpty()) {
                            MClog.r(
                                TAG,
                                "parseVodGenreFilter skip - id:$id, title:$title"
                            )
                            continue
                        }

                        when {
                            title == "*" -> {
                                listAll = StkFilter(id, "All")
                            }

                            // The comparison lowercases the title, so "False" and "FALSE" are also
                            // held back for the end.
                            title.lowercase(Locale.ROOT) == "false" -> {
                                queryFalse =
                                    StkFilter(id, title)
                            }

                            else -> {
                                list.add(StkFilter(id, title))
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                list.apply {
                    Collections.reverse(this)
                    listAll?.let {
                        add(0, it)
                    }
                    queryFalse?.let {
                        add(this.size, it)
                    }
                }
            } catch (e: java.lang.Exception) {
                list = ArrayList()
            }

            return list
        }

        /**
         * Keeps the reply order and moves only "*", renamed "All", to the front. An entry missing
         * "id" or "title" makes getString throw, which empties the whole list rather than skipping
         * that entry.
         */
        suspend fun vodGenreFilters(text: String): List<StkFilter> {
            var filterAll: StkFilter? = null
            var list = ArrayList<StkFilter>()
            try {
                val jsonArray = JSONObject(text).getJSONArray("js")
                for (index in 0 until jsonArray.length()) {
                    val jsonObj = jsonArray.getJSONObject(index)
                    val id = jsonObj.getString("id")
                    val title = jsonObj.getString("title")
                    if (id.isNullOrEmpty() || title.isNullOrEmpty()) {
                        MClog.r(
                            TAG,
                            "parseVodGenreFilter skip - id:$id, title:$title"
                        )
                        continue
                    }
                    if (title == "*") {
                        filterAll = StkFilter(id, "All")
                    } else {
                        list.add(StkFilter(id, title))
                    }
                }

                list.apply {
                    filterAll?.let {
                        add(0, it)
                    }
                }
            } catch (e: java.lang.Exception) {
                list = ArrayList()
            }

            return list
        }

        /**
         * Builds VodGroupEntity rows whose position is the index in the reply. Any failure, such
         * as a missing id or non-numeric censored text, empties the list. Only censored == 1 adds
         * the suffix. A server value such as 2 is kept as it is unless the isAdult check on the
         * name sets it to 1.
         */
        suspend fun vodGroups4VodGroupEntity(
            text: String,
            serverId: Int,
            vodType: Int
        ): List<VodGroupEntity> {
            var list = ArrayList<VodGroupEntity>()
            try {
                val jsArr = JSONObject(text).getJSONArray("js")
                for (index in 0 until jsArr.length()) {
                    val item = jsArr.getJSONObject(index)
                    val groupId: String = item.getString("id")
                    var groupName: String = item.getString("title")
                    val isAdult =
                        if (item.has("censored")) {
                            val censoredObj = item.get("censored")
                            when (censoredObj) {
                                is String -> censoredObj.toInt()
                                is Int -> censoredObj
                                else -> 0
                            }
                        } else {
                            0
                        }
                    var censored = isAdult

                    if (censored == 1) {
                        // group name adult check
                        if (!groupName.isNullOrEmpty()) {
                            // This check ignores case, so "XXX Movies" stays unchanged here.
                            // vodGroups4VodGroupUpdateEntity would turn the same name into "XXX
                            // Movies(xxx)".
                            if (!groupName.contains("xxx", ignoreCase = true)) {
                                groupName += "(xxx)"
                            }
                        }
                    } else {
                        if (!groupName.isNullOrEmpty()) {
                            // group name adult check
                            if (isAdult(groupName)) {
                                censored = 1
                            }
                        }
                    }

                    list.add(
                        VodGroupEntity(
                            index,
                            VodGroupEntity.buildKey(serverId, vodType, groupId),
                            serverId,
                            vodType,
                            groupId,
                            groupName,
                            censored,
                        )
                    )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                list = arrayListOf()
            }

            return list
        }

        /**
         * Same parsing as vodGroups4VodGroupEntity, but it produces update rows. Its suffix check
         * is case-sensitive.
         */
        suspend fun vodGroups4VodGroupUpdateEntity(
            text: String,
            serverId: Int,
            vodType: Int
        ): List<VodGroupUpdateEntity> {
            var list = arrayListOf<VodGroupUpdateEntity>()

            try {
                val jsArr = JSONObject(text).getJSONArray("js")
                for (index in 0 until jsArr.length()) {
                    val item = jsArr.getJSONObject(index)

                    val groupId: String = item.getString("id")
                    var groupName: String = item.getString("title")

                    val isAdult =
                        if (item.has("censored")) {
                            val censoredObj = item.get("censored")
                            when (censoredObj) {
                                is String -> censoredObj.toInt()
                                is Int -> censoredObj
                                else -> 0
                            }
                        } else {
                            0
                        }
                    var censored = isAdult
                    if (censored == 1) {
                        // group name adult check
                        if (!groupName.isNullOrEmpty()) {
                            if (!groupName.contains("xxx")) {
                                groupName += "(xxx)"
                            }
                        }
                    } else {
                        if (!groupName.isNullOrEmpty()) {
                            // group name adult check
                            if (isAdult(groupName)) {
                                censored = 1
                            }
                        }
                    }

                    list.add(
                        VodGroupUpdateEntity(
                            index,
                            VodGroupEntity.buildKey(serverId, vodType, groupId),
                            serverId,
                            vodType,
                            groupId,
                            groupName,
                            censored,
                        )
                    )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                list = arrayListOf()
            }
            return list
        }

        /**
         * Builds one page of VodContentEntity rows, and JSON errors propagate. groups holds the
         * stored adult groups for this server and type. isAdult tells whether the requested group
         * is one of them. Positions restart at 0 on each call. A missing "total_items" or
         * "max_page_items" throws, unlike the other VOD parsers.
         */
        @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
        suspend fun vodContents(
            serverId: Int,
            vodType: Int,
            groupId: String?,
            text: String,
            apiUrl: String
        ): VodContentResult {
            MClog.d(
                TAG,
                "vodContents serverId:$serverId, vodType:$vodType, groupId:$groupId, domain:$apiUrl"
            )

            // The adult groups come from the VOD database, so groups must be stored first for
            // either adult check to match anything.
            val checkAdultDb = MolProvider.vodDb.groupDao
            val groups = checkAdultDb.getAdultGroups(serverId, vodType)
            val isAdult = checkAdultGroup(groups, groupId)
            MClog.r(TAG, "vodContents adult group:$isAdult")

            val contents = ArrayList<VodContentEntity>()
            val js = JSONObject(text).getJSONObject("js")
            val totalItems = js.getInt("total_items")
            val maxPageItems = js.getInt("max_page_items")
            val data = js.getJSONArray("data")

            val number = 0

            data.run {
                MClog.r(TAG, "vodContents 1 start number:$number")
                MClog.r(TAG, "vodContents 2 start number:$number")

                var count = 0
                val length = this.length()

                for (contentIndex in 0 until length) {
                    val item = this.getJSONObject(contentIndex)

                    val contentId = JsonUtils.getString(item, "id")
                    var name = JsonUtils.getString(item, "name")
                    val cateId = JsonUtils.getString(item, "category_id")

                    // group adult
                    val isAdultCategory =
                        if (cateId.length > 0) {
                            checkAdultGroup(groups, cateId)
                        } else {
                            false
                        }

                    // Name cleanup is skipped only when the requested group is not adult and the
                    // item's own category is adult. Such items keep their raw name.
                    if (isAdult || !isAdultCategory) {
                        // name adult: drop a leading "<...>" tag and one following space
                        if (!name.isNullOrEmpty() && name.indexOf("<") != -1) {
                            // Everything up to and including the first ">" is cut, plus one space
                            // after it, wherever the "<" is. "<18+> Film" gives "Film", and "Film
                            // <HD> x" gives "x". With no ">", substring(0) keeps the whole name. A
                            // name ending in ">" becomes "".
                            var endIndex = name.indexOf(">")
                            if (endIndex != -1 && endIndex + 1 < name.length) {
                                val spaceAfterRemove: Char = name[endIndex + 1]
                                MClog.r(TAG, "parseVodContents ch:$spaceAfterRemove")
                                if (spaceAfterRemove == ' ') {
                                    endIndex += 1
                                }
                            }
                            name = name.substring(endIndex + 1)
                            MClog.d(TAG, "vodContents after vod name:$name")
                        }
                    }

                    var syncing = JsonUtils.getString(item, "screenshot_uri")
                    if (!syncing.isNullOrEmpty() && syncing.indexOf("base64") == -1 && syncing.indexOf(
                            "http"
                        ) == -1
                    ) {
                        syncing = apiUrl + syncing
                    }

                    val genre = JsonUtils.getString(item, "genres_str")
                    val director = JsonUtils.getString(item, "director")
                    val actor = JsonUtils.getString(item, "actors")
                    val description = JsonUtils.getString(item, "description")

                    // Missing or non-numeric "time" and "censored" values become 0 through
                    // getStringOrIntegerItem.
                    val time = getStringOrIntegerItem(JsonUtils.getObject(item, "time"))
                    val adult = getStringOrIntegerItem(JsonUtils.getObject(item, "censored"))

                    val year = JsonUtils.getString(item, "year")
                    // The IMDb rating is preferred, and the Kinopoisk rating is used when it is
                    // null or empty.
                    var rate = JsonUtils.getString(item, "rating_imdb")

                    if (rate.isNullOrEmpty()) {
                        rate = JsonUtils.getString(item, "rating_kinopoisk")
                    }

                    // The first key present, in this order, supplies the value: today, Today,
                    // yesterday, Yesterday, added, week_and_more. If none is present, the value is
                    // "".
                    val added =
                        if (item.has("today")) {
                            item.getString("today")
                        } else if (item.has("Today")) {
                            item.getString("Today")
                        } else if (item.has("yesterday")) {
                            item.getString("yesterday")
                        } else if (item.has("Yesterday")) {
                            item.getString("Yesterday")
                        } else if (item.has("added")) {
                            JsonUtils.getString(item, "added")
                        } else if (item.has("week_and_more")) {
                            item.getString("week_and_more")
                        } else {
                            ""
                        }

                    val rName = JsonUtils.getString(item, "o_name")
                    val fName = JsonUtils.getString(item, "fname")
                    val series = getStringOrIntegerItem(JsonUtils.getObject(item, "is_series"))

                    // The "series" numbers are joined with commas, so [1,2,3] becomes "1,2,3". An
                    // entry that getInt cannot read throws out of vodContents.
                    val seriesArray = JsonUtils.getJsonArray(item, "series")
                    var seriesData = ""
                    if (seriesArray != null && seriesArray.length() > 0) {
                        val size = seriesArray.length()

                        val buffer = StringBuffer()

                        for (seriesIndex in 0 until size) {
                            if (seriesIndex == 0) {
                                buffer.append(seriesArray.getInt(seriesIndex).toString())
                            } else {
                                buffer.append("," + seriesArray.getInt(seriesIndex))
                            }
                        }
                        seriesData = buffer.toString()
                    }

                    val favorite =
                        getStringOrIntegerItem(JsonUtils.getObject(item, "status"))

                    var vtype = ""
                    // A non-empty "tmdb_id" sets vtype to "tmdb". Otherwise the id comes from
                    // "kinopoisk_id" and the type from "autocomplete_provider".
                    var videoId = JsonUtils.getString(item, "tmdb_id")
                    MClog.d(TAG, "vodContents tmdb:$videoId")
                    if (!videoId.isNullOrEmpty()) {
                        vtype = "tmdb"
                    } else {
                        videoId = JsonUtils.getString(item, "kinopoisk_id")
                        vtype = JsonUtils.getString(item, "autocomplete_provider")
                    }

                    val restricted = JsonUtils.getString(item, "age")
                    val saved = JsonUtils.getInt(item, "fav")
                    val playUrl = JsonUtils.getString(item, "cmd")
                    // "has_files" is read as String or Int, and 0 is used when it is absent or
                    // unreadable.
                    val season =
                        if (item.has("has_files")) {
                            getStringOrIntegerItem(JsonUtils.getObject(item, "has_files"))
                        } else {
                            0
                        }

                    val activeWindow = ""
                    val startUtc = ""
                    val endUtc = ""
                    val startUtcRaw = ""

                    // The key uses the item's own category id, not the requested groupId. Server
                    // 3, type 1, category 12 and content 987 give "3_1_12_987".
                    val vodContentId = "${serverId}_${vodType}_${cateId}_$contentId"
                    MClog.d(TAG, "vodContents key:$vodContentId")

                    VodContentEntity(
                        count,
                        vodContentId,
                        serverId,
                        vodType,
                        contentId,
                        name,
                        cateId,
                        syncing,
                        genre,
                        director,
                        actor,
                        description,
                        time,
                        adult,
                        year,
                        rate,
                        added,
                        rName,
                        fName,
                        series,
                        seriesData,
                        favorite,
                        videoId,
                        restricted,
                        vtype,
                        saved,
                        playUrl,
                        season,
                        activeWindow,
                        startUtc,
                        endUtc,
                        startUtcRaw,
                    ).apply {
                        contents.add(this)
                    }
                    count++
                }
            }

            MClog.r(TAG, "vodContents content size:${contents.size}")

            return VodContentResult(totalItems, maxPageItems, contents)
        }

        /**
         * Rewrites stored play URLs for every reply entry with a non-zero id, including empty
         * URLs. updateCount counts the update calls made, not rows changed. An exception stops the
         * loop, and the count so far is returned. The logged index shows where parsing stopped.
         */
        suspend fun updateLiveChannelsUrl(
            text: String,
            serverId: Int,
            groupId: Int
        ): Int {
            var index = 0
            var updateCount = 0
            try {
                MClog.d(TAG, "updateLiveTvChannelsUrl json:$text")
                val dataArrayObj = JSONObject(text).getJSONObject("js").getJSONArray("data")

                val channelDao = MolProvider.liveDb.channelDao
                while (index < dataArrayObj.length()) {
                    val dataObj = dataArrayObj.getJSONObject(index)
                    if (dataObj != null) {
                        val id = parseLiveId(dataObj)
                        if (id != 0L) {
                            val playUrl = parseLivePlayUrl(dataObj)
                            channelDao.updateChannelUrl(serverId, groupId, id, playUrl)
                            updateCount++
                        }
                    }
                    index++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            MClog.r(TAG, "liveTvChannels dataIndex:$index, updateCount:$updateCount")

            return updateCount
        }

        /**
         * Same as updateLiveChannelsUrl, but matches TV channels (type 0), the type
         * liveTvAdultChannels stores adult channels with.
         */
        suspend fun updateLiveAdultChannelsUrl(
            text: String,
            serverId: Int,
            groupId: Int
        ): Int {
            var index = 0
            var updateCount = 0
            try {
                MClog.d(TAG, "updateLiveTvChannelsUrl json:$text")
                val dataArrayObj = JSONObject(text).getJSONObject("js").getJSONArray("data")

                val channelDao = MolProvider.liveDb.channelDao
                // Loop and counting follow updateLiveChannelsUrl: null entries and zero ids are
                // skipped, and an exception returns the count so far.
                while (index < dataArrayObj.length()) {
                    val dataObj = dataArrayObj.getJSONObject(index)
                    if (dataObj != null) {
                        val id = parseLiveId(dataObj)
                        if (id != 0L) {
                            val playUrl = parseLivePlayUrl(dataObj)
                            channelDao.updateChannelUrl(serverId, 0, id, playUrl)
                            updateCount++
                        }
                    }
                    index++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            MClog.r(TAG, "liveTvChannels dataIndex:$index, updateCount:$updateCount")

            return updateCount
        }

        /**
         * Parses a paged EPG reply ("data" inside "js") with entry type 2. Entries without an id
         * or name are dropped by parseEpg. The timezone offset is fetched once and applied to
         * every entry.
         */
        @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
        fun epgSimple(
            serverId: Int,
            channelEntity: LiveChannelEntity,
            text: String
        ): StkEpgSimpleParseResult {
            val list = ArrayList<EpgEntity>()
            // epgInfo convert ms unit
            val offsetTimeMs = EpgUtils.getTimezoneOffsetMs()

            val js = JSONObject(text).getJSONObject("js")
            val totalItems = getStringOrIntegerItem(JsonUtils.getObject(js, "total_items"))
            val maxPageItems =
                getStringOrIntegerItem(JsonUtils.getObject(js, "max_page_items"))
            val dataListObj = JsonUtils.getJsonArray(js, "data")
            if (dataListObj != null) {
                val length = dataListObj.length()

                for (index in 0 until length) {
                    val dataObj = dataListObj.getJSONObject(index)

                    parseEpg(channelEntity, offsetTimeMs, serverId, 2, dataObj)
                        ?.apply {
                            list.add(this)
                        }
                }
            }
            return StkEpgSimpleParseResult(totalItems, maxPageItems, list)
        }

        /**
         * Here "js" is itself the array, so there are no paging totals. Entries get type 1, and
         * otherwise follow the same parseEpg rules as epgSimple.
         */
        @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
        suspend fun epgShort(
            serverId: Int,
            channelEntity: LiveChannelEntity,
            text: String
        ): List<EpgEntity> {
            val list = ArrayList<EpgEntity>()
            val js = JSONObject(text)
            val dataListObj = js.getJSONArray("js")

            // epgInfo convert ms unit
            val offsetTimeMs = EpgUtils.getTimezoneOffsetMs()

            val length = dataListObj.length()
            for (index in 0 until length) {
                val dataObj = dataListObj.getJSONObject(index)

                parseEpg(channelEntity, offsetTimeMs, serverId, 1, dataObj)?.run {
                    list.add(this)
                }
            }
            return list
        }

        suspend fun cloudTsUrl(
            serverId: Int,
            tvRecordId: Long,
            text: String
        ): CloudTsStkUrlInfo {
            var position = 0
            var mediaLength = 0
            var url = ""
            try {
                val jsonObj = JSONObject(text).getJSONObject("js")
                val cmd = JsonUtils.getString(jsonObj, "cmd")
                val cmdArray = cmd.split(" ")

                for (text in cmdArray) {
                    if (text.startsWith("position:")) {
                        position = text.substring("position:".length).toInt()
                    } else if (text.startsWith("media_len:")) {
                        mediaLength = text.substring("media_len:".length).toInt()
                    } else if ((text.startsWith("http://") || text.startsWith("https://"))) {
                        url = text
                    } else {
                        MClog.r(TAG, "cloudTsUrl not used text:$text")
                    }
                }

                MClog.d(TAG, "cloudTsUrl start:$position, duration:$mediaLength, url:$url")
                return CloudTsStkUrlInfo(
                    serverId,
                    tvRecordId,
                    position,
                    mediaLength,
                    url
                )
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(TAG, "cloudTsUrl error - text:$text, exception:$e")
                return CloudTsStkUrlInfo(
                    serverId,
                    tvRecordId,
                    position,
                    mediaLength,
                    url
                )
            }
        }

        // epg parse related - start

        private fun parseEpg(
            channelEntity: LiveChannelEntity,
            offsetTimeMs: Int,
            serverId: Int,
            type: Int,
            dataObj: JSONObject
        ): EpgEntity? {
            // The channel's streamId becomes the channel id inside the EPG key.
            val channelId = channelEntity.streamId
            // epgInfo
            var isTimezoneDstZone = false
            // The DST test uses the current instant, not the programme's own date. Every entry
            // parsed now gets the same extra hour subtracted, or none.
            run {
                val timezone = TimeZone.getDefault()
                val isUseDaylightTime = timezone.useDaylightTime()
                val isDaylightTime = timezone.inDaylightTime(Date())
                MClog.r(
                    "EpgUtils",
                    "parseEpg useDaylightTime:$isUseDaylightTime, isDaylightTime:$isDaylightTime"
                )
                if (isUseDaylightTime && isDaylightTime) {
                    MClog.r(
                        "EpgUtils",
                        "parseEpg timezone:${timezone.displayName} - in summer time, offsetTimeMs"
                    )
                    isTimezoneDstZone = true
                }
            }

            MClog.r(TAG, "parseEpg offsetTimeMs:$offsetTimeMs")

            // If JsonUtils.getString throws, an Int read is tried. If that throws too, epgId is
            // null and the entry is dropped below.
            val epgId: String?
            run {
                epgId =
                    try {
                        JsonUtils.getString(dataObj, "id")
                    } catch (e: Exception) {
                        MClog.r(TAG, "parseEpg id not string - exception:${e.message}")
                        try {
                            JsonUtils.getInt(dataObj, "id").toString()
                        } catch (e: Exception) {
                            MClog.r(
                                TAG,
                                "parseEpg id not integer - exception:${e.message}"
                            )
                            null
                        }
                    }
            }
            var startTime = ""
            var startTimeConvert: Long = 0L
            // The parsed UTC time is shifted back by offsetTimeMs, and by one more hour during
            // DST. startTime is then reformatted from the shifted value. With an offset of 3600000
            // in DST, the start moves 7200000 ms earlier. If conversion throws, startTime keeps
            // the raw text and startTimeConvert stays 0.
            try {
                val st = JsonUtils.getString(dataObj, "time")
                startTime = st
                startTimeConvert = EpgUtils.convertUtcStringToTimeStampLong(st)
                MClog.d(
                    TAG,
                    "parseEpg before startTime:$startTime, startTimeConvert:$startTimeConvert"
                )
                startTimeConvert = startTimeConvert - offsetTimeMs
                if (isTimezoneDstZone) startTimeConvert -= (1000L * 60 * 60)
                startTime = EpgUtils.convertUtcLongToTimeString(startTimeConvert)
                MClog.d(
                    TAG,
                    "parseEpg after startTime:$startTime, startTimeConvert:$startTimeConvert"
                )
            } catch (e: java.lang.Exception) {
                MClog.d(TAG, "parseEpg time exception:${e.message}")
            }

            var endTimeStr = ""
            var endTimeConvert: Long = 0L
            // The end time gets the same shift as the start time. endTimeStr is not reformatted,
            // and a failure leaves endTimeConvert at 0.
            try {
                val et = JsonUtils.getString(dataObj, "time_to")
                endTimeConvert = EpgUtils.convertUtcStringToTimeStampLong(et)
                endTimeStr = et
                MClog.d(
                    TAG,
                    "parseEpg before endTime:$endTimeStr, endTimeStamp:$endTimeConvert"
                )
                endTimeConvert -= offsetTimeMs
                if (isTimezoneDstZone) {
                    // 1000 * 60 * 60 = 3600000 fits in an Int and is widened for the Long
                    // subtraction.
                    endTimeConvert -= 1000 * 60 * 60
                }
                MClog.d(
                    TAG,
                    "parseEpg after endTime:${EpgUtils.convertUtcLongToTimeString(endTimeConvert)}, endTimeConvert:$endTimeConvert"
                )
            } catch (e: java.lang.Exception) {
                MClog.d(
                    TAG,
                    "parseEpg time_to exception:${e.message}"
                )
            }

            val epgName: String? =
                try {
                    JsonUtils.getString(dataObj, "name")
                } catch (e: Exception) {
                    MClog.d(TAG, "parseEpg name exception:${e.message}")
                    null
                }
            val description: String? =
                try {
                    JsonUtils.getString(dataObj, "descr")
                } catch (e: java.lang.Exception) {
                    MClog.d(TAG, "parseEpg descr exception:${e.message}")
                    null
                }

            val realId: String? =
                try {
                    JsonUtils.getString(dataObj, "real_id")
                } catch (e: Exception) {
                    MClog.d(TAG, "parseEpg real_id exception:${e.message}")
                    null
                }
            val isCatchup: Int = try {
                JsonUtils.getInt(dataObj, "mark_archive")
            } catch (e: java.lang.Exception) {
                MClog.d(TAG, "parseEpg mark_archive exception:${e.message}")
                0
            }

            // null check
            val realIdStr =
                if (realId.isNullOrEmpty()) {
                    ""
                } else {
                    realId
                }
            // Missing description and real id become "" so the entity never holds null in those
            // fields.
            val descStr = if (description.isNullOrEmpty()) "" else description
            startTime = if (startTime.isNullOrEmpty()) "" else startTime

            MClog.d(
                TAG,
                "parseEpg result - epgId:$epgId, realId:$realIdStr, startTimeStamp:$startTimeConvert, endTimeStamp:$endTimeConvert, isCatchup:$isCatchup, startTime:$startTime"
            )
            // An entry needs both an id and a name. The key is built only from server, channel and
            // the shifted times. Server 3, channel 42, start 1000 and end 2000 give
            // "3_42_1000_2000", so two entries with identical times share a key.
            val epgEntity =
                if (epgId.isNullOrEmpty() || epgName.isNullOrEmpty()) {
                    null
                } else {
                    // The catchup value comes from the channel's own flag and the shifted end
                    // time.
                    val catchUp = EpgUtils.isCatchupTime(channelEntity.isCatchup, endTimeConvert)
                    EpgEntity(
                        "${serverId}_${channelId}_${startTimeConvert}_${endTimeConvert}",
                        serverId,
                        channelId,
                        epgId,
                        realIdStr,
                        epgName,
                        descStr,
                        startTimeConvert,
                        endTimeConvert,
                        catchUp,
                        startTime,
                        type,
                        EpgUtils.convertDateStartTimeMs(startTimeConvert)
                    )
                }
            MClog.d(TAG, "parseEpg - $epgEntity")
            return epgEntity
        }

        // epg parse related  - end

        @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
        fun catchupEpgUrl(jsonText: String): StkCatchupEpgUrlParseResult {
            MClog.d(TAG, "catchupEpgUrl jsonText:$jsonText")
            val jsObject = JSONObject(jsonText).getJSONObject("js")
            val cmd = JsonUtils.getString(jsObject, "cmd")
            var url = ""
            if (!cmd.isNullOrEmpty()) {
                url = cmd
                val array = cmd.split(" ")
                if (array.size > 1) {
                    url = array[1]
                }
            }

            val isValidUrl = true
            return StkCatchupEpgUrlParseResult(url, isValidUrl)
        }
    }
}
