package tv.solvinia.molprovider.module.server.listener.stk

/**
 * All three callbacks carry the same request values, so a start can be paired with its outcome.
 */
interface StkRefreshChannelListener {
    fun onStart(type: Int, group: Int, offset: Long, limit: Int)
    fun onSuccess(type: Int, group: Int, offset: Long, limit: Int)
    fun onFail(type: Int, group: Int, offset: Long, limit: Int)
}
