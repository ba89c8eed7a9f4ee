/*
 * Publishes and removes Android TV home-screen preview channels and their programs through the TV
 * provider. Callers describe a channel as a PreviewChannelData holding PreviewProgramData items.
 * upsert runs on the companion's IO coroutine scope: it finds any existing row by internal
 * provider id and package, updates or publishes the channel, then copies each item into a
 * PreviewProgram.Builder and inserts it. initialize must run first, because without appContext
 * upsert and the lookup queries return early or empty, and on a low-RAM device upsert does
 * nothing. AbsChannelManager gives channel-specific managers shared database reads, locale-aware
 * resources and rating normalization.
 */
package tv.solvinia.mol3.previewChannel

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.os.LocaleList
import androidx.annotation.Keep
import androidx.tvprovider.media.tv.BasePreviewProgram
import androidx.tvprovider.media.tv.PreviewChannel
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.solvinia.core.settings.GlobalSettings
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.DeviceUtils
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.previewChannel.channels.TVSeriesFavoriteChannel
import tv.solvinia.mol3.previewChannel.channels.TVSeriesHistoryChannel
import tv.solvinia.mol3.previewChannel.channels.VodFavoriteChannel
import tv.solvinia.mol3.previewChannel.channels.VodHistoryChannel
import tv.solvinia.mol3.real.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity
import tv.solvinia.stream.core.StreamType

@SuppressLint("RestrictedApi")
class PreviewChannelManager {
    /**
     * Each constant carries an integer idx, which fromInt matches to get the constant back;
     * UNKNOWN uses -1 so it cannot collide with the non-negative channel indexes.
     */
    enum class ChannelType(val idx: Int) {
        UNKNOWN(-1),

        LIVE_HISTORY(0),
        VOD_HISTORY(1),
        TV_SERIES_HISTORY(2),

        VOD_FAV(3),
        TV_SERIES_FAV(4),

        LIVE_FAV(5);

        companion object
    }

    @Keep
    data class VodProgram(
        val id: String,
        val title: String? = null,
        val description: String? = null,
        val posterArtUri: String? = null,
        val rating: String? = null,
        val duration: Int? = null,
        val genres: String? = null,
    ) {
        /**
         * Matches the data class format except that id is wrapped in quotes.
         */
        override fun toString(): String =
            "VodProgram(id='$id', title=$title, description=$description, posterArtUri=$posterArtUri, rating=$rating, duration=$duration, genres=$genres)"
    }

