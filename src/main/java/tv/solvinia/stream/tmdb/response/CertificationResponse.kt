/*
 * Lets any rating response give one certification for a locale.
 */
package tv.solvinia.stream.tmdb.response

import java.util.Locale

interface CertificationResponse {
    fun getCertification(locale: Locale): String
}
