/*
 * Callback for one page of a season's episodes, delivered as StkVodEpisode items rather than
 * VodContentEntity. Success gets non-null category, content and season ids plus totalCount, limit
 * and seriesEpisodeCount. Failure gets the same ids as nullable values, the page and an ApiErr.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface StkVodEpisodeListener {
    fun onSuccess(
        server: StkServer,
        categoryId: String,
        contentId: String,
        seasonId: String,
        page: Int,
        totalCount: Int,
        limit: Int,
        seriesEpisodeCount: Int,
        results: List<StkVodEpisode>
    )

    fun onFail(
        server: StkServer,
        categoryId: String?,
        contentId: String?,
        seasonId: String?,
        page: Int,
        err: ApiErr
    )
}