    /**
     * One program as upsert publishes it; copyToBuilder moves its fields into a provider builder,
     * while upsert itself adds the channel id, the intent and the logo.
     */
    @Keep
    data class PreviewProgramData(
        val id: String,
        var contentUri: Uri? = null,
        var title: String?,
        val externalId: String,
        val programType: Int = TvContractCompat.PreviewProgramColumns.TYPE_MOVIE,
        val description: String? = null,
        val posterArtUri: Uri? = null,
        var startTime: Long? = null,
        var endTime: Long? = null,
        val auther: String? = null,
        val logoUri: Uri? = null,
        var artAspectRatio: Int = TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_16_9,
        var actionIntent: Intent? = null,
        var duration: Int? = null,
        var genre: String? = null,
        var rating: String? = null,
        var releaseDate: String? = null,
        var groupUid: String? = null,
        var seasonNumber: Int? = null,
        var seasonTitle: String? = null,
        var episodeNumber: Int? = null,
        var episodeTitle: String? = null,
        var other: Any? = null,
    ) {
        /** The vod channels' form: the serialized identifier is both the content id and the external id. */
        constructor(
            primaryKey: String, title: String?, internalProviderId: String, posterArtUri: Uri?,
            posterArtAspectRatio: Int, intent: Intent?, desc: String?, genre: String?,
            rate: String?, year: String?, durationMillis: Int?
        ) : this(
            primaryKey, title = title, externalId = internalProviderId, description = desc,
            posterArtUri = posterArtUri, artAspectRatio = posterArtAspectRatio, actionIntent = intent,
            duration = durationMillis, genre = genre, rating = rate, releaseDate = year
        )

        /** LiveFavoriteChannel's form: imageUri is the logo, mbsChannel the live channel itself. */
        constructor(
            id: String, title: String?, displayUniqueChannelId: String, description: String?,
            posterArtUri: Uri?, startTime: Long?, endTime: Long?, imageUri: Uri?, groupUid: String?,
            mbsChannel: Any?
        ) : this(
            id, title = title, externalId = displayUniqueChannelId, description = description,
            posterArtUri = posterArtUri, startTime = startTime, endTime = endTime, logoUri = imageUri,
            groupUid = groupUid, other = mbsChannel
        )

        /** LiveHistoryChannel's form, named after the preview program columns. */
        constructor(
            PREVIEW_PROGRAM_INTERNAL_ID: String, VIDEO_URI: Uri?, TITLE: String?, DESCRIPTION: String?,
            DURATION: Int?, PREVIEW_LOGO_URI: Uri?, POSTER_ART_URI: Uri?, START_TIME_UTC_MILLIS: Long?,
            END_TIME_UTC_MILLIS: Long?, EXTERNAL_ASSET_ID: String, groupUid: String?, baseObject: Any?
        ) : this(
            PREVIEW_PROGRAM_INTERNAL_ID, VIDEO_URI, TITLE, EXTERNAL_ASSET_ID, description = DESCRIPTION,
            posterArtUri = POSTER_ART_URI, startTime = START_TIME_UTC_MILLIS,
            endTime = END_TIME_UTC_MILLIS, logoUri = PREVIEW_LOGO_URI, duration = DURATION,
            groupUid = groupUid, other = baseObject
        )

        /**
         * A null or empty title becomes "" at construction, so copyToBuilder never passes a null
         * title, unless a caller later assigns null to the var.
         */
        init {
            title = if (title.isNullOrEmpty()) {
                ""
            } else {
                title!!
            }
        }

        /**
         * Bounded on BasePreviewProgram.Builder so the same copying serves any builder subtype;
         * upsert passes a PreviewProgram.Builder.
         */
        fun <T : BasePreviewProgram.Builder<*>> copyToBuilder(builder: T) {
            builder
                .setContentId(id)
                .setTitle(title)
                .setType(programType)
            auther?.let { builder.setAuthor(it) }
            description?.apply { builder.setDescription(description) }
            startTime?.apply { builder.setStartTimeUtcMillis(this) }
            endTime?.apply { builder.setEndTimeUtcMillis(this) }
            // Set even when contentUri is null, unlike the optional fields around it, which are
            // written only when present.
            builder.setPreviewVideoUri(contentUri)
            if (posterArtUri != null) {
                // Poster art is written only when present, so a null here leaves the builder's
                // poster field untouched.
                builder.setPosterArtUri(posterArtUri)
            }
            rating?.apply { builder.setReviewRating(this) }
            // The star style is set on every program, even one with no rating.
            builder.setReviewRatingStyle(TvContractCompat.PreviewProgramColumns.REVIEW_RATING_STYLE_STARS)
            genre?.apply { builder.setGenre(this) }
            duration?.apply { builder.setDurationMillis(this) }
            // Always written, so a program without an explicit ratio gets the 16:9 default from
            // the constructor.
            builder.setPosterArtAspectRatio(artAspectRatio)
            releaseDate?.apply { builder.setReleaseDate(this) }

            seasonNumber?.let { seasonNumber -> builder.setSeasonNumber(seasonNumber) }
            seasonTitle?.let { seasonTitle -> builder.setSeasonTitle(seasonTitle) }

            episodeNumber?.let { episodeNumber -> builder.setEpisodeNumber(episodeNumber) }
            episodeTitle?.let { episodeTitle -> builder.setEpisodeTitle(episodeTitle) }
        }
    }

    /**
     * A channel and its programs; id becomes the internal provider id used to find the channel
     * again, and channelType is placed at the end of the app link URL.
     */
    @Keep
    data class PreviewChannelData(
        val id: String,
        var title: String,
        var appUri: Uri? = null,
        var programs: List<PreviewProgramData>,
        var channelType: Int? = null
    ) {
        /** The vod channels' form, with no app link. */
        constructor(channelId: String, channelTitle: String, dataList: List<PreviewProgramData>, type: Int?) :
            this(channelId, channelTitle, null, dataList, type)
    }

