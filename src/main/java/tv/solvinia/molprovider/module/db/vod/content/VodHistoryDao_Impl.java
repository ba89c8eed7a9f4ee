/*
 * Stores, changes and reads rows of the SQLite table history through a RoomDatabase, mapping each
 * row to a VodHistoryEntity with 42 columns. The constructor builds three entity adapters and five
 * reusable delete statements, all tied to one database; the public methods only borrow them. The
 * adapters are an insert-or-replace over all columns, a delete matched on seven identifying
 * columns, and an update-or-replace matched on the same seven. Every write first asserts it is not
 * inside a suspending transaction, then runs inside its own transaction. Reads bind arguments into
 * a pooled query and map cursor columns by name into entities. The paging read instead hands its
 * query to a LimitOffsetDataSource, which loads slices of the table and becomes invalid when the
 * table changes.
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
 * Implements each abstract method of VodHistoryDao with direct RoomDatabase calls. Besides the
 * database reference it holds only the adapters and statements built once in the constructor, so
 * repeated calls reuse the same SQL text and compiled statements instead of rebuilding them for
 * every write.
 */
public final class VodHistoryDao_Impl extends VodHistoryDao {
  /**
   * The database that every adapter, shared statement and query in this class runs against.
   * Transactions begun here are opened on this database, so a caller that already holds a
   * transaction on it gets these writes nested inside its own, and they commit or roll back with
   * that outer transaction.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity with INSERT OR REPLACE. The adapter is itself a shared statement, so its
   * compiled form is reused across calls; the three insert methods borrow it through the adapter's
   * own insert calls, which acquire and release it around each use.
   */
  private final EntityInsertionAdapter<VodHistoryEntity> __insertionAdapterOfVodHistoryEntity;

  /**
   * Deletes the one row matched on the seven identifying columns. Its bind never reads the other
   * 35 entity fields, so an entity carrying out-of-date metadata still deletes the right row as
   * long as its seven identifying values match.
   */
  private final EntityDeletionOrUpdateAdapter<VodHistoryEntity> __deletionAdapterOfVodHistoryEntity;

