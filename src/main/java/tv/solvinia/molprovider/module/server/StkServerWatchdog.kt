/*
 * Each pass of the loop calls the watchdog API for one server and account, handles the result,
 * then sleeps. Three error types each trigger their own handler. Any other error is only logged,
 * and the loop continues after every error. On success the returned JSON goes to watchdog(), and a
 * non-null result is broadcast as a notification intent aimed at a service in this app's own
 * package. A null result or empty text sends nothing.
 */
package tv.solvinia.molprovider.module.server

import android.content.Intent

import kotlinx.coroutines.delay

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.util.MClog

// Polls the portal watchdog endlessly, waiting the profile's watchdog timeout between calls
internal suspend fun StkServer.runWatchdogLoop(
    profile: PortalServer.Profile,
    accountEntity: AccountEntity
) {
    // Read once before the loop, so later changes to the profile's timeout are not picked up by
    // this run.
    val time = profile.watchdogTimeout
    while (true) {
        val watchdogRes = stkApi.watchdog(
            serverEntity, accountEntity, watchdogType
        )

        val error = watchdogRes.error
        if (error != null) {
            MClog.e(
                "StkServer", "watchdog name:${serverEntity.name}, time: ${time}, error:${error}"
            )

            when (error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                }

                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                }

                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                }
                else -> {}
            }
        } else {
            MClog.r("StkServer", "watchdog name:${serverEntity.name}, time: ${time}]")
            watchdogRes.jsonText?.let { jsonText ->
                val data = watchdog(serverEntity, accountEntity, jsonText)
                if (data != null) {
                    val title = serverEntity.name
                    val intent = Intent("tv.solvinia.notification.SEND_EVENT")
                    // Combines server id and current milliseconds, so server 7 at 1234 ms gives
                    // "7-1234".
                    val notificationId = "" + serverEntity.id + "-" + System.currentTimeMillis()
                    intent.putExtra("notification_type", 10)
                    intent.putExtra("notification_id", notificationId)
                    intent.putExtra("notification_title", title)
                    intent.putExtra("notification_msg", data.msg)
                    intent.putExtra("notification_info", data.event)
                    intent.setPackage(MolProvider.instance.packageName)
                    MolProvider.instance.startService(intent)
                }
            }
        }
        // Also reached after errors, so a failing portal is retried at the same interval. The loop
        // ends only through cancellation of this coroutine or an exception.
        delay(time)
    }
}
