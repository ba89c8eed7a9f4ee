/*
 * Turns team and people ranking callbacks from SportsProvider.TEAM into StatisticsItem lists and
 * passes them to every registered StatisticsListener. Registering a listener also attaches the
 * shared rankingsListener to the provider, and removing the last one detaches it. Team rows take
 * their logo from SportsCustomMgr, while people rows show the team name as a description and carry
 * an empty image logo. Subclasses supply stats and can override how the value column is formatted.
 */
package tv.solvinia.mol3.sports.league.statistics

import java.util.concurrent.CopyOnWriteArrayList

import tv.solvinia.core.formatByInAppLocale
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamDependencyMgr
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.RankingsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetRankingsPeople
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetRankingsTeam
import tv.solvinia.molprovider.sports.team.TeamSportsModel.Rankings
import tv.solvinia.molprovider.sports.team.TeamSportsModel.RankingsPeople
import tv.solvinia.molprovider.sports.team.TeamSportsModel.RankingsTeam
import tv.solvinia.molprovider.sports.team.listener.TeamSportsRankingsListener
import tv.solvinia.stream.R

abstract class StatisticsMgr : TeamDependencyMgr() {
    abstract val stats: SportsViewModel.Stats

    /**
     * Copy-on-write lets callbacks iterate over a snapshot, so a listener that unregisters during
     * onSuccess or onFailed does not break the loop.
     */
    private val statisticsListeners = CopyOnWriteArrayList<StatisticsListener>()
    /**
     * This single instance is used for both register and unregister, so the provider sees the same
     * object both times.
     */
    private val rankingsListener = object : TeamSportsRankingsListener {

        override fun onTeamSuccess(
            type: RankingsType,
            seasonId: String,
            team: GetRankingsTeam
        ) {
            val statsItems = arrayListOf<StatisticsItem>()
            team.getTeamList().forEach {
                statsItems.add(
                    StatisticsItem(
                        id = it.teamId,
                        ranking = it.position,
                        tlaName = it.teamTlaName,
                        title = getTeamName(it),
                        desc = null,
                        value = getTeamStatsValue(type, it),
                        type = StatisticsType.TEAM,
                        teamLogo = SportsCustomMgr.getTeamLogo(sportsType, it.teamId)
                    )
                )
            }
            // The same list object goes to every listener, so a change one listener makes is seen
            // by the others.
            responseSuccess(seasonId, type, StatisticsType.TEAM, statsItems)
        }

        override fun onPeopleSuccess(
            type: RankingsType,
            seasonId: String,
            people: GetRankingsPeople
        ) {
            val statsItems = arrayListOf<StatisticsItem>()
            people.getPeopleList().forEach {
                statsItems.add(
                    StatisticsItem(
                        id = it.peopleId,
                        ranking = it.position,
                        tlaName = it.teamTlaName,
                        title = it.shortName,
                        desc = getTeamName(it),
                        value = getPeopleStatsValue(type, it),
                        type = StatisticsType.PLAYER,
                        teamLogo = SportsCustomMgr.TeamLogoInfo(
                            "",
                            SportsCustomMgr.LogoType.IMAGE
                        )
                    )
                )
            }
            responseSuccess(seasonId, type, StatisticsType.PLAYER, statsItems)
        }

        override fun onTeamFail(type: RankingsType, seasonId: String, error: ApiErr) {
            responseFailed(seasonId, type, StatisticsType.TEAM, error)
        }

        override fun onPeopleFail(type: RankingsType, seasonId: String, error: ApiErr) {
            responseFailed(seasonId, type, StatisticsType.PLAYER, error)
        }
    }

    /**
     * Both hooks return the raw count by default; subclasses can override them, for example with
     * formatFirstDecimal.
     */
    open fun getPeopleStatsValue(type: RankingsType, ranking: RankingsPeople): String {
        return ranking.count
    }

    open fun getTeamStatsValue(type: RankingsType, ranking: RankingsTeam): String {
        return ranking.count
    }

    /**
     * If teamShortName fails isNotNullEmptyBlank, for example "", then teamName is used.
     */
    private fun getTeamName(rankings: Rankings): String {
        return if (rankings.teamShortName.isNotNullEmptyBlank()) {
            rankings.teamShortName
        } else {
            rankings.teamName
        }
    }

    fun responseFailed(
        seasonId: String,
        rankingType: RankingsType,
        statisticsType: StatisticsType,
        error: ApiErr
    ) {
        // seasonId and statisticsType reach only the log here; listeners receive seasonId but not
        // the statistics type.
        Clog.r(TAG, "Fail seasonId: $seasonId, type: $rankingType, error: $error, statisticsType $statisticsType")
        statisticsListeners.forEach {
            it.onFailed(rankingType, seasonId, error)
        }
    }

    fun responseSuccess(
        seasonId: String,
        rankingType: RankingsType,
        statisticsType: StatisticsType,
        statisticsItems: ArrayList<StatisticsItem>
    ) {
        // Listeners get only the ranking type and the items, not seasonId or whether the rows are
        // teams or players.
        Clog.r(TAG, "Success seasonId: $seasonId, type: $rankingType, statisticsType $statisticsType")
        statisticsListeners.forEach {
            it.onSuccess(rankingType, statisticsItems)
        }
    }

    /**
     * Example: "3" parses to 3.0 and becomes a one-decimal string through formatByInAppLocale.
     * Text that cannot be parsed, such as "abc", returns "0" with no decimal.
     */
    fun formatFirstDecimal(count: String): String {
        return count.toDoubleOrNull()?.let { String.formatByInAppLocale("%.1f", it) } ?: "0"
    }

    /**
     * The contains check prevents duplicate listeners, but the provider registration runs on every
     * call, even when l was already present.
     */
    fun registerStatisticsListener(l: StatisticsListener) {
        if (!statisticsListeners.contains(l)) {
            statisticsListeners.add(l)
        }
        SportsProvider.TEAM.registerListener(rankingsListener)
    }

    /**
     * Detaches from the provider once the last listener is removed.
     */
    fun unregisterStatisticsListener(l: StatisticsListener) {
        statisticsListeners.remove(l)
        // This also runs when l was not registered, so the provider listener is detached whenever
        // the list ends up empty.
        if (statisticsListeners.isEmpty()) {
            SportsProvider.TEAM.unregisterListener(rankingsListener)
        }
    }

    companion object {
        private const val TAG = "StatisticsMgr"
    }

    /**
     * id and type are private, so callers cannot read them, but they still count in the generated
     * equals and hashCode.
     */
    data class StatisticsItem(
        private val id: String,
        val ranking: String,
        val tlaName: String,
        val title: String,
        val desc: String?,
        val value: String,
        private val type: StatisticsType,
        val teamLogo: SportsCustomMgr.TeamLogoInfo?
    )

    /**
     * stringRes holds the string resource used as the label for each kind.
     */
    enum class StatisticsType(val stringRes: Int) {
        PLAYER(R.string.sports_player),
        TEAM(R.string.team)
    }

    interface StatisticsListener {
        fun onSuccess(rankingType: RankingsType, statisticsItems: ArrayList<StatisticsItem>)
        fun onFailed(rankingType: RankingsType, seasonId: String, error: ApiErr)
    }
}
