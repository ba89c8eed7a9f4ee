/*
 * Reports one server's connection by id: its start, progress per ConnectStep with an integer
 * value, failure with an ApiErr and message, and its end.
 */
package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.config.ConnectStep

interface InternalConnectListener {
    fun onStart(serverId: Int)
    fun onProgress(serverId: Int, step: ConnectStep, progress: Int)
    fun onFail(serverId: Int, error: ApiErr, message: String)
    fun onEnd(serverId: Int)
}
