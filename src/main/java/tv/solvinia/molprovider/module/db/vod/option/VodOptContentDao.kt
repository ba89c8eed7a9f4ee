/*
 * Gives Room read, update and delete access to per-item option rows in opt_content, each addressed
 * by filters that narrow from server to type, group, item, season and episode. Each overload
 * repeats that chain to some depth, and the shorter the chain, the more rows a call reaches. So an
 * update or delete with fewer arguments acts on everything beneath that level. Updates change only
 * rows that already exist and never create one. All calls are blocking.
 */
package tv.solvinia.molprovider.module.db.vod.option

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

/**
 * Every method is a plain blocking call with no suspend modifier or observable return, so Room by
 * default rejects it on the main thread.
 */
@Dao
abstract class VodOptContentDao : BaseDao<VodOptContentEntity> {

    /**
     * There is no ORDER BY, so row order is whatever SQLite yields; an empty table gives an empty
     * list.
     */
    @Query("SELECT * FROM ${VodOptContentEntity.TB_NAME}")
    abstract fun getContents(): List<VodOptContentEntity>

    /**
     * Matching is by equality only, so an unknown serverId or vodType returns an empty list, not
     * an error.
     */
    @Query(
        """
        SELECT * FROM ${VodOptContentEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        """
    )
    abstract fun getContents(serverId: Int, vodType: Int): List<VodOptContentEntity>

    /**
     * vodGroupId is compared as text, so "7" and "07" are different groups.
     */
    @Query(
        """
        SELECT * FROM ${VodOptContentEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType AND vod_group_id = :vodGroupId
        """
    )
    abstract fun getContents(serverId: Int, vodType: Int, vodGroupId: String): List<VodOptContentEntity>

    /**
     * Only _key is unique in the schema, so several rows can match; Room returns the first one,
     * and null when none match. Because season and episode are not filtered, that first row may be
     * any episode row of the item.
     */
    @Query(
        """
        SELECT * FROM ${VodOptContentEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        """
    )
    abstract fun getContent(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String
    ): VodOptContentEntity?

    @Query(
        """
        SELECT * FROM ${VodOptContentEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        AND vod_season_id = :vodSeasonId
        """
    )
    /**
     * Same first-row-or-null rule as above, with season added and episode still unfiltered.
     */
    abstract fun getContent(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        vodSeasonId: String
    ): VodOptContentEntity?

    @Query(
        """
        SELECT * FROM ${VodOptContentEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        AND vod_season_id = :vodSeasonId AND vod_episode_id = :vodEpisodeId
        """
    )
    /**
     * Full six-column match, the same depth used by the six-argument update and delete overloads.
     */
    abstract fun getContent(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        vodSeasonId: String,
        vodEpisodeId: String
    ): VodOptContentEntity?

    @Query(
        """
        DELETE FROM ${VodOptContentEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        """
    )
    /**
     * Removes every row of the item whatever its season and episode: with seasons "1" and "2"
     * stored under item "v", delete(1, 0, "g", "v") drops both.
     */
    abstract fun delete(serverId: Int, vodType: Int, vodGroupId: String, vodId: String)

    @Query(
        """
        DELETE FROM ${VodOptContentEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        AND vod_season_id = :vodSeasonId AND vod_episode_id = :vodEpisodeId
        """
    )
    /**
     * Only rows matching both season and episode are removed; other episodes of the item stay, and
     * no overload deletes a season while ignoring the episode.
     */
    abstract fun delete(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        vodSeasonId: String,
        vodEpisodeId: String
    )

    @Query(
        """
        DELETE FROM ${VodOptContentEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId
        """
    )
    /**
     * Clears the group's item rows but not its opt_group row, which VodOptGroupDao.delete removes
     * separately.
     */
    abstract fun delete(serverId: Int, vodType: Int, vodGroupId: String)

    @Query(
        """
        DELETE FROM ${VodOptContentEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        """
    )
    abstract fun delete(serverId: Int, vodType: Int)

    @Query(
        """
        DELETE FROM ${VodOptContentEntity.TB_NAME}
        WHERE server_id = :serverId
        """
    )
    /**
     * Widest delete: every row of the server across all types, groups and items.
     */
    abstract fun delete(serverId: Int)

