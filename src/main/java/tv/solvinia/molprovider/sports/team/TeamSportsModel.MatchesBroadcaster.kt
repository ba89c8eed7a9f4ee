package tv.solvinia.molprovider.sports.team

/**
 * Only broadcasterName is readable from outside; the other fields show only through toString and
 * equality.
 */
data class MatchesBroadcaster(
    private var broadcasterId: String = "",
    val broadcasterName: String = "",
    private var broadcasterAreaId: String = "",
    private var broadcasterAreaName: String = ""
) {
    override fun toString(): String {
        return "[broadcasterId: $broadcasterId, broadcasterName: $broadcasterName, broadcasterAreaId: $broadcasterAreaId, broadcasterAreaName:$broadcasterAreaName]"
    }
}
