/*
 * Stages VOD content rows in the contents_update table and copies them into the contents table.
 * Inserts, updates and deletes bind an entity's 32 fields to reusable statements through the
 * adapters built in the constructor. Bulk copy and bulk delete run one shared statement each,
 * optionally narrowed to one server_id. Every write runs inside its own transaction, so a failure
 * part-way leaves the table as it was before the call. Rows copied by moveDataToVodContentTable
 * stay in contents_update until deleteAll or delete(serverId) removes them; nothing here calls one
 * after the other.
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
 * Implements the abstract DAO on top of one RoomDatabase. Each statement object is created once
 * per DAO instance and reused across calls.
 */
public final class VodContentUpdateDao_Impl extends VodContentUpdateDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; it also
   * owns the transactions opened here.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR IGNORE statement shared by all three insert overloads.
   */
  private final EntityInsertionAdapter<VodContentUpdateEntity> __insertionAdapterOfVodContentUpdateEntity;

  /**
   * Deletes one row matched by its content_key value only; the other entity fields are not bound.
   */
  private final EntityDeletionOrUpdateAdapter<VodContentUpdateEntity> __deletionAdapterOfVodContentUpdateEntity;

  /**
   * Rewrites all 32 columns of the row whose content_key equals the entity's key.
   */
  private final EntityDeletionOrUpdateAdapter<VodContentUpdateEntity> __updateAdapterOfVodContentUpdateEntity;

  /**
   * Copies every staged row into contents, with no server filter.
   */
  private final SharedSQLiteStatement __preparedStmtOfMoveDataToVodContentTable;

  /**
   * Same copy as the field above, limited to one server_id bound at call time.
   */
  private final SharedSQLiteStatement __preparedStmtOfMoveDataToVodContentTable_1;

  /**
   * Empties contents_update completely.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Deletes the staged rows of a single server_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Only the SQL text is supplied here; a SharedSQLiteStatement compiles its query when it is
   * first acquired, not when it is constructed.
   */
  public VodContentUpdateDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVodContentUpdateEntity = new EntityInsertionAdapter<VodContentUpdateEntity>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final VodContentUpdateEntity entity) {
        // Parameter indexes 1 to 32 follow the column list in createQuery position by position, so
        // adding or reordering a column means changing both places together.
        statement.bindLong(1, entity.getNumber());
        // Nullable String fields bind SQL NULL explicitly, because bindString does not accept a
        // null value.
        if (entity.getKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKey());
        }
        statement.bindLong(3, entity.getServerId());
        statement.bindLong(4, entity.getVodType());
        if (entity.getVodId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getVodId());
        }
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGroupId());
        }
        if (entity.getPoster() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPoster());
        }
        if (entity.getGenres() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getGenres());
        }
        if (entity.getDirector() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getDirector());
        }
        if (entity.getActors() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getActors());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getDescription());
        }
        // int fields are bound with no null check, so a zero value is stored as 0 and never as
        // NULL.
        statement.bindLong(13, entity.getDuration());
        statement.bindLong(14, entity.getAdult());
        if (entity.getYear() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getYear());
        }
        if (entity.getRating() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getRating());
        }
        if (entity.getUpdateDate() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getUpdateDate());
        }
        if (entity.getStkOName() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getStkOName());
        }
        if (entity.getStkFName() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getStkFName());
        }
        statement.bindLong(20, entity.getStkIsSeries());
        if (entity.getStkSeries() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getStkSeries());
        }
        statement.bindLong(22, entity.getStkStatus());
        if (entity.getKinopoiskId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getKinopoiskId());
        }
        if (entity.getStkAge() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getStkAge());
        }
        if (entity.getStkAutoCompeteProvider() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getStkAutoCompeteProvider());
        }
        statement.bindLong(26, entity.getStkFav());
        if (entity.getStkCmd() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getStkCmd());
        }
        statement.bindLong(28, entity.getStkHasFiles());
        if (entity.getXtcStreamType() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getXtcStreamType());
        }
        if (entity.getXtcContainerExtension() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getXtcContainerExtension());
        }
        if (entity.getXtcBackdropArr() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getXtcBackdropArr());
        }
        if (entity.getXtcYoutubeTrailer() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getXtcYoutubeTrailer());
        }
      }

      @Override
      protected String createQuery() {
        // OR IGNORE makes SQLite skip a row that breaks a constraint, such as a duplicate unique
        // key, without raising an error. The other rows in the same call are still inserted.
        return "INSERT OR IGNORE INTO `contents_update` (`number`,`content_key`,`server_id`,`vod_type`,`vod_id`,`vod_name`,`group_id`,`poster`,`genres`,`director`,`actors`,`description`,`duration`,`adult`,`year`,`rating`,`update_date`,`o_name`,`fname`,`is_series`,`series`,`status`,`kinopoisk_id`,`age`,`autocomplete_provider`,`fav`,`cmd`,`has_files`,`stream_type`,`container_extension`,`backdrop_path`,`youtube_trailer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfVodContentUpdateEntity = new EntityDeletionOrUpdateAdapter<VodContentUpdateEntity>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final VodContentUpdateEntity entity) {
        // When the key is null, the WHERE clause becomes content_key = NULL, which SQL never
        // treats as true, so the call deletes nothing.
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
      }

      @Override
      protected String createQuery() {
        // Rows are matched by content_key alone, so any row with the same key is removed whatever
        // its other columns hold.
        return "DELETE FROM `contents_update` WHERE `content_key` = ?";
      }
    };
    this.__updateAdapterOfVodContentUpdateEntity = new EntityDeletionOrUpdateAdapter<VodContentUpdateEntity>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final VodContentUpdateEntity entity) {
        // Indexes 1 to 32 repeat the insert binding order so that they line up with the SET list
        // below.
        statement.bindLong(1, entity.getNumber());
        if (entity.getKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKey());
        }
        statement.bindLong(3, entity.getServerId());
        statement.bindLong(4, entity.getVodType());
        if (entity.getVodId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getVodId());
        }
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGroupId());
        }
        if (entity.getPoster() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPoster());
        }
        if (entity.getGenres() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getGenres());
        }
        if (entity.getDirector() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getDirector());
        }
        if (entity.getActors() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getActors());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getDescription());
        }
        statement.bindLong(13, entity.getDuration());
        statement.bindLong(14, entity.getAdult());
        if (entity.getYear() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getYear());
        }
        if (entity.getRating() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getRating());
        }
        if (entity.getUpdateDate() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getUpdateDate());
        }
        if (entity.getStkOName() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getStkOName());
        }
        if (entity.getStkFName() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getStkFName());
        }
        statement.bindLong(20, entity.getStkIsSeries());
        if (entity.getStkSeries() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getStkSeries());
        }
        statement.bindLong(22, entity.getStkStatus());
        if (entity.getKinopoiskId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getKinopoiskId());
        }
        if (entity.getStkAge() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getStkAge());
        }
        if (entity.getStkAutoCompeteProvider() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getStkAutoCompeteProvider());
        }
        statement.bindLong(26, entity.getStkFav());
        if (entity.getStkCmd() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getStkCmd());
        }
        statement.bindLong(28, entity.getStkHasFiles());
        if (entity.getXtcStreamType() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getXtcStreamType());
        }
        if (entity.getXtcContainerExtension() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getXtcContainerExtension());
        }
        if (entity.getXtcBackdropArr() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getXtcBackdropArr());
        }
        if (entity.getXtcYoutubeTrailer() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getXtcYoutubeTrailer());
        }
        // Index 33 fills the WHERE clause with the same key bound at index 2. The matched row
        // therefore keeps its key, and a null key matches no row.
        if (entity.getKey() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getKey());
        }
      }

      @Override
      protected String createQuery() {
        // OR REPLACE means that if the new values collide with a unique constraint held by another
        // row, SQLite deletes that other row instead of failing the update.
        return "UPDATE OR REPLACE `contents_update` SET `number` = ?,`content_key` = ?,`server_id` = ?,`vod_type` = ?,`vod_id` = ?,`vod_name` = ?,`group_id` = ?,`poster` = ?,`genres` = ?,`director` = ?,`actors` = ?,`description` = ?,`duration` = ?,`adult` = ?,`year` = ?,`rating` = ?,`update_date` = ?,`o_name` = ?,`fname` = ?,`is_series` = ?,`series` = ?,`status` = ?,`kinopoisk_id` = ?,`age` = ?,`autocomplete_provider` = ?,`fav` = ?,`cmd` = ?,`has_files` = ?,`stream_type` = ?,`container_extension` = ?,`backdrop_path` = ?,`youtube_trailer` = ? WHERE `content_key` = ?";
      }
    };
    this.__preparedStmtOfMoveDataToVodContentTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SELECT * copies columns by position, so contents must have the same number of columns,
        // in the same order, as contents_update. A row that conflicts in contents aborts the
        // statement.
        final String _query = "INSERT INTO contents SELECT * FROM contents_update";
        return _query;
      }
    };
    this.__preparedStmtOfMoveDataToVodContentTable_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // For example, with serverId 3 only rows whose server_id is 3 are copied; rows of other
        // servers stay in contents_update only.
        final String _query = "INSERT INTO contents SELECT * FROM contents_update WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every staged row of every server is removed.
        final String _query = "DELETE FROM contents_update";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the matching server's rows; with serverId 3, the staged rows of servers 1
        // and 2 remain.
        final String _query = "DELETE FROM contents_update WHERE server_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final VodContentUpdateEntity obj) {
    // Throws if a blocking call is made on a thread that holds a suspending transaction without an
    // open database transaction, instead of letting the call deadlock.
    __db.assertNotSuspendingTransaction();
    // The transaction is marked successful only after the insert returns, so endTransaction in
    // finally commits on success and rolls back if the insert throws.
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when OR IGNORE skipped the row.
      final long _result = __insertionAdapterOfVodContentUpdateEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final VodContentUpdateEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are inserted in one transaction; rows skipped by OR IGNORE do not stop the
      // rest, but any exception rolls back every row of the call.
      __insertionAdapterOfVodContentUpdateEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends VodContentUpdateEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned ids follow the input order. For instance, three entities where the second
      // repeats an existing unique key give [id1, -1, id3].
      final List<Long> _result = __insertionAdapterOfVodContentUpdateEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VodContentUpdateEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here, so deleting a missing
      // key passes silently.
      __deletionAdapterOfVodContentUpdateEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VodContentUpdateEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an entity whose key matches no row leaves the
      // table unchanged and no error is raised.
      __updateAdapterOfVodContentUpdateEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void moveDataToVodContentTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens, and it is released in finally
    // on both the success path and the failure path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveDataToVodContentTable.acquire();
    __db.beginTransaction();
    try {
      // One INSERT ... SELECT copies all rows in a single statement, and its return value is not
      // used. A conflict in contents throws, so success is never marked and the whole copy rolls
      // back.
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the compiled statement for the next call. Without
      // the release, later calls would compile a fresh statement each time.
      __preparedStmtOfMoveDataToVodContentTable.release(_stmt);
    }
  }

  @Override
  public void moveDataToVodContentTable(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveDataToVodContentTable_1.acquire();
    int _argIndex = 1;
    // serverId is bound before the transaction begins; the parameter stays bound on the shared
    // statement until the next acquire rebinds it.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      // Only rows of the bound server are copied; as with the unfiltered copy, a conflict in
      // contents rolls back every row copied by this call.
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveDataToVodContentTable_1.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the deleted-row count, which is ignored; an empty table is not
      // an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The single placeholder in the DELETE gets the server id, so a server id with no staged rows
    // deletes nothing.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      // Runs in its own transaction, so a failure leaves that server's staged rows untouched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int getContentCount(final int serverId) {
    // Counts staged rows for one server only; the copied rows in contents are not counted.
    final String _sql = "SELECT count(*) FROM contents_update WHERE server_id=?";
    // The query object comes from a pool sized for one bind argument and is returned to the pool
    // by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    // A single read statement runs without an explicit transaction; no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row, so the 0 fallback applies only if the cursor unexpectedly
      // comes back empty.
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

  @Override
  public List<VodContentUpdateEntity> getAllContents() {
    // Reads every staged row of every server in one pass, with no ordering clause.
    final String _sql = "SELECT * FROM contents_update";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before the loop. A missing column makes
      // getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_name");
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
      // Capacity is preset to the row count, so the list does not grow while the rows are added.
      final List<VodContentUpdateEntity> _result = new ArrayList<VodContentUpdateEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodContentUpdateEntity _item;
        final int _tmpNumber;
        // For int columns, a NULL stored in the database is read back as 0 by getInt, so NULL and
        // 0 cannot be told apart here.
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        // String columns check isNull first, so a stored NULL comes back as null rather than as
        // text.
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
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
        // Arguments are passed by position, so their order must match the entity constructor
        // exactly; two swapped String arguments would still compile.
        _item = new VodContentUpdateEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpVodId,_tmpName,_tmpGroupId,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcStreamType,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer);
        _result.add(_item);
      }
      // An empty table returns an empty list, never null.
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether the loop finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    // Runs a caller-built query directly on the database. The returned cursor belongs to the
    // caller, who must close it.
    return __db.query(query);
  }

  /**
   * Every column maps to an int or a String, so no type converters are needed and the list is
   * empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
