/*
 * Result with a nullable list of EPG week dates.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate

class ApiResultStkEpgDate(err: ApiErr?, val epgWeekDateList: List<StkEpgWeekDate>?) : ApiResult(err)
