/*
 * Keeps the currently selected golf or motor sports competition and rebuilds it from
 * individual-sports results delivered by SportsProvider.INDIVIDUAL. A competition is selected
 * through setSportsEvent or setAlarmToEvent, and setSportsType chooses the Golf or MotorSports
 * helper that interprets the data. requestResult then asks the provider for data. The private
 * provider listener turns the answer into a new CompetitionItem and passes it on to every
 * registered ResultListener. init must run before any cache lookup, and setSportsType or
 * setSportsEvent must run before anything that uses individualSports, because both fields are
 * lateinit.
 */
package tv.solvinia.mol3.sports

import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.sports.SportsViewModel.BroadCaster
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr
import tv.solvinia.mol3.sports.individual.Golf
import tv.solvinia.mol3.sports.individual.IndividualSports
import tv.solvinia.mol3.sports.individual.MotorSports
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsDefaultCache
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity
import tv.solvinia.molprovider.sports.individual.IndividualSportsDefaultCache
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel.Contestant
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel.GetResults
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel.RoundNameType
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel.TourSeasonRanking
import tv.solvinia.molprovider.sports.individual.listener.IndividualSportsResultListener

class IndividualSportsMgr : SportsMgr {

    companion object {
        private const val LOG_TAG = "IndividualSportsMgr"
    }

    /**
     * requestResult asks for live data for every status except PAST.
     */
    enum class IndividualSportsStatus {
        PAST, LIVE, FIXTURE
    }

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var cacheData: IndividualSportsDefaultCache
    /**
     * Only setSportsType assigns this; setAlarmToEvent leaves it unchanged.
     */
    private lateinit var individualSports: IndividualSports
    /**
     * The initial value has no rounds, so eventTimeMs throws NoSuchElementException until a
     * competition with rounds is set.
     */
    private var selectedCompetition: CompetitionItem = CompetitionItem(
        seasonId = "",
        sportsType = SportsType.UNKNOWN,
        status = IndividualSportsStatus.LIVE,
        desc = "",
        venue = "",
        prizePool = "",
        fedexWinPoints = "",
        winnerShare = "",
        rounds = arrayListOf(),
        contestants = arrayListOf(),
        name = "",
        eventInfoTitle = "",
        eventInfoDesc = "",
        broadcasters = arrayListOf(),
    )
    /**
     * The same Golf and MotorSports instances are reused for every selection, so listeners
     * registered on them stay attached across competitions.
     */
    private val golf: Golf = Golf()
    /**
     * Each lambda resolves a driver's team colour or short name from the cache and turns a null
     * lookup into an empty string.
     */
    private val motorSports: MotorSports =
        MotorSports({ p, t, s -> getIndividualSportsTeamColor(p, t, s) ?: "" }, { p, t, s -> getIndividualSportsTeamName(p, t, s) ?: "" })

    /**
     * A copy-on-write list lets a listener unregister during the forEach dispatch without a
     * ConcurrentModificationException.
     */
    private val resultListeners = CopyOnWriteArrayList<ResultListener>()

