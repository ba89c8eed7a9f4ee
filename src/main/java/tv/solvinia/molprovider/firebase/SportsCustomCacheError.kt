/*
 * Message-only error that extends Throwable directly, so catch blocks for Exception do not catch
 * it.
 */
package tv.solvinia.molprovider.firebase

class SportsCustomCacheError(msg: String) : Throwable(msg)
