/*
 * Returns accountEntity.password form-encoded with URLEncoder in UTF-8, so a space becomes +
 * rather than %20.
 */
package tv.solvinia.molprovider.module.server

import java.net.URLEncoder

import kotlin.text.Charsets

internal fun XtcServer.xtcVodPlayUrlEncodedPassword(): String {
    return URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
}
