/*
 * Subclass of Watchlist built from an existing Watchlist's four fields, which also holds a live
 * Channel.
 */
package tv.solvinia.mol3.alarm.watchlist

import tv.solvinia.mol3.live.channel.Channel

class WatchlistNowPlaying(
    watchlist: Watchlist,
    private val liveChannel: Channel
) : Watchlist(watchlist.serverName, watchlist.groupName, watchlist.channelData, watchlist.epg_)
