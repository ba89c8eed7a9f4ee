/*
 * Holds a nullable url together with a downloadCmd flag as one value.
 */
package tv.solvinia.molprovider.module.server.api

data class StkCatchupEpgUrlParseResult(val url: String?, val downloadCmd: Boolean)
