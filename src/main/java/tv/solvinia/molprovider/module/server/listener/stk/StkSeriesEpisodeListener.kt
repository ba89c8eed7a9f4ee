package tv.solvinia.molprovider.module.server.listener.stk

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

/**
 * Reports one page of series episodes; the ids and page are passed back so each reply matches
 * its request.
 */
interface StkSeriesEpisodeListener {
    fun onSuccess(
        server: StkServer,
        categoryId: String,
        contentId: String,
        seasonId: String,
        page: Int,
        totalCount: Int,
        limit: Int,
        seriesEpisodeCount: Int,
        results: List<VodContentEntity>
    )

    /**
     * Gets the same ids and page as onSuccess, minus the paging totals.
     */
    fun onFail(
        server: StkServer,
        categoryId: String?,
        contentId: String?,
        seasonId: String?,
        page: Int,
        err: ApiErr
    )
}
