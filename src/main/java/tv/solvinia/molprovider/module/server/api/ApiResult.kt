/*
 * Open base for call results; error holds the ApiErr to report, or null.
 */
package tv.solvinia.molprovider.module.server.api

open class ApiResult(val error: ApiErr?)
