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
import tv.solvinia.molprovider.module.db.vod.group.VodGroupEntity
import tv.solvinia.stream.R
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.isParental
import tv.solvinia.stream.model.Identifier

/**
 * The launcher preview channel of recently watched films, as TVSeriesHistoryChannel is for series.
 */
class VodHistoryChannel {
    /**
     * Data-class equality lets equal server, stream type and category triples share one cache
     * entry.
     */
    private data class CachedPocket(val serverId: Int, val streamType: Int, val categoryId: String)

    companion object Manager : AbsChannelManager() {
        private var TAG = "VodHistoryChannel"
        val CHANNEL_UID = "vod.history"

        // Group lookups cached per server, stream type and category
        private val cachedMap = hashMapOf<CachedPocket, VodGroupEntity?>()

        @SuppressLint("RestrictedApi")
        override fun sync(param: Any?) {
            // Unlike the favorite channel, the channel id is looked up on the calling thread,
            // before the context check.
            val pair = PreviewChannelManager.getChannelInternalId(CHANNEL_UID)
            val context = PreviewChannelManager.applicationContext ?: return
            PreviewChannelManager.coroutineScope.launch {
                val historyContents = getVodHistoryData(false)
                val dataList = ArrayList<PreviewProgramData>()
                val except   = getVodOptions()

                cachedMap.clear()
                val filterData = historyContents.filter {
                    val cacheKey  = CachedPocket(it.serverId, it.streamType, it.categoryId)
                    // The cache is cleared at the start of each sync, so each group is read from
                    // the database once per key per sync.
                    val group = cachedMap[cacheKey]?: MolProvider.vodDb.groupDao.getGroup(
                        it.serverId, it.streamType, it.categoryId
                    ).also {  entity -> cachedMap[cacheKey] = entity }

                    // Items are dropped if their group is parental, they are flagged adult (1),
                    // their category is excluded, or their server is disabled. The group lookup
                    // runs for every item before these checks.
                    !group.isParental() && it.adult != 1 && !except.contains(it.categoryId) &&
                        MolProvider.serverMgr().isEnableServer(it.serverId)
                }

                filterData.forEach {
                    val intent = Intent(context, SchemeLinkActivity::class.java)

                    val vodUniqueId = Identifier.Builder(
                        Protocol.from(it.protocol), serverId = it.serverId,
                        streamType = StreamType.from(it.streamType), categoryId = it.categoryId,
                        streamId = it.streamId
                    ).build().serialize()
                    intent.run {
                        putExtra("channel_type", ChannelType.VOD_HISTORY.idx)
                        putExtra("vod_unique_id", vodUniqueId)
                    }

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
                    channelTitle = getResources(context).getString(tv.solvinia.mol3.real.R.string.preview_channel_vod_history),
                    dataList = dataList,
                    type = ChannelType.VOD_HISTORY.idx
                ).run {
                    // An empty history removes the channel and its programs rather than leaving
                    // stale entries.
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
