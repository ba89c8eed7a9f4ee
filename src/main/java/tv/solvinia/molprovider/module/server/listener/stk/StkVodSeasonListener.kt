/*
 * Callback for the seasons of one content item as StkVodSeason objects. Success has non-null
 * category and content ids, while failure allows null ids and carries an ApiErr.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface StkVodSeasonListener {
    fun onSuccess(
        server: StkServer,
        categoryId: String,
        contentId: String,
        results: List<StkVodSeason>
    )
    fun onFail(server: StkServer, categoryId: String?, contentId: String?, err: ApiErr)
}
