/*
 * Callback for one page of quality entries for a single episode. Success passes every id from
 * categoryId down to episodeId, along with isSeries, page, totalCount, limit and a MutableList of
 * StkVodQuality. Failure keeps isSeries and page, makes every id nullable and adds an ApiErr.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface StkVodEpisodeQualityListener {
    fun onSuccess(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String,
        contentId: String,
        seasonId: String,
        episodeId: String,
        page: Int,
        totalCount: Int,
        limit: Int,
        results: MutableList<StkVodQuality>
    )

    fun onFail(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String?,
        contentId: String?,
        seasonId: String?,
        episodeId: String?,
        page: Int,
        err: ApiErr
    )
}
