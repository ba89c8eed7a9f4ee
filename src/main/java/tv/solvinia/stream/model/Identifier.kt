/*
 * Wraps an Android Uri as the identity of servers, categories, streams, seasons, episodes,
 * qualities and catchups. Builder writes the protocol key as the scheme, the host as the
 * authority, and each non-default field as a query parameter. The getters read these back, turning
 * missing parameters into -1, an empty string, or StreamType.from of an empty string. serialize
 * and deserialize round-trip the URI text, which History uses for parcelling. Equality and hashing
 * compare the decoded fields, not the raw URI, so the order of query parameters does not affect
 * them.
 */
package tv.solvinia.stream.model

import android.net.Uri
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType

/**
 * Identifiers are defined as follows.
 *
 * Example 1. Folder Identifier for iptv
 * <pre>
 *     protocol://host?server_id=1
 * </pre>
 *
 * Example 2. Folder Identifier for vod
 * <pre>
 *     protocol://host?server_id=2&category_id=0
 * </pre>
 *
 * Example 3. File Identifier for vod
 * <pre>
 *     protocol://host?server_id=2&category_id=0&stream_id=1&stream_type=movie
 * </pre>
 */
class Identifier private constructor(
    private val source: Uri,
) {
    /**
     * Throws if the URI has no scheme, which can happen when the identifier was deserialized from
     * a string without one.
     */
    val protocol: Protocol
        get() = source.scheme!!.let { Protocol.from(it) }

    /**
     * Throws when the URI has no authority.
     */
    val host: String
        get() = source.authority!!

    /**
     * Parsed with toInt, so a non-numeric server_id throws NumberFormatException instead of
     * falling back to -1.
     */
    val serverId: Int
        get() = source.getQueryParameter(KEY_OF_SERVER_ID)?.toInt() ?: -1

    val categoryId: CategoryId
        get() = source.getQueryParameter(KEY_OF_CATEGORY_ID) ?: ""

    /**
     * A missing stream_type reaches StreamType.from as an empty string.
     */
    val streamType: StreamType
        get() = source.getQueryParameter(KEY_OF_STREAM_TYPE).let { StreamType.from(it ?: "") }

    val streamId: StreamId
        get() = source.getQueryParameter(KEY_OF_STREAM_ID) ?: ""

    val seasonId: SeasonId
        get() = source.getQueryParameter(KEY_OF_SEASON_ID) ?: ""

    val episodeId: EpisodeId
        get() = source.getQueryParameter(KEY_OF_EPISODE_ID) ?: ""

    val qualityId: QualityId
        get() = source.getQueryParameter(KEY_OF_QUALITY_ID) ?: ""

    val catchupId: CatchupId
        get() = source.getQueryParameter(KEY_OF_CATCHUP_ID) ?: ""

    fun serialize(): String {
        return source.toString()
    }

    /**
     * For serverId and the string ids, the getters' fallbacks equal these defaults, so a parameter
     * omitted by build still reads back as the value given here.
     */
    class Builder(
        private val protocol: Protocol = Protocol.Unknown,
        private val host: String = HOST,
        private val serverId: Int = -1,
        private val categoryId: CategoryId = "",
        private val streamType: StreamType = StreamType.Unknown,
        private val streamId: StreamId = "",
        private val seasonId: SeasonId = "",
        private val episodeId: EpisodeId = "",
        private val qualityId: QualityId = "",
        private val catchupId: CatchupId = "",
    ) {
        /**
         * Default-valued fields are left out of the query, e.g. serverId 2 and categoryId "0" give
         * "<scheme>://tv.solvinia.stream?server_id=2&category_id=0".
         */
        fun build(): Identifier {
            return Uri.Builder()
                .apply {
                    // Only protocol.key is stored, so the protocol getter matches the builder's
                    // value only if Protocol.from maps that key back to it.
                    scheme(protocol.key)
                    authority(host)
                    if (serverId != -1) {
                        appendQueryParameter(KEY_OF_SERVER_ID, serverId.toString())
                    }
                    if (categoryId != "") {
                        appendQueryParameter(KEY_OF_CATEGORY_ID, categoryId)
                    }
                    // Unlike the other fields, stream type is tested by type, so any
                    // StreamType.Unknown value is left out of the query.
                    if (streamType !is StreamType.Unknown) {
                        appendQueryParameter(KEY_OF_STREAM_TYPE, streamType.key)
                    }
                    if (streamId != "") {
                        appendQueryParameter(KEY_OF_STREAM_ID, streamId)
                    }
                    if (seasonId != "") {
                        appendQueryParameter(KEY_OF_SEASON_ID, seasonId)
                    }
                    if (episodeId != "") {
                        appendQueryParameter(KEY_OF_EPISODE_ID, episodeId)
                    }
                    if (qualityId != "") {
                        appendQueryParameter(KEY_OF_QUALITY_ID, qualityId)
                    }
                    if (catchupId != "") {
                        appendQueryParameter(KEY_OF_CATCHUP_ID, catchupId)
                    }
                }
                .build()
                .let { Identifier(it) }
        }
    }

    /**
     * The server id, stream type and stream id keys are public, while the other keys stay private
     * to this class.
     */
    companion object {
        const val HOST = "tv.solvinia.stream"
        const val KEY_OF_SERVER_ID = "server_id"
        const val KEY_OF_STREAM_TYPE = "stream_type"
        const val KEY_OF_STREAM_ID = "stream_id"

        private const val KEY_OF_CATEGORY_ID = "category_id"
        private const val KEY_OF_SEASON_ID = "season_id"
        private const val KEY_OF_EPISODE_ID = "episode_id"
        private const val KEY_OF_QUALITY_ID = "quality_id"
        private const val KEY_OF_CATCHUP_ID = "catchup_id"

        /**
         * Nothing is checked here; a missing scheme or authority fails only later, in the protocol
         * and host getters.
         */
        fun deserialize(identifierString: String): Identifier {
            return identifierString.let { Uri.parse(it) }.let { Identifier(it) }
        }
    }

    override fun toString(): String {
        return "Identifier(" +
                "source=$source" +
                ")"
    }

    /**
     * Compares field by field through the getters, so each comparison parses the query parameters
     * again.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Identifier) return false

        if (protocol != other.protocol) return false
        if (host != other.host) return false
        if (serverId != other.serverId) return false
        if (categoryId != other.categoryId) return false
        if (streamType != other.streamType) return false
        if (streamId != other.streamId) return false
        if (seasonId != other.seasonId) return false
        if (episodeId != other.episodeId) return false
        if (qualityId != other.qualityId) return false
        if (catchupId != other.catchupId) return false

        return true
    }

    /**
     * Combines the same fields as equals with the multiplier 31, so equal identifiers always get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = protocol.hashCode()
        result = 31 * result + host.hashCode()
        result = 31 * result + serverId
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + streamType.hashCode()
        result = 31 * result + streamId.hashCode()
        result = 31 * result + seasonId.hashCode()
        result = 31 * result + episodeId.hashCode()
        result = 31 * result + qualityId.hashCode()
        result = 31 * result + catchupId.hashCode()
        return result
    }
}
