/*
 * Result with a non-null list of VOD group update entities.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateEntity

class ApiResultStkVodGroups(
    err: ApiErr?,
    val groupList: List<VodGroupUpdateEntity>,
) : ApiResult(err)
