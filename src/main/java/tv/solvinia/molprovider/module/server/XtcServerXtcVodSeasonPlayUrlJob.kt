/*
 * Builds an episode URL with xtcVodSeasonPlayUrl, passes it to the listener with serverId, true,
 * vodId and episodeId, and returns the fixed job id 16390.
 */
package tv.solvinia.molprovider.module.server

import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener

internal suspend fun XtcServer.xtcVodSeasonPlayUrlJob(
    listener: VodEpisodePlayUrlListener,
    vodId: String,
    episodeId: String,
    containerExtension: String
): Int {
    val serverId = serverId
    val url = xtcVodSeasonPlayUrl(vodId, episodeId, containerExtension)

    // xtcVodPlayUrlJob passes false in this second position and returns 16389.
    listener.onSuccess(
        serverId,
        true,
        vodId,
        episodeId,
        url
    )

    // job id of the VOD episode play-url request
    return 16390
}
