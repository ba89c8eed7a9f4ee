/*
 * Stores, changes, deletes and reads rows of the portal_account table, and maps each row to an
 * AccountEntity built from 24 columns. The constructor builds every write helper once over a
 * single RoomDatabase. These are an insert adapter, a delete adapter and an update adapter keyed
 * on server_id, plus two shared DELETE statements. Each write method first checks that it is not
 * inside a suspending transaction, then runs its work between beginTransaction and endTransaction,
 * so a thrown exception rolls the work back. The two readers run SELECT *, find each column by
 * name, and rebuild entities field by field, turning SQL NULL in string columns back into Java
 * null.
 */
package tv.solvinia.molprovider.module.db.etc.account;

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
 * Concrete DAO whose methods all go through the one __db passed to the constructor, so they share
 * its transaction state. A write made inside a caller's open transaction on __db becomes part of
 * that transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDao_Impl extends AccountDao {
  // Database that every statement is compiled against and every transaction is opened on. It is
  // set once in the constructor and never replaced.
  private final RoomDatabase __db;

  // Writes whole entities with INSERT OR REPLACE. An entity that conflicts with a stored row on a
  // unique key, such as a reused server_id, replaces that row instead of raising a constraint
  // error.
  private final EntityInsertionAdapter<AccountEntity> __insertionAdapterOfAccountEntity;

  // Deletes by server_id alone, so the other 23 fields of the entity passed in play no part in
  // which row is removed.
  private final EntityDeletionOrUpdateAdapter<AccountEntity> __deletionAdapterOfAccountEntity;

  // Rewrites all 24 columns of the row whose server_id matches the entity's server_id.
  private final EntityDeletionOrUpdateAdapter<AccountEntity> __updateAdapterOfAccountEntity;

  // Shared statement for the unconditional delete. It is handed out by acquire and must be given
  // back by release so the compiled statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement for deleting one server_id. Its single placeholder is rebound on every call
  // to delete(int).
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Only builds the helpers here; no SQL runs until a DAO method is called.
  public AccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder n in the SQL below receives the nth listed column. For example, file_vod is the
    // 18th column and is bound at index 18. Adding or reordering a column means changing the
    // column list and every bind index together.
    this.__insertionAdapterOfAccountEntity = new EntityInsertionAdapter<AccountEntity>(__db) {
      @Override
      public String createQuery() {
        // Has 24 placeholders in total, one per column, with server_id first.
        return "INSERT OR REPLACE INTO `portal_account` (`server_id`,`account_type`,`server_addr`,`device_id1`,`device_id2`,`device_id_length`,`token`,`portal_path`,`portal_index`,`portal_ver`,`sign`,`phpSessionId`,`cookie_name`,`cookie_value`,`xpc_mac`,`xpc_sn`,`vod_path`,`file_vod`,`mac`,`sn`,`user_id`,`password`,`matrix_index`,`matrix_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountEntity value) {
        // server_id, account_type, device_id_length and file_vod come from int getters and are
        // bound as longs with no null check.
        stmt.bindLong(1, value.getServerId());
        stmt.bindLong(2, value.getAccountType());
        // A null string goes to bindNull because bindString takes no null value. The column then
        // holds SQL NULL, which the readers turn back into null.
        if (value.getServerAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServerAddr());
        }
        if (value.getDeviceId1() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceId1());
        }
        if (value.getDeviceId2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceId2());
        }
        stmt.bindLong(6, value.getDeviceIdLength());
        if (value.getToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getToken());
        }
        if (value.getPortalPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPortalPath());
        }
        if (value.getPortalIndex() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPortalIndex());
        }
        if (value.getPortalVer() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPortalVer());
        }
        if (value.getSign() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSign());
        }
        if (value.getPhpSessionId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPhpSessionId());
        }
        if (value.getCookieName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCookieName());
        }
        if (value.getCookieValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCookieValue());
        }
        if (value.getXpcMac() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getXpcMac());
        }
        if (value.getXpcSn() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getXpcSn());
        }
        if (value.getVodPath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVodPath());
        }
        // file_vod sits between two string columns, so its index 18 follows the column list, not
        // the order of the getter types.
        stmt.bindLong(18, value.getFileVod());
        if (value.getMac() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMac());
        }
        if (value.getSn() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSn());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUserId());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPassword());
        }
        if (value.getMatrixIndex() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMatrixIndex());
        }
        if (value.getMatrixPath() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getMatrixPath());
        }
      }
    };
    // Only the entity's key is bound. Deleting an entity whose server_id has no stored row changes
    // nothing and raises no error.
    this.__deletionAdapterOfAccountEntity = new EntityDeletionOrUpdateAdapter<AccountEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `portal_account` WHERE `server_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountEntity value) {
        stmt.bindLong(1, value.getServerId());
      }
    };
    // Uses the same column order as the insert adapter, plus a 25th placeholder for the WHERE
    // clause.
    this.__updateAdapterOfAccountEntity = new EntityDeletionOrUpdateAdapter<AccountEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a unique constraint held by another
        // row, that other row is removed so this update can go through.
        return "UPDATE OR REPLACE `portal_account` SET `server_id` = ?,`account_type` = ?,`server_addr` = ?,`device_id1` = ?,`device_id2` = ?,`device_id_length` = ?,`token` = ?,`portal_path` = ?,`portal_index` = ?,`portal_ver` = ?,`sign` = ?,`phpSessionId` = ?,`cookie_name` = ?,`cookie_value` = ?,`xpc_mac` = ?,`xpc_sn` = ?,`vod_path` = ?,`file_vod` = ?,`mac` = ?,`sn` = ?,`user_id` = ?,`password` = ?,`matrix_index` = ?,`matrix_path` = ? WHERE `server_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountEntity value) {
        // Indexes 1 to 24 mirror the insert binding exactly, including server_id being written
        // back into its own column.
        stmt.bindLong(1, value.getServerId());
        stmt.bindLong(2, value.getAccountType());
        if (value.getServerAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServerAddr());
        }
        if (value.getDeviceId1() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceId1());
        }
        if (value.getDeviceId2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceId2());
        }
        stmt.bindLong(6, value.getDeviceIdLength());
        if (value.getToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getToken());
        }
        if (value.getPortalPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPortalPath());
        }
        if (value.getPortalIndex() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPortalIndex());
        }
        if (value.getPortalVer() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPortalVer());
        }
        if (value.getSign() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSign());
        }
        if (value.getPhpSessionId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPhpSessionId());
        }
        if (value.getCookieName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCookieName());
        }
        if (value.getCookieValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCookieValue());
        }
        if (value.getXpcMac() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getXpcMac());
        }
        if (value.getXpcSn() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getXpcSn());
        }
        if (value.getVodPath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVodPath());
        }
        stmt.bindLong(18, value.getFileVod());
        if (value.getMac() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMac());
        }
        if (value.getSn() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSn());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUserId());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPassword());
        }
        if (value.getMatrixIndex() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMatrixIndex());
        }
        if (value.getMatrixPath() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getMatrixPath());
        }
        // The WHERE key is read from the same getter as placeholder 1, so an update always targets
        // the row with the entity's current server_id and never moves a row to another key.
        stmt.bindLong(25, value.getServerId());
      }
    };
    // Has no WHERE clause, so executing it empties the whole table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM portal_account";
        return _query;
      }
    };
    // Matches on server_id like the delete adapter, but needs only the key rather than a whole
    // entity.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM portal_account WHERE server_id=?";
        return _query;
      }
    };
  }

  // Returns the row id that insertAndReturnId reports for the new row. With OR REPLACE this is
  // also the id of a row that replaced an older one.
  @Override
  public long insert(final AccountEntity obj) {
    // Room throws here if the call happens while a suspending transaction is open, because this
    // method opens a blocking transaction of its own on the same database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAccountEntity.insertAndReturnId(obj);
      // Reached only if the insert did not throw. If it is skipped, endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs in finally, so the transaction is closed whether the insert succeeded or threw.
      __db.endTransaction();
    }
  }

  // Writes every entity in the array inside one transaction. Either all rows are stored, or, if
  // any row throws, none are. An empty array commits an empty transaction.
  @Override
  public void insert(final AccountEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one row id per element, in input order. For example, inserting three entities gives a
  // list of three ids, and an empty input list gives an empty result.
  @Override
  public List<Long> insert(final List<? extends AccountEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfAccountEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Passes the entity to the delete adapter, which removes the row whose server_id matches. The
  // count of removed rows from handle is discarded.
  @Override
  public void delete(final AccountEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAccountEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Changes nothing if no row has the entity's server_id; the entity is not inserted in that case.
  @Override
  public void update(final AccountEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccountEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the update once for each element, all inside this one transaction, so a
  // failure partway through leaves none of the updates applied.
  @Override
  public void update(final List<? extends AccountEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccountEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Clears the table in one statement inside a transaction. The affected-row count from
  // executeUpdateDelete is dropped.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. It is released only after
    // endTransaction, in finally, so it is returned even if the delete throws.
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

  // Removes the row with this server_id using the shared statement instead of the delete adapter;
  // the effect on the table is the same.
  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The int key is widened to long for binding. For example, serverId 7 binds as 7L and matches
    // a stored server_id of 7.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing the statement after each call lets the next call reuse it with a fresh binding.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Reads every row of the table without opening a transaction. An empty table gives an empty
  // list, never null.
  @Override
  public List<AccountEntity> getAccounts() {
    final String _sql = "SELECT * FROM portal_account";
    // The 0 is the number of bind arguments, since this SQL has no placeholders. The query object
    // comes from a pool and is returned by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is found by name rather than position, so column order in the table does not
      // matter. A missing column makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type");
      final int _cursorIndexOfServerAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "server_addr");
      final int _cursorIndexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id1");
      final int _cursorIndexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id2");
      final int _cursorIndexOfDeviceIdLength = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id_length");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfPortalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "portal_path");
      // portal_index and portal_ver are read into variables named Idx and Version, but each still
      // maps to the same entity argument position as the insert binding.
      final int _cursorIndexOfPortalIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "portal_index");
      final int _cursorIndexOfPortalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "portal_ver");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfPhpSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phpSessionId");
      final int _cursorIndexOfCookieName = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie_name");
      final int _cursorIndexOfCookieValue = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie_value");
      final int _cursorIndexOfXpcMac = CursorUtil.getColumnIndexOrThrow(_cursor, "xpc_mac");
      final int _cursorIndexOfXpcSn = CursorUtil.getColumnIndexOrThrow(_cursor, "xpc_sn");
      final int _cursorIndexOfVodPath = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_path");
      final int _cursorIndexOfFileVod = CursorUtil.getColumnIndexOrThrow(_cursor, "file_vod");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfMatrixIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "matrix_index");
      final int _cursorIndexOfMatrixPath = CursorUtil.getColumnIndexOrThrow(_cursor, "matrix_path");
      // getCount only sizes the list to avoid growing it as rows are added.
      final List<AccountEntity> _result = new ArrayList<AccountEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and reports whether a
      // row remains.
      while (_cursor.moveToNext()) {
        final AccountEntity _item;
        final int _tmpServerId;
        // Int columns are read directly with getInt, with no null check, matching the
        // unconditional int binding used on insert.
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpAccountType;
        _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
        final String _tmpServerAddr;
        // Each string column is checked with isNull first, so a SQL NULL becomes a Java null
        // instead of relying on what getString returns for NULL.
        if (_cursor.isNull(_cursorIndexOfServerAddr)) {
          _tmpServerAddr = null;
        } else {
          _tmpServerAddr = _cursor.getString(_cursorIndexOfServerAddr);
        }
        final String _tmpDeviceId1;
        if (_cursor.isNull(_cursorIndexOfDeviceId1)) {
          _tmpDeviceId1 = null;
        } else {
          _tmpDeviceId1 = _cursor.getString(_cursorIndexOfDeviceId1);
        }
        final String _tmpDeviceId2;
        if (_cursor.isNull(_cursorIndexOfDeviceId2)) {
          _tmpDeviceId2 = null;
        } else {
          _tmpDeviceId2 = _cursor.getString(_cursorIndexOfDeviceId2);
        }
        final int _tmpDeviceIdLength;
        _tmpDeviceIdLength = _cursor.getInt(_cursorIndexOfDeviceIdLength);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        final String _tmpPortalPath;
        if (_cursor.isNull(_cursorIndexOfPortalPath)) {
          _tmpPortalPath = null;
        } else {
          _tmpPortalPath = _cursor.getString(_cursorIndexOfPortalPath);
        }
        final String _tmpPortalIdx;
        if (_cursor.isNull(_cursorIndexOfPortalIdx)) {
          _tmpPortalIdx = null;
        } else {
          _tmpPortalIdx = _cursor.getString(_cursorIndexOfPortalIdx);
        }
        final String _tmpPortalVersion;
        if (_cursor.isNull(_cursorIndexOfPortalVersion)) {
          _tmpPortalVersion = null;
        } else {
          _tmpPortalVersion = _cursor.getString(_cursorIndexOfPortalVersion);
        }
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        final String _tmpPhpSessionId;
        if (_cursor.isNull(_cursorIndexOfPhpSessionId)) {
          _tmpPhpSessionId = null;
        } else {
          _tmpPhpSessionId = _cursor.getString(_cursorIndexOfPhpSessionId);
        }
        final String _tmpCookieName;
        if (_cursor.isNull(_cursorIndexOfCookieName)) {
          _tmpCookieName = null;
        } else {
          _tmpCookieName = _cursor.getString(_cursorIndexOfCookieName);
        }
        final String _tmpCookieValue;
        if (_cursor.isNull(_cursorIndexOfCookieValue)) {
          _tmpCookieValue = null;
        } else {
          _tmpCookieValue = _cursor.getString(_cursorIndexOfCookieValue);
        }
        final String _tmpXpcMac;
        if (_cursor.isNull(_cursorIndexOfXpcMac)) {
          _tmpXpcMac = null;
        } else {
          _tmpXpcMac = _cursor.getString(_cursorIndexOfXpcMac);
        }
        final String _tmpXpcSn;
        if (_cursor.isNull(_cursorIndexOfXpcSn)) {
          _tmpXpcSn = null;
        } else {
          _tmpXpcSn = _cursor.getString(_cursorIndexOfXpcSn);
        }
        final String _tmpVodPath;
        if (_cursor.isNull(_cursorIndexOfVodPath)) {
          _tmpVodPath = null;
        } else {
          _tmpVodPath = _cursor.getString(_cursorIndexOfVodPath);
        }
        final int _tmpFileVod;
        _tmpFileVod = _cursor.getInt(_cursorIndexOfFileVod);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        final String _tmpSn;
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _tmpSn = null;
        } else {
          _tmpSn = _cursor.getString(_cursorIndexOfSn);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpMatrixIndex;
        if (_cursor.isNull(_cursorIndexOfMatrixIndex)) {
          _tmpMatrixIndex = null;
        } else {
          _tmpMatrixIndex = _cursor.getString(_cursorIndexOfMatrixIndex);
        }
        final String _tmpMatrixPath;
        if (_cursor.isNull(_cursorIndexOfMatrixPath)) {
          _tmpMatrixPath = null;
        } else {
          _tmpMatrixPath = _cursor.getString(_cursorIndexOfMatrixPath);
        }
        // Arguments follow the same order as the SQL column list, from server_id to matrix_path.
        // Swapping two adjacent String arguments would compile but silently mix up fields.
        _item = new AccountEntity(_tmpServerId,_tmpAccountType,_tmpServerAddr,_tmpDeviceId1,_tmpDeviceId2,_tmpDeviceIdLength,_tmpToken,_tmpPortalPath,_tmpPortalIdx,_tmpPortalVersion,_tmpSign,_tmpPhpSessionId,_tmpCookieName,_tmpCookieValue,_tmpXpcMac,_tmpXpcSn,_tmpVodPath,_tmpFileVod,_tmpMac,_tmpSn,_tmpUserId,_tmpPassword,_tmpMatrixIndex,_tmpMatrixPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both happen in finally, so a mapping
      // exception still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one account by server_id and returns null when no row matches.
  @Override
  public AccountEntity getAccount(final int serverId) {
    final String _sql = "SELECT * FROM portal_account WHERE server_id=?";
    // Declares 1 bind argument, which is filled with serverId at index 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction, like getAccounts.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type");
      final int _cursorIndexOfServerAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "server_addr");
      final int _cursorIndexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id1");
      final int _cursorIndexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id2");
      final int _cursorIndexOfDeviceIdLength = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id_length");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfPortalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "portal_path");
      final int _cursorIndexOfPortalIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "portal_index");
      final int _cursorIndexOfPortalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "portal_ver");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfPhpSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phpSessionId");
      final int _cursorIndexOfCookieName = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie_name");
      final int _cursorIndexOfCookieValue = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie_value");
      final int _cursorIndexOfXpcMac = CursorUtil.getColumnIndexOrThrow(_cursor, "xpc_mac");
      final int _cursorIndexOfXpcSn = CursorUtil.getColumnIndexOrThrow(_cursor, "xpc_sn");
      final int _cursorIndexOfVodPath = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_path");
      final int _cursorIndexOfFileVod = CursorUtil.getColumnIndexOrThrow(_cursor, "file_vod");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfMatrixIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "matrix_index");
      final int _cursorIndexOfMatrixPath = CursorUtil.getColumnIndexOrThrow(_cursor, "matrix_path");
      final AccountEntity _result;
      // moveToFirst returns false for an empty result, which leads to the null branch. If several
      // rows matched, only the first would be mapped.
      if (_cursor.moveToFirst()) {
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpAccountType;
        _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
        final String _tmpServerAddr;
        if (_cursor.isNull(_cursorIndexOfServerAddr)) {
          _tmpServerAddr = null;
        } else {
          _tmpServerAddr = _cursor.getString(_cursorIndexOfServerAddr);
        }
        final String _tmpDeviceId1;
        if (_cursor.isNull(_cursorIndexOfDeviceId1)) {
          _tmpDeviceId1 = null;
        } else {
          _tmpDeviceId1 = _cursor.getString(_cursorIndexOfDeviceId1);
        }
        final String _tmpDeviceId2;
        if (_cursor.isNull(_cursorIndexOfDeviceId2)) {
          _tmpDeviceId2 = null;
        } else {
          _tmpDeviceId2 = _cursor.getString(_cursorIndexOfDeviceId2);
        }
        final int _tmpDeviceIdLength;
        _tmpDeviceIdLength = _cursor.getInt(_cursorIndexOfDeviceIdLength);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        final String _tmpPortalPath;
        if (_cursor.isNull(_cursorIndexOfPortalPath)) {
          _tmpPortalPath = null;
        } else {
          _tmpPortalPath = _cursor.getString(_cursorIndexOfPortalPath);
        }
        final String _tmpPortalIdx;
        if (_cursor.isNull(_cursorIndexOfPortalIdx)) {
          _tmpPortalIdx = null;
        } else {
          _tmpPortalIdx = _cursor.getString(_cursorIndexOfPortalIdx);
        }
        final String _tmpPortalVersion;
        if (_cursor.isNull(_cursorIndexOfPortalVersion)) {
          _tmpPortalVersion = null;
        } else {
          _tmpPortalVersion = _cursor.getString(_cursorIndexOfPortalVersion);
        }
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        final String _tmpPhpSessionId;
        if (_cursor.isNull(_cursorIndexOfPhpSessionId)) {
          _tmpPhpSessionId = null;
        } else {
          _tmpPhpSessionId = _cursor.getString(_cursorIndexOfPhpSessionId);
        }
        final String _tmpCookieName;
        if (_cursor.isNull(_cursorIndexOfCookieName)) {
          _tmpCookieName = null;
        } else {
          _tmpCookieName = _cursor.getString(_cursorIndexOfCookieName);
        }
        final String _tmpCookieValue;
        if (_cursor.isNull(_cursorIndexOfCookieValue)) {
          _tmpCookieValue = null;
        } else {
          _tmpCookieValue = _cursor.getString(_cursorIndexOfCookieValue);
        }
        final String _tmpXpcMac;
        if (_cursor.isNull(_cursorIndexOfXpcMac)) {
          _tmpXpcMac = null;
        } else {
          _tmpXpcMac = _cursor.getString(_cursorIndexOfXpcMac);
        }
        final String _tmpXpcSn;
        if (_cursor.isNull(_cursorIndexOfXpcSn)) {
          _tmpXpcSn = null;
        } else {
          _tmpXpcSn = _cursor.getString(_cursorIndexOfXpcSn);
        }
        final String _tmpVodPath;
        if (_cursor.isNull(_cursorIndexOfVodPath)) {
          _tmpVodPath = null;
        } else {
          _tmpVodPath = _cursor.getString(_cursorIndexOfVodPath);
        }
        final int _tmpFileVod;
        _tmpFileVod = _cursor.getInt(_cursorIndexOfFileVod);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        final String _tmpSn;
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _tmpSn = null;
        } else {
          _tmpSn = _cursor.getString(_cursorIndexOfSn);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpMatrixIndex;
        if (_cursor.isNull(_cursorIndexOfMatrixIndex)) {
          _tmpMatrixIndex = null;
        } else {
          _tmpMatrixIndex = _cursor.getString(_cursorIndexOfMatrixIndex);
        }
        final String _tmpMatrixPath;
        if (_cursor.isNull(_cursorIndexOfMatrixPath)) {
          _tmpMatrixPath = null;
        } else {
          _tmpMatrixPath = _cursor.getString(_cursorIndexOfMatrixPath);
        }
        // Built in the same argument order as in getAccounts, so both readers produce identical
        // entities for the same row.
        _result = new AccountEntity(_tmpServerId,_tmpAccountType,_tmpServerAddr,_tmpDeviceId1,_tmpDeviceId2,_tmpDeviceIdLength,_tmpToken,_tmpPortalPath,_tmpPortalIdx,_tmpPortalVersion,_tmpSign,_tmpPhpSessionId,_tmpCookieName,_tmpCookieValue,_tmpXpcMac,_tmpXpcSn,_tmpVodPath,_tmpFileVod,_tmpMac,_tmpSn,_tmpUserId,_tmpPassword,_tmpMatrixIndex,_tmpMatrixPath);
      } else {
        // Callers must handle null for an unknown server_id, for example 99 when no row has that
        // key.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Passes an arbitrary query straight to the database, with no transaction and no mapping. The
  // caller owns the returned cursor and must close it.
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  // Returns an empty list because every column maps to an int or a String, so no type converters
  // are involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
