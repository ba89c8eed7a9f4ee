/*
 * Stores and reads season records in the SQLite table favorite_season through Room, implementing
 * the abstract VodFavoriteSeasonDao. The constructor builds reusable insert, update and delete
 * statements, all bound to one RoomDatabase. Each write method first checks the Room transaction
 * context, then binds its arguments and runs inside its own transaction. Rows are matched on
 * server_id, stream_type, category_id, stream_id and season_number, and deletes can target one
 * season, one stream, one category, one server or the whole table. The mapping read methods bind
 * arguments into a pooled RoomSQLiteQuery, turn each cursor row into a VodFavoriteSeasonEntity,
 * and close the cursor and release the query even when reading throws.
 */
package tv.solvinia.molprovider.module.db.vod.content;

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
 * Every method blocks and runs on the caller's thread, and each uses the single database handed to
 * the constructor.
 */
public final class VodFavoriteSeasonDao_Impl extends VodFavoriteSeasonDao {

    /**
     * Shared by every adapter and statement below, so those statements only work against this
     * database instance.
     */
    private final RoomDatabase __db;

    /**
     * Rewrites all ten columns of one existing row, found by its five match columns;
     * update(entity) and update(list) drive it.
     */
    private final EntityDeletionOrUpdateAdapter<VodFavoriteSeasonEntity> __updateAdapterOfVodFavoriteSeasonEntity;

    /**
     * Deletes the one row whose five match columns equal the entity's; delete(entity) drives it.
     */
    private final EntityDeletionOrUpdateAdapter<VodFavoriteSeasonEntity> __deletionAdapterOfVodFavoriteSeasonEntity;

    /**
     * Reusable compiled statement that changes only user_confirm; each use must acquire it and
     * later release it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUserConfirm;

    /**
     * Deletes every row of one server.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Deletes every row of one server, stream type and category.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete_1;

    /**
     * Deletes every season row of one stream.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete_2;

    /**
     * Empties the whole table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Writes a full row, and on a key or unique conflict replaces the row already there.
     */
    private final EntityInsertionAdapter<VodFavoriteSeasonEntity> __insertionAdapterOfVodFavoriteSeasonEntity;

