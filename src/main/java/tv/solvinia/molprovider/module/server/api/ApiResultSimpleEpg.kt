/*
 * Result with a nullable EPG entity list; same shape as ApiResultShortEpg.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.db.epg.EpgEntity

class ApiResultSimpleEpg(err: ApiErr?, val epgs: List<EpgEntity>?) : ApiResult(err)
