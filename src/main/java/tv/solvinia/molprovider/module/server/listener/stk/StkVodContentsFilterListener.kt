package tv.solvinia.molprovider.module.server.listener.stk

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

/**
 * One page of filtered VOD contents; the filter strings and page come back on both paths so a
 * reply can be matched to its filter.
 */
interface StkVodContentsFilterListener {
    fun onSuccess(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String,
        page: Int,
        sort: String?,
        genre: String?,
        abc: String?,
        year: String?,
        totalCount: Int,
        limit: Int,
        results: MutableList<VodContentEntity>
    )

    /**
     * Only onSuccess gets totalCount and limit.
     */
    fun onFail(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String?,
        page: Int,
        sort: String?,
        genre: String?,
        abc: String?,
        year: String?,
        err: ApiErr
    )
}
