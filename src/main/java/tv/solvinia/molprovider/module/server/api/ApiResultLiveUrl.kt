/*
 * Live URL result; link id and play URL stay non-null even with an error.
 */
package tv.solvinia.molprovider.module.server.api

class ApiResultLiveUrl(err: ApiErr?, val linkId: String, val playUrl: String) : ApiResult(err)
