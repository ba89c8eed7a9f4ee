/*
 * Sends a DELETE with an empty body to the OpenSubtitles logout endpoint and returns the raw
 * response.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

internal suspend fun logoutRequest(
    httpClient: HttpClient,
    authorization: String
): HttpResponse = HttpStatement(HttpRequestBuilder().apply {
    url("http", "localhost", 0, "/")
    method = HttpMethod.Delete
    body = EmptyContent
    // takeFrom overwrites the protocol, host, port and path set by url() above.
    url.takeFrom("https://api.opensubtitles.com/api/v1/logout")
    // The caller's string is sent as-is; no scheme prefix is added.
    header(HttpHeaders.Authorization, authorization)
}, httpClient).execute()
