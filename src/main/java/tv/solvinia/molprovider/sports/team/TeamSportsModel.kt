/*
 * Defines the value types that hold team-sports responses: head-to-head records, team details,
 * player and team rankings, standings tables, match lists by day or by round, and full match
 * detail with events, periods and per-sport player stats. Each Get… wrapper pairs a HeadInfo with
 * one payload, and the payload nests downward. For example, GetTables leads to TableRoundList,
 * then TableRoundListTable, then TableRoundListTableValues. GetMatchesMatch leads to
 * MatchesMatchSeason, then MatchesMatchRound, then Match. Most types override equals and hashCode
 * field by field with the 31-multiplier scheme, and print their children on indexed lines in
 * toString. Mutable state is limited to a few public vars and to the MutableLists that some
 * getters return directly.
 */
package tv.solvinia.molprovider.sports.team

import tv.solvinia.molprovider.sports.SportsDefaultCache
import tv.solvinia.molprovider.sports.SportsModel.HeadInfo
import tv.solvinia.molprovider.sports.SportsModel.SocialMedia
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.Head2HeadStatType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.TeamRelatedType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.TeamType

/**
 * Groups the per-sport player stats types as nested (not inner) classes, so each is built without
 * a TeamSportsModel instance, as TeamSportsModel.MatchPlayerBaseballStats(...).
 *
 * Groups the standings data classes. Every statistic is kept as the String it arrives as, so
 * nothing here parses or validates numbers.
 */
class TeamSportsModel {

    /**
     * Pairs the teams of a head-to-head with the matches between them. Both lists take part in
     * equality, and List equality is positional. So the same teams in a different order make two
     * Head2Head values unequal.
     */
    class Head2Head(
        val teamList: List<Head2HeadTeam>,
        val matches: List<Match>
    ) {
        override fun toString(): String {
            // Writes one line per child, each beginning with a newline. Two teams and one match
            // give "\nteam(0): …\nteam(1): …\nmatch(0): …". Each team line also carries the
            // tab-indented stat lines built by Head2HeadTeam.toString.
            return StringBuffer().apply {
                teamList.forEachIndexed { index, team ->
                    append("\nteam($index): $team")
                }
                matches.forEachIndexed { index, match ->
                    append("\nmatch($index): $match")
                }
            }.toString()
        }

        override fun equals(other: Any?): Boolean {
            // The identity check is a fast path. The type check makes a null or foreign argument
            // return false before any field is read.
            if (this === other) return true
            if (other !is Head2Head) return false

            if (teamList != other.teamList) return false
            if (matches != other.matches) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the two list hashes as 31 * teamList + matches, and Int overflow wraps
            // silently. An empty List hashes to 1, so a Head2Head with two empty lists hashes to
            // 31 * 1 + 1 = 32.
            var result = teamList.hashCode()
            result = 31 * result + matches.hashCode()
            return result
        }
    }

    /**
     * Only statList is readable from outside. The id, name and area are private, yet they still
     * decide equals and hashCode and appear in toString.
     */
    class Head2HeadTeam(
        private val teamId: String,
        private val teamName: String,
        private val teamArea: String,
        val statList: List<Head2HeadTeamStat>
    ) {
        override fun toString(): String {
            return StringBuffer().apply {
                append("teamId: $teamId, teamName: $teamName, teamArea:$teamArea")
                // Stat lines start with "\n\t", so inside Head2Head.toString they appear indented
                // under their team line. Stat 0 prints as "\n\tstat(0): type: …".
                statList.forEachIndexed { index, stat -> append("\n\tstat($index): $stat") }
            }.toString()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Head2HeadTeam) return false

            if (teamId != other.teamId) return false
            if (teamName != other.teamName) return false
            if (teamArea != other.teamArea) return false
            if (statList != other.statList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = teamId.hashCode()
            result = 31 * result + teamName.hashCode()
            result = 31 * result + teamArea.hashCode()
            result = 31 * result + statList.hashCode()
            return result
        }
    }