    /**
     * Only builds the statement holders; no SQL runs here, because each holder compiles its query
     * text when it is first acquired.
     */
    public VodFavoriteSeasonDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfVodFavoriteSeasonEntity = new EntityInsertionAdapter<VodFavoriteSeasonEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a second insert with the same key remove the old row and write
                // the new one, so insert also works as an upsert. The column order here sets bind
                // indexes 1 to 10 below.
                return "INSERT OR REPLACE INTO `favorite_season` (`protocol`,`server_id`,`category_id`,`stream_type`,`stream_id`,`season_number`,`episode_count`,`new_added`,`user_confirm`,`update_time_ms`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    VodFavoriteSeasonEntity value) {
                // String fields bind as SQL NULL when absent because bindString rejects null; int
                // and long fields bind directly.
                if (value.getProtocol() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProtocol());
                }
                stmt.bindLong(2, value.getServerId());
                if (value.getCategoryId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCategoryId());
                }
                stmt.bindLong(4, value.getStreamType());
                if (value.getStreamId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getStreamId());
                }
                stmt.bindLong(6, value.getSeasonNumber());
                stmt.bindLong(7, value.getEpisodeCount());
                stmt.bindLong(8, value.getNewAdded());
                stmt.bindLong(9, value.getUserConfirm());
                stmt.bindLong(10, value.getUpdateTimeMs());
            }
        };
        __deletionAdapterOfVodFavoriteSeasonEntity = new EntityDeletionOrUpdateAdapter<VodFavoriteSeasonEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the five match columns are used, so the entity's protocol, episode count,
                // flags and time make no difference to which row is deleted.
                return "DELETE FROM `favorite_season` WHERE `server_id` = ? AND `stream_type` = ? AND `category_id` = ? AND `stream_id` = ? AND `season_number` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    VodFavoriteSeasonEntity value) {
                stmt.bindLong(1, value.getServerId());
                stmt.bindLong(2, value.getStreamType());
                // A null category or stream binds NULL, and "= NULL" is never true in SQL, so such
                // an entity deletes no row.
                if (value.getCategoryId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCategoryId());
                }
                if (value.getStreamId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStreamId());
                }
                stmt.bindLong(5, value.getSeasonNumber());
            }
        };
        __updateAdapterOfVodFavoriteSeasonEntity = new EntityDeletionOrUpdateAdapter<VodFavoriteSeasonEntity>(__db) {
            @Override
            public String createQuery() {
                // SET takes the entity's ten values at indexes 1 to 10, and WHERE takes its five
                // match values at 11 to 15, so the row is found by the same key it is written
                // with. OR REPLACE removes any other row the new values would collide with.
                return "UPDATE OR REPLACE `favorite_season` SET `protocol` = ?,`server_id` = ?,`category_id` = ?,`stream_type` = ?,`stream_id` = ?,`season_number` = ?,`episode_count` = ?,`new_added` = ?,`user_confirm` = ?,`update_time_ms` = ? WHERE `server_id` = ? AND `stream_type` = ? AND `category_id` = ? AND `stream_id` = ? AND `season_number` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    VodFavoriteSeasonEntity value) {
                if (value.getProtocol() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProtocol());
                }
                stmt.bindLong(2, value.getServerId());
                if (value.getCategoryId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCategoryId());
                }
                stmt.bindLong(4, value.getStreamType());
                if (value.getStreamId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getStreamId());
                }
                stmt.bindLong(6, value.getSeasonNumber());
                stmt.bindLong(7, value.getEpisodeCount());
                stmt.bindLong(8, value.getNewAdded());
                stmt.bindLong(9, value.getUserConfirm());
                stmt.bindLong(10, value.getUpdateTimeMs());
                // Indexes 11 to 15 repeat the match fields for the WHERE clause. For example,
                // serverId 3 and seasonNumber 2 bind 3 at both 2 and 11, and 2 at both 6 and 15.
                stmt.bindLong(11, value.getServerId());
                stmt.bindLong(12, value.getStreamType());
                if (value.getCategoryId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCategoryId());
                }
                if (value.getStreamId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getStreamId());
                }
                stmt.bindLong(15, value.getSeasonNumber());
            }
        };
        __preparedStmtOfUpdateUserConfirm = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 takes the new user_confirm value and 2 to 6 take the match values,
                // the same order updateUserConfirm binds them in.
                final String _query = "UPDATE favorite_season SET user_confirm=? WHERE server_id=? AND stream_type=? AND category_id=? AND stream_id=? AND season_number=?";
                return _query;
            }
        };
        __preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The widest filtered delete; the next two statements narrow it to one category
                // and then one stream.
                final String _query = "DELETE FROM favorite_season WHERE server_id=?";
                return _query;
            }
        };
        __preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM favorite_season WHERE server_id=? AND stream_type=? AND category_id=?";
                return _query;
            }
        };
        __preparedStmtOfDelete_2 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM favorite_season WHERE server_id=? AND stream_type=? AND category_id=? AND stream_id=?";
                return _query;
            }
        };
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no placeholders, so deleteAll binds nothing.
                final String _query = "DELETE FROM favorite_season";
                return _query;
            }
        };
    }

    @Override
    public long insert(final VodFavoriteSeasonEntity obj) {
        // Room check that throws when this thread carries a suspending-transaction context without
        // holding that transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfVodFavoriteSeasonEntity.insertAndReturnId(obj);
            // Marks the transaction for commit; without it, endTransaction in the finally block
            // rolls back, so a failed insert leaves the table untouched.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final VodFavoriteSeasonEntity... obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfVodFavoriteSeasonEntity.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<? extends VodFavoriteSeasonEntity> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfVodFavoriteSeasonEntity.insertAndReturnIdsList(obj);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final VodFavoriteSeasonEntity obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfVodFavoriteSeasonEntity.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final VodFavoriteSeasonEntity obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfVodFavoriteSeasonEntity.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final List<? extends VodFavoriteSeasonEntity> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfVodFavoriteSeasonEntity.handleMultiple(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateUserConfirm(final int serverId, final int streamType, final String categoryId,
            final String streamId, final int seasonNumber, final int userConfirm) {
        __db.assertNotSuspendingTransaction();
        // acquire returns the shared compiled statement, or a new one if another call is using it;
        // the finally block gives it back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserConfirm.acquire();
        int _argIndex = 1;
        // user_confirm binds first because its placeholder comes before the WHERE placeholders in
        // the SQL text.
        _stmt.bindLong(_argIndex, userConfirm);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, serverId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, streamType);
        _argIndex = 4;
        // A null categoryId or streamId binds NULL, which matches no row, so the call changes
        // nothing.
        if (categoryId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, categoryId);
        }
        _argIndex = 5;
        if (streamId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, streamId);
        }
        _argIndex = 6;
        _stmt.bindLong(_argIndex, seasonNumber);
        // Binding happens before the transaction opens; only executeUpdateDelete runs inside it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, inside finally, so the statement goes back to its
            // holder even when the update throws.
            __preparedStmtOfUpdateUserConfirm.release(_stmt);
        }
    }

    @Override
    public void delete(final int serverId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, serverId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void delete(final int serverId, final int streamType, final String categoryId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, streamType);
        _argIndex = 3;
        if (categoryId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, categoryId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete_1.release(_stmt);
        }
    }

    @Override
    public void delete(final int serverId, final int streamType, final String categoryId,
            final String streamId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_2.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, streamType);
        _argIndex = 3;
        if (categoryId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, categoryId);
        }
        _argIndex = 4;
        if (streamId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, streamId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete_2.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<VodFavoriteSeasonEntity> getSeasons() {
        final String _sql = "SELECT * FROM favorite_season";
        // Borrows a pooled query object sized for zero arguments; the finally block releases it
        // back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The null argument passes no cancellation signal, so the read runs to completion once
        // started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once before the loop; a column absent from the result
            // throws here rather than partway through the rows.
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "season_number");
            final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_count");
            final int _cursorIndexOfNewAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "new_added");
            final int _cursorIndexOfUserConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "user_confirm");
            final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time_ms");
            // getCount gives the exact capacity, so the list never resizes while it fills.
            final List<VodFavoriteSeasonEntity> _result = new ArrayList<VodFavoriteSeasonEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VodFavoriteSeasonEntity _item;
                final String _tmpProtocol;
                // Text columns are checked for NULL and stay null in the entity; int and long
                // columns are read without a null check.
                if (_cursor.isNull(_cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                final int _tmpStreamType;
                _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
                final String _tmpStreamId;
                if (_cursor.isNull(_cursorIndexOfStreamId)) {
                    _tmpStreamId = null;
                } else {
                    _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                }
                final int _tmpSeasonNumber;
                _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                final int _tmpNewAdded;
                _tmpNewAdded = _cursor.getInt(_cursorIndexOfNewAdded);
                final int _tmpUserConfirm;
                _tmpUserConfirm = _cursor.getInt(_cursorIndexOfUserConfirm);
                final long _tmpUpdateTimeMs;
                _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
                // Arguments follow the table's column order: protocol, server, category, type,
                // stream, season, episode count, new_added, user_confirm, update time.
                _item = new VodFavoriteSeasonEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonNumber,_tmpEpisodeCount,_tmpNewAdded,_tmpUserConfirm,_tmpUpdateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor closes before the query is released, and both run even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VodFavoriteSeasonEntity> getSeasons(final String protocol) {
        final String _sql = "SELECT * FROM favorite_season WHERE protocol=?";
        // The pooled query is sized for one argument, matching the single placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (protocol == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, protocol);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "season_number");
            final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_count");
            final int _cursorIndexOfNewAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "new_added");
            final int _cursorIndexOfUserConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "user_confirm");
            final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time_ms");
            final List<VodFavoriteSeasonEntity> _result = new ArrayList<VodFavoriteSeasonEntity>(_cursor.getCount());
            // Row mapping is the same as in getSeasons(), so a change to the entity's constructor
            // must be made in every read method.
            while (_cursor.moveToNext()) {
                final VodFavoriteSeasonEntity _item;
                final String _tmpProtocol;
                if (_cursor.isNull(_cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                final int _tmpStreamType;
                _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
                final String _tmpStreamId;
                if (_cursor.isNull(_cursorIndexOfStreamId)) {
                    _tmpStreamId = null;
                } else {
                    _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                }
                final int _tmpSeasonNumber;
                _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                final int _tmpNewAdded;
                _tmpNewAdded = _cursor.getInt(_cursorIndexOfNewAdded);
                final int _tmpUserConfirm;
                _tmpUserConfirm = _cursor.getInt(_cursorIndexOfUserConfirm);
                final long _tmpUpdateTimeMs;
                _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
                _item = new VodFavoriteSeasonEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonNumber,_tmpEpisodeCount,_tmpNewAdded,_tmpUserConfirm,_tmpUpdateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs in finally, so the cursor and pooled query are freed even if mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VodFavoriteSeasonEntity> getSeasons(final int serverId) {
        final String _sql = "SELECT * FROM favorite_season WHERE server_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id binds as a long, which SQLite compares against the integer server_id column.
        _statement.bindLong(_argIndex, serverId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "season_number");
            final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_count");
            final int _cursorIndexOfNewAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "new_added");
            final int _cursorIndexOfUserConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "user_confirm");
            final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time_ms");
            final List<VodFavoriteSeasonEntity> _result = new ArrayList<VodFavoriteSeasonEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VodFavoriteSeasonEntity _item;
                final String _tmpProtocol;
                if (_cursor.isNull(_cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                final int _tmpStreamType;
                _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
                final String _tmpStreamId;
                if (_cursor.isNull(_cursorIndexOfStreamId)) {
                    _tmpStreamId = null;
                } else {
                    _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                }
                final int _tmpSeasonNumber;
                _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                final int _tmpNewAdded;
                _tmpNewAdded = _cursor.getInt(_cursorIndexOfNewAdded);
                final int _tmpUserConfirm;
                _tmpUserConfirm = _cursor.getInt(_cursorIndexOfUserConfirm);
                final long _tmpUpdateTimeMs;
                _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
                _item = new VodFavoriteSeasonEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonNumber,_tmpEpisodeCount,_tmpNewAdded,_tmpUserConfirm,_tmpUpdateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VodFavoriteSeasonEntity> getSeasons(final int serverId, final int streamType,
            final String categoryId, final String streamId) {
        final String _sql = "SELECT * FROM favorite_season WHERE server_id=? AND stream_type=? AND category_id=? AND stream_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamType);
        _argIndex = 3;
        // A null categoryId or streamId binds NULL, so the result is an empty list rather than an
        // error.
        if (categoryId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, categoryId);
        }
        _argIndex = 4;
        if (streamId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, streamId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "season_number");
            final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_count");
            final int _cursorIndexOfNewAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "new_added");
            final int _cursorIndexOfUserConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "user_confirm");
            final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time_ms");
            final List<VodFavoriteSeasonEntity> _result = new ArrayList<VodFavoriteSeasonEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VodFavoriteSeasonEntity _item;
                final String _tmpProtocol;
                if (_cursor.isNull(_cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                final int _tmpStreamType;
                _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
                final String _tmpStreamId;
                if (_cursor.isNull(_cursorIndexOfStreamId)) {
                    _tmpStreamId = null;
                } else {
                    _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                }
                final int _tmpSeasonNumber;
                _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                final int _tmpNewAdded;
                _tmpNewAdded = _cursor.getInt(_cursorIndexOfNewAdded);
                final int _tmpUserConfirm;
                _tmpUserConfirm = _cursor.getInt(_cursorIndexOfUserConfirm);
                final long _tmpUpdateTimeMs;
                _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
                _item = new VodFavoriteSeasonEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonNumber,_tmpEpisodeCount,_tmpNewAdded,_tmpUserConfirm,_tmpUpdateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public VodFavoriteSeasonEntity getSeason(final int serverId, final int streamType,
            final String categoryId, final String streamId, final int seasonNumber) {
        final String _sql = "SELECT * FROM favorite_season WHERE server_id=? AND stream_type=? AND category_id=? AND stream_id=? AND season_number=?";
        // Sized for five arguments, one per placeholder in the SQL above.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamType);
        _argIndex = 3;
        if (categoryId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, categoryId);
        }
        _argIndex = 4;
        if (streamId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, streamId);
        }
        _argIndex = 5;
        _statement.bindLong(_argIndex, seasonNumber);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "season_number");
            final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_count");
            final int _cursorIndexOfNewAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "new_added");
            final int _cursorIndexOfUserConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "user_confirm");
            final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time_ms");
            final VodFavoriteSeasonEntity _result;
            // moveToFirst returns false on an empty result; that case gives null instead of
            // throwing.
            if (_cursor.moveToFirst()) {
                final String _tmpProtocol;
                if (_cursor.isNull(_cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                final int _tmpStreamType;
                _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
                final String _tmpStreamId;
                if (_cursor.isNull(_cursorIndexOfStreamId)) {
                    _tmpStreamId = null;
                } else {
                    _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                }
                final int _tmpSeasonNumber;
                _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                final int _tmpNewAdded;
                _tmpNewAdded = _cursor.getInt(_cursorIndexOfNewAdded);
                final int _tmpUserConfirm;
                _tmpUserConfirm = _cursor.getInt(_cursorIndexOfUserConfirm);
                final long _tmpUpdateTimeMs;
                _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
                // Only this first row is mapped; any further matching rows are ignored.
                _result = new VodFavoriteSeasonEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonNumber,_tmpEpisodeCount,_tmpNewAdded,_tmpUserConfirm,_tmpUpdateTimeMs);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Cursor query(final SupportSQLiteQuery query) {
        return __db.query(query);
    }

    /**
     * Returns an empty list of type converters, since every column maps directly to a String, int
     * or long field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