    // Rebuilds the selected competition from the provider result and forwards it to the listeners
    private val providerResultListener = object : IndividualSportsResultListener {
        override fun onSuccess(seasonId: String, result: GetResults) {
            Clog.r(LOG_TAG, "result Success $seasonId")
            // A result for any season other than the selected one is dropped and no listener is
            // notified, whereas onFail forwards every season.
            if (seasonId == selectedCompetition.seasonId) {
                // first() throws NoSuchElementException if the tour season has no competitions.
                val competition = result.tour.tourSeason.competitions.first()
                // The helper receives the tour season id, not the season id of the request.
                setSeasonId(result.tour.tourSeason.tourSeasonId)

                // If the first season has no discipline or no rounds, selectedCompetition keeps
                // its previous value, but the listeners are still notified with it.
                competition.seasons.firstOrNull()?.discipline?.rounds?.let { roundsData ->
                    val tourStatus = individualSports.getTourStatus(
                        competition.seasons.first().discipline
                            ?: throw IllegalArgumentException("Required value was null.")
                    )
                    // The result does not carry sportsType, name or the event info texts, so they
                    // are copied from the previous selection.
                    val sportsType = selectedCompetition.sportsType
                    val desc = individualSports.getCompetitionDesc(competition.seasons.first().seasonExtra)
                    val venue = competition.seasons.first().seasonExtra?.venue?.venueName
                    val prizePool = competition.seasons.first().seasonExtra?.prizePool
                    val fedexWinPoints = competition.seasons.first().seasonExtra?.fedexWinPoints
                    val winnerShare = competition.seasons.first().seasonExtra?.winnersShare
                    val rounds = arrayListOf<RoundItem>().apply {
                        roundsData.forEach { roundsItem ->

                            val status = individualSports.getRoundStatus(roundsItem)
                            // A LIVE round always counts as recent; any other round is judged by
                            // the helper against the full round list.
                            val isRecentRound = status == IndividualSportsStatus.LIVE ||
                                individualSports.isRecentRound(roundsItem, roundsData)

                            add(
                                RoundItem(
                                    roundId = roundsItem.roundId,
                                    status = status,
                                    startTime = roundsItem.startTime,
                                    startTimeMs = roundsItem.startTimeMs,
                                    endTimeMs = roundsItem.endTimeMs,
                                    nameType = roundsItem.nameType,
                                    rankingItems = individualSports.getRoundRankingItems(
                                        seasonId,
                                        roundsItem,
                                        status == IndividualSportsStatus.LIVE,
                                    ),
                                    isRecentRound = isRecentRound,
                                    isAlarm = SportsAlarmMgr.get().hasAlarm(roundsItem.roundId.toInt()),
                                )
                            )
                        }

                        // The list is reversed only after all rounds are added, and only for a
                        // FIXTURE tour whose helper asks for it. For example, provider rounds 1,
                        // 2, 3, 4 become 4, 3, 2, 1.
                        if (tourStatus == IndividualSportsStatus.FIXTURE && individualSports.isFixtureTourRoundsReversed()) {
                            this.reverse()
                        }
                    }

                    // Contestants always come from golfContestantList, whatever the sport, and
                    // fall back to an empty list.
                    val contestants =
                        competition.seasons.first().discipline?.golfContestantList ?: emptyList()
                    val name = selectedCompetition.name
                    val eventInfoTitle = selectedCompetition.eventInfoTitle
                    val eventInfoDesc = selectedCompetition.eventInfoDesc
                    val broadCasters = ArrayList<BroadCaster>().apply {
                        // Broadcasters come only from the first round in provider order, even when
                        // the rounds list was reversed. An empty roundsData gives no broadcasters.
                        roundsData.firstOrNull()?.broadcasters?.forEach {
                            add(BroadCaster(it.name))
                        }
                    }

                    // The arguments are positional and must follow the order of the
                    // CompetitionItem constructor parameters.
                    selectedCompetition = CompetitionItem(
                        seasonId, sportsType, tourStatus, desc, venue, prizePool,
                        fedexWinPoints, winnerShare, rounds, contestants, name,
                        eventInfoTitle, eventInfoDesc, broadCasters
                    )
                }

                resultListeners.forEach {
                    it.onSuccess(seasonId, selectedCompetition)
                }
            }
        }

        override fun onFail(seasonId: String, error: ApiErr) {
            resultListeners.forEach {
                it.onFail(seasonId, error)
            }
        }
    }

    /**
     * Must be called before any method that reads cacheData.
     */
    fun init(cacheData: IndividualSportsDefaultCache) {
        this.cacheData = cacheData
    }

    /**
     * Every type other than MOTOR_SPORTS, UNKNOWN included, falls back to the golf helper.
     */
    override fun setSportsType(sportsType: SportsType) {
        individualSports = when (sportsType) {
            SportsType.GOLF -> golf
            SportsType.MOTOR_SPORTS -> motorSports
            else -> golf
        }
    }

    /**
     * An unknown sports name throws IllegalArgumentException instead of returning null.
     */
    override fun getSports(sportsName: String): SportsDefaultCache.BaseSports =
        cacheData.sportsMap[sportsName] ?: throw IllegalArgumentException("Required value was null.")

    override fun setSeasonId(seasonId: String) {
        individualSports.setSeasonId(seasonId)
    }

