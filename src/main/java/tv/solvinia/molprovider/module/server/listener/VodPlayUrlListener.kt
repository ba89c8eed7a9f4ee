/*
 * Returns a VOD play URL. isSeries is given on both callbacks, and vodId may be null on failure.
 */
package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.server.api.ApiErr

interface VodPlayUrlListener {
    fun onSuccess(
        serverId: Int,
        isSeries: Boolean,
        vodId: String,
        result: String
    )
    fun onFail(
        serverId: Int,
        isSeries: Boolean,
        vodId: String?,
        error: ApiErr
    )
}
