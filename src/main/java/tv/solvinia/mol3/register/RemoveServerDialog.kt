/*
 * A confirmation dialog with a delete icon that removes one server when removeServer is called. It
 * shows loading, registers a listener with MolProvider and asks Wrapper.ott to remove the server.
 * On success or failure the listener unregisters itself, then on the UI thread reports to
 * resultListener, hides loading and dismisses. If activity is null by then, that block is skipped
 * and resultListener is not called.
 */
package tv.solvinia.mol3.register

import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener

class RemoveServerDialog(title: String, message: String, subMessage: String?,
                         firstBtnText: String, secondBtnText: String, defaultLastSelect: Int,
                         val server: OttServer,
                         val resultListener: ResultListener
) : TwoButtonDialog(title, message, subMessage, firstBtnText, secondBtnText,
    R.drawable.ic_round_border_delete, defaultLastSelect, null) {
    companion object {
        private const val TAG = "RemoveServerDialog"
    }

    interface ResultListener {
        fun onRemoved(server: OttServer)
        fun onFail(server: OttServer)
    }

    fun removeServer() {
        showLoading()

        // The listener is registered before the removal request, so a result delivered during the
        // call still reaches it.
        MolProvider.serverListener().registerListener(removeServerListener)
        Wrapper.ott.removeServer(server)
    }

    private val removeServerListener: RemoveServerListener
    init {
        removeServerListener = object : RemoveServerListener {
            override fun onRemoved(serverType: ServerType, serverEntity: ServerEntity) {
                Clog.r(TAG, "removeServerListener onRemoved:$serverEntity")

                // Unregistering before anything else limits each registration to one result.
                MolProvider.serverListener().unregisterListener(this)

                activity?.runOnUiThread {
                    resultListener.onRemoved(server)
                    hideLoading()
                    dismiss()
                }
            }

            override fun onFail(serverEntity: ServerEntity) {
                Clog.r(TAG, "removeServerListener onFail:$serverEntity")

                MolProvider.serverListener().unregisterListener(this)

                activity?.runOnUiThread {
                    resultListener.onFail(server)
                    hideLoading()
                    dismiss()
                }
            }
        }
    }
}
