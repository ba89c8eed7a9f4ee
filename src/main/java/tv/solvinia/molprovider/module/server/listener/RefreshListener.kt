/*
 * onFail gives one error code and message for a whole list of server ids.
 */
package tv.solvinia.molprovider.module.server.listener

interface RefreshListener {
    fun onSuccess(refreshedServerIds: List<Int>)    // Success refreshed ServerId
    fun onFail(serverId: List<Int>, errorCode: Int, errorMessage: String)
}