    /**
     * Any SportsEvent that is not a CompetitionItem makes the cast throw ClassCastException.
     */
    override fun setSportsEvent(event: SportsViewModel.SportsEvent) {
        selectedCompetition = event as CompetitionItem
        setSportsType(selectedCompetition.sportsType)
    }

    /**
     * Builds a minimal LIVE competition from an alarm, so a following requestResult asks for live
     * data. A null alarm seasonId throws. Both name and eventInfoDesc come from eventDesc, and the
     * rounds stay empty until a result arrives.
     */
    override fun setAlarmToEvent(alarm: SportsAlarmEntity) {
        selectedCompetition = CompetitionItem(
            seasonId = alarm.seasonId ?: throw IllegalArgumentException("Required value was null."),
            sportsType = SportsType.getType(alarm.sportsName),
            name = alarm.eventDesc,
            status = IndividualSportsStatus.LIVE,
            rounds = arrayListOf(),
            contestants = arrayListOf(),
            desc = "",
            venue = "",
            prizePool = "",
            fedexWinPoints = "",
            winnerShare = "",
            eventInfoTitle = alarm.eventTitle,
            eventInfoDesc = alarm.eventDesc,
            broadcasters = arrayListOf(),
        )
    }

    /**
     * Returns null when the sports name is not in the cache.
     */
    override fun getLeaguesInSports(sportsName: String): List<SportsDefaultCache.League>? =
        cacheData.sportsMap[sportsName]?.tours

    override fun getLeague(
        leagueId: String,
        sportsType: SportsType
    ): SportsDefaultCache.League? =
        cacheData.getTour(sportsType, leagueId)

    /**
     * Uses whichever helper the last setSportsType chose.
     */
    fun getTourResultItems(season: List<IndividualSportsDefaultCache.Season>): ArrayList<out IndividualSports.ResultItem> =
        individualSports.getTourResultItems(season)

    fun getTourResultHeaders(): Array<IndividualSports.CompetitionResultHeader> =
        individualSports.getTourResultHeaders()

    /**
     * Computed again on each read from the current helper and selection.
     */
    override val advancedSearchWords: ArrayList<String>
        get() = individualSports.getAdvancedSearchWords(selectedCompetition)

    /**
     * Returns the list object held by the selected competition, not a copy.
     */
    override val broadCasters: ArrayList<BroadCaster>
        get() = selectedCompetition.broadcasters

    /**
     * Looks up the contestant by people id and then the team by the contestant's teamId; a miss at
     * either step gives null.
     */
    private fun getIndividualSportsTeamName(peopleId: String, tourSeasonId: String, seasonId: String): String? {
        val contestant = cacheData.getMotorSportsContestant(SportsType.MOTOR_SPORTS, tourSeasonId, seasonId, peopleId)
        val team = contestant?.let { cacheData.getContestantTeam(SportsType.MOTOR_SPORTS, it.teamId) }
        return team?.shortName
    }

    /**
     * The colour comes from SportsCustomMgr keyed by teamId, not from the cache, and is null when
     * the contestant is unknown.
     */
    private fun getIndividualSportsTeamColor(peopleId: String, tourSeasonId: String, seasonId: String): String? {
        val contestant = cacheData.getMotorSportsContestant(SportsType.MOTOR_SPORTS, tourSeasonId, seasonId, peopleId)
        return if (contestant != null) {
            SportsCustomMgr.getMotorSportsTeamColor(contestant.teamId)
        } else {
            null
        }
    }

    /**
     * Searches only the first tour season of the first motor sports tour, so a season listed
     * elsewhere gives null. get(0) throws IndexOutOfBoundsException when the tours list exists but
     * is empty.
     */
    fun getCircuitImage(seasonId: String): String? {
        var competition: IndividualSportsDefaultCache.TourSeason? = null

        cacheData.sportsMap[SportsType.MOTOR_SPORTS.sportsName]?.tours?.get(0)?.tourSeason?.firstOrNull()?.let {
            competition = it
        }
        val seasonItem = competition?.season?.firstOrNull { it.seasonId == seasonId }

        return seasonItem?.seasonExtra?.venue?.venueImg
    }

