/*
 * Stores and reads per-content option rows in the SQLite table opt_content through Room. Each row
 * holds two integer settings (hidden, lock) and four nullable text settings (audio, subtitle,
 * audio_delay, subtitle_delay), tied to a server, type, group, vod, season and episode. Whole
 * entities are inserted, updated and deleted by content_key through entity adapters. Single
 * columns are changed, and rows removed, by matching a leading part of the identifier chain, so
 * fewer arguments reach more rows. Every write binds, begins a transaction, executes, marks
 * success, then ends the transaction and returns the borrowed statement. Every read binds a pooled
 * query and maps cursor rows into VodOptContentEntity objects.
 */
package tv.solvinia.molprovider.module.db.vod.option;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every field is final and assigned once in the constructor, and no method keeps per-call data on
 * the instance. The only shared mutable pieces are the reusable statements, which each method
 * borrows with acquire and hands back with release.
 */
public final class VodOptContentDao_Impl extends VodOptContentDao {
    /**
     * The database every adapter and statement was built against; all assertions, transactions and
     * queries in this class run on this one instance.
     */
    private final RoomDatabase __db;

    /**
     * Writes complete entities. The three insert overloads share it and differ only in how many
     * rows they pass and which ids they return.
     */
    private final EntityInsertionAdapter<VodOptContentEntity> __insertionAdapterOfVodOptContentEntity;

    /**
     * Removes the one row whose content_key equals the entity's key; none of the entity's other
     * fields take part in the match.
     */
    private final EntityDeletionOrUpdateAdapter<VodOptContentEntity> __deletionAdapterOfVodOptContentEntity;

    /**
     * Rewrites all thirteen columns of the row picked by the entity's key; the single and list
     * update methods share it.
     */
    private final EntityDeletionOrUpdateAdapter<VodOptContentEntity> __updateAdapterOfVodOptContentEntity;

