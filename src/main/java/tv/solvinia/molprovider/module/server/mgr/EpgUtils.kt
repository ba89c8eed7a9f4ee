/*
 * Imports full EPG schedules for one server and stores the programmes in the EPG database in
 * batches; for XML it also stores channel names. allEpg4Xml empties the epg work folder, then
 * either downloads the feed with allEpgDownload4Xml or copies a local file. It uncompresses the
 * file by its suffix and streams it through allEpgParse4XmlSaveAllData. allEpg4Json streams an
 * HTTP JSON body into allEpgParse4Json. Both entry points then move the server's supportAllEpg
 * value through updateSupportAllEpg, depending on whether any programme was stored. Shared helpers
 * convert between epoch ms and UTC time strings, and two filters reduce programme lists to
 * non-overlapping entries of at least one minute.
 */
package tv.solvinia.molprovider.module.server.mgr

import android.text.TextUtils
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import kotlinx.coroutines.delay
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDbMgr
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.epg.EpgSimpleEntity
import tv.solvinia.molprovider.module.db.epg.playlist.PlaylistEpgChannelEntity
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrHttp
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiResultJsonText
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateEpg
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.util.FileUtils
import tv.solvinia.molprovider.util.MClog
import java.io.BufferedReader
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Holds no instance state; every member lives in the companion object and is called as
 * EpgUtils.method(...). The state these methods share is external: the epg work folder under
 * MolProvider.FILE_ROOT, the EPG database DAOs, and the server records read through
 * MolProvider.serverMgr().
 */
class EpgUtils {

