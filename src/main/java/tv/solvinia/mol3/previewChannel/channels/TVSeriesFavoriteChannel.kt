/*
 * Rebuilds the favourite TV series preview channel from stored favourite VOD records. `sync`
 * returns at once if there is no application context. Otherwise it launches a coroutine on the
 * manager's scope, keeps only favourites whose server is enabled and whose category is not
 * excluded, and maps each to a `PreviewProgramData` whose intent opens `SchemeLinkActivity`. The
 * channel is deleted when nothing survives the filter, and upserted otherwise.
 */
package tv.solvinia.mol3.previewChannel.channels

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.launch
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.previewChannel.PreviewChannelManager
import tv.solvinia.mol3.previewChannel.PreviewChannelManager.AbsChannelManager
import tv.solvinia.mol3.previewChannel.PreviewChannelManager.ChannelType
import tv.solvinia.mol3.previewChannel.PreviewChannelManager.PreviewChannelData
import tv.solvinia.mol3.previewChannel.PreviewChannelManager.PreviewProgramData
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.stream.R
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Identifier

class TVSeriesFavoriteChannel {

    companion object Manager : AbsChannelManager() {
        val CHANNEL_UID = "tvseries.favorite"
        private const val TAG = "TVSeriesFavoriteChannel"

        @SuppressLint("RestrictedApi")
        override fun sync(param: Any?) {
            // Without an application context nothing is launched and the call ends silently,
            // leaving the existing channel untouched.
            val context = PreviewChannelManager.applicationContext ?: return

            PreviewChannelManager.coroutineScope.launch {
                // `pair.first` is the channel id passed to both the upsert and the delete below.
                val pair       = PreviewChannelManager.getChannelInternalId(CHANNEL_UID)
                val dataList   = arrayListOf<PreviewProgramData>()
                val favContent = getVodFavDatas(true)
                val except     = getVodOptions()

                // A favourite is dropped if its server is disabled or its category appears in the
                // excluded list from `getVodOptions`.
                favContent.filter {
                    MolProvider.serverMgr().isEnableServer(it.serverId) && !except.contains(it.categoryId)
                }.forEach {
                    val intent = Intent(context, SchemeLinkActivity::class.java).apply {
                        putExtra("channel_type", ChannelType.TV_SERIES_FAV.idx)
                        putExtra("vod_id", it.streamId)
                    }

                    // The key is built from protocol, server, stream type, category and stream
                    // only, with no season or episode. It serves as primary key, provider id and
                    // the `vod_unique_id` intent extra, so all three always match.
                    val vodUniqueId = Identifier.Builder(
                        Protocol.from(it.protocol), serverId = it.serverId,
                        streamType = StreamType.from(it.streamType), categoryId = it.categoryId,
                        streamId = it.streamId
                    ).build().serialize()
                    intent.putExtra("vod_unique_id", vodUniqueId)


                    // A null poster becomes `Uri.EMPTY`, and a null rating result becomes an empty
                    // string. `durationMillis` treats `duration` as minutes: 45 becomes 45 × 60 ×
                    // 1000 = 2,700,000.
                    val data = PreviewProgramData(
                        primaryKey = vodUniqueId,
                        title = it.vodName,
                        internalProviderId = vodUniqueId,
                        posterArtUri = (it.poster?.let { p -> Uri.parse(p) } ?: Uri.EMPTY),
                        posterArtAspectRatio = 4,
                        intent = intent,
                        desc = it.description,
                        genre = it.genres,
                        rate = checkRatingString(it.rating) ?: "",
                        year = it.year,
                        durationMillis = it.duration * 60 * 1000
                    )
                    dataList.add(data)
                }

                PreviewChannelData(
                    channelId = pair.first,
                    channelTitle = getResources(context).getString(R.string.favorite_tv_series),
                    dataList = dataList,
                    type = ChannelType.TV_SERIES_FAV.idx
                ).run {
                    // An empty result deletes the channel and its programs instead of publishing
                    // an empty channel.
                    if (dataList.isEmpty()) {
                        PreviewChannelManager.deleteChannelNPrograms(pair.first)
                    } else {
                        PreviewChannelManager.upsert(this, needToEnablePreview = true)
                    }
                }
            }
        }
    }
}
