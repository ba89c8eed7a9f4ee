/*
 * EPG update result; count is private and cannot be read from outside.
 */
package tv.solvinia.molprovider.module.server.api

class ApiResultUpdateEpg(err: ApiErr?, private val count: Int) : ApiResult(err)
