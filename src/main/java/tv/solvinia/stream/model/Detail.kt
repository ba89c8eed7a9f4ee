/*
 * Models the detail of one VOD stream. One of three factory functions builds it from the
 * provider's data, and the merge calls then update it in place with TMDb results. The underscore
 * constructor parameters hold the provider values, and each public var starts as a copy of one of
 * them. The merge methods overwrite those vars with TMDb data and fall back to the provider value
 * when TMDb has nothing usable. Parcelling writes only the provider values, so a restored copy
 * shows pre-merge data. Favorite, history and newly-added state go through the helpers on
 * Dispatchers.IO. primaryAction must be assigned before getDeepLinkFlow is called.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.getActors
import tv.solvinia.stream.core.getAge
import tv.solvinia.stream.core.getBackdrops
import tv.solvinia.stream.core.getCountry
import tv.solvinia.stream.core.getDateAdded
import tv.solvinia.stream.core.getDescription
import tv.solvinia.stream.core.getDuration
import tv.solvinia.stream.core.getGenres
import tv.solvinia.stream.core.getPoster
import tv.solvinia.stream.core.getRating
import tv.solvinia.stream.core.getReleaseDate
import tv.solvinia.stream.core.getStalkerDuration
import tv.solvinia.stream.core.getStalkerRating
import tv.solvinia.stream.core.getTMDbId
import tv.solvinia.stream.core.getYoutubeTrailer
import tv.solvinia.stream.core.parseStringToPerson
import tv.solvinia.stream.core.toCode
import tv.solvinia.stream.model.support.FavoriteHelper
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.model.support.NewlyConfigHelper
import tv.solvinia.stream.model.support.SupportDeeplink
import tv.solvinia.stream.model.support.SupportFavorite
import tv.solvinia.stream.model.support.SupportHistory
import tv.solvinia.stream.model.support.SupportNewlyConfig
import tv.solvinia.stream.model.wrapper.SeasonWrapper
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.CertificationResponse
import tv.solvinia.stream.tmdb.response.CreditResponse
import tv.solvinia.stream.tmdb.response.DetailResponse
import tv.solvinia.stream.tmdb.response.ImagesResponse
import tv.solvinia.stream.tmdb.response.RecommendationResponse
import tv.solvinia.stream.tmdb.response.VideoResponse

/**
 * Equality and hashing use only identifier, so copies with different provider or merged data still
 * compare equal.
 */
