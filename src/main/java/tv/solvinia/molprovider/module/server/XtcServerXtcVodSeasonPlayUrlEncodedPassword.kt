/*
 * Form-encodes accountEntity.password in UTF-8, so non-ASCII characters become percent-escaped
 * bytes; for example, é becomes %C3%A9.
 */
package tv.solvinia.molprovider.module.server

import java.net.URLEncoder

import kotlin.text.Charsets

internal fun XtcServer.xtcVodSeasonPlayUrlEncodedPassword(): String {
    return URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
}
