/*
 * Defines the data shapes for individual-sport feeds such as golf and motor sport, nested as Tour,
 * TourSeason, Competition, Season, Discipline, Round and Contestant. The three Get wrappers carry
 * a head block plus a payload of rankings, results or season tables. Each status and round-name
 * enum turns a feed code into a constant through a companion getType that compares exact strings
 * and falls back to UNKNOWN. Round stores its name as the RoundNameType interface and its entrants
 * as the base Contestant type, so golf and motor sport subclasses and enums share one Round shape.
 */
package tv.solvinia.molprovider.sports.individual

import tv.solvinia.molprovider.sports.SportsDefaultCache
import tv.solvinia.molprovider.sports.SportsModel

/**
 * Holds no state of its own and only groups the nested model types.
 */
class IndividualSportsModel {

    /**
     * Only name is public; the id and area fields are kept but not readable from outside.
     */
    data class Broadcast(
        private val broadcastId: String,
        val name: String,
        private val areaId: String,
        private val areaName: String,
    )

    /**
     * Only seasons is exposed, and it is the way down from a competition to its disciplines and
     * rounds.
     */
    data class Competition(
        private val competitionId: String,
        private val name: String,
        private val type: String,
        private val format: String,
        private val areaId: String,
        private val areaName: String,
        val seasons: List<Season>
    )

    /**
     * A plain open class rather than a data class, so equals and hashCode compare references, not
     * field values. The golf and motor sport contestants extend it.
     */
    open class Contestant(
        val position: String,
        val peopleId: String,
        val firstName: String,
        val lastName: String,
        val shortName: String,
        val commonName: String,
        val tlaName: String,
        val nationalityAreaId: String,
        val nationalityAreaCode: String,
        val nationalityAreaName: String
    )

    /**
     * Keeps golfContestantList at discipline level next to the contestant lists held by each round
     * in rounds.
     */
    data class Discipline(
        private val disciplineId: String,
        private val name: String,
        private val type: String,
        val rounds: List<Round>,
        val golfContestantList: List<Contestant>
    )

    /**
     * Only ranking is readable, because headInfo is private.
     */
    data class GetRankings(
        private val headInfo: SportsModel.HeadInfo,
        val ranking: Ranking
    )

    /**
     * Only the tour is readable; the tour leads to its season, competitions and rounds.
     */
    data class GetResults(
        private val headInfo: SportsModel.HeadInfo,
        val tour: Tour
    )

    /**
     * Holds one TourSeasonRanking per person; headInfo is private.
     */
    data class GetTourSeasonTables(
        private val headInfo: SportsModel.HeadInfo,
        val totalRanking: List<TourSeasonRanking>
    )

    /**
     * status is the feed code that getType matches, and uiText is the display label, which has no
     * public getter here.
     */
    enum class GolfContestantStatus(
        private val status: String,
        private val uiText: String
    ) {
        UNKNOWN(
            status = "unknown",
            uiText = "Unknown"
        ),
        NOT_STARTED(
            status = "not_started",
            uiText = "Not Started"
        ),
        ACTIVE(
            status = "active",
            uiText = "Active"
        ),
        STARTED(
            status = "started",
            uiText = "Started"
        ),
        BETWEEN_ROUNDS(
            status = "between_rounds",
            uiText = "Between Rounds"
        ),
        WITH_DRAWN(
            status = "withdrawn",
            uiText = "With Drawn"
        ) {
            // Withdrawn players are one of the two cases that leave the ranking.
            override fun isExcludeRanking(): Boolean {
                return true
            }
        },
        COMPLETE(
            status = "complete",
            uiText = "Complete"
        ),
        CUT(
            status = "cut",
            uiText = "Cut"
        ) {
            // Players who missed the cut are also left out of the ranking.
            override fun isExcludeRanking(): Boolean {
                return true
            }
        };

        fun getStatus(): String = status

        // Returns false by default; of all the constants, only WITH_DRAWN and CUT override it to
        // return true.
        open fun isExcludeRanking(): Boolean = false

        companion object {
            /**
             * Matching is exact and case-sensitive, and it never throws. For example, "cut" gives
             * CUT, "Cut" gives UNKNOWN, and the code "unknown" also reaches UNKNOWN, through else.
             */
            fun getType(status: String): GolfContestantStatus = when (status) {
                NOT_STARTED.getStatus() -> NOT_STARTED
                ACTIVE.getStatus() -> ACTIVE
                STARTED.getStatus() -> STARTED
                BETWEEN_ROUNDS.getStatus() -> BETWEEN_ROUNDS
                WITH_DRAWN.getStatus() -> WITH_DRAWN
                COMPLETE.getStatus() -> COMPLETE
                CUT.getStatus() -> CUT
                else -> UNKNOWN
            }
        }
    }

