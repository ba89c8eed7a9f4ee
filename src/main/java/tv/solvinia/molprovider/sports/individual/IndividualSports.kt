/*
 * Fetches individual-sports results, tour season tables and rankings on a background coroutine
 * scope and hands each outcome to registered listeners. Each of the three request kinds has its
 * own listener list and a private forwarding listener. A request launches a coroutine that calls
 * IndividualSportsApi, stops on an API error, parses the JSON with IndividualSportsParser and
 * reports success or failure through the matching forwarder. Only listeners registered when the
 * outcome is dispatched receive it.
 */
package tv.solvinia.molprovider.sports.individual

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrJsonParse
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.individual.listener.IndividualSportsRankingListener
import tv.solvinia.molprovider.sports.individual.listener.IndividualSportsResultListener
import tv.solvinia.molprovider.sports.individual.listener.IndividualSportsTourSeasonTableListener
import tv.solvinia.molprovider.util.MClog

class IndividualSports {

    /**
     * Parent job of every coroutine launched by the three request methods.
     */
    private val job = Job()
    /**
     * Coroutines resume on Dispatchers.IO, so every listener callback runs on a background IO
     * thread, and UI work inside a callback must switch threads itself.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * CopyOnWriteArrayList lets forEach walk a snapshot even if listeners register or unregister
     * from another thread or from inside a callback.
     */
    private val resultListeners = CopyOnWriteArrayList<IndividualSportsResultListener>()
    /**
     * Forwarder used by requestResult, which passes each outcome to every result listener in
     * registration order.
     */
    private val resultL = object : IndividualSportsResultListener {
        override fun onFail(seasonId: String, error: ApiErr) {
            resultListeners.forEach {
                it.onFail(seasonId, error)
            }
        }

        override fun onSuccess(seasonId: String, result: IndividualSportsModel.GetResults) {
            resultListeners.forEach {
                it.onSuccess(seasonId, result)
            }
        }
    }

    /**
     * The overloads are chosen by listener type. Duplicates found by contains are logged and
     * ignored, so one listener gets each callback only once.
     */
    fun registerListener(l: IndividualSportsResultListener) {
        if (resultListeners.contains(l)) {
            MClog.e(TAG, "resultListeners registerListener fail (already listener) - l: $l")
            return
        }

        resultListeners.add(l)
    }

    /**
     * Removing a listener that was never registered changes nothing.
     */
    fun unregisterListener(l: IndividualSportsResultListener) {
        resultListeners.remove(l)
    }

    /**
     * Returns at once, and the outcome arrives later through the result listeners. The seasonId
     * passed back lets listeners tell apart several requests running at once.
     */
    fun requestResult(sportsType: SportsType, seasonId: String, isPlaying: Boolean) {
        scope.launch {
            val sportsApiName = SportsType.getSportsApiName(sportsType)
            val result = IndividualSportsApi.getResult(sportsApiName, seasonId, isPlaying)
            // An error from the API ends the coroutine here, so the parser never runs.
            result.error?.let { error ->
                resultL.onFail(seasonId, error)
                return@launch
            }

            MClog.d(TAG, "requestResult json: ${result.json}")

            // A null from the parser counts as a parse failure and falls through to
            // ApiErrJsonParse, which carries the raw JSON.
            val getResults = IndividualSportsParser.parseResult(sportsType, result.json)
            getResults?.let {
                resultL.onSuccess(seasonId, it)
                return@launch
            }

            resultL.onFail(seasonId, ApiErrJsonParse(result.json))
        }
    }

    private val tableListeners = CopyOnWriteArrayList<IndividualSportsTourSeasonTableListener>()
    private val tableL = object : IndividualSportsTourSeasonTableListener {
        override fun onFail(seasonId: String, error: ApiErr) {
            tableListeners.forEach {
                it.onFail(seasonId, error)
            }
        }

        override fun onSuccess(seasonId: String, tables: IndividualSportsModel.GetTourSeasonTables) {
            tableListeners.forEach {
                it.onSuccess(seasonId, tables)
            }
        }
    }

    fun registerListener(l: IndividualSportsTourSeasonTableListener) {
        if (tableListeners.contains(l)) {
            MClog.e(TAG, "tableListeners registerListener fail (already listener) - l: $l")
            return
        }

        tableListeners.add(l)
    }

    fun unregisterListener(l: IndividualSportsTourSeasonTableListener) {
        tableListeners.remove(l)
    }

    /**
     * Same flow as requestResult, but the outcome goes to table listeners.
     */
    fun requestTourSeasonTables(sportsType: SportsType, seasonId: String) {
        scope.launch {
            val sportsApiName = SportsType.getSportsApiName(sportsType)
            // Fixed table type. It becomes the t query parameter of the tables URL.
            val tableType = "tour_season"
            val result = IndividualSportsApi.getTables(sportsApiName, tableType, seasonId)
            result.error?.let { error ->
                tableL.onFail(seasonId, error)
                return@launch
            }

            MClog.d(TAG, "requestTourSeasonTables json: ${result.json}")

            val tables = IndividualSportsParser.parseTourSeasonTables(result.json)
            tables?.let {
                tableL.onSuccess(seasonId, it)
                return@launch
            }

            tableL.onFail(seasonId, ApiErrJsonParse(result.json))
        }
    }

    /**
     * Ranking listeners receive rankingId rather than seasonId as their key.
     */
    private val rankingListeners = CopyOnWriteArrayList<IndividualSportsRankingListener>()
    private val rankingL = object : IndividualSportsRankingListener {
        override fun onFail(rankingId: String, error: ApiErr) {
            rankingListeners.forEach {
                it.onFail(rankingId, error)
            }
        }

        override fun onSuccess(rankingId: String, ranking: IndividualSportsModel.GetRankings) {
            rankingListeners.forEach {
                it.onSuccess(rankingId, ranking)
            }
        }
    }

    fun registerListener(l: IndividualSportsRankingListener) {
        if (rankingListeners.contains(l)) {
            MClog.e(TAG, "rankingListeners registerListener fail (already listener) - l: $l")
            return
        }

        rankingListeners.add(l)
    }

    fun unregisterListener(l: IndividualSportsRankingListener) {
        rankingListeners.remove(l)
    }

    fun requestRankings(sportsType: SportsType) {
        // The same fixed id is sent to the API and passed to every ranking callback.
        val rankingId = "29"
        scope.launch {
            val sportsApiName = SportsType.getSportsApiName(sportsType)
            val result = IndividualSportsApi.getRankings(rankingId, sportsApiName)
            result.error?.let { error ->
                rankingL.onFail(rankingId, error)
                return@launch
            }

            MClog.d(TAG, "requestRankings json: ${result.json}")

            // The parser gets sportsType as well as the JSON.
            val rankings = IndividualSportsParser.parseRankings(sportsType, result.json)
            rankings?.let {
                rankingL.onSuccess(rankingId, it)
                return@launch
            }

            // Reached only when the parser returned null.
            rankingL.onFail(rankingId, ApiErrJsonParse(result.json))
        }
    }

    companion object {
        private const val TAG = "IndividualSports"
    }
}
