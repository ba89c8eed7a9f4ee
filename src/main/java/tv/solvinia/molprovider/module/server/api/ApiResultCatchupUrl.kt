/*
 * Result carrying a catch-up URL, which may be null, plus the error.
 */
package tv.solvinia.molprovider.module.server.api

class ApiResultCatchupUrl(err: ApiErr?, val url: String?) : ApiResult(err)
