/*
 * Builds a URL with xtcVodPlayUrl from the id, stream type and extension, hands it to the listener
 * with serverId and false, and returns a fixed job id.
 */
package tv.solvinia.molprovider.module.server

import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener

internal suspend fun XtcServer.xtcVodPlayUrlJob(
    listener: VodPlayUrlListener,
    vodId: String,
    streamType: String,
    containerExtension: String
): Int {
    val serverId = serverId
    val url = xtcVodPlayUrl(vodId, streamType, containerExtension)

    // Success is reported synchronously, before the job id is returned; if xtcVodPlayUrl throws,
    // the listener is skipped.
    listener.onSuccess(
        serverId,
        false,
        vodId,
        url
    )

    // job id of the VOD play-url request
    return 16389
}
