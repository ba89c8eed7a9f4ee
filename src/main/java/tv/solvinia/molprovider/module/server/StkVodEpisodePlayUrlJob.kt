package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.util.MClog

/**
 * Run VOD episode play-URL request and notify result.
 * - [cmdStr]: episode cmd (e.g. "ffmpeg .../E06.mp4").
 * - For flat series, when a vod path is set and the vod is not a file vod, rebuilds the cmd
 *  by replacing the episode number after the last "E" before ".mp4" (e.g. E01, E06).
 * - Calls parent vodEpisodePlayUrl, then listener onSuccess/onFail.
 */
internal suspend fun StkServer.stkVodEpisodePlayUrlJob(
    cmdStr: String,
    episodeNumber: Int,
    isSeries: Boolean,
    vodId: String,
    episodeId: String,
    isQuality: Boolean,
    listener: VodEpisodePlayUrlListener
): Int {
    var cmdStr = cmdStr
    if (episodeNumber > 0 && !isFileVod()) {
        if (!getVodPath().isNullOrEmpty()) {
            MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - start")
            // Only the first ".mp4" splits the cmd, and the tail keeps ".mp4" plus anything after
            // it.
            val index = cmdStr.indexOf(".mp4")
            MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - index:$index")
            if (index != -1) {
                val header = cmdStr.substring(0, index)
                val tail = cmdStr.substring(index)
                MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - header:$header, tail:$tail")
                if (header.isNotEmpty()) {
                    // Takes the last "E" in the header, so everything after it up to
                    // ".mp4" is replaced. For example, ".../E06.mp4" with episode 3 becomes
                    // ".../E03.mp4".
                    val eIndex = header.lastIndexOf("E")
                    MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - eIndex:$eIndex")
                    if (eIndex != -1) {
                        val eHeader = header.substring(0, eIndex + 1)
                        MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - eHeader:$eHeader")
                        // Numbers below 10 are zero-padded to two digits (7 gives E07), and larger
                        // ones are used as is (12 gives E12).
                        cmdStr = if (episodeNumber < 10) {
                            "${eHeader}0$episodeNumber$tail"
                        } else {
                            "$eHeader$episodeNumber$tail"
                        }
                    }
                    MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - result:$cmdStr")
                }
            }
        }
    }

    val playUrl = vodEpisodePlayUrl(isSeries, vodId, episodeId, episodeNumber, cmdStr, isQuality)

    // delay is cancellable, so a cancelled job ends here without calling the listener.
    delay(10)

    // A null or empty URL is reported as failure 1004 with "serverId_vodId".
    if (!playUrl.isNullOrEmpty()) {
        listener.onSuccess(serverId, isSeries, vodId, episodeId, playUrl)
    } else {
        listener.onFail(
            serverId,
            isSeries,
            vodId,
            episodeId,
            ApiErrResMsgErrByServer(
                1004,
                "${serverId}_${vodId}"
            )
        )
    }
    // The same value is returned on success and failure, and the outcome goes only through the
    // listener.
    return 16401
}
