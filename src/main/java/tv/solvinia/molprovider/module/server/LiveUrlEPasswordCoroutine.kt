/*
 * Returns the server account's password URL-encoded as UTF-8, using the same encoding as the
 * catchup variant.
 */
package tv.solvinia.molprovider.module.server

import java.net.URLEncoder

internal class LiveUrlEPasswordCoroutine(
    private val server: XtcServer
) {

    operator fun invoke(): String {
        return URLEncoder.encode(server.accountEntity.password, Charsets.UTF_8.name())
    }
}
