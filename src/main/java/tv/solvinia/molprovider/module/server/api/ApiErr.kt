/*
 * Sealed Throwable root, so API errors can be thrown and matched exhaustively with when.
 */
package tv.solvinia.molprovider.module.server.api

sealed class ApiErr : Throwable()