    /**
     * The golf round names, seen by Round through RoundNameType; for every constant the feed name
     * and the UI text are the same.
     */
    enum class GolfRoundNameType(
        private val roundName: String,
        private val uiText: String
    ) : RoundNameType {
        /**
         * getType does not list this constant, so it is returned only through the else branch.
         */
        UNKNOWN(
            roundName = "",
            uiText = ""
        ),
        ROUND_1(
            roundName = "Round 1",
            uiText = "Round 1"
        ),
        ROUND_2(
            roundName = "Round 2",
            uiText = "Round 2"
        ),
        ROUND_3(
            roundName = "Round 3",
            uiText = "Round 3"
        ),
        ROUND_4(
            roundName = "Round 4",
            uiText = "Round 4"
        );

        override fun getRoundName(): String = roundName

        override fun getUiText(): String = uiText

        companion object {
            /**
             * Compares the text with each round name, so "Round 2" gives ROUND_2, while "Round 5"
             * or "round 2" give UNKNOWN.
             */
            fun getType(roundName: String): GolfRoundNameType = when (roundName) {
                ROUND_1.getRoundName() -> ROUND_1
                ROUND_2.getRoundName() -> ROUND_2
                ROUND_3.getRoundName() -> ROUND_3
                ROUND_4.getRoundName() -> ROUND_4
                else -> UNKNOWN
            }
        }
    }

    /**
     * Adds strokes and par for each of four rounds. totalStrokes, totalPar and todayPar are var,
     * so they can be changed after the object is built; every other field is fixed.
     */
    class GolfSportsContestant(
        position: String,
        peopleId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        tlaName: String,
        nationalityAreaId: String,
        nationalityAreaCode: String,
        nationalityAreaName: String,
        val strokesRound1: Int,
        val parRound1: Int,
        val strokesRound2: Int,
        val parRound2: Int,
        val strokesRound3: Int,
        val parRound3: Int,
        val strokesRound4: Int,
        val parRound4: Int,
        var totalStrokes: Int,
        var totalPar: Int,
        val thru: String,
        var todayPar: Int,
        val currentRound: String,
        val currentRoundId: String,
        val status: GolfContestantStatus,
        val teeTimeToday: String
    ) : Contestant(
        position = position,
        peopleId = peopleId,
        firstName = firstName,
        lastName = lastName,
        shortName = shortName,
        commonName = commonName,
        tlaName = tlaName,
        nationalityAreaId = nationalityAreaId,
        nationalityAreaCode = nationalityAreaCode,
        nationalityAreaName = nationalityAreaName
    ) {
        companion object {
            /**
             * Builds a new instance field by field, so changing a var total on the copy leaves the
             * source unchanged. Any field added to the constructor must also be passed here.
             * status is an enum constant, so the copy and the source share the same constant.
             */
            fun copyItem(src: GolfSportsContestant) = GolfSportsContestant(
                position = src.position,
                peopleId = src.peopleId,
                firstName = src.firstName,
                lastName = src.lastName,
                shortName = src.shortName,
                commonName = src.commonName,
                tlaName = src.tlaName,
                nationalityAreaId = src.nationalityAreaId,
                nationalityAreaCode = src.nationalityAreaCode,
                nationalityAreaName = src.nationalityAreaName,
                strokesRound1 = src.strokesRound1,
                parRound1 = src.parRound1,
                strokesRound2 = src.strokesRound2,
                parRound2 = src.parRound2,
                strokesRound3 = src.strokesRound3,
                parRound3 = src.parRound3,
                strokesRound4 = src.strokesRound4,
                parRound4 = src.parRound4,
                totalStrokes = src.totalStrokes,
                totalPar = src.totalPar,
                thru = src.thru,
                todayPar = src.todayPar,
                currentRound = src.currentRound,
                currentRoundId = src.currentRoundId,
                status = src.status,
                teeTimeToday = src.teeTimeToday,
            )
        }
    }

