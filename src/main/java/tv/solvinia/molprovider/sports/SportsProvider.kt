/*
 * Loads and caches sports configuration: a custom cache kept as a versioned JSON file in the
 * sports directory, fetched from a server when no usable file is found, and a default cache
 * fetched from a server and kept for one hour. requestSportsDefaultCache drives the flow on an IO
 * coroutine. It loads the custom cache, hands back the default cache if it is still fresh, and
 * otherwise starts one refresh, guarded by a shared state value, reporting each outcome to
 * registered listeners. Each refresh also parses a bundled YouTube channel asset into per-sport
 * lookup maps. Date helpers convert between UTC text and epoch milliseconds, and backup and
 * restore move the favourite and alarm tables to and from one JSON object; initialize must run
 * before any refresh.
 */
package tv.solvinia.molprovider.sports

import android.content.res.AssetManager
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.ProtocolException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.RestoreDbMgr
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrHttp
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiResultJsonText
import tv.solvinia.molprovider.network.BaseDownloader
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity
import tv.solvinia.molprovider.sports.fav.SportsFavDatabase
import tv.solvinia.molprovider.sports.fav.SportsTeamCompetitionsFavEntity
import tv.solvinia.molprovider.sports.fav.TeamSportsTeamFavEntity
import tv.solvinia.molprovider.sports.individual.IndividualSports
import tv.solvinia.molprovider.sports.team.TeamSports
import tv.solvinia.molprovider.sports.team.TeamSportsCustomMgr
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

class SportsProvider {

