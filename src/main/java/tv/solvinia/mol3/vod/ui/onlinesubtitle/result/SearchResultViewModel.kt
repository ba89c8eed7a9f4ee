/*
 * Runs one online subtitle search and exposes its progress as a UI state stream. The search
 * parameters are read from the saved state handle and passed to the search call of the
 * OnlineSubtitle client. A listener bridges the client's callback answer into a flow. That flow is
 * mapped to UI states: it starts as Loading and becomes Succeed with the list, or Failure if the
 * flow throws.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.result

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleChildViewModel
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchResultSource
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchType
import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.OnlineSubtitle
import tv.solvinia.onlinesubtitles.Subtitle

class SearchResultViewModel(
    val onlineSubtitle: OnlineSubtitle,
    savedStateHandle: SavedStateHandle
) : OnlineSubtitleChildViewModel(savedStateHandle) {

    /**
     * Throws IllegalStateException at construction if no source is stored under
     * EXTRA_SEARCH_RESULT_SOURCE, so later code can rely on having search parameters.
     */
    val source = checkNotNull(savedStateHandle.get<SearchResultSource?>(EXTRA_SEARCH_RESULT_SOURCE))

    /**
     * SharingStarted.Lazily starts the search when the first collector arrives and keeps it shared
     * in viewModelScope. catch turns an upstream exception into Failure, and toList gives Succeed
     * its own list.
     */
    val state: StateFlow<UiState> = searchInternal(source)
        .map<List<Subtitle>, UiState> { UiState.Succeed(it.toList()) }
        .catch { emit(UiState.Failure) }
        .stateIn(viewModelScope, SharingStarted.Lazily, UiState.Loading)

    /**
     * The listener is installed before search is called, so a result delivered during that call is
     * not lost. awaitClose keeps the flow open until collection ends, then removes the listener.
     */
    private fun searchInternal(source: SearchResultSource): Flow<List<Subtitle>> = callbackFlow {
        val listener = object : OnlineSubtitle.Listener {
            override fun onErrorOccurred(errorCode: Int?) {}

            override fun onSignInFinished(status: OSStatus, reason: Int, id: String, pw: String) {}

            override fun onRegisterFinished(status: OSStatus, email: String, id: String, pw: String) {}

            override fun onDownloadFinished(status: OSStatus, path: String) {}

            // Only search results are forwarded, and a null list becomes empty, so a search that
            // finds nothing shows Succeed with no items. Later callbacks emit again, since the
            // channel is not closed here.
            override fun onSearchFinished(status: OSStatus, list: List<Subtitle>?) {
                trySend(list ?: emptyList())
            }
        }
        onlineSubtitle.setOnListener(listener)

        // The search call runs on the IO dispatcher, and its Boolean result decides below whether
        // to keep waiting for a callback.
        val result = withContext(Dispatchers.IO) {
            val season = source.seasonNumber
            val episode = source.episodeNumber
            // A TmdbId search sends the id with empty text, a Text search sends -1 with the query,
            // and any other type sends -1 with an empty string.
            val tmdbId = if (source.searchType is SearchType.TmdbId) sourceInfo.tmdbId else -1
            val text = if (source.searchType is SearchType.Text) source.searchType.query else ""
            val language = source.attribute.languageCode

            onlineSubtitle.search(season, episode, tmdbId, text, language)
        }

        // A false result cancels the producer, so no callback is awaited. awaitClose still runs
        // its block on cancellation and clears the listener.
        if (!result) {
            cancel()
        }
        awaitClose { onlineSubtitle.setOnListener(null) }
    }

    // Keeps subtitles whose file name contains the query, also with spaces written as '.', '_' or '-'.
    private fun prune(subtitles: List<Subtitle>, query: String): List<Subtitle> {
        if (TextUtils.isEmpty(query)) return subtitles

        return mutableListOf<Subtitle>()
            .apply {
                subtitles.forEach { subtitle ->
                    val fillName = subtitle.fillName
                    val dottedQuery = query.replace(" ".toRegex(), ".")
                    val underscoredQuery = query.replace(" ".toRegex(), "_")
                    val dashedQuery = query.replace(" ".toRegex(), "-")
                    val pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)
                    val dottedPattern = Pattern.compile(Pattern.quote(dottedQuery), Pattern.CASE_INSENSITIVE)
                    val underscoredPattern = Pattern.compile(Pattern.quote(underscoredQuery), Pattern.CASE_INSENSITIVE)
                    val dashedPattern = Pattern.compile(Pattern.quote(dashedQuery), Pattern.CASE_INSENSITIVE)
                    val found = pattern.matcher(fillName).find()
                    val foundDotted = dottedPattern.matcher(fillName).find()
                    val foundUnderscored = underscoredPattern.matcher(fillName).find()
                    val foundDashed = dashedPattern.matcher(fillName).find()
                    if (found || foundDotted || foundUnderscored || foundDashed) add(subtitle)
                }
            }
    }

    /**
     * Loading is the initial value, Failure follows an upstream exception, and Succeed holds the
     * result list.
     */
    sealed class UiState {
        object Loading : UiState()
        object Failure : UiState()
        data class Succeed(
            val results: List<Subtitle> = emptyList()
        ) : UiState()
    }

    companion object {
        /**
         * Key under which the search source is read from SavedStateHandle.
         */
        private const val EXTRA_SEARCH_RESULT_SOURCE = "tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE"
    }
}
