package tv.solvinia.molprovider.sports.team

/**
 * timeMs, status and matchExtra have no defaults and must always be passed. matchExtra may still
 * be null. Every list default builds a new, empty list per instance, so instances never share one.
 * The lists are exposed only as read-only List.
 */
data class Match(
    val matchId: String = "",
    val date: String = "",
    val time: String = "",
    val dateUtc: String = "",
    val timeUtc: String = "",
    val timeMs: Long,
    val teamAId: String = "",
    val teamAName: String = "",
    val teamAShortName: String = "",
    val teamATlaName: String = "",
    val teamAOriginalName: String = "",
    val teamAAreaId: String = "",
    val teamAAreaCode: String = "",
    val teamAAreaName: String = "",
    val teamALogo: String = "",
    val teamBId: String = "",
    val teamBName: String = "",
    val teamBShortName: String = "",
    val teamBTlaName: String = "",
    val teamBOriginalName: String = "",
    val teamBAreaId: String = "",
    val teamBAreaCode: String = "",
    val teamBAreaName: String = "",
    val teamBLogo: String = "",
    val status: TeamSportsConfig.MatchStatusType,
    val winner: String = "",
    val scoreA: String = "",
    val scoreB: String = "",
    val venueType: String = "",
    val finalPeriod: String = "",
    val periodScores: List<Period> = mutableListOf(),
    val matchExtra: MatchExtra?,
    val broadcasters: List<MatchesBroadcaster> = mutableListOf(),
    val live: MatchesLive? = null,
    val umpires: List<Any> = mutableListOf(),
    val referees: List<MatchReferees> = mutableListOf(),
    val eventsCoaches: List<MatchEvents> = mutableListOf(),
    val eventsCaptains: List<MatchEvents> = mutableListOf(),
    val eventsLineups: List<MatchEvents> = mutableListOf(),
    val eventsScores: List<MatchEvents> = mutableListOf(),
    val eventsBookings: List<MatchEvents> = mutableListOf(),
    val eventsOthers: List<MatchEvents> = mutableListOf(),
    val teamStats: List<MatchTeamStats> = mutableListOf(),
    val playerStats: List<MatchPlayerStats> = mutableListOf(),
    val eventsProbablePitchers: List<MatchEvents> = mutableListOf()
) {
    // The bracketed part prints only the fields named in it. Area names, broadcasters, live data,
    // officials and event lists are left out. Team and player stats follow, one per line.
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("\n[matchId: $matchId, date: $date, time: $time, dateUtc: $dateUtc, timeUtc: $timeUtc, timeMs: $timeMs, teamAId: $teamAId, teamAName: $teamAName, teamAShortName: $teamAShortName, teamATlaName: $teamATlaName, teamAOriginalName: $teamAOriginalName, teamAAreaId: $teamAAreaId, teamAAreaCode: $teamAAreaCode, teamALogo: $teamALogo, teamBId: $teamBId, teamBName: $teamBName, teamBShortName: $teamBShortName, teamBTlaName: $teamBTlaName, teamBOriginalName: $teamBOriginalName, teamBAreaId: $teamBAreaId, teamBAreaCode: $teamBAreaCode, teamBLogo: $teamBLogo, status: $status, winner: $winner, scoreA: $scoreA, scoreB: $scoreB, venueType: $venueType, finalPeriod: $finalPeriod, periodScores: $periodScores, matchExtra: $matchExtra]")
        // This header is appended right after the closing bracket with no newline before it, so it
        // ends the summary line. The same happens with the "Player Stats" header after the last
        // team-stats entry.
        sb.append("Team Stats")
        for (stats: MatchTeamStats in teamStats) {
            // An empty teamStats list prints only the header.
            sb.append("\n" + stats)
        }
        sb.append("Player Stats")
        for (stats: MatchPlayerStats in playerStats) {
            sb.append("\n" + stats)
        }
        return sb.toString()
    }

    // Two matches are equal only if every constructor property matches, including each list's
    // contents in order. A new property must be added here and in hashCode, or equal matches could
    // hash differently or different ones could compare equal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Match) return false
        if (matchId != other.matchId) return false
        if (date != other.date) return false
        if (time != other.time) return false

        if (dateUtc != other.dateUtc) return false
        if (timeUtc != other.timeUtc) return false
        if (timeMs != other.timeMs) return false

        if (teamAId != other.teamAId) return false
        if (teamAName != other.teamAName) return false
        if (teamAShortName != other.teamAShortName) return false
        if (teamATlaName != other.teamATlaName) return false
        if (teamAOriginalName != other.teamAOriginalName) return false
        if (teamAAreaId != other.teamAAreaId) return false
        if (teamAAreaCode != other.teamAAreaCode) return false
        if (teamAAreaName != other.teamAAreaName) return false
        if (teamALogo != other.teamALogo) return false

        if (teamBId != other.teamBId) return false
        if (teamBName != other.teamBName) return false
        if (teamBShortName != other.teamBShortName) return false
        if (teamBTlaName != other.teamBTlaName) return false
        if (teamBOriginalName != other.teamBOriginalName) return false
        if (teamBAreaId != other.teamBAreaId) return false
        if (teamBAreaCode != other.teamBAreaCode) return false
        if (teamBAreaName != other.teamBAreaName) return false
        if (teamBLogo != other.teamBLogo) return false

        if (status != other.status) return false
        if (winner != other.winner) return false
        if (scoreA != other.scoreA) return false
        if (scoreB != other.scoreB) return false
        if (venueType != other.venueType) return false
        if (finalPeriod != other.finalPeriod) return false
        if (periodScores != other.periodScores) return false
        if (matchExtra != other.matchExtra) return false
        if (broadcasters != other.broadcasters) return false
        if (live != other.live) return false
        if (umpires != other.umpires) return false
        if (referees != other.referees) return false
        if (eventsCoaches != other.eventsCoaches) return false
        if (eventsCaptains != other.eventsCaptains) return false
        if (eventsLineups != other.eventsLineups) return false
        if (eventsScores != other.eventsScores) return false
        if (eventsBookings != other.eventsBookings) return false
        if (eventsOthers != other.eventsOthers) return false
        if (teamStats != other.teamStats) return false
        if (playerStats != other.playerStats) return false
        if (eventsProbablePitchers != other.eventsProbablePitchers) return false

        return true
    }

    // Uses exactly the properties compared in equals, so equal matches always give the same hash.
    // Each step is 31 * result + next hash; for example, hashes 1 and 2 give 31 * 1 + 2 = 33. Int
    // overflow wraps silently, which is harmless for hashing.
    override fun hashCode(): Int {
        var result = matchId.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + dateUtc.hashCode()
        result = 31 * result + timeUtc.hashCode()
        result = 31 * result + timeMs.hashCode()
        result = 31 * result + teamAId.hashCode()
        result = 31 * result + teamAName.hashCode()
        result = 31 * result + teamAShortName.hashCode()
        result = 31 * result + teamATlaName.hashCode()
        result = 31 * result + teamAOriginalName.hashCode()
        result = 31 * result + teamAAreaId.hashCode()
        result = 31 * result + teamAAreaCode.hashCode()
        result = 31 * result + teamAAreaName.hashCode()
        result = 31 * result + teamALogo.hashCode()
        result = 31 * result + teamBId.hashCode()
        result = 31 * result + teamBName.hashCode()
        result = 31 * result + teamBShortName.hashCode()
        result = 31 * result + teamBTlaName.hashCode()
        result = 31 * result + teamBOriginalName.hashCode()
        result = 31 * result + teamBAreaId.hashCode()
        result = 31 * result + teamBAreaCode.hashCode()
        result = 31 * result + teamBAreaName.hashCode()
        result = 31 * result + teamBLogo.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + winner.hashCode()
        result = 31 * result + scoreA.hashCode()
        result = 31 * result + scoreB.hashCode()
        result = 31 * result + venueType.hashCode()
        result = 31 * result + finalPeriod.hashCode()
        result = 31 * result + periodScores.hashCode()
        // A null matchExtra adds 0, matching equals, where two nulls count as equal.
        result = 31 * result + (matchExtra?.hashCode() ?: 0)
        result = 31 * result + broadcasters.hashCode()
        result = 31 * result + (live?.hashCode() ?: 0)
        // Each umpire element is typed Any, so this hash relies on that element type's own equals
        // and hashCode.
        result = 31 * result + umpires.hashCode()
        result = 31 * result + referees.hashCode()
        result = 31 * result + eventsCoaches.hashCode()
        result = 31 * result + eventsCaptains.hashCode()
        result = 31 * result + eventsLineups.hashCode()
        result = 31 * result + eventsScores.hashCode()
        result = 31 * result + eventsBookings.hashCode()
        result = 31 * result + eventsOthers.hashCode()
        result = 31 * result + teamStats.hashCode()
        result = 31 * result + playerStats.hashCode()
        result = 31 * result + eventsProbablePitchers.hashCode()
        return result
    }
}