    /**
     * Sets hidden on every row of one vod, whatever its season and episode, because the filter
     * stops at vod_id.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateHidden;

    /**
     * Sets hidden only where season and episode ids also match. This narrows the vod-wide version
     * to a single season and episode pair.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateHiddenByVodSeason;

    /**
     * Sets lock across all rows of one vod; the season and episode columns are not filtered.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLock;

    /**
     * Sets lock only on rows that also match the given season and episode ids.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLockByVodSeason;

    /**
     * Sets the audio text on every row of one vod.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAudio;

    /**
     * Sets the audio text on rows of one vod that also match the season and episode.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAudioByVodSeason;

    /**
     * Sets the subtitle text on every row of one vod.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSubtitle;

    /**
     * Sets the subtitle text only for the matching season and episode of one vod.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSubtitleByVodSeason;

    /**
     * Sets audio_delay on every row of one vod; the value is stored as text, not as a number.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAudioDelay;

    /**
     * Sets audio_delay only for the matching season and episode.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAudioDelayByVodSeason;

    /**
     * Sets subtitle_delay on every row of one vod.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSubtitleDelay;

    /**
     * Sets subtitle_delay only for the matching season and episode.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSubtitleDelayByVodSeason;

    /**
     * Writes both delay columns in one statement, so they change in a single execution rather than
     * in two separate transactions.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAudioSubtitleDelay;

    /**
     * Two-delay update restricted to one season and episode of a vod. At eight placeholders, it
     * has the most of any shared statement here.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAudioSubtitleDelayByVodSeason;

    /**
     * Removes all rows of one vod, including every season and episode row under it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByVod;

    /**
     * Removes only rows that match the full chain down to the episode.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByVodSeason;

    /**
     * Removes every row in one group of one type on one server.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByGroup;

    /**
     * Removes every row of one type on one server, whatever the group.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByVodType;

    /**
     * Removes every row of one server; this is the widest filtered delete in the class.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByServer;

    /**
     * Only builds objects; no SQL runs here. Each anonymous subclass supplies its SQL through
     * createQuery, and the entity adapters also supply a bind method that maps getters to
     * placeholder positions. The column order in each SQL string and the bind positions must
     * therefore be edited together.
     */
    public VodOptContentDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVodOptContentEntity = new EntityInsertionAdapter<VodOptContentEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that would break a uniqueness constraint makes SQLite
                // delete the existing conflicting row and then insert this one. Re-inserting an
                // entity whose key is already stored therefore overwrites it instead of throwing.
                // The column order here fixes bind positions 1 to 13.
                return "INSERT OR REPLACE INTO `opt_content` (`content_key`,`server_id`,`vod_type`,`group_id`,`vod_id`,`vod_season_id`,`vod_episode_id`,`hidden`,`lock`,`audio`,`subtitle`,`audio_delay`,`subtitle_delay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VodOptContentEntity entity) {
                // Nullable strings must go through bindNull, because bindString rejects a null
                // value. The same null-or-string choice repeats for every String getter below.
                if (entity.getKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getKey());
                }
                // Server id and type are primitive ints, so they can never be null and are bound
                // directly as longs.
                statement.bindLong(2, entity.getServerId());
                statement.bindLong(3, entity.getVodType());
                // Positions 4 to 7 carry the group, vod, season and episode ids in that order,
                // matching the column list in the query.
                if (entity.getVodGroupId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getVodGroupId());
                }
                if (entity.getVodId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getVodId());
                }
                if (entity.getVodSeasonId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getVodSeasonId());
                }
                if (entity.getVodEpisodeId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getVodEpisodeId());
                }
                // hidden and lock are ints written to integer columns without a null branch. Any
                // int value is accepted, not only 0 or 1.
                statement.bindLong(8, entity.getHidden());
                statement.bindLong(9, entity.getLock());
                if (entity.getAudio() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getAudio());
                }
                if (entity.getSubtitle() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSubtitle());
                }
                // Both delays are strings and are written as text; no parsing or range check
                // happens on the way in.
                if (entity.getAudioDelay() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getAudioDelay());
                }
                if (entity.getSubtitleDelay() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getSubtitleDelay());
                }
            }
        };
        // Used by delete(entity), where handle binds the entity and executes this statement once.
        this.__deletionAdapterOfVodOptContentEntity = new EntityDeletionOrUpdateAdapter<VodOptContentEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `opt_content` WHERE `content_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VodOptContentEntity entity) {
                // A null key binds NULL, and in SQL `content_key = NULL` is never true. An entity
                // without a key therefore deletes nothing and raises no error.
                if (entity.getKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getKey());
                }
            }
        };
        // Used by both update methods; it finds the row by key rather than by the identifier
        // chain.
        this.__updateAdapterOfVodOptContentEntity = new EntityDeletionOrUpdateAdapter<VodOptContentEntity>(__db) {
            @Override
            public String createQuery() {
                // With UPDATE OR REPLACE, if the new values clash with a uniqueness constraint
                // held by another row, SQLite removes that other row instead of failing. There are
                // fourteen placeholders: 1 to 13 are the new values and 14 is the key in the WHERE
                // clause.
                return "UPDATE OR REPLACE `opt_content` SET `content_key` = ?,`server_id` = ?,`vod_type` = ?,`group_id` = ?,`vod_id` = ?,`vod_season_id` = ?,`vod_episode_id` = ?,`hidden` = ?,`lock` = ?,`audio` = ?,`subtitle` = ?,`audio_delay` = ?,`subtitle_delay` = ? WHERE `content_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VodOptContentEntity entity) {
                // Positions 1 to 13 follow the same mapping as the insert adapter, so a column
                // added to the entity needs the same change in both binders.
                if (entity.getKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getKey());
                }
                statement.bindLong(2, entity.getServerId());
                statement.bindLong(3, entity.getVodType());
                if (entity.getVodGroupId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getVodGroupId());
                }
                if (entity.getVodId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getVodId());
                }
                if (entity.getVodSeasonId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getVodSeasonId());
                }
                if (entity.getVodEpisodeId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getVodEpisodeId());
                }
                // hidden and lock sit at 8 and 9 here exactly as in the insert binder; changing
                // them in only one place would write swapped values on update.
                statement.bindLong(8, entity.getHidden());
                statement.bindLong(9, entity.getLock());
                if (entity.getAudio() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getAudio());
                }
                if (entity.getSubtitle() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSubtitle());
                }
                if (entity.getAudioDelay() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getAudioDelay());
                }
                if (entity.getSubtitleDelay() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getSubtitleDelay());
                }
                // Position 14 receives the same key as position 1, so an update never renames a
                // row's key. For example, an entity with key k sets content_key to k where
                // content_key is k. A null key matches nothing, so the update does nothing.
                if (entity.getKey() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getKey());
                }
            }
        };
        // Vod-wide hidden update. Placeholder 1 is the new value, and 2 to 5 filter by server,
        // type, group and vod.
        this.__preparedStmtOfUpdateHidden = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET hidden=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=?";
                return _query;
            }
        };
        // Seven placeholders: the value first, then the six identifiers from server down to
        // episode.
        this.__preparedStmtOfUpdateHiddenByVodSeason = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET hidden=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=? AND vod_episode_id=?";
                return _query;
            }
        };
        // Same shape as the hidden statement, writing lock instead.
        this.__preparedStmtOfUpdateLock = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET lock=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateLockByVodSeason = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET lock=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=? AND vod_episode_id=?";
                return _query;
            }
        };
        // audio is text, so binding NULL at position 1 clears the column on every matched row.
        this.__preparedStmtOfUpdateAudio = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET audio=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAudioByVodSeason = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET audio=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=? AND vod_episode_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSubtitle = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET subtitle=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSubtitleByVodSeason = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET subtitle=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=? AND vod_episode_id=?";
                return _query;
            }
        };
        // Delay values are bound as text into audio_delay; whatever string the caller passes is
        // stored unchanged.
        this.__preparedStmtOfUpdateAudioDelay = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET audio_delay=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAudioDelayByVodSeason = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET audio_delay=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=? AND vod_episode_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSubtitleDelay = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET subtitle_delay=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSubtitleDelayByVodSeason = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET subtitle_delay=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=? AND vod_episode_id=?";
                return _query;
            }
        };
        // Two values come before the filter: 1 is audio_delay and 2 is subtitle_delay. Positions 3
        // to 6 are then server, type, group and vod.
        this.__preparedStmtOfUpdateAudioSubtitleDelay = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET audio_delay=?, subtitle_delay=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAudioSubtitleDelayByVodSeason = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE opt_content SET audio_delay=?, subtitle_delay=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=? AND vod_episode_id=?";
                return _query;
            }
        };
        // Delete statements have no SET values, so the server id takes position 1 here rather than
        // 2.
        this.__preparedStmtOfDeleteByVod = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM opt_content WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByVodSeason = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM opt_content WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=? AND vod_episode_id=?";
                return _query;
            }
        };
        // Three filters. A group_id bound to NULL matches no row, so a null group deletes nothing.
        this.__preparedStmtOfDeleteByGroup = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM opt_content WHERE server_id=? AND vod_type=? AND group_id=?";
                return _query;
            }
        };
        // Only two integer filters, so this delete never takes a nullable argument.
        this.__preparedStmtOfDeleteByVodType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM opt_content WHERE server_id=? AND vod_type=?";
                return _query;
            }
        };
        // The single filter on server_id removes every option row for that server, across all
        // types and groups.
        this.__preparedStmtOfDeleteByServer = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM opt_content WHERE server_id=?";
                return _query;
            }
        };
    }

    /**
     * Inserts one entity and returns the row id that the insertion adapter reports for the
     * executed insert. With OR REPLACE, overwriting an existing key still returns the id of the
     * newly inserted row.
     */
    @Override
    public long insert(final VodOptContentEntity vodOptionContent) {
        // Room throws IllegalStateException here when the caller's context carries a suspending
        // transaction that this thread is not running. Every database method below runs the same
        // check before touching the database.
        __db.assertNotSuspendingTransaction();
        // Begin, mark successful, end. If insertAndReturnId throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfVodOptContentEntity.insertAndReturnId(vodOptionContent);
            __db.setTransactionSuccessful();
            // The id is returned after success is marked; the finally block still runs
            // endTransaction, which commits before control reaches the caller.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * All entities go into one transaction, so if any single insert throws, none of them stays in
     * the table.
     */
    @Override
    public void insert(final VodOptContentEntity... vodOptionContents) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One compiled insert statement is reused for each array element, bound and executed
            // per entity. An empty array inserts nothing and commits an empty transaction.
            __insertionAdapterOfVodOptContentEntity.insert(vodOptionContents);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns one row id per input entity, in input order; an empty input list gives an empty
     * result list.
     */
    @Override
    public List<Long> insert(final List<? extends VodOptContentEntity> vodOptionContents) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final List<Long> _result = __insertionAdapterOfVodOptContentEntity.insertAndReturnIdsList(vodOptionContents);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes by key only and ignores the entity's other fields. The affected-row count from
     * handle is dropped, so deleting a row that does not exist goes unnoticed.
     */
    @Override
    public void delete(final VodOptContentEntity vodOptionContent) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfVodOptContentEntity.handle(vodOptionContent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites the stored row that has the same key. If no row has that key, nothing is inserted
     * and no error is raised.
     */
    @Override
    public void update(final VodOptContentEntity vodOptionContent) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfVodOptContentEntity.handle(vodOptionContent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Applies each update in list order within one transaction, so a failure partway rolls back
     * the earlier updates as well.
     */
    @Override
    public void update(final List<? extends VodOptContentEntity> vodOptionContents) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfVodOptContentEntity.handleMultiple(vodOptionContents);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Changes hidden on every row of one vod, across all its seasons and episodes. The
     * seven-argument overload targets a single season and episode.
     */
    @Override
    public void updateHidden(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final int isHidden) {
        __db.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement; release in the finally block hands it back for
        // the next caller.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHidden.acquire();
        int _argIndex = 1;
        // Position 1 is the SET value, matching the query text, and the filter arguments start at
        // 2.
        _stmt.bindLong(_argIndex, isHidden);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        // A null group or vod binds NULL, and `group_id = NULL` is never true in SQL. The update
        // then changes no rows at all, not even rows whose group_id is NULL.
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        // Binding happens before the transaction opens; only the execution is wrapped in it.
        __db.beginTransaction();
        try {
            // The affected-row count is discarded, so callers cannot tell whether any row matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is released after endTransaction and inside finally, so it goes back
            // even when execution throws.
            __preparedStmtOfUpdateHidden.release(_stmt);
        }
    }

    /**
     * Exact-row variant: all six identifiers must equal the stored values. Example: sid 1, type 2,
     * group g, vod v, season s and episode e bind seven values at positions 1 to 7, with the new
     * hidden value first.
     */
    @Override
    public void updateHidden(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String vodSeasonId, final String vodEpisodeId,
            final int isHidden) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHiddenByVodSeason.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isHidden);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        // Season and episode take positions 6 and 7. A null in either makes the comparison fail,
        // so this overload cannot reach rows through a null season or episode id.
        _argIndex = 6;
        if (vodSeasonId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodSeasonId);
        }
        _argIndex = 7;
        if (vodEpisodeId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodEpisodeId);
        }
        // The same commit-or-rollback wrapping as the vod-wide overload.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateHiddenByVodSeason.release(_stmt);
        }
    }

    /**
     * Lock counterpart of the five-argument updateHidden; it reaches every season and episode row
     * of the vod.
     */
    @Override
    public void updateLock(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final int isLock) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLock.acquire();
        int _argIndex = 1;
        // The lock value goes to position 1, and the filters follow in server, type, group, vod
        // order.
        _stmt.bindLong(_argIndex, isLock);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateLock.release(_stmt);
        }
    }

    /**
     * Lock counterpart of the exact-row hidden update: seven values, with lock first.
     */
    @Override
    public void updateLock(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String vodSeasonId, final String vodEpisodeId,
            final int isLock) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockByVodSeason.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isLock);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        // Extra season and episode filters at 6 and 7 are what separate this overload from the
        // vod-wide one.
        _argIndex = 6;
        if (vodSeasonId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodSeasonId);
        }
        _argIndex = 7;
        if (vodEpisodeId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodEpisodeId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateLockByVodSeason.release(_stmt);
        }
    }

    /**
     * Writes the audio text on every row of one vod. Passing null stores NULL rather than leaving
     * the column unchanged.
     */
    @Override
    public void updateAudio(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String audio) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudio.acquire();
        int _argIndex = 1;
        // Unlike hidden and lock, the SET value here is a String, so it gets the same null branch
        // as the identifiers.
        if (audio == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, audio);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAudio.release(_stmt);
        }
    }

    /**
     * Audio update for one season and episode. Positions run audio, server, type, group, vod,
     * season, episode.
     */
    @Override
    public void updateAudio(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String vodSeasonId, final String vodEpisodeId,
            final String audio) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioByVodSeason.acquire();
        int _argIndex = 1;
        if (audio == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, audio);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        _argIndex = 6;
        if (vodSeasonId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodSeasonId);
        }
        _argIndex = 7;
        if (vodEpisodeId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodEpisodeId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAudioByVodSeason.release(_stmt);
        }
    }

    /**
     * Subtitle text for all rows of one vod; a null argument clears the column.
     */
    @Override
    public void updateSubtitle(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String subtitle) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubtitle.acquire();
        int _argIndex = 1;
        if (subtitle == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, subtitle);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSubtitle.release(_stmt);
        }
    }

    /**
     * Subtitle text for a single season and episode of a vod; the bind order mirrors the exact-row
     * audio update.
     */
    @Override
    public void updateSubtitle(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String vodSeasonId, final String vodEpisodeId,
            final String subtitle) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubtitleByVodSeason.acquire();
        int _argIndex = 1;
        if (subtitle == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, subtitle);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        _argIndex = 6;
        if (vodSeasonId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodSeasonId);
        }
        _argIndex = 7;
        if (vodEpisodeId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodEpisodeId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSubtitleByVodSeason.release(_stmt);
        }
    }

    /**
     * Stores the audio delay text as given on every row of the vod; no conversion to a number
     * happens here.
     */
    @Override
    public void updateAudioDelay(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String audioDelay) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioDelay.acquire();
        int _argIndex = 1;
        if (audioDelay == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, audioDelay);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAudioDelay.release(_stmt);
        }
    }

    /**
     * Single season and episode form of updateAudioDelay; a null season or episode matches
     * nothing.
     */
    @Override
    public void updateAudioDelay(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String vodSeasonId, final String vodEpisodeId,
            final String audioDelay) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioDelayByVodSeason.acquire();
        int _argIndex = 1;
        if (audioDelay == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, audioDelay);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        _argIndex = 6;
        if (vodSeasonId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodSeasonId);
        }
        _argIndex = 7;
        if (vodEpisodeId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodEpisodeId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAudioDelayByVodSeason.release(_stmt);
        }
    }

    /**
     * Subtitle delay for every row of one vod, stored as text.
     */
    @Override
    public void updateSubtitleDelay(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String subtitleDelay) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubtitleDelay.acquire();
        int _argIndex = 1;
        if (subtitleDelay == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, subtitleDelay);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSubtitleDelay.release(_stmt);
        }
    }

    /**
     * Single season and episode form of updateSubtitleDelay, with seven bindings and the delay
     * first.
     */
    @Override
    public void updateSubtitleDelay(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String vodSeasonId, final String vodEpisodeId,
            final String subtitleDelay) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubtitleDelayByVodSeason.acquire();
        int _argIndex = 1;
        if (subtitleDelay == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, subtitleDelay);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 4;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 5;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        _argIndex = 6;
        if (vodSeasonId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodSeasonId);
        }
        _argIndex = 7;
        if (vodEpisodeId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodEpisodeId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSubtitleDelayByVodSeason.release(_stmt);
        }
    }

    /**
     * Sets both delays in one UPDATE inside one transaction, so both columns change in the same
     * statement execution. Example: delays d1 and d2 for server 3, type 1 bind d1 at 1, d2 at 2, 3
     * at 3 and 1 at 4. Group and vod then go to 5 and 6.
     */
    @Override
    public void updateAudioSubtitleDelay(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String audioDelay, final String subtitleDelay) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioSubtitleDelay.acquire();
        int _argIndex = 1;
        if (audioDelay == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, audioDelay);
        }
        // Position 2 holds the second SET value, which moves every filter one place later than in
        // the single-column updates.
        _argIndex = 2;
        if (subtitleDelay == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, subtitleDelay);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 5;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 6;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAudioSubtitleDelay.release(_stmt);
        }
    }

    /**
     * Eight bindings: two delays, then server, type, group, vod, season and episode. A null season
     * or episode matches nothing.
     */
    @Override
    public void updateAudioSubtitleDelay(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String vodSeasonId, final String vodEpisodeId,
            final String audioDelay, final String subtitleDelay) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioSubtitleDelayByVodSeason.acquire();
        int _argIndex = 1;
        if (audioDelay == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, audioDelay);
        }
        _argIndex = 2;
        if (subtitleDelay == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, subtitleDelay);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 5;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 6;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        // Season and episode land at 7 and 8 because both delay values come first.
        _argIndex = 7;
        if (vodSeasonId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodSeasonId);
        }
        _argIndex = 8;
        if (vodEpisodeId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodEpisodeId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAudioSubtitleDelayByVodSeason.release(_stmt);
        }
    }

    /**
     * Removes the vod together with all its season and episode rows. The number of removed rows is
     * not returned.
     */
    @Override
    public void delete(final int sid, final int vodType, final String vodGroupId,
            final String vodId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVod.acquire();
        int _argIndex = 1;
        // With no SET clause, the filters start at position 1.
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 3;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 4;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByVod.release(_stmt);
        }
    }

    /**
     * Deletes only rows whose season and episode also match; rows for other episodes of the same
     * vod stay.
     */
    @Override
    public void delete(final int sid, final int vodType, final String vodGroupId,
            final String vodId, final String vodSeasonId, final String vodEpisodeId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVodSeason.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 3;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 4;
        if (vodId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodId);
        }
        _argIndex = 5;
        if (vodSeasonId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodSeasonId);
        }
        _argIndex = 6;
        if (vodEpisodeId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodEpisodeId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByVodSeason.release(_stmt);
        }
    }

    /**
     * Group-level delete that reaches every vod under the group. A null group id deletes nothing.
     */
    @Override
    public void delete(final int sid, final int vodType, final String vodGroupId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroup.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, vodType);
        _argIndex = 3;
        if (vodGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, vodGroupId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByGroup.release(_stmt);
        }
    }

    /**
     * Clears all options of one type on one server. Both arguments are ints, so there is no null
     * handling.
     */
    @Override
    public void delete(final int sid, final int vodType) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVodType.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, vodType);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByVodType.release(_stmt);
        }
    }

    /**
     * The broadest delete: every row tied to the server id, across all types and groups.
     */
    @Override
    public void delete(final int sid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByServer.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sid);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByServer.release(_stmt);
        }
    }

    /**
     * Loads the whole table into memory as a list. There is no ORDER BY, so row order is whatever
     * SQLite returns.
     */
    @Override
    public List<VodOptContentEntity> getContents() {
        final String _sql = "SELECT * FROM opt_content";
        // Pooled query object with zero argument slots; it must be released in finally so the pool
        // can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false skips Room's optional cursor copy, and null passes no cancellation signal, so the
        // query cannot be cancelled from outside.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the result lacks any of these thirteen columns.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
            final int _cursorIndexOfVodSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_season_id");
            final int _cursorIndexOfVodEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_episode_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfAudioDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_delay");
            final int _cursorIndexOfSubtitleDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle_delay");
            // Sized to the cursor's row count so the list does not grow while filling. An empty
            // table gives an empty list, never null.
            final List<VodOptContentEntity> _result = new ArrayList<VodOptContentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VodOptContentEntity _item;
                final String _tmpKey;
                // Text columns are checked with isNull first, so a stored NULL becomes a Java null
                // instead of going through getString.
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                // Integer columns are read straight with getInt, without an isNull check.
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpVodType;
                _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
                final String _tmpVodGroupId;
                if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
                    _tmpVodGroupId = null;
                } else {
                    _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
                }
                final String _tmpVodId;
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _tmpVodId = null;
                } else {
                    _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
                }
                final String _tmpVodSeasonId;
                if (_cursor.isNull(_cursorIndexOfVodSeasonId)) {
                    _tmpVodSeasonId = null;
                } else {
                    _tmpVodSeasonId = _cursor.getString(_cursorIndexOfVodSeasonId);
                }
                final String _tmpVodEpisodeId;
                if (_cursor.isNull(_cursorIndexOfVodEpisodeId)) {
                    _tmpVodEpisodeId = null;
                } else {
                    _tmpVodEpisodeId = _cursor.getString(_cursorIndexOfVodEpisodeId);
                }
                final int _tmpHidden;
                _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final String _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                }
                final String _tmpSubtitle;
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _tmpSubtitle = null;
                } else {
                    _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final String _tmpAudioDelay;
                if (_cursor.isNull(_cursorIndexOfAudioDelay)) {
                    _tmpAudioDelay = null;
                } else {
                    _tmpAudioDelay = _cursor.getString(_cursorIndexOfAudioDelay);
                }
                final String _tmpSubtitleDelay;
                if (_cursor.isNull(_cursorIndexOfSubtitleDelay)) {
                    _tmpSubtitleDelay = null;
                } else {
                    _tmpSubtitleDelay = _cursor.getString(_cursorIndexOfSubtitleDelay);
                }
                // Constructor arguments follow the table's column order: key, server, type, group,
                // vod, season, episode, hidden, lock, audio, subtitle, audio delay, subtitle
                // delay.
                _item = new VodOptContentEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpVodGroupId,_tmpVodId,_tmpVodSeasonId,_tmpVodEpisodeId,_tmpHidden,_tmpLock,_tmpAudio,_tmpSubtitle,_tmpAudioDelay,_tmpSubtitleDelay);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all rows of one type on one server, across every group and vod; the list is empty
     * when none match.
     */
    @Override
    public List<VodOptContentEntity> getContents(final int sid, final int vodType) {
        final String _sql = "SELECT * FROM opt_content WHERE server_id=? AND vod_type=?";
        // Two slots for the two placeholders; the count passed to acquire must equal the number of
        // ? in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, vodType);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
            final int _cursorIndexOfVodSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_season_id");
            final int _cursorIndexOfVodEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_episode_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfAudioDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_delay");
            final int _cursorIndexOfSubtitleDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle_delay");
            // Each of the six read methods repeats this mapping. A new column needs the index
            // lookup, the read and the constructor argument added in every copy.
            final List<VodOptContentEntity> _result = new ArrayList<VodOptContentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VodOptContentEntity _item;
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpVodType;
                _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
                final String _tmpVodGroupId;
                if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
                    _tmpVodGroupId = null;
                } else {
                    _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
                }
                final String _tmpVodId;
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _tmpVodId = null;
                } else {
                    _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
                }
                final String _tmpVodSeasonId;
                if (_cursor.isNull(_cursorIndexOfVodSeasonId)) {
                    _tmpVodSeasonId = null;
                } else {
                    _tmpVodSeasonId = _cursor.getString(_cursorIndexOfVodSeasonId);
                }
                final String _tmpVodEpisodeId;
                if (_cursor.isNull(_cursorIndexOfVodEpisodeId)) {
                    _tmpVodEpisodeId = null;
                } else {
                    _tmpVodEpisodeId = _cursor.getString(_cursorIndexOfVodEpisodeId);
                }
                final int _tmpHidden;
                _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final String _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                }
                final String _tmpSubtitle;
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _tmpSubtitle = null;
                } else {
                    _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final String _tmpAudioDelay;
                if (_cursor.isNull(_cursorIndexOfAudioDelay)) {
                    _tmpAudioDelay = null;
                } else {
                    _tmpAudioDelay = _cursor.getString(_cursorIndexOfAudioDelay);
                }
                final String _tmpSubtitleDelay;
                if (_cursor.isNull(_cursorIndexOfSubtitleDelay)) {
                    _tmpSubtitleDelay = null;
                } else {
                    _tmpSubtitleDelay = _cursor.getString(_cursorIndexOfSubtitleDelay);
                }
                // Same argument order as the other read methods. Several adjacent arguments share
                // a type, such as group and vod ids, so a swap here would compile and silently mix
                // fields.
                _item = new VodOptContentEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpVodGroupId,_tmpVodId,_tmpVodSeasonId,_tmpVodEpisodeId,_tmpHidden,_tmpLock,_tmpAudio,_tmpSubtitle,_tmpAudioDelay,_tmpSubtitleDelay);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows of a single group. A null group id binds NULL, which matches no row, so the
     * result is then an empty list.
     */
    @Override
    public List<VodOptContentEntity> getContents(final int sid, final int vodType,
            final String vodGroupId) {
        final String _sql = "SELECT * FROM opt_content WHERE server_id=? AND vod_type=? AND group_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, vodType);
        _argIndex = 3;
        if (vodGroupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodGroupId);
        }
        // The three bindings above fill every slot reserved by acquire before the query runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
            final int _cursorIndexOfVodSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_season_id");
            final int _cursorIndexOfVodEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_episode_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfAudioDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_delay");
            final int _cursorIndexOfSubtitleDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle_delay");
            final List<VodOptContentEntity> _result = new ArrayList<VodOptContentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VodOptContentEntity _item;
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpVodType;
                _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
                final String _tmpVodGroupId;
                if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
                    _tmpVodGroupId = null;
                } else {
                    _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
                }
                final String _tmpVodId;
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _tmpVodId = null;
                } else {
                    _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
                }
                final String _tmpVodSeasonId;
                if (_cursor.isNull(_cursorIndexOfVodSeasonId)) {
                    _tmpVodSeasonId = null;
                } else {
                    _tmpVodSeasonId = _cursor.getString(_cursorIndexOfVodSeasonId);
                }
                final String _tmpVodEpisodeId;
                if (_cursor.isNull(_cursorIndexOfVodEpisodeId)) {
                    _tmpVodEpisodeId = null;
                } else {
                    _tmpVodEpisodeId = _cursor.getString(_cursorIndexOfVodEpisodeId);
                }
                final int _tmpHidden;
                _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final String _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                }
                final String _tmpSubtitle;
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _tmpSubtitle = null;
                } else {
                    _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final String _tmpAudioDelay;
                if (_cursor.isNull(_cursorIndexOfAudioDelay)) {
                    _tmpAudioDelay = null;
                } else {
                    _tmpAudioDelay = _cursor.getString(_cursorIndexOfAudioDelay);
                }
                final String _tmpSubtitleDelay;
                if (_cursor.isNull(_cursorIndexOfSubtitleDelay)) {
                    _tmpSubtitleDelay = null;
                } else {
                    _tmpSubtitleDelay = _cursor.getString(_cursorIndexOfSubtitleDelay);
                }
                // Each matching row becomes its own entity; rows for different seasons and
                // episodes of one vod all appear in the list.
                _item = new VodOptContentEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpVodGroupId,_tmpVodId,_tmpVodSeasonId,_tmpVodEpisodeId,_tmpHidden,_tmpLock,_tmpAudio,_tmpSubtitle,_tmpAudioDelay,_tmpSubtitleDelay);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one row for the vod, or null when none matches. The filter stops at vod_id, so when
     * several season or episode rows exist, the row returned is the first SQLite yields; no ORDER
     * BY fixes which one.
     */
    @Override
    public VodOptContentEntity getContent(final int sid, final int vodType,
            final String vodGroupId, final String vodId) {
        final String _sql = "SELECT * FROM opt_content WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, vodType);
        _argIndex = 3;
        if (vodGroupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 4;
        if (vodId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
            final int _cursorIndexOfVodSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_season_id");
            final int _cursorIndexOfVodEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_episode_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfAudioDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_delay");
            final int _cursorIndexOfSubtitleDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle_delay");
            final VodOptContentEntity _result;
            // moveToFirst returns false on an empty cursor, which leads to the null branch. Any
            // rows after the first are ignored.
            if (_cursor.moveToFirst()) {
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpVodType;
                _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
                final String _tmpVodGroupId;
                if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
                    _tmpVodGroupId = null;
                } else {
                    _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
                }
                final String _tmpVodId;
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _tmpVodId = null;
                } else {
                    _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
                }
                final String _tmpVodSeasonId;
                if (_cursor.isNull(_cursorIndexOfVodSeasonId)) {
                    _tmpVodSeasonId = null;
                } else {
                    _tmpVodSeasonId = _cursor.getString(_cursorIndexOfVodSeasonId);
                }
                final String _tmpVodEpisodeId;
                if (_cursor.isNull(_cursorIndexOfVodEpisodeId)) {
                    _tmpVodEpisodeId = null;
                } else {
                    _tmpVodEpisodeId = _cursor.getString(_cursorIndexOfVodEpisodeId);
                }
                final int _tmpHidden;
                _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final String _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                }
                final String _tmpSubtitle;
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _tmpSubtitle = null;
                } else {
                    _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final String _tmpAudioDelay;
                if (_cursor.isNull(_cursorIndexOfAudioDelay)) {
                    _tmpAudioDelay = null;
                } else {
                    _tmpAudioDelay = _cursor.getString(_cursorIndexOfAudioDelay);
                }
                final String _tmpSubtitleDelay;
                if (_cursor.isNull(_cursorIndexOfSubtitleDelay)) {
                    _tmpSubtitleDelay = null;
                } else {
                    _tmpSubtitleDelay = _cursor.getString(_cursorIndexOfSubtitleDelay);
                }
                // Only the first row is turned into an entity.
                _result = new VodOptContentEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpVodGroupId,_tmpVodId,_tmpVodSeasonId,_tmpVodEpisodeId,_tmpHidden,_tmpLock,_tmpAudio,_tmpSubtitle,_tmpAudioDelay,_tmpSubtitleDelay);
            } else {
                // When no row matches, callers get null rather than an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Adds the season filter but not the episode. With several episode rows in one season, it
     * still returns only the first one SQLite yields, or null.
     */
    @Override
    public VodOptContentEntity getContent(final int sid, final int vodType,
            final String vodGroupId, final String vodId, final String vodSeasonId) {
        final String _sql = "SELECT * FROM opt_content WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=?";
        // Five slots, for server, type, group, vod and season.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, vodType);
        _argIndex = 3;
        if (vodGroupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 4;
        if (vodId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodId);
        }
        _argIndex = 5;
        if (vodSeasonId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodSeasonId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
            final int _cursorIndexOfVodSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_season_id");
            final int _cursorIndexOfVodEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_episode_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfAudioDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_delay");
            final int _cursorIndexOfSubtitleDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle_delay");
            final VodOptContentEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpVodType;
                _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
                final String _tmpVodGroupId;
                if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
                    _tmpVodGroupId = null;
                } else {
                    _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
                }
                final String _tmpVodId;
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _tmpVodId = null;
                } else {
                    _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
                }
                final String _tmpVodSeasonId;
                if (_cursor.isNull(_cursorIndexOfVodSeasonId)) {
                    _tmpVodSeasonId = null;
                } else {
                    _tmpVodSeasonId = _cursor.getString(_cursorIndexOfVodSeasonId);
                }
                final String _tmpVodEpisodeId;
                if (_cursor.isNull(_cursorIndexOfVodEpisodeId)) {
                    _tmpVodEpisodeId = null;
                } else {
                    _tmpVodEpisodeId = _cursor.getString(_cursorIndexOfVodEpisodeId);
                }
                final int _tmpHidden;
                _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final String _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                }
                final String _tmpSubtitle;
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _tmpSubtitle = null;
                } else {
                    _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final String _tmpAudioDelay;
                if (_cursor.isNull(_cursorIndexOfAudioDelay)) {
                    _tmpAudioDelay = null;
                } else {
                    _tmpAudioDelay = _cursor.getString(_cursorIndexOfAudioDelay);
                }
                final String _tmpSubtitleDelay;
                if (_cursor.isNull(_cursorIndexOfSubtitleDelay)) {
                    _tmpSubtitleDelay = null;
                } else {
                    _tmpSubtitleDelay = _cursor.getString(_cursorIndexOfSubtitleDelay);
                }
                _result = new VodOptContentEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpVodGroupId,_tmpVodId,_tmpVodSeasonId,_tmpVodEpisodeId,_tmpHidden,_tmpLock,_tmpAudio,_tmpSubtitle,_tmpAudioDelay,_tmpSubtitleDelay);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Full-chain lookup that matches all six identifiers and returns the first match or null. A
     * null in any string argument gives null, because NULL never compares equal.
     */
    @Override
    public VodOptContentEntity getContent(final int sid, final int vodType,
            final String vodGroupId, final String vodId, final String vodSeasonId,
            final String vodEpisodeId) {
        final String _sql = "SELECT * FROM opt_content WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=? AND vod_episode_id=?";
        // Six slots, one per identifier, bound in the order the WHERE clause lists them.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, vodType);
        _argIndex = 3;
        if (vodGroupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodGroupId);
        }
        _argIndex = 4;
        if (vodId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodId);
        }
        _argIndex = 5;
        if (vodSeasonId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodSeasonId);
        }
        _argIndex = 6;
        if (vodEpisodeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodEpisodeId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
            final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
            final int _cursorIndexOfVodSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_season_id");
            final int _cursorIndexOfVodEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_episode_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfAudioDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_delay");
            final int _cursorIndexOfSubtitleDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle_delay");
            final VodOptContentEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpVodType;
                _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
                final String _tmpVodGroupId;
                if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
                    _tmpVodGroupId = null;
                } else {
                    _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
                }
                final String _tmpVodId;
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _tmpVodId = null;
                } else {
                    _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
                }
                final String _tmpVodSeasonId;
                if (_cursor.isNull(_cursorIndexOfVodSeasonId)) {
                    _tmpVodSeasonId = null;
                } else {
                    _tmpVodSeasonId = _cursor.getString(_cursorIndexOfVodSeasonId);
                }
                final String _tmpVodEpisodeId;
                if (_cursor.isNull(_cursorIndexOfVodEpisodeId)) {
                    _tmpVodEpisodeId = null;
                } else {
                    _tmpVodEpisodeId = _cursor.getString(_cursorIndexOfVodEpisodeId);
                }
                final int _tmpHidden;
                _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final String _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                }
                final String _tmpSubtitle;
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _tmpSubtitle = null;
                } else {
                    _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final String _tmpAudioDelay;
                if (_cursor.isNull(_cursorIndexOfAudioDelay)) {
                    _tmpAudioDelay = null;
                } else {
                    _tmpAudioDelay = _cursor.getString(_cursorIndexOfAudioDelay);
                }
                final String _tmpSubtitleDelay;
                if (_cursor.isNull(_cursorIndexOfSubtitleDelay)) {
                    _tmpSubtitleDelay = null;
                } else {
                    _tmpSubtitleDelay = _cursor.getString(_cursorIndexOfSubtitleDelay);
                }
                // Built from the single row selected by moveToFirst, with the same field order as
                // every other read.
                _result = new VodOptContentEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpVodGroupId,_tmpVodId,_tmpVodSeasonId,_tmpVodEpisodeId,_tmpHidden,_tmpLock,_tmpAudio,_tmpSubtitle,_tmpAudioDelay,_tmpSubtitleDelay);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs any query the caller builds directly on the database, with no transaction and no
     * assertNotSuspendingTransaction check. The returned cursor is not closed here, so the caller
     * owns it and must close it.
     */
    @Override
    public Cursor query(final SupportSQLiteQuery query) {
        return __db.query(query);
    }

    /**
     * Reports that this DAO needs no type converters; every column is read and written as a String
     * or an int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
