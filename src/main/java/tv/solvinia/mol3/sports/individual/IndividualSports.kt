/*
 * Sets the contract a sport-specific implementation gives for tour results, result headers, round
 * rankings, competition text, search words and tour or round status. ResultItem and RoundRanking
 * are abstract bases that implementations subclass to carry extra fields. Only
 * isFixtureTourRoundsReversed has a body, which returns false.
 */
package tv.solvinia.mol3.sports.individual

import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.molprovider.sports.individual.IndividualSportsDefaultCache
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel

interface IndividualSports {

    abstract class ResultItem(val tourTitle: String, val startDateTimeMs: Long, val winnerName: String)

    abstract class RoundRanking(val position: String, val name: String)

    /**
     * TourResultFragment uses each header from vm.getTourResultHeaders() as a column label, with
     * weight as its LinearLayout weight.
     */
    interface CompetitionResultHeader {
        val title: String
        var weight: Float
    }

    fun setSeasonId(seasonId: String)
    /**
     * The out projection lets an implementation return a list of its own ResultItem subclass.
     */
    fun getTourResultItems(seasons: List<IndividualSportsDefaultCache.Season>): ArrayList<out ResultItem>
    fun getTourResultHeaders(): Array<CompetitionResultHeader>
    fun getRoundRankingItems(seasonId: String, round: IndividualSportsModel.Round, isLive: Boolean): ArrayList<RoundRanking>
    fun getCompetitionDesc(seasonExtra: IndividualSportsDefaultCache.SeasonExtra?): String?
    fun isFixtureTourRoundsReversed(): Boolean { return false }
    fun getAdvancedSearchWords(competition: IndividualSportsMgr.CompetitionItem): ArrayList<String>

    fun getTourStatus(discipline: IndividualSportsModel.Discipline): IndividualSportsMgr.IndividualSportsStatus
    fun isRecentRound(round: IndividualSportsModel.Round, rounds: List<IndividualSportsModel.Round>): Boolean
    fun getRoundStatus(round: IndividualSportsModel.Round): IndividualSportsMgr.IndividualSportsStatus
}
