/*
 * Season page result; total and max are private, so only seasonList can be read.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.vod.StkVodSeason

class ApiResultStkVodSeason(
    err: ApiErr?,
    private val total: Int,
    private val max: Int,
    val seasonList: List<StkVodSeason>?
) : ApiResult(err)
