/*
 * Paged VOD content result with total and max counts and a nullable list.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

class ApiResultStkVodContents(
    err: ApiErr?,
    val total: Int,
    val max: Int,
    val vodList: List<VodContentEntity>?,
) : ApiResult(err)
