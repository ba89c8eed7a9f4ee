/*
 * Defines the contract that platform-specific helpers implement: their content URIs plus channel
 * and program operations. It also supplies one shared operation, deleting all preview programs of
 * a channel. That delete uses PreviewChannelManager.appContext instead of the constructor's
 * context, which is passed in but not stored.
 */
package tv.solvinia.mol3.previewChannel

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.tvprovider.media.tv.PreviewChannel
import androidx.tvprovider.media.tv.PreviewProgram
import tv.solvinia.mol3.common.util.Clog

abstract class AbstractPreviewChannelHelper(mContext: Context?) {
    abstract val previewProgramContentUri: Uri
    abstract val channelContentUri: Uri
    abstract fun getPreviewChannelImpl(channelId: Long): PreviewChannel?
    abstract fun updatePreviewChannelImpl(channelId: Long, previewChannel: PreviewChannel)
    abstract fun publishChannelImpl(previewChannel: PreviewChannel): Long
    abstract fun publishPreviewProgramImpl(previewProgram: PreviewProgram): Long
    abstract fun deletePreviewChannelImpl(channelId: Long)

    /**
     * Programs are matched on channel_id with the id passed as text. Nothing happens when
     * appContext is null. Any exception is logged and not rethrown, so callers cannot tell a
     * failure from zero deleted rows.
     */
    fun deletePreviewProgramsByChannelIdImpl(channelIdString: String) {
        val where = "channel_id=?"
        val appContext = PreviewChannelManager.appContext
        if (appContext != null) {
            try {
                val resolver: ContentResolver = appContext.contentResolver
                val delete: Int =
                    resolver.delete(previewProgramContentUri, where, arrayOf(channelIdString))
                Clog.d("AbstractPreviewChannelHelper", "DELETE $delete rows $channelIdString")
            } catch (e: Exception) {
                Clog.d("AbstractPreviewChannelHelper", "delete programs error $e")
            }
        }
    }

    companion object
}
