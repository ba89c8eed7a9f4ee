/*
 * Callback for an XtcServer request for a VOD's seasons and episodes, returned as a MutableList of
 * XtcVodSeasonInfo. On failure vodId may be null and an ApiErr is given.
 */
package tv.solvinia.molprovider.module.server.listener.xtc

import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface XtcVodSeasonEpisodeListener {
    fun onSuccess(server: XtcServer, vodId: String, results: MutableList<XtcVodSeasonInfo>)
    fun onFail(server: XtcServer, vodId: String?, err: ApiErr)
}