    /**
     * One row of head-to-head counts for a team. The counts are kept as the strings they arrive
     * as. matches is private, but it still takes part in equals, hashCode and toString alongside
     * the public wins, draws and losses.
     */
    class Head2HeadTeamStat(
        val type: Head2HeadStatType,
        private val matches: String,
        val wins: String,
        val draws: String,
        val losses: String
    ) {
        override fun toString(): String {
            // Prints type.typeName rather than the type object itself. Two stats whose types share
            // a typeName print alike but can still differ under equals, because equals compares
            // type directly.
            return "type: ${type.typeName}, matches: $matches, wins:$wins, draws:$draws, losses:$losses"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Head2HeadTeamStat) return false

            if (type != other.type) return false
            if (matches != other.matches) return false
            if (wins != other.wins) return false
            if (draws != other.draws) return false
            if (losses != other.losses) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + matches.hashCode()
            result = 31 * result + wins.hashCode()
            result = 31 * result + draws.hashCode()
            result = 31 * result + losses.hashCode()
            return result
        }
    }

    /**
     * Wraps the HeadInfo of a team request around its Team. headInfo has no accessor but is part
     * of equals and hashCode, so two responses with the same team and different head info are
     * unequal.
     */
    class GetTeam(private val headInfo: HeadInfo, val team: Team) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetTeam) return false

            if (headInfo != other.headInfo) return false
            if (team != other.team) return false

            return true
        }

        override fun hashCode(): Int {
            var result = headInfo.hashCode()
            result = 31 * result + team.hashCode()
            return result
        }

        override fun toString(): String {
            return "GetTeam(headInfo=$headInfo, team=$team)"
        }
    }

    class GetMatchesRanking(
        private val headInfo: HeadInfo,
        val season: MatchesRankingSeason
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetMatchesRanking) return false

            if (headInfo != other.headInfo) return false
            if (season != other.season) return false

            return true
        }

        override fun hashCode(): Int {
            var result = headInfo.hashCode()
            result = 31 * result + season.hashCode()
            return result
        }

        override fun toString(): String {
            return "GetMatchesRanking(headInfo=$headInfo, season=$season)"
        }
    }

    /**
     * Constructor parameters are plain parameters copied into private vars by the init block. No
     * setter is exposed and nothing here reassigns them, so the values stay as constructed.
     */
    class GetRankingsPeople(
        headInfo: HeadInfo,
        peopleList: List<RankingsPeople>
    ) {
        private var headInfo: HeadInfo
        private var peopleList: List<RankingsPeople>
        /**
         * Returns the stored list reference, not a copy. Whatever list the caller passed in is
         * shared with this object.
         */
        fun getPeopleList(): List<RankingsPeople> {
            return peopleList
        }

        init {
            this.headInfo = headInfo
            this.peopleList = peopleList
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetRankingsPeople) return false

            if (headInfo != other.headInfo) return false
            // RankingsPeople and its base class Rankings define no equals, so this list comparison
            // matches elements by identity. Two separately built lists with identical field values
            // are therefore unequal.
            if (peopleList != other.peopleList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = headInfo.hashCode()
            result = 31 * result + peopleList.hashCode()
            return result
        }

        override fun toString(): String {
            return "GetRankingsPeople(headInfo=$headInfo, peopleList=$peopleList)"
        }
    }

    /**
     * Same shape as GetRankingsPeople, but for team rankings. Its list elements are RankingsTeam,
     * which compare by identity for the same reason.
     */
    class GetRankingsTeam(
        headInfo: HeadInfo,
        teamList: List<RankingsTeam>
    ) {
        private var headInfo: HeadInfo
        private var teamList: List<RankingsTeam>
        fun getTeamList(): List<RankingsTeam> {
            return teamList
        }

        init {
            this.headInfo = headInfo
            this.teamList = teamList
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetRankingsTeam) return false

            if (headInfo != other.headInfo) return false
            if (teamList != other.teamList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = headInfo.hashCode()
            result = 31 * result + teamList.hashCode()
            return result
        }

        override fun toString(): String {
            return "GetRankingsTeam(headInfo=$headInfo, teamList=$teamList)"
        }
    }

    /**
     * Standings response: a private HeadInfo and one TableRoundList per table group.
     */
    class GetTables(
        private val headInfo: HeadInfo,
        val roundList: List<TableRoundList>
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetTables) return false

            if (headInfo != other.headInfo) return false
            // TableRoundList is a data class, so groups compare structurally, including their
            // private type, home and away lists.
            if (roundList != other.roundList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = headInfo.hashCode()
            result = 31 * result + roundList.hashCode()
            return result
        }

        override fun toString(): String {
            return "GetTables(headInfo=$headInfo, roundList=$roundList)"
        }
    }

    /**
     * Arguments are positional. The first ten go straight to MatchPlayerStats, and the rest are
     * baseball stat strings. Only positionType and a subset of the pitching and batting strings
     * are public; the other stats are private with no accessor here.
     */
    class MatchPlayerBaseballStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String,
        val positionType: TeamSportsConfig.BaseballPlayerPositionType,
        val inningsPitcher: String,
        val winningPitcher: String,
        val walks: String,
        val strikeOutsPitched: String,
        val savePitcher: String,
        val runsAllowed: String,
        val losingPitcher: String,
        private val homeRunsAllowed: String,
        private val holdingPitcher: String,
        private val hisAllowed: String,
        val earnedRunsAverage: String,
        private val earnedRuns: String,
        private val assists: String,
        val atBat: String,
        val baseOnBalls: String,
        val batAverage: String,
        private val catchersInterference: String,
        private val caughtStealing: String,
        private val chances: String,
        private val doubles: String,
        private val errors: String,
        private val flyOuts: String,
        private val groundDoublePlay: String,
        private val groundOuts: String,
        private val groundTriplePlay: String,
        private val hitByPitch: String,
        val hits: String,
        private val homeRuns: String,
        private val intentionalWalk: String,
        private val leftOnBase: String,
        private val passedBalls: String,
        private val pickOffs: String,
        private val putOuts: String,
        private val runsBattedIn: String,
        private val sacrificeBunts: String,
        private val sacrificeFlies: String,
        private val stolenBases: String,
        private val strikeOut: String,
        private val totalBases: String,
        private val totalHits: String,
        private val totalRuns: String,
        private val triples: String
    ) : MatchPlayerStats(
        peopleId, membershipId, firstName, lastName, shortName, commonName, nationality, position, teamId, teamName
    )

    /**
     * Takes the ten base fields, then football-style stat strings that are all private. From
     * outside, an instance exposes only the base-class public peopleId, shortName and teamId.
     */
    class MatchPlayerAUFootballStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String,
        private val corners: String,
        private val crosses: String,
        private val fouled: String,
        private val fouls: String,
        private val interceptions: String,
        private val offsides: String,
        private val penaltyConceded: String,
        private val penaltyWon: String,
        private val saves: String,
        private val shotsOnTarget: String,
        private val shotsTotal: String,
        private val yellowCards: String,
        private val redCards: String,
        private val yellowRedCards: String,
        private val goals: String,
        private val assists: String,
        private val penaltySave: String,
        private val ownGoals: String,
        private val penaltyMiss: String,
        private val penaltyGoals: String,
        private val cleanSheet: String,
        private val singleGoalAgainst: String,
        private val goalsAgainst: String,
        private val win: String,
        private val minutesPlayed: String
    ) : MatchPlayerStats(
        peopleId, membershipId, firstName, lastName, shortName, commonName, nationality, position, teamId, teamName
    )

    /**
     * Takes the base fields, then American-football passing, rushing, tackling, kicking and return
     * stats. All of these stats are private and none is readable through a getter here.
     */
    class MatchPlayerAMFootballStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String,
        private val shirtnumber: String,
        private val interceptionsThrown: String,
        private val passingTouchdown: String,
        private val receivingTargets: String,
        private val receivingTouchdown: String,
        private val rushingAttempts: String,
        private val rushingTouchdown: String,
        private val totalPassAttempts: String,
        private val totalPassCompletions: String,
        private val totalPassingYards: String,
        private val totalReceivingYards: String,
        private val totalReceptions: String,
        private val totalRushingYards: String,
        private val yardsPerRush: String,
        private val assistedTackles: String,
        private val soloTackles: String,
        private val totalTackles: String,
        private val passesDefensed: String,
        private val extraPointAttempts: String,
        private val extraPointsMade: String,
        private val fieldGoalAttempts: String,
        private val fieldGoalsMade: String,
        private val longestFieldGoal: String,
        private val averagePuntLength: String,
        private val longestPunt: String,
        private val puntInside20: String,
        private val totalPunts: String,
        private val kickReturnYards: String,
        private val longestKickReturn: String,
        private val totalKickReturns: String,
        private val defensiveInterceptions: String,
        private val forcedFumbles: String,
        private val sacksMade: String
    ) : MatchPlayerStats(
        peopleId, membershipId, firstName, lastName, shortName, commonName, nationality, position, teamId, teamName
    )
    /**
     * Carries only the ten base person and team fields, so it adds no stats beyond
     * MatchPlayerStats.
     */
    class MatchPlayerBasketballStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String
    ) : MatchPlayerStats(
        peopleId, membershipId, firstName, lastName, shortName, commonName, nationality, position, teamId, teamName
    )

    /**
     * Ranking variant of a round. roundExtra is nullable here, unlike in MatchesMatchRound, and
     * roundList holds the knockout-style items with their matches.
     */
    class MatchesRankingRound(
            private val roundId: String,
            private val name: String,
            private val startDate: String,
            private val startTime: String,
            private val startDateUtc: String,
            private val startTimeUtc: String,
            private val endDate: String,
            private val endTime: String,
            private val endDateUtc: String,
            private val endTimeUtc: String,
            private val type: TeamSportsConfig.RoundType,
            private val roundExtra: MatchesRoundExtra?,
            val roundList: List<MatchesRankingRoundListItem>) {

        override fun toString(): String {
            val result = StringBuffer()
            // The roundExtra text is appended straight after the type name on the same line. A
            // null extra therefore reads "…type: NAMEroundExtra: null".
            result.append("roundId: $roundId, name: $name, startDate: $startDate, startTime: $startTime, " +
                    "startDateUtc: $startDateUtc, startTimeUtc: $startTimeUtc, endDate: $endDate, endTime: $endTime, endDateUtc: $endDateUtc, endTimeUtc: $endTimeUtc" +
                    ", type: ${type.roundName}")
            result.append("roundExtra: $roundExtra")

            // Each item goes on its own line as "round(i) - …", followed by that item's own
            // indexed match lines.
            roundList.forEachIndexed { i, item ->
                result.append("\nround($i) - ${item}")
            }
            return result.toString()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MatchesRankingRound) return false

            if (roundId != other.roundId) return false
            if (name != other.name) return false
            if (startDate != other.startDate) return false
            if (startTime != other.startTime) return false
            if (startDateUtc != other.startDateUtc) return false
            if (startTimeUtc != other.startTimeUtc) return false
            if (endDate != other.endDate) return false
            if (endTime != other.endTime) return false
            if (endDateUtc != other.endDateUtc) return false
            if (endTimeUtc != other.endTimeUtc) return false
            if (type != other.type) return false
            if (roundExtra != other.roundExtra) return false
            if (roundList != other.roundList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = roundId.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + startDate.hashCode()
            result = 31 * result + startTime.hashCode()
            result = 31 * result + startDateUtc.hashCode()
            result = 31 * result + startTimeUtc.hashCode()
            result = 31 * result + endDate.hashCode()
            result = 31 * result + endTime.hashCode()
            result = 31 * result + endDateUtc.hashCode()
            result = 31 * result + endTimeUtc.hashCode()
            result = 31 * result + type.hashCode()
            // A null roundExtra contributes 0, so an instance without an extra still hashes
            // consistently with equals, which treats two nulls as equal.
            result = 31 * result + (roundExtra?.hashCode() ?: 0)
            result = 31 * result + roundList.hashCode()
            return result
        }
    }

    /**
     * One pairing inside a ranking round, with its aggregate scores and the winning team id as
     * strings. id, name and aggregationType are private, but they still count in equals and
     * hashCode.
     */
    class MatchesRankingRoundListItem(
            val type: String,
            private val id: String,
            private val name: String,
            private val aggregationType: String,
            val scoreA: String,
            val scoreB: String,
            val winnerTeamId: String,
            val matchList: List<Match>) {

        override fun toString(): String {
            val result = StringBuffer()
            result.append("type: $type, id: $id, name: $name, aggregationType: $aggregationType, scoreA: $scoreA, scoreB: $scoreB, winnerTeamId: $winnerTeamId")
            // Matches print one per line as "match(i) - …". Each match is printed by
            // Match.toString, which itself starts with a newline.
            matchList.forEachIndexed{ i, match ->
                result.append("\nmatch($i) - ${match}")
            }

            return result.toString()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MatchesRankingRoundListItem) return false

            if (type != other.type) return false
            if (id != other.id) return false
            if (name != other.name) return false
            if (aggregationType != other.aggregationType) return false
            if (scoreA != other.scoreA) return false
            if (scoreB != other.scoreB) return false
            if (winnerTeamId != other.winnerTeamId) return false
            if (matchList != other.matchList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + aggregationType.hashCode()
            result = 31 * result + scoreA.hashCode()
            result = 31 * result + scoreB.hashCode()
            result = 31 * result + winnerTeamId.hashCode()
            result = 31 * result + matchList.hashCode()
            return result
        }
    }

    class MatchesMatchRound(
            private val roundId: String,
            private val name: String,
            private val startDate: String,
            private val startTime: String,
            private val startDateUtc: String,
            private val startTimeUtc: String,
            private val endDate: String,
            private val endTime: String,
            private val endDateUtc: String,
            private val endTimeUtc: String,
            private val type: TeamSportsConfig.RoundType,
            private val roundExtra: MatchesRoundExtra,
            val match: List<Match>) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MatchesMatchRound) return false

            if (roundId != other.roundId) return false
            if (name != other.name) return false
            if (startDate != other.startDate) return false
            if (startTime != other.startTime) return false
            if (startDateUtc != other.startDateUtc) return false
            if (startTimeUtc != other.startTimeUtc) return false
            if (endDate != other.endDate) return false
            if (endTime != other.endTime) return false
            if (endDateUtc != other.endDateUtc) return false
            if (endTimeUtc != other.endTimeUtc) return false
            if (type != other.type) return false
            if (roundExtra != other.roundExtra) return false
            if (match != other.match) return false

            return true
        }

        override fun hashCode(): Int {
            var result = roundId.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + startDate.hashCode()
            result = 31 * result + startTime.hashCode()
            result = 31 * result + startDateUtc.hashCode()
            result = 31 * result + startTimeUtc.hashCode()
            result = 31 * result + endDate.hashCode()
            result = 31 * result + endTime.hashCode()
            result = 31 * result + endDateUtc.hashCode()
            result = 31 * result + endTimeUtc.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + roundExtra.hashCode()
            result = 31 * result + match.hashCode()
            return result
        }

        override fun toString(): String {
            // Prints every field, including the full match list through Match.toString.
            return "MatchesMatchRound(roundId=$roundId, name=$name, startDate=$startDate, startTime=$startTime, startDateUtc=$startDateUtc, startTimeUtc=$startTimeUtc, endDate=$endDate, endTime=$endTime, endDateUtc=$endDateUtc, endTimeUtc=$endTimeUtc, type=$type, roundExtra=$roundExtra, match=$match)"
        }

    }

    /**
     * The primary constructor is private, so instances come only from get() or from the two-string
     * secondary constructor. The fields left out by one path take the defaults of the other.
     */
    class MatchesRoundExtra private constructor(
            val subType: String,
            val roundIndex: Int,
            val roundTeams: Int,
            val views: String
    ) {
        /** The gameweek pair of a round's round_extra, as the match and ranking parsers read it. */
        var currentGameweek: String = ""
        /**
         * Both gameweek vars are in equals and hashCode. Changing one after the instance is stored
         * in a hash-based collection moves its hash, and a lookup by the old hash will miss it.
         */
        var totalGameweek: String = ""

        /**
         * Builds an extra that carries only gameweeks. MatchesRoundExtra("3", "38") has subType
         * "", roundIndex 0, roundTeams 0, views "", currentGameweek "3" and totalGameweek "38".
         */
        constructor(currentGameweek: String, totalGameweek: String) : this("", 0, 0, "") {
            this.currentGameweek = currentGameweek
            this.totalGameweek = totalGameweek
        }

        companion object {
            /**
             * Takes roundTeams before roundIndex, and passes them on in the constructor's order.
             * Gameweeks start as "" and can be set afterwards through the public vars.
             */
            fun get(matchList: List<Match>?, subType: String, roundTeams: Int, roundIndex: Int, views: String): MatchesRoundExtra {
                return MatchesRoundExtra(subType, roundIndex, roundTeams, views)
            }
        }

        override fun toString(): String {
            // Prints every field, including both gameweeks, inside square brackets.
            return "[subType: $subType, roundIndex: $roundIndex, roundTeams: $roundTeams, views: $views, currentGameweek: $currentGameweek, totalGameweek: $totalGameweek]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MatchesRoundExtra) return false

            if (subType != other.subType) return false
            if (roundIndex != other.roundIndex) return false
            if (roundTeams != other.roundTeams) return false
            if (views != other.views) return false
            if (currentGameweek != other.currentGameweek) return false
            if (totalGameweek != other.totalGameweek) return false

            return true
        }

        /**
         * Ints are added unhashed. For example, with subType hash h, roundIndex 2, roundTeams 8
         * and views hash v, the result begins as ((h*31+2)*31+8)*31+v, and the gameweek hashes follow.
         */
        override fun hashCode(): Int {
            // The Int fields roundIndex and roundTeams are added directly, because an Int's hash
            // is its own value.
            var result = subType.hashCode()
            result = 31 * result + roundIndex
            result = 31 * result + roundTeams
            result = 31 * result + views.hashCode()
            result = 31 * result + currentGameweek.hashCode()
            result = 31 * result + totalGameweek.hashCode()
            return result
        }
    }

    /**
     * A data class whose equals and hashCode are written by hand over the same seven fields the
     * generator would use. The generated toString and copy still apply, and that toString includes
     * the private dates and logo.
     */
    data class MatchesMatchSeason(
            val seasonId: String,
            val title: String,
            private val startDate: String,
            private val endDate: String,
            val originalName: String,
            private val logo: String,
            val round: MatchesMatchRound) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MatchesMatchSeason) return false

            if (seasonId != other.seasonId) return false
            if (title != other.title) return false
            if (startDate != other.startDate) return false
            if (endDate != other.endDate) return false
            if (originalName != other.originalName) return false
            if (logo != other.logo) return false
            if (round != other.round) return false

            return true
        }

        override fun hashCode(): Int {
            var result = seasonId.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + startDate.hashCode()
            result = 31 * result + endDate.hashCode()
            result = 31 * result + originalName.hashCode()
            result = 31 * result + logo.hashCode()
            result = 31 * result + round.hashCode()
            return result
        }
    }

    /**
     * Every field defaults to "", so MatchesLive() is the empty live state. atBatIndex, batter,
     * pitcher, outs, strikes and balls carry baseball detail, and down, redZone and toGo carry
     * American-football detail.
     */
    data class MatchesLive(val period: String = "",
                           val clock: String = "",
                           val gameMinute: String = "",
                           private val atBatIndex: String ="",
                           val batter: String = "",
                           val pitcher: String ="",

                           private val outs: String = "",
                           private val strikes: String = "",
                           private val balls: String = "",

                           private val down: String = "",
                           private val redZone: String = "",
                           private val toGo: String = "") {
        override fun toString(): String {
            // Prints only period, clock and gameMinute, while equals compares all fields. Two
            // unequal instances can therefore print identically.
            return "[period: $period, clock: $clock, gameMinute: $gameMinute]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MatchesLive) return false

            if (period != other.period) return false
            if (clock != other.clock) return false
            if (gameMinute != other.gameMinute) return false
            if (atBatIndex != other.atBatIndex) return false
            if (batter != other.batter) return false
            if (pitcher != other.pitcher) return false
            if (outs != other.outs) return false
            if (strikes != other.strikes) return false
            if (balls != other.balls) return false
            if (down != other.down) return false
            if (redZone != other.redZone) return false
            if (toGo != other.toGo) return false

            return true
        }

        override fun hashCode(): Int {
            var result = period.hashCode()
            result = 31 * result + clock.hashCode()
            result = 31 * result + gameMinute.hashCode()
            result = 31 * result + atBatIndex.hashCode()
            result = 31 * result + batter.hashCode()
            result = 31 * result + pitcher.hashCode()
            result = 31 * result + outs.hashCode()
            result = 31 * result + strikes.hashCode()
            result = 31 * result + balls.hashCode()
            result = 31 * result + down.hashCode()
            result = 31 * result + redZone.hashCode()
            result = 31 * result + toGo.hashCode()
            return result
        }
    }

    /**
     * Data class: equals, hashCode and copy are generated over all six properties, including the
     * private type, home and away. Only toString is custom.
     */
    data class TableRoundList constructor(
        private val type: TeamSportsConfig.TableListType,
        val id: String,
        val name: String,
        val total: List<TableRoundListTable>,
        private val home: List<TableRoundListTable>,
        private val away: List<TableRoundListTable>
    ) {

        override fun toString(): String {
            val buffer = StringBuffer()
            // Prints id as "groupId" and name as "groupName", so these labels differ from the
            // property names.
            buffer.append("[groupId: ").append(id).append(", groupName: ").append(name).append(", type:").append(type.typeName)
            // Each list prints as bracketed indexed lines: "\n[total(0) - …]", then the home and
            // away entries in the same form. An empty list adds nothing.
            total.forEachIndexed { i, obj ->
                buffer.append("\n[total(").append(i).append(") - ").append(obj).append("]")
            }
            home.forEachIndexed { i, obj ->
                buffer.append("\n[home(").append(i).append(") - ").append(obj).append("]")
            }
            away.forEachIndexed { i, obj ->
                buffer.append("\n[away(").append(i).append(") - ").append(obj).append("]")
            }
            return buffer.toString()
        }
    }

    /**
     * One standings row. It is a data class, so every field, including private ones and the
     * nullable values, takes part in generated equals and hashCode.
     */
    data class TableRoundListTable constructor(
        val position: String,
        private val teamId: String,
        val teamName: String,
        private val shortName: String,
        private val originalTeamName: String,
        private val areaId: String,
        private val isLive: Boolean,
        private val zone: String,
        val zoneId: String,
        private val prevSeason: String,
        val form: List<String>,
        private val nextMatchId: String,
        private val nextOpponentTeamId: String,
        private val nextOpponentName: String,
        val teamLogo: String,
        val values: TableRoundListTableValues?
    ) {

        override fun toString(): String {
            val buffer = StringBuffer()
            buffer.append("position: ").append(position).append(", teamId: ").append(teamId)
                .append(", teamName: ").append(teamName).append(", shortName: ").append(shortName)
                .append(", originalTeamName: ").append(originalTeamName).append(", areaId: ").append(areaId)

            // Writes the literal text true or false for the live flag.
            buffer.append(", isLive: ").append(if (isLive) "true" else "false")
            buffer.append(", zone: ").append(zone)
                .append(", zoneId: ").append(zoneId)
                .append(", prevSeason:").append(prevSeason)
            buffer.append(", form: (")
            // Each form entry is followed by ", ", including the last. ["W", "L"] prints as "form:
            // (W, L, )" and an empty list as "form: ()".
            form.forEach {
                buffer.append(it).append(", ")
            }
            buffer.append(")")

            buffer.append(", nextMatchId: ").append(nextMatchId)
                .append(", nextOpponentTeamId: ").append(nextOpponentTeamId)
                .append(", nextOpponentName: ").append(nextOpponentName)
                .append(", teamLogo: ").append(teamLogo)

            // A missing values block is reported as ", value is null" instead of printing a null.
            if (values != null) {
                buffer.append(", values: ").append(values)
            } else {
                buffer.append(", value is null")
            }
            return buffer.toString()
        }
    }

    /**
     * Holds the column values of a standings row for any sport, so most of these strings stay
     * empty for a given sport. Generated equals covers every property, while the custom toString
     * prints only eight of them.
     */
    data class TableRoundListTableValues constructor(
        val matchesTotal: String,
        val matchesWon: String,
        val matchesDraw: String,
        val matchesLost: String,
        val matchesTied: String,
        val scoreFor: String,
        val scoreAgainst: String,
        val scoreDifference: String,
        private val runsFor: String,
        private val runsAgainst: String,
        private val runsDifference: String,
        val division: String,
        val conference: String,
        val matchesWonOt: String,
        val matchesLostOt: String,
        val matchesWonSo: String,
        val matchesLostSo: String,
        val noResult: String,
        val netRunRate: String,
        val goalsFor: String,
        val goalsAgainst: String,
        val goalsDifference: String,
        private val streak: String,
        val pointsFor: String,
        val pointsAgainst: String,
        val pointsDifference: String,
        private val pointsDiff: String,
        val gamesBehind: String,
        val home: String,
        val road: String,
        val percentage: String,
        val scorePercentage: String,
        val points: String
    ) {

        override fun toString(): String {
            return StringBuffer()
                .append("matchesTotal: ").append(matchesTotal)
                .append(", matchesWon: ").append(matchesWon)
                .append(", matchesDraw: ").append(matchesDraw)
                .append(", matchesLost: ").append(matchesLost)
                .append(", scoreFor: ").append(scoreFor)
                .append(", scoreAgainst: ").append(scoreAgainst)
                .append(", scoreDifference: ").append(scoreDifference)
                .append(", points: ").append(points)
                .toString()
        }
    }

    /**
     * Full team record. Equality covers every constructor property, and the nullable extra and
     * socialMedia are compared with null-aware ==.
     */
    class Team(
        val teamId: String,
        val teamName: String,
        private val shortName: String,
        private val tlaName: String,
        private val type: TeamType,
        private val gender: String,
        private val status: String,
        private val areaId: String,
        private val areaName: String,
        private val relatedTeam: List<TeamRelatedTeam>,
        val extra: TeamExtra?,
        private val socialMedia: SocialMedia?,
        val lastMatches: List<Match>,
        val nextMatches: List<Match>,
    ) {
        override fun toString(): String {
            return StringBuffer().apply {
                // Leaves out gender and socialMedia, while equals still compares them.
                append("teamId: $teamId, teamName: $teamName, shortName: $shortName, tlaName: $tlaName, type: ${type.typeName}, status: $status, areaId: $areaId, areaName: $areaName")
                relatedTeam.forEachIndexed { index, item -> append("\nRelatedTeam($index) - $item") }
                // A null extra prints as "extra - null". Related teams, last matches and next
                // matches each follow on their own indexed lines.
                append("\nextra - $extra")
                lastMatches.forEachIndexed { index, item -> append("\nlastMatch($index) - $item") }
                nextMatches.forEachIndexed { index, item -> append("\nnextMatches($index) - $item") }
            }.toString()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Team) return false

            if (teamId != other.teamId) return false
            if (teamName != other.teamName) return false
            if (shortName != other.shortName) return false
            if (tlaName != other.tlaName) return false
            if (type != other.type) return false
            if (gender != other.gender) return false
            if (status != other.status) return false
            if (areaId != other.areaId) return false
            if (areaName != other.areaName) return false
            if (relatedTeam != other.relatedTeam) return false
            if (extra != other.extra) return false
            if (socialMedia != other.socialMedia) return false
            if (lastMatches != other.lastMatches) return false
            if (nextMatches != other.nextMatches) return false

            return true
        }

        override fun hashCode(): Int {
            var result = teamId.hashCode()
            result = 31 * result + teamName.hashCode()
            result = 31 * result + shortName.hashCode()
            result = 31 * result + tlaName.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + gender.hashCode()
            result = 31 * result + status.hashCode()
            result = 31 * result + areaId.hashCode()
            result = 31 * result + areaName.hashCode()
            result = 31 * result + relatedTeam.hashCode()
            // A null extra or socialMedia adds 0, matching equals, which treats two nulls as
            // equal.
            result = 31 * result + (extra?.hashCode() ?: 0)
            result = 31 * result + (socialMedia?.hashCode() ?: 0)
            result = 31 * result + lastMatches.hashCode()
            result = 31 * result + nextMatches.hashCode()
            return result
        }
    }

    /**
     * Every field is private, so a related team is readable only through toString. Equality still
     * compares all four fields.
     */
    class TeamRelatedTeam(
        private val teamId: String,
        private val type: TeamRelatedType,
        private val order: String,
        private val teamName: String,
    ) {
        override fun toString(): String {
            return "teamId: $teamId, type: ${type.typeName}, order: $order, teamName: $teamName"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TeamRelatedTeam) return false

            if (teamId != other.teamId) return false
            if (type != other.type) return false
            if (order != other.order) return false
            if (teamName != other.teamName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = teamId.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + order.hashCode()
            result = 31 * result + teamName.hashCode()
            return result
        }
    }

    /**
     * Club details. founded, teamLogo, nickNames and primaryVenueName are public, and the address,
     * website, colours and venue id stay private but still count in equals and hashCode.
     */
    class TeamExtra(
        private val address: String,
        private val addressZip: String,
        private val addressCity: String,
        private val website: String,
        private val officialName: String,
        val founded: String,
        private val clubColors: String,
        val teamLogo: String,
        val nickNames: String,
        private val primaryVenueId: String,
        val primaryVenueName: String,
    ) {
        override fun toString(): String {
            return "address: $address, addressZip: $addressZip, addressCity: $addressCity, website: $website, officialName: $officialName, founded: $founded, clubColors: $clubColors, teamLogo: $teamLogo, nickNames: $nickNames, primaryVenueId: $primaryVenueId, primaryVenueName: $primaryVenueName"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TeamExtra) return false

            if (address != other.address) return false
            if (addressZip != other.addressZip) return false
            if (addressCity != other.addressCity) return false
            if (website != other.website) return false
            if (officialName != other.officialName) return false
            if (founded != other.founded) return false
            if (clubColors != other.clubColors) return false
            if (teamLogo != other.teamLogo) return false
            if (nickNames != other.nickNames) return false
            if (primaryVenueId != other.primaryVenueId) return false
            if (primaryVenueName != other.primaryVenueName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = address.hashCode()
            result = 31 * result + addressZip.hashCode()
            result = 31 * result + addressCity.hashCode()
            result = 31 * result + website.hashCode()
            result = 31 * result + officialName.hashCode()
            result = 31 * result + founded.hashCode()
            result = 31 * result + clubColors.hashCode()
            result = 31 * result + teamLogo.hashCode()
            result = 31 * result + nickNames.hashCode()
            result = 31 * result + primaryVenueId.hashCode()
            result = 31 * result + primaryVenueName.hashCode()
            return result
        }
    }

    /**
     * Every field defaults to "" and all but venueName are private vars. No code here reassigns
     * them after construction.
     */
    class Venue(
        private var venueId: String = "",
        val venueName: String = "",
        private var venueCity: String = "",
        private var venueAreaId: String = "",
        private var venueAreaName: String = "",
    ) {
        override fun toString(): String {
            // Slash-separated output: Venue("1", "Arena", "City", "5", "Area") prints "[1 / Arena
            // / City / 5 / Area]", and Venue() prints "[ /  /  /  / ]".
            return "[$venueId / $venueName / $venueCity / $venueAreaId / $venueAreaName]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Venue) return false

            if (venueId != other.venueId) return false
            if (venueName != other.venueName) return false
            if (venueCity != other.venueCity) return false
            if (venueAreaId != other.venueAreaId) return false
            if (venueAreaName != other.venueAreaName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = venueId.hashCode()
            result = 31 * result + venueName.hashCode()
            result = 31 * result + venueCity.hashCode()
            result = 31 * result + venueAreaId.hashCode()
            result = 31 * result + venueAreaName.hashCode()
            return result
        }
    }

    /**
     * timeMs, status and matchExtra have no defaults and must be given. Every list parameter
     * defaults to a new mutableListOf() per instance, exposed as a read-only List, so default
     * lists are not shared between matches.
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
        override fun toString(): String {
            val sb = StringBuffer()
            // The summary line leaves out teamAAreaName, teamBAreaName, broadcasters, live,
            // umpires, referees and every event list. Only team and player stats are appended
            // after it.
            sb.append("\n[matchId: $matchId, date: $date, time: $time, dateUtc: $dateUtc, timeUtc: $timeUtc, timeMs: $timeMs, teamAId: $teamAId, teamAName: $teamAName, teamAShortName: $teamAShortName, teamATlaName: $teamATlaName, teamAOriginalName: $teamAOriginalName, teamAAreaId: $teamAAreaId, teamAAreaCode: $teamAAreaCode, teamALogo: $teamALogo, teamBId: $teamBId, teamBName: $teamBName, teamBShortName: $teamBShortName, teamBTlaName: $teamBTlaName, teamBOriginalName: $teamBOriginalName, teamBAreaId: $teamBAreaId, teamBAreaCode: $teamBAreaCode, teamBLogo: $teamBLogo, status: $status, winner: $winner, scoreA: $scoreA, scoreB: $scoreB, venueType: $venueType, finalPeriod: $finalPeriod, periodScores: $periodScores, matchExtra: $matchExtra]")
            // The "Team Stats" and "Player Stats" headers follow the previous text without a
            // newline, and each stat entry then starts on a new line.
            sb.append("Team Stats")
            for (stats: MatchTeamStats in teamStats) {
                sb.append("\n" + stats)
            }
            sb.append("Player Stats")
            for (stats: MatchPlayerStats in playerStats) {
                sb.append("\n" + stats)
            }
            return sb.toString()
        }

        override fun equals(other: Any?): Boolean {
            // Compares every constructor property. Event, team-stat, referee and broadcaster lists
            // compare element by element through their data-class equality. Period and
            // MatchPlayerStats elements compare by identity, since those classes keep Any's
            // equals.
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
            // Period and CricketPeriod define no equals, so two matches are equal here only if
            // they share the same Period instances.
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
            // MatchPlayerStats subclasses keep identity equality, so separately built but
            // identical player stats make two matches unequal.
            if (playerStats != other.playerStats) return false
            if (eventsProbablePitchers != other.eventsProbablePitchers) return false

            return true
        }

        override fun hashCode(): Int {
            var result = matchId.hashCode()
            result = 31 * result + date.hashCode()
            result = 31 * result + time.hashCode()
            result = 31 * result + dateUtc.hashCode()
            result = 31 * result + timeUtc.hashCode()
            // Long.hashCode folds the high half into the low half with xor. timeMs 4294967296 and
            // timeMs 1 therefore both contribute 1.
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
            result = 31 * result + (matchExtra?.hashCode() ?: 0)
            result = 31 * result + broadcasters.hashCode()
            result = 31 * result + (live?.hashCode() ?: 0)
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

    /**
     * One flat record used for every event list in Match: coaches, captains, lineups, scores,
     * bookings, others and probable pitchers. Every field defaults to "", so fields unrelated to
     * an event's type simply stay empty. Equality is structural as a data class.
     */
    data class MatchEvents(
            val eventId: String = "",
            val type: String = "",

            // player
            val peopleId: String = "",
            val membershipId: String = "",
            val firstName: String = "",
            val lastName: String = "",
            val shortName: String = "",
            val commonName: String = "",
            val nationality: String = "",
            val teamId: String = "",
            val teamName: String = "",
            val position: String = "",
            val shirtNumber: String = "",
            val role: String = "",
            val nationality_area_id: String = "",
            val pitch_position_horiz: String = "",
            val pitch_position_vert: String = "",
            val pitching_position: String = "",
            val battingPosition: String = "",
            val battingPositionSub: String = "",
            val matchPosition1: String = "",
            val matchPosition2: String = "",

            // Events
            val eventExtraYards: String = "",
            val eventExtraScoringType: String = "",
            val eventExtraScoringPassFrom: String = "",
            val period: String = "",
            val minute: String = "",
            val second: String = "",
            val minuteExtra: String = "",
            val goalType: String = "",
            val bookingReason: String = ""
    )

    /**
     * Competition, season and round context of a match, plus formation, text and venue. Every
     * parameter has a default, so MatchExtra() is valid and holds empty strings and null parts.
     */
    class MatchExtra(
        private val gameweek: String = "",
        private val attendance: String = "",

        private val competitionId: String = "",
        private val competitionName: String = "",
        private val seasonId: String = "",
        private val seasonName: String = "",
        private val seasonTitle: String = "",
        private val roundId: String = "",
        private val roundName: String = "",
        private val formation: MatchesDayMatchExtraFormation? = null,
        private val text: MatchesDayMatchExtraText? = null,
        // overs and wickets are accepted but not stored
        overs: MatchesDayMatchExtraOvers? = null,
        wickets: MatchesDayMatchExtraWickets? = null,

        private val venue: Venue? = null
        ) {

        // Only competition and season ids and names, text and venue have getters. gameweek,
        // attendance, seasonTitle, roundId, roundName and formation are reachable only through
        // toString and equals.
        fun getCompetitionId(): String {
            return competitionId
        }

        fun getCompetitionName(): String {
            return competitionName
        }

        fun getSeasonId(): String {
            return seasonId
        }

        fun getSeasonName(): String {
            return seasonName
        }

        fun getText(): MatchesDayMatchExtraText? {
            return text
        }

        fun getVenue(): Venue? {
            return venue
        }


        override fun toString(): String {
            // Prints formation and venue, but not text.
            return "[gameweek: " + gameweek + ", attendance: " + attendance + ", competitionId: " + competitionId + ", competitionName: " + competitionName + ", seasonId: " + seasonId + ", seasonName: " + seasonName + ", seasonTitle: " + seasonTitle + ", roundId:" + roundId + ", roundName:" + roundName + ", formation: " + formation + ", venue: " + venue + "]"
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) {
                return true
            }
            if (o !is MatchExtra) {
                return false
            }
            // Once the type check has passed, o is smart-cast, so this alias only gives the
            // comparisons a shorter name.
            val extra: MatchExtra = o
            if (this.gameweek != extra.gameweek) {
                return false
            }
            if (this.attendance != extra.attendance) {
                return false
            }
            if (this.competitionId != extra.competitionId) {
                return false
            }
            if (this.competitionName != extra.competitionName) {
                return false
            }
            if (this.seasonId != extra.seasonId) {
                return false
            }
            if (this.seasonName != extra.seasonName) {
                return false
            }
            if (this.seasonTitle != extra.seasonTitle) {
                return false
            }
            if (this.roundId != extra.roundId) {
                return false
            }
            if (this.roundName != extra.roundName) {
                return false
            }
            // formation and text are data classes and compare structurally, while venue uses
            // Venue's own field-by-field equals. A null part never equals a present one, even one
            // whose fields are all "".
            if (this.formation != extra.formation) {
                return false
            }
            if (this.text != extra.text) {
                return false
            }
            if (this.venue != extra.venue) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // Each nullable part adds 0 when absent, which keeps the hash consistent with equals.
            var result = gameweek.hashCode()
            result = 31 * result + attendance.hashCode()
            result = 31 * result + competitionId.hashCode()
            result = 31 * result + competitionName.hashCode()
            result = 31 * result + seasonId.hashCode()
            result = 31 * result + seasonName.hashCode()
            result = 31 * result + seasonTitle.hashCode()
            result = 31 * result + roundId.hashCode()
            result = 31 * result + roundName.hashCode()
            result = 31 * result + (formation?.hashCode() ?: 0)
            result = 31 * result + (text?.hashCode() ?: 0)
            // slots for the unstored overs and wickets
            result = 31 * result + 0
            result = 31 * result + 0
            result = 31 * result + (venue?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Carries only the base person and team fields. Per-innings cricket detail lives in
     * CricketPeriod and its batsmen and bowler lists.
     */
    class MatchPlayerCricketStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String,
    ) : MatchPlayerStats(
        peopleId,
        membershipId,
        firstName,
        lastName,
        shortName,
        commonName,
        nationality,
        position,
        teamId,
        teamName
    )

    /**
     * Same stat parameters as MatchPlayerAUFootballStats, with all of them private, so only the
     * base-class public fields are readable.
     */
    class MatchPlayerFootballStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String,
        private val corners: String,
        private val crosses: String,
        private val fouled: String,
        private val fouls: String,
        private val interceptions: String,
        private val offsides: String,
        private val penaltyConceded: String,
        private val penaltyWon: String,
        private val saves: String,
        private val shotsOnTarget: String,
        private val shotsTotal: String,
        private val yellowCards: String,
        private val redCards: String,
        private val yellowRedCards: String,
        private val goals: String,
        private val assists: String,
        private val penaltySave: String,
        private val ownGoals: String,
        private val penaltyMiss: String,
        private val penaltyGoals: String,
        private val cleanSheet: String,
        private val singleGoalAgainst: String,
        private val goalsAgainst: String,
        private val win: String,
        private val minutesPlayed: String,
    ) : MatchPlayerStats(
        peopleId,
        membershipId,
        firstName,
        lastName,
        shortName,
        commonName,
        nationality,
        position,
        teamId,
        teamName,
    )

    /**
     * Takes the base fields, then private stat strings that no getter exposes. From outside, only
     * peopleId, shortName and teamId are readable.
     */
    class MatchPlayerIceHockeyStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String,
        private val shirtnumber: String,
        private val interceptionsThrown: String,
        private val passingTouchdown: String,
        private val receivingTargets: String,
        private val receivingTouchdown: String,
        private val rushingAttempts: String,
        private val rushingTouchdown: String,
        private val totalPassAttempts: String,
        private val totalPassCompletions: String,
        private val totalPassingYards: String,
        private val totalReceivingYards: String,
        private val totalReceptions: String,
        private val totalRushingYards: String,
        private val yardsPerRush: String,
        private val assistedTackles: String,
        private val soloTackles: String,
        private val totalTackles: String,
        private val passesDefensed: String,
        private val extraPointAttempts: String,
        private val extraPointsMade: String,
        private val fieldGoalAttempts: String,
        private val fieldGoalsMade: String,
        private val longestFieldGoal: String,
        private val averagePuntLength: String,
        private val longestPunt: String,
        private val puntInside20: String,
        private val totalPunts: String,
        private val kickReturnYards: String,
        private val longestKickReturn: String,
        private val totalKickReturns: String,
        private val defensiveInterceptions: String,
        private val forcedFumbles: String,
        private val sacksMade: String,
    ) : MatchPlayerStats(
        peopleId,
        membershipId,
        firstName,
        lastName,
        shortName,
        commonName,
        nationality,
        position,
        teamId,
        teamName
    )

    /**
     * Open base of the per-sport player stats. Only peopleId, shortName and teamId are public. It
     * has no equals, hashCode or toString, so in Match.toString each entry prints as the default
     * class name plus hash.
     */
    open class MatchPlayerStats(
        val peopleId: String,
        private val membershipId: String,
        private val firstName: String,
        private val lastName: String,
        val shortName: String,
        private val commonName: String,
        private val nationality: String,
        private val position: String,
        val teamId: String,
        private val teamName: String,
    )

    /**
     * Data class with only private fields: it compares structurally and is readable only through
     * its generated toString.
     */
    data class MatchReferees(
        private val role: String,
        private val peopleId: String,
        private val firstName: String,
        private val lastName: String,
        private val shortName: String,
        private val commonName: String,
        private val nationalityAreaId: String,
        private val nationalityAreaCode: String,
        private val nationalityAreaName: String,
    )

    /**
     * One row of team statistics, with a stat type and the values for team A and team B as
     * strings.
     */
    data class MatchTeamStats(
        val type: String,
        val teamA: String,
        val teamB: String
    ) {
        override fun toString(): String {
            return "type: $type, teamA: $teamA, teamB: $teamB"
        }
    }

    /**
     * Only broadcasterName is public. The id and area fields are private vars, yet they are still
     * part of the generated equals and hashCode and of the custom toString.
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

    /**
     * Competition of a matches-by-day response. As a data class, its hashCode includes the seasons
     * list, so adding to the list returned by getSeasons changes this object's hash and equality.
     */
    data class MatchesDayCompetition(
        private var competitionId: String,
        private var name: String,
        private var areaId: String,
        private var areaName: String,
        private var gender: String,
        private var type: String,
        private var format: String,
        private var lastUpdated: String,
        private var seasons: MutableList<MatchesDaySeason>
    ) {
        fun getCompetitionId(): String {
            return competitionId
        }

        /**
         * Returns the live MutableList itself. Changes made by the caller show up in this
         * competition.
         */
        fun getSeasons(): MutableList<MatchesDaySeason> {
            return seasons
        }

        /**
         * The header omits lastUpdated. Each season follows as "\n[season(i) - …]", using the
         * generated data-class toString of MatchesDaySeason.
         */
        override fun toString(): String {
            val strBuilder = StringBuffer().apply {
                append("[competitionId: $competitionId, name: $name, areaId:$areaId, areaName:$areaName, gender:$gender, type:$type, format:$format]")
            }
            seasons.forEachIndexed { idx, season ->
                strBuilder.append("\n[season($idx) - $season]")
            }
            return strBuilder.toString()
        }
    }

    /**
     * Formation string of each side. Both default to "" and are private with no getter.
     */
    data class MatchesDayMatchExtraFormation(
        private var teamA: String = "",
        private var teamB: String = ""
    )

    /**
     * Has no members. MatchExtra accepts an instance of it but does not keep it.
     */
    class MatchesDayMatchExtraOvers

    /**
     * Result, attendance and toss text of a match. Only result is readable, through getResult.
     */
    data class MatchesDayMatchExtraText(
        private var result: String = "",
        private var attendance: String = "",
        private var toss: String = ""
    ) {
        fun getResult() = result
    }

    class MatchesDayMatchExtraWickets

    /**
     * Every field defaults, so MatchesDayRound() is an empty round with a new empty match list.
     */
    data class MatchesDayRound(
        private var roundId: String = "",
        private var name: String = "",
        private var startDate: String = "",
        private var startTime: String = "",
        private var startDateUtc: String = "",
        private var startTimeUtc: String = "",
        private var endDate: String = "",
        private var endTime: String = "",
        private var endDateUtc: String = "",
        private var endTimeUtc: String = "",
        private var type: String = "",
        private var lastUpdated: String = "",
        private var matches: MutableList<Match> = mutableListOf()
    ) {
        /**
         * Returns the stored MutableList, so matches appended by a caller become part of this
         * round, including its equality and hash.
         */
        fun getMatches(): MutableList<Match> {
            return matches
        }

        /**
         * The header leaves out the UTC times and lastUpdated. Matches then follow one per line.
         */
        override fun toString(): String {
            val strBuilder = StringBuffer().apply {
                append("[roundId: $roundId, name: $name, startDate:$startDate, startTime: $startTime, endDate: $endDate, endTime: $endTime, type:$type]")
            }
            matches.forEachIndexed { idx, match ->
                strBuilder.append("\nmatch($idx) - $match")
            }
            return strBuilder.toString()
        }

    }

    /**
     * Season of a matches-by-day response. Its rounds are held in a private MutableList that
     * getRound hands out directly.
     */
    data class MatchesDaySeason(
        private var seasonId: String,
        private var title: String,
        private var startDate: String,
        private var endDate: String,
        private var originalName: String,
        private var logo: String,
        private var lastUpdated: String,
        private val round: MutableList<MatchesDayRound>
    ) {
        fun getSeasonId(): String {
            return seasonId
        }

        fun getTitle(): String {
            return title
        }

        fun getOriginalName(): String {
            return originalName
        }

        fun getRound(): MutableList<MatchesDayRound> {
            return round
        }

        override fun toString(): String {
            return StringBuffer().apply {
                append("[seasonId: $seasonId, title: $title, startDate:$startDate, endDate:$endDate, originalName:$originalName, logo:$logo")
                append("\n round - $round")
            }.toString()
        }
    }

    data class Area (
        val areaId: String,      //ID of the current area
        val name: String,        //Name of the current area
        private var countryCode: String,  //Country code for the current area
        private var isoCode: String,      //ISO code for the current area
        private var parentAreaId: String, //Id of the parentArea of the current area
        val imgUrl: String,       //API URL of an image for the current area
    )

    /**
     * Forwards competitionId, name and flag to SportsDefaultCache.League and keeps the rest here.
     * flag defaults to false, while position has no default and must be given.
     */
    class Competition(
        competitionId: String, //ID of the competition
        name: String, //Competition name
        private val gender: String, //Gender of the competition
        private val type: String, //Type of the competition
        private val format: String, //Format of the competition
        val areaId: String, //ID of the Area where this Competition is taking place
        private val areaName: String, //Name of the Area where this Competition is taking place
        val season: List<TeamSportsModel.Season>, //List of seasons
        flag: Boolean = false, //True if this competition is one of the user's flagged competitions
        position: Int //Competition's position on the list competition
    ) : SportsDefaultCache.League(competitionId, name, flag) {
        /**
         * Declared without an initializer and set once in init from the constructor parameter of
         * the same name.
         */
        val position: Int

        init {
            this.position = position
        }


        // Logo of the first season that has one, or an empty string
        val logo: String
            get() {
                // Recomputed on every read. Seasons with logos "", "a.png" and "b.png" yield
                // "a.png", and an empty season list or all-empty logos yield "".
                var logo = ""
                if (!season.isEmpty()) {
                    for (item in season) {
                        if (!item.logo.isEmpty()) {
                            logo = item.logo
                            break
                        }
                    }
                }
                return logo
            }
    }

    /**
     * Open base of the cricket batsmen and bowler entries. Every field is private and no equals is
     * defined, so instances compare by identity.
     */
    open class CricketPeriodPeople(
        private val peopleId: String, //Unique ID of the member of a team
        private val membershipId: String, //Unique Identifier which is consistent for a member of a team
        private val firstName: String, //First name of the person
        private val lastName: String, //Last name of the person
        private val shortName: String, //Short name of the person
        private val commonName: String, //Common name of the person
        private val nationality: String, //Nationality of the person
        private val position: String, //Position of the person
        private val teamId: String, //Team identifier
        private val teamName: String, //Team name
    )

    /**
     * One batsman's innings line. Its numbers and the true/false flags are kept as strings.
     */
    class CricketPeriodBatsmenPeople(
        peopleId: String, //Unique ID of the member of a team
        membershipId: String, //Unique Identifier which is consistent for a member of a team
        firstName: String, //First name of the person
        lastName: String, //Last name of the person
        shortName: String, //Short name of the person
        commonName: String, //Common name of the person
        nationality: String, //Nationality of the person
        position: String, //Position of the person
        teamId: String, //Team identifier
        teamName: String, //Team name
        private val battingOrder: String, //Batting order number
        private val ballsFaced: String, //Number of balls faced by this batsmen
        private val bowledBy: String, //Bowled by
        private val caughtBy: String, //Caught by
        private val dismissal: String, //Dismissal
        private val foursScored: String, //Number of fours scored
        private val howOut: String, //Dismissal reason for this batsmen
        private val minutes: String, //Minutes batted
        private val nonStrike: String, //True/False
        private val onStrike: String, //True/False
        private val runsScored: String, //Runs scored by batsmen
        private val sixesScored: String, //Sixes scored by batsmen
    ) : CricketPeriodPeople(
        peopleId,
        membershipId,
        firstName,
        lastName,
        shortName,
        commonName,
        nationality,
        position,
        teamId,
        teamName
    )

    /**
     * One bowler's figures for the innings. All stats are private strings.
     */
    class CricketPeriodBowlersPeople(
        peopleId: String, //Unique ID of the member of a team
        membershipId: String, //Unique Identifier which is consistent for a member of a team
        firstName: String, //First name of the person
        lastName: String, //Last name of the person
        shortName: String, //Short name of the person
        commonName: String, //Common name of the person
        nationality: String, //Nationality of the person
        position: String, //Position of the person
        teamId: String, //Team identifier
        teamName: String, //Team name
        private val bowlingOrder: String, //Bowling order
        private val ballsBowled: String, //Number of balls bowled
        private val dotBalls: String, //Number of dot balls
        private val economyRate: String, //Economy rate
        private val maidensBowled: String, //Number of maidens bowled
        private val noBalls: String, //Number of no balls
        private val nonStrike: String, //True/False
        private val onStrike: String, //True/False
        private val overBowled: String, //Number of overs bowled
        private val runsConceded: String, //Number of runs conceded
        private val wicketsTaken: String, //Number of wickets taken
        private val wides: String, //Number of wides
    ) : CricketPeriodPeople(
        peopleId,
        membershipId,
        firstName,
        lastName,
        shortName,
        commonName,
        nationality,
        position,
        teamId,
        teamName
    )

    /**
     * Data class, so extras compare structurally. Only penalties is private.
     */
    data class CricketPeriodExtras(
        val legByes: String, //Number of leg byes
        val wides: String, //Number of wides
        val totalExtra: String, //Sum of all extras
        val noBalls: String, //Number of no-balls
        private val penalties: String, //Penalty runs
        val byes: String, //Number of byes
    )

    /**
     * A Period for one cricket innings. It passes type through and "" for both scores, so scoreA
     * and scoreB are empty and the innings total sits in runsScored.
     */
    class CricketPeriod(
        type: String,
        val overs: String, //Number of overs in period
        val runsScored: String, //Total runs scored in this period
        val wickets: String, //Number or wickets lost in this period
        val battingTeam: String, //Home or Away
        private val bowlingTeam: String, //Home or Away
        private val declared: String, // True/False
        private val forfeited: String, // True/False
        private val overnightRuns: String, //Number of runs scored overnight
        private val overnightWickets: String, //Number of wickets lost overnight
        val extras: CricketPeriodExtras?, //Extras of this period
        private val batsmenList: List<CricketPeriodBatsmenPeople>, //List of batsmen statistics
        private val bowlersList: List<CricketPeriodBowlersPeople>, //List of bowler statistics
    ) : TeamSportsModel.Period(type, "", "") {
        override fun toString(): String {
            // Prints the innings scalars only. extras, batsmenList and bowlersList are left out.
            return "[type : $type" +
                    ", overs : $overs" +
                    ", runsScored : $runsScored" +
                    ", wickets : $wickets" +
                    ", battingTeam : $battingTeam" +
                    ", bowlingTeam : $bowlingTeam" +
                    ", declared : $declared" +
                    ", forfeited : $forfeited" +
                    ", overnightRuns : $overnightRuns" +
                    ",overnightWickets : $overnightWickets" +
                    "]"
        }
    }

    /**
     * Data class, so equality includes the private headInfo and delegates to Head2Head's own
     * structural equals.
     */
    data class GetHead2Head(
        private val headInfo: HeadInfo,

        val head2head: TeamSportsModel.Head2Head
    )

    /**
     * Matches-by-day response: one entry per competition, each holding its seasons, rounds and
     * matches.
     */
    data class GetMatchesDay(
        private val headInfo: HeadInfo,

        val competitions: List<TeamSportsModel.MatchesDayCompetition>
    )

    /**
     * Single-match response built on MatchesMatchSeason, whose round holds the matches.
     */
    data class GetMatchesMatch(
        private val headInfo: HeadInfo,

        val season: TeamSportsModel.MatchesMatchSeason
    )

    /**
     * One period's score. Cricket periods extend it with overs, wickets and player lists.
     */
    open class Period(val type: String, val scoreA: String, val scoreB: String) {
        /**
         * Period("1", "2", "0") prints "[type : 1, scoreA : 2, scoreB : 0]".
         */
        override fun toString(): String = "[type : $type, scoreA : $scoreA, scoreB : $scoreB]"
    }

    /**
     * A season of a competition as the default cache lists it, with its teams. Only the first
     * season stays active once it has started; the second is then marked inactive.
     */
    data class Season(
        val seasonId: String,
        val title: String,
        val originalName: String,
        val startDate: String,
        val endDate: String,
        val logo: String,
        val team: MutableList<TeamSportsDefaultCache.CacheTeamInfo>,
        val round: List<Round>,
    ) {
        /**
         * Declared outside the primary constructor, so the data class leaves it out of equals,
         * hashCode, toString and copy. A copy() starts again at true.
         */
        var isActive: Boolean = true
    }

    /**
     * A round of a season: local and UTC start and end texts, and both ends as epoch milliseconds
     * (0 when the cache gives no UTC date).
     */
    data class Round(
        val roundId: String,
        val name: String,
        val type: TeamSportsConfig.RoundType,
        val startDate: String,
        val startTime: String,
        val startDateUtc: String,
        val startTimeUtc: String,
        val startTimeMs: Long,
        val endDate: String,
        val endTime: String,
        val endDateUtc: String,
        val endTimeUtc: String,
        val endTimeMs: Long,
        val group: List<RoundGroup>,
    )

    /**
     * A group inside a round, identified by groupId and named by name.
     */
    data class RoundGroup(val groupId: String, val name: String)

    /**
     * What team and player rankings share: the team and the counted values.
     */
    open class Rankings(
        val position: String,
        val teamId: String,
        val teamName: String,
        val teamShortName: String,
        val teamTlaName: String,
        val count: String,
        val countYellow: String,
        val countExpulsion: String,
    )

    /**
     * Team entry of a ranking. The shared fields go to Rankings in its order, and area and logo
     * stay here.
     */
    class RankingsTeam(
        position: String,
        teamId: String,
        teamName: String,
        teamShortName: String,
        teamTlaName: String,
        count: String,
        countYellow: String,
        countExpulsion: String,
        val areaName: String,
        val areaId: String,
        val teamLogo: String,
    ) : Rankings(position, teamId, teamName, teamShortName, teamTlaName, count, countYellow, countExpulsion)

    /**
     * Its parameter order differs from Rankings: position, person fields, counts, team fields,
     * then active. The values are passed to Rankings in Rankings' own order, so changing either
     * list of parameters means rechecking this call.
     */
    class RankingsPeople(
        position: String,
        val peopleId: String,
        val firstName: String,
        val lastName: String,
        val shortName: String,
        val commonName: String,
        val nationalityAreaName: String,
        val nationalityAreaId: String,
        count: String,
        countYellow: String,
        countExpulsion: String,
        teamId: String,
        teamName: String,
        teamShortName: String,
        teamTlaName: String,
        val active: Boolean,
    ) : Rankings(position, teamId, teamName, teamShortName, teamTlaName, count, countYellow, countExpulsion)

    /**
     * The season of a ranking round request, in the form of MatchesMatchSeason.
     */
    data class MatchesRankingSeason(
        val seasonId: String,
        val title: String,
        private val startDate: String,
        private val endDate: String,
        val originalName: String,
        private val logo: String,
        val round: MatchesRankingRound,
    )
}
