/*
 * Phase of a server's full EPG update; standby also counts as running.
 */
package tv.solvinia.mol3.live.epg

enum class ServerEpgAllState(val value: Int) {
    STANDBY(0), RUNNING(1), ENDED(10);

    fun isRunning() = when (this) {
        STANDBY, RUNNING -> true
        else -> false
    }
}
