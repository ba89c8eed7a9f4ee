/*
 * Fetches sports JSON over HTTP and reports failures to Firebase Crashlytics, all through static
 * companion members. Server settings sit in four mutable fields set by updateServerInfo. Each
 * getter falls back to a built-in default while its field is empty, so calls made before
 * updateServerInfo use the defaults. requestSportsServerCacheData builds its URL from the domain
 * and main cache path, reads the body line by line, and wraps either the text or an error in
 * ApiResultJsonText. loadDataToJson routes team requests to one of two loaders, which can also
 * copy the body to a file and report non-200 responses, empty bodies and caught exceptions before
 * returning an error result.
 */
package tv.solvinia.molprovider.sports

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.BufferedReader
import java.io.FileWriter
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tv.solvinia.molprovider.firebase.SportsCustomCacheError
import tv.solvinia.molprovider.firebase.SportsDSGTeamError
import tv.solvinia.molprovider.firebase.SportsServerError
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrHttp
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiResultJsonText
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.util.MClog

/**
 * Holds no instance state; every member lives in the companion object, so callers use
 * SportsApi.method() directly.
 */
open class SportsApi {

    companion object {

        /**
         * Fixed at true, so loadDataToJson always takes the Aloys branch and loadDsgDataToJson
         * runs only when called directly.
         */
        private val ALOYS_SERVER = true
        fun getALOYS_SERVER(): Boolean {
            return ALOYS_SERVER
        }

        /**
         * An empty string here means "not configured": each getter below returns its default while
         * the matching field is empty.
         */
        private var serverDomain: String = ""
        private var mainCachePath: String = ""
        private var apiCachePath: String = ""
        private var userAgent: String = ""

        /**
         * Stores the values without checking them; passing an empty string for any argument makes
         * that getter fall back to its default again.
         */
        fun updateServerInfo(
            domain: String,
            main: String,
            api: String,
            agent: String
        ) {
            serverDomain = domain
            mainCachePath = main
            apiCachePath = api
            SportsApi.userAgent = agent
        }


        fun getServerDomain(): String {
            return if (serverDomain.length > 0) {
                serverDomain
            } else {
                "https://sports.example"
            }
        }

        fun getMainCachePath(): String {
            return if (mainCachePath.length > 0) {
                mainCachePath
            } else {
                "/api/v1/sports/"
            }
        }

        fun getApiCachePath(): String {
            return if (apiCachePath.length > 0) {
                SportsApi.apiCachePath
            } else {
                "/api/v1/relay"
            }
        }


        fun getUserAgent(): String {
            return if (userAgent.length > 0) {
                SportsApi.userAgent
            } else {
                "Example Android TvPlayer SetopBox"
            }
        }


        /**
         * Parses a yyyy-MM-dd date as midnight UTC and returns epoch milliseconds, e.g.
         * "1970-01-02" gives 86400000. On a parse failure it logs and returns 0, the same value as
         * "1970-01-01", so callers cannot tell the two apart. A new formatter is built per call
         * because SimpleDateFormat is not thread-safe.
         */
        fun converDateToTimeLong(timeStr: String): Long {
            var timeLong: Long = 0

            try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                // DateFormat.parse reads from the start of the text and may ignore trailing
                // characters, so a value such as "2020-01-05T10:00" still parses as that day.
                val date = simpleDateFormat.parse(timeStr)
                timeLong = date.time
            } catch (exception: Exception) {
                MClog.e(
                    "EpgUtils",
                    "converDateToTimeLong timeStr:$timeStr, exception:${exception.message}"
                )
            }

            return timeLong
        }

