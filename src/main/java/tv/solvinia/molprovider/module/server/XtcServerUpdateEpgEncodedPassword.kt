/*
 * Returns accountEntity.password URL-encoded in UTF-8; for example, a space becomes + and &
 * becomes %26.
 */
package tv.solvinia.molprovider.module.server

import java.net.URLEncoder

import kotlin.text.Charsets

internal fun XtcServer.updateEpgEncodedPassword(): String {
    return URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
}
