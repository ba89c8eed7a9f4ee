package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.server.api.ApiErr

/**
 * isIgnoreCached is echoed back, so the caller knows whether the result bypassed any cached URL.
 */
interface VodEpisodePlayUrlListener {
    fun onSuccess(
        serverId: Int,
        isIgnoreCached: Boolean,
        seriesId: String,
        episodeId: String,
        result: String
    )
    fun onFail(
        serverId: Int,
        isIgnoreCached: Boolean,
        seriesId: String?,
        episodeId: String?,
        error: ApiErr
    )
}