    /**
     * Holds the finish time both as text (time) and in milliseconds (timeMs). Grid, best-lap, wins
     * and best-position values are private.
     */
    class MotorSportsContestant(
        position: String,
        peopleId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        tlaName: String,
        nationalityAreaId: String,
        nationalityAreaCode: String,
        nationalityAreaName: String,
        private val averageSpeed: String,
        private val bestLap: String,
        private val bestLapNum: String,
        private val gridPosition: String,
        val laps: String,
        val points: String,
        val status: MotorSportsContestantStatus,
        val time: String,
        val timeMs: Long,
        private val wins: String,
        private val bestPosition: String,
        val driverNumber: String
    ) : Contestant(
        position = position,
        peopleId = peopleId,
        firstName = firstName,
        lastName = lastName,
        shortName = shortName,
        commonName = commonName,
        tlaName = tlaName,
        nationalityAreaId = nationalityAreaId,
        nationalityAreaCode = nationalityAreaCode,
        nationalityAreaName = nationalityAreaName
    )

    /**
     * The feed codes mix lowercase words with uppercase abbreviations. RETIRED and DNF both show
     * the label "DNF".
     */
    enum class MotorSportsContestantStatus(
        private val status: String,
        private val uiText: String
    ) {
        UNKNOWN(
            status = "unknown",
            uiText = "Unknown"
        ),
        ON_TRACK(
            status = "on_track",
            uiText = "On track"
        ),
        RETIRED(
            status = "retired",
            uiText = "DNF"
        ),
        LAP(
            status = "LAP",
            uiText = "LAP"
        ),
        DSQ(
            status = "DSQ",
            uiText = "DSQ"
        ),
        DNS(
            status = "DNS",
            uiText = "DNS"
        ),
        DNF(
            status = "DNF",
            uiText = "DNF"
        );

        fun getStatus(): String = status

        /**
         * Gives the label to display, which can differ from the feed code: for example, "retired"
         * shows as "DNF".
         */
        fun getUiText(): String = uiText

        companion object {
            /**
             * Matching is case-sensitive, so "DNS" gives DNS but "dns" gives UNKNOWN, as does any
             * code not listed.
             */
            fun getType(status: String): MotorSportsContestantStatus = when (status) {
                ON_TRACK.getStatus() -> ON_TRACK
                RETIRED.getStatus() -> RETIRED
                LAP.getStatus() -> LAP
                DSQ.getStatus() -> DSQ
                DNS.getStatus() -> DNS
                DNF.getStatus() -> DNF
                else -> UNKNOWN
            }
        }
    }