        /**
         * Returns text only for HTTP 200. Any other status or any exception becomes an error
         * result with null text, and a server-error report is sent first.
         */
        suspend fun requestSportsServerCacheData(
            apiUrl: String,
            suffix: String,
        ): ApiResultJsonText {

            var json = StringBuffer()
            // For example, with the default settings and apiUrl "list" the domain, the main cache
            // path and "/list" are joined in that order.
            val requestUrl = "${SportsApi.getServerDomain()}${SportsApi.getMainCachePath()}/$apiUrl"
            MClog.d("SportsApi", "requestSportsServerCacheData requestUrl: $requestUrl")

            // Declared before the try so the catch report can show how far the request got: false
            // and -1 mean the exception came before the status was read.
            var isSuccess = false
            var httpCode = -1


            try {
                // 2 * 60000L gives 120000 ms for each of the two duration arguments, and the
                // configured or default User-Agent is sent as a header.
                val downloader = Ok3Downloader(
                    requestUrl,
                    null,
                    2 * 60000L,
                    2 * 60000L,
                    hashMapOf("User-Agent" to SportsApi.getUserAgent())
                )


                httpCode = downloader.statusCode
                isSuccess = downloader.isConnectSuccess
                // Only exactly 200 counts as success; other 2xx codes such as 204 take the error
                // branch.
                if (isSuccess && httpCode == HttpURLConnection.HTTP_OK) {
                    var reader = BufferedReader(InputStreamReader(downloader.inputStream))
                    var line: String?
                    try {
                        // readLine strips line terminators, so a multi-line body is joined with no
                        // newlines; JSON stays valid because string values cannot hold raw
                        // newlines.
                        while (reader.readLine().also { line = it } != null) {
                            json.append(line)
                        }
                    } finally {
                        // Closes the reader even when reading throws; that exception then reaches
                        // the outer catch.
                        reader.close()
                    }
                } else {

                    Companion.sendServerErrorToFirebase(
                        StringBuffer().append("Server Cache Error")
                            .append("\nrequestUrl: $requestUrl")
                            .append("\nisSuccess: $isSuccess, httpCode: $httpCode").toString()
                    )

                    // Carries both the status code and the full URL in the error.
                    return ApiResultJsonText(
                        ApiErrHttp(httpCode, requestUrl),
                        null
                    )
                }
            } catch (exception: Exception) {
                exception.printStackTrace()

                Companion.sendServerErrorToFirebase(
                    StringBuffer().append("Server Cache Error")
                        .append("\nrequestUrl: $requestUrl")
                        .append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                        .append("\nexception: $exception")
                        .toString()
                )

                Log.e("SportsApi", "requestSportsServerCacheData fail exception: $exception")

                return ApiResultJsonText(
                    ApiErrException(
                        exception,
                        "requestSportsServerCacheData fail exception: ${exception.localizedMessage}"
                    ),
                    null
                )
            }

            // No empty-body check here, unlike the loaders, so a 200 with an empty body returns an
            // empty string as success.
            return ApiResultJsonText(
                null,
                json.toString()
            )
        }

        /**
         * Appends the current epoch milliseconds on a new line and records a SportsServerError as
         * a non-fatal Crashlytics report; nothing is thrown.
         */
        fun sendServerErrorToFirebase(msg: String) {
            MClog.r("SportsApi", "sendServerErrorToFirebase msg: $msg")

            val firebaseMsg = StringBuffer().append(msg)
                .append("\n").append(System.currentTimeMillis())
                .toString()
            FirebaseCrashlytics.getInstance().recordException(SportsServerError(firebaseMsg))
        }

        /**
         * Same pattern as sendServerErrorToFirebase but records SportsDSGTeamError; both loaders
         * use it for every failure they report.
         */
        fun sendDSGTeamErrorToFirebase(msg: String) {

            val msgTime = System.currentTimeMillis()
            val firebaseMsg = StringBuffer().append(msg)
                .append("\n").append(msgTime)
                .toString()

            MClog.r("SportsApi", "sendDSGTeamErrorToFirebase msg: $msg")

            FirebaseCrashlytics.getInstance()
                .recordException(SportsDSGTeamError(firebaseMsg))
        }

