/*
 * Hands the season list loaded for one series to every listener in stkSeriesSeasonListeners, in
 * the collection's iteration order.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer

internal fun ServerProvider.notifyStkSeriesSeasonSuccess(
    server: StkServer,
    groupId: String,
    vodId: String,
    seasonList: List<VodContentEntity>
) {
    for (listener in stkSeriesSeasonListeners) {
        // Each listener receives the same seasonList object.
        listener.onSuccess(server, groupId, vodId, seasonList)
    }
}
