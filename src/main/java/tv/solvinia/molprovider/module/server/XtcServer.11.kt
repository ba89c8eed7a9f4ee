package tv.solvinia.molprovider.module.server

import java.io.IOException
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateDb
import tv.solvinia.molprovider.module.server.api.XtcApi
import tv.solvinia.molprovider.module.server.api.XtcRetrofit
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

class XtcServer : PortalServer() {

    companion object {

        /**
         * Calls the VOD contents API again whenever the result carries an error. Exceptions thrown
         * by XtcApi are not caught here and end the retries at once.
         */
        suspend fun requestVodContents(
            retrofit: XtcRetrofit,
            categoryId: Int,
            password: String,
            serverToken: String
        ): ApiResultUpdateDb {
            MClog.r("XtcServer", "requestVodContents start")
            var retryCount = 0
            var apiResult = XtcApi.vodContents(retrofit, categoryId, password, serverToken)
            if (apiResult.error == null) {
                MClog.r("XtcServer", "requestVodContents end")
                return apiResult
            }
            // retry
            MClog.r(
                "XtcServer",
                "requestVodContents fail - vodContentApi error:${apiResult.error}"
            )
            // delay suspends rather than blocking the thread, and cancelling the coroutine stops
            // the retries at this point.
            delay(100)
            // Two retries follow the first call, so there are at most three requests; retryCount
            // counts only retries, logged as 0 and 1.
            while (retryCount < 2) {
                MClog.r("XtcServer", "requestVodContents retry count:$retryCount")
                apiResult = XtcApi.vodContents(retrofit, categoryId, password, serverToken)
                if (apiResult.error == null) {
                    MClog.r("XtcServer", "requestVodContents end")
                    return apiResult
                }
                MClog.r(
                    "XtcServer",
                    "requestVodContents fail - vodContentApi error:${apiResult.error}"
                )
                // The pause also runs after the last failed retry, so a full failure costs three
                // calls and about 300 ms of waiting before returning.
                delay(100)
                ++retryCount
            }
            MClog.r("XtcServer", "requestVodContents end")
            // Every attempt failed here, so the last result is returned with its error still set
            // instead of throwing; callers must check error.
            return apiResult
        }

        /**
         * Same retry rule as requestVodContents, with startIndex passed unchanged to every
         * attempt.
         */
        @Throws(IOException::class)
        suspend fun requestSeriesGroups(
            retrofit: XtcRetrofit,
            password: String,
            serverToken: String,
            startIndex: Int
        ): ApiResultUpdateDb {
            var retryCount = 0
            var apiResult = XtcApi.seriesGroups(retrofit, password, serverToken, startIndex)
            if (apiResult.error == null) {
                return apiResult
            }
            // retry
            MClog.r(
                "XtcServer",
                "requestSeriesGroups fail - seriesGroupApi error:${apiResult.error}"
            )
            delay(100)
            while (retryCount < 2) {
                MClog.r("XtcServer", "requestSeriesGroups retry count:$retryCount")
                apiResult = XtcApi.seriesGroups(retrofit, password, serverToken, startIndex)
                if (apiResult.error == null) {
                    return apiResult
                }
                MClog.r(
                    "XtcServer",
                    "requestSeriesGroups fail - seriesGroupApi error:${apiResult.error}"
                )
                delay(100)
                ++retryCount
            }
            return apiResult
        }

        /**
         * Same retry rule as requestVodContents, returning the last errored result if all three
         * calls fail.
         */
        suspend fun requestSeriesContents(
            retrofit: XtcRetrofit,
            categoryId: Int,
            password: String,
            serverToken: String
        ): ApiResultUpdateDb {
            var retryCount = 0
            var apiResult = XtcApi.seriesContents(retrofit, categoryId, password, serverToken)
            if (apiResult.error == null) {
                return apiResult
            }
            // retry
            MClog.r(
                "XtcServer",
                "requestSeriesContents fail - seriesGroupApi error:${apiResult.error}"
            )
            delay(100)
            while (retryCount < 2) {
                MClog.r("XtcServer", "requestSeriesContents retry count:$retryCount")
                apiResult = XtcApi.seriesContents(retrofit, categoryId, password, serverToken)
                if (apiResult.error == null) {
                    return apiResult
                }
                MClog.r(
                    "XtcServer",
                    "requestSeriesContents fail - seriesGroupApi error:${apiResult.error}"
                )
                delay(100)
                ++retryCount
            }
            return apiResult
        }
    }

    class XtcConnectedInfo(
        private val profile: Profile,
        serverEntity: ServerEntity,
        accountEntity: AccountEntity,
        serverType: ServerType
    ) {
        /**
         * Pairs the account's server address with the server entity's url.
         */
        val options: Option = Option(accountEntity.serverAddr, serverEntity.url)
        private val serverName = serverEntity.name
    }

}
