/*
 * Database update result exposing a count alongside the error.
 */
package tv.solvinia.molprovider.module.server.api

class ApiResultUpdateDb(err: ApiErr?, val count: Int) : ApiResult(err)
