/*
 * Turns provider golf data into display rows and derives statuses from them. Round rows, tour
 * result items and status checks each read contestant fields such as status, currentRound and
 * todayPar, and cast every contestant to its golf subtype. Ranking callbacks from
 * SportsProvider.INDIVIDUAL come in through one shared bridge object, which converts them and
 * passes them on to every registered GolfRankingListener. The header enums carry mutable weights.
 * Those weights are shared process-wide, so getRoundHeaders and getFinishedUI change what every
 * later caller sees.
 */
package tv.solvinia.mol3.sports.individual

import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.individual.IndividualSportsDefaultCache
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel
import tv.solvinia.molprovider.sports.individual.listener.IndividualSportsRankingListener

class Golf : IndividualSports {
    var tourSeasonId = ""

    override fun setSeasonId(seasonId: String) {
        tourSeasonId = seasonId
    }

    /**
     * Builds one row per contestant, keeping the round's list order. The position is the 1-based
     * index, so rank comes from order and not from score. Every contestant must be a
     * GolfSportsContestant, or the cast throws ClassCastException.
     */
    override fun getRoundRankingItems(
        seasonId: String,
        round: IndividualSportsModel.Round,
        isLive: Boolean
    ): ArrayList<IndividualSports.RoundRanking> {
        val list = ArrayList<IndividualSports.RoundRanking>()

        round.contestants.forEachIndexed { index, contestant ->
            val rank = index + 1
            val player = contestant as IndividualSportsModel.GolfSportsContestant

            // For example, the third contestant with status CUT shows "CUT" when todayPar is 1000
            // and "3" otherwise. A WITH_DRAWN contestant always shows "WD", and any other status
            // shows the rank.
            val position = when (player.status) {
                IndividualSportsModel.GolfContestantStatus.CUT -> {
                    when (player.todayPar) {
                        1000 -> {
                            "CUT"
                        }
                        else -> {
                            rank.toString()
                        }
                    }
                }

                IndividualSportsModel.GolfContestantStatus.WITH_DRAWN -> {
                    "WD"
                }
                else -> {
                    rank.toString()
                }
            }

            val name = player.commonName
            val today = convertPar(player.todayPar)
            // The thru value is only filled for live rounds and stays null otherwise.
            val thru = if (isLive) player.thru else null
            val total = convertPar(player.totalPar)


            list.add(
                GolfRoundRanking(
                    position = position,
                    name = name,
                    roundPar = today,
                    thru = thru,
                    totalPar = total
                )
            )
        }

        return list
    }

    /**
     * Makes one item per season and takes the winner from the first discipline. first() throws
     * NoSuchElementException if a season's disciplineList is empty.
     */
    override fun getTourResultItems(season: List<IndividualSportsDefaultCache.Season>): ArrayList<out IndividualSports.ResultItem> {
        val list = ArrayList<GolfResultItem>()

        season.forEach {
            val item = GolfResultItem(
                tourTitle = it.originalName,
                startDateTimeMs = it.startDateTimeMs,
                purse = it.seasonExtra?.prizePool,
                fedexPts = it.seasonExtra?.fedexWinPoints,
                winnerName = it.disciplineList.first().winnerName
            )
            list.add(item)
        }

        return list
    }

    @Suppress("UNCHECKED_CAST")
    override fun getTourResultHeaders(): Array<IndividualSports.CompetitionResultHeader> {
        // At runtime the JVM array is a GolfResultHeader[], which is a subtype of the interface
        // array type, so the cast succeeds. Storing any other implementation into it would throw
        // ArrayStoreException.
        return GolfResultHeader.values() as Array<IndividualSports.CompetitionResultHeader>
    }

