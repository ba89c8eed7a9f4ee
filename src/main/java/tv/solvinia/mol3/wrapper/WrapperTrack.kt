/*
 * Caches each channel's chosen audio and subtitle track in memory, keyed by channel Uid, and
 * writes each set or delete through to the live database. init loads both option tables for one
 * server and merges the audio and subtitle rows of the same Uid into one TrackData. The set
 * methods update the cache first and then write the database row. The delete methods clear one
 * field, remove the map entry when the other field is null, and then delete the database row.
 */
package tv.solvinia.mol3.wrapper

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.Channel.Uid
import tv.solvinia.mol3.live.server.Server
import tv.solvinia.mol3.wrapper.Wrapper.toDbStreamType
import tv.solvinia.mol3.wrapper.Wrapper.toStreamType
import tv.solvinia.molprovider.module.db.live.LiveDbMgr

class WrapperTrack() {
    companion object {
        const val TAG = "WrapperTrack"
    }

    val trackMap = HashMap<Uid, TrackData>()

    data class TrackData(
        var audio: String? = null,
        var subtitle: String? = null
    )

    fun init(server: Server) {
        // Audio rows are loaded first so that the subtitle pass below can attach to entries that
        // already exist.
        LiveDbMgr.getOptChannelAudios(server.id).forEach {
            // The key is built from the row's ids with channelType converted back to a stream
            // type, so it must equal Channel.uid for later lookups to find it.
            val uid = Uid(it.serverId, it.groupId, it.streamId, toStreamType(it.channelType))
            // A second audio row with the same Uid replaces the earlier entry.
            trackMap[uid] = TrackData(it.audio)
        }

        LiveDbMgr.getOptChannelSubtitles(server.id).forEach {
            val uid = Uid(it.serverId, it.groupId, it.streamId, toStreamType(it.channelType))
            // When the Uid already has an audio entry, the subtitle is added to that entry.
            // Otherwise a subtitle-only entry is created.
            trackMap[uid]?.let { trackData ->
                trackData.subtitle = it.subtitle
            } ?: TrackData(subtitle = it.subtitle).also { trackData ->
                trackMap[uid] = trackData
            }
        }
    }

    fun getAudioTrack(uid: Uid): String? {
        return trackMap[uid]?.audio
    }

    fun setAudioTrack(channel: Channel, audio: String?) {
        // Passing null creates or keeps an entry whose audio is null, and the database receives an
        // empty string instead.
        trackMap[channel.uid]?.let {
            it.audio = audio
        } ?: TrackData(audio = audio).also {
            trackMap[channel.uid] = it
        }
        // A null audio track is stored in the DB as an empty string
        LiveDbMgr.setOptChannelAudio(
            channel.serverId,
            toDbStreamType(channel.streamType),
            channel.id,
            channel.groupId,
            channel.netId,
            channel.tpId,
            channel.tsId,
            audio ?: ""
        )
    }

    fun getSubtitleTrack(uid: Uid): String? {
        return trackMap[uid]?.subtitle
    }

    fun setSubtitleTrack(channel: Channel, trackId: String) {
        // The cache is updated before the database write, so a failing write leaves the cache
        // ahead of the database.
        trackMap[channel.uid]?.let {
            it.subtitle = trackId
        } ?: TrackData(subtitle = trackId).also {
            trackMap[channel.uid] = it
        }

        LiveDbMgr.setOptChannelSubtitle(
            channel.serverId,
            toDbStreamType(channel.streamType),
            channel.id,
            channel.groupId,
            channel.netId,
            channel.tpId,
            channel.tsId,
            trackId
        )
    }

    fun deleteAudioTrack(channel: Channel) {
        trackMap[channel.uid]?.let {
            // If a subtitle is still set, only the audio field is cleared so the subtitle
            // survives. Otherwise the whole entry is removed.
            if(it.subtitle != null) {
                it.audio = null
            } else {
                trackMap -= channel.uid
            }
        } ?: run {
            // When the Uid has no cache entry, the call is logged and returns before the database
            // delete, so a row missing from the cache is not removed.
            Log.i(TAG, "deleteAudioTrack - track data does not exist - $channel")
            return
        }

        LiveDbMgr.deleteOptChannelAudio(
            channel.serverId,
            toDbStreamType(channel.streamType),
            channel.id,
            channel.groupId,
            channel.netId,
            channel.tpId,
            channel.tsId
        )
    }

    fun deleteSubtitleTrack(channel: Channel) {
        trackMap[channel.uid]?.let {
            if(it.audio != null) {
                it.subtitle = null
            } else {
                trackMap -= channel.uid
            }
        } ?: run {
            // Unlike deleteAudioTrack, a missing cache entry throws IllegalArgumentException here,
            // and the database delete below is skipped.
            throw IllegalArgumentException("deleteAudioTrack - track data does not exist - $channel")
        }

        LiveDbMgr.deleteOptChannelSubtitle(
            channel.serverId,
            toDbStreamType(channel.streamType),
            channel.id,
            channel.netId,
            channel.tpId,
            channel.tsId
        )
    }
}
