package tv.solvinia.molprovider.sports.team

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

    class Head2Head(
        val teamList: List<Head2HeadTeam>,
        val matches: List<Match>
    ) {
        /**
         * Every entry starts with a newline, so empty lists print as an empty string.
         */
        override fun toString(): String {
            return StringBuffer().apply {
                teamList.forEachIndexed { index, team ->
                    append("\nteam($index): $team")
                }
                matches.forEachIndexed { index, match ->
                    append("\nmatch($index): $match")
                }
            }.toString()
        }

        /**
         * Equality is structural and order-sensitive: the same teams or matches listed in another
         * order make two values unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Head2Head) return false

            if (teamList != other.teamList) return false
            if (matches != other.matches) return false

            return true
        }

        /**
         * Hashes the same fields equals compares, in the same order, so equal values always hash
         * alike; a field added to one must go in the other.
         */
        override fun hashCode(): Int {
            var result = teamList.hashCode()
            result = 31 * result + matches.hashCode()
            return result
        }
    }

    class Head2HeadTeam(
        private val teamId: String,
        private val teamName: String,
        private val teamArea: String,
        val statList: List<Head2HeadTeamStat>
    ) {
        /**
         * Stats are indented with a tab beneath the team line so that they nest inside Head2Head's
         * output.
         */
        override fun toString(): String {
            return StringBuffer().apply {
                append("teamId: $teamId, teamName: $teamName, teamArea:$teamArea")
                statList.forEachIndexed { index, stat -> append("\n\tstat($index): $stat") }
            }.toString()
        }

        /**
         * Private fields count toward equality, so two teams with the same stats but a different
         * id, name or area are unequal.
         */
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

    class Head2HeadTeamStat(
        val type: Head2HeadStatType,
        private val matches: String,
        val wins: String,
        val draws: String,
        val losses: String
    ) {
        override fun toString(): String {
            // Shows the type by its typeName rather than its default string form.
            return "type: ${type.typeName}, matches: $matches, wins:$wins, draws:$draws, losses:$losses"
        }

        /**
         * Counts are compared as text, so "03" and "3" make two stats unequal even when they hold
         * the same number.
         */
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

    class GetTeam(private val headInfo: HeadInfo, val team: Team) {
        /**
         * headInfo is private yet part of equality, so the same team fetched with different head
         * info gives unequal results.
         */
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

    class GetRankingsPeople(
        headInfo: HeadInfo,
        peopleList: List<RankingsPeople>
    ) {
        private var headInfo: HeadInfo
        private var peopleList: List<RankingsPeople>
        /**
         * Returns the stored list itself, not a copy, so callers see the same instance the
         * constructor was given.
         */
        fun getPeopleList(): List<RankingsPeople> {
            return peopleList
        }

        init {
            this.headInfo = headInfo
            this.peopleList = peopleList
        }

        /**
         * Compares headInfo as well as the list, although only the list has a getter.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetRankingsPeople) return false

            if (headInfo != other.headInfo) return false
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

    class GetRankingsTeam(
        headInfo: HeadInfo,
        teamList: List<RankingsTeam>
    ) {
        private var headInfo: HeadInfo
        private var teamList: List<RankingsTeam>
        /**
         * Returns the stored list itself, not a copy.
         */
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

    class GetTables(
        private val headInfo: HeadInfo,
        val roundList: List<TableRoundList>
    ) {
        /**
         * Round lists must match element by element and in order for two results to be equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetTables) return false

            if (headInfo != other.headInfo) return false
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
     * Every figure is kept as the String it is given; nothing is parsed or checked, so an empty or
     * non-numeric value is stored unchanged. The first ten arguments go to MatchPlayerStats by
     * position. All of them are String, so swapping two still compiles; their order must follow
     * that constructor. Only the non-private properties, such as positionType, atBat, hits and
     * batAverage, can be read from outside this class.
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
     * Takes the same ten leading arguments in the same order as the other stats types. Every
     * sport-specific value is private and kept as an unparsed String, so callers outside see only
     * what MatchPlayerStats exposes.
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
     * As with the other types, the ten leading String arguments must keep MatchPlayerStats' order.
     * All added values are private Strings, readable only inside this class.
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
     * Adds no fields of its own; an instance holds only the ten identity values passed to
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
     * Round whose entries are ranking items, each of which holds its own match list. roundExtra
     * may be null here, unlike in MatchesMatchRound.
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

        /**
         * Multi-line dump for logging. Header fields come first, then one line per entry, e.g.
         * "\nround(0) - ...", "\nround(1) - ...". An empty roundList adds no lines.
         */
        override fun toString(): String {
            val result = StringBuffer()
            result.append("roundId: $roundId, name: $name, startDate: $startDate, startTime: $startTime, " +
                    "startDateUtc: $startDateUtc, startTimeUtc: $startTimeUtc, endDate: $endDate, endTime: $endTime, endDateUtc: $endDateUtc, endTimeUtc: $endTimeUtc" +
                    ", type: ${type.roundName}")
            result.append("roundExtra: $roundExtra")

            roundList.forEachIndexed { i, item ->
                result.append("\nround($i) - ${item}")
            }
            return result.toString()
        }

        /**
         * Value equality over every constructor field, private ones included. Nested lists defer
         * to their elements' own equals.
         */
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
            // List equality is element by element and in order, so the same items in a different
            // order make the rounds unequal.
            if (roundList != other.roundList) return false

            return true
        }

        /**
         * Mixes exactly the fields equals compares, so equal rounds always hash alike. A field
         * added to one of the two methods must be added to the other. Int overflow in 31 * result
         * wraps silently, which is expected.
         */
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
            // A null roundExtra contributes 0, matching equals, where two null extras count as
            // equal.
            result = 31 * result + (roundExtra?.hashCode() ?: 0)
            result = 31 * result + roundList.hashCode()
            return result
        }
    }

    /**
     * One entry of a ranking round. scoreA, scoreB and winnerTeamId are kept as raw strings, with
     * no parsing or validation here.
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
            // Order-sensitive, like any List comparison.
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

    /**
     * Round that holds its matches directly. Here roundExtra is non-null, so hashCode needs no
     * null branch.
     */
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
            return "MatchesMatchRound(roundId=$roundId, name=$name, startDate=$startDate, startTime=$startTime, startDateUtc=$startDateUtc, startTimeUtc=$startTimeUtc, endDate=$endDate, endTime=$endTime, endDateUtc=$endDateUtc, endTimeUtc=$endTimeUtc, type=$type, roundExtra=$roundExtra, match=$match)"
        }

    }

    /**
     * The private constructor makes get the only way to build one outside this class.
     */
    class MatchesRoundExtra private constructor(
            val subType: String,
            val roundIndex: Int,
            val roundTeams: Int,
            val views: String
    ) {

        companion object {
            /**
             * Argument order differs from the constructor: roundTeams comes before roundIndex
             * here. Keep the mapping below when editing either signature.
             */
            fun get(matchList: List<Match>?, subType: String, roundTeams: Int, roundIndex: Int, views: String): MatchesRoundExtra {
                return MatchesRoundExtra(subType, roundIndex, roundTeams, views)
            }
        }

        override fun toString(): String {
            return "[subType: $subType, roundIndex: $roundIndex, roundTeams: $roundTeams, views: $views]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MatchesRoundExtra) return false

            if (subType != other.subType) return false
            if (roundIndex != other.roundIndex) return false
            if (roundTeams != other.roundTeams) return false
            if (views != other.views) return false

            return true
        }

        /**
         * Ints are added unhashed. For example, with subType hash h, roundIndex 2, roundTeams 8
         * and views hash v, the result is ((h*31+2)*31+8)*31+v.
         */
        override fun hashCode(): Int {
            var result = subType.hashCode()
            result = 31 * result + roundIndex
            result = 31 * result + roundTeams
            result = 31 * result + views.hashCode()
            return result
        }
    }

    /**
     * A data class whose equals and hashCode are written out, so those two replace the generated
     * versions. toString, copy and componentN are still generated and include the private fields.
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
     * Every field defaults to "", so MatchesLive() is a fully empty state, and fields that do not
     * apply to a sport can be left out.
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
        /**
         * Prints only period, clock and gameMinute, while equals compares all twelve fields. Two
         * instances that print the same can still be unequal.
         */
        override fun toString(): String {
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

        /**
         * Covers all twelve fields, the same set as equals.
         */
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
     * One group of a standings table, with the same rows split into total, home and away views.
     * Being a data class, equals and hashCode also cover the private fields.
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
            buffer.append("[groupId: ").append(id).append(", groupName: ").append(name).append(", type:").append(type.typeName)
            // Rows print in total, home, away order, each on its own line with its index, e.g.
            // "[total(0) - position: 1, ...]".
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
     * One team's row. The private fields are read only by toString and the generated equals.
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

            buffer.append(", isLive: ").append(if (isLive) "true" else "false")
            buffer.append(", zone: ").append(zone)
                .append(", zoneId: ").append(zoneId)
                .append(", prevSeason:").append(prevSeason)
            // Every entry gets a trailing separator, including the last, so ["W", "L"] prints as
            // "form: (W, L, )".
            buffer.append(", form: (")
            form.forEach {
                buffer.append(it).append(", ")
            }
            buffer.append(")")

            buffer.append(", nextMatchId: ").append(nextMatchId)
                .append(", nextOpponentTeamId: ").append(nextOpponentTeamId)
                .append(", nextOpponentName: ").append(nextOpponentName)
                .append(", teamLogo: ").append(teamLogo)

            // A row may have no statistics, so null gets its own wording.
            if (values != null) {
                buffer.append(", values: ").append(values)
            } else {
                buffer.append(", value is null")
            }
            return buffer.toString()
        }
    }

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

        /**
         * Only these eight fields are logged. The others, such as matchesTied, gamesBehind and the
         * overtime counts, still take part in equals.
         */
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
     * Value type for one team. Equality covers every constructor field, including the private
     * ones, so two instances are equal only if all of them match.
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
        /**
         * Debug text only. Gender and socialMedia are left out, so two unequal teams can print the
         * same.
         */
        override fun toString(): String {
            val info = StringBuffer().apply {
                append("teamId: $teamId, teamName: $teamName, shortName: $shortName, tlaName: $tlaName, type: ${type.typeName}, status: $status, areaId: $areaId, areaName: $areaName")
                // Each related team, last match and next match goes on its own line with its list
                // index, so empty lists add nothing.
                relatedTeam.forEachIndexed { index, item -> append("\nRelatedTeam($index) - $item") }
                append("\nextra - $extra")
                lastMatches.forEachIndexed { index, item -> append("\nlastMatch($index) - $item") }
                nextMatches.forEachIndexed { index, item -> append("\nnextMatches($index) - $item") }
            }.toString()

            return info
        }

        /**
         * Must list the same fields as hashCode. A field added to one and not the other breaks
         * hash-based collections.
         */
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
            // List equality compares element by element in order, so the same matches in a
            // different order make the teams unequal.
            if (relatedTeam != other.relatedTeam) return false
            if (extra != other.extra) return false
            if (socialMedia != other.socialMedia) return false
            if (lastMatches != other.lastMatches) return false
            if (nextMatches != other.nextMatches) return false

            return true
        }

        /**
         * Standard 31-multiplier fold in field order, with Int overflow wrapping silently. With
         * two fields this would be 31 * teamId.hashCode() + teamName.hashCode().
         */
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
            // A null extra or socialMedia counts as 0, matching equals, which treats two nulls as
            // equal.
            result = 31 * result + (extra?.hashCode() ?: 0)
            result = 31 * result + (socialMedia?.hashCode() ?: 0)
            result = 31 * result + lastMatches.hashCode()
            result = 31 * result + nextMatches.hashCode()
            return result
        }
    }

    /**
     * Order is kept as text, so "01" and "1" are different values for equality and hashing.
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
     * Every field is a non-null String and takes part in equality. Empty text is a real value and
     * is not the same as a missing extra, which Team holds as null.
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
     * Every field defaults to an empty string, so any two Venues built with no arguments are
     * equal.
     */
    class Venue(
        private var venueId: String = "",
        val venueName: String = "",
        private var venueCity: String = "",
        private var venueAreaId: String = "",
        private var venueAreaName: String = "",
    ) {
        override fun toString(): String {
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

        /**
         * Reads the var fields, so a Venue's hash changes if those fields change while it sits in
         * a HashSet or serves as a HashMap key.
         */
        override fun hashCode(): Int {
            var result = venueId.hashCode()
            result = 31 * result + venueName.hashCode()
            result = 31 * result + venueCity.hashCode()
            result = 31 * result + venueAreaId.hashCode()
            result = 31 * result + venueAreaName.hashCode()
            return result
        }
    }
}
