/*
 * Episode page result with total, max, series episode count and a nullable list.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode

class ApiResultStkVodEpisode(
    err: ApiErr?,
    val total: Int,
    val max: Int,
    val seriesEpisodeCnt: Int,
    val episodeList: List<StkVodEpisode>?
) : ApiResult(err)
