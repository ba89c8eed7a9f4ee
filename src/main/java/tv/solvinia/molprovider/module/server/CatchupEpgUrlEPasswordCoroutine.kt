/*
 * Returns the server account's password URL-encoded as UTF-8; URLEncoder turns spaces into plus
 * signs, not %20.
 */
package tv.solvinia.molprovider.module.server

import java.net.URLEncoder

internal class CatchupEpgUrlEPasswordCoroutine(
    private val server: XtcServer
) {

    operator fun invoke(): String {
        return URLEncoder.encode(server.accountEntity.password, Charsets.UTF_8.name())
    }
}
