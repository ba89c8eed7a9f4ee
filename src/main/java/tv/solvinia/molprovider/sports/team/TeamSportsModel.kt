package tv.solvinia.molprovider.sports.team

import tv.solvinia.molprovider.sports.SportsModel.HeadInfo
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.Head2HeadStatType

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
}
