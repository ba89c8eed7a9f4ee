/*
 * Talks to a player_api-style HTTP server for one account: it logs in, streams the live channel
 * list, fills the VOD database with group and content rows, and fetches series or movie detail and
 * EPG data. Most calls run a Retrofit call synchronously with execute() and wrap the outcome in an
 * ApiResult* value with an error slot (ApiErrHttp, ApiErrJsonEmpty or ApiErrException) and a data
 * or count slot. Content lists are read token by token with JsonReader and inserted in batches.
 * Series detail is instead read whole into a string and parsed with org.json, and its seasons and
 * episodes are matched by season number before they are returned.
 */
package tv.solvinia.molprovider.module.server.api

import android.util.JsonReader
import android.util.JsonToken
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.db.vod.content.VodContentUpdateEntity
import tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateEntity
import tv.solvinia.molprovider.module.model.vod.XVodDetailVideo
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.molprovider.module.model.xtc.XLoginInfo
import tv.solvinia.molprovider.module.model.xtc.XVodDetailAudio
import tv.solvinia.molprovider.module.model.xtc.XVodGroup
import tv.solvinia.molprovider.module.server.parser.XtcParser
import tv.solvinia.molprovider.network.BaseDownloader
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

/**
 * Holds no instance state; every entry point is a companion function that takes the server,
 * account or Retrofit service it needs as arguments.
 */
class XtcApi {

