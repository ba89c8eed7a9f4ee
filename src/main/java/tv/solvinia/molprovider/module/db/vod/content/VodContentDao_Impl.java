/*
 * Persists and queries rows of the SQLite table contents for VodContentDao, turning each row into
 * a VodContentEntity or into the narrower VodIdEntity and VodListEntity projections. Writes use
 * adapters and shared statements built once in the constructor, and each runs inside its own
 * transaction on the shared RoomDatabase, which commits only when no exception escapes. One-shot
 * reads acquire a pooled RoomSQLiteQuery, bind arguments from index 1, copy the cursor into
 * objects and release everything in finally. Paged reads hand the bound query to a
 * LimitOffsetDataSource exposed as a PagingSource, which re-runs it page by page and is
 * invalidated when contents changes.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The only state kept between calls is the database handle and the reusable write objects. All of
 * them are assigned once in the constructor and are final afterwards. Read queries are acquired
 * fresh for each call, and every placeholder is bound before use, so reads share no mutable fields
 * with one another.
 */
@SuppressWarnings("unchecked")
public final class VodContentDao_Impl extends VodContentDao {

  /**
   * The RoomDatabase that every method uses for transactions, compiled statements and queries. The
   * paging sources built further down keep a reference to it too, so they can reload pages after
   * contents is written.
   */
  private final RoomDatabase __db;

  /**
   * A reusable INSERT OR IGNORE, bound from a VodContentEntity. If a row would break a uniqueness
   * constraint of the table, it is skipped silently instead of replacing the stored one. Inserting
   * a changed entity again therefore leaves the old values in place. To change a stored row, use
   * the update adapter, which matches on content_key.
   */
  private final EntityInsertionAdapter<VodContentEntity> __insertionAdapterOfVodContentEntity;

  /**
   * A reusable delete that matches rows by content_key alone. Every other field of the entity
   * passed to delete is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<VodContentEntity> __deletionAdapterOfVodContentEntity;

  /**
   * A reusable full-row update that finds its row by content_key. It writes all 32 columns, so a
   * null String on the entity clears the stored value and an int field overwrites whatever was
   * there.
   */
  private final EntityDeletionOrUpdateAdapter<VodContentEntity> __updateAdapterOfVodContentEntity;

