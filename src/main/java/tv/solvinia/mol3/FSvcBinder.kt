/*
 * Connects to an external service found by intent action and package, keeps the AIDL interface it
 * returns and hands it to each entry in callbacks on connection. bind() starts the connection,
 * getService() exposes the interface once connected and unbind() disconnects. bound records
 * whether a bind request was accepted, so unbind only calls unbindService after one.
 */
package tv.solvinia.mol3

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.formulerlib.ISolviniaService
import tv.solvinia.mol3.common.util.Clog

class FSvcBinder {
    interface OnFSvcBindListener {
        fun onBound(service: ISolviniaService)
    }

    /**
     * Null until onServiceConnected runs, and null again after a disconnect or an unbind.
     */
    private var fService: ISolviniaService? = null
    private var bound = false
    private val callbacks = CopyOnWriteArrayList<OnFSvcBindListener>()

    fun bind(context: Context): Boolean {
        val intent = Intent(SOLVINIA_SERVICE_BROKER)
        intent.setPackage(SOLVINIA_SERVICE_PACKAGE)
        val ret = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        Clog.r(
            TAG,
            "bind - ret: $ret"
        )
        if (ret) {
            bound = true
        }
        return ret
    }

    fun unbind(context: Context) {
        // Does nothing unless a bind request has been accepted.
        if (!bound) {
            return
        }

        context.unbindService(mServiceConnection)
        bound = false
        // Cleared here because Android does not call onServiceDisconnected when the client unbinds
        // itself.
        fService = null
    }

    fun getService(): ISolviniaService? {
        return fService
    }

    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Clog.r(TAG, "onServiceConnected")
            val convertedService = ISolviniaService.Stub.asInterface(service)
            fService = convertedService
            for (cb in callbacks) {
                cb.onBound(convertedService)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Clog.r(TAG, "onServiceDisconnected")
            // bound stays true, so a later unbind still releases the connection.
            fService = null
        }
    }

    companion object {
        private const val TAG = "FSvcBinder"

        private const val SOLVINIA_SERVICE_PACKAGE: String = "tv.solvinia.service.real"
        private const val SOLVINIA_SERVICE_BROKER: String = "tv.solvinia.service.BIND_TV_SERVICE_MOL"
    }
}