data class Detail(
    val identifier: Identifier,
    val tmdbId: Int = -1,
    val serverName: String? = "",
    val categoryName: String? = "",
    val streamName: String? = "",
    val isRestricted: Boolean = false,
    val imdbRating: Float = -1F,
    val dateAdded: String? = "",

    private val _description: String? = "",
    private val _poster: Image? = Image(""),
    private val _releaseDate: String? = "",
    private val _youtube: List<String>? = listOf(),
    private val _actors: List<Person>? = listOf(),
    private val _country: String? = "",
    private val _genre: String? = "",
    private val _backdrops: List<Image>? = listOf(),
    private val _recommendations: List<WeakStream>? = listOf(),
    private val _logos: List<Image>? = listOf(),
    private val _tmdbRating: Float = -1F,
    private val _runtime: Long = -1L,
    private val _age: String? = "",
    override val favoriteHelper: FavoriteHelper,
    override val historyHelper: HistoryHelper? = null,
    override val newlyConfigHelper: NewlyConfigHelper? = null,
): Parcelable, SupportFavorite, SupportHistory, SupportDeeplink, SupportNewlyConfig {

    /**
     * Starts as the provider's description, and only mergeDetail replaces it; the other vars below
     * follow the same pattern with their own merge method.
     */
    var description = _description
        private set

    var poster = _poster
        private set

    var releaseDate = _releaseDate
        private set

    var youtube: List<String>? = _youtube
        private set

    var actors: List<Person>? = _actors
        private set

    var country = _country
        private set

    var genre = _genre
        private set

    var backdrops: List<Image>? = _backdrops
        private set

    var recommendations: List<WeakStream>? = _recommendations
        private set

    var logos: List<Image>? = _logos
        private set

    /**
     * The rating from the provider, replaced by the TMDb rating once merged.
     */
    var tmdbRating = _tmdbRating
        private set

    /**
     * The runtime by milliseconds.
     */
    var runtime = _runtime
        private set

    var age = _age
        private set

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and
     * getDeepLinkFlow reads it. It is not parcelled, so it must be set again on a restored
     * instance.
     */
    lateinit var primaryAction: Action
        internal set

    var secondaryAction: Action? = null
        internal set

    /**
     * Sets description, tmdbRating, releaseDate and runtime. Each extractor tries result first and
     * calls tmdbCall only if result gives no usable value. For example, if result has an overview
     * but voteAverage 0, extractRating triggers the call, and the later extractors reuse that
     * response instead of fetching again.
     */
    internal suspend fun mergeDetail(
        result: TMDbRetriever.Result<DetailResponse>,
        tmdbCall: suspend () -> TMDbRetriever.Result<DetailResponse>
    ) {
        // Null means tmdbCall has not run yet; once assigned, it is reused by every later
        // extractor in this merge.
        var otherResult: TMDbRetriever.Result<DetailResponse>? = null

        // Calls TMDb at most once and shares the response between the extractors.
        suspend fun retrieveOtherResult(): TMDbRetriever.Result<DetailResponse> {
            if (otherResult == null) {
                otherResult = tmdbCall()
            }
            // Not null here, because the branch above assigns the non-null Result that tmdbCall
            // returns.
            return otherResult!!
        }

        // The four extractors run one after another, so the fallback call, if it is needed,
        // happens during the first extractor that finds result unusable.
        description = extractDescription(result) { retrieveOtherResult() }
        tmdbRating = extractRating(result) { retrieveOtherResult() }
        releaseDate = extractReleaseDate(result) { retrieveOtherResult() }
        runtime = extractRuntime(result) { retrieveOtherResult() }
    }

    /**
     * A failed result leaves age unchanged. An empty certification for the locale restores the
     * provider's age rather than keeping an earlier merge.
     */
    internal fun mergeCertification(
        externalCertification: TMDbRetriever.Result<out CertificationResponse>,
        requestedLocale: Locale
    ) {
        if (externalCertification is TMDbRetriever.Result.Succeed) {
            val certification = externalCertification.data.getCertification(requestedLocale)
            age = certification.ifEmpty { _age }
        }
    }

    /**
     * Prefers videos tagged with the locale's code and uses every video when none match. With no
     * keys at all, it falls back to the provider trailers. Keys "", "0", "n/a" and "null" are then
     * dropped, ignoring case, so ["N/A", "abc"] becomes ["abc"].
     */
    internal fun mergeVideo(
        externalVideo: TMDbRetriever.Result<VideoResponse>,
        requestedLocale: Locale
    ) {
        if (externalVideo is TMDbRetriever.Result.Succeed) {
            val resultForLocale = externalVideo.data.results.filter {
                it.iso6391 == requestedLocale.toCode()
            }
            val videos = resultForLocale.ifEmpty { externalVideo.data.results }
            // The elvis covers a null _youtube, so youtube is never null after a successful merge.
            youtube = (videos.map { it.key }.ifEmpty { _youtube } ?: listOf()).filter {
                it.lowercase() !in listOf("", "0", "n/a", "null")
            }
        }
    }

    /**
     * Backdrops and logos are chosen independently. Each prefers entries tagged with the locale,
     * then uses all entries, then the provider list. For example, a request in "en" with only "fr"
     * backdrops keeps all the "fr" backdrops.
     */
    internal fun mergeImage(
        externalImage: TMDbRetriever.Result<ImagesResponse>,
        requestedLocale: Locale
    ) {
        if (externalImage is TMDbRetriever.Result.Succeed) {
            val backdropsResultForLocale = externalImage.data.backdrops.filter {
                it.iso6391 == requestedLocale.toCode()
            }
            val backdropsTmp = backdropsResultForLocale.ifEmpty { externalImage.data.backdrops }
            val currentBackdrops = backdropsTmp.map {
                Image(it.filePath, it.aspectRatio, it.width, it.height, it.iso6391)
            }.ifEmpty { _backdrops }
            backdrops = currentBackdrops

            val resultForLocale = externalImage.data.logos.filter {
                it.iso6391 == requestedLocale.toCode()
            }
            val logosTmp = resultForLocale.ifEmpty { externalImage.data.logos }
            val currentLogos = logosTmp.map {
                Image(it.filePath, it.aspectRatio, it.width, it.height, it.iso6391)
            }.ifEmpty { _logos }
            logos = currentLogos
        }
    }

    /**
     * Replaces actors with the TMDb cast in response order and keeps the provider actors when the
     * cast is empty. A failed result changes nothing.
     */
    internal fun mergeCredit(
        externalCredit: TMDbRetriever.Result<CreditResponse>,
        requestedLocale: Locale
    ) {
        if (externalCredit is TMDbRetriever.Result.Succeed) {
            val cast = externalCredit.data.cast
            val currentCast = cast.map {
                Person(it.id, it.name, it.profilePath, it.character)
            }.ifEmpty { _actors }
            actors = currentCast
        }
    }

    /**
     * A missing title becomes "" and a missing poster path becomes Image(""). An empty result list
     * falls back to the provider recommendations, which the factories below leave at the empty
     * default.
     */
    internal fun mergeRecommendations(recommendations: TMDbRetriever.Result<out RecommendationResponse>) {
        if (recommendations is TMDbRetriever.Result.Succeed) {
            val recommendationList =
                recommendations.data.results.map {
                    WeakStream(it.tmdbId, it.title ?: "", Image(it.posterPath ?: ""))
                }.ifEmpty { _recommendations }
            this.recommendations = recommendationList
        }
    }

    /**
     * Only a playback action yields a flow. flatMapLatest switches to the deep-link flow of the
     * newest Playback emitted, and a Playback without one contributes an empty flow. Quality and
     * season actions return null.
     */
    override suspend fun getDeepLinkFlow(): Flow<String>? {
        // Copied into a local val so the when branches can smart-cast it, which the mutable
        // property does not allow.
        val action = primaryAction
        return when (action) {
            is Action.ActionDetailToPlayback -> {
                action.work()
                    .flatMapLatest { playback -> playback.getDeepLinkFlow() ?: emptyFlow() }
            }
            is Action.ActionDetailToQuality, is Action.ActionDetailToSeason -> null
        }
    }

    /**
     * Always answers false.
     */
    override suspend fun confirm(): Boolean = false

    /**
     * Without a newlyConfigHelper, nothing counts as newly added.
     */
    override suspend fun isNewlyAdded(): Boolean = withContext(Dispatchers.IO) {
        newlyConfigHelper?.hasNewlyAddedInternal(this@Detail) ?: false
    }

    /**
     * The favorite is recorded first; only when it is being removed is the newly-added mark also
     * cleared.
     */
    override suspend fun recordFavorite(favorite: Boolean) {
        withContext(Dispatchers.IO) {
            favoriteHelper.recordFavoriteInternal(favorite)
            if (!favorite) {
                newlyConfigHelper?.removeNewlyAddedInternal(this@Detail)
            }
        }
    }

    override suspend fun isFavorite(): Boolean = withContext(Dispatchers.IO) {
        favoriteHelper.isFavoriteInternal()
    }

    override suspend fun recordHistory(position: Long, duration: Long, timestamp: Long) {
    }

    override suspend fun removeHistory() {
    }

    /**
     * A missing helper or a null history gives a History whose position, duration and recordTime
     * are all -1.
     */
    override suspend fun getHistory(): History {
        return withContext(Dispatchers.IO) {
            historyHelper?.getHistoryInternal()
        } ?: History(identifier, position = -1L, duration = -1L, recordTime = -1L)
    }

    /**
     * Prints only identifier and streamName.
     */
    override fun toString(): String {
        return "Detail(identifier=$identifier, streamName=$streamName)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Detail) return false

        if (identifier != other.identifier) return false

        return true
    }

    /**
     * Hashes only the identifier, matching equals, so merge calls and primaryAction do not
     * affect the hash.
     */
    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change to one must
     * be mirrored in the other. A null identifier string or favoriteHelper throws at the !!
     * operators. newlyConfigHelper and dateAdded are not read, so a restored instance has null and
     * the default for them.
     */
    constructor(parcel: Parcel) : this(
        identifier = parcel.readString()!!.let { Identifier.deserialize(it) },
        tmdbId = parcel.readInt(),
        serverName = parcel.readString(),
        categoryName = parcel.readString(),
        streamName = parcel.readString(),
        isRestricted = parcel.readByte() != 0.toByte(),
        imdbRating = parcel.readFloat(),

        _description = parcel.readString(),
        _poster = parcel.readParcelable(Image::class.java.classLoader),
        _releaseDate = parcel.readString(),
        _youtube = parcel.createStringArrayList(),
        _actors = parcel.createTypedArrayList(Person.CREATOR),
        _country = parcel.readString(),
        _genre = parcel.readString(),
        _backdrops = parcel.createTypedArrayList(Image.CREATOR),
        _recommendations = parcel.createTypedArrayList(WeakStream.CREATOR),
        _logos = parcel.createTypedArrayList(Image.CREATOR),
        _tmdbRating = parcel.readFloat(),
        _runtime = parcel.readLong(),
        _age = parcel.readString(),
        favoriteHelper = parcel.readParcelable(FavoriteHelper::class.java.classLoader)!!,
        historyHelper = parcel.readParcelable(HistoryHelper::class.java.classLoader)
    )

    /**
     * Writes the provider values from the underscore parameters, not the merged vars.
     * primaryAction, secondaryAction, dateAdded and newlyConfigHelper are not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.serialize())
        parcel.writeInt(tmdbId)
        parcel.writeString(serverName)
        parcel.writeString(categoryName)
        parcel.writeString(streamName)
        // Stored as 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(if (isRestricted) 1 else 0)
        parcel.writeFloat(imdbRating)
        parcel.writeString(_description)
        parcel.writeParcelable(_poster, flags)
        parcel.writeString(_releaseDate)
        parcel.writeStringList(_youtube)
        parcel.writeTypedList(_actors)
        parcel.writeString(_country)
        parcel.writeString(_genre)
        parcel.writeTypedList(_backdrops)
        parcel.writeTypedList(_recommendations)
        parcel.writeTypedList(_logos)
        parcel.writeFloat(_tmdbRating)
        parcel.writeLong(_runtime)
        parcel.writeString(_age)
        parcel.writeParcelable(favoriteHelper, flags)
        parcel.writeParcelable(historyHelper, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * Selects a value from a successful result and keeps it only when [filter] accepts it.
     */
    private fun <T> extract(
        result: TMDbRetriever.Result<DetailResponse>,
        selector: (DetailResponse) -> T?,
        filter: (T?) -> Boolean
    ): T? {
        // A failed result yields null, and every filter below rejects null, so failure always
        // gives null.
        val rawValue = if (result is TMDbRetriever.Result.Succeed) selector(result.data) else null
        return rawValue.takeIf { filter(it) }
    }

    /**
     * Tries, in order: the overview from result, the overview from the fallback call, the provider
     * description, then "". An empty overview counts as missing, so two empty overviews end at
     * _description.
     */
    private suspend fun extractDescription(
        result: TMDbRetriever.Result<DetailResponse>,
        httpCall: suspend () -> TMDbRetriever.Result<DetailResponse>
    ): String {
        val description = extractDescriptionInternal(result)
        if (description != null) {
            return description
        }
        return extractDescriptionInternal(httpCall()) ?: _description ?: ""
    }

    private fun extractDescriptionInternal(
        result: TMDbRetriever.Result<DetailResponse>
    ): String? {
        val descriptionSelector = { details: DetailResponse -> details.overview }
        val descriptionFilter = { description: String? -> !description.isNullOrEmpty() }
        return extract(result, descriptionSelector, descriptionFilter)
    }

    /**
     * A voteAverage of 0 or less counts as missing. If both responses lack a positive rating, the
     * provider rating is kept, which may be -1.
     */
    private suspend fun extractRating(
        result: TMDbRetriever.Result<DetailResponse>,
        httpCall: suspend () -> TMDbRetriever.Result<DetailResponse>
    ): Float {
        val rating = extractRatingInternal(result)
        if (rating != null) {
            return rating
        }
        return extractRatingInternal(httpCall()) ?: _tmdbRating
    }

    private fun extractRatingInternal(result: TMDbRetriever.Result<DetailResponse>): Float? {
        val ratingSelector = { details: DetailResponse -> details.voteAverage }
        val ratingFilter = { rating: Float? -> rating != null && rating > 0F }
        return extract(result, ratingSelector, ratingFilter)
    }

    private suspend fun extractReleaseDate(
        result: TMDbRetriever.Result<DetailResponse>,
        httpCall: suspend () -> TMDbRetriever.Result<DetailResponse>
    ): String? {
        // The provider's release date takes precedence over TMDb's.
        if (!_releaseDate.isNullOrEmpty()) {
            return _releaseDate
        }
        val releaseDate = extractReleaseDateInternal(result)
        if (releaseDate != null) {
            return releaseDate
        }
        // _releaseDate is null or empty here, so the tail resolves to whichever of those it is, or
        // "" when null.
        return extractReleaseDateInternal(httpCall()) ?: _releaseDate ?: ""
    }

    private fun extractReleaseDateInternal(result: TMDbRetriever.Result<DetailResponse>): String? {
        val releaseDateSelector = { details: DetailResponse -> details.releaseDate }
        val releaseDateFilter = { releaseDate: String? -> !releaseDate.isNullOrEmpty() }
        return extract(result, releaseDateSelector, releaseDateFilter)
    }

    /**
     * The returned value is in milliseconds, matching the unit of runtime; the provider's _runtime
     * is the last fallback.
     */
    private suspend fun extractRuntime(
        result: TMDbRetriever.Result<DetailResponse>,
        httpCall: suspend () -> TMDbRetriever.Result<DetailResponse>
    ): Long {
        val runtime = extractRuntimeInternal(result)
        if (runtime != null) {
            return runtime
        }
        return extractRuntimeInternal(httpCall()) ?: _runtime
    }

    private fun extractRuntimeInternal(result: TMDbRetriever.Result<DetailResponse>): Long? {
        // Converts the movie runtime from minutes to milliseconds: 120 becomes 7,200,000. A value
        // of -1 or 0 gives -1L.
        fun DetailResponse.fromMovie(): Long =
            this.runtime
                .takeIf { it != -1 && it != 0 }
                ?.let { it * 60 * 1000L }
                ?: -1L

        // Uses the first episode runtime only, so [45, 50] gives 2,700,000. An empty list, -1 or 0
        // gives -1L.
        fun DetailResponse.fromTv(): Long =
            this.episodeRunTime.firstOrNull()
                ?.takeIf { it != -1 && it != 0 }
                ?.let { it * 60 * 1000L }
                ?: -1L

        // Stream types other than Movie and Tv give -1L, which the filter rejects, so those
        // streams keep the provider runtime.
        val runtimeSelector = { details: DetailResponse ->
            when (identifier.streamType) {
                StreamType.Movie -> details.fromMovie()
                StreamType.Tv -> details.fromTv()
                else -> -1L
            }
        }
        val runtimeFilter = { runtime: Long? -> runtime != null && runtime != -1L }
        return extract(result, runtimeSelector, runtimeFilter)
    }

    /**
     * The next step offered from the detail: a season listing, a playback flow or a list of
     * qualities, each produced lazily by its work function.
     */
    sealed class Action {
        class ActionDetailToSeason(val work: suspend () -> SeasonWrapper) : Action()
        class ActionDetailToPlayback(val work: suspend () -> Flow<Playback>) : Action()
        class ActionDetailToQuality(val work: suspend () -> Flow<List<Quality>>) : Action()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Detail> = object : Parcelable.Creator<Detail> {
            override fun createFromParcel(parcel: Parcel): Detail {
                return Detail(parcel)
            }

            override fun newArray(size: Int): Array<Detail?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Uses the identifier from an empty builder and the no-op favorite helper below.
         */
        val EMPTY_DETAIL = Detail(Identifier.Builder().build(), favoriteHelper = EmptyHelperImpl())

        /**
         * Builds the detail from Xtream data. require throws IllegalArgumentException for any
         * other protocol. Each field takes the value from detail when present and otherwise a
         * default: "", an empty list, -1F or -1L. imdbRating, recommendations and logos stay at
         * their defaults.
         */
        internal fun createByXtream(
            stream: Stream,
            entity: VodContentEntity?,
            detail: XtcDetail?,
            historyHelper: HistoryHelper?,
            favoriteHelper: FavoriteHelper,
            newlyConfigHelper: NewlyConfigHelper? = null
        ): Detail {
            require(stream.identifier.protocol == Protocol.Xtream)

            val identifier = stream.identifier
            val serverName = stream.serverName
            val categoryName = stream.categoryName
            val streamName = stream.streamName
            val isRestricted = stream.isRestricted

            val dateAdded = getDateAdded(entity, Protocol.Xtream)
            // The entity's TMDb id wins. The detail's id is used only when the entity gives -1,
            // and -1 remains when both do; for example, entity -1 and detail 550 gives 550.
            val tmbdId = when {
                -1 != getTMDbId(entity) -> getTMDbId(entity)
                -1 != detail.getTMDbId() -> detail.getTMDbId()
                else -> -1
            }

            // Equivalent to detail's description or "", and the same run pattern repeats for the
            // fields below.
            val description = ""
                .run { detail?.getDescription() ?: this }

            val poster = Image(detail?.getPoster() ?: "")

            val releaseDate = ""
                .run { detail?.getReleaseDate() ?: this }

            // Holds at most one trailer, and only when the detail gives a non-empty value.
            val youtube = listOf<String>()
                .run {
                    val value = detail?.getYoutubeTrailer()
                    if (value != null && value != "") {
                        this.plus(value)
                    } else {
                        this
                    }
                }

            val actors = listOf<Person>()
                .run { detail?.getActors() ?: this }

            val country = ""
                .run { detail?.getCountry() ?: this }

            val genre = ""
                .run { detail?.getGenres() ?: this }

            val backdrops = listOf<Image>()
                .run { detail?.getBackdrops()?.map { Image(it) } ?: this }

            // The provider rating is text; unparseable text leaves -1F.
            val tmbdRating = (-1F)
                .run { detail?.getRating()?.toFloatOrNull() ?: this }

            val runtime = (-1L)
                .run { detail?.getDuration() ?: this }

            val age = ""
                .run { detail?.getAge() ?: this }

            return Detail(
                identifier,
                tmbdId,
                serverName,
                categoryName,
                streamName,
                isRestricted,
                dateAdded = dateAdded,
                _description = description,
                _poster = poster,
                _releaseDate = releaseDate,
                _youtube = youtube,
                _actors = actors,
                _country = country,
                _genre = genre,
                _backdrops = backdrops,
                _tmdbRating = tmbdRating,
                _runtime = runtime,
                _age = age,
                favoriteHelper = favoriteHelper,
                historyHelper = historyHelper,
                newlyConfigHelper = newlyConfigHelper
            )
        }

        /**
         * Builds the detail from a Stalker entity alone. With a null entity, dateAdded is null and
         * the text fields are "". Country, trailers, backdrops, recommendations and logos keep
         * their defaults.
         */
        internal fun createByStalker(
            stream: Stream,
            entity: VodContentEntity?,
            favoriteHelper: FavoriteHelper,
            historyHelper: HistoryHelper?,
            newlyConfigHelper: NewlyConfigHelper? = null
        ): Detail {
            require(stream.identifier.protocol == Protocol.Stalker)

            val identifier = stream.identifier
            val tmbdId = getTMDbId(entity)
            val serverName = stream.serverName
            val categoryName = stream.categoryName
            val streamName = stream.streamName
            val isRestricted = stream.isRestricted

            val dateAdded = entity?.let { getDateAdded(it, Protocol.Stalker) }
            val description = entity?.description ?: ""

            val poster = Image(entity?.poster ?: "")
            val releaseDate = entity?.year ?: ""

            val genre = entity?.genres ?: ""
            val actors = parseStringToPerson(entity?.actors)
            // Both ratings come from the same entity, selected by the keys "imdb" and "tmdb".
            val imdbRating = getStalkerRating(entity, "imdb")
            val tmbdRating = getStalkerRating(entity, "tmdb")

            val runtime = getStalkerDuration(entity)
            val age = entity?.stkAge ?: ""

            return Detail(
                identifier,
                tmbdId,
                serverName,
                categoryName,
                streamName,
                isRestricted,
                imdbRating,
                dateAdded = dateAdded,
                _description = description,
                _poster = poster,
                _releaseDate = releaseDate,
                _actors = actors,
                _genre = genre,
                _tmdbRating = tmbdRating,
                _runtime = runtime,
                _age = age,
                favoriteHelper = favoriteHelper,
                historyHelper = historyHelper,
                newlyConfigHelper = newlyConfigHelper
            )
        }

        /**
         * Builds a minimal Playlist detail. Only poster and runtime come from the entity, tmdbId
         * stays -1, and without a newlyConfigHelper isNewlyAdded is always false.
         */
        internal fun createByPlaylist(
            stream: Stream,
            entity: VodContentEntity?,
            favoriteHelper: FavoriteHelper,
            historyHelper: HistoryHelper
        ): Detail {
            require(stream.identifier.protocol == Protocol.Playlist)

            val identifier = stream.identifier
            val serverName = stream.serverName
            val categoryName = stream.categoryName
            val streamName = stream.streamName
            val isRestricted = stream.isRestricted

            val poster = Image(entity?.poster ?: "")

            val runtime = getStalkerDuration(entity)

            return Detail(
                identifier,
                serverName = serverName,
                categoryName = categoryName,
                streamName = streamName,
                isRestricted = isRestricted,
                _poster = poster,
                _runtime = runtime,
                favoriteHelper = favoriteHelper,
                historyHelper = historyHelper
            )
        }

        /**
         * Favorite helper that records nothing and never reports a favorite; used by [EMPTY_DETAIL].
         */
        class EmptyHelperImpl() : FavoriteHelper {

            /**
             * Reads nothing, since writeToParcel writes nothing.
             */
            constructor(parcel: Parcel) : this()

            override suspend fun recordFavoriteInternal(favorite: Boolean) {
            }

            override suspend fun isFavoriteInternal(): Boolean = false

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
            }

            /**
             * Naming the companion CREATOR makes it the Parcelable creator Android looks up for
             * this class.
             */
            companion object CREATOR : Parcelable.Creator<EmptyHelperImpl> {
                override fun createFromParcel(parcel: Parcel): EmptyHelperImpl {
                    return EmptyHelperImpl(parcel)
                }

                override fun newArray(size: Int): Array<EmptyHelperImpl?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
