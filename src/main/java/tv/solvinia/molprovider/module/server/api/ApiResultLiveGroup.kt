/*
 * Result with a non-null list of live group update entities.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity

class ApiResultLiveGroup(
    err: ApiErr?,
    val list: List<LiveGroupUpdateEntity>
) : ApiResult(err)
