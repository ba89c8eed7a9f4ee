/*
 * Implements VodFavoriteDao on top of Room for the `favorite` table. It turns VodFavoriteEntity
 * objects into bound SQL statements, and turns cursor rows back into entities. The constructor
 * builds these once: an insertion adapter, a delete adapter and an update adapter (the last two
 * match on protocol, server_id, category_id, stream_type and stream_id), plus four shared
 * statements for bulk deletes and the series counters. Write methods borrow these, bind values and
 * run them inside a database transaction. Read methods acquire a pooled RoomSQLiteQuery, map all
 * 35 columns into the entity constructor, then close the cursor and release the query in finally.
 * Column order, placeholder numbers and constructor argument order are linked throughout, so a new
 * column must be added everywhere in step.
 */
package tv.solvinia.molprovider.module.db.vod.content;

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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Warnings about unchecked generics and deprecated APIs are silenced for the whole class. The
 * paging method below relies on the older DataSource.Factory and LimitOffsetDataSource types.
 * Every method here works against the single `favorite` table through the database handed to the
 * constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VodFavoriteDao_Impl extends VodFavoriteDao {
    // Database that every adapter, shared statement and query in this class runs against. It also
    // supplies the begin, success and end transaction calls that wrap each write, and the
    // assertion each blocking call makes first.
    private final RoomDatabase __db;

    // Writes whole entities with INSERT OR REPLACE. An entity that conflicts with a stored row on
    // a unique constraint replaces that row instead of raising an error. All 35 columns are
    // written on each insert.
    private final EntityInsertionAdapter<VodFavoriteEntity> __insertionAdapterOfVodFavoriteEntity;

    // Deletes by the five identifying columns only. The other 30 fields of the entity passed to
    // delete are never read.
    private final EntityDeletionOrUpdateAdapter<VodFavoriteEntity> __deletionAdapterOfVodFavoriteEntity;

    // Rewrites every column of the row selected by the five identifying columns of the entity
    // passed to update.
    private final EntityDeletionOrUpdateAdapter<VodFavoriteEntity> __updateAdapterOfVodFavoriteEntity;

    // Reused statement that removes every favorite with a given server_id, whatever its protocol,
    // type or category.
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    // Reused statement with no arguments that removes every row of the table.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Reused statement that changes only the season count, episode count and series update time of
    // one row.
    private final SharedSQLiteStatement __preparedStmtOfUpdateSeriesInfo;

    // Reused statement that removes the favorites of one server, stream type and category, across
    // all protocols and stream ids.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByCategory;

    // Builds every adapter and shared statement once for this DAO. Here each only holds its SQL
    // text; the statement is compiled through the database when an adapter or statement is first
    // acquired, not in the constructor.
    public VodFavoriteDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVodFavoriteEntity = new EntityInsertionAdapter<VodFavoriteEntity>(__db) {
            @Override
            public String createQuery() {
                // The column list and the placeholder count must stay aligned with bind below: 35
                // names and 35 question marks, where placeholder n receives the value bound at
                // index n. OR REPLACE deletes any row that conflicts on a unique constraint and
                // then inserts this one. The row id returned for a replaced favorite can therefore
                // differ from the id the old row had.
                return "INSERT OR REPLACE INTO `favorite` (`protocol`,`server_id`,`category_id`,`stream_type`,`stream_id`,`vod_name`,`number`,`poster`,`genres`,`director`,`actors`,`description`,`duration`,`adult`,`year`,`rating`,`update_date`,`o_name`,`fname`,`is_series`,`series`,`status`,`kinopoisk_id`,`age`,`autocomplete_provider`,`fav`,`cmd`,`has_files`,`container_extension`,`backdrop_path`,`youtube_trailer`,`record_time`,`season_count`,`episode_count`,`series_last_update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Maps each getter to its one-based placeholder in the column order above. Nullable
            // String getters are checked first, so a Java null becomes SQL NULL and is never
            // handed to bindString. The int and long getters are bound directly as 64-bit
            // integers.
            @Override
            public void bind(SupportSQLiteStatement stmt, VodFavoriteEntity value) {
                if (value.getProtocol() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProtocol());
                }
                // server_id comes from a primitive getter, so it is never NULL in the table
                // through this path. The int is widened to long for bindLong with its value
                // unchanged.
                stmt.bindLong(2, value.getServerId());
                if (value.getCategoryId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCategoryId());
                }
                // stream_type is bound as an integer. The list queries filter on it, so the value
                // written here decides which stream-type list the favorite appears in.
                stmt.bindLong(4, value.getStreamType());
                if (value.getStreamId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getStreamId());
                }
                if (value.getVodName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getVodName());
                }
                // number is a primitive int and is bound without any null case. Placeholder 7
                // follows vod_name at 6 in the column list.
                stmt.bindLong(7, value.getNumber());
                if (value.getPoster() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPoster());
                }
                if (value.getGenres() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getGenres());
                }
                if (value.getDirector() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDirector());
                }
                if (value.getActors() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getActors());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDescription());
                }
                // duration and adult are primitive getters, bound as integers at 13 and 14. A
                // value of 1 for adult is stored as the integer 1, because SQLite has no separate
                // boolean type.
                stmt.bindLong(13, value.getDuration());
                stmt.bindLong(14, value.getAdult());
                if (value.getYear() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getYear());
                }
                if (value.getRating() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getRating());
                }
                if (value.getUpdateDate() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getUpdateDate());
                }
                // From here on the getter names and column names differ: getStkOName feeds o_name
                // and getStkFName feeds fname. The pairing holds only by position, so renaming a
                // getter or a column means re-checking the index it binds to.
                if (value.getStkOName() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getStkOName());
                }
                if (value.getStkFName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getStkFName());
                }
                // is_series goes in at 20 as an integer with no null case, because getStkIsSeries
                // returns a primitive.
                stmt.bindLong(20, value.getStkIsSeries());
                if (value.getStkSeries() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getStkSeries());
                }
                // status at 22 is a primitive int. Placeholder 23, kinopoisk_id, follows, fed by
                // getKinopoiskId.
                stmt.bindLong(22, value.getStkStatus());
                if (value.getKinopoiskId() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getKinopoiskId());
                }
                if (value.getStkAge() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getStkAge());
                }
                // getStkAutoCompeteProvider is bound to the autocomplete_provider column at
                // placeholder 25, between age at 24 and fav at 26.
                if (value.getStkAutoCompeteProvider() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getStkAutoCompeteProvider());
                }
                // fav at 26 and has_files at 28 are primitive integers bound without null checks.
                // The string cmd sits between them at 27.
                stmt.bindLong(26, value.getStkFav());
                if (value.getStkCmd() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getStkCmd());
                }
                stmt.bindLong(28, value.getStkHasFiles());
                // The Xtc getters feed container_extension, backdrop_path and youtube_trailer at
                // placeholders 29 to 31. getXtcBackdropArr is stored as a single string column,
                // backdrop_path.
                if (value.getXtcContainerExtension() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getXtcContainerExtension());
                }
                if (value.getXtcBackdropArr() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getXtcBackdropArr());
                }
                if (value.getXtcYoutubeTrailer() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getXtcYoutubeTrailer());
                }
                // record_time is the column the list queries sort on, newest first. The value
                // written here therefore decides where the entity appears in getFavorites,
                // getFavoritesByServerId and the paging source.
                stmt.bindLong(32, value.getRecordTime());
                // The series counters and their timestamp are the only columns updateSeriesInfo
                // changes later. A whole-entity insert overwrites them with whatever values the
                // entity carries.
                stmt.bindLong(33, value.getSeasonCount());
                stmt.bindLong(34, value.getEpisodeCount());
                stmt.bindLong(35, value.getSeriesLastUpdateTimeMs());
            }
        };
        this.__deletionAdapterOfVodFavoriteEntity = new EntityDeletionOrUpdateAdapter<VodFavoriteEntity>(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause compares each of the five columns with =, and in SQL a
                // comparison against NULL is never true. An entity whose protocol, category_id or
                // stream_id is null therefore deletes no row, even a stored row that also holds
                // NULL there.
                return "DELETE FROM `favorite` WHERE `protocol` = ? AND `server_id` = ? AND `category_id` = ? AND `stream_type` = ? AND `stream_id` = ?";
            }

            // Only five placeholders exist here, bound in the same order as the WHERE clause:
            // protocol, server_id, category_id, stream_type, stream_id.
            @Override
            public void bind(SupportSQLiteStatement stmt, VodFavoriteEntity value) {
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
            }
        };
        this.__updateAdapterOfVodFavoriteEntity = new EntityDeletionOrUpdateAdapter<VodFavoriteEntity>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE sets all 35 columns, including the five in the WHERE clause,
                // to the entity's values. Because the WHERE values come from the same entity, the
                // identifying columns are rewritten with what they already hold. If a SET collides
                // with another row's unique constraint, OR REPLACE deletes that other row rather
                // than aborting.
                return "UPDATE OR REPLACE `favorite` SET `protocol` = ?,`server_id` = ?,`category_id` = ?,`stream_type` = ?,`stream_id` = ?,`vod_name` = ?,`number` = ?,`poster` = ?,`genres` = ?,`director` = ?,`actors` = ?,`description` = ?,`duration` = ?,`adult` = ?,`year` = ?,`rating` = ?,`update_date` = ?,`o_name` = ?,`fname` = ?,`is_series` = ?,`series` = ?,`status` = ?,`kinopoisk_id` = ?,`age` = ?,`autocomplete_provider` = ?,`fav` = ?,`cmd` = ?,`has_files` = ?,`container_extension` = ?,`backdrop_path` = ?,`youtube_trailer` = ?,`record_time` = ?,`season_count` = ?,`episode_count` = ?,`series_last_update_time` = ? WHERE `protocol` = ? AND `server_id` = ? AND `category_id` = ? AND `stream_type` = ? AND `stream_id` = ?";
            }

            // Binds 40 values. Placeholders 1 to 35 follow the insert adapter's order for the SET
            // list, and 36 to 40 repeat the five identifying fields for the WHERE clause.
            @Override
            public void bind(SupportSQLiteStatement stmt, VodFavoriteEntity value) {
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
                // The SET part from placeholder 6 to 35 repeats the insertion bind exactly. A
                // change to one bind method has to be made in the other as well, or the two
                // statements will write different columns.
                if (value.getVodName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getVodName());
                }
                stmt.bindLong(7, value.getNumber());
                if (value.getPoster() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPoster());
                }
                if (value.getGenres() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getGenres());
                }
                if (value.getDirector() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDirector());
                }
                if (value.getActors() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getActors());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDescription());
                }
                stmt.bindLong(13, value.getDuration());
                stmt.bindLong(14, value.getAdult());
                if (value.getYear() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getYear());
                }
                if (value.getRating() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getRating());
                }
                if (value.getUpdateDate() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getUpdateDate());
                }
                if (value.getStkOName() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getStkOName());
                }
                if (value.getStkFName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getStkFName());
                }
                stmt.bindLong(20, value.getStkIsSeries());
                if (value.getStkSeries() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getStkSeries());
                }
                stmt.bindLong(22, value.getStkStatus());
                if (value.getKinopoiskId() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getKinopoiskId());
                }
                if (value.getStkAge() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getStkAge());
                }
                if (value.getStkAutoCompeteProvider() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getStkAutoCompeteProvider());
                }
                stmt.bindLong(26, value.getStkFav());
                if (value.getStkCmd() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getStkCmd());
                }
                stmt.bindLong(28, value.getStkHasFiles());
                if (value.getXtcContainerExtension() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getXtcContainerExtension());
                }
                if (value.getXtcBackdropArr() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getXtcBackdropArr());
                }
                if (value.getXtcYoutubeTrailer() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getXtcYoutubeTrailer());
                }
                stmt.bindLong(32, value.getRecordTime());
                stmt.bindLong(33, value.getSeasonCount());
                stmt.bindLong(34, value.getEpisodeCount());
                stmt.bindLong(35, value.getSeriesLastUpdateTimeMs());
                // This is the second binding of the identifying fields, at placeholders 36 to 40,
                // in WHERE order. With a null protocol, category id or stream id, nothing matches
                // and the update changes no row, without reporting it.
                if (value.getProtocol() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getProtocol());
                }
                stmt.bindLong(37, value.getServerId());
                if (value.getCategoryId() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getCategoryId());
                }
                stmt.bindLong(39, value.getStreamType());
                if (value.getStreamId() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getStreamId());
                }
            }
        };
        // Shared statement with a single placeholder. acquire hands it out and release gives it
        // back for reuse, so every acquire must be paired with a release.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM favorite WHERE server_id=?";
                return _query;
            }
        };
        // This statement has no placeholders, so the same compiled statement can run repeatedly
        // without any binding.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM favorite";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSeriesInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 3 carry the new values and 4 to 8 select the row.
                // updateSeriesInfo binds them in this SQL order, not in the order of its own
                // parameters.
                final String _query = "UPDATE favorite SET season_count=?, episode_count=?, series_last_update_time=? WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByCategory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The three placeholders are server_id, stream_type and category_id, in that
                // order. Protocol and stream_id are not part of the filter, so matching favorites
                // of every protocol are removed together.
                final String _query = "DELETE FROM favorite WHERE server_id=?  AND stream_type=? AND category_id=?";
                return _query;
            }
        };
    }

    // Inserts one entity in its own transaction and returns the SQLite row id that
    // insertAndReturnId reports. Because of the OR REPLACE conflict rule, an existing row that
    // conflicts is replaced rather than causing an error.
    @Override
    public long insert(final VodFavoriteEntity obj) {
        // Room throws here if the current thread is inside a transaction opened through its
        // suspending API. This blocking call is refused in that context.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfVodFavoriteEntity.insertAndReturnId(obj);
            // setTransactionSuccessful is reached only after the insert returns. If the adapter
            // throws, endTransaction in finally rolls the insert back and the exception still
            // reaches the caller.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Inserts all given entities in one transaction, so either every one is written or, if one
    // throws, none is kept. An empty array runs an empty transaction and changes nothing. No row
    // ids are returned.
    @Override
    public void insert(final VodFavoriteEntity... obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfVodFavoriteEntity.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns one row id per input element, in input order. If two elements conflict with each
    // other on a unique constraint, the later one replaces the earlier, leaving a single row. Both
    // ids still appear in the list.
    @Override
    public List<Long> insert(final List<? extends VodFavoriteEntity> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfVodFavoriteEntity.insertAndReturnIdsList(obj);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Removes the row whose five identifying fields equal the entity's. The affected-row count
    // from handle is dropped, so deleting a favorite that is not stored passes silently.
    @Override
    public void delete(final VodFavoriteEntity obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfVodFavoriteEntity.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Rewrites the matching row with all of the entity's fields. Unlike insert, a favorite that is
    // not stored is not added: nothing is written and nothing is reported.
    @Override
    public void update(final VodFavoriteEntity obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfVodFavoriteEntity.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the update statement once per element inside one transaction. A failure part way
    // through rolls back the updates already applied, and an empty list changes nothing.
    @Override
    public void update(final List<? extends VodFavoriteEntity> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfVodFavoriteEntity.handleMultiple(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Removes every favorite stored for serverId, regardless of protocol, stream type or category.
    // Example: serverId 4 clears every row whose server_id is 4 and leaves other servers
    // untouched.
    @Override
    public void delete(final int serverId) {
        __db.assertNotSuspendingTransaction();
        // Binding happens before beginTransaction, which is harmless because binding reads or
        // writes no rows. release in finally runs after endTransaction, so the shared statement is
        // returned even when execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, serverId);
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed. This method ignores that
            // count, so callers cannot tell whether anything was deleted.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    // Empties the whole favorite table in one transaction, across all servers and stream types.
    // Running it on an already empty table succeeds and changes nothing.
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

    // Changes only season_count, episode_count and series_last_update_time of one row and leaves
    // its other 32 columns as stored. Example: updateSeriesInfo("p", 3, "c", 1, "s", 2, 20, 1000L)
    // binds ?1=2, ?2=20, ?3=1000, ?4="p", ?5=3, ?6="c", ?7=1, ?8="s".
    @Override
    public void updateSeriesInfo(final String protocol, final int serverId, final String categoryId,
            final int streamType, final String streamId, final int seasonCount,
            final int episodeCount, final long lastUpdateTimeMs) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSeriesInfo.acquire();
        int _argIndex = 1;
        // Binding follows the placeholder order of the SQL, with the new values first. Swapping
        // these indices would compare counts against key columns and write key values into the
        // counters.
        _stmt.bindLong(_argIndex, seasonCount);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, episodeCount);
        _argIndex = 3;
        // lastUpdateTimeMs is a long and is bound without narrowing, so millisecond timestamps
        // beyond the int range are stored intact.
        _stmt.bindLong(_argIndex, lastUpdateTimeMs);
        _argIndex = 4;
        // A null key string is bound as SQL NULL, which makes its = comparison false. A null
        // protocol, categoryId or streamId therefore updates no row.
        if (protocol == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, protocol);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, serverId);
        _argIndex = 6;
        if (categoryId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, categoryId);
        }
        _argIndex = 7;
        _stmt.bindLong(_argIndex, streamType);
        _argIndex = 8;
        if (streamId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, streamId);
        }
        // When no row matches, the statement still succeeds with zero rows changed, and the caller
        // is not told.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSeriesInfo.release(_stmt);
        }
    }

    // Deletes the favorites for one server, stream type and category, across every protocol and
    // stream id. Example: (2, 1, "10") removes every row with server_id 2, stream_type 1 and
    // category_id "10". A null categoryId removes nothing, because NULL never compares equal.
    @Override
    public void deleteByCategory(final int serverId, final int streamType,
            final String categoryId) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before binding and released in finally after endTransaction,
        // the same pattern as the other shared-statement writes.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategory.acquire();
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
            __preparedStmtOfDeleteByCategory.release(_stmt);
        }
    }

    // Looks up one favorite by its five identifying fields and returns it, or null when no row
    // matches. Only the first row of the cursor is read, since the same five fields are what
    // delete and update treat as one row.
    @Override
    public VodFavoriteEntity getFavoriteBy(final String protocol, final int serverId,
            final String categoryId, final int streamType, final String streamId) {
        final String _sql = "SELECT * FROM favorite WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=?";
        // acquire takes a pooled query object with room for five arguments. release in finally
        // returns it to the pool, so it must not be used once this method has returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        // A null protocol, categoryId or streamId is bound as NULL. That makes the lookup find
        // nothing, and the method returns null.
        if (protocol == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, protocol);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, serverId);
        _argIndex = 3;
        if (categoryId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, categoryId);
        }
        _argIndex = 4;
        _statement.bindLong(_argIndex, streamType);
        _argIndex = 5;
        if (streamId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, streamId);
        }
        // The read runs outside any explicit transaction. The assertion still applies because this
        // is a blocking query on the calling thread.
        __db.assertNotSuspendingTransaction();
        // DBUtil.query runs the statement with no cancellation signal. The false flag means the
        // cursor is not first copied into memory, so it stays tied to the database until closed in
        // finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws if the result lacks any of the 35 columns, which stops
            // the mapping before any entity is built.
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
            final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
            final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
            final int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
            final int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
            final int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
            final int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
            final int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(_cursor, "kinopoisk_id");
            final int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
            final int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "autocomplete_provider");
            final int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(_cursor, "fav");
            final int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
            final int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_files");
            final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
            final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
            final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
            final int _cursorIndexOfSeasonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "season_count");
            final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_count");
            final int _cursorIndexOfSeriesLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "series_last_update_time");
            final VodFavoriteEntity _result;
            // moveToFirst returns false on an empty result, and that leads to the null return
            // below.
            if (_cursor.moveToFirst()) {
                final String _tmpProtocol;
                // String columns are checked with isNull, so an SQL NULL reaches the entity as a
                // Java null.
                if (_cursor.isNull(_cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
                }
                final int _tmpServerId;
                // int columns are read with getInt and no isNull check, because the entity takes
                // primitives that cannot hold null.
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
                final String _tmpVodName;
                if (_cursor.isNull(_cursorIndexOfVodName)) {
                    _tmpVodName = null;
                } else {
                    _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
                }
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final String _tmpPoster;
                if (_cursor.isNull(_cursorIndexOfPoster)) {
                    _tmpPoster = null;
                } else {
                    _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
                }
                final String _tmpGenres;
                if (_cursor.isNull(_cursorIndexOfGenres)) {
                    _tmpGenres = null;
                } else {
                    _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
                }
                final String _tmpDirector;
                if (_cursor.isNull(_cursorIndexOfDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
                }
                final String _tmpActors;
                if (_cursor.isNull(_cursorIndexOfActors)) {
                    _tmpActors = null;
                } else {
                    _tmpActors = _cursor.getString(_cursorIndexOfActors);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                final int _tmpAdult;
                _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
                final String _tmpYear;
                if (_cursor.isNull(_cursorIndexOfYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = _cursor.getString(_cursorIndexOfYear);
                }
                final String _tmpRating;
                if (_cursor.isNull(_cursorIndexOfRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = _cursor.getString(_cursorIndexOfRating);
                }
                final String _tmpUpdateDate;
                if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                    _tmpUpdateDate = null;
                } else {
                    _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
                }
                final String _tmpStkOName;
                if (_cursor.isNull(_cursorIndexOfStkOName)) {
                    _tmpStkOName = null;
                } else {
                    _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
                }
                final String _tmpStkFName;
                if (_cursor.isNull(_cursorIndexOfStkFName)) {
                    _tmpStkFName = null;
                } else {
                    _tmpStkFName = _cursor.getString(_cursorIndexOfStkFName);
                }
                final int _tmpStkIsSeries;
                _tmpStkIsSeries = _cursor.getInt(_cursorIndexOfStkIsSeries);
                final String _tmpStkSeries;
                if (_cursor.isNull(_cursorIndexOfStkSeries)) {
                    _tmpStkSeries = null;
                } else {
                    _tmpStkSeries = _cursor.getString(_cursorIndexOfStkSeries);
                }
                final int _tmpStkStatus;
                _tmpStkStatus = _cursor.getInt(_cursorIndexOfStkStatus);
                final String _tmpKinopoiskId;
                if (_cursor.isNull(_cursorIndexOfKinopoiskId)) {
                    _tmpKinopoiskId = null;
                } else {
                    _tmpKinopoiskId = _cursor.getString(_cursorIndexOfKinopoiskId);
                }
                final String _tmpStkAge;
                if (_cursor.isNull(_cursorIndexOfStkAge)) {
                    _tmpStkAge = null;
                } else {
                    _tmpStkAge = _cursor.getString(_cursorIndexOfStkAge);
                }
                final String _tmpStkAutoCompeteProvider;
                if (_cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
                    _tmpStkAutoCompeteProvider = null;
                } else {
                    _tmpStkAutoCompeteProvider = _cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
                }
                final int _tmpStkFav;
                _tmpStkFav = _cursor.getInt(_cursorIndexOfStkFav);
                final String _tmpStkCmd;
                if (_cursor.isNull(_cursorIndexOfStkCmd)) {
                    _tmpStkCmd = null;
                } else {
                    _tmpStkCmd = _cursor.getString(_cursorIndexOfStkCmd);
                }
                final int _tmpStkHasFiles;
                _tmpStkHasFiles = _cursor.getInt(_cursorIndexOfStkHasFiles);
                final String _tmpXtcContainerExtension;
                if (_cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
                    _tmpXtcContainerExtension = null;
                } else {
                    _tmpXtcContainerExtension = _cursor.getString(_cursorIndexOfXtcContainerExtension);
                }
                final String _tmpXtcBackdropArr;
                if (_cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
                    _tmpXtcBackdropArr = null;
                } else {
                    _tmpXtcBackdropArr = _cursor.getString(_cursorIndexOfXtcBackdropArr);
                }
                final String _tmpXtcYoutubeTrailer;
                if (_cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
                    _tmpXtcYoutubeTrailer = null;
                } else {
                    _tmpXtcYoutubeTrailer = _cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
                }
                // record_time and series_last_update_time are read with getLong, so values beyond
                // the int range survive the round trip. The other numeric columns use getInt.
                final long _tmpRecordTime;
                _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
                final int _tmpSeasonCount;
                _tmpSeasonCount = _cursor.getInt(_cursorIndexOfSeasonCount);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                final long _tmpSeriesLastUpdateTimeMs;
                _tmpSeriesLastUpdateTimeMs = _cursor.getLong(_cursorIndexOfSeriesLastUpdateTimeMs);
                // The constructor arguments follow table column order, from protocol through
                // series_last_update_time. The entity's constructor signature and this argument
                // list must change together.
                _result = new VodFavoriteEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpRecordTime,_tmpSeasonCount,_tmpEpisodeCount,_tmpSeriesLastUpdateTimeMs);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on both the return path and the exception path. The cursor is closed and the
            // pooled query returned even if mapping a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Builds a PagingSource that loads favorites of one stream type page by page, newest
    // record_time first. Example: three rows with record_time 300, 100 and 200 come out in the
    // order 300, 200, 100.
    @Override
    public PagingSource<Integer, VodFavoriteEntity> getFavoritesPagingSource(final int streamType) {
        final String _sql = "SELECT * FROM favorite WHERE stream_type=? ORDER BY record_time DESC";
        // The statement is bound once and shared by every data source the factory creates. It is
        // not released here, because those data sources keep reading through it after this method
        // returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, streamType);
        // An older-style DataSource.Factory is adapted into a PagingSource factory and invoked
        // once. Each call of this method therefore yields one fresh PagingSource.
        return new DataSource.Factory<Integer, VodFavoriteEntity>() {
            @Override
            public LimitOffsetDataSource<VodFavoriteEntity> create() {
                // LimitOffsetDataSource adds LIMIT and OFFSET to the query for each page and
                // watches the favorite table. A write through the methods above invalidates the
                // source, and the paging library then requests a new one. The first false keeps
                // each page load outside a transaction.
                return new LimitOffsetDataSource<VodFavoriteEntity>(__db, _statement, false, false, "favorite") {
                    @Override
                    protected List<VodFavoriteEntity> convertRows(Cursor cursor) {
                        final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
                        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
                        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
                        final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
                        final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
                        final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
                        final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
                        final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
                        final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
                        final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(cursor, "director");
                        final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(cursor, "actors");
                        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                        final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
                        final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(cursor, "year");
                        final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
                        final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(cursor, "update_date");
                        final int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(cursor, "o_name");
                        final int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(cursor, "fname");
                        final int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(cursor, "is_series");
                        final int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(cursor, "series");
                        final int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                        final int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(cursor, "kinopoisk_id");
                        final int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(cursor, "age");
                        final int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(cursor, "autocomplete_provider");
                        final int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
                        final int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(cursor, "cmd");
                        final int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(cursor, "has_files");
                        final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
                        final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
                        final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
                        final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(cursor, "record_time");
                        final int _cursorIndexOfSeasonCount = CursorUtil.getColumnIndexOrThrow(cursor, "season_count");
                        final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(cursor, "episode_count");
                        final int _cursorIndexOfSeriesLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "series_last_update_time");
                        // The list is sized to the page's row count, so adding rows never has to
                        // grow it.
                        final List<VodFavoriteEntity> _result = new ArrayList<VodFavoriteEntity>(cursor.getCount());
                        // moveToNext starts before the first row, so the loop visits each row
                        // exactly once. An empty page yields an empty list.
                        while(cursor.moveToNext()) {
                            final VodFavoriteEntity _item;
                            final String _tmpProtocol;
                            if (cursor.isNull(_cursorIndexOfProtocol)) {
                                _tmpProtocol = null;
                            } else {
                                _tmpProtocol = cursor.getString(_cursorIndexOfProtocol);
                            }
                            final int _tmpServerId;
                            _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
                            final String _tmpCategoryId;
                            if (cursor.isNull(_cursorIndexOfCategoryId)) {
                                _tmpCategoryId = null;
                            } else {
                                _tmpCategoryId = cursor.getString(_cursorIndexOfCategoryId);
                            }
                            final int _tmpStreamType;
                            _tmpStreamType = cursor.getInt(_cursorIndexOfStreamType);
                            final String _tmpStreamId;
                            if (cursor.isNull(_cursorIndexOfStreamId)) {
                                _tmpStreamId = null;
                            } else {
                                _tmpStreamId = cursor.getString(_cursorIndexOfStreamId);
                            }
                            final String _tmpVodName;
                            if (cursor.isNull(_cursorIndexOfVodName)) {
                                _tmpVodName = null;
                            } else {
                                _tmpVodName = cursor.getString(_cursorIndexOfVodName);
                            }
                            final int _tmpNumber;
                            _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
                            final String _tmpPoster;
                            if (cursor.isNull(_cursorIndexOfPoster)) {
                                _tmpPoster = null;
                            } else {
                                _tmpPoster = cursor.getString(_cursorIndexOfPoster);
                            }
                            final String _tmpGenres;
                            if (cursor.isNull(_cursorIndexOfGenres)) {
                                _tmpGenres = null;
                            } else {
                                _tmpGenres = cursor.getString(_cursorIndexOfGenres);
                            }
                            final String _tmpDirector;
                            if (cursor.isNull(_cursorIndexOfDirector)) {
                                _tmpDirector = null;
                            } else {
                                _tmpDirector = cursor.getString(_cursorIndexOfDirector);
                            }
                            final String _tmpActors;
                            if (cursor.isNull(_cursorIndexOfActors)) {
                                _tmpActors = null;
                            } else {
                                _tmpActors = cursor.getString(_cursorIndexOfActors);
                            }
                            final String _tmpDescription;
                            if (cursor.isNull(_cursorIndexOfDescription)) {
                                _tmpDescription = null;
                            } else {
                                _tmpDescription = cursor.getString(_cursorIndexOfDescription);
                            }
                            final int _tmpDuration;
                            _tmpDuration = cursor.getInt(_cursorIndexOfDuration);
                            final int _tmpAdult;
                            _tmpAdult = cursor.getInt(_cursorIndexOfAdult);
                            final String _tmpYear;
                            if (cursor.isNull(_cursorIndexOfYear)) {
                                _tmpYear = null;
                            } else {
                                _tmpYear = cursor.getString(_cursorIndexOfYear);
                            }
                            final String _tmpRating;
                            if (cursor.isNull(_cursorIndexOfRating)) {
                                _tmpRating = null;
                            } else {
                                _tmpRating = cursor.getString(_cursorIndexOfRating);
                            }
                            final String _tmpUpdateDate;
                            if (cursor.isNull(_cursorIndexOfUpdateDate)) {
                                _tmpUpdateDate = null;
                            } else {
                                _tmpUpdateDate = cursor.getString(_cursorIndexOfUpdateDate);
                            }
                            final String _tmpStkOName;
                            if (cursor.isNull(_cursorIndexOfStkOName)) {
                                _tmpStkOName = null;
                            } else {
                                _tmpStkOName = cursor.getString(_cursorIndexOfStkOName);
                            }
                            final String _tmpStkFName;
                            if (cursor.isNull(_cursorIndexOfStkFName)) {
                                _tmpStkFName = null;
                            } else {
                                _tmpStkFName = cursor.getString(_cursorIndexOfStkFName);
                            }
                            final int _tmpStkIsSeries;
                            _tmpStkIsSeries = cursor.getInt(_cursorIndexOfStkIsSeries);
                            final String _tmpStkSeries;
                            if (cursor.isNull(_cursorIndexOfStkSeries)) {
                                _tmpStkSeries = null;
                            } else {
                                _tmpStkSeries = cursor.getString(_cursorIndexOfStkSeries);
                            }
                            final int _tmpStkStatus;
                            _tmpStkStatus = cursor.getInt(_cursorIndexOfStkStatus);
                            final String _tmpKinopoiskId;
                            if (cursor.isNull(_cursorIndexOfKinopoiskId)) {
                                _tmpKinopoiskId = null;
                            } else {
                                _tmpKinopoiskId = cursor.getString(_cursorIndexOfKinopoiskId);
                            }
                            final String _tmpStkAge;
                            if (cursor.isNull(_cursorIndexOfStkAge)) {
                                _tmpStkAge = null;
                            } else {
                                _tmpStkAge = cursor.getString(_cursorIndexOfStkAge);
                            }
                            final String _tmpStkAutoCompeteProvider;
                            if (cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
                                _tmpStkAutoCompeteProvider = null;
                            } else {
                                _tmpStkAutoCompeteProvider = cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
                            }
                            final int _tmpStkFav;
                            _tmpStkFav = cursor.getInt(_cursorIndexOfStkFav);
                            final String _tmpStkCmd;
                            if (cursor.isNull(_cursorIndexOfStkCmd)) {
                                _tmpStkCmd = null;
                            } else {
                                _tmpStkCmd = cursor.getString(_cursorIndexOfStkCmd);
                            }
                            final int _tmpStkHasFiles;
                            _tmpStkHasFiles = cursor.getInt(_cursorIndexOfStkHasFiles);
                            final String _tmpXtcContainerExtension;
                            if (cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
                                _tmpXtcContainerExtension = null;
                            } else {
                                _tmpXtcContainerExtension = cursor.getString(_cursorIndexOfXtcContainerExtension);
                            }
                            final String _tmpXtcBackdropArr;
                            if (cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
                                _tmpXtcBackdropArr = null;
                            } else {
                                _tmpXtcBackdropArr = cursor.getString(_cursorIndexOfXtcBackdropArr);
                            }
                            final String _tmpXtcYoutubeTrailer;
                            if (cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
                                _tmpXtcYoutubeTrailer = null;
                            } else {
                                _tmpXtcYoutubeTrailer = cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
                            }
                            final long _tmpRecordTime;
                            _tmpRecordTime = cursor.getLong(_cursorIndexOfRecordTime);
                            final int _tmpSeasonCount;
                            _tmpSeasonCount = cursor.getInt(_cursorIndexOfSeasonCount);
                            final int _tmpEpisodeCount;
                            _tmpEpisodeCount = cursor.getInt(_cursorIndexOfEpisodeCount);
                            final long _tmpSeriesLastUpdateTimeMs;
                            _tmpSeriesLastUpdateTimeMs = cursor.getLong(_cursorIndexOfSeriesLastUpdateTimeMs);
                            // Same argument order as in getFavoriteBy. The two mappings, and the
                            // two below, must be kept in step with the entity's constructor.
                            _item = new VodFavoriteEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpRecordTime,_tmpSeasonCount,_tmpEpisodeCount,_tmpSeriesLastUpdateTimeMs);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    // Same query and ordering as the paging source, but every matching row is read at once into a
    // list. An unknown stream type yields an empty list, not null.
    @Override
    public List<VodFavoriteEntity> getFavorites(final int streamType) {
        final String _sql = "SELECT * FROM favorite WHERE stream_type=? ORDER BY record_time DESC";
        // A fresh pooled query with one argument slot. Unlike the paging source, it is released
        // before returning because the whole result is read while the cursor is open.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, streamType);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Looking up all 35 indices up front means a missing column fails before any entity is
            // created, so no partial list is ever returned.
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
            final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
            final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
            final int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
            final int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
            final int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
            final int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
            final int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(_cursor, "kinopoisk_id");
            final int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
            final int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "autocomplete_provider");
            final int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(_cursor, "fav");
            final int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
            final int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_files");
            final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
            final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
            final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
            final int _cursorIndexOfSeasonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "season_count");
            final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_count");
            final int _cursorIndexOfSeriesLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "series_last_update_time");
            // The initial capacity equals the number of matched rows, so a result of, say, 40
            // favorites fills the list without resizing.
            final List<VodFavoriteEntity> _result = new ArrayList<VodFavoriteEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VodFavoriteEntity _item;
                final String _tmpProtocol;
                // Each nullable text column goes through the same isNull check, so stored NULLs
                // become Java nulls in the entity.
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
                final String _tmpVodName;
                if (_cursor.isNull(_cursorIndexOfVodName)) {
                    _tmpVodName = null;
                } else {
                    _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
                }
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final String _tmpPoster;
                if (_cursor.isNull(_cursorIndexOfPoster)) {
                    _tmpPoster = null;
                } else {
                    _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
                }
                final String _tmpGenres;
                if (_cursor.isNull(_cursorIndexOfGenres)) {
                    _tmpGenres = null;
                } else {
                    _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
                }
                final String _tmpDirector;
                if (_cursor.isNull(_cursorIndexOfDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
                }
                final String _tmpActors;
                if (_cursor.isNull(_cursorIndexOfActors)) {
                    _tmpActors = null;
                } else {
                    _tmpActors = _cursor.getString(_cursorIndexOfActors);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                final int _tmpAdult;
                _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
                final String _tmpYear;
                if (_cursor.isNull(_cursorIndexOfYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = _cursor.getString(_cursorIndexOfYear);
                }
                final String _tmpRating;
                if (_cursor.isNull(_cursorIndexOfRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = _cursor.getString(_cursorIndexOfRating);
                }
                final String _tmpUpdateDate;
                if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                    _tmpUpdateDate = null;
                } else {
                    _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
                }
                final String _tmpStkOName;
                if (_cursor.isNull(_cursorIndexOfStkOName)) {
                    _tmpStkOName = null;
                } else {
                    _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
                }
                final String _tmpStkFName;
                if (_cursor.isNull(_cursorIndexOfStkFName)) {
                    _tmpStkFName = null;
                } else {
                    _tmpStkFName = _cursor.getString(_cursorIndexOfStkFName);
                }
                final int _tmpStkIsSeries;
                _tmpStkIsSeries = _cursor.getInt(_cursorIndexOfStkIsSeries);
                final String _tmpStkSeries;
                if (_cursor.isNull(_cursorIndexOfStkSeries)) {
                    _tmpStkSeries = null;
                } else {
                    _tmpStkSeries = _cursor.getString(_cursorIndexOfStkSeries);
                }
                final int _tmpStkStatus;
                _tmpStkStatus = _cursor.getInt(_cursorIndexOfStkStatus);
                final String _tmpKinopoiskId;
                if (_cursor.isNull(_cursorIndexOfKinopoiskId)) {
                    _tmpKinopoiskId = null;
                } else {
                    _tmpKinopoiskId = _cursor.getString(_cursorIndexOfKinopoiskId);
                }
                final String _tmpStkAge;
                if (_cursor.isNull(_cursorIndexOfStkAge)) {
                    _tmpStkAge = null;
                } else {
                    _tmpStkAge = _cursor.getString(_cursorIndexOfStkAge);
                }
                final String _tmpStkAutoCompeteProvider;
                if (_cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
                    _tmpStkAutoCompeteProvider = null;
                } else {
                    _tmpStkAutoCompeteProvider = _cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
                }
                final int _tmpStkFav;
                _tmpStkFav = _cursor.getInt(_cursorIndexOfStkFav);
                final String _tmpStkCmd;
                if (_cursor.isNull(_cursorIndexOfStkCmd)) {
                    _tmpStkCmd = null;
                } else {
                    _tmpStkCmd = _cursor.getString(_cursorIndexOfStkCmd);
                }
                final int _tmpStkHasFiles;
                _tmpStkHasFiles = _cursor.getInt(_cursorIndexOfStkHasFiles);
                final String _tmpXtcContainerExtension;
                if (_cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
                    _tmpXtcContainerExtension = null;
                } else {
                    _tmpXtcContainerExtension = _cursor.getString(_cursorIndexOfXtcContainerExtension);
                }
                final String _tmpXtcBackdropArr;
                if (_cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
                    _tmpXtcBackdropArr = null;
                } else {
                    _tmpXtcBackdropArr = _cursor.getString(_cursorIndexOfXtcBackdropArr);
                }
                final String _tmpXtcYoutubeTrailer;
                if (_cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
                    _tmpXtcYoutubeTrailer = null;
                } else {
                    _tmpXtcYoutubeTrailer = _cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
                }
                final long _tmpRecordTime;
                // The long columns use getLong, and the surrounding int columns use getInt,
                // matching the entity's field types.
                _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
                final int _tmpSeasonCount;
                _tmpSeasonCount = _cursor.getInt(_cursorIndexOfSeasonCount);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                final long _tmpSeriesLastUpdateTimeMs;
                _tmpSeriesLastUpdateTimeMs = _cursor.getLong(_cursorIndexOfSeriesLastUpdateTimeMs);
                // Arguments are passed in table column order, identical to the single-row lookup
                // above.
                _item = new VodFavoriteEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpRecordTime,_tmpSeasonCount,_tmpEpisodeCount,_tmpSeriesLastUpdateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every favorite of one server across all stream types, newest record_time first. Rows
    // with equal record_time come back in an order that SQLite does not fix.
    @Override
    public List<VodFavoriteEntity> getFavoritesByServerId(final int serverId) {
        final String _sql = "SELECT * FROM favorite WHERE server_id=? ORDER BY record_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // serverId is bound as the only argument. A server with no favorites gives an empty list,
        // not null.
        _statement.bindLong(_argIndex, serverId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column lookup repeats per query call, because each read method works on its own
            // fresh cursor.
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
            final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
            final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
            final int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
            final int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
            final int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
            final int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
            final int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(_cursor, "kinopoisk_id");
            final int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
            final int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "autocomplete_provider");
            final int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(_cursor, "fav");
            final int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
            final int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_files");
            final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
            final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
            final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
            final int _cursorIndexOfSeasonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "season_count");
            final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_count");
            final int _cursorIndexOfSeriesLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "series_last_update_time");
            // Sized to the matched rows. For example, a server with 12 favorites yields a list of
            // 12.
            final List<VodFavoriteEntity> _result = new ArrayList<VodFavoriteEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VodFavoriteEntity _item;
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
                final String _tmpVodName;
                if (_cursor.isNull(_cursorIndexOfVodName)) {
                    _tmpVodName = null;
                } else {
                    _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
                }
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final String _tmpPoster;
                if (_cursor.isNull(_cursorIndexOfPoster)) {
                    _tmpPoster = null;
                } else {
                    _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
                }
                final String _tmpGenres;
                if (_cursor.isNull(_cursorIndexOfGenres)) {
                    _tmpGenres = null;
                } else {
                    _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
                }
                final String _tmpDirector;
                if (_cursor.isNull(_cursorIndexOfDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
                }
                final String _tmpActors;
                if (_cursor.isNull(_cursorIndexOfActors)) {
                    _tmpActors = null;
                } else {
                    _tmpActors = _cursor.getString(_cursorIndexOfActors);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                final int _tmpAdult;
                _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
                final String _tmpYear;
                if (_cursor.isNull(_cursorIndexOfYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = _cursor.getString(_cursorIndexOfYear);
                }
                final String _tmpRating;
                if (_cursor.isNull(_cursorIndexOfRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = _cursor.getString(_cursorIndexOfRating);
                }
                final String _tmpUpdateDate;
                if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                    _tmpUpdateDate = null;
                } else {
                    _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
                }
                final String _tmpStkOName;
                if (_cursor.isNull(_cursorIndexOfStkOName)) {
                    _tmpStkOName = null;
                } else {
                    _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
                }
                final String _tmpStkFName;
                if (_cursor.isNull(_cursorIndexOfStkFName)) {
                    _tmpStkFName = null;
                } else {
                    _tmpStkFName = _cursor.getString(_cursorIndexOfStkFName);
                }
                final int _tmpStkIsSeries;
                _tmpStkIsSeries = _cursor.getInt(_cursorIndexOfStkIsSeries);
                final String _tmpStkSeries;
                if (_cursor.isNull(_cursorIndexOfStkSeries)) {
                    _tmpStkSeries = null;
                } else {
                    _tmpStkSeries = _cursor.getString(_cursorIndexOfStkSeries);
                }
                final int _tmpStkStatus;
                _tmpStkStatus = _cursor.getInt(_cursorIndexOfStkStatus);
                final String _tmpKinopoiskId;
                if (_cursor.isNull(_cursorIndexOfKinopoiskId)) {
                    _tmpKinopoiskId = null;
                } else {
                    _tmpKinopoiskId = _cursor.getString(_cursorIndexOfKinopoiskId);
                }
                final String _tmpStkAge;
                if (_cursor.isNull(_cursorIndexOfStkAge)) {
                    _tmpStkAge = null;
                } else {
                    _tmpStkAge = _cursor.getString(_cursorIndexOfStkAge);
                }
                final String _tmpStkAutoCompeteProvider;
                if (_cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
                    _tmpStkAutoCompeteProvider = null;
                } else {
                    _tmpStkAutoCompeteProvider = _cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
                }
                final int _tmpStkFav;
                _tmpStkFav = _cursor.getInt(_cursorIndexOfStkFav);
                final String _tmpStkCmd;
                if (_cursor.isNull(_cursorIndexOfStkCmd)) {
                    _tmpStkCmd = null;
                } else {
                    _tmpStkCmd = _cursor.getString(_cursorIndexOfStkCmd);
                }
                final int _tmpStkHasFiles;
                _tmpStkHasFiles = _cursor.getInt(_cursorIndexOfStkHasFiles);
                final String _tmpXtcContainerExtension;
                if (_cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
                    _tmpXtcContainerExtension = null;
                } else {
                    _tmpXtcContainerExtension = _cursor.getString(_cursorIndexOfXtcContainerExtension);
                }
                final String _tmpXtcBackdropArr;
                if (_cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
                    _tmpXtcBackdropArr = null;
                } else {
                    _tmpXtcBackdropArr = _cursor.getString(_cursorIndexOfXtcBackdropArr);
                }
                final String _tmpXtcYoutubeTrailer;
                if (_cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
                    _tmpXtcYoutubeTrailer = null;
                } else {
                    _tmpXtcYoutubeTrailer = _cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
                }
                final long _tmpRecordTime;
                _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
                final int _tmpSeasonCount;
                _tmpSeasonCount = _cursor.getInt(_cursorIndexOfSeasonCount);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                final long _tmpSeriesLastUpdateTimeMs;
                _tmpSeriesLastUpdateTimeMs = _cursor.getLong(_cursorIndexOfSeriesLastUpdateTimeMs);
                // Mapping order is the same as in every other read method. One changed column
                // position has to be applied to all four readers and to the paging converter.
                _item = new VodFavoriteEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpRecordTime,_tmpSeasonCount,_tmpEpisodeCount,_tmpSeriesLastUpdateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Reads the whole table with no filter and no ORDER BY. The list order is whatever SQLite
    // returns, so callers cannot rely on it. An empty table gives an empty list.
    @Override
    public List<VodFavoriteEntity> getFavorites4Backup() {
        final String _sql = "SELECT * FROM favorite";
        // No argument slots are reserved, because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Like the other reads, this runs without an explicit transaction. Every row is mapped
        // before the cursor is closed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
            final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
            final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
            final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
            final int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
            final int _cursorIndexOfStkFName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
            final int _cursorIndexOfStkIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
            final int _cursorIndexOfStkSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
            final int _cursorIndexOfStkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfKinopoiskId = CursorUtil.getColumnIndexOrThrow(_cursor, "kinopoisk_id");
            final int _cursorIndexOfStkAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
            final int _cursorIndexOfStkAutoCompeteProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "autocomplete_provider");
            final int _cursorIndexOfStkFav = CursorUtil.getColumnIndexOrThrow(_cursor, "fav");
            final int _cursorIndexOfStkCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
            final int _cursorIndexOfStkHasFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_files");
            final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
            final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
            final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
            final int _cursorIndexOfSeasonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "season_count");
            final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_count");
            final int _cursorIndexOfSeriesLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "series_last_update_time");
            // The list capacity matches the total row count of the table at query time.
            final List<VodFavoriteEntity> _result = new ArrayList<VodFavoriteEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VodFavoriteEntity _item;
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
                final String _tmpVodName;
                if (_cursor.isNull(_cursorIndexOfVodName)) {
                    _tmpVodName = null;
                } else {
                    _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
                }
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final String _tmpPoster;
                if (_cursor.isNull(_cursorIndexOfPoster)) {
                    _tmpPoster = null;
                } else {
                    _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
                }
                final String _tmpGenres;
                if (_cursor.isNull(_cursorIndexOfGenres)) {
                    _tmpGenres = null;
                } else {
                    _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
                }
                final String _tmpDirector;
                if (_cursor.isNull(_cursorIndexOfDirector)) {
                    _tmpDirector = null;
                } else {
                    _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
                }
                final String _tmpActors;
                if (_cursor.isNull(_cursorIndexOfActors)) {
                    _tmpActors = null;
                } else {
                    _tmpActors = _cursor.getString(_cursorIndexOfActors);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                final int _tmpAdult;
                _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
                final String _tmpYear;
                if (_cursor.isNull(_cursorIndexOfYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = _cursor.getString(_cursorIndexOfYear);
                }
                final String _tmpRating;
                if (_cursor.isNull(_cursorIndexOfRating)) {
                    _tmpRating = null;
                } else {
                    _tmpRating = _cursor.getString(_cursorIndexOfRating);
                }
                final String _tmpUpdateDate;
                if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                    _tmpUpdateDate = null;
                } else {
                    _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
                }
                final String _tmpStkOName;
                if (_cursor.isNull(_cursorIndexOfStkOName)) {
                    _tmpStkOName = null;
                } else {
                    _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
                }
                final String _tmpStkFName;
                if (_cursor.isNull(_cursorIndexOfStkFName)) {
                    _tmpStkFName = null;
                } else {
                    _tmpStkFName = _cursor.getString(_cursorIndexOfStkFName);
                }
                final int _tmpStkIsSeries;
                _tmpStkIsSeries = _cursor.getInt(_cursorIndexOfStkIsSeries);
                final String _tmpStkSeries;
                if (_cursor.isNull(_cursorIndexOfStkSeries)) {
                    _tmpStkSeries = null;
                } else {
                    _tmpStkSeries = _cursor.getString(_cursorIndexOfStkSeries);
                }
                final int _tmpStkStatus;
                _tmpStkStatus = _cursor.getInt(_cursorIndexOfStkStatus);
                final String _tmpKinopoiskId;
                if (_cursor.isNull(_cursorIndexOfKinopoiskId)) {
                    _tmpKinopoiskId = null;
                } else {
                    _tmpKinopoiskId = _cursor.getString(_cursorIndexOfKinopoiskId);
                }
                final String _tmpStkAge;
                if (_cursor.isNull(_cursorIndexOfStkAge)) {
                    _tmpStkAge = null;
                } else {
                    _tmpStkAge = _cursor.getString(_cursorIndexOfStkAge);
                }
                final String _tmpStkAutoCompeteProvider;
                if (_cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
                    _tmpStkAutoCompeteProvider = null;
                } else {
                    _tmpStkAutoCompeteProvider = _cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
                }
                final int _tmpStkFav;
                _tmpStkFav = _cursor.getInt(_cursorIndexOfStkFav);
                final String _tmpStkCmd;
                if (_cursor.isNull(_cursorIndexOfStkCmd)) {
                    _tmpStkCmd = null;
                } else {
                    _tmpStkCmd = _cursor.getString(_cursorIndexOfStkCmd);
                }
                final int _tmpStkHasFiles;
                _tmpStkHasFiles = _cursor.getInt(_cursorIndexOfStkHasFiles);
                final String _tmpXtcContainerExtension;
                if (_cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
                    _tmpXtcContainerExtension = null;
                } else {
                    _tmpXtcContainerExtension = _cursor.getString(_cursorIndexOfXtcContainerExtension);
                }
                final String _tmpXtcBackdropArr;
                if (_cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
                    _tmpXtcBackdropArr = null;
                } else {
                    _tmpXtcBackdropArr = _cursor.getString(_cursorIndexOfXtcBackdropArr);
                }
                final String _tmpXtcYoutubeTrailer;
                if (_cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
                    _tmpXtcYoutubeTrailer = null;
                } else {
                    _tmpXtcYoutubeTrailer = _cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
                }
                final long _tmpRecordTime;
                _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
                final int _tmpSeasonCount;
                _tmpSeasonCount = _cursor.getInt(_cursorIndexOfSeasonCount);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                final long _tmpSeriesLastUpdateTimeMs;
                _tmpSeriesLastUpdateTimeMs = _cursor.getLong(_cursorIndexOfSeriesLastUpdateTimeMs);
                // Builds each entity from all 35 columns, so a backup holds every stored field,
                // including the series counters and record_time.
                _item = new VodFavoriteEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpRecordTime,_tmpSeasonCount,_tmpEpisodeCount,_tmpSeriesLastUpdateTimeMs);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing and releasing happen whether mapping succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Passes a caller-built query straight to the database with none of the steps used above: no
    // suspending-transaction assertion, no transaction and no column mapping. The caller owns the
    // returned cursor and has to close it.
    @Override
    public Cursor query(final SupportSQLiteQuery query) {
        return __db.query(query);
    }

    // Returns an empty list because every column maps to a String, int or long, so the entity
    // needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
