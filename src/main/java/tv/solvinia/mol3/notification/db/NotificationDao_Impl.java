/*
 * Implements NotificationDao on Room. Inserts, deletes and updates of whole entities go through
 * adapters that bind each NotificationEntity field to a statement, while state changes and deletes
 * by key use shared statements acquired for each call and released afterwards. Reads run fixed
 * SELECTs through DBUtil and map each row into a new entity with readEntities. Each method asserts
 * first that it is not inside a suspending transaction.
 */
package tv.solvinia.mol3.notification.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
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
 * Room DAO over the `notification` table that NotificationDatabase_Impl creates. The queries are
 * NotificationDao's, on that table's column names (auto_num for autoNum). Every write runs in its
 * own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl extends NotificationDao {
  // The database that every adapter and statement below is built on; every transaction begins and
  // ends on it.
  private final RoomDatabase __db;

  // Builds the INSERT OR REPLACE below and binds an entity's fifteen columns in table order.
  private final EntityInsertionAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;

  // Deletes by the entity's autoNum alone; its other fields play no part.
  private final EntityDeletionOrUpdateAdapter<NotificationEntity> __deletionAdapterOfNotificationEntity;

  // Rewrites every column of the row whose auto_num matches the entity's.
  private final EntityDeletionOrUpdateAdapter<NotificationEntity> __updateAdapterOfNotificationEntity;

  // A SharedSQLiteStatement compiles its query once and hands that statement out again when it is
  // free; each use must acquire it and then release it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateState;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public NotificationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // An autoNum of 0 lets SQLite assign the next one; the unique `id` makes a repeated
        // notification replace its row.
        return "INSERT OR REPLACE INTO `notification` (`auto_num`,`package_name`,`type`,`id`,`title`,`message`,`info`,`additional_info1`,`additional_info2`,`additional_info3`,`additional_info4`,`additional_info5`,`action`,`date_time_ms`,`state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final NotificationEntity entity) {
        // A non-zero autoNum writes over the row that has that key.
        statement.bindLong(1, entity.getAutoNum());
        statement.bindString(2, entity.getPkgName());
        statement.bindLong(3, entity.getType());
        statement.bindString(4, entity.getId());
        statement.bindString(5, entity.getTitle());
        statement.bindString(6, entity.getMessage());
        statement.bindString(7, entity.getInfo());
        statement.bindString(8, entity.getAddtionalInfo1());
        statement.bindString(9, entity.getAddtionalInfo2());
        statement.bindString(10, entity.getAddtionalInfo3());
        statement.bindString(11, entity.getAddtionalInfo4());
        statement.bindString(12, entity.getAddtionalInfo5());
        statement.bindString(13, entity.getIntentAction());
        statement.bindLong(14, entity.getDateTimeMs());
        // Bind positions follow the column list in createQuery, so a column added there needs a
        // bind at the matching index here.
        statement.bindLong(15, entity.getState());
      }
    };
    this.__deletionAdapterOfNotificationEntity = new EntityDeletionOrUpdateAdapter<NotificationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows are matched by auto_num alone.
        return "DELETE FROM `notification` WHERE `auto_num` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final NotificationEntity entity) {
        statement.bindLong(1, entity.getAutoNum());
      }
    };
    this.__updateAdapterOfNotificationEntity = new EntityDeletionOrUpdateAdapter<NotificationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, if the new values clash with another row's unique column, SQLite
        // deletes that other row and the update goes on.
        return "UPDATE OR REPLACE `notification` SET `auto_num` = ?,`package_name` = ?,`type` = ?,`id` = ?,`title` = ?,`message` = ?,`info` = ?,`additional_info1` = ?,`additional_info2` = ?,`additional_info3` = ?,`additional_info4` = ?,`additional_info5` = ?,`action` = ?,`date_time_ms` = ?,`state` = ? WHERE `auto_num` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final NotificationEntity entity) {
        // auto_num is both set at index 1 and matched at index 16 with the same value, so this
        // update never changes the key.
        statement.bindLong(1, entity.getAutoNum());
        statement.bindString(2, entity.getPkgName());
        statement.bindLong(3, entity.getType());
        statement.bindString(4, entity.getId());
        statement.bindString(5, entity.getTitle());
        statement.bindString(6, entity.getMessage());
        statement.bindString(7, entity.getInfo());
        statement.bindString(8, entity.getAddtionalInfo1());
        statement.bindString(9, entity.getAddtionalInfo2());
        statement.bindString(10, entity.getAddtionalInfo3());
        statement.bindString(11, entity.getAddtionalInfo4());
        statement.bindString(12, entity.getAddtionalInfo5());
        statement.bindString(13, entity.getIntentAction());
        statement.bindLong(14, entity.getDateTimeMs());
        statement.bindLong(15, entity.getState());
        // The sixteenth value fills the WHERE placeholder, after the fifteen SET values.
        statement.bindLong(16, entity.getAutoNum());
      }
    };
    this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Changes only the state column, without loading the entity;
        // NotificationRepository.markAllRead calls it once per unread row.
        return "UPDATE notification SET state = ? WHERE notification.auto_num = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There is no WHERE clause, so every row is removed.
        return "DELETE FROM notification";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM notification WHERE notification.auto_num = ?";
      }
    };
  }

  // Returns the row id, which is the new autoNum.
  @Override
  public long insert(final NotificationEntity obj) {
    // Room throws here if this blocking call is made within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfNotificationEntity.insertAndReturnId(obj);
      // Without this call, the endTransaction in finally rolls the insert back, so an exception
      // thrown before it leaves nothing written.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NotificationEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All given entities are written in one transaction, so a failure partway through also rolls
      // back the rows written before it.
      __insertionAdapterOfNotificationEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends NotificationEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in the list's order.
      final List<Long> _result = __insertionAdapterOfNotificationEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NotificationEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is dropped, so an entity that matches no row
      // is not an error.
      __deletionAdapterOfNotificationEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NotificationEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose autoNum matches no row changes nothing and raises no error.
      __updateAdapterOfNotificationEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends NotificationEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The entities are updated one after another inside the single transaction.
      __updateAdapterOfNotificationEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateState(final long autoNum, final int state) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it goes back for reuse even when the update fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
    // Bind order follows the query: state is the first placeholder and autoNum the second.
    _stmt.bindLong(1, state);
    _stmt.bindLong(2, autoNum);
    __db.beginTransaction();
    try {
      // An autoNum that matches no row updates nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateState.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // This query binds nothing, so the acquired statement runs as it is.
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
  public void delete(final long autoNum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // The key fills the single placeholder, so at most the rows with that auto_num are removed.
    _stmt.bindLong(1, autoNum);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Newest first.
  @Override
  public List<NotificationEntity> getNotificationList() {
    final String _sql = "SELECT * FROM notification ORDER BY notification.auto_num DESC";
    // The query is acquired with zero arguments because it has no placeholders; release in finally
    // hands it back to Room.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly rather than copied, and no cancellation signal is given.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readEntities(_cursor);
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Unread rows (state 0), newest first.
  @Override
  public List<NotificationEntity> getNotificationUnreadList() {
    final String _sql = "SELECT * FROM notification WHERE notification.state = 0 ORDER BY notification.auto_num DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readEntities(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Unread rows are those with state 0.
  @Override
  public int getNotificationUnreadCount() {
    final String _sql = "SELECT COUNT(auto_num) FROM notification WHERE notification.state=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT returns one row; the 0 covers a cursor that has none.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs a caller-supplied query directly. The caller owns the returned cursor and must close it.
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  // Columns are looked up by name, so "SELECT *" does not depend on column order.
  private static List<NotificationEntity> readEntities(final Cursor _cursor) {
    final int _cursorIndexOfAutoNum = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_num");
    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
    final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
    final int _cursorIndexOfAddtionalInfo1 = CursorUtil.getColumnIndexOrThrow(_cursor, "additional_info1");
    final int _cursorIndexOfAddtionalInfo2 = CursorUtil.getColumnIndexOrThrow(_cursor, "additional_info2");
    final int _cursorIndexOfAddtionalInfo3 = CursorUtil.getColumnIndexOrThrow(_cursor, "additional_info3");
    final int _cursorIndexOfAddtionalInfo4 = CursorUtil.getColumnIndexOrThrow(_cursor, "additional_info4");
    final int _cursorIndexOfAddtionalInfo5 = CursorUtil.getColumnIndexOrThrow(_cursor, "additional_info5");
    final int _cursorIndexOfIntentAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
    final int _cursorIndexOfDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_ms");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    // Sized to the cursor's row count, so the list is never resized while filling; an empty table
    // gives an empty list rather than null.
    final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
    // The cursor starts before the first row, so the first moveToNext lands on row one.
    while (_cursor.moveToNext()) {
      final long _tmpAutoNum = _cursor.getLong(_cursorIndexOfAutoNum);
      final String _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
      final int _tmpType = _cursor.getInt(_cursorIndexOfType);
      final String _tmpId = _cursor.getString(_cursorIndexOfId);
      final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
      final String _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
      final String _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
      final String _tmpAddtionalInfo1 = _cursor.getString(_cursorIndexOfAddtionalInfo1);
      final String _tmpAddtionalInfo2 = _cursor.getString(_cursorIndexOfAddtionalInfo2);
      final String _tmpAddtionalInfo3 = _cursor.getString(_cursorIndexOfAddtionalInfo3);
      final String _tmpAddtionalInfo4 = _cursor.getString(_cursorIndexOfAddtionalInfo4);
      final String _tmpAddtionalInfo5 = _cursor.getString(_cursorIndexOfAddtionalInfo5);
      final String _tmpIntentAction = _cursor.getString(_cursorIndexOfIntentAction);
      final long _tmpDateTimeMs = _cursor.getLong(_cursorIndexOfDateTimeMs);
      final int _tmpState = _cursor.getInt(_cursorIndexOfState);
      // Each row becomes a new entity, so changing a returned item does not touch the table until
      // it is passed to update.
      _result.add(new NotificationEntity(_tmpAutoNum, _tmpPkgName, _tmpType, _tmpId, _tmpTitle, _tmpMessage, _tmpInfo, _tmpAddtionalInfo1, _tmpAddtionalInfo2, _tmpAddtionalInfo3, _tmpAddtionalInfo4, _tmpAddtionalInfo5, _tmpIntentAction, _tmpDateTimeMs, _tmpState));
    }
    return _result;
  }

  // Every field is a primitive or a String, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
