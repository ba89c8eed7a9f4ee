/*
 * Gives the url for a vod to each vodPlayUrlListeners entry's onSuccess, along with the server id
 * and series flag.
 */
package tv.solvinia.molprovider.module.server.mgr

internal fun ServerProvider.notifyVodPlayUrlSuccess(
    serverId: Int,
    isSeries: Boolean,
    vodId: String,
    url: String
) {
    for (l in vodPlayUrlListeners) {
        l.onSuccess(serverId, isSeries, vodId, url)
    }
}
