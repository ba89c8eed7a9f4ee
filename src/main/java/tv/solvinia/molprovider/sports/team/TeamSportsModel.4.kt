package tv.solvinia.molprovider.sports.team

/**
 * Groups the standings data classes. Every statistic is kept as the String it arrives as, so
 * nothing here parses or validates numbers.
 */
class TeamSportsModel {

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
            buffer.append("[groupId: ").append(id).append(", groupName: ").append(name).append(", type:").append(type.getTypeName())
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
}