    /**
     * The motor sport round names. isQualifying and isRace let callers group rounds without
     * checking each constant.
     */
    enum class MotorSportsRoundNameType(
        private val roundName: String,
        private val uiText: String
    ) : RoundNameType {
        UNKNOWN(
            roundName = "",
            uiText = ""
        ),
        CIRCUIT(
            roundName = "Circuit",
            uiText = "Circuit"
        ),
        RACE_WEEK(
            roundName = "Race Week",
            uiText = "Race Week"
        ),
        FREE_PRACTICE_1(
            roundName = "Free Practice 1",
            uiText = "FP 1"
        ),
        FREE_PRACTICE_2(
            roundName = "Free Practice 2",
            uiText = "FP 2"
        ),
        SPRINT_QUALIFICATION(
            roundName = "Sprint Qualification",
            uiText = "Sprint QF"
        ) {
            // Sprint qualification counts as a qualifying round, together with QUALIFICATION.
            override fun isQualifying(): Boolean {
                return true
            }
        },
        FREE_PRACTICE_3(
            roundName = "Free Practice 3",
            uiText = "FP 3"
        ),
        SPRINT_RACE(
            roundName = "Sprint Race",
            uiText = "Sprint"
        ) {
            // The sprint counts as a race, together with RACE.
            override fun isRace(): Boolean {
                return true
            }
        },
        QUALIFICATION(
            roundName = "Qualification",
            uiText = "QF"
        ) {
            override fun isQualifying(): Boolean {
                return true
            }
        },
        RACE(
            roundName = "Race",
            uiText = "Race"
        ) {
            override fun isRace(): Boolean {
                return true
            }
        };

        override fun getRoundName(): String = roundName

        override fun getUiText(): String = uiText

        /**
         * Returns true only for SPRINT_QUALIFICATION and QUALIFICATION.
         */
        open fun isQualifying(): Boolean = false

        /**
         * Returns true only for SPRINT_RACE and RACE.
         */
        open fun isRace(): Boolean = false

        companion object {
            /**
             * CIRCUIT and RACE_WEEK have no branch here, so "Circuit" or "Race Week" give UNKNOWN;
             * the names of the other seven constants map to those constants.
             */
            fun getType(roundName: String): MotorSportsRoundNameType = when (roundName) {
                FREE_PRACTICE_1.getRoundName() -> FREE_PRACTICE_1
                FREE_PRACTICE_2.getRoundName() -> FREE_PRACTICE_2
                SPRINT_QUALIFICATION.getRoundName() -> SPRINT_QUALIFICATION
                FREE_PRACTICE_3.getRoundName() -> FREE_PRACTICE_3
                SPRINT_RACE.getRoundName() -> SPRINT_RACE
                QUALIFICATION.getRoundName() -> QUALIFICATION
                RACE.getRoundName() -> RACE
                else -> UNKNOWN
            }
        }
    }

    /**
     * peopleList is typed as the base RankingPeople, so golf entries come in as RankingGolfPeople
     * and need a type check to reach their points.
     */
    data class Ranking(
        private val id: String,
        private val name: String,
        private val gender: String,
        private val date: String,
        val peopleList: List<RankingPeople>
    )

    /**
     * All points values are kept as strings, in the same form as the feed, so any maths on them
     * needs a parse first.
     */
    class RankingGolfPeople(
        position: String,
        peopleId: String,
        commonName: String,
        nationalityAreaId: String,
        nationalityAreaName: String,
        nationalityAreaCode: String,
        val averagePoints: String,
        val totalPoints: String,
        val pointsLost: String,
        val pointsWon: String,
        private val divisorApplied: String,
        private val divisorActual: String,
        private val lastWeekRank: String,
        private val week: String,
    ) : RankingPeople(
        position = position,
        peopleId = peopleId,
        commonName = commonName,
        nationalityAreaId = nationalityAreaId,
        nationalityAreaName = nationalityAreaName,
        nationalityAreaCode = nationalityAreaCode
    )

    /**
     * Only position and commonName can be read; the id and nationality fields are private.
     */
    open class RankingPeople(
        val position: String,
        private val peopleId: String,
        val commonName: String,
        private val nationalityAreaId: String,
        private val nationalityAreaName: String,
        private val nationalityAreaCode: String
    )

    /**
     * nameType can be any RoundNameType enum. contestants is var, so the list can be replaced
     * after the round is built. startTimeMs and endTimeMs hold the times as numbers beside the
     * date and time strings.
     */
    data class Round(
        val roundId: String,
        val nameType: RoundNameType,
        private val type: String,
        private val startDate: String,
        val startTime: String,
        private val startDateUtc: String,
        private val startTimeUtc: String,
        val startTimeMs: Long,
        private val endDate: String,
        private val endTime: String,
        private val endDateUtc: String,
        private val endTimeUtc: String,
        val endTimeMs: Long,
        val broadcasters: List<Broadcast>,
        private val roundExtra: RoundExtra?,
        private val referees: List<Any>,
        var contestants: List<Contestant>
    )

