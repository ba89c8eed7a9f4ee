/*
 * Update result with per-category counts; tvAdultChannel is private, so outside code cannot read
 * it.
 */
package tv.solvinia.molprovider.module.server.api

class ApiResultUpdateServer(
    err: ApiErr?,
    val tvGroup: Int,
    private val tvAdultChannel: Int,
    val tvChannel: Int,
    val radioChannel: Int,
    val vodGroup: Int,
    val vodContent: Int,
    val seriesGroup: Int,
    val seriesContent: Int
) : ApiResult(err)