    /**
     * All members live in the companion, so the caches, state, scope and listeners are
     * process-wide and shared by every caller.
     */
    companion object {
        private const val TAG = "SportsProvider"

        /**
         * Set by initialize; refreshSportsServerCacheData reads it, so a refresh before initialize
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var assetManager: AssetManager

        /**
         * Holds the last result of loadSportsCustomCache; requestSportsDefaultCache assigns it
         * before checking it, so a failed load sets it back to null.
         */
        var customCache: SportsCustomCache? = null
        /**
         * May stay non-null after it expires or after a later failed parse clears it, which is why
         * isReadyDefaultCache also checks the time and the state.
         */
        var defaultCache: SportsDefaultCache? = null
        /**
         * Epoch milliseconds of the last successful default-cache parse; 0 means never, which
         * expiredDefaultCache always treats as expired.
         */
        private var defaultCacheUpdateTimeMs = 0L

        /**
         * Every background load is launched in the scope below on the IO dispatcher, so listener
         * callbacks arrive on an IO worker thread rather than the main thread.
         */
        private val job = Job()
        private val scope = CoroutineScope(Dispatchers.IO + job)

        val TEAM = TeamSports()
        val INDIVIDUAL = IndividualSports()

        /**
         * Taken from MolProvider when the companion is first initialized; backup and restore use
         * its three DAOs.
         */
        val FAV_DB: SportsFavDatabase = MolProvider.sportsFavDb

        /**
         * State of the default cache: INITIALIZE until the first refresh, LOADING while one runs,
         * then READY or LOAD_FAIL. Only LOADING stops a new refresh from starting.
         */
        private const val STATE_INITIALIZE = 1
        private const val STATE_DATA_LOADING = 2
        private const val STATE_DATA_LOAD_FAIL = 3
        private const val STATE_DATA_READY = 4

        /**
         * Volatile, so readers such as isReadyDefaultCache see writes made on IO threads; the
         * check-and-set that starts a refresh still takes stateLock.
         */
        @Volatile
        private var state = STATE_INITIALIZE
        private val stateLock = Any()

        /**
         * Must be called before requestSportsDefaultCache. It stores the asset manager and creates
         * the sports directory for the custom cache file if the directory is missing.
         */
        @JvmStatic
        fun initialize(asset: AssetManager) {
            assetManager = asset

            val dir = File(getSportsDirPath())
            if (!dir.exists()) {
                dir.mkdir()
            }
        }

        /**
         * True only when all three conditions hold: less than one hour since the last successful
         * parse, state READY, and a cache present. While defaultCacheUpdateTimeMs is 0 it is false
         * whatever the state.
         */
        fun isReadyDefaultCache(): Boolean {
            return !expiredDefaultCache() && (state == STATE_DATA_READY) && defaultCache != null
        }

        ///////////////////////////////////////////////////////////////////////////
        // - listener

        private val defaultCacheListeners = CopyOnWriteArrayList<SportsDefaultCacheListener>()
        /**
         * Internal listener that passes each event to every registered listener. The copy-on-write
         * list lets a listener register or unregister during a callback without breaking the loop.
         */
        private val defaultCacheL = object : SportsDefaultCacheListener {
            override fun onLoading() {
                defaultCacheListeners.forEach { it.onLoading() }
            }

            override fun onLoadFailCustomCache() {
                defaultCacheListeners.forEach { it.onLoadFailCustomCache() }
            }

            override fun onLoadFail() {
                defaultCacheListeners.forEach { it.onLoadFail() }
            }

            override fun onLoadSuccess(defaultCache: SportsDefaultCache) {
                defaultCacheListeners.forEach { it.onLoadSuccess(defaultCache) }
            }
        }

        /**
         * An equal listener already in the list is rejected, so each listener receives each event
         * once.
         */
        fun registerListener(l: SportsDefaultCacheListener) {
            defaultCacheListeners.forEach {
                if (it == l) {
                    MClog.e(TAG, "registerListener fail (already listener) - listener: $it")
                    return
                }
            }

            defaultCacheListeners.add(l)
        }

        fun unregisterListener(l: SportsDefaultCacheListener) {
            defaultCacheListeners.remove(l)
        }
        ///////////////////////////////////////////////////////////////////////////

        private fun expiredDefaultCache(): Boolean {
            // The cache expires one hour after the last update: updated at 1_000_000 it is fresh
            // until the clock reaches 4_600_000 and expired from then on.
            return (defaultCacheUpdateTimeMs + 3_600_000) <= System.currentTimeMillis() // 1hour
        }

        /**
         * Can be called repeatedly. The custom cache is reloaded on every call, at most one
         * refresh runs at a time, and callers learn every outcome through the listeners, not
         * through a return value.
         */
        fun requestSportsDefaultCache() {
            MClog.r(TAG, "requestSportsDefaultCache state: $state")
            scope.launch {
                // The custom cache must load first; if it fails, no default-cache work happens and
                // listeners get onLoadFailCustomCache.
                val loadedCustomCache = loadSportsCustomCache()
                customCache = loadedCustomCache
                if (loadedCustomCache == null) {
                    MClog.e(TAG, "requestSportsDefaultCache customCache null")
                    defaultCacheL.onLoadFailCustomCache()
                    return@launch
                }
                // Copied to a local so that the null check and the value passed to onLoadSuccess
                // are the same object, even if a refresh replaces defaultCache in between.
                val readyCache = defaultCache
                if (isReadyDefaultCache() && readyCache != null) {
                    defaultCacheL.onLoadSuccess(readyCache)
                    return@launch
                }
                // Atomic test-and-set. The first caller sees false and moves the state to LOADING;
                // a caller arriving while that refresh runs sees true and returns.
                val alreadyLoading = synchronized(stateLock) {
                    (state == STATE_DATA_LOADING).also { state = STATE_DATA_LOADING }
                }
                if (alreadyLoading) {
                    MClog.r(TAG, "requestSportsDefaultCache DATA_LOADING....")
                    return@launch
                }
                refreshSportsServerCacheData()
            }
        }

        /**
         * Uses the first file in the sports directory whose name contains sports_custom.json if
         * its leading version is at least the required one, and the server otherwise. A file that
         * fails to read or parse is deleted, and the server is used instead.
         */
        private suspend fun loadSportsCustomCache(): SportsCustomCache? {
            val customVersion = SportsCustomMgr.getCustomVer()
            val dirFiles = File(getSportsDirPath())
            var findCustomFile: File? = null
            MClog.r(TAG, "loadSportsCustomCache version: $customVersion")
            try {
                val files = dirFiles.listFiles()
                if (files != null && files.isNotEmpty()) {
                    for (file in files) {
                        if (file.name.contains("sports_custom.json")) {
                            findCustomFile = file
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(TAG, "loadSportsCustomCache exception: ${e.localizedMessage}")
                findCustomFile = null
            }

            // load file
            if (findCustomFile != null && findCustomFile.exists()) {
                val name = findCustomFile.name
                // The file version is the text before the first hyphen, so 12-sports_custom.json
                // gives 12, while a name without a numeric prefix gives 0 and only meets a
                // required version of 0 or less.
                val findVerStr = name.split("-")[0]
                val findVersion =
                    if (TextUtils.isDigitsOnly(findVerStr)) findVerStr.toInt() else 0

                MClog.r(
                    TAG,
                    "loadSportsCustomCache ver1: $customVersion, ver2: $findVersion"
                )

                // ver1 <= ver2 file load
                if (customVersion <= findVersion) {
                    try {
                        // The file is opened on the IO dispatcher; use closes the reader after
                        // readText even if reading throws.
                        val fileReader = withContext(Dispatchers.IO) {
                            FileReader(findCustomFile)
                        }
                        return SportsCustomCache.parseCustomCache(fileReader.use { it.readText() })
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MClog.e(
                            TAG,
                            "loadSportsCustomCache file load exception: ${e.localizedMessage} - old file delete"
                        )
                        findCustomFile.delete()
                    }
                }
            }

            // server request
            delay(1000L)
            // After a one-second pause, up to three requests are made. An error or an empty body
            // counts as a failure, and after the third failure retryCount reaches 3 and the method
            // returns null.
            var retryCount = 0
            var customCache: ApiResultJsonText = requestServerCustomCache()
            while (customCache.error != null || customCache.jsonText.isNullOrEmpty()) {
                MClog.r(TAG, "loadSportsCustomCache retry: $retryCount")
                retryCount++
                if (retryCount >= 3) {
                    return null
                }
                customCache = requestServerCustomCache()
            }
            // A successful body is written to the file path for the required version, the
            // previously found file is deleted, and the same text is parsed, so the next call can
            // load it from disk.
            customCache.jsonText?.apply {
                val filePath = SportsCustomCache.getFilePath(customVersion)
                File(filePath).writeText(this)
                findCustomFile?.delete()
                return SportsCustomCache.parseCustomCache(this)
            }

            return null
        }

        /**
         * Reads an asset line by line and joins the lines with no separator, which keeps JSON
         * valid; any failure returns an empty string.
         */
        private suspend fun loadSportsAssetFile(asset: AssetManager, fileName: String): String {
            var reader: BufferedReader? = null
            try {
                val sb = StringBuffer()
                val inputStream: InputStream = asset.open(fileName)
                val `is` = InputStreamReader(inputStream)
                reader = BufferedReader(`is`)
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                MClog.r(TAG, "loadLocalData sports local data is done")
                return sb.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            } finally {
                reader?.close()
            }
        }

        /**
         * Parses yyyy-MM-dd as midnight UTC: 1970-01-02 gives 86_400_000. Text that cannot be
         * parsed gives 0.
         */
        fun convertTextToDateMs(utcTimeText: String): Long {
            try {
                val dateTextSimpleFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                dateTextSimpleFormat.timeZone = TimeZone.getTimeZone("UTC")
                val dateTime = dateTextSimpleFormat.parse(utcTimeText)
                return dateTime?.time ?: 0L
            } catch (e: Exception) {
                e.printStackTrace()
                return 0L
            }
        }

        /**
         * No time zone is set, so the date is taken in the device's default zone: 86_400_000 gives
         * 1970-01-02 in UTC but 1970-01-01 in a zone behind UTC.
         */
        fun convertTimeMsToDateText(timeMs: Long): String {
            try {
                return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(timeMs)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        /**
         * Trims surrounding whitespace and parses yyyy-MM-dd HH:mm:ss as UTC: " 1970-01-01
         * 00:01:00 " gives 60_000, and a parse failure gives 0.
         */
        fun convertTextToTimeMs(utcTimeText: String): Long {
            try {
                val dateTextSimpleFormat =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                dateTextSimpleFormat.timeZone = TimeZone.getTimeZone("UTC")
                val dateTime = dateTextSimpleFormat.parse(utcTimeText.trim())

                return dateTime?.time ?: 0L
            } catch (e: Exception) {
                e.printStackTrace()
                return 0L
            }
        }

        /**
         * Directory under MolProvider.FILE_ROOT that initialize creates and loadSportsCustomCache
         * scans.
         */
        private fun getSportsDirPath() = "${MolProvider.FILE_ROOT}/sports"

        /**
         * Makes one request for the custom cache and catches every exception, wrapping each
         * outcome in ApiResultJsonText; only success has a null error and non-empty text. Each
         * failure is also sent through SportsApi.sendCustomCacheToFirebase with the URL, the
         * connection flag and the HTTP code.
         */
        private suspend fun requestServerCustomCache(): ApiResultJsonText {
            MClog.r(TAG, "requestServerCustomCache start")
            val requestUrl = SportsCustomMgr.getCustomUrl()
            var downloader: BaseDownloader? = null
            var reader: BufferedReader? = null
            var isSuccess = false
            // Stays -1 until the downloader reports a status, so a report from an exception thrown
            // before that shows -1.
            var httpCode = -1
            try {
                downloader = Ok3Downloader(requestUrl, null, 30000L, 30000L)
                isSuccess = downloader.isConnectSuccess
                httpCode = downloader.statusCode
                // A failed connection and any status other than 200 both become ApiErrHttp
                // carrying the code.
                if (!isSuccess || httpCode != 200) {
                    MClog.r(
                        TAG,
                        "requestServerCustomCache error - httpCode:${httpCode}"
                    )
                    val sb = StringBuffer()
                        .append("requestServerCustomCache error")
                        .append("\nrequestUrl: $requestUrl")
                        .append("\nisSuccess: $isSuccess, httpCode: $httpCode")

                    SportsApi.sendCustomCacheToFirebase(sb.toString())
                    return ApiResultJsonText(ApiErrHttp(httpCode, ""), "")
                } else {
                    reader = BufferedReader(InputStreamReader(downloader.inputStream))
                    val sb = StringBuffer()

                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        sb.append(line)
                    }

                    val jsonText = sb.toString()
                    // An empty body with status 200 becomes ApiErrJsonEmpty, which the caller's
                    // retry loop counts as a failure like any other.
                    if (jsonText.isEmpty()) {
                        MClog.r(
                            TAG,
                            "requestServerCustomCache error - json empty"
                        )
                        val msgBuffer = StringBuffer()
                            .append("requestServerCustomCache error")
                            .append("\nrequestUrl: $requestUrl")
                            .append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                            .append("\nrequestServerCustomCache error - json empty")

                        SportsApi.sendCustomCacheToFirebase(msgBuffer.toString())
                        return ApiResultJsonText(ApiErrJsonEmpty("requestServerCustomCache"), "")
                    } else {
                        MClog.d(TAG, "requestServerCustomCache url: $requestUrl")
                        MClog.d(TAG, "requestServerCustomCache json: $jsonText")
                        MClog.r(TAG, "requestServerCustomCache end")
                        return ApiResultJsonText(null, jsonText)
                    }
                }
            } catch (e: ProtocolException) {
                // ProtocolException is caught before the general Exception; both paths return
                // ApiErrException and differ only in the report text.
                e.printStackTrace()
                val sb = StringBuffer()
                    .append("requestServerCustomCache ProtocolException error")
                    .append("\nrequestUrl: $requestUrl")
                    .append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                    .append("\nexception: $e")

                SportsApi.sendCustomCacheToFirebase(sb.toString())
                MClog.e(TAG, "requestServerCustomCache error: ${e.localizedMessage}")
                return ApiResultJsonText(ApiErrException(e, ""), "")
            } catch (e: Exception) {
                e.printStackTrace()

                val sb = StringBuffer()
                    .append("requestServerCustomCache error")
                    .append("\nrequestUrl: $requestUrl")
                    .append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                    .append("\nexception: $e")

                SportsApi.sendCustomCacheToFirebase(sb.toString())
                MClog.e(TAG, "requestServerCustomCache error: ${e.localizedMessage}")
                return ApiResultJsonText(ApiErrException(e, ""), "")
            } finally {
                // Only the reader is closed here; it is still null on the paths that return before
                // reading the body.
                reader?.close()
            }
        }

        // - private -------------------------------------------------------------------------------
        private suspend fun refreshSportsServerCacheData() {
            // Sends the hash and last_updated from the local cache file with the server request,
            // parses the response, sets the state and update time, and tells listeners onLoading
            // followed by onLoadSuccess or onLoadFail.
            MClog.r(TAG, "refreshSportsServerCacheData start now: ${Date()}")

            // LOADING is already set under stateLock by requestSportsDefaultCache, so a second
            // call sees it and returns without starting another refresh.
            state = STATE_DATA_LOADING
            // Listeners hear onLoading before any file or network I/O begins.
            defaultCacheL.onLoading()

            // file check
            var localHashValue = "0"
            var localLastUpdated = ""
            // A missing file, invalid JSON or absent keys leave the defaults, hash "0" and an
            // empty last_updated, and those are sent as they are.
            run {
                val cacheFilePath = SportsDefaultCache.getFilePath()
                val strBuf = StringBuffer()
                val file = File(cacheFilePath)
                if (file.exists()) {
                    file.forEachLine { strBuf.append(it) }

                    try {
                        val json = JSONObject(strBuf.toString())
                        localHashValue = if (json.has("hash")) json.getString("hash") else "0"
                        localLastUpdated =
                            if (json.has("last_updated")) json.getString("last_updated") else ""

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            MClog.d(TAG, "refreshSportsServerCacheData p: $localHashValue, l: $localLastUpdated")

            var serverCacheJsonText: String = ""

            // server cache data request
            var retryCount = 0
            // Up to four requests are made because the limit is checked before the increment.
            // After the fourth failure retryCount is 3, the state becomes LOAD_FAIL and the loop
            // ends.
            var serverCache = SportsApi.requestSportsServerCacheData(localHashValue, localLastUpdated)
            while (serverCache.error != null || serverCache.jsonText.isNullOrEmpty()) {
                if (serverCache.error != null) {
                    MClog.e(TAG, "refreshSportsServerCacheData error: ${serverCache.error}")
                } else {
                    MClog.e(TAG, "refreshSportsServerCacheData error: json empty")
                }
                if (retryCount >= 3) {
                    state = STATE_DATA_LOAD_FAIL
                    break
                }
                retryCount ++
                serverCache = SportsApi.requestSportsServerCacheData(localHashValue, localLastUpdated)
            }
            // On success this holds the body. After the loop gives up it may hold error text,
            // which the LOAD_FAIL branch does not read.
            serverCache.jsonText?.apply { serverCacheJsonText = this }

            if (state == STATE_DATA_LOAD_FAIL) {
                defaultCacheL.onLoadFail()
            } else {
                // A body that parses to null is treated as a load failure too.
                defaultCache = SportsDefaultCache.parseSportsServerCache(serverCacheJsonText)
                if (defaultCache == null) {
                    state = STATE_DATA_LOAD_FAIL
                    defaultCacheL.onLoadFail()
                } else {
                    // The timestamp is set only here, so the one-hour freshness window starts at
                    // the last successful parse.
                    defaultCacheUpdateTimeMs = System.currentTimeMillis()
                    state = STATE_DATA_READY
                    defaultCacheL.onLoadSuccess(defaultCache!!)
                }
            }

            // asset file
            val youtubeJson = loadSportsAssetFile(assetManager, "youtube_sport_game_day.json")
            // Runs after the listeners are notified and whether or not the server load failed, so
            // the YouTube maps are rebuilt on every refresh.
            TeamSportsCustomMgr.youTubeInfoMap = parseYoutubeInfoChannelInfo(youtubeJson)

            testIndividual()
            MClog.r(TAG, "refreshSportsServerCacheData end")
        }

        /**
         * Ten sport names start with empty team and competition maps. Each entry needs non-empty
         * sports and comp_team_id; an entry with a team_short_name goes into teamMap and any other
         * into compMap, keyed by comp_team_id, and a later duplicate key replaces an earlier one.
         * Text that is not a JSON array returns an empty map, because parsing throws before the
         * sports are added.
         */
        private fun parseYoutubeInfoChannelInfo(json: String): HashMap<String, TeamSportsCustomMgr.YouTubeChannelInfo> {
            val youTubeInfoMap = HashMap<String, TeamSportsCustomMgr.YouTubeChannelInfo>()
            try {
                val youTubeArray = JSONArray(json)

                youTubeInfoMap[SportsType.FOOTBALL.sportsName] =
                    TeamSportsCustomMgr.YouTubeChannelInfo(HashMap(), HashMap())
                youTubeInfoMap[SportsType.BASEBALL.sportsName] =
                    TeamSportsCustomMgr.YouTubeChannelInfo(HashMap(), HashMap())
                youTubeInfoMap[SportsType.AMERICAN_FOOTBALL.sportsName] =
                    TeamSportsCustomMgr.YouTubeChannelInfo(HashMap(), HashMap())
                youTubeInfoMap[SportsType.ICE_HOCKEY.sportsName] =
                    TeamSportsCustomMgr.YouTubeChannelInfo(HashMap(), HashMap())
                youTubeInfoMap[SportsType.BASKETBALL.sportsName] =
                    TeamSportsCustomMgr.YouTubeChannelInfo(HashMap(), HashMap())
                youTubeInfoMap[SportsType.AUSTRALIAN_FOOTBALL.sportsName] =
                    TeamSportsCustomMgr.YouTubeChannelInfo(HashMap(), HashMap())
                youTubeInfoMap[SportsType.CRICKET.sportsName] =
                    TeamSportsCustomMgr.YouTubeChannelInfo(HashMap(), HashMap())
                youTubeInfoMap[SportsType.MOTOR_SPORTS.sportsName] =
                    TeamSportsCustomMgr.YouTubeChannelInfo(HashMap(), HashMap())
                youTubeInfoMap[SportsType.GOLF.sportsName] =
                    TeamSportsCustomMgr.YouTubeChannelInfo(HashMap(), HashMap())
                youTubeInfoMap[SportsType.TENNIS.sportsName] =
                    TeamSportsCustomMgr.YouTubeChannelInfo(HashMap(), HashMap())

                val youTubeArrayLen = youTubeArray.length()
                for (index in 0 until youTubeArrayLen) {
                    val obj = youTubeArray.getJSONObject(index)
                    val sports = JsonUtils.getString(obj, "sports")
                    val compTeamId = JsonUtils.getString(obj, "comp_team_id")

                    if ((sports.isNotEmpty() && compTeamId.isNotEmpty())) {
                        val teamShortName = JsonUtils.getString(obj, "team_short_name")
                        val youtubeChannelId = JsonUtils.getString(obj, "youtube_channel_id")

                        // Maps the asset's sport labels to SportsType names. Any other label
                        // becomes an empty name, and the entry is stored only if the map holds
                        // something under that name.
                        val sportsName = when (sports) {
                            "Soccer" -> {
                                SportsType.FOOTBALL.sportsName
                            }

                            "Baseball" -> {
                                SportsType.BASEBALL.sportsName
                            }

                            "Basketball" -> {
                                SportsType.BASKETBALL.sportsName
                            }

                            "Ice Hockey" -> {
                                SportsType.ICE_HOCKEY.sportsName
                            }

                            "American Football" -> {
                                SportsType.AMERICAN_FOOTBALL.sportsName
                            }

                            "Australian Football" -> {
                                SportsType.AUSTRALIAN_FOOTBALL.sportsName
                            }

                            "Cricket" -> {
                                SportsType.CRICKET.sportsName
                            }

                            "MotorSports" -> {
                                SportsType.MOTOR_SPORTS.sportsName
                            }

                            "Golf" -> {
                                SportsType.GOLF.sportsName
                            }

                            "Tennis" -> {
                                SportsType.TENNIS.sportsName
                            }

                            else -> {
                                ""
                            }
                        }
                        val info = youTubeInfoMap.get(sportsName)
                        if (info != null) {
                            if (teamShortName.isNotEmpty()) {
                                info.teamMap[compTeamId] = youtubeChannelId
                            } else {
                                info.compMap[compTeamId] = youtubeChannelId
                            }
                        }
                    } else {
                        MClog.e(TAG, "parseYoutubeInfoChannelInfo comp_id empty")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return youTubeInfoMap
        }

        /**
         * Reads the maps built by the last refresh; null when the sport or the competition id has
         * no entry.
         */
        fun getYoutubeCompetitionChannelId(sportsType: SportsType, compId: String): String? {
            return TeamSportsCustomMgr.youTubeInfoMap[sportsType.sportsName]?.compMap?.get(compId)
        }

        /**
         * Same lookup as above, but in the team map filled from entries that carry a
         * team_short_name.
         */
        fun getYoutubeTeamChannelId(sportsType: SportsType, teamId: String): String? {
            return TeamSportsCustomMgr.youTubeInfoMap[sportsType.sportsName]?.teamMap?.get(teamId)
        }

        // - backup --------------------------------------------------------------------------------
        private fun getFavSportsCompetitions(): String {
            // Serialises every row that getAll returns with Gson; backupToGson embeds the text
            // under the competitions key.
            return Gson().toJson(FAV_DB.teamSportsCompetitionsDao().getAll())
        }

        private fun getFavSportsTeams(): String {
            return Gson().toJson(FAV_DB.teamSportsTeamDao().getAll())
        }

        private fun getFavSportsAlarms(): String {
            return Gson().toJson(FAV_DB.sportsAlarmDao().getAll())
        }

        /**
         * Builds one JSON object whose keys are competitions, teams and alarms, each holding the
         * Gson output for one table; restore reads the same three keys.
         */
        suspend fun backupToGson(): String {
            val sb = StringBuffer()
                .append("{")
                .append("\"competitions\": ${getFavSportsCompetitions()}")
                .append(", \"teams\": ${getFavSportsTeams()}")
                .append(", \"alarms\": ${getFavSportsAlarms()}")
                .append("}")

            return sb.toString()
        }

        /**
         * Replaces rather than merges. Each table is emptied and then refilled from the array
         * under its matching key, in the order competitions, teams, alarms.
         */
        suspend fun restore(mgr: RestoreDbMgr, sportsObj: JsonObject) {
            FAV_DB.teamSportsCompetitionsDao().deleteAll()
            val competitionList = mgr.getList(sportsObj.getAsJsonArray("competitions"), SportsTeamCompetitionsFavEntity::class.java)
            FAV_DB.teamSportsCompetitionsDao().insert(competitionList)

            FAV_DB.teamSportsTeamDao().deleteAll()
            val teamList = mgr.getList(sportsObj.getAsJsonArray("teams"), TeamSportsTeamFavEntity::class.java)
            FAV_DB.teamSportsTeamDao().insert(teamList)

            FAV_DB.sportsAlarmDao().deleteAll()
            val alarmList = mgr.getList(sportsObj.getAsJsonArray("alarms"), SportsAlarmEntity::class.java)
            FAV_DB.sportsAlarmDao().insert(alarmList)
        }

        // - test ----------------------------------------------------------------------------------
        private fun testIndividual() {
        }
    }
}
