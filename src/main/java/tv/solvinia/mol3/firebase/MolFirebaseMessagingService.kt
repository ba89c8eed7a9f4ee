/*
 * Receives Firebase Cloud Messaging callbacks and only logs them. It logs service creation and
 * destruction, the id and type of each incoming message, and every key and value in the message
 * data. New registration tokens are logged as well and are not stored or passed on.
 */
package tv.solvinia.mol3.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import tv.solvinia.mol3.common.util.Clog

class MolFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
    }

    override fun onCreate() {
        Clog.d("MolFirebaseMessagingService", "onCreate")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Clog.d("MolFirebaseMessagingService", "onMessageReceived messageId:" + message.messageId)
        Clog.d("MolFirebaseMessagingService", "onMessageReceived msg info:" + message.messageId + " / " + message.messageType)

        // An empty data map logs nothing beyond the two lines above.
        for ((k,v) in message.data) {
            Clog.d("MolFirebaseMessagingService", "onMessageReceived data :" + k + " - " + v)
        }
    }

    override fun onNewToken(token: String) {
        Clog.d("MolFirebaseMessagingService", "onNewToken token:" + token)
    }

    override fun onDestroy() {
        super.onDestroy()
        Clog.d("MolFirebaseMessagingService", "onDestroy")
    }
}
