package tv.solvinia.molprovider.sports.team

class TeamSportsModel {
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

}
