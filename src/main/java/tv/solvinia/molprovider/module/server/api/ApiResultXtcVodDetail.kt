/*
 * Passes an optional ApiErr to ApiResult and holds a nullable XtcDetail.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.vod.XtcDetail

class ApiResultXtcVodDetail(err: ApiErr?, val detail: XtcDetail?) :
    ApiResult(err)
