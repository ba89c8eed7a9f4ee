/*
 * Quality page result: total, max and a nullable list of qualities.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.vod.StkVodQuality

class ApiResultStkVodQuality(
    err: ApiErr?,
    val total: Int,
    val max: Int,
    val qualityList: List<StkVodQuality>?
) : ApiResult(err)
