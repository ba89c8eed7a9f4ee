/*
 * Result holding raw JSON text, nullable, alongside the error field.
 */
package tv.solvinia.molprovider.module.server.api

class ApiResultJsonText(err: ApiErr?, val jsonText: String?) : ApiResult(err)