    /**
     * Takes the first round in list order, which is the last provider round when a fixture list
     * was reversed. It throws when the rounds are empty, for example after setAlarmToEvent before
     * any result arrives.
     */
    override val eventTimeMs: Long
        get() = selectedCompetition.rounds.first().startTimeMs

    /**
     * The third argument is true for both LIVE and FIXTURE competitions.
     */
    fun requestResult() {
        SportsProvider.INDIVIDUAL.requestResult(
            selectedCompetition.sportsType,
            selectedCompetition.seasonId,
            selectedCompetition.status != IndividualSportsStatus.PAST,
        )
    }

    fun requestGolfRankings() {
        SportsProvider.INDIVIDUAL.requestRankings(SportsType.GOLF)
    }

    fun requestMotorSportsStandings(seasonId: String) {
        SportsProvider.INDIVIDUAL.requestTourSeasonTables(SportsType.MOTOR_SPORTS, seasonId)
    }

    /**
     * Duplicate ResultListeners are ignored, but the shared provider listener is registered again
     * on every call.
     */
    fun registerResultListener(listener: ResultListener) {
        if (!resultListeners.contains(listener)) resultListeners.add(listener)
        SportsProvider.INDIVIDUAL.registerListener(providerResultListener)
    }

    /**
     * Detaches the shared provider listener as well as the given listener.
     */
    fun unregisterResultListener(listener: ResultListener) {
        resultListeners.remove(listener)
        SportsProvider.INDIVIDUAL.unregisterListener(providerResultListener)
    }

    /**
     * Goes straight to the golf instance, whatever sport is currently selected.
     */
    fun registerRankingsListener(listener: GolfRankingListener) {
        golf.registerRankingsListener(listener)
    }

    fun unregisterRankingsListener(listener: GolfRankingListener) {
        golf.unregisterRankingsListener(listener)
    }

    /**
     * Goes straight to the motor sports instance, whatever sport is currently selected.
     */
    fun registerMotorSportsStandingListener(listener: MotorSportsStandingsListener) {
        motorSports.registerMotorSportsStandingListener(listener)
    }

    fun unregisterMotorSportsStandingListener(listener: MotorSportsStandingsListener) {
        motorSports.unregisterMotorSportsStandingListener(listener)
    }

    /**
     * Receives the rebuilt competition for the selected season, or failures for any season.
     */
    interface ResultListener {
        fun onSuccess(seasonId: String, competition: CompetitionItem)
        fun onFail(seasonId: String, error: ApiErr)
    }

    interface MotorSportsStandingsListener {
        fun onSuccess(seasonId: String, rankings: List<TourSeasonRanking>)
        fun onFail(seasonId: String)
    }

    interface GolfRankingListener {
        fun onSuccess(rankingId: String, rankings: ArrayList<GolfRankingItem>)
        fun onFail(rankingId: String)
    }

    /**
     * Serves both as the selection passed in through setSportsEvent and as the value sent to
     * listeners; rounds keep the order built in the provider listener.
     */
    data class CompetitionItem(
        override val seasonId: String,
        override val sportsType: SportsType,
        val status: IndividualSportsStatus,
        val desc: String?,
        val venue: String?,
        val prizePool: String?,
        val fedexWinPoints: String?,
        val winnerShare: String?,
        val rounds: ArrayList<RoundItem>,
        val contestants: List<Contestant>,
        val name: String,
        override val eventInfoTitle: String,
        override val eventInfoDesc: String,
        override val broadcasters: ArrayList<BroadCaster>
    ) : SportsViewModel.SportsEvent

    /**
     * isAlarm is the only mutable field; every other field is fixed when the provider listener
     * builds the round.
     */
    data class RoundItem(
        val roundId: String,
        val status: IndividualSportsStatus,
        val startTime: String,
        val startTimeMs: Long,
        val endTimeMs: Long,
        val nameType: RoundNameType,
        val rankingItems: ArrayList<IndividualSports.RoundRanking>,
        val isRecentRound: Boolean,
        var isAlarm : Boolean
    )

    /**
     * All ranking values are kept as display strings.
     */
    data class GolfRankingItem(
        val rank: String,
        val playerName: String,
        val avgPts: String,
        val totalPts: String,
        val ptsLost: String,
        val ptsGained: String,
    )
}
