/*
 * Delivers a vod's loaded season list to each entry in stkVodSeasonListeners; the list is passed
 * as is, so all listeners share one instance.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.StkServer

internal fun ServerProvider.notifyStkVodSeasonSuccess(
    server: StkServer,
    groupId: String,
    vodId: String,
    seasonList: List<StkVodSeason>,
) {
    stkVodSeasonListeners.forEach { listener ->
        listener.onSuccess(server, groupId, vodId, seasonList)
    }
}
