package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultJsonText
import tv.solvinia.molprovider.module.server.api.ApiResultLiveGroup
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateDb
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.util.MClog

class StkServer : PortalServer() {

    companion object {

        suspend fun requestLiveGroups(api: StkApi, liveGroupType: Int, account: AccountEntity):
                ApiResultLiveGroup {
            MClog.r("StkServer", "requestLiveGroups start")

            // At most two attempts, each followed by a 100 ms pause unless it returns early.
            for (count in 0 until 2) {
                MClog.r("StkServer", "requestLiveGroups retry count:${count}")

                val result = api.liveTvGroups(account) as ApiResultJsonText
                val error = result.error
                if (error != null) {
                    MClog.e("StkServer", "requestLiveGroups error:${error}")

                    // Authorization, access and empty-JSON errors are not retried. They return at
                    // once with an empty group list.
                    when (error) {
                        is ApiErrAuthorizationFailed, is ApiErrUDONTHAVEACCESS,
                        is ApiErrJsonEmpty -> {
                            return ApiResultLiveGroup(error, listOf())
                        }
                    }

                    delay(100L)
                    continue
                }

                val resultText = result.jsonText
                if (resultText != null) {
                    val jsonData = StkParser.liveGroups(resultText, liveGroupType)
                    if (jsonData.isNotEmpty()) {
                        MClog.r("StkServer", "requestLiveGroups end")
                        return ApiResultLiveGroup(null, jsonData)
                    }
                }

                // A null body or a parse giving no groups is treated like a recoverable error and
                // retried.
                MClog.e("StkServer", "requestLiveGroups error - empty tv group")
                delay(100L)
            }

            MClog.r("StkServer", "requestLiveGroups end")
            // After both attempts fail, the result carries no error, so callers see only an empty
            // list.
            return ApiResultLiveGroup(null, listOf())
        }

        suspend fun requestLiveAdultTvChannels(
            api: StkApi,
            groupStats: List<LiveGroupUpdateEntity>,
            server: ServerEntity,
            account: AccountEntity
        ): ApiResultUpdateDb {

            MClog.r("StkServer", "requestLiveAdultTvChannels start")

            // First attempt; retries below only follow a recoverable error
            var result: ApiResultUpdateDb = api.liveTvAdultChannels(groupStats, server, account)

            val firstError = result.error
            if (null == firstError) {
                return result
            }

            MClog.e("StkServer", "requestLiveAdultTvChannels error:${firstError}")

            // Only authorization and access errors stop here. An empty-JSON error is retried,
            // unlike in requestLiveGroups.
            when (firstError) {
                is ApiErrAuthorizationFailed, is ApiErrUDONTHAVEACCESS -> {
                    return result
                }
            }

            // Up to three calls in total. The first retry follows the initial failure with no
            // pause.
            for (count in 0 until 2) {
                MClog.r("StkServer", "requestLiveAdultTvChannels retry count:${count}")

                result = api.liveTvAdultChannels(groupStats, server, account)

                val error = result.error
                if (null == error) {
                    MClog.r("StkServer", "requestLiveAdultTvChannels end")
                    return result
                }

                MClog.e("StkServer", "requestLiveAdultTvChannels error:${error}")

                when (error) {
                    is ApiErrAuthorizationFailed, is ApiErrUDONTHAVEACCESS -> {
                        return result
                    }
                }

                delay(100L)
            }

            MClog.r("StkServer", "requestLiveAdultTvChannels end")
            // After all retries, this is the last attempt's result, with its error still set.
            return result
        }
    }
}
