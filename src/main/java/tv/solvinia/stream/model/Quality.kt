/*
 * Describes one selectable quality of a stream or series episode and carries the identifier and
 * display fields needed to play it. It can be built from a detail, an episode, or a detail paired
 * with its history, with the quality id placed into a fresh Identifier. It can also be restored
 * from a parcel. Resolving a deep link follows a chain: the module assigns an action after
 * construction, that action yields Playback objects, and each playback's URI action yields the
 * link strings. Equality and hashing rest only on the identifier.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import tv.solvinia.stream.model.support.SupportDeeplink

/**
 * Season and episode fields default to -1 and the text fields to empty strings. The detail-only
 * mapping leaves them at those defaults and builds its identifier without season or episode ids.
 */
data class Quality(
    val identifier: Identifier,
    val serverName: String? = "",
    val categoryName: String? = "",
    val streamName: String? = "",
    val seasonNum: Int = -1,
    val seasonName: String? = "",
    val episodeNum: Int = -1,
    val episodeName: String? = "",
    val qualityName: String? = "",
    val description: String = "",
    val poster: Image = Image.EMPTY_IMAGE,
) : Parcelable, SupportDeeplink {
    /**
     * The constructors and the parcel never set this; it is assigned within the module after
     * construction. Reading it earlier, as getDeepLinkFlow does, throws.
     */
    lateinit var action: Action
        /**
         * Only code in the same module can assign the action.
         */
        internal set

    /**
     * The !! throws if the parcel holds a null identifier string. Only the nine written fields
     * come back; description and poster take their defaults, and action stays unassigned.
     */
    constructor(parcel: Parcel) : this(
        Identifier.deserialize(parcel.readString()!!),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    // mapping from a detail
    constructor(detail: Detail, qualityId: String, qualityName: String) : this(
        Identifier.Builder(
            protocol = detail.identifier.protocol,
            host = detail.identifier.host,
            serverId = detail.identifier.serverId,
            categoryId = detail.identifier.categoryId,
            streamType = detail.identifier.streamType,
            streamId = detail.identifier.streamId,
            qualityId = qualityId
        ).build(),
        detail.serverName,
        detail.categoryName,
        detail.streamName,
        qualityName = qualityName,
        description = detail.description ?: "",
        poster = detail.poster ?: Image.EMPTY_IMAGE,
    )

    // mapping for series episode
    constructor(episode: Episode, qualityId: String, qualityName: String) : this(
        Identifier.Builder(
            protocol = episode.identifier.protocol,
            host = episode.identifier.host,
            serverId = episode.identifier.serverId,
            categoryId = episode.identifier.categoryId,
            streamType = episode.identifier.streamType,
            streamId = episode.identifier.streamId,
            seasonId = episode.identifier.seasonId,
            episodeId = episode.identifier.episodeId,
            qualityId = qualityId,
        ).build(),
        episode.serverName,
        episode.categoryName,
        episode.streamName,
        episode.seasonNum,
        episode.seasonName,
        episode.episodeNum,
        episode.episodeName,
        qualityName,
        episode.description ?: "",
        Image(episode.episodePoster ?: ""),
    )

    // mapping from a detail, taking the identifier and episode from its history
    constructor(detail: Detail, history: History, qualityId: String, qualityName: String) : this(
        Identifier.Builder(
            protocol = history.identifier.protocol,
            host = history.identifier.host,
            serverId = history.identifier.serverId,
            categoryId = history.identifier.categoryId,
            streamType = history.identifier.streamType,
            streamId = history.identifier.streamId,
            seasonId = history.identifier.seasonId,
            episodeId = history.identifier.episodeId,
            qualityId = qualityId,
        ).build(),
        detail.serverName,
        detail.categoryName,
        detail.streamName,
        history.seasonNumber,
        episodeNum = history.episodeNumber,
        episodeName = history.episodeName,
        qualityName = qualityName,
    )

    /**
     * Calls work() once per invocation, then for each emitted Playback whose action is
     * ActionPlaybackToUri re-emits every string from that URI flow. transformLatest cancels the
     * inner emitAll when a newer Playback arrives, so only the latest playback keeps producing
     * links.
     */
    override suspend fun getDeepLinkFlow(): Flow<String> {
        // Used as an expression over a sealed class, this when must cover every Action subclass;
        // adding one requires a branch here.
        return when (val action = action) {
            is Action.ActionQualityToPlayback -> action.work().transformLatest {
                // A statement when does not need to be exhaustive, so a playback with any other
                // action emits nothing.
                when (val playbackAction = it.action) {
                    is Playback.Action.ActionPlaybackToUri -> {
                        emitAll(playbackAction.work())
                    }
                }
            }
        }
    }

    /**
     * Logs show only the quality name, not the identifier.
     */
    override fun toString() = "Quality(qualityName='$qualityName')"

    /**
     * The write order must match the parcel constructor's read order: identifier string, three
     * strings, int, string, int, two strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.serialize())
        parcel.writeString(serverName)
        parcel.writeString(categoryName)
        parcel.writeString(streamName)
        parcel.writeInt(seasonNum)
        parcel.writeString(seasonName)
        parcel.writeInt(episodeNum)
        parcel.writeString(episodeName)
        parcel.writeString(qualityName)
    }

    // equality is decided by the identifier alone
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Quality) return false
        // Two qualities with the same identifier but different names or actions compare equal, so
        // sets and map keys keep just one of them.
        return identifier == other.identifier
    }

    override fun hashCode(): Int {
        // Matches equals by hashing the identifier alone.
        return identifier.hashCode()
    }

    override fun describeContents() = 0

    sealed class Action {
        /**
         * work is a lambda, so the Playback flow is only created when getDeepLinkFlow calls it.
         */
        class ActionQualityToPlayback(val work: () -> Flow<Playback>) : Action()
    }

    companion object CREATOR : Parcelable.Creator<Quality> {
        override fun createFromParcel(parcel: Parcel): Quality {
            return Quality(parcel)
        }

        override fun newArray(size: Int): Array<Quality?> {
            return arrayOfNulls(size)
        }
    }
}