    companion object {

        /**
         * Reads the value of the js member, which allEpg4Json hands over at its opening brace.
         * That value is expected to hold data, mapping each stream id to an array of programme
         * objects. Each programme becomes an EpgEntity, buffered in epgList and inserted 300 at a
         * time. The return value counts the entities built, including those still buffered when
         * parsing fails. Parse errors are caught here, so the caller never sees them, and rows
         * already inserted stay in the database.
         */
        private suspend fun allEpgParse4Json(serverId: Int, jsonReader: JsonReader): Int {
            var epgCount = 0

            val epgList = ArrayList<EpgEntity>()
            // Raw offset of the device's default zone, without daylight saving; a zone one hour
            // ahead of UTC gives 3600000. It is subtracted from every parsed time below, so feed
            // times are read as device-local wall clock and stored as UTC ms.
            val offsetTimeMs = getTimezoneOffsetMs()
            MClog.r("EpgUtils", "allEpgParse4Json offsetTimeMs:$offsetTimeMs")
            val timeZone = TimeZone.getDefault()
            val isUseDaylightSavingTime = timeZone.useDaylightTime()
            val isDaylightTime = timeZone.inDaylightTime(Date())
            MClog.r(
                "EpgUtils",
                "allEpgParse4Json useDaylightTime:$isUseDaylightSavingTime, isDaylightTime:$isDaylightTime"
            )
            // Decided once from the current moment, so the extra hour taken off below applies to
            // every programme in the feed, whatever its own date.
            val isSummerTime = isUseDaylightSavingTime && isDaylightTime

            if (isSummerTime) {
                MClog.r("EpgUtils", "allEpgParse4Json timezone:${timeZone.displayName} - in summer time, offsetTimeMs")
            }

            try {
                jsonReader.beginObject()

                // Only a first member named data is read. If the first member has another name,
                // its value is left unread and the endObject call further down fails. The catch
                // below then ends the parse with a count of 0.
                if (jsonReader.hasNext() && jsonReader.nextName() == "data") {
                    jsonReader.beginObject()
                    while (jsonReader.hasNext()) {
                        // Each member name of data is a stream id, and its value must be an array
                        // of programme objects. The id is checked only after each programme is
                        // read, so a non-numeric id still has every programme consumed and then
                        // dropped.
                        val streamId = jsonReader.nextName()
                        jsonReader.beginArray()
                        var id: String
                        var title: String
                        var description: String
                        var startTime: String
                        var startTimeMs: Long
                        var endTimeMs: Long
                        var epgChannelId: String
                        while (jsonReader.hasNext()) {
                            jsonReader.beginObject()
                            // Fields are reset for every programme object, so a missing field
                            // never carries a value over from the previous programme. A missing
                            // time_to leaves endTimeMs at 0, which fails the duration check below
                            // for any positive start.
                            id = ""
                            title = ""
                            description = ""
                            startTime = ""
                            startTimeMs = 0L
                            endTimeMs = 0L

                            while (jsonReader.hasNext()) {
                                var fieldName = jsonReader.nextName()
                                val peek = jsonReader.peek()
                                // JSON null values are consumed and ignored, leaving that field at
                                // its reset default. Every name must be followed by exactly one
                                // value that is either read or skipped; otherwise the next
                                // nextName call would be out of step.
                                if (peek == JsonToken.NULL) {
                                    jsonReader.skipValue()
                                    continue
                                }

                                when (fieldName) {
                                    "id" -> id = jsonReader.nextString()

                                    "name" -> title = jsonReader.nextString()

                                    "descr" -> description = jsonReader.nextString()

                                    "ch_id" -> {
                                        // nextString is tried first; if it throws, nextInt is
                                        // tried. A failure of both is only logged.
                                        try {
                                            epgChannelId = jsonReader.nextString()
                                        } catch (e: Exception) {
                                            MClog.d(
                                                "EpgUtils",
                                                "allEpgParse4Json epgChannelId is not string"
                                            )
                                            try {
                                                epgChannelId = jsonReader.nextInt().toString()
                                            } catch (ee: Exception) {
                                                MClog.d(
                                                    "EpgUtils",
                                                    "allEpgParse4Json epgChannelId is not integer"
                                                )
                                            }
                                        }
                                    }

                                    "time" -> {
                                        try {
                                            startTime = jsonReader.nextString()
                                            // Example: the feed text parsed as UTC gives T. With a
                                            // raw offset of 3600000 and the device currently in
                                            // daylight time, startTimeMs = T - 3600000 - 3600000 =
                                            // T - 7200000. If the text fails to parse,
                                            // convertUtcStringToTimeStampLong returns 0 instead of
                                            // throwing, so startTimeMs becomes minus the offset.
                                            startTimeMs =
                                                convertUtcStringToTimeStampLong(startTime) - offsetTimeMs
                                            if (isSummerTime) {
                                                startTimeMs -= 3600000
                                            }
                                            // startTime is rebuilt from the shifted ms, so the
                                            // stored string and startTimeMs describe the same UTC
                                            // instant rather than the feed's original text.
                                            startTime = convertUtcLongToTimeString(startTimeMs)
                                        } catch (e: Exception) {
                                            MClog.d(
                                                "EpgUtils",
                                                "allEpgParse4Json time exception:${e.message}"
                                            )
                                        }
                                    }

                                    "time_to" -> {
                                        try {
                                            // Same shift as for time: the raw offset, plus one
                                            // more hour when isSummerTime is set.
                                            endTimeMs =
                                                convertUtcStringToTimeStampLong(jsonReader.nextString()) - offsetTimeMs
                                            if (isSummerTime) {
                                                endTimeMs -= 3600000
                                            }
                                            convertUtcLongToTimeString(endTimeMs)
                                        } catch (e: Exception) {
                                            MClog.d(
                                                "EpgUtils",
                                                "allEpgParse4Json time_to exception:${e.message}"
                                            )
                                        }
                                    }

                                    "start_timestamp" -> {
                                        // the value is consumed but not used
                                        try {
                                            jsonReader.nextLong()
                                        } catch (e: Exception) {
                                            MClog.d(
                                                "EpgUtils",
                                                "allEpgParse4Json startTimeMs is not long"
                                            )
                                            try {
                                                val startTimeStr = jsonReader.nextString()
                                                convertUtcStringToTimeStampLong(startTimeStr)
                                            } catch (e1: Exception) {
                                                MClog.d(
                                                    "EpgUtils",
                                                    "allEpgParse4Json startTimeMs is not string"
                                                )
                                            }
                                        }
                                    }

                                    "stop_timestamp" -> {
                                        // the value is consumed but not used
                                        try {
                                            jsonReader.nextLong()
                                        } catch (e: Exception) {
                                            MClog.d(
                                                "EpgUtils",
                                                "allEpgParse4Json endTimeMs is not long"
                                            )
                                            try {
                                                val endTimeStr = jsonReader.nextString()
                                                convertUtcStringToTimeStampLong(endTimeStr)
                                            } catch (e1: Exception) {
                                                MClog.d(
                                                    "EpgUtils",
                                                    "allEpgParse4Json endTimeMs is not string"
                                                )
                                            }

                                        }
                                    }

                                    else -> {
                                        // Unknown members are skipped whole, including nested
                                        // objects or arrays, so extra feed fields do not stop
                                        // parsing.
                                        jsonReader.skipValue()
                                    }
                                }
                            }

                            // endObject is still needed before continue, because the inner loop
                            // stops at the programme's closing brace without consuming it. Leaving
                            // it unread would make the next beginObject fail. The digits check
                            // matters because streamId.toLong() below would throw on any other
                            // text.
                            if (streamId.isNullOrEmpty() || !TextUtils.isDigitsOnly(streamId)) {
                                jsonReader.endObject()
                                continue
                            }

                            // Programmes shorter than one minute (60000 ms) are dropped. This
                            // includes those whose end was missing and left at 0: start 5000 and
                            // end 0 give -5000.
                            if (endTimeMs - startTimeMs < 60000L) {
                                MClog.d(
                                    "EpgUtils",
                                    "allEpgParse4Json skip epg - name:$title, streamId:$streamId, start:$startTimeMs, end:$endTimeMs"
                                )
                                jsonReader.endObject()
                                continue
                            }

                            // The key joins server, stream and both times. Server 3, stream 1201,
                            // start 1000 and end 61000 give 3_1201_1000_61000, so two programmes
                            // on one stream with identical times produce the same key.
                            epgCount++
                            val epgEntity = EpgEntity(
                                "${serverId}_${streamId}_${startTimeMs}_${endTimeMs}",
                                serverId,
                                streamId.toLong(),
                                id,
                                "",
                                title.ifEmpty { "" },
                                description.ifEmpty { "" },
                                startTimeMs,
                                endTimeMs,
                                0,
                                startTime,
                                0,
                                convertDateStartTimeMs(startTimeMs)
                            )
                            epgList.add(epgEntity)

                            // Batches of 300 keep the buffer small on large feeds. delay(10)
                            // suspends the coroutine briefly before each insert.
                            if (epgList.size >= 300) {
                                delay(10)
                                MClog.r("EpgUtils", "allEpgParse4Json inserted 300")
                                MolProvider.epgDb.epgDao.insert(epgList)
                                epgList.clear()
                            }
                            // Closes the programme object only after the entity is queued,
                            // matching the endObject calls on the skip paths above.
                            jsonReader.endObject()
                        }
                        jsonReader.endArray()
                    }
                    jsonReader.endObject()
                }
                jsonReader.endObject()
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e("EpgUtils", "allEpgParse4Json exception:$e")
            }

            // Runs after the catch as well, so programmes parsed before an exception are still
            // inserted.
            if (epgList.isNotEmpty()) {
                delay(10)
                MolProvider.epgDb.epgDao.insert(epgList)
                epgList.clear()
            }

            MClog.r("EpgUtils", "allEpgParse4Json count:$epgCount")
            return epgCount
        }

        /**
         * 입력되는 time 형태는 "yyyy-MM-dd HH:mm:ss
         *
         */
        fun convertUtcStringToTimeStampLong(timeStr: String): Long {
            // A new SimpleDateFormat is built on each call, and its zone is forced to UTC. The
            // pattern has no zone field, so the text is read as UTC whatever the device zone. Any
            // failure, including text that does not match, is logged and returns 0L instead of
            // throwing, so callers must treat 0 as an invalid time.
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                inputFormat.timeZone = TimeZone.getTimeZone("UTC")
                val date = inputFormat.parse(timeStr)

                return date.time
            } catch (e: Exception) {
                MClog.e(
                    "EpgUtils",
                    "convertUtcStringToTimeStampLong timeStr:${timeStr}, exception:${e.message}"
                )
            }

            return 0L
        }

        /**
         * time 형태는 "yyyy-MM-dd HH:mm:ss
         */
        fun convertUtcLongToTimeString(timeMs: Long): String {
            // Inverse of convertUtcStringToTimeStampLong, also in UTC; a round trip keeps whole
            // seconds only, so 61500 comes back as 61000. Returns an empty string on failure.
            try {
                val outputFormat = SimpleDateFormat(("yyyy-MM-dd HH:mm:ss"))
                outputFormat.timeZone = TimeZone.getTimeZone("UTC")

                return outputFormat.format(Date(timeMs))
            } catch (e: Exception) {
                MClog.e(
                    "EpgUtils",
                    "convertUtcLongToTimeString timeMs:${timeMs}, exception:${e.message}"
                )
            }

            return ""
        }

        /**
         * Formats in UTC with minute precision and a colon between date and time;
         * allEpgParse4XmlSaveAllData uses it for each programme's start string. Seconds are
         * dropped: 90061000 ms formats to text that convertXtcCatchupCloudTsTimeStringToLong turns
         * back into 90060000.
         */
        fun convertXtcCatchupCloudTsLongToTimeString(timeMs: Long): String {
            try {
                val outputFormat = SimpleDateFormat(("yyyy-MM-dd:HH-mm"))
                outputFormat.timeZone = TimeZone.getTimeZone("UTC")

                return outputFormat.format(Date(timeMs))
            } catch (e: Exception) {
                MClog.e(
                    "EpgUtils",
                    "convertXtcCatchupCloudTsLongToTimeString timeMs:${timeMs}, exception:${e.message}"
                )
            }

            return ""
        }

