package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateDb
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.util.MClog

class StkServer(
) : PortalServer() {
    companion object {

        private const val TAG = "StkServer"

        // Fetches the live TV channel list and parses it into the database.
        // Tries at most twice on errors or empty results; authorization errors end it at once.
        suspend fun requestLiveTvChannels(
            api: StkApi,
            group: Int,
            account: AccountEntity,
            groupList: List<LiveGroupUpdateEntity>,
            verifyTvg: Int
        ): ApiResultUpdateDb {
            MClog.r(TAG, "requestLiveTvChannels start")

            var tryCount = 0
            var count = 0

            // There are two attempts in all. Each failed one, the last included, is followed by a
            // 100 ms pause, so a full failure waits about 200 ms.
            while (tryCount < 2) {
                MClog.r(TAG, "requestLiveTvChannels retry count:$tryCount")

                val result = api.liveTvChannels(account)
                val error = result.error
                if (error != null) {
                    MClog.e(TAG, "requestLiveTvChannels error:${error}")
                    // These two errors return at once with the error and count 0, without a second
                    // try.
                    if (error is ApiErrAuthorizationFailed ||
                        error is ApiErrUDONTHAVEACCESS
                    ) {
                        MClog.r(TAG, "requestLiveTvChannels auth fail")
                        return ApiResultUpdateDb(error = error, count = 0)
                    }

                    tryCount++
                    delay(100)

                    continue
                }

                // A null jsonText leaves count at 0 and is retried like an empty list.
                result.jsonText?.let {
                    count = StkParser.liveTvChannels(
                        it, group, groupList, account, true, verifyTvg
                    )
                }
                // A count of zero or less is treated as empty and retried.
                if (count > 0) {
                    break
                }

                MClog.e(TAG, "requestLiveTvChannels error - empty tv channel")
                tryCount++
                delay(100)
            }

            MClog.r(TAG, "requestLiveTvChannels end")

            // Other errors are not passed on. After two failed tries the result has error = null
            // and count 0, so callers see that failure only as a zero count.
            return ApiResultUpdateDb(error = null, count = count)
        }

        // Fetches the live radio channel list, with the same retry rules as the TV channels.
        suspend fun requestLiveRadioChannels(
            api: StkApi,
            server: ServerEntity,
            account: AccountEntity
        ): ApiResultUpdateDb {
            MClog.r(TAG, "requestLiveRadioChannels start")

            var tryCount = 0
            var count = 0

            while (tryCount < 2) {
                MClog.r(TAG, "requestLiveRadioChannels retry count:$tryCount")

                val result = api.liveRadioChannels(server, account)
                val error = result.error
                if (error != null) {
                    MClog.e(TAG, "requestLiveRadioChannels error:${error}")
                    if (error is ApiErrAuthorizationFailed ||
                        error is ApiErrUDONTHAVEACCESS
                    ) {
                        MClog.r(TAG, "requestLiveRadioChannels auth fail")
                        return ApiResultUpdateDb(error = error, count = 0)
                    }
                    tryCount++
                    delay(100)

                    continue
                }

                // Here the count comes from the API result itself, with no parser call.
                count = result.count
                if (count > 0) {
                    break
                }

                MClog.e(TAG, "requestLiveRadioChannels error - empty radio channel")
                tryCount++
                delay(100)
            }

            MClog.r(TAG, "requestLiveRadioChannels end")

            // As with TV channels, errors other than the two access errors end as error = null
            // with count 0.
            return ApiResultUpdateDb(error = null, count = count)
        }
    }

}
