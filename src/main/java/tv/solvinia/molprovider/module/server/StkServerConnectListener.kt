/*
 * Logs each stage of an internal server connection under the StkServer tag, recording only the
 * server id; the step, progress value, error and message passed in are never written out.
 */
package tv.solvinia.molprovider.module.server

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.util.MClog

private class StkServerConnectListener : InternalConnectListener {

    override fun onStart(serverId: Int) {
        MClog.r("StkServer", "connectInternal onStart serverId:${serverId}")
    }

    override fun onProgress(serverId: Int, step: ConnectStep, progress: Int) {
        MClog.r("StkServer", "connectInternal onProgress serverId:${serverId}")
    }

    override fun onEnd(serverId: Int) {
        MClog.r("StkServer", "connectInternal onEnd serverId:${serverId}")
    }

    /**
     * A failure's cause is lost here, since error and msg are not logged.
     */
    override fun onFail(serverId: Int, error: ApiErr, msg: String) {
        MClog.r("StkServer", "connectInternal onFail serverId:${serverId}")
    }
}
