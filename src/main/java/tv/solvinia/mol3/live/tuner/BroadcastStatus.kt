/*
 * Snapshot of a tuner's broadcast state for one service; isBroadcasting(target) yields port only
 * when state is 1 and serviceId equals target, otherwise 0.
 */
package tv.solvinia.mol3.live.tuner

data class BroadcastStatus(
    @ITunerBinder.Companion.TunerBroadcastState val state: Int,
    val netId: Int,
    val tsId: Int,
    val serviceId: Long,
    val port: Int
) {
    fun isBroadcasting(target: Long): Int{
        return if (state == 1 && serviceId == target) {
            port
        } else {
            0
        }
    }

    override fun toString(): String {
        return "BroadcastStatus[state: ${ITunerBinder.broadcastStateToString(state)}, serviceId: $serviceId, port: $port]"
    }
}