    /**
     * An empty contestant list gives FIXTURE. So does a list in which every contestant is
     * NOT_STARTED or UNKNOWN. If every contestant not excluded from ranking is COMPLETE with
     * currentRound equal to the round count, the result is PAST; otherwise it is LIVE.
     */
    override fun getTourStatus(discipline: IndividualSportsModel.Discipline): IndividualSportsMgr.IndividualSportsStatus {
        val playerList = discipline.golfContestantList
        // The round count is compared as text with currentRound, so four rounds give "4". A ranked
        // player still on "3" keeps the tour LIVE.
        val finishedRound =  discipline.rounds.size.toString()

        if (playerList.isNotEmpty()) {
            val activePlayers = playerList.firstOrNull { (it as IndividualSportsModel.GolfSportsContestant).status!= IndividualSportsModel.GolfContestantStatus.NOT_STARTED && it.status != IndividualSportsModel.GolfContestantStatus.UNKNOWN }
            if (activePlayers == null) {
                return IndividualSportsMgr.IndividualSportsStatus.FIXTURE
            }

            val excludePlayers = playerList.firstOrNull {
                it as IndividualSportsModel.GolfSportsContestant;
                // Contestants for which isExcludeRanking() is true are skipped, so they never hold
                // the tour in LIVE.
                !it.status.isExcludeRanking() && (it.currentRound != finishedRound || it.status != IndividualSportsModel.GolfContestantStatus.COMPLETE)
            }
            if (excludePlayers == null) {
                return IndividualSportsMgr.IndividualSportsStatus.PAST
            }

            return IndividualSportsMgr.IndividualSportsStatus.LIVE
        }

        return IndividualSportsMgr.IndividualSportsStatus.FIXTURE
    }

    /**
     * The result is LIVE when a ranked contestant is ACTIVE in this round's number. Otherwise it
     * is PAST if any ranked contestant has a todayPar other than 1000, and FIXTURE if none does.
     */
    override fun getRoundStatus(round: IndividualSportsModel.Round): IndividualSportsMgr.IndividualSportsStatus {
        val roundName = round.nameType
        // A round name outside ROUND_1 to ROUND_4 gives "", so only contestants with an empty
        // currentRound can match.
        val currRound = getCurrentRound(roundName)
        val activePlayer = round.contestants.firstOrNull {
            (it as IndividualSportsModel.GolfSportsContestant).let { contestant ->
                (!contestant.status.isExcludeRanking() && contestant.currentRound == currRound
                        && contestant.status == IndividualSportsModel.GolfContestantStatus.ACTIVE)
            }
        }

        if (activePlayer == null) {
            val excludePlayer =
                round.contestants.firstOrNull { (it as IndividualSportsModel.GolfSportsContestant).let { contestant -> !contestant.status.isExcludeRanking() && contestant.todayPar != 1000 } }

            return if (excludePlayer == null) {
                IndividualSportsMgr.IndividualSportsStatus.FIXTURE
            } else {
                IndividualSportsMgr.IndividualSportsStatus.PAST
            }
        }

        return IndividualSportsMgr.IndividualSportsStatus.LIVE
    }

    /**
     * Maps a round name to the currentRound string that contestants carry. Any other name gives
     * "".
     */
    private fun getCurrentRound(roundName: IndividualSportsModel.RoundNameType): String {
        return when (roundName) {
            IndividualSportsModel.GolfRoundNameType.ROUND_1 -> {
                "1"
            }
            IndividualSportsModel.GolfRoundNameType.ROUND_2 -> {
                "2"
            }
            IndividualSportsModel.GolfRoundNameType.ROUND_3 -> {
                "3"
            }
            IndividualSportsModel.GolfRoundNameType.ROUND_4 -> {
                "4"
            }
            else -> {""}
        }
    }

    /**
     * Returns null when seasonExtra, the venue or the venue name is null. A blank venue name
     * yields the city alone, or "". Otherwise the result is "venue  •  city", and the separator
     * stays even with an empty city, as in "X  •  ".
     */
    override fun getCompetitionDesc(seasonExtra: IndividualSportsDefaultCache.SeasonExtra?): String? {
        return seasonExtra?.venue?.venueName?.let { venueName ->
            if (venueName.isNullOrEmptyOrBlank()) {
                val cityName = seasonExtra.city.cityName
                if (cityName.isNotNullEmptyBlank()) cityName else ""
            } else {
                val cityName = seasonExtra.city.cityName
                val city = if (cityName.isNotNullEmptyBlank()) cityName else ""
                "$venueName  •  $city"
            }
        }
    }

