/*
 * Stores and queries programme-guide rows in the Room table `epg`, turning each row into EpgEntity
 * (all thirteen columns), EpgSimpleEntity (eleven columns, without epg_desc and date_time_ms) or
 * EpgSearchEntity (epg_key only). Rows are removed in two phases. The deleteMark methods set
 * provider_type to 1000, every built-in read and count except getEpgDeleteMarkCount skips such
 * rows, and scheduleDeleteEpg then physically deletes marked rows, at most 1000 per call. Writes
 * run inside a transaction on the shared RoomDatabase. Reads borrow pooled RoomSQLiteQuery objects
 * and hand them back in finally blocks. Paging methods bind a query once and give it to
 * LimitOffsetDataSource, which runs it later page by page and watches the table for changes.
 */
package tv.solvinia.molprovider.module.db.epg;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.paging.PagingSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every member works through the single RoomDatabase passed to the constructor. Fixed-shape writes
 * reuse compiled statements held in final fields. Reads and list-sized writes build their SQL
 * inside the method. Callers therefore never compile SQL or manage cursors themselves, except
 * through the raw query method at the end, whose cursor the caller must close.
 */
@SuppressWarnings("unchecked")
public final class EpgDao_Impl extends EpgDao {
    /**
     * The database every method runs on. The adapters and shared statements are tied to it in the
     * constructor, and each method pairs its beginTransaction with an endTransaction in a finally
     * block. Room's transaction and statement calls refuse to run on the main thread unless the
     * database was built to allow it, so callers must use a background thread.
     */
    private final RoomDatabase __db;

    /**
     * Binds and executes the INSERT OR REPLACE used by all three insert overloads. The adapter
     * holds one compiled statement and rebinds it for each entity in a batch, so the varargs and
     * list inserts bind thirteen values per entity into the same statement instead of compiling
     * one per row.
     */
    private final EntityInsertionAdapter<EpgEntity> __insertionAdapterOfEpgEntity;

    /**
     * Used only by delete(EpgEntity). It matches on epg_key alone, so every other field of the
     * entity passed in is ignored. A stale copy of an entity still deletes whatever row currently
     * carries that key.
     */
    private final EntityDeletionOrUpdateAdapter<EpgEntity> __deletionAdapterOfEpgEntity;

    /**
     * Used by both update overloads. It rewrites all thirteen columns of the row whose epg_key
     * equals the entity's key. An entity read through a narrower query and then filled with
     * defaults would overwrite stored description and date values with nulls.
     */
    private final EntityDeletionOrUpdateAdapter<EpgEntity> __updateAdapterOfEpgEntity;

    /**
     * Backs deleteAll. This is a hard delete of every row, marked or not, unlike the deleteMark
     * statements, which only change provider_type and leave physical removal to scheduleDeleteEpg.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Backs deleteMarkEpg. SharedSQLiteStatement hands out its single compiled statement when it
     * is free and compiles a spare one when another caller still holds it, so two threads calling
     * at once never overwrite each other's bound server id.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteMarkEpg;

    /**
     * Backs deleteMarkSimpleEpg, which marks only one server's rows whose provider_type is 2 and
     * leaves that server's other rows visible.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteMarkSimpleEpg;

    /**
     * Backs the one-argument deleteMarkOldEpg. It marks expired rows of every server at once,
     * judged by end_time_ms alone.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteMarkOldEpg;

    /**
     * Backs the two-argument deleteMarkOldEpg. The _1 suffix only keeps this field apart from the
     * one-argument form's field, since both methods share a name.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteMarkOldEpg_1;

    /**
     * Backs scheduleDeleteEpg, the second phase that physically removes rows the mark methods
     * flagged with provider_type 1000.
     */
    private final SharedSQLiteStatement __preparedStmtOfScheduleDeleteEpg;