    /** The channel_type values under the name live/model/RecentVodPendingItem reads. */
    enum class PreviewChannelType(val value: Int) {
        /**
         * Only UNKNOWN is defined, and its value is taken from ChannelType so the two stay equal.
         */
        UNKNOWN(ChannelType.UNKNOWN.idx)
    }

    companion object {

        /**
         * Set by initialize; every provider query and upsert needs it and returns early or empty
         * while it is null.
         */
        var appContext: Context? = null
        /**
         * Set by initialize from DeviceUtils; when true, upsert returns before doing any work.
         */
        var isLow: Boolean = false
        /**
         * Parent of every coroutine launched on ioScope, so all preview work shares this one job.
         */
        private val job: CompletableJob = Job()
        private val ioScope = CoroutineScope(Dispatchers.IO + job)
        private val TAG = "PreviewChannelManager"

        /**
         * Internal ids whose channels and programs the companion's init block deletes.
         */
        private val LEGACY_LIST = listOf(
            "tv.solvinia.mol3.tvseries.history",
            "tv.solvinia.mol3.live.history"
        )

        // Remove legacy channels
        init {
            // Runs once, when the companion is first initialized; deleteChannelNPrograms does
            // nothing for an id that has no channel row.
            ioScope.launch {
                LEGACY_LIST.forEach { deleteChannelNPrograms(it) }
            }
        }

        /**
         * Resolved on first use and then cached; it is the package_name value in every channel and
         * program query.
         */
        private val packageName: String? by lazy {
            appContext?.packageName
        }
        /**
         * Created lazily from appContext on first use; clearAll casts it back to the AOSP helper
         * to reach deletePreviewChannelAll.
         */
        private val channelHelper: AbstractPreviewChannelHelper by lazy {
            AOSPPreviewChannelHelper(appContext)
        }
        /**
         * Holds at most one running upsert job per channel internal id; entries are removed when
         * the job finishes or gives up.
         */
        private val jobMap = java.util.concurrent.ConcurrentHashMap<String, Job>()

        val applicationContext get() = appContext
        val coroutineScope get() = ioScope

        /**
         * first throws NoSuchElementException when no constant has the given idx, so an unknown
         * value raises an exception instead of returning UNKNOWN.
         */
        fun fromInt(value: Int) = ChannelType.values().first { it.idx == value }

        fun initialize(context: Context) {
            appContext = context
            isLow = DeviceUtils.isLowRamPlayerModel(context)
        }

        fun clearAll() {
            (channelHelper as AOSPPreviewChannelHelper).deletePreviewChannelAll()
        }

        /**
         * Builds "<package>.<channelName>" plus ".<dependency>" when one is given. For example,
         * with channelName "vod.fav" and dependency 2, internalId is "<package>.vod.fav.2" and
         * displayName is "vod.fav"; an empty channelName gives the display name "unknown".
         */
        fun getChannelInternalId(channelName: String, dependency: Int? = null): Pair<String, String> {
            val internalId = buildString {
                append("${appContext?.packageName}.$channelName")
                dependency?.let {
                    this.append(".$dependency")
                }
            }
            val displayName = channelName.ifEmpty { "unknown" }
            return Pair(internalId, displayName)
        }

        /**
         * Creates or refreshes the channel and then inserts its programs on ioScope. The call
         * returns at once; onCreatedChannel runs on the IO thread with the provider channel id
         * once the channel exists.
         */
        fun upsert(
            channelData: PreviewChannelData,
            listener: PreviewChannelInterface? = null,
            isDeletePrevPrograms: Boolean = true,
            skipEmpty: Boolean = true,
            isAllowed: ((id: String) -> Boolean)? = null,
            onCreatedChannel: ((PreviewChannelData, Long) -> Unit)? = null
        ) {
            Clog.d(TAG, "upsert >> ${channelData.title}")

            // With skipEmpty, a channel with no programs is not published; the default keeps empty
            // channels off the home screen.
            if ((skipEmpty && channelData.programs.size < 1) || isLow) return
            val context = appContext ?: return

            // A missing predicate allows the channel; a refusal is reported as NOT_INITIALIZE to
            // the listener.
            val allowed = isAllowed?.invoke(channelData.id) ?: true
            if (!allowed) {
                listener?.onError(PreviewChannelError.NOT_INITIALIZE)
                return
            }

            // A second upsert for the same id while one is still running is dropped, not queued,
            // so its data is lost.
            if (jobMap[channelData.id] != null) {
                return
            }
            jobMap[channelData.id] = ioScope.launch {

                // Resolves the existing provider row, if any; when it cannot be loaded, that row
                // is deleted and the channel is treated as new.
                var existingChannelInfo = getExistChannel(channelData.id)?.let { existId ->
                    try {
                        channelHelper.getPreviewChannelImpl(existId.toLong())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        clearChannel(existId.toLong())
                        null
                    }
                }

                // The launcher icon is used as the logo, as an android.resource URI (see
                // resourceUri).
                val logoUri = resourceUri(context.resources, R.mipmap.ic_launcher)

                // let on the nullable info gives one block for both paths and returns the provider
                // channel id used below.
                val channel = existingChannelInfo.let { info ->
                    val intentUri = Uri.parse(
                        "https://${
                            context.getString(
                                R.string.host_name
                            )
                        }/channel/${channelData.channelType}"
                    )
                    // Building from the existing channel keeps its other stored columns, and the
                    // setters below overwrite the rest.
                    val channelBuild = if (info == null) {
                        PreviewChannel.Builder()
                    } else {
                        PreviewChannel.Builder(info)
                    }.setInternalProviderId(channelData.id)
                        .setLogo(logoUri)
                        .setAppLinkIntentUri(intentUri)
                        .setDisplayName(channelData.title)
                        .setDescription("description")
                        .build()

                    // Existing channel: its old programs are deleted first when
                    // isDeletePrevPrograms is set, so this run's list replaces them rather than
                    // adding to them.
                    val channelId = info?.let { previewChannel ->
                        try {
                            if (isDeletePrevPrograms) deleteProgramsByChannelId(previewChannel.id.toString())
                            channelHelper.updatePreviewChannelImpl(previewChannel.id, channelBuild)
                        } catch (t: Throwable) {
                            // On failure the job entry is removed before leaving, so a later
                            // upsert for this id is not blocked.
                            jobMap.remove(channelData.id)
                            return@launch
                        }
                        previewChannel.id
                    } ?: try {
                        // No existing channel: publish a new one and use the id the helper
                        // returns.
                        channelHelper.publishChannelImpl(channelBuild)
                    } catch (t: Throwable) {
                        jobMap.remove(channelData.id)
                        return@launch
                    }

                    channelId
                }

                // Asks the system to show the channel on the home screen; it is called on both the
                // update path and the new-channel path.
                TvContractCompat.requestChannelBrowsable(context, channel)
                Clog.d(TAG, "created channel id : $channel ${channelData.title}")

                // Report the channel id to the caller
                onCreatedChannel?.invoke(channelData, channel)

                // Programs are published one by one; a failed insert is logged and skipped, so the
                // rest are still published.
                channelData.programs.toMutableList().forEach { program ->
                    val builder = PreviewProgram.Builder()
                    program.copyToBuilder(builder)
                    builder.apply {
                        setChannelId(channel)
                        program.actionIntent?.let {
                            setIntent(it)
                        }
                        // Set from the program even when null, as copyToBuilder leaves the logo
                        // out.
                        setLogoUri(program.logoUri)
                    }.build().let {
                        try {
                            channelHelper.publishPreviewProgramImpl(it)
                        } catch (e: Exception) {
                            Clog.e(TAG, e.toString())
                        }
                    }
                }
                // Frees the id so the next upsert for this channel can run.
                jobMap.remove(channelData.id)
            }
        }