        /**
         * Reverse of convertXtcCatchupCloudTsLongToTimeString, reading the same pattern in UTC.
         * Text that does not match is logged and yields 0L.
         */
        fun convertXtcCatchupCloudTsTimeStringToLong(timeStr: String): Long {
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd:HH-mm")
                inputFormat.timeZone = TimeZone.getTimeZone("UTC")
                val date = inputFormat.parse(timeStr)

                return date.time
            } catch (e: Exception) {
                MClog.e(
                    "EpgUtils",
                    "convertXtcCatchupCloudTsTimeStringToLong timeStr:${timeStr}, exception:${e.message}"
                )
            }

            return 0L
        }

        /**
         * Keeps the in-memory server record and the EPG database in step. The server object is
         * updated only if serverMgr still returns it, while EpgDbMgr is told in every case.
         */
        private fun updateSupportAllEpg(serverId: Int, supportAllEpg: Int) {
            val server = MolProvider.serverMgr().getServer(serverId)
            server?.updateSupportAllEpg(supportAllEpg)
            EpgDbMgr.setSupportAllEpg(serverId, supportAllEpg)
        }

        /**
         * Truncates to the start of the UTC day by removing the remainder of 86400000 ms: 90000000
         * % 86400000 = 3600000, so the result is 86400000. The result is stored as the day bucket
         * of each EpgEntity. A negative input moves toward zero, e.g. -1000 gives 0.
         */
        fun convertDateStartTimeMs(startTimeMs: Long): Long {
            return startTimeMs - (startTimeMs % 86400000L)
        }

        /**
         * Entry point for XML schedules. epgUrl is either an http(s) URL, which is downloaded, or
         * a local path, which is copied into the epg folder. The working file is uncompressed if
         * its suffix says so, parsed, and then deleted. Errors come back as ApiErrParam for
         * missing input or files, the HTTP error from the download, or ApiErrException when
         * parsing throws.
         */
        suspend fun allEpg4Xml(
            serverId: Int,
            serverType: ServerType,
            epgUrl: String?
        ): ApiResultUpdateEpg {

            if (epgUrl.isNullOrEmpty()) {
                MClog.e("EpgUtils", "allEpg4Xml empty url")
                return ApiResultUpdateEpg(ApiErrParam("All Epg empty url"), 0)
            }

            val server = MolProvider.serverMgr().getServer(serverId)
            // A server whose name starts with _xtcNoAllEpg_ is recorded with support value 0 and
            // gets an error result before any network or file work.
            if (server != null && server.serverName.startsWith("_xtcNoAllEpg_")) {
                MClog.e(
                    "EpgUtils",
                    "allEpg4Xml has no all epg - test xtc server url:${server.serverUrl}"
                )
                updateSupportAllEpg(serverId, 0)
                return ApiResultUpdateEpg(ApiErrParam("All Epg empty url"), 0)
            }

            MClog.d("EpgUtils", "allEpg4Xml url:$epgUrl")
            val folderPath = MolProvider.FILE_ROOT + "/epg"
            val folder = File(folderPath)
            // The epg folder is emptied on every call, so two overlapping imports would delete
            // each other's working files. mkdir creates only the last folder, so FILE_ROOT itself
            // must already exist.
            if (folder.exists()) {
                val arrFiles = folder.listFiles()
                if (!arrFiles.isNullOrEmpty()) {
                    for (file in arrFiles) {
                        file.delete()
                    }
                }
            } else {
                folder.mkdir()
            }


            // xmlString holds a file path in both branches, not XML text; the download result
            // carries that path in its jsonText field.
            var xmlString: String?
            if (epgUrl.startsWith("http://") || epgUrl.startsWith("https://")) {
                val apiResultEpgXml = allEpgDownload4Xml(serverId, epgUrl)
                if (apiResultEpgXml.error != null) {
                    return ApiResultUpdateEpg(apiResultEpgXml.error, 0)
                }

                xmlString = apiResultEpgXml.jsonText
            } else {
                // A local source is copied rather than read in place, so the delete in the finally
                // block removes only the copy and the original stays. A missing local file leaves
                // xmlString null, which returns the empty-path error below.
                val localFile = File(epgUrl)
                if (localFile.exists()) {
                    val localXmlPath = folderPath + "/" + localFile.name
                    FileUtils.copy(epgUrl, localXmlPath)
                    xmlString = localXmlPath
                } else {
                    xmlString = null
                }
            }

            if (xmlString.isNullOrEmpty()) {
                MClog.e("EpgUtils", "allEpg4Xml empty download url")
                return ApiResultUpdateEpg(ApiErrParam("All Epg empty download file path"), 0)
            }

            val xmlFile = File(xmlString)
            if (!xmlFile.exists()) {
                MClog.e("EpgUtils", "allEpg4Xml file not exist xml file")
                return ApiResultUpdateEpg(ApiErrParam("All Epg empty download file path"), 0)
            }

            val loadStartTimeMs = System.currentTimeMillis()

            var epgCount = 0
            try {
                // The choice rests only on the path's suffix, which for downloads is the name
                // chosen in allEpgDownload4Xml: epgAll.gz is uncompressed, while epgAll or
                // epgAll.xml is parsed directly.
                val fileFullName = xmlString.lowercase(Locale.ROOT)
                if (fileFullName.endsWith("gz") || fileFullName.endsWith("zip")
                    || fileFullName.endsWith("gzip")
                ) {
                    val xmlFilePathUncompress =
                        try {
                            // Any exception from uncompressFile becomes null, so it returns the
                            // same parameter error as an empty result.
                            FileUtils.uncompressFile(folderPath, xmlFile.name)
                        } catch (e: Exception) {
                            null
                        }

                    if (xmlFilePathUncompress.isNullOrEmpty()) {
                        MClog.e("EpgUtils", "allEpg4Xml uncompress fail")
                        return ApiResultUpdateEpg(ApiErrParam("All Epg empty uncompress xml file path"), 0)
                    }

                    val fileUncompress = File(xmlFilePathUncompress)
                    if (!fileUncompress.exists()) {
                        return ApiResultUpdateEpg(ApiErrParam("All Epg empty uncompress xml file path"), 0)
                    }

                    epgCount = allEpgParse4XmlSaveAllData(serverId, serverType, fileUncompress)
                    // The uncompressed file is removed here only on success. If parsing throws,
                    // this line is skipped and the file remains in the epg folder until the next
                    // call empties it.
                    fileUncompress.delete()
                } else {
                    epgCount = allEpgParse4XmlSaveAllData(serverId, serverType, xmlFile)
                }

                // Support transitions: when programmes were stored, a value of -1 or 0 becomes 1
                // and the server's marked simple EPG rows are deleted; when none were stored, only
                // -1 becomes 0. Any other value is left as is, so a server at 1 whose feed is now
                // empty keeps 1.
                val currentServer = MolProvider.serverMgr().getServer(serverId)
                var oldSupport = -1
                if (currentServer != null) {
                    oldSupport = currentServer.supportAllEpg
                }
                MClog.r("EpgUtils", "allEpg4Xml old support:$oldSupport")
                if (epgCount > 0) {
                    if (oldSupport == -1 || oldSupport == 0) {
                        updateSupportAllEpg(serverId, 1)
                        MolProvider.epgDb.epgDao.deleteMarkSimpleEpg(serverId)
                    }
                } else if (oldSupport == -1) {
                    updateSupportAllEpg(serverId, 0)
                }

                // The server is read again only to log the value after the update.
                val serverCheck = MolProvider.serverMgr().getServer(serverId)
                var newSupport = -1
                if (serverCheck != null) {
                    newSupport = serverCheck.supportAllEpg
                }
                MClog.r("EpgUtils", "allEpg4Xml new support:$newSupport")

                return ApiResultUpdateEpg(null, 0)
            } catch (e: Exception) {
                e.printStackTrace()
                // epgCount is still 0 here when allEpgParse4XmlSaveAllData threw, because the
                // assignment never completed. Rows it had already inserted stay in the database.
                return ApiResultUpdateEpg(ApiErrException(e, "All Epg parse exception"), epgCount)
            } finally {
                // The finally block runs on every exit after the existence check, including the
                // early returns in the uncompress branch, so the downloaded or copied source file
                // is deleted each time.
                if (xmlFile.exists()) {
                    xmlFile.delete()
                }

                MClog.r(
                    "EpgUtils",
                    "allEpg4Xml load time:${System.currentTimeMillis() - loadStartTimeMs}, count:$epgCount"
                )
            }
        }

        /**
         * Downloads the feed into the epg folder and returns the saved path in
         * ApiResultJsonText.jsonText, or an error with a null path. It follows at most one
         * redirect by hand. It picks the local file name from headers and the URL, and allEpg4Xml
         * decides from that name alone whether to uncompress.
         */
        private suspend fun allEpgDownload4Xml(serverId: Int, downloadUrl: String): ApiResultJsonText {
            val folderPath = MolProvider.FILE_ROOT + "/epg"

            val server = MolProvider.serverMgr().getServer(serverId)
            // Uses the server's own API user agent when the server exists and has one; otherwise a
            // fixed fallback string.
            val userAgent =
                server?.apiUserAgent
                    ?: "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 2738 Mobile Safari/533.3"

            val headerMap = HashMap<String, String>()
            headerMap["User-Agent"] = userAgent
            MClog.r("EpgUtils", "allEpgDownload4Xml userAgent:$userAgent")

            // Connect and read timeouts are passed as 120000 ms each, and the same header map is
            // reused if a redirect is followed.
            var downloader = Ok3Downloader(downloadUrl, null, 120000, 120000, headerMap)
            MClog.r("EpgUtils", "allEpgDownload4Xml connect status:${downloader.isConnectSuccess}")
            if (!downloader.isConnectSuccess) {
                MClog.e("EpgUtils", "allEpgDownload4Xml connect fail")

                return ApiResultJsonText(ApiErrHttp(downloader.statusCode, downloadUrl), null)
            }

            // A redirect is accepted here even though its status is not 200; any other non-200
            // status closes the body and fails.
            val redirectUrlYn = downloader.response?.isRedirect ?: false
            MClog.r("EpgUtils", "allEpgDownload4Xml redirect:$redirectUrlYn")
            if (!redirectUrlYn && downloader.statusCode != 200) {
                downloader.response?.body?.close()
                return ApiResultJsonText(ApiErrHttp(downloader.statusCode, downloadUrl), null)
            } else {
                // Only one hop is followed: the second request must return 200 directly. The
                // Location and Set-Cookie values of the first response are carried over, and gzip
                // is requested. A missing Location gives an empty URL, which then fails the
                // connect check. The log shows only whether a cookie existed, not its value.
                if (redirectUrlYn) {
                    val redirectUrl = downloader.response?.header("Location") ?: ""
                    val cookie = downloader.response?.header("Set-Cookie") ?: ""
                    MClog.r(
                        "EpgUtils",
                        "allEpgDownload4Xml redirectUrl:$redirectUrl, cookies:${if (cookie.isEmpty()) "" else "***"}"
                    )

                    downloader.response?.body?.close()
                    headerMap["Cookie"] = cookie
                    headerMap["Accept-Encoding"] = "gzip"
                    downloader = Ok3Downloader(redirectUrl, null, 120000, 120000, headerMap)
                    if (!downloader.isConnectSuccess || downloader.statusCode != 200) {
                        downloader.response?.body?.close()
                        return ApiResultJsonText(ApiErrHttp(downloader.statusCode, redirectUrl), null)
                    }
                }
            }

            // fileType starts as the MIME subtype, such as xml for text/xml or gzip for
            // application/gzip. Below, it is replaced by Content-Encoding when that ends in gzip
            // or gz.
            val contentType = downloader.response?.body?.contentType()?.subtype ?: ""
            val dispotion = downloader.response?.header("Content-Disposition") ?: ""
            val contentEncodingType = downloader.response?.header("Content-Encoding") ?: ""
            val totalSize = downloader.totalSize
            var downloadSize = 0L

            MClog.r(
                "EpgUtils",
                "allEpgDownload4Xml contentType:$contentType, dispotion:$dispotion, contentEncoding:$contentEncodingType, totalSize:$totalSize"
            )

            var fileType = contentType
            var downloadFileName = ""
            if (!dispotion.isNullOrEmpty()) {
                // Takes the text after = in a filename= part of Content-Disposition, then keeps
                // only what follows the last slash or backslash, so a header naming dir/epg.xml
                // yields epg.xml. Surrounding quotes are stripped later in each branch.
                val fields = dispotion.split(";")
                for (field in fields) {
                    if (field.contains("filename=")) {
                        val index = field.indexOf("=")
                        if (index != -1) {
                            downloadFileName = field.substring(index + 1)
                                .substringAfterLast('/')
                                .substringAfterLast('\\')
                        }
                    }
                }
            }

            MClog.r("EpgUtils", "allEpgDownload4Xml 1 downloadFileName:$downloadFileName")
            if (!contentEncodingType.isNullOrEmpty() && (contentEncodingType.endsWith("gzip") || contentEncodingType.endsWith(
                    "gz"
                ))
            ) {
                fileType = contentEncodingType
            }

            MClog.r("EpgUtils", "allEpgDownload4Xml 1 fileType:$fileType")
            // Branch for types that look neither compressed nor binary. Without a header name, the
            // URL picks epgAll.gzip, epgAll.gz, epgAll.zip or epgAll.xml, tested in that order
            // because .gzip also contains .gz. With a header name, gzip becomes gzip.gz, and a
            // name containing neither gz nor zip falls back to epgAll.xml.
            if (!fileType.contains("gzip") && !fileType.contains("gz") && fileType != "zip"
                && !fileType.contains("octet-stream")
            ) {
                if (downloadFileName.isEmpty()) {
                    downloadFileName = if (downloadUrl.contains(".gzip")) {
                        "epgAll.gzip"
                    } else if (downloadUrl.contains(".gz")) {
                        "epgAll.gz"
                    } else if (downloadUrl.contains(".zip")) {
                        "epgAll.zip"
                    } else {
                        "epgAll.xml"
                    }

                } else {
                    downloadFileName = downloadFileName.replace("\"", "")
                    if (downloadFileName == "gzip" || downloadFileName.contains("gz")) {
                        downloadFileName += ".gz"
                    } else {

                        downloadFileName = if (downloadFileName.contains("zip")) {
                            "$downloadFileName.zip"
                        } else if (downloadFileName.endsWith("gzip")) {
                            downloadFileName.replace("gzip", "gz")
                        } else {
                            "epgAll.xml"
                        }
                    }
                }
            } else {
                // Branch for compressed or octet-stream responses. Without a header name, the file
                // is epgAll, plus .gz when the URL or fileType ends in gz or gzip. An octet-stream
                // reply from a URL ending in .xml is therefore saved as epgAll and later parsed as
                // plain XML. A header name is kept; only a trailing gzip is changed to gz when
                // fileType names no compression.
                if (downloadFileName.isEmpty()) {
                    downloadFileName = "epgAll"
                    if (downloadUrl.endsWith("gz") || downloadUrl.endsWith("gzip")) {
                        downloadFileName += ".gz"
                    } else if (fileType.endsWith("gzip") || fileType.endsWith("gz")) {
                        downloadFileName += ".gz"
                    }
                } else {
                    downloadFileName = downloadFileName.replace("\"", "")
                    if (!fileType.contains("gzip") && !fileType.contains("gz") && !fileType.contains(
                            "zip"
                        )
                    ) {
                        if (downloadFileName.endsWith("gzip")) {
                            downloadFileName = downloadFileName.replace("gzip", "gz")
                        }
                    }
                }
            }

            val downloadFilePath = folderPath + "/" + downloadFileName
            MClog.r("EpgUtils", "allEpgDownload4Xml downloadFilePath:$downloadFilePath")

            var inputStream: InputStream? = null
            var output: FileOutputStream? = null

            try {
                val xmlFile = File(downloadFilePath)
                // Rejects a name that resolves outside the epg folder, such as a name of just ..
                // after the slash stripping above. The trailing separator stops a sibling folder
                // whose name merely begins with epg from passing the check.
                val folderCanonicalPath = File(folderPath).canonicalPath + File.separator
                if (!xmlFile.canonicalPath.startsWith(folderCanonicalPath)) {
                    MClog.e("EpgUtils", "allEpgDownload4Xml invalid file name:$downloadFileName")
                    return ApiResultJsonText(ApiErrParam("All epg invalid file name"), null)
                }

                inputStream = downloader.inputStream
                if (inputStream == null) {
                    return ApiResultJsonText(ApiErrParam("All epg empty file type error"), null)
                }

                output = FileOutputStream(xmlFile)
                // Copies in 2048-byte chunks until read returns -1 at the end of the stream, or 0.
                val buffer = ByteArray(2048)
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read <= 0) {
                        break
                    }

                    output.write(buffer, 0, read)
                    downloadSize += read
                }
                output.flush()

                delay(10)
                return ApiResultJsonText(null, downloadFilePath)

            } catch (e: Exception) {
                e.printStackTrace()
                return ApiResultJsonText(ApiErrException(e, "All Epg download exception"), null)
            } finally {
                // Closes the file before the network stream on every path; on the early returns
                // for an invalid name or a missing stream, output is still null.
                output?.close()
                inputStream?.close()
            }
        }

        /**
         * Streams the XML with a pull parser instead of loading the whole document. Each programme
         * element becomes one EpgEntity keyed by its channel attribute. Each channel element
         * becomes one PlaylistEpgChannelEntity per display-name, all sharing the channel id and
         * icon. Programmes are inserted 300 at a time, and channels once more than 1000 are
         * buffered. Exceptions are logged and rethrown after the stream is closed; the return
         * value is the number of programmes queued.
         */
        private suspend fun allEpgParse4XmlSaveAllData(
            serverId: Int,
            serverType: ServerType,
            xmlFile: File
        ): Int {
            var epgCount = 0
            var channelCount = 0
            var channelId: String? = null
            var channelIcon: String? = null
            var programmeStart = ""
            var programmeStartTime = 0L
            var programmeEndTime = 0L
            var programmeChannel: String? = null
            var programmeTitle: String? = null
            var programmeDesc: String? = null
            var currentTag: String? = null
            val channelList = ArrayList<PlaylistEpgChannelEntity>()
            val epgList = ArrayList<EpgEntity>()
            // Stack of open element names: a name is pushed on every START_TAG and popped on every
            // END_TAG, so tags.last() names the element whose text is being read.
            val tags = ArrayList<String>()
            // set while the current programme is being skipped
            var filterCatchup = false
            val loadStartTimeMs = System.currentTimeMillis()
            // programmes starting after this time are skipped
            val afterDayTimeMs = if (serverType == ServerType.PLAYLIST) {
                loadStartTimeMs + 172800000L
            } else {
                loadStartTimeMs + 8640000000L
            }
            var displayNameList = ArrayList<String>()
            MClog.r("EpgUtils", "allEpgParse4XmlSaveAllData start")

            var inputStream: FileInputStream? = null
            try {
                inputStream = FileInputStream(xmlFile)
                val factory = XmlPullParserFactory.newInstance()
                // With namespace awareness on, parser.name is the local name, so prefixed tags
                // still match the plain names below.
                factory.isNamespaceAware = true
                val parser = factory.newPullParser()
                // With a null encoding, the parser works out the encoding from the document
                // itself.
                parser.setInput(inputStream, null)
                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    val name: String
                    val lang: String?
                    when (eventType) {
                        XmlPullParser.START_DOCUMENT -> {
                            MClog.r("EpgUtils", "allEpgParse4XmlSaveAllData START_DOCUMENT")
                        }

                        XmlPullParser.START_TAG -> {
                            name = parser.name
                            // The push comes before the skip checks, so the pop in END_TAG stays
                            // balanced even inside a skipped programme.
                            tags.add(name)

                            // While a programme is being skipped, none of its child tags are
                            // interpreted.
                            if (filterCatchup) {
                                eventType = parser.next()
                                continue
                            }

                            if (name.isNullOrEmpty()) {
                                eventType = parser.next()
                                continue
                            }

                            when (name) {
                                "channel" -> {
                                    // A new channel resets the icon, so one channel's icon is not
                                    // inherited by the next; display names were cleared at the
                                    // previous channel's end.
                                    channelId = parser.getAttributeValue(null, "id")
                                    channelIcon = null
                                }

                                "episode-num" -> {
                                    lang = parser.getAttributeValue(null, "lang")
                                }

                                "title" -> {
                                    lang = parser.getAttributeValue(null, "lang")
                                }

                                "desc" -> {
                                    lang = parser.getAttributeValue(null, "lang")
                                }

                                "icon" -> {
                                    channelIcon = parser.getAttributeValue(null, "src")
                                }

                                "programme" -> {
                                    // Times come from getTime, which returns 0 on malformed text,
                                    // and a 0 start or end then fails the one-minute check below.
                                    // programmeStart is the minute-precision UTC string stored
                                    // with the ms values.
                                    currentTag = "programme"
                                    val startAttr = parser.getAttributeValue(null, "start")
                                    val stopAttr = parser.getAttributeValue(null, "stop")
                                    if (!startAttr.isNullOrEmpty()) {
                                        val date = startAttr.split(" ")
                                        programmeStartTime = getTime(date)
                                        programmeStart =
                                            convertXtcCatchupCloudTsLongToTimeString(programmeStartTime)
                                    } else {
                                        programmeStart = ""
                                        programmeStartTime = 0L
                                    }

                                    if (!stopAttr.isNullOrEmpty()) {
                                        val date = stopAttr.split(" ")
                                        programmeEndTime = getTime(date)
                                    } else {
                                        programmeEndTime = 0L
                                    }

                                    programmeChannel = parser.getAttributeValue(null, "channel")
                                    programmeTitle = ""
                                    programmeDesc = ""

                                    // A programme starting 3 days ahead on a PLAYLIST server is
                                    // past the 2-day horizon. Start 1000 and stop 31000 last only
                                    // 30000 ms. Either case sets filterCatchup, so the matching
                                    // END_TAG discards the programme instead of storing it.
                                    if (afterDayTimeMs < programmeStartTime || programmeEndTime - programmeStartTime < 60000L || programmeChannel.isNullOrEmpty()) {
                                        MClog.r(
                                            "EpgUtils",
                                            "allEpgParse4Xml skip start:$programmeStartTime, end:$programmeEndTime, limit:$afterDayTimeMs, id:$programmeChannel"
                                        )

                                        filterCatchup = true
                                    }
                                }
                            }
                        }

                        XmlPullParser.TEXT -> {
                            if (filterCatchup) {
                                eventType = parser.next()
                                continue
                            }

                            // Text outside any element has no tag to belong to and is ignored.
                            if (tags.isEmpty()) {
                                eventType = parser.next()
                                continue
                            }

                            // Text is assigned to the innermost open element. Whitespace between
                            // child elements also arrives as TEXT, but with programme or channel
                            // on top of the stack it matches no case below.
                            currentTag = tags.last()
                            if (currentTag.isNullOrEmpty()) {
                                eventType = parser.next()
                                continue
                            }

                            when (currentTag) {
                                "display-name" -> {
                                    val displayName = parser.text
                                    if (!displayName.isNullOrEmpty()) {
                                        // A channel may list several display-name elements, and
                                        // each becomes its own channel row at the channel's end
                                        // tag.
                                        displayNameList.add(displayName)
                                    }
                                }

                                "title" -> {
                                    // title and desc keep the last text seen for that element.
                                    // They were reset to empty at the programme start, so a
                                    // programme without them stores empty strings.
                                    programmeTitle = parser.text
                                }

                                "desc" -> {
                                    programmeDesc = parser.text
                                }

                                "icon" -> {
                                    // Text inside an icon element overrides the src attribute read
                                    // at its start tag.
                                    channelIcon = parser.text
                                }
                            }
                        }

                        XmlPullParser.END_TAG -> {
                            name = parser.name
                            // Pops the entry pushed for this element's START_TAG, which keeps the
                            // stack the same depth as the open elements.
                            tags.removeAt(tags.size - 1)

                            if (name == "programme") {
                                currentTag = ""

                                // A skipped programme clears the flag here and stores nothing, so
                                // the next programme starts unfiltered.
                                if (filterCatchup) {
                                    filterCatchup = false
                                } else if (!programmeChannel.isNullOrEmpty()) {
                                    // The running count is passed where the JSON path passes the
                                    // feed's id, so ids run 1, 2, 3 in document order. The stream
                                    // id is 0 and the channel attribute goes in the fifth
                                    // argument. Server 3, channel news.one, start 1000 and end
                                    // 61000 give the key 3_news.one_1000_61000.
                                    epgCount++

                                    val epgEntity = EpgEntity(
                                        "${serverId}_${programmeChannel}_${programmeStartTime}_${programmeEndTime}",
                                        serverId,
                                        0L,
                                        epgCount.toString(),
                                        programmeChannel,
                                        programmeTitle?.takeIf { it.isNotEmpty() } ?: "",
                                        programmeDesc?.takeIf { it.isNotEmpty() } ?: "",
                                        programmeStartTime,
                                        programmeEndTime,
                                        0,
                                        programmeStart,
                                        0,
                                        convertDateStartTimeMs(programmeStartTime)
                                    )
                                    epgList.add(epgEntity)

                                    if (epgList.size >= 300) {
                                        delay(10)
                                        MClog.r("EpgUtils", "allEpgParse4XmlSaveAllData epg inserted 300")
                                        MolProvider.epgDb.epgDao.insert(epgList)
                                        epgList.clear()
                                    }
                                }
                            } else if (name == "channel") {
                                // A channel without an id adds nothing, and its display names are
                                // discarded. A channel with two display names and id ch1 yields
                                // two rows with the same id and icon, so channelCount counts rows,
                                // not channels.
                                if (!channelId.isNullOrEmpty()) {
                                    displayNameList.forEach {
                                        channelCount++
                                        channelList.add(
                                            PlaylistEpgChannelEntity(
                                                serverId,
                                                it,
                                                channelId!!,
                                                channelIcon?.takeIf { it.isNotEmpty() } ?: ""
                                            )
                                        )

                                    }
                                }

                                currentTag = ""
                                displayNameList.clear()
                                channelId = null
                                // Channel rows are flushed only once more than 1000 are buffered,
                                // a larger threshold than the 300 used for programmes.
                                if (channelList.size > 1000) {

                                    delay(10)
                                    MClog.r("EpgUtils", "allEpgParse4XmlSaveAllData channel inserted 300")
                                    MolProvider.epgDb.playlistEpgChannelDao.insert(channelList)
                                    channelList.clear()
                                }
                            }

                            // Restores currentTag to the parent element; the TEXT branch
                            // recomputes it from the stack anyway.
                            currentTag = if (tags.isNotEmpty()) {
                                tags.last()
                            } else {
                                ""
                            }
                        }
                    }

                    eventType = parser.next()
                }

                // These final flushes are inside the try. On a parse error the rows still buffered
                // are not inserted, and the error is passed on to the caller.
                if (epgList.isNotEmpty()) {
                    delay(10)
                    MolProvider.epgDb.epgDao.insert(epgList)
                    epgList.clear()
                }

                if (channelList.size > 0) {
                    MolProvider.epgDb.playlistEpgChannelDao.insert(channelList)
                    channelList.clear()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } finally {
                inputStream?.close()
            }

            MClog.r("EpgUtils", "allEpgParse4Xml duration:${System.currentTimeMillis() - loadStartTimeMs}")
            MClog.r("EpgUtils", "allEpgParse4Xml epgCount:$epgCount, channelCount:$channelCount")

            return epgCount
        }

        /**
         * Parses an XMLTV-style time already split on spaces. The first part needs at least 14
         * digits: year, month, day, hour, minute and second. An optional second part holds a sign
         * and four offset digits. The fields are set on a Calendar whose zone is then switched to
         * UTC, and the offset is subtracted from its time. An offset of +0130 takes off 1*3600000
         * + 30*60000 = 5400000, and -0130 adds it. Any failure, such as a short string, is logged
         * and returns 0.
         */
        private fun getTime(date: List<String>): Long {
            try {
                val currentTime = Calendar.getInstance()

                val startStr = date[0]
                val offsetStr = if (date.size > 1) date[1] else null
                val year = getRemoveZeroTime(startStr.substring(0, 4))
                val month = getRemoveZeroTime(startStr.substring(4, 6))
                val day = getRemoveZeroTime(startStr.substring(6, 8))
                val hour = getRemoveZeroTime(startStr.substring(8, 10))
                val minute = getRemoveZeroTime(startStr.substring(10, 12))
                val second = getRemoveZeroTime(startStr.substring(12, 14))

                var offsetTime = 0L
                if (!offsetStr.isNullOrEmpty()) {
                    val offsetHours = getRemoveZeroTime(offsetStr.substring(1, 3)) * 60 * 60 * 1000L
                    val offsetMinutes = getRemoveZeroTime(offsetStr.substring(3, 5)) * 60 * 1000L
                    offsetTime = if (offsetStr[0] == '+') {
                        offsetHours + offsetMinutes
                    } else {
                        -offsetHours - offsetMinutes
                    }
                }


                currentTime.set(Calendar.YEAR, year)
                currentTime.set(Calendar.MONTH, month - 1)
                currentTime.set(Calendar.DAY_OF_MONTH, day)
                currentTime.set(Calendar.HOUR_OF_DAY, hour)
                currentTime.set(Calendar.MINUTE, minute)
                currentTime.set(Calendar.SECOND, second)
                currentTime.set(Calendar.MILLISECOND, 0)
                currentTime.setTimeZone(TimeZone.getTimeZone("UTC"))

                val timeMs = currentTime.getTimeInMillis()
                return timeMs - offsetTime
            } catch (e: kotlin.Exception) {
                e.printStackTrace()
                MClog.e("EpgUtils", "getTime error: " + e.localizedMessage)
            }
            return 0
        }

        /**
         * Drops one leading zero before toInt, so 07 becomes 7 and 00 becomes 0. An empty string
         * gives 0, and non-digit text makes toInt throw, which getTime catches.
         */
        private fun getRemoveZeroTime(data: String): Int {
            if (data.isEmpty()) {
                return 0
            }

            if (data[0] != '0') {
                return data.toInt()
            } else {
                return data.substring(1).toInt()
            }
        }

        /**
         * Entry point for JSON schedules. It requests downloadUrl with the given headers, requires
         * status 200, and streams the body through a JsonReader without saving it. The top-level
         * object is scanned for a member named js, which is handed to allEpgParse4Json; other
         * members are skipped. Returns ApiErrHttp for a failed request, ApiErrJsonEmpty when the
         * body ends before an opening brace, and otherwise the programme count with a null error.
         */
        suspend fun allEpg4Json(
            serverId: Int,
            downloadUrl: String,
            headers: HashMap<String, String>
        ): ApiResultUpdateEpg {
            val loadStartTimeMs = System.currentTimeMillis()
            var epgCount = 0

            MClog.r("EpgUtils", "allEpg4Json start url:$downloadUrl")

            val downloader = Ok3Downloader(downloadUrl, null, 120000, 120000, headers)
            MClog.r("EpgUtils", "allEpg4Json connect status code:" + downloader.statusCode)
            if (!downloader.isConnectSuccess || downloader.statusCode != 200) {
                MClog.e("EpgUtils", "allEpg4Json download fail")
                downloader.response?.body?.close()
                return ApiResultUpdateEpg(ApiErrHttp(downloader.statusCode, downloadUrl), 0)
            }

            var bufferedReader: BufferedReader? = null
            var apiResultUpdateEpg: ApiResultUpdateEpg
            var isEmpty = false
            try {
                bufferedReader = BufferedReader(InputStreamReader(downloader.inputStream))
                val jsonReader = JsonReader(bufferedReader)
                try {
                    jsonReader.beginObject()
                } catch (e: EOFException) {
                    isEmpty = true
                }

                if (isEmpty) {
                    apiResultUpdateEpg = ApiResultUpdateEpg(ApiErrJsonEmpty(downloadUrl), 0)
                } else {

                    while (jsonReader.hasNext()) {
                        val nextName = jsonReader.nextName()
                        if (nextName == "js") {
                            epgCount = allEpgParse4Json(serverId, jsonReader)
                            // Stops after js, leaving later members unread; the reader is closed
                            // in the finally block without reading to the end.
                            break
                        } else {
                            jsonReader.skipValue()
                        }
                    }

                    // Same support transitions as in allEpg4Xml. A body without a js member leaves
                    // epgCount at 0, which changes a value of -1 to 0.
                    val server = MolProvider.serverMgr().getServer(serverId)
                    val oldSupport = server?.supportAllEpg ?: -1
                    MClog.r("EpgUtils", "allEpg4Json previous support:$oldSupport")
                    if (epgCount > 0) {
                        if (oldSupport == -1 || oldSupport == 0) {
                            updateSupportAllEpg(serverId, 1)
                            MolProvider.epgDb.epgDao.deleteMarkSimpleEpg(serverId)
                        }
                    } else if (oldSupport == -1) {
                        updateSupportAllEpg(serverId, 0)
                    }

                    val serverCheck = MolProvider.serverMgr().getServer(serverId)
                    val newSupport = serverCheck?.supportAllEpg ?: -1
                    MClog.r("EpgUtils", "allEpg4Json new support:$newSupport")

                    apiResultUpdateEpg = ApiResultUpdateEpg(null, epgCount)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Parse errors inside allEpgParse4Json are caught there. This catch sees failures
                // outside that parse loop, such as opening the reader, its final insert or the
                // support update.
                apiResultUpdateEpg = ApiResultUpdateEpg(ApiErrException(e, "All Epg exception"), epgCount)
            } finally {
                bufferedReader?.close()
            }

            MClog.r(
                "EpgUtils",
                "allEpg4Json load time:${System.currentTimeMillis() - loadStartTimeMs}, count:$epgCount"
            )

            return apiResultUpdateEpg
        }

        /**
         * rawOffset leaves out daylight saving: a zone at UTC+1 returns 3600000 in summer and
         * winter alike, so allEpgParse4Json subtracts the daylight hour separately.
         */
        fun getTimezoneOffsetMs(): Int {
            val calendar = GregorianCalendar()
            val timeZone = calendar.timeZone
            return timeZone.rawOffset
        }

        /**
         * Returns 1 only when catch-up is enabled and the programme's end, in ms, is already in
         * the past; a running or future programme gives 0.
         */
        fun isCatchupTime(catchup: Boolean, endTime: Long): Int {
            return if (catchup && System.currentTimeMillis() > endTime) 1 else 0
        }

        /**
         * Works in two passes. The first drops entries with a non-positive start or end, or
         * shorter than one minute. The second keeps a chain of non-overlapping entries in list
         * order. For (1000, 61000), (31000, 91000), (61000, 121000), the first is kept, the second
         * starts before 61000 and is dropped, and the third starts exactly at 61000 and is kept.
         * Because the result follows input order, an entry placed after a later-ending one is
         * dropped.
         */
        fun epgFilter4EpgSimpleEntity(epgList: List<EpgSimpleEntity>): List<EpgSimpleEntity> {
            MClog.d("EpgUtils", "epgFilter4EpgSimpleEntity raw epg size:" + epgList.size)
            val desiredEpg = ArrayList<EpgSimpleEntity>()

            if (epgList.isEmpty()) {
                return desiredEpg
            }

            val tempList = ArrayList<EpgSimpleEntity>()
            for (epgEntity in epgList) {
                if (epgEntity.endTimeMs > 0 && epgEntity.startTimeMs > 0
                    && epgEntity.endTimeMs - epgEntity.startTimeMs >= 60000L
                ) {
                    tempList.add(epgEntity)
                    continue
                }
                MClog.r("EpgUtils", "epgFilter4EpgSimpleEntity skip epg:$epgEntity")
            }

            // keep only entries that start after the previously kept one ends
            if (tempList.size > 0) {
                var lastEpgEntity = tempList[0]
                desiredEpg.add(lastEpgEntity)
                // The loop starts again at index 0, but the first entry is never added twice: its
                // start is at least 60000 ms before its own end.
                for (epgEntity in tempList) {
                    if (epgEntity.startTimeMs >= lastEpgEntity.endTimeMs) {
                        desiredEpg.add(epgEntity)
                        lastEpgEntity = epgEntity
                    }
                }
            }

            MClog.d("EpgUtils", "epgFilter4EpgSimpleEntity filter epg size:" + desiredEpg.size)
            return desiredEpg
        }

        /**
         * Same two-pass filter as epgFilter4EpgSimpleEntity, applied to full EpgEntity rows.
         */
        fun epgFilter4EpgEntity(epgList: List<EpgEntity>): List<EpgEntity> {
            MClog.d("EpgUtils", "epgFilter4EpgEntity raw epg size:" + epgList.size)
            val desiredEpg = ArrayList<EpgEntity>()

            if (epgList.isEmpty()) {
                return desiredEpg
            }

            val tempList = ArrayList<EpgEntity>()
            for (epgEntity in epgList) {
                if (epgEntity.endTimeMs > 0 && epgEntity.startTimeMs > 0
                    && epgEntity.endTimeMs - epgEntity.startTimeMs >= 60000L
                ) {
                    tempList.add(epgEntity)
                    continue
                }
                MClog.r("EpgUtils", "epgFilter4EpgEntity skip epg:$epgEntity")
            }

            // keep only entries that start after the previously kept one ends
            if (tempList.size > 0) {
                var lastEpgEntity = tempList[0]
                desiredEpg.add(lastEpgEntity)
                // As in the other filter, index 0 is revisited but cannot pass, since its start
                // lies at least one minute before its end.
                for (epgEntity in tempList) {
                    if (epgEntity.startTimeMs >= lastEpgEntity.endTimeMs) {
                        desiredEpg.add(epgEntity)
                        lastEpgEntity = epgEntity
                    }
                }
            }

            MClog.d("EpgUtils", "epgFilter4EpgEntity filter epg size:" + desiredEpg.size)
            return desiredEpg
        }

        //========================================== test
        fun allEpg4JsonTest(requestUrl: String, savePath: String, headers: HashMap<String, String>): String? {
            val loadStartTimeMs = System.currentTimeMillis()

            MClog.r("EpgUtils", "allEpg4JsonTest start url:$requestUrl")

            val saveFile = File(savePath)
            if (saveFile.exists()) {
                MClog.r("EpgUtils", "allEpg4JsonTest previous saveFile deleted")
                saveFile.delete()
            }

            var appInfoResult: String? = null
            MClog.r("EpgUtils", "allEpg4JsonTest saveFile:$saveFile")
            val downloader = Ok3Downloader(requestUrl, null, 120000, 120000, headers)
            MClog.r("EpgUtils", "allEpg4JsonTest connect status code:" + downloader.statusCode)
            if (!downloader.isConnectSuccess || downloader.statusCode != 200) {
                MClog.e("EpgUtils", "allEpg4JsonTest download fail")
                return null
            }

            var bufferedReader: BufferedReader? = null
            var fileWriter: FileWriter? = null
            try {
                bufferedReader = BufferedReader(InputStreamReader(downloader.inputStream))
                fileWriter = FileWriter(saveFile)

                while (true) {
                    val line = bufferedReader.readLine()
                    if (line == null) {
                        break
                    }

                    fileWriter.write(line)
                }
                fileWriter.flush()
                // Closed and set to null here so the finally block does not close them again; the
                // path is set only after both closes succeed.
                bufferedReader.close()
                bufferedReader = null
                fileWriter.close()
                fileWriter = null
                appInfoResult = saveFile.path
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                bufferedReader?.close()
                fileWriter?.close()
            }

            MClog.r("EpgUtils", "allEpg4JsonTest load time:${System.currentTimeMillis() - loadStartTimeMs}, count:${0}")
            return appInfoResult
        }
    }
}
