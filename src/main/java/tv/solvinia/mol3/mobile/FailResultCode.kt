/*
 * Client-side failure reasons carried by ApiFailResult, each tied to a private numeric code.
 */
package tv.solvinia.mol3.mobile

enum class FailResultCode(private val code: Int) {
    UNKNOWN(100), NO_FIREBASE(101), NO_TOKEN(102), NO_USER(103), EXCEPTION(104),
    EMPTY_TOKEN(105), EXPIRED_TOKEN(106), SERVER_FEEDBACK(107)
}
