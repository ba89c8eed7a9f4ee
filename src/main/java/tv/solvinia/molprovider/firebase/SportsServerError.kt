/*
 * Message-only Exception, thrown and caught like any other checked-style exception in Kotlin.
 */
package tv.solvinia.molprovider.firebase

class SportsServerError(msg: String): Exception(msg)