    companion object {
        private const val TAG = "XtcApi"

        /**
         * Logs in and returns the parsed login info. Only an HTTP 200 with a non-null body counts
         * as success. Every thrown exception, including one from building the Retrofit service, is
         * turned into ApiErrException instead of reaching the caller.
         */
        suspend fun connect(
            url: String,
            userId: String,
            pass: String,
            userAgent: String,
        ): ApiResultXtcConnect {
            MClog.d(TAG, "connect url:$url")
            MClog.d(TAG, "connect userId:$userId")

            try {
                val api = XtcRetrofit.create(url, userAgent)
                val call = api.connect(userId, pass)
                val response = call.execute()

                // Any other 2xx code such as 204 is also rejected here, because the code must be
                // exactly 200.
                if (!response.isSuccessful || response.code() != 200) {
                    MClog.e(TAG, "connect error - isSuccess:${response.isSuccessful}, code:${response.code()}")
                    return ApiResultXtcConnect(ApiErrHttp(response.code(), url), null)
                }

                val loginInfo: XLoginInfo? = response.body()
                loginInfo?.let {
                    MClog.d(TAG, "connect loginInfo:$it")
                }

                // A null body becomes ApiErrJsonEmpty, so a result never carries both an error and
                // login info.
                return loginInfo?.let {
                    ApiResultXtcConnect(null, it)
                } ?: run {
                    MClog.e(TAG, "connect empty login info")
                    ApiResultXtcConnect(ApiErrJsonEmpty("Error Login - LoginInfo"), null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(TAG, "connect exception - $e")
                return ApiResultXtcConnect(ApiErrException(e, "connect exceptoin"), null)
            }
        }

        /**
         * Downloads the live stream list with Ok3Downloader instead of Retrofit, then hands the
         * open stream to XtcParser.liveChannels along with groupMap. The HTTP check runs outside
         * the try block, so only parser failures become ApiErrException.
         */
        suspend fun liveChannels(
            server: ServerEntity,
            userId: String,
            pass: String,
            groupMap: HashMap<Int, LiveGroupUpdateEntity>
        ): ApiResultXtcLiveChannels {
            // 2 × 60 × 1000 = 120,000 ms, passed as both timeout arguments of Ok3Downloader below.
            val timeoutMs = 2 * 60 * 1_000L
            // credentials are URL-encoded for the query string
            val encodeUserId = withContext(Dispatchers.IO) {
                // Encoding keeps reserved characters from breaking the query string; for example a
                // password "a&b" becomes "a%26b", and URLEncoder turns a space into '+'.
                URLEncoder.encode(userId, "UTF-8")
            }
            val encodePass = withContext(Dispatchers.IO) {
                URLEncoder.encode(pass, "UTF-8")
            }

            val requestUrl = "${server.url}/player_api.php?action=get_live_streams&username=${encodeUserId}&password=${encodePass}"
            val headerMap = HashMap<String, String>()
            headerMap["User-Agent"] = server.apiUserAgent

            // The log line prints only the path and action, leaving out the query that holds the
            // encoded credentials.
            MClog.d(TAG, "liveChannels request url:${server.url}/player_api.php?action=get_live_streams")

            val downloader: BaseDownloader = Ok3Downloader(requestUrl, null, timeoutMs, timeoutMs, headerMap)
            // statusCode and isConnectSuccess are read straight after construction; there is no
            // separate connect call in this function.
            val httpCode = downloader.statusCode

            MClog.r(TAG, "connect live channel http code:$httpCode")

            if (!downloader.isConnectSuccess || httpCode != 200) {
                MClog.e(TAG, "connect live channel connect fail - httpCode:$httpCode")
                return ApiResultXtcLiveChannels(ApiErrHttp(httpCode, requestUrl), null)
            }

            try {
                // With no charset given, InputStreamReader uses the platform default charset.
                val reader = InputStreamReader(downloader.inputStream)
                val stream = XtcParser.liveChannels(server.id, reader, groupMap)
                return ApiResultXtcLiveChannels(null, stream)
            } catch (e : Exception) {
                return ApiResultXtcLiveChannels(ApiErrException(e, "Fail - Live Channel"), null)
            }
        }

        /**
         * Rebuilds the group rows for one server and group type (0 for VOD, 1 for series, as the
         * callers pass). It always inserts a synthetic "All" row first, with key
         * "<serverId>_<type>_*", name "*" and sequence 0. The fetched groups follow with sequence
         * numbers 1..n in list order. The returned count leaves out the "All" row, so a null list
         * still inserts that one row and returns 0.
         */
        private suspend fun updateVodGroupDb(serverId: Int, groupType: Int, list: List<XVodGroup>?): Int {
            val filterGroup = XtcApiUpdateVodGroupDbFilterGroup(serverId)
            val groupList = ArrayList<VodGroupUpdateEntity>()

            val totalCount = list?.size ?: 0
            // For example serverId 3 and groupType 0 give "3_0_*".
            var groupKey = "${serverId}_${groupType}_*"

            groupList.add(VodGroupUpdateEntity(
                0,
                groupKey, serverId, groupType,
                "*", "All", 0)
            )

            list?.let {
                var seq = 1
                for (item in list) {
                    // filterGroup is a callable object built for this serverId that converts one
                    // XVodGroup into a row; seq keeps the server's order.
                    groupList.add(filterGroup(item, groupType, seq))
                    seq++
                }
            }

            MolProvider.vodDb.groupUpdateDao.insert(groupList)

            MClog.r(TAG, "updateVodGroupDb group count:$totalCount")
            return totalCount
        }

        @Suppress("NAME_SHADOWING")
        suspend fun vodGroups(api: XtcRetrofit, userId: String, pass: String, serverId: Int): ApiResultUpdateDb {
            val call = api.vodGroup(userId, pass)
            val response = call.execute()

            val positionInList = response.code()
            // positionInList holds the HTTP status code here.
            if (!response.isSuccessful || positionInList != 200) {
                MClog.e(TAG, "vodGroups http error code:$positionInList")
                return ApiResultUpdateDb(ApiErrHttp(positionInList, call.request().toString()), 0)
            }

            val list = response.body()
            // Only a non-null empty list is an error; a null body falls through to
            // updateVodGroupDb, which then stores just the "All" row and reports 0.
            if (list != null && list.isEmpty()) {
                MClog.e(TAG, "vodGroups empty json")
                return ApiResultUpdateDb(ApiErrJsonEmpty("vodGroups"), 0)
            }

            val totalCount = updateVodGroupDb(serverId, 0, list)
            return ApiResultUpdateDb(null, totalCount)
        }

        @Suppress("NAME_SHADOWING")
        suspend fun seriesGroups(api: XtcRetrofit, userId: String, pass: String, serverId: Int): ApiResultUpdateDb {
            val call = api.seriesGroup(userId, pass)
            val response = call.execute()

            val httpCode = response.code()
            if (!response.isSuccessful || httpCode != 200) {
                MClog.e(TAG, "seriesGroups http error code:$httpCode")
                return ApiResultUpdateDb(ApiErrHttp(httpCode, call.request().toString()), 0)
            }

            val list = response.body()
            if (list != null && list.isEmpty()) {
                MClog.e(TAG, "seriesGroups empty json")
                return ApiResultUpdateDb(ApiErrJsonEmpty("seriesGroups"), 0)
            }

            val totalCount = updateVodGroupDb(serverId, 1, list)
            return ApiResultUpdateDb(null, totalCount)
        }

        /**
         * Streams the VOD (series=false) or series (series=true) content array and writes one
         * VodContentUpdateEntity per object. Rows are flushed to contentUpdateDao every 1000
         * entries and once more at the end. The returned count only covers rows already passed to
         * insert, so on an exception it tells how many were stored before the failure. A null body
         * skips parsing and reports success with 0.
         */
        private suspend fun updateVodContentsDb(apiService: XtcRetrofit, serverId: Int, userId: String, pass: String, series: Boolean): ApiResultUpdateDb {
            var insertList = ArrayList<VodContentUpdateEntity>()
            var totalCount = 0

            var br: BufferedReader? = null
            // Running row position, starting at 0 and increasing across all batches, so it matches
            // the entry's index in the server's array.
            var postion = 0

            var streamId: String
            var categoryId: String
            var contentName: String
            var streamType: String
            var containerExt: String
            var tmdbId: String
            var cover: String
            var backdrop: String
            var plot: String
            var cast: String
            var director: String
            var genre: String
            var releaseDate: String
            var lastModified: String
            var rating: String
            // Stays null unless a series entry has a non-null youtube_trailer.
            var youtubeTrailer: String?
            var runTime: Int
            var num: Int
            var sBuffer: StringBuffer

            var indexKey: String

            try {
                val dao = MolProvider.vodDb.contentUpdateDao

                val call = if (series) apiService.seriesContent(userId, pass)
                else apiService.vodContent(userId, pass)

                MClog.r(TAG, "updateVodContentsDb connect server")

                val response = call.execute()
                val code = response.code()

                MClog.r(TAG,"updateVodContentsDb feedback server httCode:$code")
                if (!response.isSuccessful || code != 200) {
                    MClog.r(TAG,"updateVodContentsDb http error code:$code")
                    return ApiResultUpdateDb(ApiErrHttp(code, call.request().toString()), 0)
                }

                response.body()?.let {
                    br = BufferedReader(it.charStream())

                    val reader = JsonReader(br)
                    // The body must be a top-level JSON array; anything else throws, and the catch
                    // below reports it with the count stored so far.
                    reader.beginArray()
                    while (reader.hasNext()) {
                        sBuffer = StringBuffer()

                        // Every field is reset for each object, so a key missing from one entry
                        // never inherits the previous entry's value.
                        streamId = ""
                        categoryId = ""
                        contentName = ""
                        cover = ""
                        genre = ""
                        director = ""
                        cast = ""
                        plot = ""
                        runTime = 0
                        releaseDate = ""
                        rating = ""
                        lastModified = ""
                        tmdbId = ""
                        streamType = ""
                        containerExt = ""
                        backdrop = ""
                        youtubeTrailer = null
                        num = 0

                        reader.beginObject()
                        while (reader.hasNext()) {
                            val name = reader.nextName()

                            // A JSON null for any key is skipped before the name is checked, so
                            // that field keeps its reset default.
                            if (reader.peek() == JsonToken.NULL) {
                                reader.skipValue()
                            } else if (name == "num") {
                                num = reader.nextInt()
                            } else if (name == "name") {
                                contentName = reader.nextString()
                            } else if (name == "rating") {
                                rating = reader.nextString()
                            } else if (name == "category_id") {
                                categoryId = reader.nextString()
                            } else if (name == "added") {
                                // "added" is checked for both modes; for series, "last_modified"
                                // writes the same variable, so whichever of the two keys comes
                                // later in the object wins.
                                lastModified = reader.nextString()
                            } else if (name == "tmdb_id") {
                                tmdbId = reader.nextString()
                            } else if (name == "tmdb") {
                                val tmdb = reader.nextString()
                                // tmdb_id takes priority whatever the key order: if "tmdb" comes
                                // first it fills the empty value and a later "tmdb_id" overwrites
                                // it, while if "tmdb_id" comes first "tmdb" is ignored.
                                if (tmdbId.isEmpty()) tmdbId = tmdb
                            } else if (!series && name == "stream_type") {
                                streamType = reader.nextString()
                            } else if (!series && name == "stream_id") {
                                streamId = reader.nextString()
                            } else if (!series && name == "stream_icon") {
                                cover = reader.nextString()
                            } else if (!series && name == "container_extension") {
                                containerExt = reader.nextString()
                            } else if (!series) {
                                reader.skipValue()
                            } else if (series && name == "series_id") {
                                streamId = reader.nextString()
                            } else if (series && name == "cover") {
                                cover = reader.nextString()
                            } else if (series && name == "plot") {
                                plot = reader.nextString()
                            } else if (series && name == "cast") {
                                cast = reader.nextString()
                            } else if (series && name == "director") {
                                director = reader.nextString()
                            } else if (series && name == "genre") {
                                genre = reader.nextString()
                            } else if (series && name == "releaseDate") {
                                releaseDate = reader.nextString()
                            } else if (series && name == "last_modified") {
                                lastModified = reader.nextString()
                            } else if (series && name == "backdrop_path") {
                                // [String, String, String]

                                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                    reader.beginArray()
                                    while (reader.hasNext()) {
                                        if (reader.peek() == JsonToken.STRING) {
                                            val backdropUrl = reader.nextString()

                                            // Entries that contain "base64" are dropped, and each
                                            // kept URL is followed by a comma.
                                            if (!backdropUrl.isNullOrEmpty() && !backdropUrl.contains("base64")) {
                                                sBuffer.append("${backdropUrl},")
                                            }
                                        } else {
                                            reader.skipValue()
                                        }
                                    }
                                    reader.endArray()
                                } else {
                                    reader.skipValue()
                                    // If backdrop_path is not an array, the buffer is replaced, so
                                    // this entry ends with an empty backdrop.
                                    sBuffer = StringBuffer()
                                }


                            } else if (series && name == "youtube_trailer") {
                                youtubeTrailer = reader.nextString()
                            } else if (series && name == "episode_run_time") {
                                // The value is read as text even when the JSON holds a number.
                                // Spaces are removed before parsing, so "4 5" gives 45, while "45
                                // min" becomes "45min", fails to parse and stores 0.
                                runTime = try {
                                    val runTimeText = reader.nextString()?.replace(" ", "") ?: ""
                                    Integer.parseInt(runTimeText)

                                } catch (e: Exception) {
                                    0
                                }
                            } else {
                                reader.skipValue()
                            }
                        }

                        // Applied to series entries as well, since they never read stream_type or
                        // container_extension, so every series row gets "movie" and "mp4".
                        if (streamType.isEmpty()) streamType = "movie"
                        if (containerExt.isEmpty()) containerExt = "mp4"

                        if (sBuffer.isNotEmpty()) {
                            backdrop = sBuffer.toString()

                            // Every append adds a trailing comma, so this check holds whenever the
                            // buffer has content. For example "a.jpg,b.jpg," becomes
                            // "a.jpg,b.jpg".
                            if (backdrop.endsWith(",")) {
                                backdrop = sBuffer.deleteCharAt(sBuffer.length - 1).toString()
                            }
                        }

                        // For example serverId 3, series and series_id "42" give "3_1_42"; VOD
                        // rows use 0 as the middle part.
                        indexKey = "${serverId}_${if(series) 1 else 0}_${streamId}"

                        insertList.add(VodContentUpdateEntity(
                            postion++, indexKey, serverId,
                            if(series) 1 else 0,
                            streamId, contentName, categoryId,
                            cover, genre, director,
                            cast, plot, runTime,
                            0, releaseDate, rating,
                            lastModified, "",  "",
                            0, "", 0,
                            tmdbId, "", "",
                            0, "", 0,
                            streamType, containerExt, backdrop,
                            youtubeTrailer)
                        )

                        // Batching caps how many entities are held in memory. totalCount rises
                        // only after dao.insert returns, and a new list replaces the flushed one.
                        if(insertList.size >= 1000) {
                            MClog.r(TAG, "updateVodContentsDb insert db")
                            dao.insert(insertList)
                            totalCount += insertList.size
                            insertList = ArrayList()
                        }
                        // endObject runs after the possible flush. This is fine because the entity
                        // was already built from the fields read above.
                        reader.endObject()
                    }

                    // Writes the final partial batch; with 2,500 entries, for example, the inserts
                    // are 1000, 1000 and then 500 here.
                    if (insertList.isNotEmpty()) {
                        MClog.r(TAG, "updateVodContentsDb last insert db")
                        dao.insert(insertList)
                        totalCount += insertList.size
                    }

                    reader.endArray()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(TAG, "updateVodContentsDb series:$series, exception")
                return ApiResultUpdateDb(ApiErrException(e, ""), totalCount)
            } finally {
                // br is only set when a body existed, so the reader is closed on every path that
                // opened one, including the error returns.
                br?.close()
            }

            MClog.r(TAG, "updateVodContentsDb series:$series, content count:$totalCount")
            return ApiResultUpdateDb(null, totalCount)
        }

        suspend fun vodContents(api: XtcRetrofit, serverId: Int, userId: String, pass: String): ApiResultUpdateDb {
            return updateVodContentsDb(api, serverId, userId, pass, series = false)
        }

        suspend fun seriesContents(api: XtcRetrofit, serverId: Int, userId: String, pass: String): ApiResultUpdateDb {
            return updateVodContentsDb(api, serverId, userId, pass, series = true)
        }

        /**
         * Dispatches on mediaType: 0 builds movie detail and 1 builds series detail. Any other
         * value throws IllegalArgumentException. That exception, and any exception escaping either
         * builder (for example a JSONException from malformed series JSON), is returned as
         * ApiErrException.
         */
        suspend fun vodDetail(api: XtcRetrofit, mediaType: Int, account: AccountEntity, contentId: String): ApiResultXtcVodDetail {
            try {
                return when (mediaType) {
                    0 -> {
                        buildVodDetail(api, account, contentId)
                    }
                    1 -> {
                        buildTvSeriesDetail(api, account, contentId)
                    }
                    else -> {
                        throw IllegalArgumentException("this media type($mediaType) does not supported")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ApiResultXtcVodDetail(ApiErrException(e, "vodDetail exception"), null)
            }
        }

        /**
         * Fetches one movie's detail and parses the raw byte stream with XtcParser.vodDetail. A
         * null body means null is passed as the stream. Parse failures become ApiErrException
         * here, while an exception from execute() reaches vodDetail's catch.
         */
        private fun buildVodDetail(api: XtcRetrofit, account: AccountEntity, vodId: String): ApiResultXtcVodDetail {
            var call = api.vodDetail(account.userId, account.password, vodId)
            var response = call.execute()
            val code = response.code()
            if (!response.isSuccessful || code != 200) {
                return ApiResultXtcVodDetail(ApiErrHttp(code, call.request().toString()), null)
            }

            try {
                val inputStream = response.body()?.byteStream()
                val vodDetail = XtcParser.vodDetail(inputStream)
                return ApiResultXtcVodDetail(null, vodDetail)

            } catch (e: Exception) {
                return ApiResultXtcVodDetail(ApiErrException(e, "Fail - Vod Detail"), null)
            }
        }

        private fun buildTvSeriesDetail(api: XtcRetrofit, account: AccountEntity, seriesId: String): ApiResultXtcVodDetail {
            // The body is read fully into text first because the season and episode sections are
            // parsed as separate passes over one JSONObject.
            val result = parseResponseToString(api.seriesDetail(account.userId, account.password, seriesId))
            if (result.error != null) {
                return ApiResultXtcVodDetail(result.error, null)
            }

            val jsonText = result.jsonText
            if (jsonText.isNullOrEmpty()) {
                return ApiResultXtcVodDetail(ApiErrJsonEmpty("buildTvSeriesDetail"), null)
            }
            MClog.d(TAG, "buildTvSeriesDetail text:${result.jsonText}")

            // This JSONObject constructor throws on malformed text; the exception is caught by
            // vodDetail.
            val jsonObj = JSONObject(jsonText)
            val detail = XtcDetail.XtcTvDetail(
                parseInfo(jsonObj),
                combineSeasonEpisode(
                    parseSeason(jsonObj),
                    parseEpisode(jsonObj)
                )
            )

            return ApiResultXtcVodDetail(null, detail)
        }


        /**
         * Builds the series "info" block; if "info" is absent, a default Info() is returned.
         * backdropPath stays null when "backdrop_path" is not an array. Otherwise every element is
         * copied with getString, so non-string elements are also turned into text.
         */
        private fun parseInfo(jsonObject: JSONObject): XtcDetail.XtcTvDetail.Info {

            val jsonObjectInfo = JsonUtils.getJsonObject(jsonObject, "info")
            return jsonObjectInfo?.let {
                val name = JsonUtils.getString(it, "name")
                val cover = JsonUtils.getString(it, "cover")
                val plot = JsonUtils.getString(it, "plot")
                val cast = JsonUtils.getString(it, "cast")
                val director = JsonUtils.getString(it, "director")
                val genre = JsonUtils.getString(it, "genre")
                val releaseDate = JsonUtils.getString(it, "releaseDate")
                val lastModified = JsonUtils.getString(it, "last_modified")
                val rating = JsonUtils.getString(it, "rating")
                val rating5base = JsonUtils.getDouble(it, "rating_5based")
                val backdropPath = JsonUtils.getJsonArray(it, "backdrop_path")?.let { jsonArray ->

                    ArrayList<String>().let { list ->
                        for (i in 0 until jsonArray.length()) {
                            list.add(jsonArray.getString(i))
                        }
                        list.toTypedArray()
                    }
                }
                val youtubeTrailer = JsonUtils.getString(it, "youtube_trailer")
                val episodeRunTime = JsonUtils.getString(it, "episode_run_time")
                val categoryId = JsonUtils.getString(it, "category_id")

                XtcDetail.XtcTvDetail.Info(backdropPath,
                    cast,
                    categoryId,
                    cover,
                    director,
                    episodeRunTime,
                    genre,
                    lastModified,
                    name,
                    plot,
                    rating,
                    rating5base,
                    releaseDate,
                    youtubeTrailer)
            } ?: run {
                XtcDetail.XtcTvDetail.Info()
            }
        }

        /**
         * Reads the "seasons" array into season entries with no episode list yet;
         * combineSeasonEpisode fills that list later. A missing array gives an empty list.
         */
        private fun parseSeason(jsonObject: JSONObject): List<XtcVodSeasonInfo> {
            val seasonList = ArrayList<XtcVodSeasonInfo>()
            JsonUtils.getJsonArray(jsonObject, "seasons")?.let { jsonArray ->
                for (i in 0 until jsonArray.length()) {
                    val seasonJsonObj = jsonArray.getJSONObject(i)
                    val airDate = JsonUtils.getString(seasonJsonObj, "air_date")
                    val id = JsonUtils.getString(seasonJsonObj, "id")
                    val seasonNumber = JsonUtils.getInt(seasonJsonObj, "season_number")

                    var name = JsonUtils.getString(seasonJsonObj, "name")
                    // An empty name, or the literal text null in any letter case, is replaced; for
                    // example season_number 2 gives "Season 2".
                    if (name.isEmpty() || name.lowercase() == "null") {
                        name = "Season $seasonNumber"
                    }

                    val cover = JsonUtils.getString(seasonJsonObj, "cover")
                    val coverBig = JsonUtils.getString(seasonJsonObj, "cover_big")

                    seasonList.add(
                        XtcVodSeasonInfo(
                            id,
                            name,
                            airDate,
                            seasonNumber,
                            cover,
                            coverBig,
                            null
                        )
                    )
                }
            }

            return seasonList
        }

        /**
         * Converts one JSON array of episode objects, in order; an element that is not an object
         * makes getJSONObject throw.
         */
        private fun buildEpisodeList(jsonArray: JSONArray): ArrayList<XtcVodEpisodeInfo> {
            val episodeList = ArrayList<XtcVodEpisodeInfo>()
            for (j in 0 until jsonArray.length()) {
                val epJsonObject = jsonArray.getJSONObject(j)
                val episodeItem = buildEpisodeItem(epJsonObject)
                episodeList.add(episodeItem)
            }

            return episodeList
        }

        /**
         * Builds one episode from its top-level id, episode_num, title, container_extension and
         * season fields, plus the optional nested "info" object. Without "info", image, plot,
         * rating and name stay empty, duration stays 0 and video stays null.
         */
        private fun buildEpisodeItem(epJsonObject: JSONObject): XtcVodEpisodeInfo {
            val id = JsonUtils.getString(epJsonObject, "id")
            val episodeNum = JsonUtils.getInt(epJsonObject, "episode_num")
            val title = JsonUtils.getString(epJsonObject, "title")

            var containerExt = JsonUtils.getString(epJsonObject, "container_extension")
            if (containerExt.isEmpty()) {
                // A missing extension defaults to "mkv" here, while content list rows default to
                // "mp4".
                containerExt = "mkv"
            }

            var movieImage = ""
            var plot = ""
            var rating = ""
            var name = ""
            var duration = 0
            var video: XVodDetailVideo? = null
            var audio: XVodDetailAudio? = null

            val jsonObjectInfo = JsonUtils.getJsonObject(epJsonObject, "info")
            if (jsonObjectInfo != null) {
                movieImage = JsonUtils.getString(jsonObjectInfo, "movie_image")
                plot = JsonUtils.getString(jsonObjectInfo, "plot")

                // The rating is kept in text form whatever its JSON type: a string as is, 7.5 as
                // "7.5", 8 as "8". Any other value type leaves it empty.
                if (jsonObjectInfo.has("rating")) {
                    val ratingObj = jsonObjectInfo.get("rating")
                    if (ratingObj is String) {
                        rating = JsonUtils.getString(jsonObjectInfo, "rating")
                    } else if (ratingObj is Double) {
                        rating = JsonUtils.getDouble(jsonObjectInfo, "rating").toString()
                    } else if (ratingObj is Int) {
                        rating = JsonUtils.getInt(jsonObjectInfo, "rating").toString()
                    }
                }

                name = JsonUtils.getString(jsonObjectInfo, "name")
                duration = JsonUtils.getInt(jsonObjectInfo, "duration_secs")

                if (jsonObjectInfo.has("video")) {
                    // The `!!` throws if getJsonObject yields null for "video". The local catch
                    // leaves video null, so a bad stream block does not stop the rest of the
                    // episode.
                    try {
                        val videoJsonObject = JsonUtils.getJsonObject(jsonObjectInfo, "video")

                        video = XVodDetailVideo(
                            JsonUtils.getInt(videoJsonObject!!, "index"),
                            JsonUtils.getString(videoJsonObject, "codec_name"),

                            JsonUtils.getString(videoJsonObject, "codec_long_name"),
                            JsonUtils.getString(videoJsonObject, "profile"),
                            JsonUtils.getString(videoJsonObject, "codec_type"),

                            JsonUtils.getString(videoJsonObject, "codec_time_base"),
                            JsonUtils.getString(videoJsonObject, "codec_tag_string"),
                            JsonUtils.getString(videoJsonObject, "codec_tag"),

                            JsonUtils.getInt(videoJsonObject, "width"),
                            JsonUtils.getInt(videoJsonObject, "height"),

                            JsonUtils.getInt(videoJsonObject, "coded_width"),
                            JsonUtils.getInt(videoJsonObject, "coded_height"),

                            JsonUtils.getInt(videoJsonObject, "has_b_frames"),
                            JsonUtils.getString(videoJsonObject, "sample_aspect_ratio"),
                            JsonUtils.getString(videoJsonObject, "display_aspect_ratio"),

                            JsonUtils.getString(videoJsonObject, "pix_fmt"),
                            JsonUtils.getInt(videoJsonObject, "level"),

                            JsonUtils.getString(videoJsonObject, "color_range"),
                            JsonUtils.getString(videoJsonObject, "color_space"),

                            JsonUtils.getString(videoJsonObject, "chroma_location"),
                            JsonUtils.getString(videoJsonObject, "field_order"),

                            JsonUtils.getInt(videoJsonObject, "refs"),
                            JsonUtils.getString(videoJsonObject, "is_avc"),
                            JsonUtils.getString(videoJsonObject, "nal_length_size"),

                            JsonUtils.getString(videoJsonObject, "r_frame_rate"),
                            JsonUtils.getString(videoJsonObject, "avg_frame_rate"),
                            JsonUtils.getString(videoJsonObject, "time_base"),

                            JsonUtils.getInt(videoJsonObject, "start_pts"),
                            JsonUtils.getString(videoJsonObject, "start_time"),

                            JsonUtils.getInt(videoJsonObject, "duration_ts"),
                            JsonUtils.getString(videoJsonObject, "duration"),

                            JsonUtils.getString(videoJsonObject, "bits_per_raw_sample")
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MClog.e("XtcParser", "buildEpisodeItem video exception:$e")
                    }
                }

                if (jsonObjectInfo.has("audio")) {
                    // Same guard as for video: a failed audio block leaves audio null and the
                    // episode is still built.
                    try {
                        val audioJsonObject = JsonUtils.getJsonObject(jsonObjectInfo, "audio")

                        audio = XVodDetailAudio(
                            JsonUtils.getInt(audioJsonObject!!, "index"),
                            JsonUtils.getString(audioJsonObject, "codec_name"),

                            JsonUtils.getString(audioJsonObject, "codec_long_name"),
                            JsonUtils.getString(audioJsonObject, "profile"),
                            JsonUtils.getString(audioJsonObject, "codec_type"),

                            JsonUtils.getString(audioJsonObject, "codec_time_base"),
                            JsonUtils.getString(audioJsonObject, "codec_tag_string"),
                            JsonUtils.getString(audioJsonObject, "codec_tag"),

                            JsonUtils.getString(audioJsonObject, "sample_fmt"),
                            JsonUtils.getString(audioJsonObject, "sample_rate"),

                            JsonUtils.getInt(audioJsonObject, "channels"),
                            JsonUtils.getString(audioJsonObject, "channel_layout"),

                            JsonUtils.getInt(audioJsonObject, "bits_per_sample"),
                            JsonUtils.getString(audioJsonObject, "dmix_mode"),
                            JsonUtils.getString(audioJsonObject, "ltrt_cmixlev"),
                            JsonUtils.getString(audioJsonObject, "ltrt_surmixlev"),
                            JsonUtils.getString(audioJsonObject, "loro_cmixlev"),
                            JsonUtils.getString(audioJsonObject, "loro_surmixlev"),

                            JsonUtils.getString(audioJsonObject, "r_frame_rate"),
                            JsonUtils.getString(audioJsonObject, "avg_frame_rate"),
                            JsonUtils.getString(audioJsonObject, "time_base"),

                            JsonUtils.getInt(audioJsonObject, "start_pts"),
                            JsonUtils.getString(audioJsonObject, "start_time"),

                            JsonUtils.getInt(audioJsonObject, "duration_ts"),
                            JsonUtils.getString(audioJsonObject, "duration"),

                            JsonUtils.getString(audioJsonObject, "bit_rate"),
                            JsonUtils.getString(audioJsonObject, "bits_per_raw_sample"),
                            JsonUtils.getString(audioJsonObject, "nb_frames")
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MClog.e("XtcParser", "buildEpisodeItem audio exception:$e")
                    }
                }

                MClog.d("XtcParser", "buildEpisodeItem video: $video")
                MClog.d("XtcParser", "buildEpisodeItem audio: $audio")
            }

            // The episode's own "season" value is what parseEpisodeWithSeason and
            // parseEpisodeWithoutSeason use as the map key.
            val season = JsonUtils.getInt(epJsonObject, "season")
            return XtcVodEpisodeInfo(
                id,
                title,
                episodeNum,
                containerExt,
                movieImage,
                plot,
                rating,
                name,
                duration,
                season,
                video
            )
        }

        /**
         * Returns episodes grouped by season number as text. Two shapes are accepted: "episodes"
         * as an object of arrays, or else "episodes" as an array of arrays. If neither is present,
         * the map is empty.
         */
        private fun parseEpisode(jsonObject: JSONObject): HashMap<String, ArrayList<XtcVodEpisodeInfo>> {
            val episodeMap = HashMap<String, ArrayList<XtcVodEpisodeInfo>>()


            val jsonObjectEpisodes = JsonUtils.getJsonObject(jsonObject, "episodes")
            if(jsonObjectEpisodes != null) {
                parseEpisodeWithSeason(episodeMap, jsonObjectEpisodes)
            } else {
                parseEpisodeWithoutSeason(episodeMap, jsonObject)
            }


            return episodeMap
        }

        /**
         * The map key comes from the first episode's season field, not from the JSON key. So key
         * "1" holding episodes with season 2 is stored under "2". If two arrays yield the same
         * season, the later one replaces the earlier. Empty arrays add nothing.
         */
        private fun parseEpisodeWithSeason(episodeMap: HashMap<String, ArrayList<XtcVodEpisodeInfo>>, jsonObjectEpisodes: JSONObject) {
            val keys = jsonObjectEpisodes.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val seasonEpisodeJsonArray = JsonUtils.getJsonArray(jsonObjectEpisodes, key)
                seasonEpisodeJsonArray?.let {
                    val epList = buildEpisodeList(it)
                    if (epList.isNotEmpty()) {
                        episodeMap.put(epList[0].season.toString(), epList)
                    }
                }
            }
        }

        private fun parseEpisodeWithoutSeason(episodeMap: HashMap<String, ArrayList<XtcVodEpisodeInfo>>, jsonObject: JSONObject) {
            // getJSONArray(i) throws if an element is not an array; the exception reaches
            // vodDetail's catch.
            JsonUtils.getJsonArray(jsonObject, "episodes")?.let { episodesJsonArray ->
                for(i in 0 until episodesJsonArray.length()) {
                    //parse each inner array
                    val epJsonArray = episodesJsonArray.getJSONArray(i)
                    epJsonArray?.let { epJsonArray ->
                        val epList = buildEpisodeList(epJsonArray)
                        if (epList.isNotEmpty()) {
                            episodeMap.put(epList[0].season.toString(), epList)
                        }
                    }
                }
            }
        }

        /**
         * Returns a synthetic season for each episode key with no matching seasonNumber. It uses
         * the key as id, "Season N" as name, empty dates and covers, and no episode list yet. The
         * keys come from Int.toString in the episode parsers, so toInt() succeeds on them.
         */
        private fun findMissingSeasonByEpisode(seasonData: List<XtcVodSeasonInfo>, episodeData: HashMap<String, ArrayList<XtcVodEpisodeInfo>>) : List<XtcVodSeasonInfo> {
            val addSeasonData = ArrayList<XtcVodSeasonInfo>()

            episodeData.keys.forEach {
                val item = it.toInt()
                val find = seasonData.find { it.seasonNumber == item }

                if(find == null) {
                    MClog.r(TAG, "findMissingSeasonByEpisode new seasonData season: ${it}")
                    addSeasonData.add(
                        XtcVodSeasonInfo(
                            it,
                            "Season ${it.toInt()}",
                            "",
                            it.toInt(),
                            "",
                            "",
                            null
                        )
                    )
                }
            }

            return addSeasonData
        }

        /**
         * Has a side effect: every season whose number has episodes gets that list assigned to its
         * episodeList. The returned list holds the seasons with no episodes, which the caller
         * removes.
         */
        private fun findWrongSeasonByEpisode(seasonData: List<XtcVodSeasonInfo>, episodeData: HashMap<String, ArrayList<XtcVodEpisodeInfo>>) : List<XtcVodSeasonInfo> {
            val remData = ArrayList<XtcVodSeasonInfo>()

            seasonData.forEach {
                val seasonKey = it.seasonNumber.toString()
                if(episodeData.containsKey(seasonKey)) {
                    it.episodeList = episodeData.get(seasonKey)
                } else {
                    MClog.e(TAG, "has season but episode not contain / season: ${seasonKey}")
                    remData.add(it)
                }
            }

            return remData
        }

        /**
         * Merges the two sources so that every returned season has episodes. For example, seasons
         * [1, 3] with episode keys {1, 2} add a synthetic season 2 and sort to [1, 2, 3]. Season 3
         * is then dropped for having no episodes, leaving [1, 2], each with its list filled in.
         * The list is only re-sorted when seasons were added; otherwise it keeps the server's
         * order.
         */
        private fun combineSeasonEpisode(seasonData: List<XtcVodSeasonInfo>, episodeData: HashMap<String, ArrayList<XtcVodEpisodeInfo>>): List<XtcVodSeasonInfo> {
            val combinedList = ArrayList<XtcVodSeasonInfo>()
            combinedList.addAll(seasonData)

            //find missing (episode list data has season but season list not contain season)
            val addList = findMissingSeasonByEpisode(seasonData, episodeData)

            if(addList.size > 0) {
                combinedList.addAll(addList)
                combinedList.sortWith(compareBy { it.seasonNumber })
            }

            //find wrong (episode list data does not has season but season list contain season, or can't mapping episode data)
            val remList = findWrongSeasonByEpisode(combinedList, episodeData)
            if(remList.size > 0) {
                combinedList.removeAll(remList)
            }

            return combinedList
        }

        /**
         * Runs a call and returns its body as one string. Non-200 responses become ApiErrHttp, a
         * null body becomes ApiErrJsonEmpty, and any exception becomes ApiErrException. The stream
         * is closed in finally on every path after it is opened.
         */
        private fun parseResponseToString(call: Call<ResponseBody>) : ApiResultJsonText {
            var inputStream: InputStream? = null

            MClog.d(TAG, "parseResponseToString start")
            try {
                val response = call.execute()
                if (!response.isSuccessful || response.code() != 200) {
                    return ApiResultJsonText(ApiErrHttp(response.code(), "parseResponseToString error"), null)
                }

                val responseBody = response.body() ?: run {
                    MClog.d(TAG, "parseResponseToString end - empty json")
                    return ApiResultJsonText(ApiErrJsonEmpty("parseResponseToString empty json"), null)
                }

                val responseReaderBuilder = StringBuffer()
                inputStream = responseBody.byteStream()
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                // Lines are joined without separators. JSON text survives this because raw line
                // breaks can only appear as whitespace between tokens.
                var line: String? = bufferedReader.readLine()
                while (line != null) {
                    responseReaderBuilder.append(line)
                    line = bufferedReader.readLine()
                }

                MClog.d(TAG, "parseResponseToString end")

                return ApiResultJsonText(null, responseReaderBuilder.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.d(TAG, "parseResponseToString end - exception: $e")
                return ApiResultJsonText(ApiErrException(e, "parseResponseToString exception"), null)
            } finally {
                inputStream?.close()
            }
        }

        /**
         * Fetches the short EPG for one channel by its streamId and parses it with mode 1 and
         * all=false. Failures at any stage are returned as an error with null data.
         */
        suspend fun epgShort(api: XtcRetrofit, userId: String, pass: String, serverId: Int, channel: LiveChannelEntity): ApiResultShortEpg {
            val call = api.epgShort(userId, pass, channel.streamId.toString())
            val result = parseResponseToString(call)

            if (result.error != null) {
                return ApiResultShortEpg(result.error, null)
            }

            val jsonText = result.jsonText
            if (jsonText.isNullOrEmpty()) {
                return ApiResultShortEpg(ApiErrJsonEmpty("epgShort"), null)
            }

            try {
                return ApiResultShortEpg(
                    null,
                    XtcParser.epgJson4ShortNSimple(
                    serverId,
                    channel,
                    jsonText,
                    1,
                    false
                ))
            } catch (e: Exception) {
                return ApiResultShortEpg(ApiErrException(e, "epgShort error"), null)
            }
        }

        /**
         * Fetches the simple EPG for one channel and parses it with mode 2, passing the caller's
         * all flag. Unlike epgShort, a parse exception is only logged: the result then has a null
         * error and null data.
         */
        suspend fun epgSimple(api: XtcRetrofit, userId: String, pass: String, serverId: Int, channel: LiveChannelEntity, all: Boolean): ApiResultSimpleEpg {
            MClog.d(TAG, "epgSimple start")

            val call = api.epgSimple(userId, pass, channel.streamId.toString())
            val result = parseResponseToString(call)

            if (result.error != null) {
                return ApiResultSimpleEpg(result.error, null)
            }

            val jsonText = result.jsonText
            if (jsonText.isNullOrEmpty()) {
                return ApiResultSimpleEpg(ApiErrJsonEmpty("epgSimple"), null)
            }

            MClog.d(TAG, "epgSimple json:$jsonText")

            val epgData = try {
                XtcParser.epgJson4ShortNSimple(
                    serverId,
                    channel,
                    jsonText,
                    2,
                    all
                )
            } catch (e: Exception) {
                MClog.e(TAG, "epgSimple exception - e:$e")
                null
            }

            var retVal = ApiResultSimpleEpg(null, epgData)

            MClog.d(TAG, "epgSimple end")

            return retVal
        }
    }
}
