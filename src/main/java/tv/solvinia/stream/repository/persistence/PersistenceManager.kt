/*
 * Builds the persistence helpers that record favorites, watch history for each kind of content,
 * per-item options and newly added season state. Each build method passes its arguments unchanged
 * to one helper constructor and returns the helper as its interface type, so callers never see the
 * implementation classes. Default arguments let callers leave out context they have not loaded,
 * and the helpers handle those defaults themselves.
 */
package tv.solvinia.stream.repository.persistence

import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.support.FavoriteHelper
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.model.support.NewlyConfigHelper
import tv.solvinia.stream.model.support.OptionHelper
import tv.solvinia.stream.repository.persistence.helper.FavoriteHelperImpl
import tv.solvinia.stream.repository.persistence.helper.MovieHistoryHelperImpl
import tv.solvinia.stream.repository.persistence.helper.NewlyConfigHelperImpl
import tv.solvinia.stream.repository.persistence.helper.OptionHelperImpl
import tv.solvinia.stream.repository.persistence.helper.StalkerFlatTvHistoryHelperImpl
import tv.solvinia.stream.repository.persistence.helper.StalkerMultiTvHistoryHelperImpl
import tv.solvinia.stream.repository.persistence.helper.StalkerTvHistoryHelperImpl
import tv.solvinia.stream.repository.persistence.helper.XtreamTvHistoryHelperImpl

class PersistenceManager(val database: VodDatabase) {
    /**
     * If descriptionOnDetail is left null, the helper stores the stream's own description, or an
     * empty string when that is also null.
     */
    internal fun buildFavoriteHelper(
        identifier: Identifier,
        nativeStream: VodContentEntity,
        descriptionOnDetail: String? = null
    ): FavoriteHelper {
        return FavoriteHelperImpl(identifier, nativeStream, descriptionOnDetail)
    }

    /**
     * Leaving detail as Detail.EMPTY_DETAIL makes the helper store the stream's own description
     * instead of the detail's.
     */
    internal fun buildMovieHistoryHelper(
        identifier: Identifier,
        nativeStream: VodContentEntity,
        detail: Detail = Detail.EMPTY_DETAIL
    ): HistoryHelper {
        return MovieHistoryHelperImpl(identifier, nativeStream, detail)
    }

    /**
     * Season and episode info default to null when the caller has not loaded them.
     */
    internal fun buildXtreamTvHistoryHelper(
        identifier: Identifier,
        nativeStream: VodContentEntity,
        seasonInfo: XtcVodSeasonInfo? = null,
        episodeInfo: XtcVodEpisodeInfo? = null
    ): HistoryHelper {
        return XtreamTvHistoryHelperImpl(identifier, nativeStream, seasonInfo, episodeInfo)
    }

    /**
     * An omitted episodeNum reaches the helper as -1, and an omitted parentContent as null.
     */
    internal fun buildStalkerTvHistoryHelper(
        identifier: Identifier,
        nativeStream: VodContentEntity,
        parentContent: VodContentEntity? = null,
        episodeNum: Int = -1
    ): HistoryHelper {
        return StalkerTvHistoryHelperImpl(identifier, nativeStream, parentContent, episodeNum)
    }

    internal fun buildStalkerFlatTvHistoryHelper(
        identifier: Identifier,
        nativeStream: VodContentEntity,
        episodeNum: Int = -1
    ): HistoryHelper {
        return StalkerFlatTvHistoryHelperImpl(identifier, nativeStream, episodeNum)
    }

    /**
     * Omitted season and episode numbers arrive as -1 and an omitted episode name as an empty
     * string.
     */
    internal fun buildStalkerMultiTvHistoryHelper(
        identifier: Identifier,
        nativeStream: VodContentEntity,
        seasonNumber: Int = -1,
        episodeNumber: Int = -1,
        episodeName: String = ""
    ): HistoryHelper {
        return StalkerMultiTvHistoryHelperImpl(
            identifier,
            nativeStream,
            seasonNumber,
            episodeNumber,
            episodeName
        )
    }

    internal fun buildOptionHelper(identifier: Identifier): OptionHelper {
        return OptionHelperImpl(identifier)
    }

    /**
     * Needs no identifier, because each query takes its season, detail or stream as an argument.
     */
    internal fun buildNewlyConfigHelper(): NewlyConfigHelper {
        return NewlyConfigHelperImpl()
    }
}
