/*
 * Turns individual-sports model data into motor-sport rows for the UI: round ranking rows, tour
 * result rows, and header columns with width weights. It also derives fixture, live or past status
 * from round times. Team names and colors come only from the two lookups passed to the
 * constructor, and each lookup reads the mutable tourSeasonId, so setSeasonId should run before
 * rows are built. A single provider listener sends standings table results to every registered UI
 * listener. The header weights are mutable enum state shared across the process.
 */
package tv.solvinia.mol3.sports.individual

import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.core.formatByInAppLocale
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.individual.IndividualSportsDefaultCache
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel
import tv.solvinia.molprovider.sports.individual.listener.IndividualSportsTourSeasonTableListener

/**
 * Caller-supplied team name lookup. MotorSports passes the contestant or winner id, then its own
 * tourSeasonId, then the season id of the round or event, in that order.
 */
typealias GetTeamName = (personId: String, personSeasonId: String, tourSeasonId: String) -> String

/**
 * Same argument order as GetTeamName. The returned string is stored unchanged as a team color and
 * is never parsed here.
 */
typealias GetTeamColor = (personId: String, personSeasonId: String, tourSeasonId: String) -> String

class MotorSports(
    private val getTeamColor: GetTeamColor,
    private val getTeamName: GetTeamName
) : IndividualSports {

    companion object {
        private const val TAG = "MotorSports"
    }

    /**
     * Starts empty and changes only through setSeasonId. Every team lookup reads it at call time,
     * so rows built before setSeasonId pass an empty id to the lookups.
     */
    var tourSeasonId: String = ""

    override fun setSeasonId(seasonId: String) {
        this.tourSeasonId = seasonId
    }

    /**
     * Columns of a round's result table. Each weight is a var on an enum constant, so it is
     * process-wide state: getRoundHeaders overwrites it on every call, and the last call decides
     * the widths seen by every user of these constants.
     */
    enum class RoundHeader: IndividualSports.CompetitionResultHeader {
        POS {
            override val title = "Pos"
            override var weight = 128f
        },
        NO {
            override val title = "No"
            override var weight = 128f
        },
        SPACE {
            override val title = ""
            override var weight = 48f
        },
        DRIVER {
            override val title = "Driver"
            override var weight = 380f
        },
        CAR {
            override val title = "Car"
            override var weight = 372f
        },
        LAP {
            override val title = "Lap"
            override var weight = 160f
        },
        TIME_RET {
            override val title = "Time/Ret"
            override var weight = 212f
        },
        POINTS {
            override val title = "Pts"
            override var weight = 160f
        };

        companion object {
            fun getRoundHeaders(
                isSmallUi: Boolean, isRace: Boolean
            ): List<RoundHeader> {
                // The small UI drops NO and CAR, and a race adds POINTS in both layouts. For
                // example, isSmallUi=true with isRace=true gives POS 104, SPACE 16, DRIVER 380,
                // LAP 120, TIME_RET 204, POINTS 120.
                return if (isSmallUi) {
                    POS.weight = 104f
                    SPACE.weight = 16f
                    POINTS.weight = 120f
                    if (isRace) {
                        DRIVER.weight = 380f
                        LAP.weight = 120f
                        TIME_RET.weight = 204f
                        getRaceSmallUI()
                    } else {
                        DRIVER.weight = 404f
                        LAP.weight = 160f
                        TIME_RET.weight = 260f
                        getSmallUI()
                    }
                } else {
                    // Every weight changed by the small branch is reset here, so a full-size call
                    // after a small one restores the defaults. NO and CAR are never reassigned and
                    // keep 128 and 372.
                    POS.weight = 128f
                    SPACE.weight = 48f
                    DRIVER.weight = 380f
                    LAP.weight = 160f
                    TIME_RET.weight = 212f
                    POINTS.weight = 160f
                    if (isRace) {
                        getRaceFinished()
                    } else {
                        getFinished()
                    }
                }
            }

            private fun getRaceFinished(): List<RoundHeader> {
                return listOf(
                    POS, NO, SPACE, DRIVER, CAR, LAP, TIME_RET, POINTS
                )
            }

            private fun getFinished(): List<RoundHeader> {
                return listOf(
                    POS, NO, SPACE, DRIVER, CAR, LAP, TIME_RET
                )
            }

            private fun getRaceSmallUI(): List<RoundHeader> {
                return listOf(POS, SPACE, DRIVER, LAP, TIME_RET, POINTS)
            }

            private fun getSmallUI(): List<RoundHeader> {
                return listOf(POS, SPACE, DRIVER, LAP, TIME_RET)
            }
        }
    }

    /**
     * Fixed columns of the tour results list. No code here changes these weights.
     */
    enum class RaceResultHeader: IndividualSports.CompetitionResultHeader {
        SPACE {
            override val title = ""
            override var weight = 40f
        },
        GRAND_PRIX {
            override val title = "Grand Prix"
            override var weight = 404f
        },
        DATE {
            override val title = "Date (LT)"
            override var weight = 380f
        },
        WINNER {
            override val title = "Winner"
            override var weight = 380f
        },
        CAR {
            override val title = "Car"
            override var weight = 380f
        },
    }

    override fun getRoundRankingItems(
        seasonId: String,
        round: IndividualSportsModel.Round,
        isLive: Boolean
    ): ArrayList<IndividualSports.RoundRanking> {
        // Stays empty when the round has no contestants.
        val roundRankingItems = arrayListOf<IndividualSports.RoundRanking>()
        if (round.contestants.isNotEmpty()) {
            // The first contestant is taken as the winner and is the reference for gaps, points
            // defaulting and whether times are shown. Contestants must therefore be ordered by
            // finishing position. The cast throws if the element is not a MotorSportsContestant.
            val winner = (round.contestants.first() as IndividualSportsModel.MotorSportsContestant)
            // A time counts as recorded only when the text differs from "0:00:00.000" and the
            // millisecond value is non-zero.
            val hasWinnerRaceTime =
                winner.time != "0:00:00.000" && winner.timeMs != 0L
            val roundType = (round.nameType as IndividualSportsModel.MotorSportsRoundNameType)
            round.contestants.forEachIndexed { index, contestant ->
                contestant as IndividualSportsModel.MotorSportsContestant
                val position = contestant.position
                // The driver number ends up in the row's racerNum field.
                val imgUrl = contestant.driverNumber
                val name = contestant.commonName
                val shortName = contestant.tlaName
                val shortCode = getTeamName(
                    contestant.peopleId, this.tourSeasonId, seasonId
                )
                val color = getTeamColor(
                    contestant.peopleId, this.tourSeasonId, seasonId
                )
                val number = contestant.laps
                // If the winner has no points, the round is treated as unscored and empty points
                // pass through. Otherwise a contestant with missing points shows "0".
                val points = if (winner.points.isEmpty()) {
                    contestant.points
                } else {
                    contestant.points.ifEmpty { "0" }
                }
                val result = contestant.status.getUiText()
                val hasContestantRaceTime =
                    contestant.time != "0:00:00.000" && contestant.timeMs != 0L
                // The time is null for every row when the winner has no recorded time. Otherwise
                // DNS and DSQ show their own text, DNF and RETIRED both show the DNF text, and any
                // other status shows a time or a gap.
                val time = if (hasWinnerRaceTime) when (contestant.status) {
                    IndividualSportsModel.MotorSportsContestantStatus.DNS -> IndividualSportsModel.MotorSportsContestantStatus.DNS.getUiText()
                    IndividualSportsModel.MotorSportsContestantStatus.DSQ -> IndividualSportsModel.MotorSportsContestantStatus.DSQ.getUiText()
                    IndividualSportsModel.MotorSportsContestantStatus.DNF, IndividualSportsModel.MotorSportsContestantStatus.RETIRED -> IndividualSportsModel.MotorSportsContestantStatus.DNF.getUiText()
                    else -> {
                        if (hasContestantRaceTime) {
                            // The winner and every qualifying row show their own time, and all
                            // other rows show the gap to the winner. For example, a winner at
                            // 5,400,000 ms and a contestant at 5,412,345 ms give diff 12,345 and
                            // "+12.345s".
                            if (index != 0 && !roundType.isQualifying()) {
                                val diff = contestant.timeMs - winner.timeMs
                                val gap = String.formatByInAppLocale("+%d.%03ds", diff / 1000, diff % 1000)
                                if (roundType.isRace()) {
                                    // lapped cars show the lap difference instead of the time gap
                                    val winnerLaps = winner.laps.toInt()
                                    if (winnerLaps == contestant.laps.toInt()) gap
                                    else "+${winnerLaps - contestant.laps.toInt()} laps"
                                } else gap
                            } else contestant.time
                        } else ""
                    }
                } else null
                roundRankingItems.add(
                    MotorSportsRoundRanking(
                        position,
                        imgUrl,
                        name,
                        shortName,
                        shortCode,
                        color,
                        number,
                        points,
                        result,
                        time
                    )
                )
            }
        }
        return roundRankingItems
    }

    override fun getTourResultItems(
        season: List<IndividualSportsDefaultCache.Season>
    ): ArrayList<IndividualSports.ResultItem> {
        // Builds one result item per season entry, in input order.
        return arrayListOf<IndividualSports.ResultItem>().apply {
            season.forEach { event ->
                val tour = event.seasonExtra?.competition?.areaName ?: ""
                val flag = SportsCustomMgr.getAreaImage(event.seasonExtra?.competition?.areaId)
                val start = event.startDateTimeMs
                val end = event.endDateTimeMs
                // The first discipline supplies the winner. An empty disciplineList makes first()
                // throw NoSuchElementException.
                val winner = (event.disciplineList.first() as IndividualSportsDefaultCache.Discipline)
                val winnerName = winner.winnerName
                val winnerCode = getTeamName(
                    winner.winnerId, this@MotorSports.tourSeasonId, event.seasonId
                )
                val winnerCar = getTeamColor(
                    winner.winnerId, this@MotorSports.tourSeasonId, event.seasonId
                )
                // The end time comes before the start time here, matching RaceResultItem's
                // parameter order.
                this.add(RaceResultItem(tour, flag, end, start, winnerName, winnerCode, winnerCar))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getTourResultHeaders(): Array<IndividualSports.CompetitionResultHeader> {
        // The cast succeeds at runtime because JVM arrays are covariant and every RaceResultHeader
        // implements CompetitionResultHeader.
        return RaceResultHeader.values() as Array<IndividualSports.CompetitionResultHeader>
    }

    /**
     * Classifies a window against the current clock, with both bounds inclusive for LIVE. For
     * start 1000 and end 2000: now 999 gives FIXTURE, now 1000 or 2000 gives LIVE, and now 2001
     * gives PAST.
     */
    private fun getStatus(
        start: Long, end: Long
    ): IndividualSportsMgr.IndividualSportsStatus {
        val now = System.currentTimeMillis()
        return when {
            (start > now) -> { IndividualSportsMgr.IndividualSportsStatus.FIXTURE }
            (start <= now && now <= end) -> { IndividualSportsMgr.IndividualSportsStatus.LIVE }
            else -> { IndividualSportsMgr.IndividualSportsStatus.PAST }
        }
    }

    override fun isFixtureTourRoundsReversed(): Boolean {
        // Motor sports reports its fixture rounds as reversed unconditionally.
        return true
    }

    override fun getTourStatus(
        discipline: IndividualSportsModel.Discipline
    ): IndividualSportsMgr.IndividualSportsStatus {
        // Rounds must be in time order. The tour starts with the first round and ends with the
        // last; a tour with no rounds yet is still a fixture.
        if (discipline.rounds.isEmpty()) return IndividualSportsMgr.IndividualSportsStatus.FIXTURE
        // The tour window runs from the first round's start to the last round's end, so gaps
        // between rounds still count as LIVE.
        val start = (discipline.rounds.first() as IndividualSportsModel.Round).startTimeMs
        val end = (discipline.rounds.last() as IndividualSportsModel.Round).endTimeMs
        return getStatus(start, end)
    }

    override fun getRoundStatus(
        round: IndividualSportsModel.Round
    ): IndividualSportsMgr.IndividualSportsStatus {
        return getStatus(round.startTimeMs, round.endTimeMs)
    }

    override fun getCompetitionDesc(extra: IndividualSportsDefaultCache.SeasonExtra?): String? {
        // Null when the extra or its city is missing.
        return extra?.city?.cityName
    }

    override fun getAdvancedSearchWords(
        competitionItem: IndividualSportsMgr.CompetitionItem
    ): ArrayList<String> {
        // The search words are always the literal "F1" plus the competition's event title.
        return arrayListOf(
            "F1", competitionItem.eventInfoTitle
        )
    }

    /**
     * A round is recent from its end until the next round starts. The last round stays recent
     * indefinitely once it has ended.
     */
    override fun isRecentRound(
        currentRound: IndividualSportsModel.Round, rounds: List<IndividualSportsModel.Round>
    ): Boolean {
        val now = System.currentTimeMillis()
        // Found by equals. Each round is assumed to be present in rounds.
        val curRoundIndex = rounds.indexOf(currentRound)
        return if (curRoundIndex != rounds.lastIndex) {
            val curRoundEndTimeMs = currentRound.endTimeMs
            // For end 100 and next start 200: now 50 gives false (still running), now 150 gives
            // true, and now 250 gives false (next round started). Both boundary instants count as
            // recent.
            if (now > rounds[curRoundIndex + 1].startTimeMs || curRoundEndTimeMs > now) {
                false
            } else {
                true
            }
        // this is last round
        } else {
            if (now <= currentRound.endTimeMs) {
                false
            } else {
                true
            }
        }
    }

    /**
     * Copy-on-write lets forEach dispatch run over a snapshot while listeners register or
     * unregister concurrently.
     */
    private val motorSportsStandingsListeners =
        CopyOnWriteArrayList<IndividualSportsMgr.MotorSportsStandingsListener>()

    /**
     * One provider-side listener shared by all UI listeners. Each provider callback is fanned out
     * to every registered listener.
     */
    private val providerStandingsListener =
        object : IndividualSportsTourSeasonTableListener {
            override fun onFail(seasonId: String, error: ApiErr) {
                Clog.r(TAG, "onFail seasonId $seasonId, error $error")
                motorSportsStandingsListeners.forEach {
                    it.onFail(seasonId)
                }
            }

            override fun onSuccess(seasonId: String, tables: IndividualSportsModel.GetTourSeasonTables) {
                Clog.r(TAG, "onSuccess seasonId $seasonId")
                // An empty total ranking is forwarded as a failure, so UI listeners receive
                // onSuccess only with at least one ranking row.
                if (tables.totalRanking.isNotEmpty()) {
                    motorSportsStandingsListeners.forEach {
                        it.onSuccess(seasonId, tables.totalRanking)
                    }
                } else {
                    motorSportsStandingsListeners.forEach {
                        it.onFail(seasonId)
                    }
                }
            }
        }

    fun registerMotorSportsStandingListener(
        listener: IndividualSportsMgr.MotorSportsStandingsListener
    ) {
        // A listener already present is not added again. The shared provider listener is still
        // registered on every call.
        if (!motorSportsStandingsListeners.contains(listener)) {
            motorSportsStandingsListeners.add(listener)
        }
        SportsProvider.INDIVIDUAL.registerListener(providerStandingsListener)
    }

    fun unregisterMotorSportsStandingListener(
        listener: IndividualSportsMgr.MotorSportsStandingsListener
    ) {
        // Removes the listener and unregisters the shared provider listener on every call.
        motorSportsStandingsListeners.remove(listener)
        SportsProvider.INDIVIDUAL.unregisterListener(providerStandingsListener)
    }

    /**
     * Tour result row. tourTitle, start and winnerName go to the base ResultItem, while teamColor
     * holds the GetTeamColor result for the winner.
     */
    class RaceResultItem(
        tourTitle: String,
        val countryImage: String?,
        val endDateTimeMs: Long,
        start: Long,
        winnerName: String,
        val teamName: String?,
        val teamColor: String?
    ) : IndividualSports.ResultItem(tourTitle, start, winnerName)

    /**
     * Round ranking row. position and name go to the base RoundRanking, and time may be null when
     * the winner had no recorded time.
     */
    class MotorSportsRoundRanking(
        position: String,
        val racerNum: String,
        name: String,
        val tlaName: String,
        val teamName: String?,
        val teamColor: String?,
        val laps: String,
        val points: String,
        val status: String,
        val time: String?
    ) : IndividualSports.RoundRanking(position, name)
}
