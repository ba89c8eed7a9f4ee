/*
 * Carries an optional ApiErr to the ApiResult base, alongside a nullable XLoginInfo.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.xtc.XLoginInfo

class ApiResultXtcConnect(
    apiError: ApiErr?,
    val loginInfo: XLoginInfo?
) : ApiResult(apiError)
