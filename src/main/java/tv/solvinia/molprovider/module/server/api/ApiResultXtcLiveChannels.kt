/*
 * Wraps an optional ApiErr together with a nullable LiveChannelParseResult of counts.
 */
package tv.solvinia.molprovider.module.server.api

class ApiResultXtcLiveChannels(
    errorCode: ApiErr?,
    val liveChannelResult: LiveChannelParseResult?
) :
    ApiResult(errorCode)
