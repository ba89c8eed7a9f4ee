package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateDb
import tv.solvinia.molprovider.module.server.api.ApiResultXtcLiveChannels
import tv.solvinia.molprovider.module.server.api.XtcApi
import tv.solvinia.molprovider.module.server.api.XtcRetrofit
import tv.solvinia.molprovider.module.server.parser.XtcParser
import tv.solvinia.molprovider.util.MClog

/**
 * Retry wrappers for the Xtc portal requests: one first trial, then a bounded number of retries
 * with a short delay between them.
 */
class XtcServer: PortalServer {
    companion object {
        private val LOG_TAG = XtcServer::class.java.simpleName

        // delay time
        private val GROUP_RETRY_DELAY = 100L

        private val CHANNEL_RETRY_DELAY = 100L
        private val CHANNEL_RETRY_AGAIN_DELAY = 10L

        private val VOD_RETRY_DELAY = 100L

        // retry count
        private val GROUP_RETRY_COUNT = 2

        private val CHANNEL_RETRY_COUNT = 2

        private val VOD_RETRY_COUNT = 2

        suspend fun requestLiveGroups(
            retrofit: XtcRetrofit,
            type: Int,
            username: String,
            password: String
        ): HashMap<Int, LiveGroupUpdateEntity> {
            MClog.r(LOG_TAG, "requestLiveGroups start")

            // first trial
            var response = retrofit.liveGroup("get_live_categories", username, password).execute()
            // Any status other than 200 counts as a failure and is retried, even another 2xx code.
            if (!response.isSuccessful || response.code() != 200) {
                MClog.r(
                    LOG_TAG,
                    "requestLiveGroups fail - liveGroupApi isSuccess:${response.isSuccessful}," +
                        "  httpCode:${response.code()}"
                )

                delay(GROUP_RETRY_DELAY)

                // retry - initialization
                var groupInfo: HashMap<Int, LiveGroupUpdateEntity> = HashMap<Int, LiveGroupUpdateEntity>()
                var count = 0
                // Up to GROUP_RETRY_COUNT retries follow the first trial, so with a count of 2
                // there are three calls in all.
                while(count < GROUP_RETRY_COUNT) {
                    MClog.d(LOG_TAG, "requestLiveGroups try count:${count}")

                    response = retrofit.liveGroup("get_live_categories", username, password).execute()
                    if (response.isSuccessful && response.code() == 200) {
                        groupInfo = XtcParser.liveGroups(type, response.body())

                        MClog.d(LOG_TAG, "requestLiveGroups success - group size:${groupInfo.size}")
                        break
                    } else {
                        MClog.r(
                            LOG_TAG,
                            "requestLiveGroups fail - liveGroupApi isSuccess:${response.isSuccessful}," +
                                "  httpCode:${response.code()}"
                        )

                        delay(GROUP_RETRY_DELAY)
                    }
                    count++
                }
                MClog.r(LOG_TAG, "requestLiveGroups end")

                // Stays empty if every retry fails, so an empty map means either failure or no
                // categories.
                return groupInfo
            }

            MClog.r(LOG_TAG, "requestLiveGroups end")
            val groupInfo: HashMap<Int, LiveGroupUpdateEntity> = XtcParser.liveGroups(type, response.body())

            return groupInfo
        }

        suspend fun requestLiveChannels(
            entity: ServerEntity,
            username: String,
            password: String,
            groupInfo: HashMap<Int, LiveGroupUpdateEntity>?
        ): ApiResultXtcLiveChannels {
            MClog.r(LOG_TAG, "requestLiveChannels start")

            // first trial
            var result = XtcApi.liveChannels(entity, username, password, groupInfo)
            if (result.error != null) {
                MClog.r(LOG_TAG, "requestLiveChannels fail - liveChannelApi error:${result.error}")

                // retry
                delay(CHANNEL_RETRY_DELAY)
                // Starting at 1 counts the first trial, so with CHANNEL_RETRY_COUNT of 2 there is
                // only one retry, making two calls in all.
                var count = 1
                MClog.r(LOG_TAG, "requestLiveChannels retry count:${count}")
                while(count < CHANNEL_RETRY_COUNT) {
                    result = XtcApi.liveChannels(entity, username, password, groupInfo)
                    if (result.error != null) {
                        MClog.r(LOG_TAG, "requestLiveChannels fail - liveChannelApi error:${result.error}")
                        // Later channel retries wait CHANNEL_RETRY_AGAIN_DELAY, shorter than the
                        // wait before the first retry.
                        delay(CHANNEL_RETRY_AGAIN_DELAY)
                    } else {
                        break
                    }
                    count++
                }
            }

            MClog.r(LOG_TAG, "requestLiveChannels end")

            // When every attempt fails this still carries the last error, so callers must check
            // result.error.
            return result
        }

        suspend fun requestVodGroups(
            retrofit: XtcRetrofit,
            username: String,
            password: String,
            type: Int
        ): ApiResultUpdateDb {
            MClog.r(LOG_TAG, "requestVodGroups start")

            // first trial
            var result = XtcApi.vodGroups(retrofit, username, password, type)
            if (result.error != null) {
                MClog.r(LOG_TAG, "requestVodGroups fail - vodGroupApi error:${result.error}")

                delay(VOD_RETRY_DELAY)

                // retry
                var count = 0
                // Counting from 0 gives VOD_RETRY_COUNT full retries, three calls in all, unlike
                // the channel loop.
                while(count < VOD_RETRY_COUNT) {
                    MClog.r(LOG_TAG, "requestVodGroups retry count:${count}")
                    result = XtcApi.vodGroups(retrofit, username, password, type)
                    if (result.error != null) {
                        MClog.r(LOG_TAG, "requestVodGroups fail - vodGroupApi error:${result.error}")
                        delay(VOD_RETRY_DELAY)
                    } else {
                        break
                    }
                    count++
                }
            }

            MClog.r(LOG_TAG, "requestVodGroups end")
            // Holds the last attempt's result, including its error, when all attempts fail.
            return result
        }

  }
}
