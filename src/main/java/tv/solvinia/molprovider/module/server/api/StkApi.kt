package tv.solvinia.molprovider.module.server.api

import com.ixnolix.jni.IxnolixJni
import java.io.File
import java.net.URLEncoder
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.util.MClog

/**
 * Stalker portal requests. The portal's handshake runs in the native library (jni); every other
 * request is a GET on serverAddr + portalPath + portalIndex with the account's token and cookies.
 * A reply reading "Authorization failed" or "U DONT HAVE ACCESS", an empty body and an HTTP status
 * other than 200 come back as the matching ApiErr.
 */
class StkApi(private val jni: IxnolixJni, private val userAgent: String) {

    companion object {
        private const val TAG = "StkApi"
        private const val TIMEOUT_MS = 30000L
        private const val DEFAULT_API_USER_AGENT =
            "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 2 rev: 250 Safari/533.3"

        fun getDefaultApiUserAgent(): String = DEFAULT_API_USER_AGENT

        /** The native library derives both device ids from the mac and serial number. */
        fun getDeviceIds(mac: String, sn: String): MutableList<String> {
            val jni = IxnolixJni()
            jni.Set_Sn_Mac(mac, sn)
            return mutableListOf(jni.Get_DeviceId1(), jni.Get_DeviceId2())
        }

        private fun enc(value: String?): String = URLEncoder.encode(value ?: "", "UTF-8")
    }

    private fun portalUrl(account: AccountEntity, query: String): String =
        "${account.serverAddr}${account.portalPath}${account.portalIndex}?$query&JsHttpRequest=1-xml"

    fun getHeaders(account: AccountEntity, url: String, handshake: Boolean): HashMap<String, String> =
        getHeadersWithTimezone(account, url, TimeZone.getDefault().id, handshake)

