/*
 * Passes a resolved episode play URL, with its server, series flag and ids unchanged, to every
 * play-URL listener in order.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyVodEpisodePlayUrlSuccess(
    serverId: Int,
    isSeries: Boolean,
    vodId: String,
    episodeId: String,
    url: String,
) {
    vodEpisodePlayUrlListeners.forEach {
        it.onSuccess(serverId, isSeries, vodId, episodeId, url)
    }
}
