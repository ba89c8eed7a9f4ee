/*
 * Answers OkHttp authentication challenges by resending the request with basic-auth credentials.
 * If the failed request already carried those same credentials, it returns null so OkHttp stops
 * retrying instead of looping.
 */
package tv.solvinia.molprovider.sports

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator() : Authenticator {

    companion object {
        private var USER_ID = ""
        private var PASSWORD = ""
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        val credential = Credentials.basic(USER_ID, PASSWORD)
        if (response.request.header("Authorization") == credential) {
            return null
        }

        return response.request.newBuilder()
            .header("Authorization", credential)
            .build()
    }
}
