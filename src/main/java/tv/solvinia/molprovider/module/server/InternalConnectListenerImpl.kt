/*
 * Implements the internal connect listener by logging each callback with its server id. It keeps
 * no state, and it does not use the step, progress or error details it receives.
 */
package tv.solvinia.molprovider.module.server

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.util.MClog

internal class InternalConnectListenerImpl internal constructor() : InternalConnectListener {

    override fun onStart(serverId: Int) {
        MClog.r("XtcServer", "InternalConnectListener onStart serverId:$serverId")
    }

    override fun onProgress(serverId: Int, step: ConnectStep, progress: Int) {
        MClog.r("XtcServer", "InternalConnectListener onProgress serverId:$serverId")
    }

    override fun onEnd(serverId: Int) {
        MClog.r("XtcServer", "InternalConnectListener onEnd serverId:$serverId")
    }

    /**
     * err and errMsg are not logged, so only the server id of a failure is recorded.
     */
    override fun onFail(serverId: Int, err: ApiErr, errMsg: String) {
        MClog.r("XtcServer", "InternalConnectListener onFail serverId:$serverId")
    }
}
