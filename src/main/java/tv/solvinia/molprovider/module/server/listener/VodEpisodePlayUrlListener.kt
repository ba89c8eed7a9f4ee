package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.server.api.ApiErr

/**
 * isSeries is echoed back, so the caller can tell a series result from a movie result.
 */
interface VodEpisodePlayUrlListener {
    fun onSuccess(
        serverId: Int,
        isSeries: Boolean,
        seriesId: String,
        episodeId: String,
        result: String
    )
    fun onFail(
        serverId: Int,
        isSeries: Boolean,
        seriesId: String?,
        episodeId: String?,
        error: ApiErr
    )
}