        /**
         * The vod channels' form. Without needToEnablePreview the channel is not published, as
         * when isAllowed refuses it.
         */
        fun upsert(channelData: PreviewChannelData, needToEnablePreview: Boolean) =
            upsert(channelData, isAllowed = { needToEnablePreview })

        /**
         * Reads columns by position (0 id, 2 type, 3 display name, 6 internal id), so this depends
         * on the order of PreviewChannel.Columns.PROJECTION; a null cursor gives an empty list.
         */
        fun getAllChannels(filter: String? = null): List<CustomPreviewChannel> {
            val channels = mutableListOf<CustomPreviewChannel>()
            appContext?.let { context ->
                var cursor: Cursor? = context.contentResolver.query(
                    channelHelper.channelContentUri,
                    PreviewChannel.Columns.PROJECTION,
                    null,
                    null,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val channelId = cursor.getInt(0)
                        val type = cursor.getString(2)
                        val displayName = cursor.getString(3)
                        val internalId = cursor.getString(6)

                        channels.add(
                            CustomPreviewChannel(
                                channelId,
                                type,
                                displayName,
                                internalId
                            )
                        )
                    } while (cursor.moveToNext())
                }
                cursor?.close()
            }

            return channels.toList()
        }

        /**
         * Returns the _id, as a string, of the first channel row with this internal id in this
         * package; null when there is no row or no context.
         */
        private fun getExistChannel(internalId: String): String? {
            appContext?.let {
                val where = "internal_provider_id=? AND package_name=?"
                val channelCursor = it.contentResolver.query(
                    channelHelper.channelContentUri,
                    null,
                    where,
                    arrayOf(internalId, packageName.toString()),
                    null
                ) ?: return null

                if (channelCursor.moveToFirst()) {
                    val channelId =
                        channelCursor.getString(channelCursor.getColumnIndex("_id"))
                    channelCursor.close()

                    return channelId
                }
                channelCursor.close()
            }

            return null
        }

        /**
         * Deletes only the channel row through the helper; its programs are handled by
         * deleteProgramsByChannelId.
         */
        private fun clearChannel(channelId: Long) {
            Clog.d(TAG, "clearChannel >> $channelId")
            channelHelper.deletePreviewChannelImpl(channelId)
        }

        private fun resourceUri(resources: Resources, resourceId: Int): Uri {
            return Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resourceId))
                .appendPath(resources.getResourceTypeName(resourceId))
                .appendPath(resources.getResourceEntryName(resourceId))
                .build()
        }

        fun deleteProgramsByChannelId(channelId: String) {
            channelHelper.deletePreviewProgramsByChannelIdImpl(channelId)
        }

        /**
         * Programs are deleted before the channel row; an id with no channel is logged and
         * ignored.
         */
        suspend fun deleteChannelNPrograms(internalId: String) {
            Clog.d(TAG, "deleteChannelNPrograms internalId >> $internalId")
            val channelId = getChannelId(internalId)
            channelId?.let { id ->
                Clog.e(TAG, "deleteChannelNPrograms >> $internalId >> $channelId")
                deleteProgramsByChannelId(id)
                clearChannel(id.toLong())
            }
        }

        /**
         * Same lookup as deleteChannelNPrograms, but the channel row itself is kept.
         */
        suspend fun deletePrograms(internalId: String) {
            Clog.d(TAG, "deleteChannel internalId >> $internalId")
            val channelId = getChannelId(internalId)
            channelId?.let { id ->
                Clog.e(TAG, "deleteChannel >> $internalId >> $channelId")
                deleteProgramsByChannelId(id)
            }
        }

        /**
         * The same lookup as getExistChannel, except that an IllegalArgumentException from the
         * query is logged and gives null.
         */
        private fun getChannelId(internalId: String): String? {
            appContext?.let {
                val where = "internal_provider_id=? AND package_name=?"
                try {
                    val cur = it.contentResolver.query(
                        channelHelper.channelContentUri,
                        null,
                        where,
                        arrayOf(internalId, packageName.toString()),
                        null
                    ) ?: return null

                    if (cur.moveToFirst()) {
                        val channelId =
                            cur.getString(cur.getColumnIndex("_id"))
                        cur.close()
                        return channelId
                    }
                    cur.close()
                } catch (e: IllegalArgumentException) {
                    Clog.e(TAG, e.toString())
                }
            }

            return null
        }

        /**
         * Loads every program of this package and scans them, so each lookup costs a full query.
         */
        fun getPreviewProgramById(id: Long): PreviewProgram? {
            return getAllPrograms().find { it.id == id }
        }

        /**
         * Programs are limited to this package by inlining packageName in the selection; use
         * closes the cursor, and an IllegalArgumentException leaves the list as it is.
         */
        fun getAllPrograms(): List<PreviewProgram> {
            val programs = mutableListOf<PreviewProgram>()
            val where = "package_name='$packageName'"
            appContext?.let {
                try {
                    it.contentResolver.query(
                        channelHelper.previewProgramContentUri,
                        PreviewProgram.PROJECTION,
                        where,
                        null,
                        null
                    ).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                programs.add(PreviewProgram.fromCursor(cursor))
                            } while (cursor.moveToNext())
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    Clog.d(TAG, "Error retrieving preview programs $e ")
                }
            }

            return programs
        }

        /**
         * Only internalId is readable from outside; the other fields are private.
         */
        data class CustomPreviewChannel(
            private var id: Int,
            private var type: String,
            private var displayName: String,
            val internalId: String,
        )

        /**
         * Syncs the two vod channels and then the two TV-series channels, favorites before history
         * in each pair; JvmStatic lets Java call it on the class.
         */
        @JvmStatic
        fun syncVodTvSeries() {
            VodFavoriteChannel.Manager.sync()
            VodHistoryChannel.Manager.sync()

            TVSeriesFavoriteChannel.Manager.sync()
            TVSeriesHistoryChannel.Manager.sync()
        }
    }

    enum class PreviewChannelError {
        NOT_INITIALIZE,
        NORMAL
    }

    /**
     * Base for the per-channel managers that syncVodTvSeries drives; each one implements sync, and
     * arg defaults to null.
     */
    abstract class AbsChannelManager {

        private val PRGRAM_TAKE_COUNT = 100
        private val CHANNEL_UID: String = ""
        abstract fun sync(arg: Any? = null)

        /**
         * isTv chooses the TV-series provider key, otherwise the movie key.
         */
        open suspend fun getVodFavDatas(isTv: Boolean): List<VodFavoriteEntity> =
            if (isTv) MolProvider.getVodDb().favoriteDao.getFavorites(StreamType.Tv.providerKey)
            else MolProvider.getVodDb().favoriteDao.getFavorites(StreamType.Movie.providerKey)

        /**
         * Copies the current configuration, swaps in the locale from GlobalSettings and returns
         * resources from a configuration context, so strings resolve in that locale instead of the
         * system one.
         */
        open fun getResources(context: Context): Resources {
            val resources: Resources = context.resources

            val configuration = Configuration(resources.getConfiguration())
            val currentLocale = GlobalSettings.getCurrentLocale(context)
            configuration.setLocales(LocaleList(currentLocale))
            return context.createConfigurationContext(configuration).resources
        }


        /**
         * Returns the vodGroupId of each option group whose hidden flag equals 1.
         */
        suspend fun getVodOptions(): List<String> {
            return MolProvider.getVodDb().optGroupDao.getGroups()
                .filter { it.hidden == 1 }
                .map { it.vodGroupId }
        }

        /**
         * Same provider-key choice as getVodFavDatas, but not suspending, so the caller picks the
         * thread.
         */
        open fun getVodHistoryData(isTv: Boolean): List<VodHistoryEntity> =
            if (isTv) MolProvider.getVodDb().historyDao.getHistories(StreamType.Tv.providerKey)
            else MolProvider.getVodDb().historyDao.getHistories(StreamType.Movie.providerKey)

        /**
         * Commas become dots and every other non-digit, non-dot character is removed. The number
         * is then halved and floored to one decimal: "8,7" becomes 8.7, then 4.35, then 43.5
         * floored to 43, giving "4.3". A null input or empty remaining text gives null; text such
         * as "1.2.3" fails toFloat and is logged before null is returned.
         */
        fun checkRatingString(rating: String?): String? {
            try {
                rating?.let {
                    val replaceAllSeparator =
                        "[,]".toRegex().replace(rating, ".") ?: return null
                    val regex = "[^0-9.]".toRegex()
                    val ratingText = regex.replace(replaceAllSeparator, "") ?: return null
                    if (ratingText.isNotNullEmptyBlank()) {
                        return (kotlin.math.floor(ratingText.toFloat() * 0.5 * 10.0) / 10).toString()
                    }
                } ?: return null
            } catch (numberFormatException: NumberFormatException) {
                Clog.r(
                    TAG,
                    "wrong rating string: $rating reason: ${numberFormatException.message}"
                )
            }
            return null
        }

    }

    /**
     * upsert calls onError with NOT_INITIALIZE when isAllowed refuses a channel.
     */
    interface PreviewChannelInterface {
        fun onError(reason: PreviewChannelError)
    }
}
