/*
 * Callback for one page of VOD contents from a StkServer. isSeries, categoryId and page are passed
 * on both paths so a reply matches its request. Only success carries totalCount and limit, and
 * only failure allows a null categoryId.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface StkVodContentsListener {
    fun onSuccess(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String,
        page: Int,
        totalCount: Int,
        limit: Int,
        results: List<VodContentEntity>
    )

    fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, page: Int, err: ApiErr)
}
