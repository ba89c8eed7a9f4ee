/*
 * Turns a numeric response code, and for downloads the error body, into one of a closed set of
 * status values that each carry a code and a text. The two companion factories share one mapping:
 * 200, 401, 403, 410 and 429 map to fixed objects, any other code from 500 to 599 becomes
 * ServerError, and anything else becomes UnknownError. They differ only at 406, where fromResponse
 * reads the body to choose among the NotAcceptable cases.
 */
package tv.solvinia.onlinesubtitles

import tv.solvinia.onlinesubtitles.opensubtitle.response.DownloadErrorResponse

/**
 * Codes are not unique across statuses: all three NotAcceptable cases report 406, so compare by
 * type rather than by code.
 */
sealed class OSStatus(val code: Int, val message: String) {
    //2xx : Ok
    object Ok: OSStatus(200, "Ok")

    //4xx : Error
    object Unauthorized: OSStatus(401, "Error, invalid username/password")
    object Forbidden: OSStatus(403, "You cannot consume this service")

    /**
     * NotAcceptable is only a namespace and is not itself an OSStatus; only its nested members
     * are.
     */
    object NotAcceptable {
        object InvalidFile: OSStatus(code = 406, message = "Invalid file_id")
        object InvalidToken: OSStatus(code = 406, message = "Invalid token")
        data class DownloadLimit(
            val requests: Int,
            val remaining: Int,
            val errorMessage: String
        ): OSStatus(code = 406, message = errorMessage)
    }

    object InvalidLink: OSStatus(code = 410, message = " Invalid or expired link")
    object TooManyRequests: OSStatus(code = 429, message = " Throttle limit reached. Retry later.")
    data class ServerError(
        val errorCode: Int,
        val errorMessage: String
    ): OSStatus(errorCode, errorMessage)
    /**
     * Neither factory returns NetworkError or FileIO; a 499 passed to either factory yields
     * UnknownError instead.
     */
    object NetworkError: OSStatus(499, "network error")
    object FileIO: OSStatus(code = 1925, message = "file i/o failed")
    data class UnknownError(val errorCode: Int, val errorMessage: String): OSStatus(errorCode, errorMessage)

    companion object {
        /**
         * Maps by code alone, so any 406 becomes InvalidFile whatever the message says; a null
         * message becomes empty text in the fallback cases.
         */
        fun fromMessage(code: Int, message: String?): OSStatus {
            return when {
                code == 200 -> Ok
                code == 401 -> Unauthorized
                code == 403 -> Forbidden
                code == 406 -> NotAcceptable.InvalidFile
                code == 410 -> InvalidLink
                code == 429 -> TooManyRequests
                // For example, 404 gives UnknownError(404, message) and 503 gives ServerError(503,
                // message).
                code < 500 || code > 599 -> UnknownError(code, message ?: "")
                else -> ServerError(code, message ?: "")
            }
        }
        fun fromResponse(code: Int, response: DownloadErrorResponse): OSStatus {
            return when(code) {
                200 -> Ok
                401 -> Unauthorized
                403 -> Forbidden
                406 -> {
                    when {
                        // The message checks run before the limit check. The file_id check is exact;
                        // the token check ignores case.
                        response.message == "Invalid file_id" ->
                            NotAcceptable.InvalidFile

                        response.message.equals("invalid token", ignoreCase = true) ->
                            NotAcceptable.InvalidToken

                        // Both counters must be present; with only one of them, a 406 whose
                        // message matched neither check falls through to UnknownError(406,
                        // message).
                        response.requests != null && response.remaining != null ->
                            NotAcceptable.DownloadLimit(response.requests!!, response.remaining!!, response.message ?: "")

                        else -> UnknownError(406, response.message ?: "")
                    }
                }

                410 -> InvalidLink
                429 -> TooManyRequests
                else -> {
                    if (code < 500 || code > 599) {
                        UnknownError(code, response.message ?: "")
                    } else {
                        ServerError(code, response.message ?: "")
                    }
                }
            }
        }
    }
}
