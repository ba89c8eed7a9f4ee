/*
 * Delivers a server's season list for one vodId to onSuccess of each xtcVodSeasonEpisode listener.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.molprovider.module.server.XtcServer

internal suspend inline fun ServerProvider.notifyXtcVodSeasonEpisodeSuccess(server: XtcServer, vodId: String, data: List<XtcVodSeasonInfo>) =
  xtcVodSeasonEpisodeListeners.forEach {
    // toMutableList runs once per listener, so each gets its own new list and resizing it touches
    // neither data nor other listeners, though the elements are shared.
    it.onSuccess(server, vodId, data.toMutableList())
  }
