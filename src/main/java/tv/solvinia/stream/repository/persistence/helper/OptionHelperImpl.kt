/*
 * Saves and reads the chosen audio track and subtitle for one stream, using the fields of a single
 * Identifier to find its row through the shared database's option content DAO. Both record methods
 * go through injectOption. It updates the row if one exists and inserts a new row otherwise. Both
 * read methods fetch the same row and return one column. When the helper is parcelled, only the
 * serialized identifier is written, so the whole state of a recreated helper is that identifier.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.support.OptionHelper

class OptionHelperImpl(val identifier: Identifier) : BasePersistenceHelper(), OptionHelper {
    /**
     * Rebuilds a helper from the single string that writeToParcel writes, so the read and write
     * order must stay in step.
     */
    companion object CREATOR : Parcelable.Creator<OptionHelperImpl> {
        override fun createFromParcel(parcel: Parcel): OptionHelperImpl {
            return OptionHelperImpl(parcel)
        }

        override fun newArray(size: Int): Array<OptionHelperImpl?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * readString()!! throws if the parcel holds no string in this position, for example a parcel
     * that writeToParcel did not produce.
     */
    constructor(parcel: Parcel) : this(Identifier.deserialize(parcel.readString()!!))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.serialize())
    }

    override fun describeContents(): Int = 0

    /**
     * Text is passed empty so that on an existing row only the audio column changes. On a new row
     * the subtitle is stored as an empty string.
     */
    override suspend fun recordAudioInternal(audio: String) {
        injectOption(identifier, audio, "", 0, 0)
    }

    /**
     * Finds the row by server, provider key, category, stream and season, and returns an empty
     * string when nothing is found.
     */
    override suspend fun getAudioInternal(): String {
        return database.optContentDao.getContent(
            identifier.serverId,
            identifier.streamType.providerKey,
            identifier.categoryId,
            identifier.streamId,
            identifier.seasonId
        )?.audio
            ?: ""
    }

    /**
     * Mirrors recordAudioInternal: audio is passed empty so an existing row keeps its saved audio.
     */
    override suspend fun recordTextInternal(text: String) {
        injectOption(identifier, "", text, 0, 0)
    }

    override suspend fun getTextInternal(): String {
        return database.optContentDao.getContent(
            identifier.serverId,
            identifier.streamType.providerKey,
            identifier.categoryId,
            identifier.streamId,
            identifier.seasonId
        )?.subtitle
            ?: ""
    }

    private fun injectOption(
        identifier: Identifier,
        audio: String,
        text: String,
        audioIdx: Long,
        textIdx: Long
    ) {
        with(database.optContentDao) {
            val optContent = getContent(
                identifier.serverId,
                identifier.streamType.providerKey,
                identifier.categoryId,
                identifier.streamId,
                identifier.seasonId
            )
            // When a row exists, each non-empty value goes to its own column and an empty one
            // leaves that column alone, so empty input never clears a saved choice. For example,
            // recording text "fr" on a row with audio "eng" keeps "eng".
            if (optContent != null) {
                if (!TextUtils.isEmpty(audio)) {
                    updateAudio(identifier, audio)
                }
                if (!TextUtils.isEmpty(text)) {
                    updateText(identifier, text)
                }
            } else {
                // key joins serverId, provider key and streamId. For example 3, vod and 42 give
                // "3_vod_42". Category, season and episode are left out. The row starts shown and
                // unlocked.
                insert(
                    VodOptContentEntity(
                        key = "${identifier.serverId}_${identifier.streamType.providerKey}_${identifier.streamId}",
                        serverId = identifier.serverId,
                        vodType = identifier.streamType.providerKey,
                        vodGroupId = identifier.categoryId,
                        vodId = identifier.streamId,
                        vodSeasonId = identifier.seasonId,
                        vodEpisodeId = identifier.episodeId,
                        hidden = 0,
                        lock = 0,
                        audio = audio,
                        subtitle = text
                    )
                )
            }
        }
    }

    /**
     * Writes the audio column through the DAO, filtering on server, provider key, category,
     * stream, season and episode of the identifier.
     */
    private fun updateAudio(identifier: Identifier, audio: String) {
        with(database.optContentDao) {
            updateAudio(
                identifier.serverId,
                identifier.streamType.providerKey,
                identifier.categoryId,
                identifier.streamId,
                identifier.seasonId,
                identifier.episodeId,
                audio
            )
        }
    }

    /**
     * Same as updateAudio, but writes the subtitle column.
     */
    private fun updateText(identifier: Identifier, text: String) {
        with(database.optContentDao) {
            updateSubtitle(
                identifier.serverId,
                identifier.streamType.providerKey,
                identifier.categoryId,
                identifier.streamId,
                identifier.seasonId,
                identifier.episodeId,
                text
            )
        }
    }
}