        /**
         * Adds the custom version and URL from SportsCustomMgr, then the formatted time followed
         * by the raw milliseconds in parentheses, before recording a SportsCustomCacheError.
         */
        fun sendCustomCacheToFirebase(msg: String) {

            val firebaseMsg = StringBuffer().append(msg)

            val customVer = SportsCustomMgr.getCustomVer()
            val customUrl = SportsCustomMgr.getCustomUrl()

            MClog.r("SportsApi", "sendCustomCacheToFirebase version: $customVer")

            firebaseMsg.append("\nversion: $customVer")
                .append("\nurl: $customUrl")

            val currMillSec = System.currentTimeMillis()
            val timeStr = EpgUtils.convertUtcLongToTimeString(currMillSec)
            val lastMessage = firebaseMsg
                .append("\ntime: $timeStr ($currMillSec)")
                .toString()

            MClog.d("SportsApi", "sendCustomCacheToFirebase lastMsg: $lastMessage")

            FirebaseCrashlytics.getInstance()
                .recordException(SportsCustomCacheError(lastMessage))
        }

        /**
         * tmpSaveFileName is passed on as the loader's savePath; an empty value skips the file
         * copy.
         */
        suspend fun loadDataToJson(teamName: String, url: String, tmpSaveFileName: String): SportsApiResult {
            MClog.d("SportsApi", "loadDataToJson url: $url")

            if (getALOYS_SERVER()) {
                return loadAloysDataToJson(teamName, url, tmpSaveFileName)
            } else {
                return loadDsgDataToJson(teamName, url, tmpSaveFileName)
            }
        }


        /**
         * The downloader is created before the try, so an exception thrown while connecting
         * reaches the caller without a report. On 200 the body is returned, and optionally saved;
         * otherwise an error result with an empty payload is returned.
         */
        suspend fun loadAloysDataToJson(teamName: String, url: String, savePath: String): SportsApiResult {
            MClog.d("SportsApi", "loadAloysDataToJson savePath: $savePath")

            val downloader = Ok3Downloader(
                url,
                null,
                30000L,
                30000L,
                hashMapOf("USER-AGENT" to SportsApi.getUserAgent())
            )

            val isSuccess = downloader.isConnectSuccess
            val httpCode = downloader.statusCode
            if (isSuccess && httpCode == HttpURLConnection.HTTP_OK) {
                // Opened only on 200; the finally below closes it on every path out of the try,
                // including the returns.
                val bufferedReader = BufferedReader(InputStreamReader(downloader.inputStream))
                val json = StringBuffer()
                var fileWriter: FileWriter? = null

                try {
                    // an empty save path means the response is not written to a file
                    if (savePath.length > 0) {
                        // FileWriter(path) creates the file or overwrites an existing one, and
                        // writes use the platform default charset.
                        fileWriter = withContext(Dispatchers.IO) {
                            FileWriter(savePath)
                        }
                    }

                    var line: String?
                    while (bufferedReader.readLine().also { line = it } != null) {
                        json.append(line)
                        // Each line is written without a terminator, so the saved file matches the
                        // returned string exactly.
                        fileWriter?.write(line)
                    }

                    val jsonStr = json.toString()
                    // The writer is flushed and closed before the empty check so the file is
                    // complete on both outcomes; nulling it stops the catch from closing it again.
                    fileWriter?.flush()
                    fileWriter?.close()
                    fileWriter = null

                    // An empty body is an error even with HTTP 200. If a save path was given, the
                    // empty file has already been created.
                    if (jsonStr.length == 0) {
                        MClog.r(
                            "SportsApi",
                            "loadAloysDataToJson error - json empty"
                        )

                        val errMsg = StringBuffer().append("DSG $teamName loadAloysDataToJson error")
                            .append("\nrequestUrl: $url")
                            .append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                            .append("\nloadAloysDataToJson error - json empty")
                            .toString()
                        Companion.sendDSGTeamErrorToFirebase(errMsg)

                        return SportsApiResult(ApiErrJsonEmpty("requestCompetitions"), "")
                    }

                    MClog.d("SportsApi", "loadAloysDataToJson url: $url")
                    MClog.d("SportsApi", "loadAloysDataToJson json: $jsonStr")

                    return SportsApiResult(
                        null,
                        jsonStr
                    )

                } catch (exception: Exception) {
                    exception.printStackTrace()
                    // Closes the writer if it is still open; whatever was written before the
                    // failure stays in the file.
                    fileWriter?.close()
                    fileWriter = null

                    val errMsg = StringBuffer().append("DSG $teamName loadAloysDataToJson error")
                        .append("\nrequestUrl: $url")
                        .append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                        .append("\nexception: $exception")
                        .toString()
                    Companion.sendDSGTeamErrorToFirebase(errMsg)

                    return SportsApiResult(ApiErrException(exception, ""), "")
                } finally {
                    bufferedReader.close()
                }
            } else {
                MClog.r(
                    "SportsApi",
                    "loadAloysDataToJson error - httpCode:$httpCode"
                )

                val errMsg = StringBuffer().append("DSG $teamName loadDataToJson error")
                    .append("\nrequestUrl: $url")
                    .append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                    .toString()
                Companion.sendDSGTeamErrorToFirebase(errMsg)

                // Unlike requestSportsServerCacheData, the error gets an empty string instead of
                // the URL; the URL appears only in the report.
                return SportsApiResult(ApiErrHttp(httpCode, ""), "")
            }
        }

