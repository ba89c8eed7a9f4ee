/*
 * Callback for one page of StkVodQuality entries for a content item, with no season or episode id,
 * unlike the episode quality callback. onSuccess adds totalCount and limit. onFail makes the
 * category and content ids nullable and adds an ApiErr.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface StkVodQualityListener {
    fun onSuccess(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String,
        contentId: String,
        page: Int,
        totalCount: Int,
        limit: Int,
        results: List<StkVodQuality>
    )

    fun onFail(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String?,
        contentId: String?,
        page: Int,
        err: ApiErr
    )
}
