package tv.solvinia.mol3.provider;


import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import tv.solvinia.molprovider.module.db.MolProvider;
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity;
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity;
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity;
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity;
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity;

/**
 * Read-only provider that serves six fixed preview channels and builds their programs from the
 * live and VOD history and favorite tables in MolProvider on every query. Nothing is cached
 * between queries.
 */
public class MediaContentProvider extends ContentProvider {
    private static final String AUTHORITY = "solvinia.media.tv";
    private static final int CHANNEL = 1;
    private static final int PREVIEW_PROGRAM = 2;
    private static final String TAG = "MediaContentProvider";
    /**
     * Filled in the static block: "channel" matches code 1 and "preview_program" code 2, the
     * values of CHANNEL and PREVIEW_PROGRAM. Any other URI matches -1.
     */
    private static UriMatcher sUriMatcher;
    
    static {
        (MediaContentProvider.sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH)).addURI(AUTHORITY, "channel", CHANNEL);
        MediaContentProvider.sUriMatcher.addURI(AUTHORITY, "preview_program", PREVIEW_PROGRAM);
    }
    
    private static final String[] CHANNEL_COLUMNS = {
        "_id",
        "package_name",
        "type",
        "input_id",
        "description",
        "service_type",
        "internal_provider_id",
        "internal_provider_data",
        "internal_provider_flag1",
        "internal_provider_flag2",
        "internal_provider_flag3",
        "internal_provider_flag4",
        "original_network_id",
        "transport_stream_id",
        "service_id",
        "display_number",
        "display_name",
        "network_affiliation",
        "video_format",
        "browsable",
        "searchable",
        "locked",
        "app_link_icon_uri",
        "app_link_poster_art_uri",
        "app_link_text",
        "app_link_color",
        "app_link_intent_uri",
        "logo",
        "version_number",
        "transient",
        "system_channel_key",
        "configuration_display_order",
        "logo_content_description",
        "subtype",
        "server_id"
    };
    
    private static final String[] PROGRAM_COLUMNS = null;
    
    /**
     * Returns a new array on each call, so the column list cannot be changed by a cursor that
     * holds it.
     */
    private static String[] getProgramColumns() {
        return new String[] {
            "_id",
            "package_name",
            "channel_id",
            "title",
            "season_display_number",
            "season_title",
            "episode_display_number",
            "episode_title",
            "canonical_genre",
            "short_description",
            "long_description",
            "video_width",
            "video_height",
            "audio_language",
            "content_rating",
            "poster_art_uri",
            "thumbnail_uri",
            "searchable",
            "internal_provider_data",
            "internal_provider_flag1",
            "internal_provider_flag2",
            "internal_provider_flag3",
            "internal_provider_flag4",
            "version_number",
            "internal_provider_id",
            "preview_video_uri",
            "last_playback_position_millis",
            "duration_millis",
            "intent_uri",
            "weight",
            "transient",
            "type",
            "poster_art_aspect_ratio",
            "thumbnail_aspect_ratio",
            "logo_uri",
            "availability",
            "starting_price",
            "offer_price",
            "release_date",
            "item_count",
            "live",
            "interaction_type",
            "interaction_count",
            "author",
            "review_rating_style",
            "review_rating",
            "browsable",
            "content_id",
            "logo_content_description",
            "genre",
            "preview_audio_uri",
            "end_time_utc_millis",
            "ad_id",
            "tv_series_item_type"
        };
    }
    
    @Override
    public boolean onCreate() {
        Log.d(TAG, "ContentProvider created for " + AUTHORITY);
        // No setup happens here. Database access is deferred until query time.
        return true;
    }
    
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        Log.d(TAG, "Query: uri=" + uri.toString() + ", selection=" + selection);
        
        final int match = MediaContentProvider.sUriMatcher.match(uri);
        if (match == CHANNEL) {
            return this.getChannelCursor();
        }
        if (match == PREVIEW_PROGRAM) {
            // -1 means all channels
            int channelId = -1;
            // Only selectionArgs[0] is read. The selection text, projection and sortOrder do not
            // change the result.
            if (selectionArgs != null && selectionArgs.length > 0) {
                final String channelIdArg = selectionArgs[0];
                Log.d(TAG, "Querying programs for channel_id=" + channelIdArg);
                // A non-numeric first argument makes parseInt throw, and nothing here catches it.
                // A value other than -1 or 0 to 5 matches no section and yields an empty program
                // cursor.
                channelId = Integer.parseInt(channelIdArg);
            }
            return this.getPreviewProgramCursor(channelId);
        }
        // An unmatched URI gets an empty cursor with the channel columns rather than null.
        return new MatrixCursor(MediaContentProvider.CHANNEL_COLUMNS);
    }
    
    @Override
    public String getType(final Uri uri) {
        // Returns null for every URI, so no MIME type is reported.
        return null;
    }
    
    /**
     * This provider makes no changes. Insert returns null, and delete and update report zero rows.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        return null;
    }
    
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }
    
    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        return 0;
    }
    
    private Cursor getChannelCursor() {
        final MatrixCursor matrixCursor = new MatrixCursor(MediaContentProvider.CHANNEL_COLUMNS);
        // These ids are the channel_id values written by getPreviewProgramCursor: 0 live history,
        // 1 VOD history, 2 series history, 3 VOD favorites, 4 series favorites, 5 live favorites.
        // Each key begins with its display order digit.
        matrixCursor.addRow(createChannelRow(0L, "Live History", "0live.history", 0));
        matrixCursor.addRow(createChannelRow(1L, "VOD History", "1vod.history", 1));
        matrixCursor.addRow(createChannelRow(2L, "TV Series History", "2tvseries.history", 2));
        matrixCursor.addRow(createChannelRow(3L, "VOD Favorites", "3vod.favorite", 3));
        matrixCursor.addRow(createChannelRow(4L, "TV Series Favorites", "4tvseries.favorite", 4));
        matrixCursor.addRow(createChannelRow(5L, "Live Favorites", "5live.favorite", 5));
        return matrixCursor;
    }
    
    private static Object[] createChannelRow(final long id, final String displayName, final String channelKey, final int order) {
        // Must have exactly CHANNEL_COLUMNS.length slots in the same order. MatrixCursor.addRow
        // throws IllegalArgumentException on a length mismatch.
        final Object[] row = new Object[35];
        row[0] = id;
        row[1] = "tv.solvinia.mol3.real";
        row[2] = "TYPE_PREVIEW";
        row[3] = "tv.solvinia.mol3.real/.input.TvInputService";
        row[4] = displayName;
        row[5] = "SERVICE_TYPE_AUDIO_VIDEO";
        row[6] = "";
        row[7] = null;
        final Integer zero = 0;
        row[8] = zero;
        row[9] = zero;
        row[10] = zero;
        row[11] = zero;
        row[12] = zero;
        row[13] = zero;
        row[14] = zero;
        row[15] = "0";
        row[16] = displayName;
        // The order goes into network_affiliation as text and into configuration_display_order as
        // a number. The channel key goes into both app_link_intent_uri and system_channel_key.
        row[17] = String.valueOf(order);
        row[18] = "VIDEO_FORMAT_1080P";
        row[19] = 1;
        row[20] = 1;
        row[21] = zero;
        row[22] = "";
        row[23] = "";
        row[24] = "";
        row[25] = zero;
        row[26] = channelKey;
        row[27] = "";
        row[28] = zero;
        row[29] = zero;
        row[30] = channelKey;
        row[31] = order;
        row[32] = "";
        row[33] = zero;
        row[34] = zero;
        return row;
    }
    
    private static Object[] createProgramRow(final int id, final int channelId, final String title, final String posterUri, final String intentUri) {
        // Must have exactly 54 slots matching getProgramColumns in order. Index 15 is
        // poster_art_uri, 16 thumbnail_uri (both get posterUri), 28 intent_uri, and 17, 29 and 46
        // set searchable, weight and browsable to 1.
        final Object[] row = new Object[54];
        row[0] = id;
        row[1] = "tv.solvinia.mol3.real";
        row[2] = channelId;
        row[3] = title;
        row[4] = "";
        row[5] = "";
        row[6] = "";
        row[7] = "";
        row[8] = "";
        row[9] = "";
        row[10] = "";
        final Integer zero = 0;
        row[11] = zero;
        row[12] = zero;
        row[13] = "";
        row[14] = "";
        row[15] = posterUri;
        row[16] = posterUri;
        row[17] = 1;
        row[18] = null;
        row[19] = zero;
        row[20] = zero;
        row[21] = zero;
        row[22] = zero;
        row[23] = zero;
        row[24] = "";
        row[25] = "";
        row[26] = zero;
        row[27] = zero;
        row[28] = intentUri;
        row[29] = 1;
        row[30] = zero;
        row[31] = zero;
        row[32] = zero;
        row[33] = zero;
        row[34] = "";
        row[35] = zero;
        row[36] = "";
        row[37] = "";
        row[38] = "";
        row[39] = zero;
        row[40] = zero;
        row[41] = zero;
        row[42] = zero;
        row[43] = "";
        row[44] = zero;
        row[45] = "";
        row[46] = 1;
        row[47] = "";
        row[48] = "";
        row[49] = "";
        row[50] = "";
        row[51] = zero;
        row[52] = "";
        row[53] = zero;
        return row;
    }
    
    private Cursor getPreviewProgramCursor(final int channelId) {
        final MatrixCursor matrixCursor = new MatrixCursor(getProgramColumns());
        Log.d(MediaContentProvider.TAG, "getPreviewProgramCursor for channel: " + channelId);
        // Program ids start at 1 and run on across all sections, so they are unique within one
        // cursor but depend on what was asked for. With 3 live history rows and 2 live favorites,
        // an all-channel query gives the favorites ids 4 and 5, while a query for channel 5 alone
        // gives them ids 1 and 2.
        int programId = 1;
        // One try covers every section, so an exception in any section skips all later sections.
        // Rows already added are kept, and the cursor is returned partly filled with only a log
        // line.
        try {
            // Sections run in the order 0, 5, 1, 2, 3, 4, and rows appear in that order, not
            // sorted by channel id.
            if (channelId == -1 || channelId == 0) {
                ArrayList<LiveHistoryEntity> liveHistory = (ArrayList<LiveHistoryEntity>) MolProvider.getLiveDb().getHistoryDao().getAll(0);
                for (final LiveHistoryEntity liveHistoryEntity : liveHistory) {
                    final String[] channelInfoForHistory = getChannelInfoForHistory(liveHistoryEntity);
                    // The intent uses slots 3 and 4 of the channel info. For history rows the
                    // group uid is empty when the entity holds none.
                    matrixCursor.addRow(createProgramRow(programId, 0, channelInfoForHistory[0], channelInfoForHistory[1], "intent:#Intent;action=ACTION_START_WITH_LIVE_WITH_CHANNEL;component=tv.solvinia.mol3.real/tv.solvinia.mol3.live.view.LiveActivity;S.EXTRA_LIVE_GROUP_UID=" + channelInfoForHistory[3] + ";S.EXTRA_LIVE_CHANNEL_UID=" + channelInfoForHistory[4] + ";end"));
                    programId++;
                }
            }
            if (channelId == -1 || channelId == 5) {
                for (LiveFavoriteChannelEntity liveFavoriteChannelEntity : (ArrayList<LiveFavoriteChannelEntity>) MolProvider.getLiveDb().getFavChannelDao().getChannels()) {
                    final String[] channelInfoForFavorite = getChannelInfoForFavorite(liveFavoriteChannelEntity);
                    matrixCursor.addRow(createProgramRow(programId, 5, channelInfoForFavorite[0], channelInfoForFavorite[1], "intent:#Intent;action=ACTION_START_WITH_LIVE_WITH_CHANNEL;component=tv.solvinia.mol3.real/tv.solvinia.mol3.live.view.LiveActivity;S.EXTRA_LIVE_GROUP_UID=" + channelInfoForFavorite[3] + ";S.EXTRA_LIVE_CHANNEL_UID=" + channelInfoForFavorite[4] + ";end"));
                    programId++;
                }
            }
            if (channelId == -1 || channelId == 1) {
                for (final VodHistoryEntity movieHistory : (ArrayList<VodHistoryEntity>) MolProvider.getVodDb().getHistoryDao().getHistories(0)) {
                    final String vodName = movieHistory.getVodName();
                    final String poster = movieHistory.getPoster();
                    final String identifier = movieHistory.getProtocol() + "://tv.solvinia.stream?server_id=" + movieHistory.getServerId() + "&category_id=" + movieHistory.getCategoryId() + "&stream_type=movie&stream_id=" + movieHistory.getStreamId();
                    matrixCursor.addRow(createProgramRow(programId, 1, vodName, poster, "intent:#Intent;component=tv.solvinia.mol3.real/tv.solvinia.mol3.vod.ui.StreamActivity;S.tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE=movie;S.tv.solvinia.mol3.extra.EXTRA_RECENT_CATEGORY=history;S.tv.solvinia.mol3.extra.EXTRA_RECENT_IDENTIFIER=" + identifier + ";end"));
                    programId++;
                }
            }
            if (channelId == -1 || channelId == 2) {
                for (final VodHistoryEntity seriesHistory : (ArrayList<VodHistoryEntity>) MolProvider.getVodDb().getHistoryDao().getHistories(1)) {
                    final String vodName = seriesHistory.getVodName();
                    final String poster = seriesHistory.getPoster();
                    // Series history adds season_id and episode_id but keeps stream_type=movie in
                    // the identifier, while the intent extra selects stream type tv.
                    final String identifier = seriesHistory.getProtocol() + "://tv.solvinia.stream?server_id=" + seriesHistory.getServerId() + "&category_id=" + seriesHistory.getCategoryId() + "&stream_type=movie&stream_id=" + seriesHistory.getStreamId() + "&season_id=" + seriesHistory.getSeasonId() + "&episode_id=" + seriesHistory.getEpisodeId();
                    matrixCursor.addRow(createProgramRow(programId, 2, vodName, poster, "intent:#Intent;component=tv.solvinia.mol3.real/tv.solvinia.mol3.vod.ui.StreamActivity;S.tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE=tv;S.tv.solvinia.mol3.extra.EXTRA_RECENT_CATEGORY=history;S.tv.solvinia.mol3.extra.EXTRA_RECENT_IDENTIFIER=" + identifier + ";end"));
                    programId++;
                }
            }
            if (channelId == -1 || channelId == 3) {
                for (final VodFavoriteEntity movieFavorite : (ArrayList<VodFavoriteEntity>) MolProvider.getVodDb().getFavoriteDao().getFavorites(0)) {
                    final String vodName = movieFavorite.getVodName();
                    final String poster = movieFavorite.getPoster();
                    final String identifier = movieFavorite.getProtocol() + "://tv.solvinia.stream?server_id=" + movieFavorite.getServerId() + "&category_id=" + movieFavorite.getCategoryId() + "&stream_type=movie&stream_id=" + movieFavorite.getStreamId();
                    // Favorite identifiers carry no season or episode, and the recent category
                    // extra is favorite instead of history.
                    matrixCursor.addRow(createProgramRow(programId, 3, vodName, poster, "intent:#Intent;component=tv.solvinia.mol3.real/tv.solvinia.mol3.vod.ui.StreamActivity;S.tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE=movie;S.tv.solvinia.mol3.extra.EXTRA_RECENT_CATEGORY=favorite;S.tv.solvinia.mol3.extra.EXTRA_RECENT_IDENTIFIER=" + identifier + ";end"));
                    programId++;
                }
            }
            if (channelId == -1 || channelId == 4) {
                for (final VodFavoriteEntity seriesFavorite : (ArrayList<VodFavoriteEntity>) MolProvider.getVodDb().getFavoriteDao().getFavorites(1)) {
                    final String vodName = seriesFavorite.getVodName();
                    final String poster = seriesFavorite.getPoster();
                    final String identifier = seriesFavorite.getProtocol() + "://tv.solvinia.stream?server_id=" + seriesFavorite.getServerId() + "&category_id=" + seriesFavorite.getCategoryId() + "&stream_type=movie&stream_id=" + seriesFavorite.getStreamId();
                    matrixCursor.addRow(createProgramRow(programId, 4, vodName, poster, "intent:#Intent;component=tv.solvinia.mol3.real/tv.solvinia.mol3.vod.ui.StreamActivity;S.tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE=tv;S.tv.solvinia.mol3.extra.EXTRA_RECENT_CATEGORY=favorite;S.tv.solvinia.mol3.extra.EXTRA_RECENT_IDENTIFIER=" + identifier + ";end"));
                    programId++;
                }
            }
        }
        catch (Exception ex) {
            Log.e(MediaContentProvider.TAG, "Error getting data from MolProvider: " + ex.getMessage());
        }
        // After an exception the count logged here covers only the rows added before it.
        Log.d(MediaContentProvider.TAG, "Returning " + matrixCursor.getCount() + " programs for channel " + channelId);
        return matrixCursor;
    }
    
    /**
     * Look up channel details from DB for a history entry.
     */
    private static LiveChannelEntity lookupChannelInfo(final LiveHistoryEntity liveHistoryEntity) {
        // Keyed by server id, channel type, stream id and group id, all taken from the history
        // entry.
        return findChannel(liveHistoryEntity.getServerId(), liveHistoryEntity.getChannelType(), liveHistoryEntity.getStreamId(), liveHistoryEntity.getGroupId());
    }
    
    /** The channel of that server, type and stream in that group, or null. */
    private static LiveChannelEntity findChannel(final int serverId, final int channelType, final long streamId, final int groupId) {
        for (final LiveChannelEntity channel : MolProvider.getLiveDb().getChannelDao().getChannel(serverId, channelType, streamId)) {
            if (channel.getGroupId() == groupId) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Build channel info for a Live history entry.
     * Returns [title, imageUrl, streamId, groupUid, channelUid].
     */
    private static String[] getChannelInfoForHistory(final LiveHistoryEntity liveHistoryEntity) {
        // Defaults are set before the lookup so that a null result or an exception still leaves a
        // usable row. With stream 42, server 3 and group 10, the title is "Live TV #42" and the
        // channel uid is "3_10_42_0".
        final String[] info = new String[5];
        final long streamId = liveHistoryEntity.getStreamId();
        info[2] = String.valueOf(streamId);
        info[0] = "Live TV #" + streamId;
        info[1] = "";
        final String groupUid = liveHistoryEntity.getGroupUid();
        info[3] = ((groupUid != null) ? groupUid : "");
        info[4] = liveHistoryEntity.getServerId() + "_" + liveHistoryEntity.getGroupId() + "_" + streamId + "_0";
        // Lookup failures are silently ignored and the defaults stay. A non-null name replaces slot 0
        // and a non-null logo replaces slot 1.
        try {
            final LiveChannelEntity channelInfo = lookupChannelInfo(liveHistoryEntity);
            if (channelInfo != null) {
                if (channelInfo.getName() != null) {
                    info[0] = channelInfo.getName();
                }
                if (channelInfo.getLogo() != null) {
                    info[1] = channelInfo.getLogo();
                }
            }
        }
        catch (Exception ex) {}
        return info;
    }
    
    /**
     * Look up channel details from DB for a favorite entry.
     */
    private static LiveChannelEntity lookupChannelInfoForFavorite(final LiveFavoriteChannelEntity liveFavoriteChannelEntity) {
        return findChannel(liveFavoriteChannelEntity.getServerId(), liveFavoriteChannelEntity.getChannelType(), liveFavoriteChannelEntity.getStreamId(), liveFavoriteChannelEntity.getGroupId());
    }
    
    /**
     * Build channel info for a Live favorite entry.
     * Returns [title, imageUrl, streamId, groupUid, channelUid].
     */
    private static String[] getChannelInfoForFavorite(final LiveFavoriteChannelEntity liveFavoriteChannelEntity) {
        final String[] info = new String[5];
        final long streamId = liveFavoriteChannelEntity.getStreamId();
        info[2] = String.valueOf(streamId);
        String name = liveFavoriteChannelEntity.getName();
        if (name == null) {
            name = "Live TV #" + streamId;
        }
        info[0] = name;
        info[1] = "";
        final int serverId = liveFavoriteChannelEntity.getServerId();
        final int groupId = liveFavoriteChannelEntity.getGroupId();
        // Unlike history entries, the group uid here is built from ids rather than read from the
        // entity. Server 3 and group 10 give "3_10_0".
        info[3] = serverId + "_" + groupId + "_0";
        info[4] = serverId + "_" + groupId + "_" + streamId + "_0";
        try {
            // Only the image comes from the lookup. The stored favorite name, or the "Live TV #"
            // fallback, is kept as the title.
            final LiveChannelEntity channelInfo = lookupChannelInfoForFavorite(liveFavoriteChannelEntity);
            if (channelInfo != null && channelInfo.getLogo() != null) {
                info[1] = channelInfo.getLogo();
            }
        }
        catch (Exception ex) {}
        return info;
    }
}