    override fun getAdvancedSearchWords(competitionItem: IndividualSportsMgr.CompetitionItem): ArrayList<String> {
        // The search words are always the sport's name plus the fixed word "PGA".
        return arrayListOf(competitionItem.sportsType.sportsName, "PGA")
    }

    override fun isRecentRound(currentRound: IndividualSportsModel.Round, rounds: List<IndividualSportsModel.Round>): Boolean {
        // The result is true when any ranked contestant's currentRound equals this round's number.
        // Only currentRound is consulted.
        return if (currentRound.contestants.any { (it as IndividualSportsModel.GolfSportsContestant).run { !status.isExcludeRanking() && this.currentRound == getCurrentRound(currentRound.nameType) } }) {
            true
        } else {
            false
        }
    }

    /**
     * Adds the listener only if it is not already present, then registers the shared provider
     * listener on every call.
     */
    fun registerRankingsListener(l: IndividualSportsMgr.GolfRankingListener) {
        if (!golfRankingsListeners.contains(l)) {
            golfRankingsListeners.add(l)
        }

        SportsProvider.INDIVIDUAL.registerListener(providerRankingsListener)
    }

    /**
     * Each call also unregisters the shared provider listener from SportsProvider.INDIVIDUAL,
     * whatever listeners remain in the list.
     */
    fun unregisterRankingsListener(l: IndividualSportsMgr.GolfRankingListener) {
        golfRankingsListeners.remove(l)

        SportsProvider.INDIVIDUAL.unregisterListener(providerRankingsListener)
    }

    /**
     * A copy-on-write list lets the callback loops iterate a snapshot while listeners are added or
     * removed, without ConcurrentModificationException.
     */
    private val golfRankingsListeners =
        CopyOnWriteArrayList<IndividualSportsMgr.GolfRankingListener>()

    /**
     * A single instance is used, so register and unregister always hand the provider the same
     * object.
     */
    private val providerRankingsListener = object : IndividualSportsRankingListener {
        override fun onFail(rankingId: String, error: ApiErr) {
            Clog.r(TAG, "onFail rankingId $rankingId, error $error")
            for (listener in golfRankingsListeners) {
                listener.onFail(rankingId)
            }
        }

        override fun onSuccess(
            rankingId: String,
            ranking: IndividualSportsModel.GetRankings
        ) {
            Clog.r(TAG, "onSuccess rankingId $rankingId")
            // A fresh list is built for each listener, so listeners do not share one mutable list.
            // Every people entry must be RankingGolfPeople, or the cast throws.
            for (listener in golfRankingsListeners) {
                val list =
                    ArrayList<IndividualSportsMgr.GolfRankingItem>()
                for (it in ranking.ranking.peopleList) {
                    it as IndividualSportsModel.RankingGolfPeople

                    list.add(
                        IndividualSportsMgr.GolfRankingItem(
                            rank = it.position,
                            playerName = it.commonName,
                            avgPts = it.averagePoints,
                            totalPts = it.totalPoints,
                            ptsLost = it.pointsLost,
                            ptsGained = it.pointsWon
                        )
                    )
                }

                listener.onSuccess(rankingId, list)
            }
        }
    }

    companion object {
        private const val TAG = "golf"

        /**
         * Examples: 3 gives "+3", 0 gives "E", -2 gives "-2" and 1000 gives "". The 1000 case is
         * checked first because it also lies in 1..Int.MAX_VALUE.
         */
        fun convertPar(score: Int): String {
            return when (score) {
                1000 -> {
                    ""
                }
                in 1..Int.MAX_VALUE -> {
                    "+$score"
                }
                0 -> {
                    "E"
                }
                else -> {
                    score.toString()
                }
            }
        }
    }

