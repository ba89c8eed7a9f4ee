/*
 * Only onFinish must be implemented, because onStart and onFail default to doing nothing.
 */
package tv.solvinia.molprovider.module.server.listener

interface ApplyUpdatedServerDataListener {
    fun onStart() { }
    fun onFinish(updateList: List<Int>)
    fun onFail() { }
}
