/*
 * Holds total, max and seriesEpisodeCnt integers alongside a list of StkVodEpisode items.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode

data class VodEpisodeResult(
    val total: Int,
    val max: Int,
    val seriesEpisodeCnt: Int,
    val episodeList: List<StkVodEpisode>,
)
