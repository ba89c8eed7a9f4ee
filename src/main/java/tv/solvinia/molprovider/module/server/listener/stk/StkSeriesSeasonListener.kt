/*
 * Callback for a series season request on a StkServer. onSuccess gets non-null category and
 * content ids with the seasons as VodContentEntity items. onFail gets nullable ids and an ApiErr,
 * so implementations must allow null there.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface StkSeriesSeasonListener {
    fun onSuccess(
        server: StkServer,
        categoryId: String,
        contentId: String,
        results: List<VodContentEntity>
    )
    fun onFail(server: StkServer, categoryId: String?, contentId: String?, err: ApiErr)
}
