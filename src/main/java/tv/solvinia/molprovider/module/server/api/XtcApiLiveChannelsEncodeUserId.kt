/*
 * Form-URL-encodes a user id as UTF-8, turning spaces into '+' and percent-escaping reserved
 * characters.
 */
package tv.solvinia.molprovider.module.server.api

import java.net.URLEncoder

internal suspend fun encodeUserId(userId: String): String {
    return URLEncoder.encode(userId, Charsets.UTF_8.name())
}