    /**
     * Returns Unit rather than a count, so a missing row means nothing changes and nothing is
     * reported.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET hidden = :hidden
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        AND vod_season_id = :vodSeasonId AND vod_episode_id = :vodEpisodeId
        """
    )
    abstract fun updateHidden(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        vodSeasonId: String,
        vodEpisodeId: String,
        hidden: Int
    )

    /**
     * Writes hidden to every row of the item, overwriting any per-episode value set through the
     * six-argument overload.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET hidden = :hidden
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        """
    )
    abstract fun updateHidden(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        hidden: Int
    )

    /**
     * Same silent no-op as the hidden update when no row matches.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET lock = :lock
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        AND vod_season_id = :vodSeasonId AND vod_episode_id = :vodEpisodeId
        """
    )
    abstract fun updateLock(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        vodSeasonId: String,
        vodEpisodeId: String,
        lock: Int
    )

    /**
     * One call gives every season and episode row of the item the same lock value.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET lock = :lock
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        """
    )
    abstract fun updateLock(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        lock: Int
    )

    /**
     * subtitle is text with a schema default of "-1"; the string is stored as passed, without any
     * check.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET subtitle = :subtitle
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        AND vod_season_id = :vodSeasonId AND vod_episode_id = :vodEpisodeId
        """
    )
    abstract fun updateSubtitle(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        vodSeasonId: String,
        vodEpisodeId: String,
        subtitle: String
    )

    /**
     * Replaces the subtitle of every row of the item, including episode-specific choices.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET subtitle = :subtitle
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        """
    )
    abstract fun updateSubtitle(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        subtitle: String
    )

    /**
     * audio is text with the same "-1" schema default and is stored as passed.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET audio = :audio
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        AND vod_season_id = :vodSeasonId AND vod_episode_id = :vodEpisodeId
        """
    )
    abstract fun updateAudio(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        vodSeasonId: String,
        vodEpisodeId: String,
        audio: String
    )

    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET audio = :audio
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        """
    )
    abstract fun updateAudio(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        audio: String
    )

    /**
     * audio_delay is text, not a number, so parsing and units are left to the caller.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET audio_delay = :audioDelay
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        AND vod_season_id = :vodSeasonId AND vod_episode_id = :vodEpisodeId
        """
    )
    abstract fun updateAudioDelay(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        vodSeasonId: String,
        vodEpisodeId: String,
        audioDelay: String
    )

    /**
     * Overwrites the audio delay of every episode row of the item.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET audio_delay = :audioDelay
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        """
    )
    abstract fun updateAudioDelay(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        audioDelay: String
    )

    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET subtitle_delay = :subtitleDelay
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        AND vod_season_id = :vodSeasonId AND vod_episode_id = :vodEpisodeId
        """
    )
    abstract fun updateSubtitleDelay(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        vodSeasonId: String,
        vodEpisodeId: String,
        subtitleDelay: String
    )

    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET subtitle_delay = :subtitleDelay
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        """
    )
    abstract fun updateSubtitleDelay(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        subtitleDelay: String
    )

    /**
     * Both delays change in one UPDATE statement, so no other write can fall between them as it
     * could between two separate calls.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET audio_delay = :audioDelay, subtitle_delay = :subtitleDelay
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        AND vod_season_id = :vodSeasonId AND vod_episode_id = :vodEpisodeId
        """
    )
    abstract fun updateAudioSubtitleDelay(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        vodSeasonId: String,
        vodEpisodeId: String,
        audioDelay: String,
        subtitleDelay: String
    )

    /**
     * Item-level form: both delays are set on every season and episode row of the item at once.
     */
    @Query(
        """
        UPDATE ${VodOptContentEntity.TB_NAME} SET audio_delay = :audioDelay, subtitle_delay = :subtitleDelay
        WHERE server_id = :serverId AND vod_type = :vodType
        AND vod_group_id = :vodGroupId AND vod_id = :vodId
        """
    )
    abstract fun updateAudioSubtitleDelay(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        vodId: String,
        audioDelay: String,
        subtitleDelay: String
    )
}