  /**
   * Rewrites all 42 columns of the row matched on the same seven identifying columns the delete
   * adapter uses. Its statement has 49 placeholders: 42 for the SET list followed by 7 for the
   * WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<VodHistoryEntity> __updateAdapterOfVodHistoryEntity;

  /**
   * Reusable delete over five stream-level columns, with season and episode left out. deleteBy
   * binds its five arguments and runs it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBy;

  /**
   * Reusable delete keyed on server_id alone; delete(int) binds the one argument.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable delete with no WHERE clause and no placeholders, so deleteAll binds nothing before
   * running it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable delete over server_id, stream_type and category_id together, bound by
   * deleteByCategory in that order.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategory;

  /**
   * Reusable delete keyed on stream_type alone, which reaches across every server and category.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByStreamType;

  /**
   * Only creates the adapter and statement objects; no SQL is compiled yet. Each shared statement
   * calls its createQuery when first acquired, so a mistake in one of these SQL strings surfaces
   * on the first call that uses it, not when the DAO is built.
   */
  public VodHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter's bind fills all 42 placeholders in the column order of its INSERT text.
    // Positions 1 to 7 are the identifying columns that the delete adapter matches on, the
    // entity's primary key. With OR REPLACE, an entity whose key equals an existing row's replaces
    // that whole row instead of failing with a constraint error.
    this.__insertionAdapterOfVodHistoryEntity = new EntityInsertionAdapter<VodHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Column names, placeholders and bind positions must stay in step: 42 names, 42 question
        // marks and positions 1 to 42 in the same order below. Adding or moving a column means
        // editing all three together, plus the update adapter's SET list and the entity
        // constructor call in every read.
        return "INSERT OR REPLACE INTO `history` (`protocol`,`server_id`,`category_id`,`stream_type`,`stream_id`,`season_id`,`episode_id`,`vod_name`,`number`,`poster`,`genres`,`director`,`actors`,`description`,`duration`,`adult`,`year`,`rating`,`update_date`,`o_name`,`fname`,`is_series`,`series`,`status`,`kinopoisk_id`,`age`,`autocomplete_provider`,`fav`,`cmd`,`has_files`,`container_extension`,`backdrop_path`,`youtube_trailer`,`season_num`,`episode_num`,`episode_plot`,`episode_duration`,`episode_rating`,`episode_extension`,`playback_position`,`playback_duration`,`record_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodHistoryEntity value) {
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
        // stream_type is the column every list read in this class filters on. A row only shows up
        // in getHistories or the paging source when the int written here equals the streamType the
        // caller later passes.
        stmt.bindLong(4, value.getStreamType());
        if (value.getStreamId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStreamId());
        }
        // A null seasonId is stored as NULL. The reads that compare season_id with = then cannot
        // find the row by season, because NULL = NULL is not true in SQL. The five-column reads,
        // which leave season out, still return it; the same holds for episode_id just below.
        if (value.getSeasonId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeasonId());
        }
        if (value.getEpisodeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEpisodeId());
        }
        if (value.getVodName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVodName());
        }
        // number, like duration and adult below, is an int on the entity with no null state, so it
        // is written as a plain long; reads bring it back with getInt.
        stmt.bindLong(9, value.getNumber());
        if (value.getPoster() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPoster());
        }
        if (value.getGenres() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGenres());
        }
        if (value.getDirector() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDirector());
        }
        if (value.getActors() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getActors());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDescription());
        }
        stmt.bindLong(15, value.getDuration());
        stmt.bindLong(16, value.getAdult());
        if (value.getYear() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getYear());
        }
        if (value.getRating() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRating());
        }
        if (value.getUpdateDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUpdateDate());
        }
        // The getters prefixed Stk and Xtc fill positions 20 to 33, with position 25 among them,
        // and follow the same rules as the rest: Strings are null-checked, ints are bound through
        // bindLong. Their order matches the column names from o_name through position 33 in the
        // INSERT text.
        if (value.getStkOName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStkOName());
        }
        if (value.getStkFName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStkFName());
        }
        stmt.bindLong(22, value.getStkIsSeries());
        if (value.getStkSeries() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStkSeries());
        }
        stmt.bindLong(24, value.getStkStatus());
        if (value.getKinopoiskId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getKinopoiskId());
        }
        if (value.getStkAge() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getStkAge());
        }
        if (value.getStkAutoCompeteProvider() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getStkAutoCompeteProvider());
        }
        stmt.bindLong(28, value.getStkFav());
        if (value.getStkCmd() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getStkCmd());
        }
        stmt.bindLong(30, value.getStkHasFiles());
        if (value.getXtcContainerExtension() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getXtcContainerExtension());
        }
        if (value.getXtcBackdropArr() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getXtcBackdropArr());
        }
        if (value.getXtcYoutubeTrailer() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getXtcYoutubeTrailer());
        }
        // season_num and episode_num are int columns kept apart from the String season_id and
        // episode_id at positions 6 and 7. Only the String ids take part in matching rows in any
        // WHERE clause here; the numbers are stored data and nothing more.
        stmt.bindLong(34, value.getSeasonNum());
        stmt.bindLong(35, value.getEpisodeNum());
        if (value.getEpisodePlot() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getEpisodePlot());
        }
        stmt.bindLong(37, value.getEpisodeDuration());
        if (value.getEpisodeRating() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getEpisodeRating());
        }
        if (value.getEpisodeExtension() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getEpisodeExtension());
        }
        // The last three fields are longs on the entity and are bound at full width. record_time
        // at position 42 is the value getLatestHistoryBy and the grouped reads sort by, so the
        // value written here decides an entry's rank. Example: writing record_time 250 for a
        // stream whose other rows hold 100 moves that stream ahead of one whose newest row holds
        // 200.
        stmt.bindLong(40, value.getPlaybackPosition());
        stmt.bindLong(41, value.getPlaybackDuration());
        stmt.bindLong(42, value.getRecordTime());
      }
    };
    // Delete adapter. Its bind touches only positions 1 to 7, matching its seven placeholders.
    // handle runs the statement once for the given entity and returns the number of rows removed,
    // which delete() does not use.
    this.__deletionAdapterOfVodHistoryEntity = new EntityDeletionOrUpdateAdapter<VodHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Every condition is a plain = comparison. A null String among the seven identifying
        // fields is bound as NULL and matches no row, so such an entity deletes nothing and raises
        // no error.
        return "DELETE FROM `history` WHERE `protocol` = ? AND `server_id` = ? AND `category_id` = ? AND `stream_type` = ? AND `stream_id` = ? AND `season_id` = ? AND `episode_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodHistoryEntity value) {
        // Positions 1 to 7 are bound exactly as in the insert adapter. An entity that was inserted
        // can therefore be deleted by passing the same object back, as long as none of its seven
        // identifying values is null.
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
        if (value.getSeasonId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeasonId());
        }
        if (value.getEpisodeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEpisodeId());
        }
      }
    };
    // Update adapter. With UPDATE OR REPLACE, if the new values would collide with another row on
    // a uniqueness constraint, SQLite deletes that other row instead of aborting the update.
    this.__updateAdapterOfVodHistoryEntity = new EntityDeletionOrUpdateAdapter<VodHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // The 49 placeholders are 42 in the SET list, in the same order as the INSERT column list,
        // then 7 in the WHERE clause. SET writes the key columns back with the very values the
        // WHERE matched on, so a matched row keeps its key and only its other 35 columns can
        // change.
        return "UPDATE OR REPLACE `history` SET `protocol` = ?,`server_id` = ?,`category_id` = ?,`stream_type` = ?,`stream_id` = ?,`season_id` = ?,`episode_id` = ?,`vod_name` = ?,`number` = ?,`poster` = ?,`genres` = ?,`director` = ?,`actors` = ?,`description` = ?,`duration` = ?,`adult` = ?,`year` = ?,`rating` = ?,`update_date` = ?,`o_name` = ?,`fname` = ?,`is_series` = ?,`series` = ?,`status` = ?,`kinopoisk_id` = ?,`age` = ?,`autocomplete_provider` = ?,`fav` = ?,`cmd` = ?,`has_files` = ?,`container_extension` = ?,`backdrop_path` = ?,`youtube_trailer` = ?,`season_num` = ?,`episode_num` = ?,`episode_plot` = ?,`episode_duration` = ?,`episode_rating` = ?,`episode_extension` = ?,`playback_position` = ?,`playback_duration` = ?,`record_time` = ? WHERE `protocol` = ? AND `server_id` = ? AND `category_id` = ? AND `stream_type` = ? AND `stream_id` = ? AND `season_id` = ? AND `episode_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodHistoryEntity value) {
        // Positions 1 to 42 are bound exactly as in the insert adapter. If a field were mapped
        // differently here than there, insert and update would store different data for the same
        // entity.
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
        if (value.getSeasonId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeasonId());
        }
        if (value.getEpisodeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEpisodeId());
        }
        // From position 8 to 42 the SET values follow the insert order one for one, from vod_name
        // through record_time, so updating an entity overwrites its playback fields and
        // record_time along with all of its metadata.
        if (value.getVodName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVodName());
        }
        stmt.bindLong(9, value.getNumber());
        if (value.getPoster() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPoster());
        }
        if (value.getGenres() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGenres());
        }
        if (value.getDirector() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDirector());
        }
        if (value.getActors() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getActors());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDescription());
        }
        stmt.bindLong(15, value.getDuration());
        stmt.bindLong(16, value.getAdult());
        if (value.getYear() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getYear());
        }
        if (value.getRating() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRating());
        }
        if (value.getUpdateDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUpdateDate());
        }
        if (value.getStkOName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStkOName());
        }
        if (value.getStkFName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStkFName());
        }
        stmt.bindLong(22, value.getStkIsSeries());
        if (value.getStkSeries() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStkSeries());
        }
        stmt.bindLong(24, value.getStkStatus());
        if (value.getKinopoiskId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getKinopoiskId());
        }
        if (value.getStkAge() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getStkAge());
        }
        if (value.getStkAutoCompeteProvider() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getStkAutoCompeteProvider());
        }
        stmt.bindLong(28, value.getStkFav());
        if (value.getStkCmd() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getStkCmd());
        }
        stmt.bindLong(30, value.getStkHasFiles());
        if (value.getXtcContainerExtension() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getXtcContainerExtension());
        }
        if (value.getXtcBackdropArr() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getXtcBackdropArr());
        }
        if (value.getXtcYoutubeTrailer() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getXtcYoutubeTrailer());
        }
        stmt.bindLong(34, value.getSeasonNum());
        stmt.bindLong(35, value.getEpisodeNum());
        if (value.getEpisodePlot() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getEpisodePlot());
        }
        stmt.bindLong(37, value.getEpisodeDuration());
        if (value.getEpisodeRating() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getEpisodeRating());
        }
        if (value.getEpisodeExtension() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getEpisodeExtension());
        }
        stmt.bindLong(40, value.getPlaybackPosition());
        stmt.bindLong(41, value.getPlaybackDuration());
        stmt.bindLong(42, value.getRecordTime());
        // From position 43 on, the seven identifying values are bound a second time for the WHERE
        // clause, in the same order as positions 1 to 7. As with delete, a null among them matches
        // no row, and the update then changes nothing.
        if (value.getProtocol() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getProtocol());
        }
        stmt.bindLong(44, value.getServerId());
        if (value.getCategoryId() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getCategoryId());
        }
        stmt.bindLong(46, value.getStreamType());
        if (value.getStreamId() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getStreamId());
        }
        if (value.getSeasonId() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getSeasonId());
        }
        if (value.getEpisodeId() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getEpisodeId());
        }
      }
    };
    // Five-argument delete used by deleteBy. Its WHERE clause leaves out season_id and episode_id,
    // so one call reaches every season and episode row of a stream.
    this.__preparedStmtOfDeleteBy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: rows (stream "s7", season "1", episode "3") and (stream "s7", season "2",
        // episode "1") sharing protocol, server, category and type are both removed by one call,
        // while a row for stream "s8" stays.
        final String _query = "DELETE FROM history WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose server_id matches, whatever its protocol, category, stream type
        // or stream.
        final String _query = "DELETE FROM history WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause every row goes. executeUpdateDelete returns the number removed,
        // which deleteAll discards.
        final String _query = "DELETE FROM history";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Arguments are bound by position in the order server_id, stream_type, category_id, and
        // deleteByCategory follows that order. A null category id matches no row.
        final String _query = "DELETE FROM history WHERE server_id=?  AND stream_type=? AND category_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByStreamType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Applies to rows of every server and category that carry the given stream_type.
        final String _query = "DELETE FROM history WHERE stream_type=?";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid SQLite gave the inserted row. With OR REPLACE, a row with the same key is
   * deleted and a new one inserted, so the returned rowid can differ from the one the old row had.
   */
  @Override
  public long insert(final VodHistoryEntity obj) {
    // Throws when the caller is inside a Room suspending transaction, where these blocking calls
    // are not allowed. It runs before beginTransaction, so a failed check leaves no transaction
    // open.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful runs only if the insert returns without throwing. On an exception
    // it is skipped, and endTransaction in finally rolls the write back. If the caller already
    // holds a transaction, this one nests inside it and takes effect only when the outer one
    // commits.
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's shared statement, binds this entity into it, runs
      // the insert and releases the statement before returning the rowid.
      final long _result = __insertionAdapterOfVodHistoryEntity.insertAndReturnId(obj);
      // Marked successful only once the id is in hand. Returning from inside the try still runs
      // the finally block, whose endTransaction then commits.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the entities in array order within one transaction, so either all rows land or, if any
   * insert throws, none do. No ids come back. An empty array opens and commits a transaction that
   * writes nothing.
   */
  @Override
  public void insert(final VodHistoryEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter loops over the array and reuses one acquired statement, rebinding all 42
      // positions for each entity.
      __insertionAdapterOfVodHistoryEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one rowid per list element, in list order. Elements run one after another on the same
   * statement, so a later element with the same key as an earlier one replaces the row the earlier
   * one just wrote. Example: a list of two entities with equal keys yields two ids but leaves one
   * row.
   */
  @Override
  public List<Long> insert(final List<? extends VodHistoryEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list returns an empty id list; the transaction still opens and commits with no
      // writes.
      List<Long> _result = __insertionAdapterOfVodHistoryEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the single row whose seven identifying values equal the entity's. A missing row is not
   * an error; the delete just affects zero rows and the transaction commits.
   */
  @Override
  public void delete(final VodHistoryEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only the seven identifying fields and runs the DELETE once; its row count is
      // not passed back to the caller.
      __deletionAdapterOfVodHistoryEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the matching row with the entity's values. Unlike insert, a missing row is not
   * created, so updating an entity that was never inserted leaves the table as it was.
   */
  @Override
  public void update(final VodHistoryEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all 49 positions and runs the UPDATE; how many rows changed, zero or one, is
      // not reported back.
      __updateAdapterOfVodHistoryEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the update once per list element within one transaction. If any element throws, the
   * elements already applied are rolled back with it. An empty list commits a transaction with no
   * writes.
   */
  @Override
  public void update(final List<? extends VodHistoryEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple reuses one acquired statement for every element, rebinding all 49 positions
      // each time.
      __updateAdapterOfVodHistoryEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row sharing the five stream-level values, whatever season_id and episode_id they
   * hold. It clears all season and episode rows of one stream in a single statement.
   */
  @Override
  public void deleteBy(final String protocol, final int serverId, final String categoryId,
      final int streamType, final String streamId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the cached compiled statement when no other call holds it, and a new one
    // otherwise. Each acquire must be paired with a release, done in finally below, so an
    // exception during the delete does not keep the cached statement marked as in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBy.acquire();
    int _argIndex = 1;
    // A null protocol is bound as NULL. Since protocol=NULL is never true in SQL, the delete then
    // removes nothing; the same holds for a null categoryId or streamId below.
    if (protocol == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, protocol);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    if (categoryId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoryId);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, streamType);
    _argIndex = 5;
    if (streamId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, streamId);
    }
    // The arguments are bound before the transaction opens because binding only fills the compiled
    // statement; executeUpdateDelete is the one step that touches the table, and it runs inside
    // the transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement stays held for the whole transaction. The
      // next caller rebinds all five positions, so values bound here do not carry over into its
      // delete.
      __preparedStmtOfDeleteBy.release(_stmt);
    }
  }

  /**
   * Removes every history row of one server in a single statement. A server id with no rows
   * deletes nothing and still commits.
   */
  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // serverId is widened to long for binding, the same way the adapters wrote server_id, so equal
    // ints compare equal in SQL.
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

  /**
   * Empties the table in one statement inside a transaction. Once it commits, anything watching
   * the history table, such as the paging source below, sees the change and is invalidated.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement has no placeholders, so it runs as acquired; it is still released in finally
    // like the others.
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

  /**
   * Removes the rows of one category within one server and stream type. Example: server 3, type 1,
   * category "12" removes those rows but leaves rows with server 3, type 2 and category "12".
   */
  @Override
  public void deleteByCategory(final int serverId, final int streamType, final String categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategory.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, streamType);
    _argIndex = 3;
    // A null categoryId binds NULL, and category_id=NULL matches no row, so the call then deletes
    // nothing.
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

  /**
   * Clears the rows of one stream type on every server at once, for example every row written with
   * stream_type 2, while rows of other types stay.
   */
  @Override
  public void deleteByStreamType(final int streamType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStreamType.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, streamType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByStreamType.release(_stmt);
    }
  }

  /**
   * Looks up the row matching all seven identifying values and maps it to an entity, or returns
   * null when none matches. Only the first row of the cursor is read, even if more matched.
   */
  @Override
  public VodHistoryEntity getHistoryBy(final String protocol, final int serverId,
      final String categoryId, final int streamType, final String streamId, final String seasonId,
      final String episodeId) {
    // Plain = comparisons mean a null among the five String arguments makes the query find
    // nothing, so the method returns null exactly as it does for a real miss.
    final String _sql = "SELECT * FROM history WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=? AND season_id=? AND episode_id=?";
    // Takes a pooled query object with seven argument slots. The finally block returns it to the
    // pool after the cursor is closed, so it must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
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
    _argIndex = 6;
    if (seasonId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, seasonId);
    }
    _argIndex = 7;
    if (episodeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, episodeId);
    }
    // The check runs after binding, which touched only the in-memory query object, and before the
    // database is read, so a call from inside a suspending transaction fails before any cursor is
    // opened.
    __db.assertNotSuspendingTransaction();
    // maybeCopy false returns the database's own cursor rather than a copy, and the null means no
    // cancellation signal. The cursor must be closed, which the finally block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before any row is read, so the mapping does
      // not depend on the order SELECT * returns columns in. A missing column throws
      // IllegalArgumentException before any value is read.
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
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
      final int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
      final int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
      final int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
      final int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
      final int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
      final int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
      final int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
      final int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
      // Assigned in exactly one of the two branches below, as the final declaration requires.
      final VodHistoryEntity _result;
      // moveToFirst returns false on an empty result, and that is the only path to a null return;
      // any further matching row is left unread.
      if(_cursor.moveToFirst()) {
        final String _tmpProtocol;
        // Each String column is checked with isNull first, so an SQL NULL becomes a Java null
        // rather than whatever getString would return for it.
        if (_cursor.isNull(_cursorIndexOfProtocol)) {
          _tmpProtocol = null;
        } else {
          _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
        }
        final int _tmpServerId;
        // The int columns are read with getInt and no null check, since the entity holds them as
        // primitives. Values written from ints through bindLong come back unchanged.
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
        final String _tmpSeasonId;
        if (_cursor.isNull(_cursorIndexOfSeasonId)) {
          _tmpSeasonId = null;
        } else {
          _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
        }
        final String _tmpEpisodeId;
        if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
          _tmpEpisodeId = null;
        } else {
          _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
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
        final int _tmpSeasonNum;
        _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
        final int _tmpEpisodeNum;
        _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
        final String _tmpEpisodePlot;
        if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
          _tmpEpisodePlot = null;
        } else {
          _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
        }
        final int _tmpEpisodeDuration;
        _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
        final String _tmpEpisodeRating;
        if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
          _tmpEpisodeRating = null;
        } else {
          _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
        }
        final String _tmpEpisodeExtension;
        if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
          _tmpEpisodeExtension = null;
        } else {
          _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
        }
        // The last three columns are read with getLong, so values written through bindLong come
        // back at full width. Reading them with getInt would cut off anything beyond the int
        // range.
        final long _tmpPlaybackPosition;
        _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
        final long _tmpPlaybackDuration;
        _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        // Arguments go to the entity constructor in the same 42-column order as the INSERT list.
        // Two adjacent String or int arguments swapped here would still compile, and the values
        // would end up in the wrong fields on the next write.
        _result = new VodHistoryEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonId,_tmpEpisodeId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpSeasonNum,_tmpEpisodeNum,_tmpEpisodePlot,_tmpEpisodeDuration,_tmpEpisodeRating,_tmpEpisodeExtension,_tmpPlaybackPosition,_tmpPlaybackDuration,_tmpRecordTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so an exception while mapping a
      // column still frees both before it reaches the caller.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Example: for a stream with rows at record_time 100 for episode 1 and 250 for episode 2, the
   * episode 2 row comes back with its season and episode fields filled. When two rows share the
   * top record_time, SQLite chooses which one comes first.
   */
  @Override
  public VodHistoryEntity getLatestHistoryBy(final String protocol, final int serverId,
      final String categoryId, final int streamType, final String streamId) {
    // Selects the stream's row with the largest record_time. It matches five columns and leaves
    // season and episode open. With no matching rows, the result is null.
    final String _sql = "SELECT * FROM history WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=? ORDER BY record_time DESC LIMIT 1";
    // Five arguments, all consumed by the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Only the five stream-level arguments are bound, so the method takes no seasonId or
    // episodeId. Null Strings here bind NULL, as in the other reads.
    int _argIndex = 1;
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
    // Checked only after the five arguments are bound, and before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    // The cursor comes back uncopied and without a cancellation signal, as in getHistoryBy, and is
    // closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by name, since SELECT * does not fix a column order for the code to rely on. The
      // same 42 lookups are repeated in every read in this class.
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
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
      final int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
      final int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
      final int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
      final int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
      final int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
      final int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
      final int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
      final int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
      final VodHistoryEntity _result;
      // LIMIT 1 leaves the cursor with at most one row, so moveToFirst either lands on the newest
      // row or fails on an empty result.
      if(_cursor.moveToFirst()) {
        final String _tmpProtocol;
        // String columns map NULL to Java null; int and long columns below are read without a null
        // check.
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
        final String _tmpSeasonId;
        if (_cursor.isNull(_cursorIndexOfSeasonId)) {
          _tmpSeasonId = null;
        } else {
          _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
        }
        final String _tmpEpisodeId;
        if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
          _tmpEpisodeId = null;
        } else {
          _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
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
        final int _tmpSeasonNum;
        _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
        final int _tmpEpisodeNum;
        _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
        final String _tmpEpisodePlot;
        if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
          _tmpEpisodePlot = null;
        } else {
          _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
        }
        final int _tmpEpisodeDuration;
        _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
        final String _tmpEpisodeRating;
        if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
          _tmpEpisodeRating = null;
        } else {
          _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
        }
        final String _tmpEpisodeExtension;
        if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
          _tmpEpisodeExtension = null;
        } else {
          _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
        }
        // The long columns, record_time included, are read with getLong so the value that ranked
        // this row comes back unchanged.
        final long _tmpPlaybackPosition;
        _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
        final long _tmpPlaybackDuration;
        _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        // Same constructor order as in getHistoryBy. Both mappings, and those in the list reads,
        // must change together whenever the entity's fields change.
        _result = new VodHistoryEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonId,_tmpEpisodeId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpSeasonNum,_tmpEpisodeNum,_tmpEpisodePlot,_tmpEpisodeDuration,_tmpEpisodeRating,_tmpEpisodeExtension,_tmpPlaybackPosition,_tmpPlaybackDuration,_tmpRecordTime);
      } else {
        // null when the stream has no rows, or when a null argument left the query empty.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally also covers the path where mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a PagingSource with one entry per stream of the given type, newest first. Each page is
   * a slice of the grouped query read with LIMIT and OFFSET. Example: with a load size of 20, the
   * third page reads 20 groups starting at offset 40.
   */
  @Override
  public PagingSource<Integer, VodHistoryEntity> getHistoriesPagingSource(final int streamType) {
    // Grouping on the five stream-level columns folds all season and episode rows of a stream into
    // one result row. The season, episode and other ungrouped values of that row come from one row
    // of the group as SQLite picks it. The groups are ranked by their newest record_time.
    final String _sql = "SELECT * FROM history WHERE stream_type=? GROUP BY protocol, server_id, category_id, stream_type, stream_id ORDER BY MAX(record_time) DESC";
    // One argument slot, filled with streamType right away. The query object is captured by the
    // factory below and shared by every data source it creates, so all of them read with the same
    // bound value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, streamType);
    // The DataSource.Factory is turned into a PagingSource factory and invoked once, so each call
    // of this method yields one new PagingSource. When the history table changes, that source is
    // invalidated and the pager must get a fresh one for new data.
    return new DataSource.Factory<Integer, VodHistoryEntity>() {
      @Override
      public LimitOffsetDataSource<VodHistoryEntity> create() {
        // "history" names the table whose changes invalidate this data source. A write through any
        // method above counts, whether insert, update or delete.
        return new LimitOffsetDataSource<VodHistoryEntity>(__db, _statement, false, false, "history") {
          @Override
          protected List<VodHistoryEntity> convertRows(Cursor cursor) {
            // Column positions are looked up again for every page, since each page is a separate
            // cursor.
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(cursor, "stream_type");
            final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
            final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(cursor, "season_id");
            final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(cursor, "episode_id");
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
            final int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(cursor, "season_num");
            final int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(cursor, "episode_num");
            final int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(cursor, "episode_plot");
            final int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(cursor, "episode_duration");
            final int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(cursor, "episode_rating");
            final int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(cursor, "episode_extension");
            final int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(cursor, "playback_position");
            final int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(cursor, "playback_duration");
            final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(cursor, "record_time");
            // The list is sized to the page's row count up front. The cursor starts before its
            // first row, so moveToNext visits each row exactly once.
            final List<VodHistoryEntity> _result = new ArrayList<VodHistoryEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VodHistoryEntity _item;
              final String _tmpProtocol;
              // Same null handling as the other reads: String columns become null on SQL NULL, and
              // primitive columns are read directly.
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
              final String _tmpSeasonId;
              if (cursor.isNull(_cursorIndexOfSeasonId)) {
                _tmpSeasonId = null;
              } else {
                _tmpSeasonId = cursor.getString(_cursorIndexOfSeasonId);
              }
              final String _tmpEpisodeId;
              if (cursor.isNull(_cursorIndexOfEpisodeId)) {
                _tmpEpisodeId = null;
              } else {
                _tmpEpisodeId = cursor.getString(_cursorIndexOfEpisodeId);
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
              final int _tmpSeasonNum;
              _tmpSeasonNum = cursor.getInt(_cursorIndexOfSeasonNum);
              final int _tmpEpisodeNum;
              _tmpEpisodeNum = cursor.getInt(_cursorIndexOfEpisodeNum);
              final String _tmpEpisodePlot;
              if (cursor.isNull(_cursorIndexOfEpisodePlot)) {
                _tmpEpisodePlot = null;
              } else {
                _tmpEpisodePlot = cursor.getString(_cursorIndexOfEpisodePlot);
              }
              final int _tmpEpisodeDuration;
              _tmpEpisodeDuration = cursor.getInt(_cursorIndexOfEpisodeDuration);
              final String _tmpEpisodeRating;
              if (cursor.isNull(_cursorIndexOfEpisodeRating)) {
                _tmpEpisodeRating = null;
              } else {
                _tmpEpisodeRating = cursor.getString(_cursorIndexOfEpisodeRating);
              }
              final String _tmpEpisodeExtension;
              if (cursor.isNull(_cursorIndexOfEpisodeExtension)) {
                _tmpEpisodeExtension = null;
              } else {
                _tmpEpisodeExtension = cursor.getString(_cursorIndexOfEpisodeExtension);
              }
              final long _tmpPlaybackPosition;
              // playback_position and playback_duration come back as longs, matching how the
              // adapters bound them.
              _tmpPlaybackPosition = cursor.getLong(_cursorIndexOfPlaybackPosition);
              final long _tmpPlaybackDuration;
              _tmpPlaybackDuration = cursor.getLong(_cursorIndexOfPlaybackDuration);
              final long _tmpRecordTime;
              _tmpRecordTime = cursor.getLong(_cursorIndexOfRecordTime);
              // Constructor arguments in the 42-column order; this mapping must change together
              // with the other reads.
              _item = new VodHistoryEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonId,_tmpEpisodeId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpSeasonNum,_tmpEpisodeNum,_tmpEpisodePlot,_tmpEpisodeDuration,_tmpEpisodeRating,_tmpEpisodeExtension,_tmpPlaybackPosition,_tmpPlaybackDuration,_tmpRecordTime);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  /**
   * Returns the same grouped entries as the paging source, all at once as one list. An unknown
   * streamType yields an empty list, never null.
   */
  @Override
  public List<VodHistoryEntity> getHistories(final int streamType) {
    // Groups are returned with the highest record_time first, using the largest record_time of
    // each group.
    final String _sql = "SELECT * FROM history WHERE stream_type=? GROUP BY protocol, server_id, category_id, stream_type, stream_id ORDER BY MAX(record_time) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The only bound value. Rows with any other stream_type are filtered out before grouping takes
    // place.
    _statement.bindLong(_argIndex, streamType);
    // Checked right before the cursor opens; the binding above touched only the in-memory query
    // object.
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction. A single SELECT still sees one consistent state of the table
    // while it reads.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookup by name, done once per call before the row loop.
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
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
      final int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
      final int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
      final int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
      final int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
      final int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
      final int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
      final int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
      final int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
      // Sized from the cursor's row count, so for n groups the list holds exactly n entities, in
      // the cursor's ORDER BY order.
      final List<VodHistoryEntity> _result = new ArrayList<VodHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VodHistoryEntity _item;
        final String _tmpProtocol;
        // String columns keep SQL NULL as Java null; the primitive columns further on are read
        // directly.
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
        final String _tmpSeasonId;
        if (_cursor.isNull(_cursorIndexOfSeasonId)) {
          _tmpSeasonId = null;
        } else {
          _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
        }
        final String _tmpEpisodeId;
        if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
          _tmpEpisodeId = null;
        } else {
          _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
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
        final int _tmpSeasonNum;
        _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
        final int _tmpEpisodeNum;
        _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
        final String _tmpEpisodePlot;
        if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
          _tmpEpisodePlot = null;
        } else {
          _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
        }
        final int _tmpEpisodeDuration;
        _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
        final String _tmpEpisodeRating;
        if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
          _tmpEpisodeRating = null;
        } else {
          _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
        }
        final String _tmpEpisodeExtension;
        if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
          _tmpEpisodeExtension = null;
        } else {
          _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
        }
        final long _tmpPlaybackPosition;
        // The long columns are read at full width; record_time here is the value of the one row
        // SQLite chose for the group, not necessarily the group's maximum used for sorting.
        _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
        final long _tmpPlaybackDuration;
        _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        // Constructor arguments in the 42-column order, as in every other read.
        _item = new VodHistoryEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonId,_tmpEpisodeId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpSeasonNum,_tmpEpisodeNum,_tmpEpisodePlot,_tmpEpisodeDuration,_tmpEpisodeRating,_tmpEpisodeExtension,_tmpPlaybackPosition,_tmpPlaybackDuration,_tmpRecordTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of one server, one entity per season and episode row rather than one per
   * stream. The order is not defined, since the SQL has no ORDER BY.
   */
  @Override
  public List<VodHistoryEntity> getHistoriesByServerId(final int serverId) {
    final String _sql = "SELECT * FROM history WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    // Checked after binding serverId and before the read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions by name; a missing column throws before any row is read.
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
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
      final int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
      final int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
      final int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
      final int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
      final int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
      final int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
      final int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
      final int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
      // An id with no rows gives an empty list; the loop below then adds nothing.
      final List<VodHistoryEntity> _result = new ArrayList<VodHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VodHistoryEntity _item;
        final String _tmpProtocol;
        // Same null handling for String columns as the other list reads.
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
        final String _tmpSeasonId;
        if (_cursor.isNull(_cursorIndexOfSeasonId)) {
          _tmpSeasonId = null;
        } else {
          _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
        }
        final String _tmpEpisodeId;
        if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
          _tmpEpisodeId = null;
        } else {
          _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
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
        final int _tmpSeasonNum;
        _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
        final int _tmpEpisodeNum;
        _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
        final String _tmpEpisodePlot;
        if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
          _tmpEpisodePlot = null;
        } else {
          _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
        }
        final int _tmpEpisodeDuration;
        _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
        final String _tmpEpisodeRating;
        if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
          _tmpEpisodeRating = null;
        } else {
          _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
        }
        final String _tmpEpisodeExtension;
        if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
          _tmpEpisodeExtension = null;
        } else {
          _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
        }
        final long _tmpPlaybackPosition;
        _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
        final long _tmpPlaybackDuration;
        _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        // Constructor arguments in the 42-column order, as in every other read.
        _item = new VodHistoryEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonId,_tmpEpisodeId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpSeasonNum,_tmpEpisodeNum,_tmpEpisodePlot,_tmpEpisodeDuration,_tmpEpisodeRating,_tmpEpisodeExtension,_tmpPlaybackPosition,_tmpPlaybackDuration,_tmpRecordTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally also covers the path where mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads the whole table with every column and no grouping, so each stored row appears once in
   * the list. Since each entity carries all 42 columns, passing the list to insert(List) writes
   * the same rows back. The order is not defined.
   */
  @Override
  public List<VodHistoryEntity> getHistories4Backup() {
    final String _sql = "SELECT * FROM history";
    // Zero argument slots, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions by name, looked up once for the whole table scan.
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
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
      final int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
      final int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
      final int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
      final int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
      final int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
      final int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
      final int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
      final int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
      // The whole table is loaded into memory at once; the list's size equals the table's row
      // count when the query ran.
      final List<VodHistoryEntity> _result = new ArrayList<VodHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VodHistoryEntity _item;
        final String _tmpProtocol;
        // Same null handling for String columns; no column is skipped, so the entity keeps every
        // stored value.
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
        final String _tmpSeasonId;
        if (_cursor.isNull(_cursorIndexOfSeasonId)) {
          _tmpSeasonId = null;
        } else {
          _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
        }
        final String _tmpEpisodeId;
        if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
          _tmpEpisodeId = null;
        } else {
          _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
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
        final int _tmpSeasonNum;
        _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
        final int _tmpEpisodeNum;
        _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
        final String _tmpEpisodePlot;
        if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
          _tmpEpisodePlot = null;
        } else {
          _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
        }
        final int _tmpEpisodeDuration;
        _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
        final String _tmpEpisodeRating;
        if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
          _tmpEpisodeRating = null;
        } else {
          _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
        }
        final String _tmpEpisodeExtension;
        if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
          _tmpEpisodeExtension = null;
        } else {
          _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
        }
        final long _tmpPlaybackPosition;
        // The long columns, record_time included, come back at full width, so a write-back keeps
        // the original ranking.
        _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
        final long _tmpPlaybackDuration;
        _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        // Constructor arguments in the 42-column order, as in every other read.
        _item = new VodHistoryEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonId,_tmpEpisodeId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpSeasonNum,_tmpEpisodeNum,_tmpEpisodePlot,_tmpEpisodeDuration,_tmpEpisodeRating,_tmpEpisodeExtension,_tmpPlaybackPosition,_tmpPlaybackDuration,_tmpRecordTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of one stream, one per season and episode combination, where
   * getLatestHistoryBy returns only the newest of them. A stream with no rows gives an empty list.
   */
  @Override
  public List<VodHistoryEntity> getHistories(final String protocol, final int serverId,
      final String categoryId, final int streamType, final String streamId) {
    // Same WHERE as the deleteBy statement, so for equal arguments this returns exactly the rows
    // deleteBy would remove. The double space after history does not change the query. There is no
    // ORDER BY, so the order is not defined.
    final String _sql = "SELECT * FROM history  WHERE protocol=? AND server_id=? AND category_id=? AND stream_type=? AND stream_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null protocol, categoryId or streamId binds NULL and matches nothing, so the result is
    // then an empty list.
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
    // Checked after all five arguments are bound and before the cursor opens.
    __db.assertNotSuspendingTransaction();
    // Uncopied cursor with no cancellation signal, closed in finally below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop.
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "season_id");
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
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
      final int _cursorIndexOfSeasonNum = CursorUtil.getColumnIndexOrThrow(_cursor, "season_num");
      final int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_num");
      final int _cursorIndexOfEpisodePlot = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_plot");
      final int _cursorIndexOfEpisodeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_duration");
      final int _cursorIndexOfEpisodeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_rating");
      final int _cursorIndexOfEpisodeExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_extension");
      final int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_position");
      final int _cursorIndexOfPlaybackDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_duration");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
      // Sized to the cursor's row count, one entity per season and episode row of the stream.
      final List<VodHistoryEntity> _result = new ArrayList<VodHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VodHistoryEntity _item;
        final String _tmpProtocol;
        // String columns keep SQL NULL as Java null, including season_id and episode_id for rows
        // stored without them.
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
        final String _tmpSeasonId;
        if (_cursor.isNull(_cursorIndexOfSeasonId)) {
          _tmpSeasonId = null;
        } else {
          _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
        }
        final String _tmpEpisodeId;
        if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
          _tmpEpisodeId = null;
        } else {
          _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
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
        final int _tmpSeasonNum;
        _tmpSeasonNum = _cursor.getInt(_cursorIndexOfSeasonNum);
        final int _tmpEpisodeNum;
        _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
        final String _tmpEpisodePlot;
        if (_cursor.isNull(_cursorIndexOfEpisodePlot)) {
          _tmpEpisodePlot = null;
        } else {
          _tmpEpisodePlot = _cursor.getString(_cursorIndexOfEpisodePlot);
        }
        final int _tmpEpisodeDuration;
        _tmpEpisodeDuration = _cursor.getInt(_cursorIndexOfEpisodeDuration);
        final String _tmpEpisodeRating;
        if (_cursor.isNull(_cursorIndexOfEpisodeRating)) {
          _tmpEpisodeRating = null;
        } else {
          _tmpEpisodeRating = _cursor.getString(_cursorIndexOfEpisodeRating);
        }
        final String _tmpEpisodeExtension;
        if (_cursor.isNull(_cursorIndexOfEpisodeExtension)) {
          _tmpEpisodeExtension = null;
        } else {
          _tmpEpisodeExtension = _cursor.getString(_cursorIndexOfEpisodeExtension);
        }
        final long _tmpPlaybackPosition;
        _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
        final long _tmpPlaybackDuration;
        _tmpPlaybackDuration = _cursor.getLong(_cursorIndexOfPlaybackDuration);
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        // Constructor arguments in the 42-column order, as in every other read.
        _item = new VodHistoryEntity(_tmpProtocol,_tmpServerId,_tmpCategoryId,_tmpStreamType,_tmpStreamId,_tmpSeasonId,_tmpEpisodeId,_tmpVodName,_tmpNumber,_tmpPoster,_tmpGenres,_tmpDirector,_tmpActors,_tmpDescription,_tmpDuration,_tmpAdult,_tmpYear,_tmpRating,_tmpUpdateDate,_tmpStkOName,_tmpStkFName,_tmpStkIsSeries,_tmpStkSeries,_tmpStkStatus,_tmpKinopoiskId,_tmpStkAge,_tmpStkAutoCompeteProvider,_tmpStkFav,_tmpStkCmd,_tmpStkHasFiles,_tmpXtcContainerExtension,_tmpXtcBackdropArr,_tmpXtcYoutubeTrailer,_tmpSeasonNum,_tmpEpisodeNum,_tmpEpisodePlot,_tmpEpisodeDuration,_tmpEpisodeRating,_tmpEpisodeExtension,_tmpPlaybackPosition,_tmpPlaybackDuration,_tmpRecordTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed and query released in finally, also on the path where mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a query built by the caller directly on the database and returns its cursor unmapped. The
   * caller owns the cursor and must close it, and the columns are whatever that query selects.
   */
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  /**
   * Returns an empty list: every column here maps straight to a String, int or long field, so no
   * type converter classes are named.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
