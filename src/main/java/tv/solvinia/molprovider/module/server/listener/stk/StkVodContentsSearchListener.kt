/*
 * Callback for one page of VOD search results on a StkServer. The search text userInput comes with
 * isSeries, categoryId and page on both paths. On failure the id and text may be null, and only
 * success carries totalCount and limit.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface StkVodContentsSearchListener {
    fun onSuccess(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String,
        page: Int,
        userInput: String,
        totalCount: Int,
        limit: Int,
        results: List<VodContentEntity>
    )

    fun onFail(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String?,
        page: Int,
        userInput: String?,
        err: ApiErr
    )
}
