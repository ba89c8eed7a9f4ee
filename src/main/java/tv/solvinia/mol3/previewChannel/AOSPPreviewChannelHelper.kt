/*
 * Stores and reads TV preview channels and preview programs through the ContentResolver, using two
 * fixed content URIs: one for the channel table and one for the preview-program table. Channel ids
 * are appended to the table URI for lookups, updates and deletes. Inserts return the new row id
 * parsed from the URI the provider hands back, or -1 when a SecurityException is caught. Program
 * rows are built column by column in getContentValuesFromPreviewProgram instead of by the
 * library's own conversion. Methods that use mContext!! throw when the context is null, while
 * update and deletePreviewChannelAll silently do nothing.
 */
package tv.solvinia.mol3.previewChannel

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.BaseColumns
import android.util.Log
import androidx.tvprovider.media.tv.PreviewChannel
import androidx.tvprovider.media.tv.PreviewProgram

class AOSPPreviewChannelHelper(private val mContext: Context?) :
    AbstractPreviewChannelHelper(mContext) {
    /**
     * Both URIs are exposed to the base class, so its delete-by-channel runs against the same
     * tables this class inserts into.
     */
    override val previewProgramContentUri: Uri
        get() = PREVIEW_PROGRAM_CONTENT_URI
    override val channelContentUri: Uri
        get() = CHANNEL_CONTENT_URI

    @SuppressLint("RestrictedApi")
    override fun getPreviewChannelImpl(channelId: Long): PreviewChannel? {
        // The query targets the id-appended URI. If the resolver returns no cursor the method
        // falls through to null, and use closes the cursor even on the early return.
        mContext!!.contentResolver.query(
            buildChannelUri(channelId),
            PreviewChannel.Columns.PROJECTION,
            null,
            null,
            null
        )
            ?.use {
                // Only the first row is read; an empty cursor yields null.
                if (it.moveToFirst()) {
                    return PreviewChannel.fromCursor(it)
                }
            }
        return null
    }

    @SuppressLint("RestrictedApi")
    override fun updatePreviewChannelImpl(channelId: Long, previewChannel: PreviewChannel) {
        // The stored row is re-read so it can be compared with the new values; a missing channel
        // is never inserted here.
        val updatedChannel = getPreviewChannelImpl(channelId)
        // Only an existing channel whose values differ is updated.
        if (updatedChannel == null || !updatedChannel.hasAnyUpdatedValues(previewChannel)) {
            return
        }
        // The row is restricted twice, by the id in the path and by the _ID selection, both
        // carrying the same channelId.
        mContext?.contentResolver
            ?.update(
                buildChannelUri(channelId),
                previewChannel.toContentValues(),
                BaseColumns._ID + "=?",
                arrayOf(channelId.toString())
            )
    }

    @SuppressLint("RestrictedApi")
    override fun publishChannelImpl(previewChannel: PreviewChannel): Long {
        try {
            val channelUri = mContext?.contentResolver?.insert(
                CHANNEL_CONTENT_URI, previewChannel.toContentValues()
            )
            // Only SecurityException is caught, so this NullPointerException reaches the caller
            // instead of turning into -1.
            if (channelUri == null || channelUri == Uri.EMPTY) {
                throw NullPointerException("Channel insertion failed")
            }
            // parseId reads the last path segment; for example, ".../channel/42" returns 42.
            return ContentUris.parseId(channelUri)
        } catch (e: SecurityException) {
            Log.e(
                "AOSPPreviewChannelHelper",
                "Your app's ability to insert data into the TvProvider may have been revoked.",
                e
            )
            return -1
        }
    }

    override fun publishPreviewProgramImpl(previewProgram: PreviewProgram): Long {
        try {
            val values = getContentValuesFromPreviewProgram(previewProgram)
            // A null context or a null insert result throws NullPointerException, which is not
            // caught here.
            val programUri = mContext!!.contentResolver.insert(PREVIEW_PROGRAM_CONTENT_URI, values)
            return ContentUris.parseId(programUri!!)
        } catch (e: SecurityException) {
            Log.e(
                "AOSPPreviewChannelHelper",
                "Your app's ability to insert data into the TvProvider may have been revoked.",
                e
            )
            return -1
        }
    }

    /**
     * Only the channel row is removed; its programs are deleted separately through
     * deletePreviewProgramsByChannelIdImpl.
     */
    override fun deletePreviewChannelImpl(channelId: Long) {
        mContext!!.contentResolver
            .delete(
                buildChannelUri(channelId),
                BaseColumns._ID + "=?",
                arrayOf(channelId.toString())
            )
    }

    fun deletePreviewChannelAll() {
        if (mContext != null) {
            // Both deletes use id 0 in the path and no selection, channel table first, then
            // program table; whatever the provider matches for those paths is removed.
            mContext.contentResolver.delete(buildChannelUri(0L), null, null)
            mContext.contentResolver.delete(buildPreviewProgramUri(0L), null, null)
        }
    }


    /**
     * For example, id 7 gives the channel URI followed by "/7".
     */
    private fun buildChannelUri(channelId: Long): Uri {
        return ContentUris.withAppendedId(CHANNEL_CONTENT_URI, channelId)
    }

    private fun buildPreviewProgramUri(programId: Long): Uri {
        return ContentUris.withAppendedId(PREVIEW_PROGRAM_CONTENT_URI, programId)
    }


    @SuppressLint("RestrictedApi")
    fun getContentValuesFromPreviewProgram(program: PreviewProgram): ContentValues {
        // Channel id, weight, availability and title are always written. The other columns are
        // written only when non-null, so the provider keeps its own value for any that are left
        // out.
        val values = ContentValues()
        values.put("channel_id", program.channelId)
        values.put("weight", program.weight)
        values.put("availability", program.availability)
        values.put("title", program.title)
        val intentUri = program.intentUri
        if (intentUri != null) {
            values.put("intent_uri", intentUri.toString())
        }

        val posterArtUri = program.posterArtUri
        if (posterArtUri != null) {
            values.put("poster_art_uri", posterArtUri.toString())
        }

        val internalProviderId = program.internalProviderId
        if (internalProviderId != null) {
            values.put("internal_provider_id", internalProviderId)
        }

        val audioLanguages = program.audioLanguages
        if (audioLanguages != null) {
            // For example, ["en","ko"] is stored as "en,ko".
            values.put("audio_language", audioLanguages.joinToString(","))
        }

        val author = program.author
        if (author != null) {
            values.put("author", author)
        }

        val genre = program.genre
        if (genre != null) {
            values.put("genre", genre)
        }

        val reviewRating = program.reviewRating
        if (reviewRating != null) {
            values.put("review_rating", reviewRating)
        }

        val contentId = program.contentId
        if (contentId != null) {
            values.put("content_id", contentId)
        }

        val description = program.description
        if (description != null) {
            // The program's description goes into the short_description column.
            values.put("short_description", description)
        }

        val packageName = program.packageName
        if (packageName != null) {
            values.put("package_name", packageName)
        }

        return values
    }

    companion object {
        /**
         * Every read, insert and delete in this class goes to these two URIs.
         */
        private val CHANNEL_CONTENT_URI = Uri.parse("content://solvinia.media.tv/channel")
        private val PREVIEW_PROGRAM_CONTENT_URI =
            Uri.parse("content://solvinia.media.tv/preview_program")
    }
}
