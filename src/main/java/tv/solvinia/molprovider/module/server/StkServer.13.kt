package tv.solvinia.molprovider.module.server

import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultJsonText
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodContents
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodQuality
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.api.VodContentResult
import tv.solvinia.molprovider.module.server.api.VodQualityResult
import tv.solvinia.molprovider.module.server.parser.StkParser

// VOD listing and quality requests: call the STK API, check the reply for errors and parse it.
class StkServer(
    private val stkApi: StkApi
) : PortalServer() {
    suspend fun vodContentsBySearch(isPortal: Boolean, search: String?, offset: Int, lang: String?): ApiResultStkVodContents {
        // The cast sits outside the try below, so a result that is not ApiResultJsonText escapes
        // as ClassCastException instead of becoming an error result.
        val jsonObj = stkApi.vodContentsBySearch(accountEntity, if (isPortal)1 else 0, search, offset, lang).let {
            it as ApiResultJsonText
        }
        if (jsonObj.error != null) {
            // Auth-related errors first trigger their handler, then fall through to return the
            // same error with zero total, zero max and no contents. Other error types are only
            // passed back.
            when(jsonObj.error) {
                is ApiErrAuthorizationFailed -> {authorizationFail()
                }
                is ApiErrJsonEmpty -> {authfailjsonempty()
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                }
                else -> {}
            }
            return ApiResultStkVodContents(jsonObj.error, 0, 0, null)
        }
        // A null or empty body becomes ApiErrJsonEmpty tagged with the method name. Unlike the
        // error branch above, this path never calls authfailjsonempty().
        if (jsonObj.jsonText.isNullOrEmpty()) {
            return ApiResultStkVodContents(ApiErrJsonEmpty("vodContentsBySearch"), 0, 0, null)
        }
        return try {
            // The portal flag is sent as 1/0 both to the request and to the parser. The search
            // text is handed to the parser alongside the JSON.
            val result = StkParser.vodContents(serverId, if (isPortal)1 else 0, search,jsonObj.jsonText, domain).let {
                it as VodContentResult
            }
            ApiResultStkVodContents(null, result.total, result.max, result.contents)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResultStkVodContents(ApiErrException(e, "vodContentsBySearch exception"), 0, 0, null)
        }
    }

    suspend fun vodContentsByFilter(isPortal: Boolean, genre: String?, offset: Int, year: String?, country: String?, rating: String?, lang: String?): ApiResultStkVodContents {
        val jsonObj = stkApi.vodContentsByFilter(accountEntity, if (isPortal)1 else 0, genre, offset, year, country, rating, lang).let {
            it as ApiResultJsonText
        }
        if (jsonObj.error != null) {
            when(jsonObj.error) {
                is ApiErrAuthorizationFailed -> {authorizationFail()
                }
                is ApiErrJsonEmpty -> {authfailjsonempty()
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                }
                else -> {}
            }
            return ApiResultStkVodContents(jsonObj.error, 0, 0, null)
        }
        if (jsonObj.jsonText.isNullOrEmpty()) {
            return ApiResultStkVodContents(ApiErrJsonEmpty("vodContentsByFilter"), 0, 0, null)
        }
        return try {
            // Here the genre takes the parser slot that search uses above. Year, country and
            // rating only shape the request.
            val result = StkParser.vodContents(serverId, if (isPortal)1 else 0, genre,jsonObj.jsonText, domain).let {
                it as VodContentResult
            }
            ApiResultStkVodContents(null, result.total, result.max, result.contents)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResultStkVodContents(ApiErrException(e, "vodContentsByFilter exception"), 0, 0, null)
        }
    }

    suspend fun vodQuality(isPortal: Boolean, cmd: String?, seriesId: String?, vodId: Int): ApiResultStkVodQuality {
        val jsonObj = stkApi.vodQuality(accountEntity, if (isPortal)1 else 0, cmd, seriesId, vodId).let {
            it as ApiResultJsonText
        }
        if (jsonObj.error != null) {
            when(jsonObj.error) {
                is ApiErrAuthorizationFailed -> {authorizationFail()
                }
                is ApiErrJsonEmpty -> {authfailjsonempty()
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                }
                else -> {}
            }
            return ApiResultStkVodQuality(jsonObj.error, 0, 0, null)
        }
        if (jsonObj.jsonText.isNullOrEmpty()) {
            return ApiResultStkVodQuality(ApiErrJsonEmpty("vodQuality"), 0, 0, null)
        }
        return try {
            // Only vodId and the JSON reach the parser. Cmd and seriesId affect just the request.
            val result = StkParser.vodQuality(vodId, jsonObj.jsonText).let {
                it as VodQualityResult
            }
            ApiResultStkVodQuality(null, result.total, result.max, result.quality)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResultStkVodQuality(ApiErrException(e, "vodQuality exception"), 0, 0, null)
        }
    }

    companion object
}
