/*
 * Form-URL-encodes a password as UTF-8, turning spaces into '+' and percent-escaping reserved
 * characters.
 */
package tv.solvinia.molprovider.module.server.api

import java.net.URLEncoder

internal suspend fun encodePass(pass: String): String {
    return URLEncoder.encode(pass, Charsets.UTF_8.name())
}