    /**
     * Weights are vars on enum singletons, so any change persists for the whole process. It
     * affects every screen that reads these headers until something resets it.
     */
    enum class RoundHeader(override val title: String, override var weight: Float) :
        IndividualSports.CompetitionResultHeader {
        POS("Pos", 106f),
        SPACE("", 14f),
        PLAYER("Player", 342f),
        R1("R1", 187f),
        R2("R2", 187f),
        R3("R3", 187f),
        R4("R4", 187f),
        SCORE("Score", 187f),
        THRU("Thru", 160f),
        TOTAL("Total", 187f);

        companion object {
            fun getRoundHeaders(
                isProgressRound: Boolean,
                roundName: IndividualSportsModel.RoundNameType
            ): ArrayList<RoundHeader> {
                // With a round in progress and ROUND_3, the list is POS, SPACE, PLAYER(342),
                // R3(160), THRU, TOTAL(160). When the round is not in progress, PLAYER gets 502
                // and THRU is left out. Unknown round names fall back to R1.
                val list = ArrayList<RoundHeader>()

                list.add(POS)
                list.add(SPACE)
                list.add(PLAYER)

                with(
                    when (roundName) {
                        IndividualSportsModel.GolfRoundNameType.ROUND_1 -> R1
                        IndividualSportsModel.GolfRoundNameType.ROUND_2 -> R2
                        IndividualSportsModel.GolfRoundNameType.ROUND_3 -> R3
                        IndividualSportsModel.GolfRoundNameType.ROUND_4 -> R4
                        else -> R1
                    }
                ) {
                    // This narrows the chosen round column to 160 in the shared enum, and it stays
                    // narrowed until getFinishedUI sets it back to 187.
                    weight = 160f
                    list.add(this)
                }

                if (isProgressRound) {
                    // PLAYER must be set on both branches, because an earlier call may have left
                    // it at 502 or 342.
                    PLAYER.weight = 342f
                    list.add(THRU)
                } else {
                    PLAYER.weight = 502f
                }

                with(TOTAL) {
                    weight = 160f
                    list.add(this)
                }

                return list
            }

            /**
             * Restores the weights that getRoundHeaders can change before returning the full
             * nine-column layout. Without this, columns would keep widths from an earlier
             * in-progress view.
             */
            fun getFinishedUI(): List<RoundHeader> {
                PLAYER.weight = 342f
                R1.weight = 187f
                R2.weight = 187f
                R3.weight = 187f
                R4.weight = 187f
                TOTAL.weight = 187f

                return listOf(POS, SPACE, PLAYER, R1, R2, R3, R4, SCORE, TOTAL)
            }
        }
    }

    enum class GolfResultHeader(override val title: String, override var weight: Float) :
        IndividualSports.CompetitionResultHeader {
        SPACE("", 40f),
        TOUR("Tour", 600f),
        DATE("Date (LT)", 196f),
        PURSE("Purse", 252f),
        FEDEX_PTS("Fedex Pts", 180f),
        WINNER("Winner", 316f),
    }

    enum class GolfRankingHeader(override val title: String, override var weight: Float) :
        IndividualSports.CompetitionResultHeader {
        RANK("Rank", 112f),
        SPACE("", 40f),
        PLAYER("Player", 480f),
        AVG_PTS("AVG Points", 238f),
        TOTAL_PTS("Total Points", 238f),
        PTS_LOST("Points Lost", 238f),
        PTS_GAINED("Points Gained", 238f),
    }

    /**
     * purse and fedexPts are nullable because they come through an optional seasonExtra.
     */
    class GolfResultItem(
        tourTitle: String,
        startDateTimeMs: Long,
        val purse: String?,
        val fedexPts: String?,
        winnerName: String
    ) :
        IndividualSports.ResultItem(tourTitle, startDateTimeMs, winnerName)

    /**
     * roundPar and totalPar hold convertPar output, and thru is null for rounds that are not live.
     */
    class GolfRoundRanking(
        position: String,
        name: String,
        val roundPar: String,
        val thru: String?,
        val totalPar: String
    ) : IndividualSports.RoundRanking(position, name)
}
