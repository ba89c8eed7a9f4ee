/*
 * Declares read-only methods that return a Cursor for server settings, live channel and group
 * options, favorites, history and VOD options. Each method takes the four nullable arguments of
 * ContentProvider.query (projection, selection, selectionArgs and sortOrder). The 34 methods form
 * 17 pairs: a single-row getter and a List getter whose names line up with the item and list codes
 * in DataProviderMatcher. How the arguments are applied is left to the implementing class.
 */
package tv.solvinia.molprovider.module.db

import android.database.Cursor
import androidx.annotation.Keep

@Keep
interface DataProviderApi {
    //etc
    fun getEtcServer(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    /**
     * Takes the same arguments as getEtcServer; the two differ only in name, matching
     * CODE_ETC_SERVER_LIST and CODE_ETC_SERVER in the matcher.
     */
    fun getEtcServerList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor

    //live
    fun getLiveChannelFavEditHistory(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    /**
     * As with ContentProvider.query, selectionArgs supplies values for the ? placeholders in
     * selection, in order.
     */
    fun getLiveChannelFavEditHistoryList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelFavoriteChannel(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelFavoriteChannelList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelFavoriteGroup(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelFavoriteGroupList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    /**
     * Per-channel options (audio, hidden, lock and subtitle) each have a single and a List getter,
     * and the matcher paths for them begin with channel_opt_.
     */
    fun getLiveChannelOptAudio(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelOptAudioList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelOptHidden(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelOptHiddenList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelOptLock(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelOptLockList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelOptSubtitle(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveChannelOptSubtitleList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    /**
     * Group-level options (hidden, lock and pin group) correspond to matcher paths beginning with
     * group_opt_.
     */
    fun getLiveGroupOptHidden(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveGroupOptHiddenList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveGroupOptLock(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveGroupOptLockList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveGroupOptPinGroup(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveGroupOptPinGroupList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    /**
     * Live history corresponds to the path live_history, because the bare history path belongs to
     * VOD.
     */
    fun getLiveHistory(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getLiveHistoryList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor

    //vod
    fun getVodFavorite(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    /**
     * VOD favorites use the path favorite, which the matcher keeps apart from favorite_channel and
     * favorite_group because segments are compared whole.
     */
    fun getVodFavoriteList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getVodHistory(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getVodHistoryList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    /**
     * The VOD content, group and pin-group options correspond to the paths opt_content, opt_group
     * and opt_pin_group.
     */
    fun getVodOptContent(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getVodOptContentList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getVodOptGroup(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getVodOptGroupList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getVodOptPinGroup(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
    fun getVodOptPinGroupList(projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor
}