        /**
         * Follows the same read, save and report flow as loadAloysDataToJson, but builds the
         * downloader with a TokenAuthenticator and passes no duration arguments or User-Agent
         * header.
         */
        suspend fun loadDsgDataToJson(teamName: String, url: String, savePath: String): SportsApiResult {
            MClog.d("SportsApi", "loadDsgDataToJson savePath: $savePath")

            val downloader = Ok3Downloader(
                url,
                TokenAuthenticator()
            )

            val isSuccess = downloader.isConnectSuccess
            val httpCode = downloader.statusCode
            if (isSuccess && httpCode == HttpURLConnection.HTTP_OK) {
                // Created only after a 200 response; the finally below closes it whether the
                // method returns normally or from the catch.
                val br = BufferedReader(InputStreamReader(downloader.inputStream))
                val json = StringBuffer()
                var fileWriter: FileWriter? = null

                try {
                    // an empty save path means the response is not written to a file
                    if (savePath.length > 0) {
                        fileWriter = withContext(Dispatchers.IO) {
                            FileWriter(savePath)
                        }
                    }

                    var line: String?
                    while (br.readLine().also { line = it } != null) {
                        json.append(line)
                        fileWriter?.write(line)
                    }

                    val jsonStr = json.toString()
                    fileWriter?.flush()
                    fileWriter?.close()
                    fileWriter = null

                    // Treated as a failure even though the status was 200, and reported before the
                    // error result is returned.
                    if (jsonStr.length == 0) {
                        MClog.r(
                            "SportsApi",
                            "loadDsgDataToJson error - json empty"
                        )

                        val errMsg = StringBuffer().append("DSG $teamName loadDsgDataToJson error")
                            .append("\nrequestUrl: $url")
                            .append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                            .append("\nloadDsgDataToJson error - json empty")
                            .toString()
                        Companion.sendDSGTeamErrorToFirebase(errMsg)

                        return SportsApiResult(ApiErrJsonEmpty("requestCompetitions"), "")
                    }

                    MClog.d("SportsApi", "loadDsgDataToJson url: $url")
                    MClog.d("SportsApi", "loadDsgDataToJson json: $jsonStr")

                    return SportsApiResult(
                        null,
                        jsonStr
                    )

                } catch (exception: Exception) {
                    exception.printStackTrace()
                    fileWriter?.close()
                    fileWriter = null

                    val errMsg = StringBuffer().append("DSG $teamName loadDsgDataToJson error")
                        .append("\nrequestUrl: $url")
                        .append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                        .append("\nexception: $exception")
                        .toString()
                    Companion.sendDSGTeamErrorToFirebase(errMsg)

                    return SportsApiResult(ApiErrException(exception, ""), "")
                } finally {
                    br.close()
                }
            } else {
                MClog.r(
                    "SportsApi",
                    "loadDsgDataToJson error - httpCode:$httpCode"
                )

                // The report names teamName and the URL so failures for different teams can be
                // told apart in Crashlytics.
                val errMsg = StringBuffer().append("DSG $teamName loadDsgDataToJson error")
                    .append("\nrequestUrl: $url")
                    .append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                    .toString()
                Companion.sendDSGTeamErrorToFirebase(errMsg)

                return SportsApiResult(ApiErrHttp(httpCode, ""), "")
            }
        }
    }
}