    /** A round referee entry; the feed's referees are not read yet, so a round's list stays empty. */
    class Referees

    /**
     * venue may be null when the round names no venue.
     */
    data class RoundExtra(
        private val medalRound: String,
        private val venue: Venue?
    )

    /**
     * The shared view of a round name that lets Round hold the golf, motor sport or unknown enum.
     */
    interface RoundNameType {
        fun getRoundName(): String

        fun getUiText(): String
    }

    /**
     * seasonExtra and discipline are nullable, so a season may have no discipline and therefore no
     * rounds.
     */
    data class Season(
        private val seasonId: String,
        private val title: String,
        private val originalName: String,
        private val startDate: String,
        private val endDate: String,
        private val logo: String,
        val seasonExtra: IndividualSportsDefaultCache.SeasonExtra?,
        val discipline: Discipline?
    )

    /**
     * The feed codes here are capitalized words, unlike the lowercase codes of the other status
     * enums.
     */
    enum class SeasonExtraStatus(
        private val status: String,
        private val uiText: String
    ) {
        UNKNOWN(
            status = "unknown",
            uiText = "Unknown"
        ),
        FINISHED(
            status = "Finished",
            uiText = "Finished"
        ),
        SCHEDULED(
            status = "Scheduled",
            uiText = "Scheduled"
        );

        fun getStatus(): String = status

        companion object {
            /**
             * Matching is exact, so "Finished" gives FINISHED, while "finished" or any other text
             * gives UNKNOWN.
             */
            fun getType(status: String): SeasonExtraStatus = when (status) {
                FINISHED.getStatus() -> FINISHED
                SCHEDULED.getStatus() -> SCHEDULED
                else -> UNKNOWN
            }
        }
    }

    /**
     * Passes tourId, name and divider (false unless given) to SportsDefaultCache.League and adds
     * the tour's season.
     */
    class Tour(
        tourId: String,
        name: String,
        val tourSeason: TourSeason,
        divider: Boolean = false
    ) : SportsDefaultCache.League(
        tourId,
        name,
        divider
    )

    /**
     * competitions leads on to each competition's seasons; tourSeasonId is public.
     */
    data class TourSeason(
        val tourSeasonId: String,
        private val title: String,
        private val name: String,
        private val logo: String,
        val competitions: List<Competition>
    )

    /**
     * One row of a season table. points, wins, fastestLaps, polePosition and driverNumber are
     * strings, and equality compares every field because this is a data class.
     */
    data class TourSeasonRanking(
        private val position: String,
        val peopleId: String,
        private val firstName: String,
        private val lastName: String,
        val shortName: String,
        private val commonName: String,
        private val nationalityAreaId: String,
        private val nationalityAreaCode: String,
        private val nationalityAreaName: String,
        val points: String,
        val wins: String,
        private val bestPosition: String,
        val fastestLaps: String,
        val polePosition: String,
        val driverNumber: String,
        val tlaName: String
    )

    /**
     * A round name with one constant and no lookup, for use where a round's name fits neither the
     * golf enum nor the motor sport enum.
     */
    enum class UnknownRoundNameType(
        private val roundName: String,
        private val uiText: String
    ) : RoundNameType {
        UNKNOWN(
            roundName = "unknown",
            uiText = "Unknown"
        );

        override fun getRoundName(): String = roundName

        override fun getUiText(): String = uiText

    }

    /**
     * Every field is private, so a venue can be stored and compared but not read from outside.
     */
    data class Venue(
        private val venueId: String,
        private val venueName: String,
        private val venueCity: String,
        private val venueAreaId: String,
        private val venueAreaName: String
    )
}