    fun getHeadersWithTimezone(
        account: AccountEntity,
        url: String,
        timezone: String,
        handshake: Boolean = false
    ): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = userAgent.ifEmpty { DEFAULT_API_USER_AGENT }
        headers["X-User-Agent"] = "Model: MAG250; Link: WiFi"
        headers["Referer"] = "${account.serverAddr}${account.portalPath}"
        val cookie = StringBuilder("mac=${enc(account.mac)}; stb_lang=en; timezone=${enc(timezone)}")
        if (account.phpSessionId.isNotEmpty()) cookie.append("; PHPSESSID=").append(account.phpSessionId)
        if (account.cookieName.isNotEmpty()) cookie.append("; ${account.cookieName}=${account.cookieValue}")
        headers["Cookie"] = cookie.toString()
        if (!handshake && account.token.isNotEmpty()) {
            headers["Authorization"] = "Bearer ${account.token}"
        }
        MClog.d(TAG, "getHeaders url:$url")
        return headers
    }

    /** Maps a portal reply to its result; see the class comment for the errors. */
    private fun toResult(apiName: String, text: String?): ApiResultJsonText {
        if (text.isNullOrBlank()) return ApiResultJsonText(ApiErrJsonEmpty(apiName), null)
        if (text.contains("Authorization failed", ignoreCase = true)) {
            return ApiResultJsonText(ApiErrAuthorizationFailed(text), null)
        }
        if (text.contains("U DONT HAVE ACCESS", ignoreCase = true)) {
            return ApiResultJsonText(ApiErrUDONTHAVEACCESS(text), null)
        }
        return ApiResultJsonText(null, text)
    }

    private fun get(apiName: String, url: String, headers: HashMap<String, String>, saveTo: String? = null): ApiResultJsonText {
        MClog.r(TAG, "$apiName request")
        return try {
            val downloader = Ok3Downloader(url, null, TIMEOUT_MS, TIMEOUT_MS, headers)
            val input = downloader.inputStream
            if (downloader.statusCode != 200 || input == null) {
                downloader.disconnect()
                return ApiResultJsonText(ApiErrHttp(downloader.statusCode, url), null)
            }
            val text = input.bufferedReader().use { it.readText() }
            downloader.disconnect()
            if (saveTo != null) File(saveTo).apply { parentFile?.mkdirs() }.writeText(text)
            toResult(apiName, text)
        } catch (e: Exception) {
            ApiResultJsonText(ApiErrException(e, apiName), null)
        }
    }

    private suspend fun request(apiName: String, account: AccountEntity, query: String): ApiResultJsonText =
        withContext(Dispatchers.IO) {
            val url = portalUrl(account, query)
            get(apiName, url, getHeaders(account, url, false))
        }

    // Connection ##############################################################################

    /**
     * Sets the device identity in the native library, lets it reach the portal and take a token,
     * then reads the account it built and asks for the profile.
     */
    suspend fun connectInternal(server: ServerEntity, listener: InternalConnectListener): ApiResultStkConnect =
        withContext(Dispatchers.IO) {
            listener.onProgress(server.id, ConnectStep.GET_REAL_SERVER, 10)
            jni.Command_Start_IPTV()
            jni.Set_Sn_Mac(server.userMac, server.userSn)
            if (server.deviceId1.isNotEmpty() || server.deviceId2.isNotEmpty()) {
                jni.Set_DeviceId(server.deviceId1, server.deviceId2)
            }
            listener.onProgress(server.id, ConnectStep.HANDSHAKE, 20)
            if (jni.Request_Connect_Server(server.url) != 0) {
                val err = jni.Get_Server_Err()
                MClog.e(TAG, "connectInternal fail curl:${err.curlErr}, http:${err.httpCode}, text:${err.text}")
                val apiErr = if (err.httpCode > 0 && err.httpCode != 200) ApiErrHttp(err.httpCode, server.url)
                    else ApiErrResMsgErrByServer(err.curlErr, err.text)
                return@withContext ApiResultStkConnect(apiErr, 1, err.curlErr, null, null, err.httpCode)
            }
            val account = jni.buildAccount(
                server.id, ServerType.STK, server.userMac, server.userSn, server.userId, server.password
            )
            val profile = requestProfile(server.userMac, server.userSn, 0, server, account)
            if (profile.error != null) {
                return@withContext ApiResultStkConnect(profile.error, 2, -1, null, null)
            }
            ApiResultStkConnect(null, 0, -1, account, profile.jsonText)
        }

    suspend fun requestProfile(
        mac: String,
        sn: String,
        authSecondStep: Int,
        server: ServerEntity,
        account: AccountEntity
    ): ApiResultJsonText = request(
        "requestProfile", account,
        "type=stb&action=get_profile&hd=1&num_banks=2&stb_type=MAG250&client_type=STB&image_version=218" +
            "&video_out=hdmi&hw_version=1.7-BD-00&not_valid_token=0&api_signature=262" +
            "&sn=${enc(sn)}&mac=${enc(mac)}&device_id=${enc(account.deviceId1.ifEmpty { server.deviceId1 })}" +
            "&device_id2=${enc(account.deviceId2.ifEmpty { server.deviceId2 })}&signature=${enc(account.sign)}" +
            "&auth_second_step=$authSecondStep"
    )

    suspend fun accountInfo(account: AccountEntity): ApiResultJsonText =
        request("accountInfo", account, "type=account_info&action=get_main_info")

    suspend fun watchdog(server: ServerEntity, account: AccountEntity, watchdogType: Int): ApiResultJsonText =
        request("watchdog", account, "type=watchdog&action=get_events&init=0&cur_play_type=$watchdogType&event_active_id=0")

    suspend fun confirmWatchdog(id: String, account: AccountEntity): ApiResultJsonText =
        request("confirmWatchdog", account, "type=watchdog&action=confirm_event&event_active_id=${enc(id)}")

    /** Sent from the caller's thread; the portal's answer is only logged. */
    fun complain(account: AccountEntity, type: String, id: Long, options: Int) {
        val url = portalUrl(account, "type=$type&action=set_claim&id=$id&real_type=$options")
        val result = get("complain", url, getHeaders(account, url, false))
        MClog.r(TAG, "complain type:$type, id:$id, error:${result.error}")
    }

    // Live ####################################################################################

    suspend fun liveTvGroups(account: AccountEntity): ApiResult =
        request("liveTvGroups", account, "type=itv&action=get_genres")

    suspend fun liveTvChannels(account: AccountEntity): ApiResultJsonText =
        request("liveTvChannels", account, "type=itv&action=get_all_channels")

    suspend fun requestTvAdultChannels(category: Int, account: AccountEntity, fav: Int, page: Int): ApiResultJsonText =
        request(
            "requestTvAdultChannels", account,
            "type=itv&action=get_ordered_list&genre=$category&force_ch_link_check=&fav=$fav&sortby=number&hd=0&p=$page"
        )

    private fun pageCount(text: String): Int {
        val js = JSONObject(text).getJSONObject("js")
        val total = js.optInt("total_items", 0)
        val max = js.optInt("max_page_items", 0)
        return if (max <= 0) 1 else (total + max - 1) / max
    }

    /** Walks every page of each censored group and stores its channels. */
    suspend fun liveTvAdultChannels(
        groups: List<LiveGroupUpdateEntity>,
        server: ServerEntity,
        account: AccountEntity
    ): ApiResultUpdateDb {
        var count = 0
        for (group in groups.filter { it.adult == 1 }) {
            var page = 1
            var pages = 1
            while (page <= pages) {
                val result = requestTvAdultChannels(group.groupId, account, 0, page)
                if (result.error != null) return ApiResultUpdateDb(result.error, count)
                val text = result.jsonText!!
                if (page == 1) pages = pageCount(text)
                count += StkParser.liveTvAdultChannels(text, server.id, group, account, count)
                page++
            }
        }
        return ApiResultUpdateDb(null, count)
    }

    /** Walks every radio page and stores its channels. */
    suspend fun liveRadioChannels(server: ServerEntity, account: AccountEntity): ApiResultUpdateDb {
        var count = 0
        var page = 1
        var pages = 1
        while (page <= pages) {
            val result = request("liveRadioChannels", account, "type=radio&action=get_ordered_list&p=$page")
            if (result.error != null) return ApiResultUpdateDb(result.error, count)
            val text = result.jsonText!!
            val js = JSONObject(text).getJSONObject("js")
            if (page == 1) pages = pageCount(text)
            count += StkParser.liveRadioChannels(text, server.id, page, js.optInt("max_page_items", 0), count)
            page++
        }
        return ApiResultUpdateDb(null, count)
    }

    /**
     * A channel whose command must be resolved (protected, or pointing at localhost) goes through
     * create_link; any other command is already the play URL.
     */
    suspend fun liveUrl(account: AccountEntity, createLink: Boolean, cmd: String, channel: LiveChannelEntity): ApiResultLiveUrl {
        if (!createLink) return ApiResultLiveUrl(null, "0", cmd)
        val result = request(
            "liveUrl", account,
            "type=itv&action=create_link&cmd=${enc(cmd)}&series=&forced_storage=undefined&disable_ad=0&download=0"
        )
        if (result.error != null) return ApiResultLiveUrl(result.error, "", "")
        return try {
            val js = JSONObject(result.jsonText!!).getJSONObject("js")
            ApiResultLiveUrl(null, js.optString("id", "0"), js.optString("cmd", ""))
        } catch (e: Exception) {
            ApiResultLiveUrl(ApiErrJsonParse("liveUrl ch:${channel.streamId} $e"), "", "")
        }
    }

    suspend fun cloudTimeshift(account: AccountEntity, streamId: Long): ApiResultJsonText =
        request("cloudTimeshift", account, "type=tv_archive&action=get_link_for_channel&ch_id=$streamId")

    suspend fun catchupEpgUrl(account: AccountEntity, streamId: Int, startTimeSec: Long, epgId: String, type: String): ApiResultJsonText =
        request(
            "catchupEpgUrl", account,
            "type=tv_archive&action=create_link&cmd=${enc("auto /media/$epgId.$type")}&ch_id=$streamId" +
                "&start=$startTimeSec&series=&forced_storage=&disable_ad=0&download=0"
        )

    // EPG #####################################################################################

    suspend fun epgWeekDate(account: AccountEntity): ApiResultJsonText =
        request("epgWeekDate", account, "type=epg&action=get_week")

    suspend fun epgShort(account: AccountEntity, streamId: Long): ApiResultJsonText =
        request("epgShort", account, "type=itv&action=get_short_epg&ch_id=$streamId&size=10")

    /** Test form: the reply is also written to saveTo. */
    fun epgShort(account: AccountEntity, saveTo: String, timezone: String, streamId: Long): ApiResultJsonText {
        val url = portalUrl(account, "type=itv&action=get_short_epg&ch_id=$streamId&size=10")
        return get("epgShort", url, getHeadersWithTimezone(account, url, timezone), saveTo)
    }

    suspend fun epgSimple(account: AccountEntity, streamId: Long, date: String, page: Int): ApiResultJsonText =
        request("epgSimple", account, "type=epg&action=get_simple_data_table&ch_id=$streamId&date=${enc(date)}&p=$page")

    /** Test form: the reply is also written to saveTo. */
    fun epgSimple(timezone: String, saveTo: String, account: AccountEntity, streamId: Long, date: String, page: Int): ApiResultJsonText {
        val url = portalUrl(account, "type=epg&action=get_simple_data_table&ch_id=$streamId&date=${enc(date)}&p=$page")
        return get("epgSimple", url, getHeadersWithTimezone(account, url, timezone), saveTo)
    }

    // VOD #####################################################################################

    private fun vodType(type: Int) = if (type == 0) "vod" else "series"

    suspend fun vodGroups(type: Int, account: AccountEntity): ApiResult =
        request("vodGroups", account, "type=${vodType(type)}&action=get_categories")

    suspend fun vodGenreFilters(type: Int, account: AccountEntity): ApiResultJsonText =
        request("vodGenreFilters", account, "type=${vodType(type)}&action=get_genres_by_category_alias&cat_alias=*")

    suspend fun vodAbcFilters(type: Int, account: AccountEntity): ApiResultJsonText =
        request("vodAbcFilters", account, "type=${vodType(type)}&action=get_abc")

    suspend fun vodYearFilters(type: Int, account: AccountEntity): ApiResultJsonText =
        request("vodYearFilters", account, "type=${vodType(type)}&action=get_years&category=*")

    suspend fun vodContents(account: AccountEntity, series: Int, category: String, page: Int): ApiResultJsonText =
        request(
            "vodContents", account,
            "type=${vodType(series)}&action=get_ordered_list&category=${enc(category)}&sortby=added&p=$page"
        )

    // StkServer.vodContentsBySearch hands on (category, page, search text), as its callers give them.
    suspend fun vodContentsBySearch(account: AccountEntity, series: Int, category: String?, page: Int, search: String?): ApiResult =
        request(
            "vodContentsBySearch", account,
            "type=${vodType(series)}&action=get_ordered_list&category=${enc(category)}&search=${enc(search)}&sortby=added&p=$page"
        )

    // StkServer.stkVodContentsByFilter hands on (category, page, sort, letter, year, genre); the
    // sort is a query part of its own ("sortby=added" and the HD choice).
    suspend fun vodContentsByFilter(
        account: AccountEntity, series: Int, groupId: String?, page: Int,
        sort: String?, abc: String?, year: String?, genre: String?
    ): ApiResult = request(
        "vodContentsByFilter", account,
        "type=${vodType(series)}&action=get_ordered_list&category=${enc(groupId)}&genre=${enc(genre)}" +
            "&abc=${enc(abc)}&years=${enc(year)}&${sort.orEmpty().removePrefix("&")}&p=$page"
    )

    suspend fun vodQuality(account: AccountEntity, series: Int, cmd: String?, seriesId: String?, vodId: Int): ApiResult =
        request(
            "vodQuality", account,
            "type=${vodType(series)}&action=get_ordered_list&movie_id=$vodId&series=${enc(seriesId)}&cmd=${enc(cmd)}"
        )

    // StkServer hands on the film's category and id (as stkVodSeason and stkVodEpisode get them),
    // then the page and, for episodes, the season id.
    suspend fun vodSeason(account: AccountEntity, groupId: String, vodId: String, page: Int): ApiResultJsonText =
        request(
            "vodSeason", account,
            "type=vod&action=get_ordered_list&category=${enc(groupId)}&movie_id=${enc(vodId)}&season_id=0&episode_id=0&p=$page"
        )

    suspend fun vodEpisode(account: AccountEntity, groupId: String, vodId: String, page: Int, seasonId: String): ApiResultJsonText =
        request(
            "vodEpisode", account,
            "type=vod&action=get_ordered_list&category=${enc(groupId)}&movie_id=${enc(vodId)}" +
                "&season_id=${enc(seasonId)}&episode_id=0&p=$page"
        )

    suspend fun seriesSeason(account: AccountEntity, groupId: String, contentId: String, page: Int): ApiResultJsonText =
        request(
            "seriesSeason", account,
            "type=series&action=get_ordered_list&category=${enc(groupId)}&movie_id=${enc(contentId)}&season_id=0&episode_id=0&p=$page"
        )

    suspend fun seriesEpisode(account: AccountEntity, groupId: String, season: String, index: Int, contentId: String): ApiResultJsonText =
        request(
            "seriesEpisode", account,
            "type=series&action=get_ordered_list&category=${enc(groupId)}&movie_id=${enc(contentId)}" +
                "&season_id=${enc(season)}&episode_id=$index"
        )

    // StkServer.stkVodEpisodeQuality hands on (isSeries, category, film, page, season, episode).
    suspend fun vodEpisodeQuality(
        isSeries: Boolean, account: AccountEntity, groupId: String, vodId: String,
        page: Int, seasonId: String, episodeId: String?
    ): ApiResultJsonText = request(
        "vodEpisodeQuality", account,
        "type=${vodType(if (isSeries) 1 else 0)}&action=get_ordered_list&category=${enc(groupId)}&movie_id=${enc(vodId)}" +
            "&season_id=${enc(seasonId)}&episode_id=${enc(episodeId)}&p=$page"
    )

    /** Resolves a VOD command into its play URL, or null when the portal gives none. */
    suspend fun vodPlayUrl(
        domain: String, vodPath: String, mediaPath: String, server: ServerEntity, account: AccountEntity,
        checkForbidden: Int, streamId: String, contentId: String, cmd: String?, withSubTitle: Boolean
    ): String? = createVodLink(account, checkForbidden, cmd.orEmpty().ifEmpty { String.format(Locale.US, mediaPath, streamId) }, "", withSubTitle)

    suspend fun vodEpisodePlayUrl(
        domain: String, vodPath: String, mediaPath: String, server: ServerEntity, account: AccountEntity,
        checkForbidden: Int, streamId: String, episodeCmd: String, contentId: String, episodeId: Int, withSubTitle: Boolean
    ): String? = createVodLink(account, checkForbidden, episodeCmd.ifEmpty { String.format(Locale.US, mediaPath, streamId) }, episodeId.toString(), withSubTitle)

    private suspend fun createVodLink(account: AccountEntity, checkForbidden: Int, cmd: String, series: String, withSubTitle: Boolean): String? {
        val result = request(
            "vodPlayUrl", account,
            "type=vod&action=create_link&cmd=${enc(cmd)}&series=${enc(series)}&forced_storage=&disable_ad=0&download=0" +
                "&force_ch_link_check=$checkForbidden&subtitles=${if (withSubTitle) 1 else 0}"
        )
        if (result.error != null) return null
        return try {
            val link = JSONObject(result.jsonText!!).getJSONObject("js").optString("cmd", "")
            val space = link.indexOf(' ')
            (if (space != -1) link.substring(space + 1) else link).ifEmpty { null }
        } catch (e: Exception) {
            MClog.e(TAG, "vodPlayUrl parse error:$e")
            null
        }
    }
}