  /**
   * A shared DELETE scoped to one server_id. Like the two below it, it is compiled when first
   * acquired and handed out again after release, so every use must pair acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * A shared DELETE narrowed to one server_id and vod_type pair.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  /**
   * A shared DELETE narrowed to one server_id, vod_type and vod_id triple. It removes every row
   * matching that triple, which can be more than one unless a table constraint makes the triple
   * unique.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_2;

  /**
   * The constructor only wires adapters and statements to the database. No SQL is compiled or run
   * until a method first acquires one of them.
   */
  public VodContentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies only the SQL text and the field binding. Statement reuse, the
    // per-element loop and rowid collection come from EntityInsertionAdapter.
    this.__insertionAdapterOfVodContentEntity = new EntityInsertionAdapter<VodContentEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder k receives column k of this list, so the bind method below must keep the
        // same order; for example, position 13 is duration and position 14 is adult. The 32 names
        // here are the same names the full-row readers look up.
        return "INSERT OR IGNORE INTO `contents` (`number`,`content_key`,`server_id`,`vod_type`,`vod_id`,`vod_name`,`group_id`,`poster`,`genres`,`director`,`actors`,`description`,`duration`,`adult`,`year`,`rating`,`update_date`,`o_name`,`fname`,`is_series`,`series`,`status`,`kinopoisk_id`,`age`,`autocomplete_provider`,`fav`,`cmd`,`has_files`,`stream_type`,`container_extension`,`backdrop_path`,`youtube_trailer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity for each execution. Every position from 1 to 32 is rebound on every call,
      // so no value carries over from the previous entity when a batch reuses the same compiled
      // statement.
      @Override
      public void bind(SupportSQLiteStatement stmt, VodContentEntity value) {
        // Int properties go through bindLong after widening and are never bound as NULL. The
        // number value is stored exactly as the entity holds it; nothing here assigns or adjusts
        // it.
        stmt.bindLong(1, value.getNumber());
        // Nullable Strings all follow one pattern: a null property becomes SQL NULL, not an empty
        // string. The readers turn NULL back into null through isNull, so null survives a round
        // trip.
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        // server_id and vod_type are the scoping keys that most queries and deletes below filter
        // on. They are bound as integers, so they compare numerically with the int arguments those
        // methods bind.
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getVodType());
        // vod_id is stored as text. getContent and the narrowest delete compare it with a String
        // argument, so the stored text must match exactly.
        if (value.getVodId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVodId());
        }
        // vod_name is the column that search matches with GLOB. A row stored with a NULL name can
        // never be found by that search.
        if (value.getVodName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVodName());
        }
        // group_id lets the group-scoped overloads narrow one server and type down to a single
        // group. A row stored with a NULL group_id is unreachable by them, because = NULL never
        // matches.
        if (value.getGroupId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroupId());
        }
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
        // actors is a single text column. searchByActorName matches substrings of it, so how names
        // are joined in this string decides what an actor search can find.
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
        // duration and adult are ints. getAdultContentCount counts only rows whose adult value is
        // exactly 1.
        stmt.bindLong(13, value.getDuration());
        stmt.bindLong(14, value.getAdult());
        // year, rating and update_date are stored as the entity's Strings without parsing or
        // validation.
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
        // Properties with the Stk prefix land in columns without it, for example getStkOName in
        // o_name and getStkFName in fname. The readers below map them back by those column names.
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
        // is_series and status are plain integers, bound the same way as the other int fields.
        stmt.bindLong(20, value.getStkIsSeries());
        if (value.getStkSeries() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStkSeries());
        }
        stmt.bindLong(22, value.getStkStatus());
        // kinopoisk_id is bound as text from getKinopoiskId, at position 23. searchByTmdbIds
        // filters on this column with an IN list.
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
        // getStkAutoCompeteProvider feeds the column autocomplete_provider at position 25. If
        // either the getter or the column is renamed, the other must be changed with it.
        if (value.getStkAutoCompeteProvider() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getStkAutoCompeteProvider());
        }
        // fav and has_files are int columns, at positions 26 and 28.
        stmt.bindLong(26, value.getStkFav());
        if (value.getStkCmd() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getStkCmd());
        }
        stmt.bindLong(28, value.getStkHasFiles());
        // The Xtc-prefixed properties fill the last four positions, 29 to 32, in the columns
        // stream_type, container_extension, backdrop_path and youtube_trailer.
        if (value.getXtcStreamType() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getXtcStreamType());
        }
        if (value.getXtcContainerExtension() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getXtcContainerExtension());
        }
        // getXtcBackdropArr is stored as one string in backdrop_path. No type converter is
        // involved, so anything it carries must already be encoded into that string.
        if (value.getXtcBackdropArr() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getXtcBackdropArr());
        }
        // Position 32 is the last placeholder of the INSERT. A new column needs a new name in the
        // column list, one more ? and a bind at position 33.
        if (value.getXtcYoutubeTrailer() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getXtcYoutubeTrailer());
        }
      }
    };
    // The delete adapter. handle() binds the entity, runs the statement and reports how many rows
    // were removed.
    this.__deletionAdapterOfVodContentEntity = new EntityDeletionOrUpdateAdapter<VodContentEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the key matters here. A NULL key never satisfies = in SQL, so an entity whose
        // getKey() is null deletes nothing; it does not fail.
        return "DELETE FROM `contents` WHERE `content_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodContentEntity value) {
        // The statement has a single placeholder, so only the key is bound.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // The update adapter uses the same binding layout as the insert, plus a trailing key for the
    // WHERE clause.
    this.__updateAdapterOfVodContentEntity = new EntityDeletionOrUpdateAdapter<VodContentEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE rewrites the matched row. If the new values collide with another row
        // under a uniqueness constraint, SQLite deletes that other row instead of aborting, so one
        // update can remove a second row. If no row has the key, nothing changes and no row is
        // inserted.
        return "UPDATE OR REPLACE `contents` SET `number` = ?,`content_key` = ?,`server_id` = ?,`vod_type` = ?,`vod_id` = ?,`vod_name` = ?,`group_id` = ?,`poster` = ?,`genres` = ?,`director` = ?,`actors` = ?,`description` = ?,`duration` = ?,`adult` = ?,`year` = ?,`rating` = ?,`update_date` = ?,`o_name` = ?,`fname` = ?,`is_series` = ?,`series` = ?,`status` = ?,`kinopoisk_id` = ?,`age` = ?,`autocomplete_provider` = ?,`fav` = ?,`cmd` = ?,`has_files` = ?,`stream_type` = ?,`container_extension` = ?,`backdrop_path` = ?,`youtube_trailer` = ? WHERE `content_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodContentEntity value) {
        // Positions 1 to 32 repeat the insert binding in the same order. A column added to one
        // list needs the same position in the other list and in both SQL texts.
        stmt.bindLong(1, value.getNumber());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        // server_id and vod_type are rewritten too, so an update can move a row to another server
        // or type while keeping its key.
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getVodType());
        if (value.getVodId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVodId());
        }
        if (value.getVodName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVodName());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroupId());
        }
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
        // duration and adult keep positions 13 and 14 here as well; shifting either would write
        // one into the other's column.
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
        // is_series, status, fav and has_files sit at 20, 22, 26 and 28, matching the SET list of
        // the UPDATE text.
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
        if (value.getXtcStreamType() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getXtcStreamType());
        }
        if (value.getXtcContainerExtension() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getXtcContainerExtension());
        }
        if (value.getXtcBackdropArr() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getXtcBackdropArr());
        }
        if (value.getXtcYoutubeTrailer() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getXtcYoutubeTrailer());
        }
        // Placeholder 33 is the WHERE key and comes from the same getKey() as position 2. The row
        // is therefore found by the entity's current key: if an entity is given a new key, the
        // update hits the row holding that new key, if any, and leaves the old row untouched.
        if (value.getKey() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getKey());
        }
      }
    };
    // Removes every row of one server, across all types and groups.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The returned text is compiled once and reused for every later acquire of this statement.
        final String _query = "DELETE FROM contents WHERE server_id=?";
        return _query;
      }
    };
    // Removes one type's rows within one server and leaves that server's other types in place.
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contents WHERE server_id=?  AND vod_type=?";
        return _query;
      }
    };
    // Removes the rows of one item, identified by server, type and vod_id.
    this.__preparedStmtOfDelete_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contents WHERE server_id=?  AND vod_type=? AND vod_id=?";
        return _query;
      }
    };
  }

  /**
   * Inserts one entity and returns its SQLite rowid. It returns -1 when OR IGNORE skipped the row
   * because of a conflict, so callers can tell whether anything was written.
   */
  @Override
  public long insert(final VodContentEntity obj) {
    // Room guard that throws if this blocking call runs in a coroutine context inherited from a
    // suspending transaction but outside that transaction.
    __db.assertNotSuspendingTransaction();
    // Even a single insert is wrapped in a transaction, so the write is committed or rolled back
    // as one unit.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfVodContentEntity.insertAndReturnId(obj);
      // Marks the transaction for commit. This line is reached only when insertAndReturnId returns
      // normally, so an exception skips it and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs in finally, so the transaction is closed on both the success path and
      // the failure path.
      __db.endTransaction();
    }
  }

  /**
   * Inserts all given entities in one transaction. Either every non-conflicting row is written or,
   * if an exception occurs, none are. Rows skipped by OR IGNORE are not reported, and an empty
   * array commits an empty transaction.
   */
  @Override
  public void insert(final VodContentEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its one compiled statement once for each element, in array
      // order.
      __insertionAdapterOfVodContentEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts a list and returns one rowid for each element in input order, with -1 at each position
   * skipped by OR IGNORE. For example, three entities whose second one clashes could give [41, -1,
   * 42]. An empty list gives an empty result.
   */
  @Override
  public List<Long> insert(final List<? extends VodContentEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one compiled statement inside this single transaction, so all
      // rows commit together.
      List<Long> _result = __insertionAdapterOfVodContentEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose content_key equals the key of obj. The affected-row count that handle()
   * returns is discarded, so callers cannot tell whether anything was removed.
   */
  @Override
  public void delete(final VodContentEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception from handle() skips setTransactionSuccessful, and the finally block then
      // rolls the delete back.
      __deletionAdapterOfVodContentEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row matched by the key of obj with every field of obj. An unknown key is a
   * silent no-op, because the row count from handle() is dropped.
   */
  @Override
  public void update(final VodContentEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update and its possible OR REPLACE deletions run in one transaction, so they commit or
      // roll back together.
      __updateAdapterOfVodContentEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears one server's rows. It returns nothing and does not report how many rows were removed.
   */
  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    // acquire() hands out the single compiled statement of __preparedStmtOfDelete, so it must
    // reach release() below. The finally block makes sure it does, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction starts; only the execution itself needs to be inside
    // it.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which this method ignores.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Both cleanup steps are in finally, so a failing delete still rolls back and still hands
      // the statement back for the next caller to reuse.
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Removes the rows of one vod_type within one server. For example, server 2 with type 1 leaves
   * server 2's rows of any other type, and all other servers, untouched.
   */
  @Override
  public void delete(final int serverId, final int vodType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    // Argument indexes follow the order of the ? marks in the SQL text: 1 is server_id and 2 is
    // vod_type.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, vodType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  /**
   * Removes the rows of one item. A null vodId binds NULL, which = never matches, so nothing is
   * deleted in that case.
   */
  @Override
  public void delete(final int serverId, final int vodType, final String vodId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_2.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, vodType);
    _argIndex = 3;
    // The null check exists because bindString does not accept null; bindNull is the explicit path
    // for a missing id.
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
      __preparedStmtOfDelete_2.release(_stmt);
    }
  }

  /**
   * Counts every row in contents, across all servers and types.
   */
  @Override
  public int getAllContentCount() {
    final String _sql = "SELECT count(*) FROM contents";
    // Acquires a pooled query object with zero arguments. It must be released after use, which the
    // finally below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used as returned, with no copy and no cancellation signal, so the count runs
    // to completion on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns one row, so the value normally comes from the first branch; the 0
      // fallback covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both steps run
      // even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of rows stored for one server, all types together. An unknown server gives
   * 0.
   */
  @Override
  public int getContentCount(final int serverId) {
    // count(*) counts rows regardless of NULLs in any column.
    final String _sql = "SELECT count(*) FROM contents WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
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
   * Returns the rows for one server and type. Summed over the types present for a server, it
   * equals getContentCount(serverId), because every inserted row has a non-null vod_type.
   */
  @Override
  public int getContentCount(final int serverId, final int vodType) {
    final String _sql = "SELECT count(*) FROM contents WHERE server_id=? AND vod_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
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
   * Returns the largest number in one server, type and group. SQL max over no rows gives one row
   * holding NULL, and getInt reads that NULL as 0, so an empty or unknown group returns 0. For
   * example, numbers 3, 7 and 12 give 12, and no rows give 0.
   */
  @Override
  public int getContentMaxNumber(final int serverId, final int vodType, final String groupId) {
    final String _sql = "SELECT max(number) FROM contents WHERE server_id=? AND vod_type=? AND group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    // A null groupId binds NULL, and group_id = NULL matches no row, so the result is 0 even if
    // rows with a NULL group_id exist.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Reads column position 0, the only column this aggregate query returns.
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
   * Counts one server's rows flagged adult = 1, across all types. Rows with any other adult value,
   * including other non-zero values, are not counted.
   */
  @Override
  public int getAdultContentCount(final int serverId) {
    final String _sql = "SELECT count(*) FROM contents WHERE server_id=? AND adult=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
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
   * Returns a lightweight id list for one server and type, in ascending number order. It reads
   * three columns instead of the full row.
   */
  @Override
  public List<VodIdEntity> getContentIds(final int serverId, final int vodType) {
    // ORDER BY number ASC ties the list order to the stored number values. SQLite does not fix the
    // relative order of rows with equal numbers.
    final String _sql = "SELECT server_id, vod_type, vod_id FROM contents WHERE server_id=? AND vod_type=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once per cursor. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is missing, which means the SQL text and this mapping
      // no longer agree.
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
      // The list is sized to the row count up front so it does not regrow while rows are copied.
      final List<VodIdEntity> _result = new ArrayList<VodIdEntity>(_cursor.getCount());
      // The cursor starts before its first row, so the loop visits each row once and returns an
      // empty list when nothing matches.
      while (_cursor.moveToNext()) {
        final VodIdEntity _item;
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpVodId;
        // The isNull check turns a stored NULL into a Java null explicitly instead of relying on
        // what getString returns for it.
        if (_cursor.isNull(_cursorIndexOfVodId)) {
          _tmpVodId = null;
        } else {
          _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
        }
        // The arguments go in the order server id, type, vod id, matching the VodIdEntity
        // constructor.
        _item = new VodIdEntity(_tmpServerId,_tmpVodType,_tmpVodId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as the two-argument form, but limited to one group. A null groupId matches nothing and
   * gives an empty list.
   */
  @Override
  public List<VodIdEntity> getContentIds(final int serverId, final int vodType,
      final String groupId) {
    final String _sql = "SELECT server_id, vod_type, vod_id FROM contents WHERE server_id=? AND vod_type=? AND group_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
      final List<VodIdEntity> _result = new ArrayList<VodIdEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodIdEntity _item;
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpVodId;
        if (_cursor.isNull(_cursorIndexOfVodId)) {
          _tmpVodId = null;
        } else {
          _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
        }
        _item = new VodIdEntity(_tmpServerId,_tmpVodType,_tmpVodId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Listing projection: it reads the eleven columns VodListEntity needs instead of all 32, ordered
   * by number.
   */
  @Override
  public List<VodListEntity> getListContents(final int serverId, final int vodType) {
    final String _sql = "SELECT server_id, vod_type, vod_id, vod_name, o_name, group_id, poster, adult, genres, year, update_date FROM contents WHERE server_id=? AND vod_type=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
      final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
      // Column o_name feeds the StkOName slot of the projection.
      final int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final List<VodListEntity> _result = new ArrayList<VodListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodListEntity _item;
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpVodId;
        if (_cursor.isNull(_cursorIndexOfVodId)) {
          _tmpVodId = null;
        } else {
          _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
        }
        final String _tmpVodName;
        if (_cursor.isNull(_cursorIndexOfVodName)) {
          _tmpVodName = null;
        } else {
          _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
        }
        final String _tmpStkOName;
        if (_cursor.isNull(_cursorIndexOfStkOName)) {
          _tmpStkOName = null;
        } else {
          _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
        }
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final String _tmpPoster;
        if (_cursor.isNull(_cursorIndexOfPoster)) {
          _tmpPoster = null;
        } else {
          _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
        }
        final int _tmpAdult;
        // adult is read with getInt and no NULL check, so a stored NULL arrives as 0.
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        final String _tmpGenres;
        if (_cursor.isNull(_cursorIndexOfGenres)) {
          _tmpGenres = null;
        } else {
          _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
        }
        final String _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getString(_cursorIndexOfYear);
        }
        final String _tmpUpdateDate;
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _tmpUpdateDate = null;
        } else {
          _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
        }
        // The constructor is positional. The order server id, type, vod id, name, o_name, group,
        // poster, adult, genres, year, update date must match VodListEntity exactly, because
        // swapping two String arguments would compile and still mix up the fields.
        _item = new VodListEntity(_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpStkOName,_tmpGroupId,_tmpPoster,_tmpAdult,_tmpGenres,_tmpYear,_tmpUpdateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Grouped listing. A null groupId returns an empty list because group_id = NULL never matches.
   */
  @Override
  public List<VodListEntity> getListContents(final int serverId, final int vodType,
      final String groupId) {
    final String _sql = "SELECT server_id, vod_type, vod_id, vod_name, o_name, group_id, poster, adult, genres, year, update_date FROM contents WHERE server_id=? AND vod_type=? AND group_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // groupId is compared as text, so it must match the stored group_id exactly, including case.
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
      final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
      final int _cursorIndexOfStkOName = CursorUtil.getColumnIndexOrThrow(_cursor, "o_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final List<VodListEntity> _result = new ArrayList<VodListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodListEntity _item;
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpVodId;
        if (_cursor.isNull(_cursorIndexOfVodId)) {
          _tmpVodId = null;
        } else {
          _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
        }
        final String _tmpVodName;
        if (_cursor.isNull(_cursorIndexOfVodName)) {
          _tmpVodName = null;
        } else {
          _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
        }
        final String _tmpStkOName;
        if (_cursor.isNull(_cursorIndexOfStkOName)) {
          _tmpStkOName = null;
        } else {
          _tmpStkOName = _cursor.getString(_cursorIndexOfStkOName);
        }
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final String _tmpPoster;
        if (_cursor.isNull(_cursorIndexOfPoster)) {
          _tmpPoster = null;
        } else {
          _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        final String _tmpGenres;
        if (_cursor.isNull(_cursorIndexOfGenres)) {
          _tmpGenres = null;
        } else {
          _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
        }
        final String _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getString(_cursorIndexOfYear);
        }
        final String _tmpUpdateDate;
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _tmpUpdateDate = null;
        } else {
          _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
        }
        _item = new VodListEntity(_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpStkOName,_tmpGroupId,_tmpPoster,_tmpAdult,_tmpGenres,_tmpYear,_tmpUpdateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the full rows of one server and type in number order, all loaded into memory at once.
   * The paged variant further down avoids holding every row.
   */
  @Override
  public List<VodContentEntity> getContents(final int serverId, final int vodType) {
    // SELECT * is mapped by column name, not by position, so the column order of the table does
    // not matter here; only the names do.
    final String _sql = "SELECT * FROM contents WHERE server_id=? AND vod_type=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each of the 32 column names is resolved once, before the loop. A renamed column makes this
      // throw rather than read the wrong field.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
      final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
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
      final int _cursorIndexOfXtcStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
      final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
      final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
      final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
      // Sized from getCount(), which makes the cursor count all matching rows before the loop
      // starts.
      final List<VodContentEntity> _result = new ArrayList<VodContentEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodContentEntity _item;
        final int _tmpNumber;
        // number, server_id, vod_type, duration, adult, is_series, status, fav and has_files are
        // read with getInt and no NULL check, so a stored NULL arrives as 0.
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        // content_key can come back null if a row was stored without a key; such a row cannot be
        // reached by update, delete or getContent(String).
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpVodId;
        if (_cursor.isNull(_cursorIndexOfVodId)) {
          _tmpVodId = null;
        } else {
          _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
        }
        final String _tmpVodName;
        if (_cursor.isNull(_cursorIndexOfVodName)) {
          _tmpVodName = null;
        } else {
          _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
        }
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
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
        final String _tmpXtcStreamType;
        if (_cursor.isNull(_cursorIndexOfXtcStreamType)) {
          _tmpXtcStreamType = null;
        } else {
          _tmpXtcStreamType = _cursor.getString(_cursorIndexOfXtcStreamType);
        }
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
        // The 32 constructor arguments follow the column order of the table. Many of them are
        // Strings, so a swap would compile and silently put one field's value into another.
        _item = new VodContentEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the full rows of one group in number order. A null groupId yields an empty list.
   */
  @Override
  public List<VodContentEntity> getContents(final int serverId, final int vodType,
      final String groupId) {
    final String _sql = "SELECT * FROM contents WHERE server_id=? AND vod_type=? AND group_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    // Same one-shot query pattern as the other readers: no copy, no cancellation, and everything
    // is released in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
      final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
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
      final int _cursorIndexOfXtcStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
      final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
      final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
      final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
      // Holds the whole group in memory; for big groups the paged overload reads it in slices.
      final List<VodContentEntity> _result = new ArrayList<VodContentEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodContentEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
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
        final String _tmpVodId;
        if (_cursor.isNull(_cursorIndexOfVodId)) {
          _tmpVodId = null;
        } else {
          _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
        }
        final String _tmpVodName;
        if (_cursor.isNull(_cursorIndexOfVodName)) {
          _tmpVodName = null;
        } else {
          _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
        }
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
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
        final String _tmpXtcStreamType;
        if (_cursor.isNull(_cursorIndexOfXtcStreamType)) {
          _tmpXtcStreamType = null;
        } else {
          _tmpXtcStreamType = _cursor.getString(_cursorIndexOfXtcStreamType);
        }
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
        // This mapping must stay identical to the one in the two-argument getContents and in the
        // paged readers.
        _item = new VodContentEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fetches one item by server, type and vod_id. It returns null when nothing matches, which
   * includes the case where vodId is null.
   */
  @Override
  public VodContentEntity getContent(final int serverId, final int vodType, final String vodId) {
    // If several rows share the triple, ORDER BY number makes the row with the smallest number
    // come first, and only that row is returned.
    final String _sql = "SELECT * FROM contents WHERE server_id=? AND vod_type=? AND vod_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    if (vodId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vodId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All 32 indexes are resolved even though at most one row is read, so a missing column
      // throws here before anything is returned.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
      final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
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
      final int _cursorIndexOfXtcStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
      final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
      final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
      final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
      final VodContentEntity _result;
      // Only the first row is read; any further matches are ignored.
      if (_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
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
        final String _tmpVodId;
        if (_cursor.isNull(_cursorIndexOfVodId)) {
          _tmpVodId = null;
        } else {
          _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
        }
        final String _tmpVodName;
        if (_cursor.isNull(_cursorIndexOfVodName)) {
          _tmpVodName = null;
        } else {
          _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
        }
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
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
        final String _tmpXtcStreamType;
        if (_cursor.isNull(_cursorIndexOfXtcStreamType)) {
          _tmpXtcStreamType = null;
        } else {
          _tmpXtcStreamType = _cursor.getString(_cursorIndexOfXtcStreamType);
        }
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
        // The returned entity is built from the same positional mapping as the list readers.
        _result = new VodContentEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
      } else {
        // No match gives null, so callers must handle a null result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a row by content_key, the same key that update and delete match on. A null key or no
   * match returns null.
   */
  @Override
  public VodContentEntity getContent(final String contentKey) {
    // There is no ORDER BY here. If more than one row ever had the same key, SQLite alone would
    // decide which one comes first.
    final String _sql = "SELECT * FROM contents WHERE content_key=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contentKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentKey);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is closed and the query released in finally, whether or not a row was found.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
      final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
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
      final int _cursorIndexOfXtcStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
      final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
      final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
      final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube_trailer");
      final VodContentEntity _result;
      // Only the first row is mapped; a key match is expected to be a single row.
      if (_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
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
        final String _tmpVodId;
        if (_cursor.isNull(_cursorIndexOfVodId)) {
          _tmpVodId = null;
        } else {
          _tmpVodId = _cursor.getString(_cursorIndexOfVodId);
        }
        final String _tmpVodName;
        if (_cursor.isNull(_cursorIndexOfVodName)) {
          _tmpVodName = null;
        } else {
          _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
        }
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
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
        final String _tmpXtcStreamType;
        if (_cursor.isNull(_cursorIndexOfXtcStreamType)) {
          _tmpXtcStreamType = null;
        } else {
          _tmpXtcStreamType = _cursor.getString(_cursorIndexOfXtcStreamType);
        }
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
        _result = new VodContentEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
      } else {
        // A missing key gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Paged full rows of one group. The returned PagingSource loads pages on demand instead of
   * reading the whole group.
   */
  @Override
  public PagingSource<Integer, VodContentEntity> getContentsWithPaging(final int serverId,
      final int vodType, final String groupId) {
    // Same SQL as the group-scoped getContents. The data source runs it with a row limit and
    // offset for each page it loads.
    final String _sql = "SELECT * FROM contents WHERE server_id=? AND vod_type=? AND group_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    // A null groupId makes every page empty, because group_id = NULL never matches.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The DataSource.Factory is built only to be turned into a PagingSource through
    // asPagingSourceFactory().invoke(); the factory object itself is not kept.
    return new DataSource.Factory<Integer, VodContentEntity>() {
      @Override
      public LimitOffsetDataSource<VodContentEntity> create() {
        // The table name contents registers the source with Room's invalidation tracker, so any
        // write to contents invalidates it and paging reloads. The bound _statement is captured
        // and reused for every page load, which is why it is not released here.
        return new LimitOffsetDataSource<VodContentEntity>(__db, _statement, false, false, "contents") {
          @Override
          protected List<VodContentEntity> convertRows(Cursor cursor) {
            // convertRows receives one page's cursor at a time, so these column indexes are looked
            // up again for every page.
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(cursor, "vod_id");
            final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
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
            final int _cursorIndexOfXtcStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
            final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
            final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
            // Sized to the row count of this page, not of the whole result.
            final List<VodContentEntity> _result = new ArrayList<VodContentEntity>(cursor.getCount());
            // The page cursor starts before its first row, so each row of the page is converted
            // once, in number order.
            while(cursor.moveToNext()) {
              final VodContentEntity _item;
              final int _tmpNumber;
              _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
              final String _tmpKey;
              if (cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = cursor.getString(_cursorIndexOfKey);
              }
              final int _tmpServerId;
              _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
              final int _tmpVodType;
              _tmpVodType = cursor.getInt(_cursorIndexOfVodType);
              final String _tmpVodId;
              if (cursor.isNull(_cursorIndexOfVodId)) {
                _tmpVodId = null;
              } else {
                _tmpVodId = cursor.getString(_cursorIndexOfVodId);
              }
              final String _tmpVodName;
              if (cursor.isNull(_cursorIndexOfVodName)) {
                _tmpVodName = null;
              } else {
                _tmpVodName = cursor.getString(_cursorIndexOfVodName);
              }
              final String _tmpGroupId;
              if (cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpGroupId = null;
              } else {
                _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
              }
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
              final String _tmpXtcStreamType;
              if (cursor.isNull(_cursorIndexOfXtcStreamType)) {
                _tmpXtcStreamType = null;
              } else {
                _tmpXtcStreamType = cursor.getString(_cursorIndexOfXtcStreamType);
              }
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
              // Same positional mapping as the non-paged readers; every copy must change together
              // if a column is added or renamed.
              _item = new VodContentEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
              _result.add(_item);
            }
            // The returned list becomes one page of the PagingSource.
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  /**
   * Paged full rows of one whole server and type, across all groups.
   */
  @Override
  public PagingSource<Integer, VodContentEntity> getContentsWithPaging(final int serverId,
      final int vodType) {
    // Without a group filter, this pages through the same rows that getContents(serverId, vodType)
    // returns in one list.
    final String _sql = "SELECT * FROM contents WHERE server_id=? AND vod_type=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    // Built the same way as the grouped overload, with only two bound arguments.
    return new DataSource.Factory<Integer, VodContentEntity>() {
      @Override
      public LimitOffsetDataSource<VodContentEntity> create() {
        // Invalidated by any change to contents, including changes to other servers, since
        // invalidation works at table level.
        return new LimitOffsetDataSource<VodContentEntity>(__db, _statement, false, false, "contents") {
          @Override
          protected List<VodContentEntity> convertRows(Cursor cursor) {
            // The indexes are resolved per page because each page arrives as a new cursor.
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(cursor, "vod_id");
            final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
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
            final int _cursorIndexOfXtcStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
            final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
            final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
            // Page-sized list built from the page cursor's count.
            final List<VodContentEntity> _result = new ArrayList<VodContentEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VodContentEntity _item;
              final int _tmpNumber;
              _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
              final String _tmpKey;
              if (cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = cursor.getString(_cursorIndexOfKey);
              }
              final int _tmpServerId;
              _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
              final int _tmpVodType;
              _tmpVodType = cursor.getInt(_cursorIndexOfVodType);
              final String _tmpVodId;
              if (cursor.isNull(_cursorIndexOfVodId)) {
                _tmpVodId = null;
              } else {
                _tmpVodId = cursor.getString(_cursorIndexOfVodId);
              }
              final String _tmpVodName;
              if (cursor.isNull(_cursorIndexOfVodName)) {
                _tmpVodName = null;
              } else {
                _tmpVodName = cursor.getString(_cursorIndexOfVodName);
              }
              final String _tmpGroupId;
              if (cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpGroupId = null;
              } else {
                _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
              }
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
              final String _tmpXtcStreamType;
              if (cursor.isNull(_cursorIndexOfXtcStreamType)) {
                _tmpXtcStreamType = null;
              } else {
                _tmpXtcStreamType = cursor.getString(_cursorIndexOfXtcStreamType);
              }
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
              // The mapping here matches the grouped paged reader and the one-shot readers.
              _item = new VodContentEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  /**
   * Row count for one server, type and group. It uses the same WHERE clause as
   * getContentsWithPaging(serverId, vodType, groupId), so it gives that paged list's total size. A
   * null groupId counts 0.
   */
  @Override
  public int getContentCount(final int serverId, final int vodType, final String groupId) {
    final String _sql = "SELECT count(*) FROM contents WHERE server_id=? AND vod_type=? AND group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    // The one-shot pattern: the cursor and the query are both released in finally.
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
   * Paged search over vod_name within one server and type.
   */
  @Override
  public PagingSource<Integer, VodContentEntity> search(final int serverId, final int vodType,
      final String query) {
    // GLOB is case-sensitive and treats * and ? as wildcards, so star does not match Star Wars. A
    // query containing *, ? or [ is read as pattern syntax, not literal text. The empty string
    // becomes ** and matches every non-NULL name, while rows with a NULL vod_name never match.
    final String _sql = "SELECT * FROM contents WHERE server_id=? AND vod_type=? AND vod_name GLOB '*' || ? || '*' ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    // A null query makes '*' || NULL || '*' evaluate to NULL, so GLOB yields NULL and the search
    // returns no rows.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The search source is rebuilt the usual way; each page re-evaluates the GLOB over the
    // matching server and type.
    return new DataSource.Factory<Integer, VodContentEntity>() {
      @Override
      public LimitOffsetDataSource<VodContentEntity> create() {
        // Writes to contents invalidate the search, so results follow later inserts and deletes.
        return new LimitOffsetDataSource<VodContentEntity>(__db, _statement, false, false, "contents") {
          @Override
          protected List<VodContentEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(cursor, "vod_id");
            final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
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
            final int _cursorIndexOfXtcStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
            final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
            final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
            // Only the current page's matches are held in this list.
            final List<VodContentEntity> _result = new ArrayList<VodContentEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VodContentEntity _item;
              final int _tmpNumber;
              _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
              final String _tmpKey;
              if (cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = cursor.getString(_cursorIndexOfKey);
              }
              final int _tmpServerId;
              _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
              final int _tmpVodType;
              _tmpVodType = cursor.getInt(_cursorIndexOfVodType);
              final String _tmpVodId;
              if (cursor.isNull(_cursorIndexOfVodId)) {
                _tmpVodId = null;
              } else {
                _tmpVodId = cursor.getString(_cursorIndexOfVodId);
              }
              final String _tmpVodName;
              if (cursor.isNull(_cursorIndexOfVodName)) {
                _tmpVodName = null;
              } else {
                _tmpVodName = cursor.getString(_cursorIndexOfVodName);
              }
              final String _tmpGroupId;
              if (cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpGroupId = null;
              } else {
                _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
              }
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
              final String _tmpXtcStreamType;
              if (cursor.isNull(_cursorIndexOfXtcStreamType)) {
                _tmpXtcStreamType = null;
              } else {
                _tmpXtcStreamType = cursor.getString(_cursorIndexOfXtcStreamType);
              }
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
              // Search results use the same full-row mapping as every other paged reader.
              _item = new VodContentEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  /**
   * Paged rows whose kinopoisk_id appears in the tmdbIds list, for one server and type. The SQL
   * text is built on each call because the number of placeholders depends on the list size.
   */
  @Override
  public PagingSource<Integer, VodContentEntity> searchByTmdbIds(final int serverId,
      final int vodType, final List<Integer> tmdbIds) {
    // StringUtil supplies the builder and the placeholder helper, so the IN list always holds
    // exactly one ? per id.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM contents WHERE server_id=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND vod_type=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND kinopoisk_id IN (");
    // tmdbIds must not be null, since size() is called on it. An empty list produces IN (), which
    // SQLite accepts and which matches no row.
    final int _inputSize = tmdbIds.size();
    // Appends one ? per element, separated by commas; three ids give ?,?,?.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY number ASC");
    final String _sql = _stringBuilder.toString();
    // Two leading arguments plus one per id: three ids give 5 arguments, bound at indexes 1 to 5.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    // Ids are bound in list order starting at index 3. A null element binds NULL, which never
    // makes a row match in IN, and duplicate ids only repeat a value.
    for (Integer _item : tmdbIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return new DataSource.Factory<Integer, VodContentEntity>() {
      @Override
      public LimitOffsetDataSource<VodContentEntity> create() {
        // The query, with its variable-length IN list, is captured once and reused for every page.
        return new LimitOffsetDataSource<VodContentEntity>(__db, _statement, false, false, "contents") {
          @Override
          protected List<VodContentEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(cursor, "vod_id");
            final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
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
            final int _cursorIndexOfXtcStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
            final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
            final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
            // List for one page of id matches.
            final List<VodContentEntity> _result = new ArrayList<VodContentEntity>(cursor.getCount());
            // Matching rows come back in number order, not in the order of tmdbIds.
            while(cursor.moveToNext()) {
              final VodContentEntity _item_1;
              final int _tmpNumber;
              _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
              final String _tmpKey;
              if (cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = cursor.getString(_cursorIndexOfKey);
              }
              final int _tmpServerId;
              _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
              final int _tmpVodType;
              _tmpVodType = cursor.getInt(_cursorIndexOfVodType);
              final String _tmpVodId;
              if (cursor.isNull(_cursorIndexOfVodId)) {
                _tmpVodId = null;
              } else {
                _tmpVodId = cursor.getString(_cursorIndexOfVodId);
              }
              final String _tmpVodName;
              if (cursor.isNull(_cursorIndexOfVodName)) {
                _tmpVodName = null;
              } else {
                _tmpVodName = cursor.getString(_cursorIndexOfVodName);
              }
              final String _tmpGroupId;
              if (cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpGroupId = null;
              } else {
                _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
              }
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
              final String _tmpXtcStreamType;
              if (cursor.isNull(_cursorIndexOfXtcStreamType)) {
                _tmpXtcStreamType = null;
              } else {
                _tmpXtcStreamType = cursor.getString(_cursorIndexOfXtcStreamType);
              }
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
              // Same mapping as the other paged readers, under a different local name.
              _item_1 = new VodContentEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
              _result.add(_item_1);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  /**
   * Paged search for rows whose actors text contains actorName.
   */
  @Override
  public PagingSource<Integer, VodContentEntity> searchByActorName(final int serverId,
      final int vodType, final String actorName) {
    // By default SQLite's LIKE matches ASCII letters case-insensitively, so smith finds Will
    // Smith; % and _ inside actorName act as wildcards. A null actorName makes the pattern NULL
    // and returns no rows, and rows with NULL actors never match.
    final String _sql = "SELECT * FROM contents WHERE server_id=? AND vod_type=? AND actors LIKE '%' || ? || '%' ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    // null is bound explicitly, because bindString does not accept it.
    if (actorName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actorName);
    }
    return new DataSource.Factory<Integer, VodContentEntity>() {
      @Override
      public LimitOffsetDataSource<VodContentEntity> create() {
        // The source is invalidated when contents changes, so actor matches follow later writes.
        return new LimitOffsetDataSource<VodContentEntity>(__db, _statement, false, false, "contents") {
          @Override
          protected List<VodContentEntity> convertRows(Cursor cursor) {
            // Resolved per page; a missing column throws rather than shifting fields.
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "content_key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(cursor, "vod_id");
            final int _cursorIndexOfVodName = CursorUtil.getColumnIndexOrThrow(cursor, "vod_name");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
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
            final int _cursorIndexOfXtcStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int _cursorIndexOfXtcContainerExtension = CursorUtil.getColumnIndexOrThrow(cursor, "container_extension");
            final int _cursorIndexOfXtcBackdropArr = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
            final int _cursorIndexOfXtcYoutubeTrailer = CursorUtil.getColumnIndexOrThrow(cursor, "youtube_trailer");
            // List for one page of actor matches.
            final List<VodContentEntity> _result = new ArrayList<VodContentEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VodContentEntity _item;
              final int _tmpNumber;
              _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
              final String _tmpKey;
              if (cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = cursor.getString(_cursorIndexOfKey);
              }
              final int _tmpServerId;
              _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
              final int _tmpVodType;
              _tmpVodType = cursor.getInt(_cursorIndexOfVodType);
              final String _tmpVodId;
              if (cursor.isNull(_cursorIndexOfVodId)) {
                _tmpVodId = null;
              } else {
                _tmpVodId = cursor.getString(_cursorIndexOfVodId);
              }
              final String _tmpVodName;
              if (cursor.isNull(_cursorIndexOfVodName)) {
                _tmpVodName = null;
              } else {
                _tmpVodName = cursor.getString(_cursorIndexOfVodName);
              }
              final String _tmpGroupId;
              if (cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpGroupId = null;
              } else {
                _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
              }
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
              final String _tmpXtcStreamType;
              if (cursor.isNull(_cursorIndexOfXtcStreamType)) {
                _tmpXtcStreamType = null;
              } else {
                _tmpXtcStreamType = cursor.getString(_cursorIndexOfXtcStreamType);
              }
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
              // This mapping must match the one in the other paged readers field for field.
              _item = new VodContentEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  /**
   * Paged read for a query built by the caller. Rows go through the tolerant converter below,
   * because such a query may select only some columns. The data source watches only contents, so
   * writes to other tables used by such a query do not invalidate it.
   */
  @Override
  public PagingSource<Integer, VodContentEntity> getContentsWithPaging(
      final SupportSQLiteQuery _internalQuery) {
    return new DataSource.Factory<Integer, VodContentEntity>() {
      @Override
      public LimitOffsetDataSource<VodContentEntity> create() {
        // The caller's query is reused for every page; this method never binds or releases it.
        return new LimitOffsetDataSource<VodContentEntity>(__db, _internalQuery, false, false,
            "contents") {
          @Override
          protected List<VodContentEntity> convertRows(Cursor cursor) {
            // Page-sized list for the caller's query.
            final List<VodContentEntity> _result = new ArrayList<VodContentEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VodContentEntity _item;
              // Each row goes through the converter, which resolves column indexes again for each
              // row because it cannot assume the shape of the query.
              _item = __entityCursorConverter_tvSolviniaMolproviderModuleDbVodContentVodContentEntity(cursor);
              _result.add(_item);
            }
            // The returned list becomes one page, in whatever order the caller's SQL sets.
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  /**
   * Runs any caller-supplied query and returns the raw cursor; the caller owns the cursor and must
   * close it. This method adds no transaction and closes nothing.
   */
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  /**
   * Empty, because every column maps directly to an int or a String and needs no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Builds one entity from the cursor's current row when the column set is not known in advance.
   * Unlike the fixed-query readers, it tolerates missing columns instead of throwing.
   */
  private VodContentEntity __entityCursorConverter_tvSolviniaMolproviderModuleDbVodContentVodContentEntity(
      Cursor cursor) {
    // getColumnIndex returns -1 for a column the query did not select; it does not throw.
    final int _cursorIndexOfNumber = cursor.getColumnIndex("number");
    final int _cursorIndexOfKey = cursor.getColumnIndex("content_key");
    final int _cursorIndexOfServerId = cursor.getColumnIndex("server_id");
    final int _cursorIndexOfVodType = cursor.getColumnIndex("vod_type");
    final int _cursorIndexOfVodId = cursor.getColumnIndex("vod_id");
    final int _cursorIndexOfVodName = cursor.getColumnIndex("vod_name");
    final int _cursorIndexOfGroupId = cursor.getColumnIndex("group_id");
    final int _cursorIndexOfPoster = cursor.getColumnIndex("poster");
    final int _cursorIndexOfGenres = cursor.getColumnIndex("genres");
    final int _cursorIndexOfDirector = cursor.getColumnIndex("director");
    final int _cursorIndexOfActors = cursor.getColumnIndex("actors");
    final int _cursorIndexOfDescription = cursor.getColumnIndex("description");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfAdult = cursor.getColumnIndex("adult");
    final int _cursorIndexOfYear = cursor.getColumnIndex("year");
    final int _cursorIndexOfRating = cursor.getColumnIndex("rating");
    final int _cursorIndexOfUpdateDate = cursor.getColumnIndex("update_date");
    final int _cursorIndexOfStkOName = cursor.getColumnIndex("o_name");
    final int _cursorIndexOfStkFName = cursor.getColumnIndex("fname");
    final int _cursorIndexOfStkIsSeries = cursor.getColumnIndex("is_series");
    final int _cursorIndexOfStkSeries = cursor.getColumnIndex("series");
    final int _cursorIndexOfStkStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfKinopoiskId = cursor.getColumnIndex("kinopoisk_id");
    final int _cursorIndexOfStkAge = cursor.getColumnIndex("age");
    final int _cursorIndexOfStkAutoCompeteProvider = cursor.getColumnIndex("autocomplete_provider");
    final int _cursorIndexOfStkFav = cursor.getColumnIndex("fav");
    final int _cursorIndexOfStkCmd = cursor.getColumnIndex("cmd");
    final int _cursorIndexOfStkHasFiles = cursor.getColumnIndex("has_files");
    final int _cursorIndexOfXtcStreamType = cursor.getColumnIndex("stream_type");
    final int _cursorIndexOfXtcContainerExtension = cursor.getColumnIndex("container_extension");
    final int _cursorIndexOfXtcBackdropArr = cursor.getColumnIndex("backdrop_path");
    final int _cursorIndexOfXtcYoutubeTrailer = cursor.getColumnIndex("youtube_trailer");

    final VodContentEntity _item;
    final int _tmpNumber;
    // A missing int column becomes 0, and a missing or NULL String column becomes null. For
    // example, a query selecting only vod_id and vod_name yields an entity with number 0, server
    // id 0 and type 0, and with every other String null.
    if (_cursorIndexOfNumber == -1) {
      _tmpNumber = 0;
    } else {
      _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
    }
    final String _tmpKey;
    // The -1 test comes first, so isNull is never called with an invalid index.
    if (_cursorIndexOfKey == -1 || cursor.isNull(_cursorIndexOfKey)) {
      _tmpKey = null;
    } else {
      _tmpKey = cursor.getString(_cursorIndexOfKey);
    }
    final int _tmpServerId;
    // A missing server_id becomes 0. Callers that filter or group by server afterwards need to
    // select this column.
    if (_cursorIndexOfServerId == -1) {
      _tmpServerId = 0;
    } else {
      _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
    }
    final int _tmpVodType;
    if (_cursorIndexOfVodType == -1) {
      _tmpVodType = 0;
    } else {
      _tmpVodType = cursor.getInt(_cursorIndexOfVodType);
    }
    final String _tmpVodId;
    // If vod_id is absent, the entity has no id, and getContent cannot find it later.
    if (_cursorIndexOfVodId == -1 || cursor.isNull(_cursorIndexOfVodId)) {
      _tmpVodId = null;
    } else {
      _tmpVodId = cursor.getString(_cursorIndexOfVodId);
    }
    final String _tmpVodName;
    if (_cursorIndexOfVodName == -1 || cursor.isNull(_cursorIndexOfVodName)) {
      _tmpVodName = null;
    } else {
      _tmpVodName = cursor.getString(_cursorIndexOfVodName);
    }
    final String _tmpGroupId;
    if (_cursorIndexOfGroupId == -1 || cursor.isNull(_cursorIndexOfGroupId)) {
      _tmpGroupId = null;
    } else {
      _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
    }
    final String _tmpPoster;
    if (_cursorIndexOfPoster == -1 || cursor.isNull(_cursorIndexOfPoster)) {
      _tmpPoster = null;
    } else {
      _tmpPoster = cursor.getString(_cursorIndexOfPoster);
    }
    final String _tmpGenres;
    if (_cursorIndexOfGenres == -1 || cursor.isNull(_cursorIndexOfGenres)) {
      _tmpGenres = null;
    } else {
      _tmpGenres = cursor.getString(_cursorIndexOfGenres);
    }
    final String _tmpDirector;
    if (_cursorIndexOfDirector == -1 || cursor.isNull(_cursorIndexOfDirector)) {
      _tmpDirector = null;
    } else {
      _tmpDirector = cursor.getString(_cursorIndexOfDirector);
    }
    final String _tmpActors;
    if (_cursorIndexOfActors == -1 || cursor.isNull(_cursorIndexOfActors)) {
      _tmpActors = null;
    } else {
      _tmpActors = cursor.getString(_cursorIndexOfActors);
    }
    final String _tmpDescription;
    if (_cursorIndexOfDescription == -1 || cursor.isNull(_cursorIndexOfDescription)) {
      _tmpDescription = null;
    } else {
      _tmpDescription = cursor.getString(_cursorIndexOfDescription);
    }
    final int _tmpDuration;
    // duration falls back to 0 when absent, which is the same value a stored NULL gives through
    // getInt.
    if (_cursorIndexOfDuration == -1) {
      _tmpDuration = 0;
    } else {
      _tmpDuration = cursor.getInt(_cursorIndexOfDuration);
    }
    final int _tmpAdult;
    // adult falls back to 0 when absent, so an unselected adult column reads the same as a row
    // whose adult value is 0.
    if (_cursorIndexOfAdult == -1) {
      _tmpAdult = 0;
    } else {
      _tmpAdult = cursor.getInt(_cursorIndexOfAdult);
    }
    final String _tmpYear;
    if (_cursorIndexOfYear == -1 || cursor.isNull(_cursorIndexOfYear)) {
      _tmpYear = null;
    } else {
      _tmpYear = cursor.getString(_cursorIndexOfYear);
    }
    final String _tmpRating;
    if (_cursorIndexOfRating == -1 || cursor.isNull(_cursorIndexOfRating)) {
      _tmpRating = null;
    } else {
      _tmpRating = cursor.getString(_cursorIndexOfRating);
    }
    final String _tmpUpdateDate;
    if (_cursorIndexOfUpdateDate == -1 || cursor.isNull(_cursorIndexOfUpdateDate)) {
      _tmpUpdateDate = null;
    } else {
      _tmpUpdateDate = cursor.getString(_cursorIndexOfUpdateDate);
    }
    final String _tmpStkOName;
    if (_cursorIndexOfStkOName == -1 || cursor.isNull(_cursorIndexOfStkOName)) {
      _tmpStkOName = null;
    } else {
      _tmpStkOName = cursor.getString(_cursorIndexOfStkOName);
    }
    final String _tmpStkFName;
    if (_cursorIndexOfStkFName == -1 || cursor.isNull(_cursorIndexOfStkFName)) {
      _tmpStkFName = null;
    } else {
      _tmpStkFName = cursor.getString(_cursorIndexOfStkFName);
    }
    final int _tmpStkIsSeries;
    // is_series, status, fav and has_files each fall back to 0 when their column is absent.
    if (_cursorIndexOfStkIsSeries == -1) {
      _tmpStkIsSeries = 0;
    } else {
      _tmpStkIsSeries = cursor.getInt(_cursorIndexOfStkIsSeries);
    }
    final String _tmpStkSeries;
    if (_cursorIndexOfStkSeries == -1 || cursor.isNull(_cursorIndexOfStkSeries)) {
      _tmpStkSeries = null;
    } else {
      _tmpStkSeries = cursor.getString(_cursorIndexOfStkSeries);
    }
    final int _tmpStkStatus;
    if (_cursorIndexOfStkStatus == -1) {
      _tmpStkStatus = 0;
    } else {
      _tmpStkStatus = cursor.getInt(_cursorIndexOfStkStatus);
    }
    final String _tmpKinopoiskId;
    // kinopoisk_id stays null unless the caller's query selects it.
    if (_cursorIndexOfKinopoiskId == -1 || cursor.isNull(_cursorIndexOfKinopoiskId)) {
      _tmpKinopoiskId = null;
    } else {
      _tmpKinopoiskId = cursor.getString(_cursorIndexOfKinopoiskId);
    }
    final String _tmpStkAge;
    if (_cursorIndexOfStkAge == -1 || cursor.isNull(_cursorIndexOfStkAge)) {
      _tmpStkAge = null;
    } else {
      _tmpStkAge = cursor.getString(_cursorIndexOfStkAge);
    }
    final String _tmpStkAutoCompeteProvider;
    if (_cursorIndexOfStkAutoCompeteProvider == -1 || cursor.isNull(_cursorIndexOfStkAutoCompeteProvider)) {
      _tmpStkAutoCompeteProvider = null;
    } else {
      _tmpStkAutoCompeteProvider = cursor.getString(_cursorIndexOfStkAutoCompeteProvider);
    }
    final int _tmpStkFav;
    if (_cursorIndexOfStkFav == -1) {
      _tmpStkFav = 0;
    } else {
      _tmpStkFav = cursor.getInt(_cursorIndexOfStkFav);
    }
    final String _tmpStkCmd;
    if (_cursorIndexOfStkCmd == -1 || cursor.isNull(_cursorIndexOfStkCmd)) {
      _tmpStkCmd = null;
    } else {
      _tmpStkCmd = cursor.getString(_cursorIndexOfStkCmd);
    }
    final int _tmpStkHasFiles;
    if (_cursorIndexOfStkHasFiles == -1) {
      _tmpStkHasFiles = 0;
    } else {
      _tmpStkHasFiles = cursor.getInt(_cursorIndexOfStkHasFiles);
    }
    final String _tmpXtcStreamType;
    // The last four columns follow the same rule: absent or NULL gives null.
    if (_cursorIndexOfXtcStreamType == -1 || cursor.isNull(_cursorIndexOfXtcStreamType)) {
      _tmpXtcStreamType = null;
    } else {
      _tmpXtcStreamType = cursor.getString(_cursorIndexOfXtcStreamType);
    }
    final String _tmpXtcContainerExtension;
    if (_cursorIndexOfXtcContainerExtension == -1 || cursor.isNull(_cursorIndexOfXtcContainerExtension)) {
      _tmpXtcContainerExtension = null;
    } else {
      _tmpXtcContainerExtension = cursor.getString(_cursorIndexOfXtcContainerExtension);
    }
    final String _tmpXtcBackdropArr;
    if (_cursorIndexOfXtcBackdropArr == -1 || cursor.isNull(_cursorIndexOfXtcBackdropArr)) {
      _tmpXtcBackdropArr = null;
    } else {
      _tmpXtcBackdropArr = cursor.getString(_cursorIndexOfXtcBackdropArr);
    }
    final String _tmpXtcYoutubeTrailer;
    if (_cursorIndexOfXtcYoutubeTrailer == -1 || cursor.isNull(_cursorIndexOfXtcYoutubeTrailer)) {
      _tmpXtcYoutubeTrailer = null;
    } else {
      _tmpXtcYoutubeTrailer = cursor.getString(_cursorIndexOfXtcYoutubeTrailer);
    }
    // The constructor order is the same 32-argument order used by every other reader here.
    _item = new VodContentEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpVodName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
    // The cursor is left on the same row; the loop in the calling code moves it forward.
    return _item;
  }
}
