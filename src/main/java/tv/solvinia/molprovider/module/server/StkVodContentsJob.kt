/*
 * Fetches one page of VOD or series contents for a group. Instead of calling the listener
 * directly, it queues the callback on the server's api channel. Invalid input builds an
 * ApiErrParam result without any request. Authorization-type api errors also trigger the server's
 * handlers. The callback sits in a lazily started deferred in apiMgrScope, so it runs only once
 * the api channel's consumer starts or awaits it. The returned id is the one carried in the queued
 * job.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodContents
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.molprovider.util.MClog

internal suspend fun stkVodContentsJob(
    groupId: String?,
    page: Int,
    server: StkServer,
    isSeries: Boolean,
    listener: StkVodContentsListener
): Int {
    // Request id sent with the job to the api channel
    val id = 16391

    val apiResult: ApiResultStkVodContents =
        if (groupId.isNullOrEmpty() || page <= 0) {
            val name = "xtcVodSeasonPlayUrl"
            val error = ApiErrParam("${name} invalid param - groupId:$groupId, page:$page")
            ApiResultStkVodContents(error, 0, 0, null)
        } else {
            StkServer.vodContents(
                server.stkApi,
                isSeries,
                server.serverId,
                groupId,
                page,
                server.getDomain(),
                server.accountEntity
            ).also { result ->
                result.error?.let {
                    MClog.e("StkServer", "stkVodContents api fail - $it")
                    when (it as? ApiErr) {
                        is ApiErrJsonEmpty -> server.authfailjsonempty()
                        is ApiErrAuthorizationFailed -> server.authorizationFail()
                        is ApiErrUDONTHAVEACCESS -> server.udonthaveaccess()
                        else -> {}
                    }
                }
            }
        }

    delay(10)

    val deferred = server.apiMgrScope.async(start = CoroutineStart.LAZY) {
        // onSuccess is reached only when error is null, which only the api branch can give, so
        // groupId is non-null there.
        apiResult.error?.let {
            listener.onFail(server, isSeries, groupId, page, it)
        } ?: listener.onSuccess(
            server, isSeries, groupId!!, page, apiResult.total, apiResult.max, apiResult.vodList!!
        )

        id
    }

    server.sendToApiChannel(ReqChannelJob(id, deferred))

    return id
}
