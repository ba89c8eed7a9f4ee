/*
 * Models one playable item built from Detail, Quality, External, Episode, Catchup or another
 * Playback. Each secondary constructor fills a different subset of the private primary
 * constructor's fields and leaves the rest at -1 or empty-string defaults. After construction, a
 * caller assigns action, and getDeepLinkFlow runs its work lambda to get play URLs. History and
 * audio/text option calls are forwarded on Dispatchers.IO to optional helpers, with fallback
 * values when a helper is null. mergeEpisodeDetail can later overwrite the episode name,
 * description and poster from a TMDb season result.
 */
package tv.solvinia.stream.model

import androidx.paging.PagingData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.model.support.OptionHelper
import tv.solvinia.stream.model.support.SupportDeeplink
import tv.solvinia.stream.model.support.SupportHistory
import tv.solvinia.stream.model.support.SupportOption
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * The primary constructor is private, so every instance comes from a secondary constructor or
 * EMPTY_PLAYBACK. Here -1 and "" mean "absent", and toString relies on those markers.
 */
data class Playback private constructor(
    val identifier: Identifier,
    val channelName: String = "",
    val streamName: String,
    val tmdbId: Int = -1,
    val seasonNum: Int = -1,
    val seasonName: String = "",
    val episodeNum: Int = -1,
    private val _episodeName: String = "",
    val primarySummary: String = "",
    val secondarySummary: String = "",
    private val _description: String = "",
    private val _poster: Image = Image.EMPTY_IMAGE,
    override val optionHelper: OptionHelper?,
    override val historyHelper: HistoryHelper?,
) : SupportHistory,
    SupportOption,
    SupportDeeplink {
    companion object {
        /**
         * Both helpers are null, so history and option calls on this instance do nothing and the
         * getters return their fallbacks. Its action is never assigned here.
         */
        val EMPTY_PLAYBACK = Playback(
            identifier = Identifier.Builder().build(),
            streamName = "",
            optionHelper = null,
            historyHelper = null
        )
    }

    sealed class Action {
        /**
         * The work lambda is invoked on every getDeepLinkFlow call, so each call gets the Flow
         * that work returns at that time.
         */
        data class ActionPlaybackToUri(
            val work: () -> Flow<String>
        ) : Action()
    }

    /**
     * Must be assigned before it is read, because reading an unassigned lateinit throws.
     */
    lateinit var action: Action
        internal set

    /**
     * Stays null until a caller assigns it. It takes no part in equals or hashCode.
     */
    var mediaQueueFlow: Flow<PagingData<Playback>>? = null

    /**
     * This starts from the constructor value and changes only through mergeEpisodeDetail. The
     * underscore originals stay as the fallbacks for that merge.
     */
    var episodeName: String = _episodeName
        private set

    var poster = _poster
        private set

    var description = _description
        private set

    /**
     * Only tmdbId comes from detail. The identifier, names, numbers, description and poster all
     * come from the Quality breadcrumb.
     */
    constructor(
        detail: Detail,
        breadcrumb: Quality,
        optionHelper: OptionHelper,
        helper: HistoryHelper?
    ) : this(
        identifier = breadcrumb.identifier,
        streamName = breadcrumb.streamName ?: "",
        tmdbId = detail.tmdbId,
        seasonNum = breadcrumb.seasonNum,
        seasonName = breadcrumb.seasonName ?: "",
        episodeNum = breadcrumb.episodeNum,
        _episodeName = breadcrumb.episodeName ?: "",
        _description = breadcrumb.description,
        _poster = breadcrumb.poster,
        optionHelper = optionHelper,
        historyHelper = helper
    )

    /**
     * No tmdbId, season or episode data is set, so these stay -1 or empty.
     */
    constructor(
        breadcrumb: External,
        optionHelper: OptionHelper?,
        historyHelper: HistoryHelper?,
    ) : this(
        identifier = breadcrumb.identifier,
        streamName = breadcrumb.name,
        _description = breadcrumb.description,
        _poster = breadcrumb.image,
        optionHelper = optionHelper,
        historyHelper = historyHelper
    )

    /**
     * Season and episode fields stay at their defaults. A null poster becomes Image.EMPTY_IMAGE.
     */
    constructor(
        breadcrumb: Detail,
        optionHelper: OptionHelper,
        historyHelper: HistoryHelper?
    ) : this(
        identifier = breadcrumb.identifier,
        streamName = breadcrumb.streamName ?: "",
        tmdbId = breadcrumb.tmdbId,
        _description = breadcrumb.description ?: "",
        _poster = breadcrumb.poster ?: Image.EMPTY_IMAGE,
        optionHelper = optionHelper,
        historyHelper = historyHelper
    )

    /**
     * The poster is always a landscape Image whose uri is empty when episodePoster is null.
     */
    constructor(
        breadcrumb: Episode,
        optionHelper: OptionHelper,
        historyHelper: HistoryHelper
    ) : this(
        identifier = breadcrumb.identifier,
        streamName = breadcrumb.streamName ?: "",
        tmdbId = breadcrumb.tmdbId,
        seasonNum = breadcrumb.seasonNum,
        seasonName = breadcrumb.seasonName ?: "",
        episodeNum = breadcrumb.episodeNum,
        _episodeName = breadcrumb.episodeName ?: "",
        _description = breadcrumb.description ?: "",
        _poster = Image(
            uri = breadcrumb.episodePoster ?: "",
            orientation = ImageOrientation.Landscape
        ),
        optionHelper = optionHelper,
        historyHelper = historyHelper
    )

    /**
     * Builds a sibling episode of breadcrumb by copying its identifier fields through seasonId,
     * replacing episodeId and qualityId, and carrying over series and season data. channelName and
     * the summaries are not copied.
     */
    constructor(
        breadcrumb: Playback,
        episodeId: String,
        qualityId: String = "",
        episodeNum: Int,
        episodeName: String,
        posterUrl: String?,
        description: String?,
        optionHelper: OptionHelper,
        historyHelper: HistoryHelper,
    ) : this(
        identifier = Identifier.Builder(
            protocol = breadcrumb.identifier.protocol,
            serverId = breadcrumb.identifier.serverId,
            categoryId = breadcrumb.identifier.categoryId,
            streamType = breadcrumb.identifier.streamType,
            streamId = breadcrumb.identifier.streamId,
            seasonId = breadcrumb.identifier.seasonId,
            episodeId = episodeId,
            qualityId = qualityId
        ).build(),
        streamName = breadcrumb.streamName,
        tmdbId = breadcrumb.tmdbId,
        seasonNum = breadcrumb.seasonNum,
        seasonName = breadcrumb.seasonName,
        episodeNum = episodeNum,
        _episodeName = episodeName,
        _description = description ?: "",
        _poster = Image(uri = posterUrl ?: "", orientation = ImageOrientation.Landscape),
        optionHelper = optionHelper,
        historyHelper = historyHelper
    )

    /**
     * catchupId and catchupName default to the breadcrumb's own values. Both helpers are null, so
     * history and option calls are no-ops for catch-up items.
     */
    constructor(
        breadcrumb: Catchup,
        catchupId: String = breadcrumb.identifier.catchupId,
        catchupName: String = breadcrumb.name,
        primarySummary: String,
        secondarySummary: String,
        description: String
    ) : this(
        identifier = Identifier.Builder(
            protocol = breadcrumb.identifier.protocol,
            serverId = breadcrumb.identifier.serverId,
            categoryId = breadcrumb.identifier.categoryId,
            streamType = breadcrumb.identifier.streamType,
            streamId = breadcrumb.identifier.streamId,
            catchupId = catchupId
        ).build(),
        channelName = breadcrumb.channelName,
        streamName = catchupName,
        primarySummary = primarySummary,
        secondarySummary = secondarySummary,
        _description = description,
        _poster = Image(uri = breadcrumb.logoUrl, orientation = ImageOrientation.Landscape),
        optionHelper = null,
        historyHelper = null
    )

    override suspend fun recordHistory(position: Long, duration: Long, recordTime: Long) {
        // The helper's storage work runs on the IO dispatcher, off the caller's thread.
        withContext(Dispatchers.IO) {
            // With a null helper, the call returns without recording anything.
            historyHelper?.recordHistoryInternal(
                History(
                    identifier,
                    position = position,
                    duration = duration,
                    seasonNumber = seasonNum,
                    episodeNumber = episodeNum,
                    recordTime = recordTime
                )
            )
        }
    }

    override suspend fun removeHistory() {
        withContext(Dispatchers.IO) {
            historyHelper?.removeHistoryInternal()
        }
    }

    override suspend fun getHistory(): History {
        return withContext(Dispatchers.IO) {
            val history = historyHelper?.getHistoryInternal()
            // When nothing is stored, a History with -1 position, duration and recordTime marks
            // "no record". Season and episode numbers are left to History's defaults.
            return@withContext history ?: History(
                identifier,
                position = -1L,
                duration = -1L,
                recordTime = -1L
            )
        }
    }

    override suspend fun recordAudio(audio: String) {
        withContext(Dispatchers.IO) {
            optionHelper?.recordAudioInternal(audio)
        }
    }

    override suspend fun getAudio(): String {
        return withContext(Dispatchers.IO) {
            val audio = optionHelper?.getAudioInternal()
            // Returns an empty string both when there is no helper and when the helper has no
            // stored value.
            return@withContext audio ?: ""
        }
    }

    override suspend fun recordText(text: String) {
        withContext(Dispatchers.IO) {
            optionHelper?.recordTextInternal(text)
        }
    }

    override suspend fun getText(): String {
        return withContext(Dispatchers.IO) {
            val text = optionHelper?.getTextInternal()
            return@withContext text ?: ""
        }
    }

    /**
     * The play URLs of this playback, from its action.
     */
    override suspend fun getDeepLinkFlow(): Flow<String>? = when (val action = action) {
        is Action.ActionPlaybackToUri -> action.work()
    }

    fun hasMediaQueue(): Boolean {
        // Requires both ids to be non-empty. For example, seasonId "3" with episodeId "" gives
        // false.
        return identifier.seasonId != "" && identifier.episodeId != ""
    }

    // Returns null when the season detail has no matching episode.
    fun mergeEpisodeDetail(externalEpisode: TMDbRetriever.Result<SeasonDetailResponse>): Unit? {
        // Any result other than Succeed leaves the fields unchanged and still returns Unit. So
        // null only ever means that no episode matched.
        if (externalEpisode is TMDbRetriever.Result.Succeed) {
            // The match uses this Playback's seasonNum and episodeNum. Items left at -1 therefore
            // find nothing unless the response itself holds -1.
            val episodeResult = externalEpisode.data.episodes.find {
                seasonNum == it.seasonNumber && episodeNum == it.episodeNumber
            } ?: return null
            // A null field falls back to the constructor's original value, not to the current one,
            // so a later merge can undo an earlier one.
            episodeName = episodeResult.name ?: _episodeName
            description = episodeResult.overview ?: _description
            // The poster is replaced even when stillPath is null, giving an empty uri with Image's
            // own default orientation.
            poster = Image(episodeResult.stillPath ?: "")
        }
        return Unit
    }

    /**
     * Must stay consistent with equals(), which compares identifier only.
     */
    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Only identifier is compared, so two instances with different names, actions or queues
        // but equal identifiers count as equal.
        if (this === other) return true
        if (other !is Playback) return false
        if (identifier != other.identifier) return false
        return true
    }

    override fun toString(): String {
        val textBuilder = StringBuilder()
        // Fields still at their -1 or empty markers are skipped. For example, seasonNum 2, empty
        // seasonName, episodeNum 5 and episodeName "Pilot" give "Playback(<identifier>,
        // <streamName>, 2, 5, Pilot)".
        textBuilder.append("Playback($identifier, $streamName")
        if (seasonNum != -1)
            textBuilder.append(", $seasonNum")
        if (seasonName != "")
            textBuilder.append(", $seasonName")
        if (episodeNum != -1)
            textBuilder.append(", $episodeNum")
        if (episodeName != "")
            textBuilder.append(", $episodeName")
        textBuilder.append(")")
        return textBuilder.toString()
    }
}
