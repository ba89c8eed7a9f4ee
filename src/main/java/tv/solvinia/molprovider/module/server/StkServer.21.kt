package tv.solvinia.molprovider.module.server

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultJsonText
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodContents
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodGroups
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.network.BaseDownloader
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.util.MClog

class StkServer(
    val serverEntity: ServerEntity,
) : PortalServer() {

    class StkConnectedInfo(
        val profile: Profile,
        private val watchdogJob: Job,
        serverEntity: ServerEntity,
        accountEntity: AccountEntity,
        serverType: ServerType
    ) {
        val options: Option = Option(
            accountEntity.serverAddr,
            serverEntity.url
        )

        private val serverName = serverEntity.name
        val tvArchiveExtension = profile.tvArchiveExtension

        /**
         * Cancelling only while the job is active keeps repeated stop calls harmless.
         */
        fun stopWatchdog() {
            if (watchdogJob.isActive) {
                watchdogJob.cancel("$serverName server watchdog service stop")
            }
        }
    }

    enum class EVENT {
        NONE,
        RESTART,
        REBOOT,
        UPDATE_CHANNELS,
    }

    companion object {
        suspend fun requestVodGroups(
            api: StkApi,
            type: Int,
            page: Int,
            entity: AccountEntity
        ): ApiResultStkVodGroups {
            MClog.r("StkServer", "requestVodGroups start - type:$type")
            var resultGroups: List<Any> = listOf()
            var retry = 0
            // Up to two attempts, 100 ms apart. Auth errors return at once without a retry. A
            // non-auth error or an empty parse uses up an attempt.
            while (retry < 2) {
                MClog.r("StkServer", "requestVodGroups type:$type retry count:$retry")
                // vodGroups must return ApiResultJsonText here; any other result type throws
                // ClassCastException.
                val res = api.vodGroups(type, entity) as ApiResultJsonText

                if (res.error != null) {
                    MClog.e("StkServer", "requestVodGroups type:$type, error:${res.error}")
                    if (res.error is ApiErrAuthorizationFailed
                        || res.error is ApiErrUDONTHAVEACCESS
                    ) {
                        MClog.r("StkServer", "requestVodGroups auth fail")
                        return ApiResultStkVodGroups(res.error, listOf())
                    }
                    retry++
                    delay(100)
                    continue
                }
                // A null jsonText leaves resultGroups as it was, so that attempt counts as empty
                // and is retried.
                res.jsonText?.let {
                    resultGroups = StkParser.vodGroups4VodGroupUpdateEntity(it, page, type)
                }

                if (resultGroups.isEmpty()) {
                    MClog.e(
                        "StkServer",
                        "requestVodGroups type:$type error - empty ${if (type == 0) "vod" else "series"} group"
                    )
                    retry++
                    delay(100)
                } else {
                    break
                }
            }
            MClog.r("StkServer", "requestVodGroups end - type:$type")
            // The error is always null here, even when both attempts failed and the list is empty.
            return ApiResultStkVodGroups(null, resultGroups)
        }

        suspend fun requestVodContents(
            api: StkApi,
            isSeries: Boolean,
            type: Int,
            categoryId: String,
            page: Int,
            sortKey: String,
            entity: AccountEntity
        ): ApiResultStkVodContents {
            MClog.r("StkServer", "requestVodContents start - isSeries:$isSeries")
            // One plain call, then up to two retries, so vodContents runs at most three times.
            val resultConts =
                vodContents(api, isSeries, type, categoryId, page, sortKey, entity)
            if (resultConts.error == null) {
                return resultConts
            }

            // Auth errors are not retried and come back with zero counts and an empty list.
            if (resultConts.error is ApiErrAuthorizationFailed
                || resultConts.error is ApiErrUDONTHAVEACCESS
            ) {
                MClog.r("StkServer", "requestVodContents auth fail")
                return ApiResultStkVodContents(resultConts.error, 0, 0, listOf())
            }

            MClog.e("StkServer", "requestVodContents isSeries:$isSeries, error - ${resultConts.error}")

            var retry = 0
            var res = resultConts
            while (retry < 2) {
                MClog.r("StkServer", "requestVodContents isSeries:$isSeries retry count:$retry")
                res = vodContents(api, isSeries, type, categoryId, page, sortKey, entity)
                when (res.error) {
                    // success
                    null -> {
                        break
                    }

                    is ApiErrAuthorizationFailed,
                    is ApiErrUDONTHAVEACCESS,
                    -> {
                        MClog.e("StkServer", "requestVodContents isSeries:$isSeries, error - ${res.error}")
                        MClog.r("StkServer", "requestVodContents auth fail")
                        return ApiResultStkVodContents(res.error, 0, 0, listOf())
                    }

                    else -> {
                        MClog.e("StkServer", "requestVodContents isSeries:$isSeries, error - ${res.error}")
                        retry++
                        delay(100)
                        continue
                    }
                }
            }

            MClog.r("StkServer", "requestVodContents end - isSeries:$isSeries")
            // Once the retries run out, this is the last attempt's result, error included.
            return res
        }

        /**
         * Exceptions thrown inside the try are caught and printed, so a failed download ends in
         * the "mpg" fallback rather than an exception.
         */
        @Throws(IOException::class)
        fun requestTvArchive(url: String): String {
            var resultText = ""
            var reader: BufferedReader? = null

            try {
                val downloader: BaseDownloader = Ok3Downloader(url, null)
                val isr = InputStreamReader(downloader.getInputStream())

                reader = BufferedReader(isr)

                while (true) {
                    val readLine = reader.readLine() ?: break
                    MClog.r("StkServer", "requestTvArchive text: $readLine")

                    // Only the first marker line that has a dot is used. A marker line without a
                    // dot is skipped, and reading goes on.
                    if (readLine.contains("auto /media/")) {
                        val indexOf = readLine.lastIndexOf(".")

                        if (indexOf != -1) {
                            val sb: StringBuffer = StringBuffer()
                            // Takes the text after the last dot and drops quotes and semicolons.
                            // For example, "auto /media/x.ts';" gives "ts".
                            val fmpg = readLine.substring(indexOf + 1)
                            for (char in fmpg.indices) {
                                when (fmpg.get(char)) {
                                    '\'', ';' -> {
                                        MClog.r("StkServer", "requestTvArchive skip character - ${fmpg.get(char)}")
                                    }

                                    else -> {
                                        sb.append(fmpg.get(char))
                                    }
                                }
                            }
                            resultText = sb.toString()
                            MClog.r("StkServer", "requestTvArchive 1 resultText: $resultText")
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                reader?.close()
            }
            // fall back to mpg unless the extension is mpg or ts
            if (resultText != "mpg" && resultText != "ts") {
                resultText = "mpg"
            }
            MClog.r("StkServer", "requestTvArchive 2 resultText: $resultText")
            return resultText
        }
    }
}
