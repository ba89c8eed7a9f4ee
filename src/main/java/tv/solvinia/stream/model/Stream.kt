/*
 * Models one video-on-demand stream entry: display fields, an Identifier that alone decides
 * equality and hashing, and helper objects that hold its favorite, history and newly-added state.
 * Each suspend accessor switches to Dispatchers.IO and delegates to the matching helper. When a
 * nullable helper is absent, the accessor falls back to false or an empty History. The class moves
 * between Android components as a Parcelable through writeToParcel and the secondary constructor,
 * which must read fields in the same order.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.getTMDbId
import tv.solvinia.stream.model.support.FavoriteHelper
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.model.support.NewlyConfigHelper
import tv.solvinia.stream.model.support.SupportFavorite
import tv.solvinia.stream.model.support.SupportHistory
import tv.solvinia.stream.model.support.SupportNewlyConfig

/**
 * Because equals and hashCode are overridden below, two Streams with the same identifier but
 * different names or helpers compare equal. copy() rebuilds only constructor properties, so
 * userAgent resets to empty on a copy.
 */
data class Stream(
    val nativeStream: VodContentEntity?,
    val identifier: Identifier,
    val serverName: String? = "",
    val categoryName: String? = "",
    val streamName: String? = "",
    val poster: String? = "",
    val year: String? = "",
    val genre: String? = "",
    val isRestricted: Boolean = false,

    override val favoriteHelper: FavoriteHelper,
    override val historyHelper: HistoryHelper?,
    override val newlyConfigHelper: NewlyConfigHelper? = null
) : Parcelable, SupportFavorite, SupportHistory, SupportNewlyConfig {

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable framework looks
         * up to rebuild Stream objects.
         */
        @JvmField val CREATOR = object : Parcelable.Creator<Stream> {
            override fun createFromParcel(parcel: Parcel): Stream = Stream(parcel)
            override fun newArray(size: Int): Array<Stream?> = arrayOfNulls(size)
        }
        /**
         * This placeholder's favorite helper ignores writes and reports false. With historyHelper
         * null and newlyConfigHelper defaulted to null, it has no stored history and is never
         * newly added.
         */
        val EMPTY_STREAM: Stream = Stream(
            nativeStream = null,
            identifier = Identifier.Builder().build(),
            favoriteHelper = object : FavoriteHelper {
                override suspend fun recordFavoriteInternal(favorite: Boolean) = Unit
                override suspend fun isFavoriteInternal() = false

                override fun describeContents() = 0
                override fun writeToParcel(dest: Parcel, flags: Int) {}
            },
            historyHelper = null
        )
    }

    /**
     * User agent the player sends for this stream, set from its server by the repository.
     */
    var userAgent: String = ""

    sealed class Action {
        /**
         * The work lambda is only stored; nothing is fetched until a caller invokes it and
         * collects the returned Flow.
         */
        class ActionStreamToDetail(val work: suspend () -> Flow<Detail>) : Action()
    }

    /**
     * Only Stalker-protocol streams resolve an id from nativeStream; every other protocol yields
     * -1.
     */
    val tmdbId: Int
        get() = if (identifier.protocol is Protocol.Stalker) getTMDbId(nativeStream) else -1

    override suspend fun confirm() = false

    override suspend fun isNewlyAdded() = withContext(Dispatchers.IO) {
        // Returns false when no newlyConfigHelper is set.
        newlyConfigHelper?.hasNewlyAddedInternal(this@Stream) ?: false
    }

    override suspend fun recordHistory(position: Long, duration: Long, timestamp: Long) = Unit

    /**
     * The explicit Unit type discards whatever the safe call returns, including null when no
     * history helper is set.
     */
    override suspend fun removeHistory() = withContext<Unit>(Dispatchers.IO) {
        historyHelper?.removeHistoryInternal()
    }

    override suspend fun getHistory(): History {
        val result = withContext(Dispatchers.IO) {
            historyHelper?.getHistoryInternal()
        }
        if (result != null) return result
        // No stored history: return an empty record for this stream
        return History(identifier, position = -1L, duration = -1L, recordTime = -1L)
    }

    override suspend fun recordFavorite(favorite: Boolean) = withContext(Dispatchers.IO) {
        favoriteHelper.recordFavoriteInternal(favorite)
        // Unfavoriting also clears the newly-added mark after the favorite change has been
        // recorded; favoriting leaves that mark untouched.
        if (!favorite) {
            newlyConfigHelper?.removeNewlyAddedInternal(this@Stream)
        }
    }

    override suspend fun isFavorite(): Boolean = withContext(Dispatchers.IO) {
        favoriteHelper.isFavoriteInternal()
    }

    override fun toString(): String {
        return "Stream(identifier=$identifier, streamName=$streamName)"
    }

    /**
     * Hashes only identifier, consistent with equals, so Streams behave correctly as hash map keys
     * and set members.
     */
    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    // Streams are equal when their identifiers match
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Stream) return false
        if (identifier != other.identifier) return false
        return true
    }

    override fun describeContents() = 0
    /**
     * The write order is nativeStream, the serialized identifier, six strings, isRestricted, then
     * the two helpers; the parcel constructor must mirror it or later fields are misread.
     * userAgent is not written, so a restored Stream starts with an empty user agent.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(nativeStream, flags)
        parcel.writeString(identifier.serialize())
        parcel.writeString(serverName)
        parcel.writeString(categoryName)
        parcel.writeString(streamName)
        parcel.writeString(poster)
        parcel.writeString(year)
        parcel.writeString(genre)
        parcel.writeBoolean(isRestricted)
        parcel.writeParcelable(favoriteHelper, flags)
        parcel.writeParcelable(historyHelper, flags)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. newlyConfigHelper is never
     * parceled, so a restored Stream gets null and never reports as newly added. If nativeStream
     * or historyHelper was written as null, it is restored as null.
     */
    constructor(parcel: Parcel): this(
        nativeStream = parcel.readParcelable<VodContentEntity>(VodContentEntity::class.java.classLoader),
        identifier = Identifier.deserialize(parcel.readString()!!),
        serverName = parcel.readString(),
        categoryName = parcel.readString(),
        streamName = parcel.readString(),
        poster = parcel.readString(),
        year = parcel.readString(),
        genre = parcel.readString(),
        isRestricted = parcel.readBoolean(),
        favoriteHelper = parcel.readParcelable<FavoriteHelper>(FavoriteHelper::class.java.classLoader)!!,
        historyHelper = parcel.readParcelable<HistoryHelper>(HistoryHelper::class.java.classLoader)
    )
}