    /**
     * Only wires the adapters and statement holders to __db. No SQL runs and nothing is compiled
     * here, because each holder compiles its createQuery text the first time a method acquires it.
     * Building this object is therefore cheap, and an error in any statement text would surface on
     * first use rather than at construction.
     */
    public EpgDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The anonymous adapter pairs the SQL text with a bind method. The positions used in bind
        // must follow the column list in createQuery exactly, or values land in the wrong columns
        // without any error.
        this.__insertionAdapterOfEpgEntity = new EntityInsertionAdapter<EpgEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE turns a unique-key conflict into delete-then-insert. The conflict
                // covers at least epg_key, the key delete and update look rows up by. Inserting an
                // entity whose key belongs to a row already marked 1000 therefore brings that row
                // back with the entity's own provider_type, which is how a refreshed guide can
                // reuse keys that were marked earlier.
                return "INSERT OR REPLACE INTO `epg` (`epg_key`,`server_id`,`stream_id`,`epg_server_id`,`epg_channel_id`,`epg_name`,`epg_desc`,`start_time_ms`,`end_time_ms`,`is_catchup`,`start_date_time`,`provider_type`,`date_time_ms`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EpgEntity value) {
                // Each String field, and the boxed date value, is checked for null first and bound
                // with bindNull instead, because bindString and bindLong take no null. Primitive
                // fields such as server id, start and end times cannot be null and are bound
                // directly.
                if (value.getEpgKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEpgKey());
                }
                // The int server id is widened to long for binding, while stream id is already a
                // long. Both are primitives, so every inserted row has numeric values in these
                // columns, 0 when the entity was never given one.
                stmt.bindLong(2, value.getServerId());
                stmt.bindLong(3, value.getStreamId());
                if (value.getEpgServerId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEpgServerId());
                }
                if (value.getEpgChannelId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEpgChannelId());
                }
                if (value.getEpgName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEpgName());
                }
                if (value.getEpgDesc() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEpgDesc());
                }
                // Start and end are bound as raw millisecond values. Every range query in this
                // class compares these two columns with strict or non-strict bounds, so the units
                // given here decide what every window search means.
                stmt.bindLong(8, value.getStartTimeMs());
                stmt.bindLong(9, value.getEndTimeMs());
                // isCatchup() returns a number rather than a boolean, and that integer is stored
                // unchanged. Reads map it back with getInt, so any value the entity holds, not
                // only 0 or 1, survives a round trip.
                stmt.bindLong(10, value.isCatchup());
                if (value.getStartDateTime() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getStartDateTime());
                }
                // provider_type is stored straight from the entity. An entity built with 1000 is
                // therefore inserted already marked and becomes invisible to every built-in read
                // until scheduleDeleteEpg removes it.
                stmt.bindLong(12, value.getProviderType());
                // date_time_ms is the only numeric column that may be NULL. Rows stored with NULL
                // here never match the date searches, since both date_time_ms = ? and date_time_ms
                // IN(...) are never true for NULL.
                if (value.getDateTimeMs() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getDateTimeMs());
                }
            }
        };
        // This adapter and the update adapter share a base type that executes the statement once
        // per entity and returns the number of rows affected; the callers below discard that
        // count.
        this.__deletionAdapterOfEpgEntity = new EntityDeletionOrUpdateAdapter<EpgEntity>(__db) {
            @Override
            public String createQuery() {
                // Deletion ignores provider_type, so a row is removed at once whether or not it
                // was marked, and the removal does not pass through the marked-count seen by
                // getEpgDeleteMarkCount.
                return "DELETE FROM `epg` WHERE `epg_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EpgEntity value) {
                // With a null key the clause becomes epg_key = NULL, which matches no row in SQL.
                // Deleting an entity that has no key therefore removes nothing and raises no
                // error.
                if (value.getEpgKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEpgKey());
                }
            }
        };
        // Same pattern as the insertion adapter, but with fourteen placeholders: thirteen new
        // values and one key for the WHERE clause.
        this.__updateAdapterOfEpgEntity = new EntityDeletionOrUpdateAdapter<EpgEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values would collide with another row's unique
                // key, that other row is deleted and this update goes ahead. Placeholders 1 to 13
                // carry the new values in the same order the insert uses, and placeholder 14
                // selects the row to change.
                return "UPDATE OR REPLACE `epg` SET `epg_key` = ?,`server_id` = ?,`stream_id` = ?,`epg_server_id` = ?,`epg_channel_id` = ?,`epg_name` = ?,`epg_desc` = ?,`start_time_ms` = ?,`end_time_ms` = ?,`is_catchup` = ?,`start_date_time` = ?,`provider_type` = ?,`date_time_ms` = ? WHERE `epg_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EpgEntity value) {
                // Position 1 is the new key value. It is taken from the same getter as position
                // 14, so an update rewrites the key with the value it already has.
                if (value.getEpgKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEpgKey());
                }
                stmt.bindLong(2, value.getServerId());
                stmt.bindLong(3, value.getStreamId());
                if (value.getEpgServerId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEpgServerId());
                }
                if (value.getEpgChannelId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEpgChannelId());
                }
                if (value.getEpgName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEpgName());
                }
                if (value.getEpgDesc() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEpgDesc());
                }
                stmt.bindLong(8, value.getStartTimeMs());
                stmt.bindLong(9, value.getEndTimeMs());
                stmt.bindLong(10, value.isCatchup());
                if (value.getStartDateTime() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getStartDateTime());
                }
                stmt.bindLong(12, value.getProviderType());
                if (value.getDateTimeMs() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getDateTimeMs());
                }
                // Because index 14 is bound from the same getEpgKey as index 1, a row can only be
                // rewritten under its own key. An entity given a new key matches no row, changes
                // nothing and raises no error.
                if (value.getEpgKey() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getEpgKey());
                }
            }
        };
        // The statements below take no entity; the methods that use them bind their own
        // parameters, if any, after acquiring.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no LIMIT and no provider_type test, unlike scheduleDeleteEpg. One call
                // empties the table in a single transaction and returns the total number of rows
                // removed, marked rows included.
                final String _query = "DELETE FROM epg";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMarkEpg = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets the marker for one whole server with no provider_type filter. Rows that
                // already carry 1000 are matched again and are included in the count the method
                // returns.
                final String _query = "UPDATE epg SET provider_type=1000 WHERE server_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMarkSimpleEpg = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The extra provider_type=2 test leaves rows of other types, and rows already
                // marked, untouched. For server 4 holding three type-2 rows and five type-0 rows,
                // exactly three rows change and the method returns 3.
                final String _query = "UPDATE epg SET provider_type=1000 WHERE server_id=? AND provider_type=2";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMarkOldEpg = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The comparison is strict. With a limit of 5000, a row ending at 4999 is marked
                // and a row ending exactly at 5000 stays visible. Rows of every server are
                // affected, and start_time_ms plays no part.
                final String _query = "UPDATE epg SET provider_type=1000 WHERE end_time_ms<?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMarkOldEpg_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same strict cutoff as the one-argument form, limited to one server. Placeholder
                // 1 is the server id and placeholder 2 the time limit, matching the binding order
                // in deleteMarkOldEpg(int, long).
                final String _query = "UPDATE epg SET provider_type=1000 WHERE server_id=? AND end_time_ms<?";
                return _query;
            }
        };
        // Removes at most 1000 rows that were marked with provider_type=1000
        this.__preparedStmtOfScheduleDeleteEpg = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The inner SELECT picks up to 1000 marked ROWIDs and the outer DELETE removes
                // exactly those. Which rows form a batch is not fixed, because the subquery has no
                // ORDER BY. With 2500 marked rows, successive calls return 1000, 1000, 500 and
                // then 0.
                final String _query = "DELETE FROM epg WHERE ROWID IN (SELECT ROWID FROM epg WHERE provider_type=1000 LIMIT 1000);";
                return _query;
            }
        };
    }

    /**
     * Inserts one entity inside its own transaction and returns the row id SQLite assigned to the
     * inserted row. That id is the table's internal rowid, which is a different value from
     * epg_key.
     */
    @Override
    public long insert(final EpgEntity obj) {
        // Room throws here if the calling thread is inside a coroutine-suspending transaction,
        // where blocking database calls are not allowed. The check runs before beginTransaction,
        // so a failure leaves no transaction open.
        __db.assertNotSuspendingTransaction();
        // Wrapping the single insert lets it join an enclosing transaction when the caller already
        // opened one, because Android's SQLite nests begin/end pairs and commits only when the
        // outermost one ends successfully.
        __db.beginTransaction();
        try {
            // insertAndReturnId acquires the adapter's shared statement, binds the entity, runs
            // the insert and releases the statement before returning the id.
            final long _result = __insertionAdapterOfEpgEntity.insertAndReturnId(obj);
            // Success is flagged only after the insert returns. If the insert throws, this line is
            // skipped and the endTransaction in the finally block rolls the work back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both the normal and the exceptional path, so the transaction never stays
            // open. Without a preceding setTransactionSuccessful it rolls back, and inside a
            // nested transaction it marks the outer one as failed too.
            __db.endTransaction();
        }
    }

    /**
     * All entities go into one transaction. If the fifth of ten fails, the first four are rolled
     * back as well. Nothing is returned; the list overload gives the row ids.
     */
    @Override
    public void insert(final EpgEntity... obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter loops over the array with one compiled statement, rebinding it for each
            // entity.
            __insertionAdapterOfEpgEntity.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns one row id per entity, in the order of the input list. An empty list runs an empty
     * transaction and returns an empty list.
     */
    @Override
    public List<Long> insert(final List<? extends EpgEntity> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The ids come back in list order, so index i of the result belongs to element i of
            // obj.
            final List<Long> _result = __insertionAdapterOfEpgEntity.insertAndReturnIdsList(obj);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row whose epg_key equals obj's key. This is an immediate hard delete that
     * bypasses the provider_type marker.
     */
    @Override
    public void delete(final EpgEntity obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the key and executes the statement once; the returned count of deleted
            // rows is dropped, so callers cannot tell whether a row existed.
            __deletionAdapterOfEpgEntity.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites the stored row with obj's fields. If no row has obj's key, nothing changes and
     * nothing signals it, because the affected count from handle is discarded.
     */
    @Override
    public void update(final EpgEntity obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the fourteen-parameter UPDATE OR REPLACE once for this entity inside the
            // transaction opened above.
            __updateAdapterOfEpgEntity.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * All updates share one transaction, so either every entity is written or none is.
     * handleMultiple runs the statement once per entity and sums the counts, which this void
     * method discards.
     */
    @Override
    public void update(final List<? extends EpgEntity> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Entities whose keys match no row contribute 0 to the sum and are otherwise skipped
            // without error.
            __updateAdapterOfEpgEntity.handleMultiple(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Hard-deletes all rows and returns how many were removed, marked ones included.
     */
    @Override
    public int deleteAll() {
        // The suspending-transaction check comes before acquiring the shared statement, so a
        // failure here does not leave the statement holder locked.
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction opens and given back only after it
        // ends, so no other caller can rebind it while this one is executing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows the statement changed, and that
            // number becomes the method's result.
            final int _result = _stmt.executeUpdateDelete();
            // If executeUpdateDelete throws, this line is never reached and the deletion is rolled
            // back in the finally block.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // The transaction ends before the statement is released, so the statement is returned
            // only once the work it did is committed or rolled back.
            __db.endTransaction();
            // Releasing lets the next caller reuse the compiled statement. If it were skipped, the
            // holder would stay locked and every later call would compile a new statement of its
            // own.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Marks every row of serverId and returns the number of rows the UPDATE matched. For server 3
     * with five visible rows and two already marked, it returns 7, not 5, because the SQL does not
     * exclude rows already set to 1000.
     */
    @Override
    public int deleteMarkEpg(final int serverId) {
        __db.assertNotSuspendingTransaction();
        // Acquire, bind, transaction, release follows the same order as deleteAll, so the shared
        // statement is never rebound by another caller mid-execution.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMarkEpg.acquire();
        int _argIndex = 1;
        // The server id is bound to the single placeholder before the transaction starts; binding
        // alone touches no rows, so it does not need to be inside the transaction.
        _stmt.bindLong(_argIndex, serverId);
        __db.beginTransaction();
        try {
            // The count returned includes rows whose provider_type was already 1000, as SQLite
            // counts every row an UPDATE matches.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMarkEpg.release(_stmt);
        }
    }

    /**
     * Marks only type-2 rows of serverId. The result counts just those rows, and rows of the same
     * server with other provider types remain visible to every read.
     */
    @Override
    public int deleteMarkSimpleEpg(final int serverId) {
        __db.assertNotSuspendingTransaction();
        // Uses its own shared statement, so this method and deleteMarkEpg can run at the same time
        // without sharing a compiled statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMarkSimpleEpg.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, serverId);
        __db.beginTransaction();
        try {
            // Because the SQL requires provider_type=2, rows already marked 1000 are not matched
            // again, so a second call right after the first returns 0.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMarkSimpleEpg.release(_stmt);
        }
    }

    /**
     * Marks every row, across all servers, whose end_time_ms is before limitTimeMs. Rows already
     * marked that also ended earlier are matched again and counted in the result.
     */
    @Override
    public int deleteMarkOldEpg(final long limitTimeMs) {
        __db.assertNotSuspendingTransaction();
        // The one-argument form uses a statement separate from the per-server overload, because
        // the two have different SQL and placeholder counts.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMarkOldEpg.acquire();
        int _argIndex = 1;
        // The limit is compared with end_time_ms, not start_time_ms, so a programme that started
        // before the limit but ends after it stays visible. With limit 1000, a row 800–1200 is
        // kept.
        _stmt.bindLong(_argIndex, limitTimeMs);
        __db.beginTransaction();
        try {
            // Runs the mark in its own transaction, so partially marked states are never visible
            // to other connections.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMarkOldEpg.release(_stmt);
        }
    }

    /**
     * Per-server variant. With serverId 2 and a limit of 8000, a server-2 row ending at 7000 is
     * marked while a server-5 row ending at 7000 is left alone.
     */
    @Override
    public int deleteMarkOldEpg(final int serverId, final long limitTimeMs) {
        __db.assertNotSuspendingTransaction();
        // Takes the statement holder of the two-parameter SQL, not the one-parameter holder used
        // by the other overload.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMarkOldEpg_1.acquire();
        int _argIndex = 1;
        // Placeholder 1 is server_id=?, so the server id must be bound first.
        _stmt.bindLong(_argIndex, serverId);
        _argIndex = 2;
        // Index 2 is the second placeholder, end_time_ms<?. Swapping the two bind calls would
        // compare the server id with end times and mark the wrong rows.
        _stmt.bindLong(_argIndex, limitTimeMs);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMarkOldEpg_1.release(_stmt);
        }
    }

    /**
     * Returns the number of rows physically deleted in this call. Pairing it with
     * getEpgDeleteMarkCount shows how many marked rows remain; a result under 1000 means no more
     * marked rows were left when that call ran.
     */
    @Override
    public int scheduleDeleteEpg() {
        __db.assertNotSuspendingTransaction();
        // The statement has no parameters, so nothing is bound between acquire and execution.
        final SupportSQLiteStatement _stmt = __preparedStmtOfScheduleDeleteEpg.acquire();
        __db.beginTransaction();
        try {
            // Each call is its own transaction, so each batch of at most 1000 rows is removed in
            // full or not at all, and reads on other connections see either the state before the
            // batch or after it.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfScheduleDeleteEpg.release(_stmt);
        }
    }

    /**
     * Latest start time among visible rows, or 0 when there are none.
     */
    @Override
    public long getMaxStartTimeMs() {
        // MAX over no rows still yields one result row holding NULL, so moveToFirst succeeds even
        // on an empty or fully marked table.
        final String _sql = "SELECT MAX(start_time_ms) FROM epg WHERE provider_type!=1000";
        // No placeholders, so the pooled query object is taken with an argument count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the query immediately. false keeps the cursor as is rather than copying it into
        // memory, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            // moveToFirst positions the cursor on the single aggregate row; column 0 is the MAX
            // value.
            if (_cursor.moveToFirst()) {
                // When that row holds NULL, getLong yields 0 in Android's cursor implementation,
                // so an empty table returns 0 through this line rather than through the else
                // branch.
                _result = _cursor.getLong(0);
            } else {
                // Reached only if the cursor has no row at all, which an aggregate without GROUP
                // BY does not produce.
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Earliest start time among visible rows. Like getMaxStartTimeMs it returns 0 for an empty
     * table, which cannot be told apart from a stored start time of 0.
     */
    @Override
    public long getMinStartTimeMs() {
        // MIN also returns one row, with NULL when no visible rows exist.
        final String _sql = "SELECT MIN(start_time_ms) FROM epg WHERE provider_type!=1000";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                // A NULL minimum reads as 0 here, just as in getMaxStartTimeMs.
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Visible rows for one stream of one server, earliest start first, as EpgSimpleEntity without
     * description or date_time_ms.
     */
    @Override
    public List<EpgSimpleEntity> getEpgs(final int serverId, final long streamId) {
        // The explicit column list matches EpgSimpleEntity's eleven constructor arguments. Each
        // name looked up below must appear in this projection, or the lookup throws before any row
        // is read.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? ORDER BY start_time_ms asc";
        // The second argument must equal the number of placeholders. RoomSQLiteQuery takes a
        // pooled object sized for it, and release at the end returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        __db.assertNotSuspendingTransaction();
        // The query runs now. false uses the cursor as is instead of copying it first, and null
        // passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once per query, so the loop reads by index. A
            // missing column throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            // getCount sizes the list up front. The cursor starts before the first row, so the
            // loop's first moveToNext lands on row one.
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            // With no matching rows moveToNext returns false at once, and the method returns an
            // empty list, never null.
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                // Text columns may be NULL, so each is tested first and mapped to Java null
                // instead of being read with getString.
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                // server_id and stream_id are read without a null test because the entity fields
                // are primitives. A NULL stored there would read as 0.
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                // stream_id is read as a long to match the long streamId the queries bind, so
                // large ids are not truncated.
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                // Times are read as longs, the same width they were bound with on insert.
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                // is_catchup comes back as an int, the same integer form that insert stored.
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                // Arguments must follow EpgSimpleEntity's constructor order. Neighbouring String
                // or long arguments placed in the wrong order would still compile and silently
                // swap fields.
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed in finally, even when a column lookup or getter throws.
            _cursor.close();
            // Runs after close, so the pooled query goes back to the pool only when the cursor no
            // longer uses it.
            _statement.release();
        }
    }

    /**
     * Like getEpgs(int, long) plus an exact provider_type match. Passing 1000 returns an empty
     * list, because the first condition already excludes that value.
     */
    @Override
    public List<EpgSimpleEntity> getEpgsByProvider(final int serverId, final long streamId,
            final int provider) {
        // Four tests combine with AND, so a row must match server, stream and provider and must
        // not be marked.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND provider_type=? ORDER BY start_time_ms asc";
        // Three placeholders: server, stream and provider.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 3;
        // Bound in SQL order: server at 1, stream at 2, provider at 3.
        _statement.bindLong(_argIndex, provider);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rows of one stream not yet finished at startTimeMs. With startTimeMs 1000, a row 900–1100 is
     * included because it ends after 1000, while a row 500–1000 is not, since end_time_ms>? is
     * strict.
     */
    @Override
    public List<EpgSimpleEntity> getEpgs(final int serverId, final long streamId,
            final long startTimeMs) {
        // Only end_time_ms is tested against the parameter, so rows far in the future are all
        // returned; there is no upper bound.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 3;
        // Although named startTimeMs, the value is compared with end_time_ms, which is what lets a
        // programme already running at that moment appear in the result.
        _statement.bindLong(_argIndex, startTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Combines the provider match with the not-yet-ended test of getEpgs(int, long, long), using
     * four placeholders in all.
     */
    @Override
    public List<EpgSimpleEntity> getEpgsByProvider(final int serverId, final long streamId,
            final long startTimeMs, final int provider) {
        // provider_type=? comes before end_time_ms>? in this SQL, which fixes the binding order
        // below.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND provider_type=? AND end_time_ms>? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 3;
        // Order follows the SQL, not the Java parameters: provider is bound at 3 although it is
        // the last parameter.
        _statement.bindLong(_argIndex, provider);
        _argIndex = 4;
        // startTimeMs goes to index 4, the end_time_ms test, even though it is the third Java
        // parameter.
        _statement.bindLong(_argIndex, startTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rows of one stream overlapping the half-open window from startTimeMs to endTimeMs. With a
     * window of 1000–2000, rows 900–1100 and 1900–2300 are included, while 500–1000 and 2000–2100
     * are not, because both comparisons are strict.
     */
    @Override
    public List<EpgSimpleEntity> getEpgs(final int serverId, final long streamId,
            final long startTimeMs, final long endTimeMs) {
        // end_time_ms>? uses the window start and start_time_ms<? uses the window end, the usual
        // overlap test for two intervals.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND end_time_ms>? AND start_time_ms<? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 3;
        // startTimeMs is bound to the end_time_ms comparison, the third placeholder.
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 4;
        // endTimeMs is bound to the start_time_ms comparison. If the caller passes the same
        // instant for both, only rows strictly covering it match: at 1000, a row 900–1100 matches
        // but 1000–1100 does not.
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Window overlap plus provider match, five placeholders in all.
     */
    @Override
    public List<EpgSimpleEntity> getEpgsByProvider(final int serverId, final long streamId,
            final long startTimeMs, final long endTimeMs, final int provider) {
        // provider_type=? sits before the two time tests in the SQL, which is why it takes index 3
        // below.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND provider_type=? AND end_time_ms>? AND start_time_ms<? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 3;
        // provider is bound at 3 and the window bounds at 4 and 5, because the SQL order differs
        // from the Java signature, where provider comes last.
        _statement.bindLong(_argIndex, provider);
        _argIndex = 4;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 5;
        // endTimeMs, the fifth placeholder, is compared with start_time_ms, so a row starting
        // exactly at the window end is excluded.
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same filter and ordering as getEpgs(int, long), but returns full EpgEntity rows, including
     * epg_desc and date_time_ms, through SELECT *.
     */
    @Override
    public List<EpgEntity> getFullEpgs(final int serverId, final long streamId) {
        // With SELECT *, columns are found by name below, so the table's physical column order
        // does not matter, but every name looked up must exist in the table.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Thirteen lookups, one per column, including the two the simple queries leave out.
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            // date_time_ms is the one nullable integer column, so it is read into a boxed Long
            // below, keeping NULL as null instead of turning it into 0.
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            // Empty results give an empty list with capacity 0.
            final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                // A boxed Long lets a stored NULL reach the entity as null.
                final Long _tmpDateTimeMs;
                // isNull is checked first because getLong would turn NULL into 0, which would look
                // like a real date value.
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                // Arguments follow EpgEntity's constructor order, the same column order the
                // insertion adapter binds, so a row read here and inserted again keeps every field
                // in place.
                _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Full rows for one stream that end after startTimeMs, using the same strict end test as
     * getEpgs(int, long, long).
     */
    @Override
    public List<EpgEntity> getFullEpgs(final int serverId, final long streamId,
            final long startTimeMs) {
        // A row whose end equals startTimeMs is excluded, so a programme that just finished at
        // that instant does not appear.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, startTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Full rows overlapping the window with strict bounds. A row that ends exactly at startTimeMs,
     * or starts exactly at endTimeMs, is left out.
     */
    @Override
    public List<EpgEntity> getFullEpgs(final int serverId, final long streamId,
            final long startTimeMs, final long endTimeMs) {
        // Same overlap test and ordering as the simple four-argument getEpgs.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND end_time_ms>? AND start_time_ms<? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 4;
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one visible row by key. Returns null when the key is absent or its row is marked
     * 1000.
     */
    @Override
    public EpgSimpleEntity getEpg(final String epgKey) {
        // No ORDER BY is needed when the key identifies a single row.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND epg_key=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key binds NULL, and epg_key=NULL is never true, so the result is null.
        if (epgKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgKey);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            // Declared final and set on each branch below, so every path assigns it exactly once.
            final EpgSimpleEntity _result;
            // Only the first row is read; the method does not check whether more rows matched.
            if(_cursor.moveToFirst()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _result = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
            } else {
                // No matching visible row, so the method returns null rather than throwing.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds a visible row by exact server, stream, start and end. Times must match to the
     * millisecond: a request for 1000–2000 does not find a row stored as 1000–2001.
     */
    @Override
    public EpgSimpleEntity getEpg(final int serverId, final long streamId, final long startTimeMs,
            final long endTimeMs) {
        // With no ORDER BY, if several visible rows share these four values, which one is returned
        // is not defined.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND start_time_ms=? AND end_time_ms=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 4;
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final EpgSimpleEntity _result;
            // Only the first matching row is mapped; any others are ignored.
            if(_cursor.moveToFirst()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _result = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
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
     * Full-row lookup by key. Returns null under the same conditions as getEpg(String): no such
     * key, a null key, or a marked row.
     */
    @Override
    public EpgEntity getFullEpg(final String epgKey) {
        // SELECT * brings epg_desc and date_time_ms along, which the simple lookup leaves out.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND epg_key=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key binds NULL and can never match.
        if (epgKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgKey);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final EpgEntity _result;
            // At most one entity is built, from the first row.
            if(_cursor.moveToFirst()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                _result = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
            } else {
                // Reached when no visible row has the key.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Full-row lookup by exact server, stream, start and end, with the same millisecond-exact
     * matching as getEpg(int, long, long, long).
     */
    @Override
    public EpgEntity getFullEpg(final int serverId, final long streamId, final long startTimeMs,
            final long endTimeMs) {
        // Same four equality tests as the simple form, with all columns selected.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND start_time_ms=? AND end_time_ms=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 4;
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final EpgEntity _result;
            if(_cursor.moveToFirst()) {
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                // All thirteen fields are filled, including the possibly null date value.
                _result = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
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
     * Counts visible rows of provider type 0 for one stream.
     */
    @Override
    public int getProviderAllEpgCount(final int serverId, final long streamId) {
        // provider_type=0 on its own already excludes marked rows, so the first test never changes
        // the count here.
        final String _sql = "SELECT count(*) FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND provider_type=0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(*) always yields exactly one row, so the 0 fallback is reached only if the
            // cursor has no row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts visible type-1 rows for one stream. A stream holding only type-0 rows returns 0 here,
     * while getProviderAllEpgCount returns their number.
     */
    @Override
    public int getProviderShortEpgCount(final int serverId, final long streamId) {
        // Same shape as the type-0 count, with only the provider value changed.
        final String _sql = "SELECT count(*) FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND provider_type=1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rows matched by epg_channel_id within one server rather than by stream_id, earliest start
     * first.
     */
    @Override
    public List<EpgSimpleEntity> getPlaylistEpgs(final int serverId, final String epgChannelId) {
        // Matching on the channel string lets rows stored under different stream ids share one
        // guide as long as they carry the same channel id.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND epg_channel_id=? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        // A null channel id binds NULL, and epg_channel_id=NULL is never true, so the result is an
        // empty list, not the rows whose channel is NULL.
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same channel match with no server filter. Rows from every server with that channel id are
     * merged into one list ordered by start time, and rows with equal start times from different
     * servers have no fixed relative order.
     */
    @Override
    public List<EpgSimpleEntity> getPlaylistEpgs(final String epgChannelId) {
        // Without server_id, this query can return several rows for the same time slot, one per
        // server carrying the channel.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND epg_channel_id=? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The channel id is the only placeholder.
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Channel rows in one server that end after startTimeMs. A row ending exactly at startTimeMs
     * is excluded.
     */
    @Override
    public List<EpgSimpleEntity> getPlaylistEpgs(final int serverId, final String epgChannelId,
            final long startTimeMs) {
        // Three placeholders in SQL order: server, channel, time.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND epg_channel_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        // Index 3 follows the channel id at 2, matching the SQL order server, channel, time.
        _argIndex = 3;
        _statement.bindLong(_argIndex, startTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Channel rows from all servers not finished at startTimeMs. The channel is bound at 1 and the
     * time at 2.
     */
    @Override
    public List<EpgSimpleEntity> getPlaylistEpgs(final String epgChannelId, final long startTimeMs) {
        // With no server filter, the same programme stored under two servers appears twice.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND epg_channel_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Channel rows in one server overlapping the window from startTimeMs to endTimeMs, strict at
     * both ends, the same rule as getEpgs(int, long, long, long).
     */
    @Override
    public List<EpgSimpleEntity> getPlaylistEpgs(final int serverId, final String epgChannelId,
            final long startTimeMs, final long endTimeMs) {
        // Four placeholders: server, channel, window start compared with end_time_ms, window end
        // compared with start_time_ms.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND server_id=? AND epg_channel_id=? AND end_time_ms>? AND start_time_ms<? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 4;
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Cross-server channel overlap. For a 1000–2000 window, a row 1999–2500 counts as overlapping
     * while 2000–2500 does not.
     */
    @Override
    public List<EpgSimpleEntity> getPlaylistEpgs(final String epgChannelId, final long startTimeMs,
            final long endTimeMs) {
        // Three placeholders: channel, then the two window bounds.
        final String _sql = "SELECT epg_key, server_id, stream_id, epg_server_id, epg_channel_id, epg_name, start_time_ms, end_time_ms, is_catchup, start_date_time, provider_type FROM epg WHERE provider_type!=1000 AND epg_channel_id=? AND end_time_ms>? AND start_time_ms<? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final List<EpgSimpleEntity> _result = new ArrayList<EpgSimpleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSimpleEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _item = new EpgSimpleEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Full-row form of getPlaylistEpgs(int, String), adding epg_desc and date_time_ms.
     */
    @Override
    public List<EpgEntity> getPlaylistFullEpgs(final int serverId, final String epgChannelId) {
        // Same filter and ordering as the simple form; only the projection differs.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND epg_channel_id=? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Full rows for one channel id from all servers, earliest start first.
     */
    @Override
    public List<EpgEntity> getPlaylistFullEpgs(final String epgChannelId) {
        // A null channel id gives an empty list, as in the other channel queries.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND epg_channel_id=? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Full channel rows in one server that end after startTimeMs.
     */
    @Override
    public List<EpgEntity> getPlaylistFullEpgs(final int serverId, final String epgChannelId,
            final long startTimeMs) {
        // Same three placeholders and strict end test as the simple form.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND epg_channel_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, startTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Full channel rows from all servers not finished at startTimeMs.
     */
    @Override
    public List<EpgEntity> getPlaylistFullEpgs(final String epgChannelId, final long startTimeMs) {
        // Channel at 1, time at 2.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND epg_channel_id=? AND end_time_ms>? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Full channel rows in one server overlapping the window.
     */
    @Override
    public List<EpgEntity> getPlaylistFullEpgs(final int serverId, final String epgChannelId,
            final long startTimeMs, final long endTimeMs) {
        // Same overlap rule as the simple four-argument channel query.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id=? AND epg_channel_id=? AND end_time_ms>? AND start_time_ms<? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 4;
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Full channel rows from all servers overlapping the window.
     */
    @Override
    public List<EpgEntity> getPlaylistFullEpgs(final String epgChannelId, final long startTimeMs,
            final long endTimeMs) {
        // Channel at 1, window start at 2, window end at 3.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND epg_channel_id=? AND end_time_ms>? AND start_time_ms<? ORDER BY start_time_ms asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (epgChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, epgChannelId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns only the description for a visible row with exact server, stream, start and end,
     * without building an entity.
     */
    @Override
    public String getEpgDesc(final int serverId, final long streamId, final long startTimeMs,
            final long endTimeMs) {
        // Projecting the single column keeps the read small when only the text is needed.
        final String _sql = "SELECT epg_desc FROM epg WHERE provider_type!=1000 AND server_id=? AND stream_id=? AND start_time_ms=? AND end_time_ms=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 4;
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            // Only the first matching row is read; duplicates with the same four values are
            // ignored.
            if (_cursor.moveToFirst()) {
                // A present row with a NULL description and no row at all both give null, so the
                // result alone does not tell them apart.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                // Reached when no visible row matches the four values.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts visible rows whose start falls in the window from startTimeMs to endTimeMs. A row
     * starting at startTimeMs counts and one starting at endTimeMs does not. end_time_ms is
     * ignored, so a long programme that began before the window is not counted.
     */
    @Override
    public int getEpgCount(final long startTimeMs, final long endTimeMs) {
        // >= and < make the window half-open, so adjacent windows such as 0–1000 and 1000–2000
        // count each row exactly once.
        final String _sql = "SELECT count(*) FROM epg WHERE provider_type!=1000 AND start_time_ms >=? AND start_time_ms <?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTimeMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(*) always returns one row; the else branch below is a guard.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts rows still waiting for scheduleDeleteEpg. This is the only built-in read that selects
     * marked rows rather than skipping them.
     */
    @Override
    public int getEpgDeleteMarkCount() {
        // The filter is the reverse of every other read: equality with 1000 instead of inequality.
        final String _sql = "SELECT count(*) FROM epg WHERE provider_type=1000";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Paging search that returns full rows whose span covers the whole window: start_time_ms is at
     * or before startTimeMs and end_time_ms is after endTimeMs. For a 1000–2000 window, a row
     * 900–2100 matches, while 1100–1500 does not, even though it lies inside.
     */
    @Override
    public PagingSource<Integer, EpgEntity> searchEpgPagingByStartEndTime(final long startTimeMs,
            final long endTimeMs, final String query) {
        // GLOB is case-sensitive and treats *, ? and [ inside the query as pattern characters. A
        // search for "News" therefore does not match "news", and a query containing * widens the
        // match.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND start_time_ms <=? AND end_time_ms >? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        // The statement is bound here and kept for the lifetime of the returned PagingSource, not
        // returned to the pool by this method.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTimeMs);
        _argIndex = 3;
        // A null query makes '*' || NULL || '*' evaluate to NULL, and GLOB against NULL is never
        // true, so the search finds nothing.
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // No query runs in this method. The bound statement is captured by the factory and
        // executed later, page by page, when the paging library loads data.
        return new DataSource.Factory<Integer, EpgEntity>() {
            @Override
            public LimitOffsetDataSource<EpgEntity> create() {
                // LimitOffsetDataSource wraps the statement with a row count and LIMIT/OFFSET for
                // each page and watches table "epg". A write to that table invalidates the
                // returned PagingSource, after which the caller needs a new one from this method.
                return new LimitOffsetDataSource<EpgEntity>(__db, _statement, false, false, "epg") {
                    @Override
                    protected List<EpgEntity> convertRows(Cursor _cursor) {
                        // Column positions are looked up again for every page's cursor, so each
                        // page is mapped independently of the others.
                        final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
                        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                        final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
                        final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
                        final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
                        final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
                        final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
                        final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
                        final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
                        final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
                        final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
                        final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
                        final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
                        // Each list holds only one page's rows. Order across pages comes from
                        // ORDER BY start_time_ms, and rows with equal start times have no
                        // tie-breaker, so their relative order between pages is not guaranteed.
                        final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final EpgEntity _item;
                            final String _tmpEpgKey;
                            if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                                _tmpEpgKey = null;
                            } else {
                                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                            }
                            final int _tmpServerId;
                            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                            final long _tmpStreamId;
                            _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                            final String _tmpEpgServerId;
                            if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                                _tmpEpgServerId = null;
                            } else {
                                _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                            }
                            final String _tmpEpgChannelId;
                            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                                _tmpEpgChannelId = null;
                            } else {
                                _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                            }
                            final String _tmpEpgName;
                            if (_cursor.isNull(_cursorIndexOfEpgName)) {
                                _tmpEpgName = null;
                            } else {
                                _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                            }
                            final String _tmpEpgDesc;
                            if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                                _tmpEpgDesc = null;
                            } else {
                                _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                            }
                            final long _tmpStartTimeMs;
                            _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                            final long _tmpEndTimeMs;
                            _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                            final int _tmpIsCatchup;
                            _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                            final String _tmpStartDateTime;
                            if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                                _tmpStartDateTime = null;
                            } else {
                                _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                            }
                            final int _tmpProviderType;
                            _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                            final Long _tmpDateTimeMs;
                            if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                                _tmpDateTimeMs = null;
                            } else {
                                _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                            }
                            _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Non-paging key-only form of the covering-window search. The whole result is loaded at once,
     * so a broad pattern over a large table produces a large list.
     */
    @Override
    public List<EpgSearchEntity> searchEpgKeyByStartEndTime(final long startTimeMs,
            final long endTimeMs, final String query) {
        // Only epg_key is projected. Callers that need details must look each key up, for example
        // with getFullEpg(String).
        final String _sql = "SELECT epg_key FROM epg WHERE provider_type!=1000 AND start_time_ms <=? AND end_time_ms >? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTimeMs);
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            // The list is sized to the full result, as this form does not page.
            final List<EpgSearchEntity> _result = new ArrayList<EpgSearchEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSearchEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                // Each result wraps only the key string, which is null if the column was stored as
                // NULL.
                _item = new EpgSearchEntity(_tmpEpgKey);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Paging form of searchEpgKeyByStartEndTime, with the same covering-window rule and the same
     * pattern match.
     */
    @Override
    public PagingSource<Integer, EpgSearchEntity> searchEpgKeyPagingByStartEndTime(
            final long startTimeMs, final long endTimeMs, final String query) {
        // Same SQL as the list form, so both give the same keys in the same order, one returned in
        // pages and one all at once.
        final String _sql = "SELECT epg_key FROM epg WHERE provider_type!=1000 AND start_time_ms <=? AND end_time_ms >? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTimeMs);
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // The factory is built and immediately turned into one PagingSource by
        // asPagingSourceFactory().invoke(), so each call to this method yields a fresh source.
        return new DataSource.Factory<Integer, EpgSearchEntity>() {
            @Override
            public LimitOffsetDataSource<EpgSearchEntity> create() {
                // The key-only mapping keeps each loaded page small.
                return new LimitOffsetDataSource<EpgSearchEntity>(__db, _statement, false, false, "epg") {
                    @Override
                    protected List<EpgSearchEntity> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
                        final List<EpgSearchEntity> _result = new ArrayList<EpgSearchEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final EpgSearchEntity _item;
                            final String _tmpEpgKey;
                            if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                                _tmpEpgKey = null;
                            } else {
                                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                            }
                            _item = new EpgSearchEntity(_tmpEpgKey);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Key-only paging search with the cover-the-window rule of searchEpgKeyPagingByStartEndTime,
     * plus the server_id filter below.
     */
    @Override
    public PagingSource<Integer, EpgSearchEntity> searchEpgKeyPagingByStartEndTime(
            final int serverId, final long startTimeMs, final long endTimeMs, final String query) {
        // The server filter here is server_id = ?, an equality. With serverId 3, only rows of
        // server 3 match. The date overload searchEpgKeyPagingByDate(int, long, String) uses
        // equality too.
        final String _sql = "SELECT epg_key FROM epg WHERE provider_type!=1000 AND server_id =? AND start_time_ms <=? AND end_time_ms >? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        // Four placeholders in SQL order: server, window start, window end, pattern.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // The server id is bound first because server_id =? is the first placeholder.
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTimeMs);
        _argIndex = 4;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // Paging, invalidation and key-only mapping work as in the overload without a server
        // filter.
        return new DataSource.Factory<Integer, EpgSearchEntity>() {
            @Override
            public LimitOffsetDataSource<EpgSearchEntity> create() {
                return new LimitOffsetDataSource<EpgSearchEntity>(__db, _statement, false, false, "epg") {
                    @Override
                    protected List<EpgSearchEntity> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
                        final List<EpgSearchEntity> _result = new ArrayList<EpgSearchEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final EpgSearchEntity _item;
                            final String _tmpEpgKey;
                            if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                                _tmpEpgKey = null;
                            } else {
                                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                            }
                            _item = new EpgSearchEntity(_tmpEpgKey);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Visible rows running at currentTimeMS whose name matches: start_time_ms at or before the
     * instant and end_time_ms after it. With the instant at 1500, rows 1000–2000 and 1500–1600
     * match and 1000–1500 does not.
     */
    @Override
    public List<EpgEntity> searchEpgNow(final long currentTimeMS, final String query) {
        // The same instant bounds both sides, so a programme is "now" from its first millisecond
        // up to, but not including, its end.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND end_time_ms >? AND start_time_ms <=? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // The same instant is bound to both placeholders. This first one is compared with
        // end_time_ms.
        _statement.bindLong(_argIndex, currentTimeMS);
        _argIndex = 2;
        // This second binding is compared with start_time_ms, using <=.
        _statement.bindLong(_argIndex, currentTimeMS);
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
            final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
            final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
            final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
            final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
            final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
            final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
            final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
            final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
            final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
            final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final long _tmpStreamId;
                _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                final String _tmpEpgServerId;
                if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                    _tmpEpgServerId = null;
                } else {
                    _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                }
                final String _tmpEpgChannelId;
                if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                    _tmpEpgChannelId = null;
                } else {
                    _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                }
                final String _tmpEpgName;
                if (_cursor.isNull(_cursorIndexOfEpgName)) {
                    _tmpEpgName = null;
                } else {
                    _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                }
                final String _tmpEpgDesc;
                if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                    _tmpEpgDesc = null;
                } else {
                    _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                }
                final long _tmpStartTimeMs;
                _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                final long _tmpEndTimeMs;
                _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                final int _tmpIsCatchup;
                _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                final String _tmpStartDateTime;
                if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                    _tmpStartDateTime = null;
                } else {
                    _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                }
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                final Long _tmpDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                    _tmpDateTimeMs = null;
                } else {
                    _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                }
                _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Paging form of searchEpgNow. The instant is fixed when this method is called, so pages
     * loaded later still use that time even after some programmes have ended.
     */
    @Override
    public PagingSource<Integer, EpgEntity> searchEpgNowPaging(final long currentTimeMS,
            final String query) {
        // Same SQL as searchEpgNow, so the paged and list forms return the same rows.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND end_time_ms >? AND start_time_ms <=? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, currentTimeMS);
        _argIndex = 2;
        _statement.bindLong(_argIndex, currentTimeMS);
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // As with the other paging searches, invalidation on writes to epg is the only thing that
        // refreshes the result.
        return new DataSource.Factory<Integer, EpgEntity>() {
            @Override
            public LimitOffsetDataSource<EpgEntity> create() {
                return new LimitOffsetDataSource<EpgEntity>(__db, _statement, false, false, "epg") {
                    @Override
                    protected List<EpgEntity> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
                        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                        final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
                        final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
                        final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
                        final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
                        final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
                        final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
                        final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
                        final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
                        final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
                        final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
                        final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
                        final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final EpgEntity _item;
                            final String _tmpEpgKey;
                            if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                                _tmpEpgKey = null;
                            } else {
                                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                            }
                            final int _tmpServerId;
                            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                            final long _tmpStreamId;
                            _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                            final String _tmpEpgServerId;
                            if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                                _tmpEpgServerId = null;
                            } else {
                                _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                            }
                            final String _tmpEpgChannelId;
                            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                                _tmpEpgChannelId = null;
                            } else {
                                _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                            }
                            final String _tmpEpgName;
                            if (_cursor.isNull(_cursorIndexOfEpgName)) {
                                _tmpEpgName = null;
                            } else {
                                _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                            }
                            final String _tmpEpgDesc;
                            if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                                _tmpEpgDesc = null;
                            } else {
                                _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                            }
                            final long _tmpStartTimeMs;
                            _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                            final long _tmpEndTimeMs;
                            _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                            final int _tmpIsCatchup;
                            _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                            final String _tmpStartDateTime;
                            if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                                _tmpStartDateTime = null;
                            } else {
                                _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                            }
                            final int _tmpProviderType;
                            _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                            final Long _tmpDateTimeMs;
                            if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                                _tmpDateTimeMs = null;
                            } else {
                                _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                            }
                            _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Key-only paging search for programmes running at currentTimeMS.
     */
    @Override
    public PagingSource<Integer, EpgSearchEntity> searchEpgKeyNowPaging(final long currentTimeMS,
            final String query) {
        // SELECT * is used even though convertRows reads only epg_key, so the other columns are
        // fetched for each page and then ignored.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND end_time_ms > ? AND start_time_ms <=? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, currentTimeMS);
        _argIndex = 2;
        _statement.bindLong(_argIndex, currentTimeMS);
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        return new DataSource.Factory<Integer, EpgSearchEntity>() {
            @Override
            public LimitOffsetDataSource<EpgSearchEntity> create() {
                return new LimitOffsetDataSource<EpgSearchEntity>(__db, _statement, false, false, "epg") {
                    @Override
                    protected List<EpgSearchEntity> convertRows(Cursor _cursor) {
                        // Only the key column's index is looked up; the extra selected columns
                        // play no part in the mapping.
                        final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
                        final List<EpgSearchEntity> _result = new ArrayList<EpgSearchEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final EpgSearchEntity _item;
                            final String _tmpEpgKey;
                            if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                                _tmpEpgKey = null;
                            } else {
                                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                            }
                            _item = new EpgSearchEntity(_tmpEpgKey);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Paging search for visible rows whose date_time_ms equals timeMs exactly. Rows with NULL
     * date_time_ms never match.
     */
    @Override
    public PagingSource<Integer, EpgEntity> searchEpgPagingByDate(final long timeMs,
            final String query) {
        // date_time_ms is compared by equality only, so a timeMs that differs by even one
        // millisecond from the stored value finds nothing.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND date_time_ms =? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // timeMs is the first placeholder and the name pattern the second.
        _statement.bindLong(_argIndex, timeMs);
        _argIndex = 2;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        return new DataSource.Factory<Integer, EpgEntity>() {
            @Override
            public LimitOffsetDataSource<EpgEntity> create() {
                return new LimitOffsetDataSource<EpgEntity>(__db, _statement, false, false, "epg") {
                    @Override
                    protected List<EpgEntity> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
                        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                        final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
                        final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
                        final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
                        final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
                        final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
                        final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
                        final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
                        final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
                        final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
                        final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
                        final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
                        final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final EpgEntity _item;
                            final String _tmpEpgKey;
                            if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                                _tmpEpgKey = null;
                            } else {
                                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                            }
                            final int _tmpServerId;
                            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                            final long _tmpStreamId;
                            _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                            final String _tmpEpgServerId;
                            if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                                _tmpEpgServerId = null;
                            } else {
                                _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                            }
                            final String _tmpEpgChannelId;
                            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                                _tmpEpgChannelId = null;
                            } else {
                                _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                            }
                            final String _tmpEpgName;
                            if (_cursor.isNull(_cursorIndexOfEpgName)) {
                                _tmpEpgName = null;
                            } else {
                                _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                            }
                            final String _tmpEpgDesc;
                            if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                                _tmpEpgDesc = null;
                            } else {
                                _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                            }
                            final long _tmpStartTimeMs;
                            _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                            final long _tmpEndTimeMs;
                            _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                            final int _tmpIsCatchup;
                            _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                            final String _tmpStartDateTime;
                            if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                                _tmpStartDateTime = null;
                            } else {
                                _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                            }
                            final int _tmpProviderType;
                            _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                            final Long _tmpDateTimeMs;
                            if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                                _tmpDateTimeMs = null;
                            } else {
                                _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                            }
                            _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Paging search over several date_time_ms values at once, further limited to rows lying wholly
     * inside the window: start_time_ms at or after startTimeMs and end_time_ms before endTimeMs.
     */
    @Override
    public PagingSource<Integer, EpgEntity> searchEpgPagingByDate(final List<Long> timeMsList,
            final long startTimeMs, final long endTimeMs, final String query) {
        // The SQL is assembled at call time because the IN list needs one placeholder per element
        // of timeMsList.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The IN( opened here is closed after the placeholders are appended.
        _stringBuilder.append("SELECT * FROM epg WHERE provider_type!=1000 AND date_time_ms IN(");
        // Reading size() means a null list throws NullPointerException here, before any statement
        // is acquired.
        final int _inputSize = timeMsList.size();
        // appendPlaceholders writes "?,?,?" for three entries. With an empty list it writes
        // nothing and the clause becomes IN().
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND start_time_ms >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND end_time_ms < ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND epg_name GLOB '*' || ");
        _stringBuilder.append("?");
        _stringBuilder.append(" || '*' ORDER BY start_time_ms ASC");
        final String _sql = _stringBuilder.toString();
        // The total is the list size plus three fixed parameters. For two dates, placeholders 1
        // and 2 hold the dates, 3 startTimeMs, 4 endTimeMs and 5 the query, giving 5.
        final int _argCount = 1 + _inputSize + 1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // List elements fill placeholders 1 through size, in iteration order.
        for (Long _item : timeMsList) {
            // A null element binds NULL, which the IN test can never match, but it still takes its
            // placeholder so the later indexes stay aligned.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // After the loop the index already equals size+1. It is set again from _inputSize so the
        // fixed parameters land right after the list.
        _argIndex = 1 + _inputSize;
        _statement.bindLong(_argIndex, startTimeMs);
        // endTimeMs is compared with end_time_ms using a strict <, so a row ending exactly at
        // endTimeMs is left out.
        _argIndex = 1 + _inputSize + 1;
        _statement.bindLong(_argIndex, endTimeMs);
        // The query is always the last placeholder, size+3; with an empty list that is 3.
        _argIndex = 1 + _inputSize + 1 + 1;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // From here the bound statement is used only by the data source, which runs it for each
        // page.
        return new DataSource.Factory<Integer, EpgEntity>() {
            @Override
            public LimitOffsetDataSource<EpgEntity> create() {
                return new LimitOffsetDataSource<EpgEntity>(__db, _statement, false, false, "epg") {
                    @Override
                    protected List<EpgEntity> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
                        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                        final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
                        final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
                        final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
                        final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
                        final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
                        final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
                        final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
                        final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
                        final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
                        final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
                        final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
                        final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final EpgEntity _item;
                            final String _tmpEpgKey;
                            if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                                _tmpEpgKey = null;
                            } else {
                                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                            }
                            final int _tmpServerId;
                            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                            final long _tmpStreamId;
                            _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                            final String _tmpEpgServerId;
                            if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                                _tmpEpgServerId = null;
                            } else {
                                _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                            }
                            final String _tmpEpgChannelId;
                            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                                _tmpEpgChannelId = null;
                            } else {
                                _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                            }
                            final String _tmpEpgName;
                            if (_cursor.isNull(_cursorIndexOfEpgName)) {
                                _tmpEpgName = null;
                            } else {
                                _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                            }
                            final String _tmpEpgDesc;
                            if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                                _tmpEpgDesc = null;
                            } else {
                                _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                            }
                            final long _tmpStartTimeMs;
                            _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                            final long _tmpEndTimeMs;
                            _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                            final int _tmpIsCatchup;
                            _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                            final String _tmpStartDateTime;
                            if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                                _tmpStartDateTime = null;
                            } else {
                                _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                            }
                            final int _tmpProviderType;
                            _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                            final Long _tmpDateTimeMs;
                            if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                                _tmpDateTimeMs = null;
                            } else {
                                _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                            }
                            _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Same exact date match as the single-date search, with server_id compared by equality, as in
     * the key paging search over a window.
     */
    @Override
    public PagingSource<Integer, EpgEntity> searchEpgPagingByDate(final int serverId,
            final long timeMs, final String query) {
        // Three placeholders bound in order: server, date, pattern.
        final String _sql = "SELECT * FROM epg WHERE provider_type!=1000 AND server_id =? AND date_time_ms =? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // The server id is bound first because server_id =? comes first in the SQL.
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, timeMs);
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        return new DataSource.Factory<Integer, EpgEntity>() {
            @Override
            public LimitOffsetDataSource<EpgEntity> create() {
                return new LimitOffsetDataSource<EpgEntity>(__db, _statement, false, false, "epg") {
                    @Override
                    protected List<EpgEntity> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
                        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                        final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
                        final int _cursorIndexOfEpgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_server_id");
                        final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
                        final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
                        final int _cursorIndexOfEpgDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_desc");
                        final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_ms");
                        final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time_ms");
                        final int _cursorIndexOfIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_catchup");
                        final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_time");
                        final int _cursorIndexOfProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_type");
                        final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
                        final List<EpgEntity> _result = new ArrayList<EpgEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final EpgEntity _item;
                            final String _tmpEpgKey;
                            if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                                _tmpEpgKey = null;
                            } else {
                                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                            }
                            final int _tmpServerId;
                            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                            final long _tmpStreamId;
                            _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
                            final String _tmpEpgServerId;
                            if (_cursor.isNull(_cursorIndexOfEpgServerId)) {
                                _tmpEpgServerId = null;
                            } else {
                                _tmpEpgServerId = _cursor.getString(_cursorIndexOfEpgServerId);
                            }
                            final String _tmpEpgChannelId;
                            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
                                _tmpEpgChannelId = null;
                            } else {
                                _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
                            }
                            final String _tmpEpgName;
                            if (_cursor.isNull(_cursorIndexOfEpgName)) {
                                _tmpEpgName = null;
                            } else {
                                _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
                            }
                            final String _tmpEpgDesc;
                            if (_cursor.isNull(_cursorIndexOfEpgDesc)) {
                                _tmpEpgDesc = null;
                            } else {
                                _tmpEpgDesc = _cursor.getString(_cursorIndexOfEpgDesc);
                            }
                            final long _tmpStartTimeMs;
                            _tmpStartTimeMs = _cursor.getLong(_cursorIndexOfStartTimeMs);
                            final long _tmpEndTimeMs;
                            _tmpEndTimeMs = _cursor.getLong(_cursorIndexOfEndTimeMs);
                            final int _tmpIsCatchup;
                            _tmpIsCatchup = _cursor.getInt(_cursorIndexOfIsCatchup);
                            final String _tmpStartDateTime;
                            if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
                                _tmpStartDateTime = null;
                            } else {
                                _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                            }
                            final int _tmpProviderType;
                            _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                            final Long _tmpDateTimeMs;
                            if (_cursor.isNull(_cursorIndexOfDateTimeMs)) {
                                _tmpDateTimeMs = null;
                            } else {
                                _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
                            }
                            _item = new EpgEntity(_tmpEpgKey,_tmpServerId,_tmpStreamId,_tmpEpgServerId,_tmpEpgChannelId,_tmpEpgName,_tmpEpgDesc,_tmpStartTimeMs,_tmpEndTimeMs,_tmpIsCatchup,_tmpStartDateTime,_tmpProviderType,_tmpDateTimeMs);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Non-paging key list for one exact date_time_ms and a name pattern, across all servers.
     */
    @Override
    public List<EpgSearchEntity> searchEpgKeyByDate(final long timeMs, final String query) {
        // Same filter as the single-date paging search, projecting only the key.
        final String _sql = "SELECT epg_key FROM epg WHERE provider_type!=1000 AND date_time_ms =? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, timeMs);
        _argIndex = 2;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final List<EpgSearchEntity> _result = new ArrayList<EpgSearchEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSearchEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                _item = new EpgSearchEntity(_tmpEpgKey);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Key-only paging form of searchEpgPagingByDate(List, long, long, String), with the same
     * placeholder layout: list entries first, then start, end and query.
     */
    @Override
    public PagingSource<Integer, EpgSearchEntity> searchEpgKeyPagingByDate(final List<Long> timeMsList,
            final long startTimeMs, final long endTimeMs, final String query) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Only the projection differs from the full-row list-of-dates search; the WHERE clause is
        // built the same way.
        _stringBuilder.append("SELECT epg_key FROM epg WHERE provider_type!=1000 AND date_time_ms IN(");
        final int _inputSize = timeMsList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND start_time_ms >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND end_time_ms < ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND epg_name GLOB '*' || ");
        _stringBuilder.append("?");
        _stringBuilder.append(" || '*' ORDER BY start_time_ms ASC");
        final String _sql = _stringBuilder.toString();
        // For a list of four dates the statement has seven placeholders: 1 to 4 for the dates, 5
        // for start, 6 for end and 7 for the query.
        final int _argCount = 1 + _inputSize + 1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : timeMsList) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The fixed parameters start right after the last list placeholder, whatever the list
        // size.
        _argIndex = 1 + _inputSize;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 1 + _inputSize + 1;
        _statement.bindLong(_argIndex, endTimeMs);
        _argIndex = 1 + _inputSize + 1 + 1;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        return new DataSource.Factory<Integer, EpgSearchEntity>() {
            @Override
            public LimitOffsetDataSource<EpgSearchEntity> create() {
                return new LimitOffsetDataSource<EpgSearchEntity>(__db, _statement, false, false, "epg") {
                    @Override
                    protected List<EpgSearchEntity> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
                        final List<EpgSearchEntity> _result = new ArrayList<EpgSearchEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final EpgSearchEntity _item;
                            final String _tmpEpgKey;
                            if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                                _tmpEpgKey = null;
                            } else {
                                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                            }
                            _item = new EpgSearchEntity(_tmpEpgKey);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Keys of visible rows lying wholly inside the window whose names match. Unlike the date
     * searches it does not look at date_time_ms, so rows with NULL dates are found too.
     */
    @Override
    public List<EpgSearchEntity> searchEpgKeyDate(final long startTimeMs, final long endTimeMs,
            final String query) {
        // With a 1000–2000 window, a row 1000–1999 qualifies, 1000–2000 does not because
        // end_time_ms < ? is strict, and 900–1500 does not because it starts before the window.
        final String _sql = "SELECT epg_key FROM epg WHERE provider_type!=1000 AND  start_time_ms >= ? AND end_time_ms < ? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTimeMs);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTimeMs);
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
            final List<EpgSearchEntity> _result = new ArrayList<EpgSearchEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgSearchEntity _item;
                final String _tmpEpgKey;
                if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                    _tmpEpgKey = null;
                } else {
                    _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                }
                _item = new EpgSearchEntity(_tmpEpgKey);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Key-only paging search for one server and one exact date_time_ms. server_id is compared by
     * equality here, as in the window search.
     */
    @Override
    public PagingSource<Integer, EpgSearchEntity> searchEpgKeyPagingByDate(final int serverId,
            final long timeMs, final String query) {
        // Bound in order: server id, date, pattern. Each data source created from the factory runs
        // this SQL against table epg.
        final String _sql = "SELECT epg_key FROM epg WHERE provider_type!=1000 AND server_id =? AND date_time_ms =? AND epg_name GLOB '*' || ? || '*' ORDER BY start_time_ms ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // server_id =? is the first placeholder, so the server id is bound at 1.
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, timeMs);
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        return new DataSource.Factory<Integer, EpgSearchEntity>() {
            @Override
            public LimitOffsetDataSource<EpgSearchEntity> create() {
                return new LimitOffsetDataSource<EpgSearchEntity>(__db, _statement, false, false, "epg") {
                    @Override
                    protected List<EpgSearchEntity> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
                        final List<EpgSearchEntity> _result = new ArrayList<EpgSearchEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final EpgSearchEntity _item;
                            final String _tmpEpgKey;
                            if (_cursor.isNull(_cursorIndexOfEpgKey)) {
                                _tmpEpgKey = null;
                            } else {
                                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
                            }
                            _item = new EpgSearchEntity(_tmpEpgKey);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Marks every row whose server_id is not among those listed servers that still have visible
     * rows, and returns how many rows changed. With list [1, 2] and visible rows only for servers
     * 1 and 3, the subquery yields {1}, so all rows of server 3 are marked and server 1 stays
     * visible.
     */
    @Override
    public int deleteMarkInvalidEpg(final List<Integer> serverIdList) {
        // As in the other writes this check comes first, here even before the SQL is built.
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The subquery narrows serverIdList to servers that still own at least one visible row.
        // The outer NOT IN then marks everything else, including rows already carrying 1000, which
        // are counted again in the result.
        _stringBuilder.append("UPDATE epg SET provider_type=1000 WHERE server_id NOT IN(SELECT server_id FROM epg WHERE provider_type!=1000 AND server_id IN (");
        // An empty list produces IN (), which SQLite evaluates as false. The subquery is then
        // empty and NOT IN marks every row in the table.
        final int _inputSize = serverIdList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append("))");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call instead of being held in a SharedSQLiteStatement,
        // because its placeholder count depends on the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Integers are bound as longs. A null entry binds NULL, which matches no server_id inside
        // the subquery.
        for (Integer _item : serverIdList) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The transaction starts only after compiling and binding, so a failure in those steps
        // leaves no transaction open.
        __db.beginTransaction();
        try {
            // The count covers every row the UPDATE matched, marked or not.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs caller-supplied SQL with no provider_type filter and no transaction. The caller owns
     * the returned cursor and must close it.
     */
    @Override
    public Cursor query(final SupportSQLiteQuery supportSQLiteQuery) {
        // Delegates straight to RoomDatabase.query, so any table, including marked rows, can be
        // read this way.
        return __db.query(supportSQLiteQuery);
    }

    /**
     * Returns an empty list because no type converters are needed: every column maps to String,
     * int, long or Long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
