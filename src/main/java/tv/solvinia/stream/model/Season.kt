/*
 * Models one season of a series for browsing. Identifier keys and series names are read from the
 * parent Detail once, at construction. The season name and cover may be filled later from TMDb by
 * mergeSeasonDetail. The newly-added checks go to the optional NewlyConfigHelper on the IO
 * dispatcher, and action holds the work that loads the season's episodes.
 */
package tv.solvinia.stream.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.stream.model.support.NewlyConfigHelper
import tv.solvinia.stream.model.wrapper.EpisodeWrapper
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * One season of a series [Detail]: it takes the detail's identifier keys and adds its seasonId,
 * and inherits the TMDb id and names of the series.
 */
class Season(
    parent: Detail,
    seasonId: String,
    val seasonNum: Int,
    seasonName: String?,
    cover: String? = null,
    val newlyConfigHelper: NewlyConfigHelper? = null,
) {
    val identifier: Identifier = Identifier.Builder(
        protocol = parent.identifier.protocol,
        serverId = parent.identifier.serverId,
        categoryId = parent.identifier.categoryId,
        streamType = parent.identifier.streamType,
        streamId = parent.identifier.streamId,
        seasonId = seasonId,
    ).build()

    val tmdbId: Int = parent.tmdbId
    val serverName: String? = parent.serverName
    val categoryName: String? = parent.categoryName
    val streamName: String? = parent.streamName

    /**
     * Changed only by mergeSeasonDetail; equals and hashCode use it, so a season kept in a set or
     * as a map key should not be merged afterwards.
     */
    var seasonName: String? = seasonName
        private set

    var cover: String? = cover
        private set

    lateinit var action: Action
        internal set

    sealed class Action {
        class ActionSeasonToEpisode(val work: suspend () -> EpisodeWrapper) : Action()
    }

    /**
     * Fills the name and cover the provider left empty from the TMDb season.
     */
    internal fun mergeSeasonDetail(result: TMDbRetriever.Result<SeasonDetailResponse>) {
        // A failed TMDb result leaves name and cover as they are, and a non-empty value from the
        // provider is never replaced; null and empty both count as missing.
        if (result is TMDbRetriever.Result.Succeed) {
            if (seasonName.isNullOrEmpty()) {
                seasonName = result.data.name
            }
            if (cover.isNullOrEmpty()) {
                cover = result.data.posterPath
            }
        }
    }

    /**
     * With no helper, the season never counts as newly added.
     */
    suspend fun isNewlyAdded(): Boolean = withContext(Dispatchers.IO) {
        newlyConfigHelper?.isNewlyAddedInternal(this@Season) ?: false
    }

    /**
     * Returns false when no helper is set; otherwise it returns the helper's answer, computed on
     * the IO dispatcher.
     */
    suspend fun confirm(): Boolean = withContext(Dispatchers.IO) {
        newlyConfigHelper?.confirmInternal(this@Season) ?: false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Season) return false
        return identifier == other.identifier && seasonName == other.seasonName
    }

    override fun hashCode(): Int = 31 * identifier.hashCode() + (seasonName?.hashCode() ?: 0)

    override fun toString(): String = "Season(identifier=$identifier, seasonName=$seasonName)"
}
