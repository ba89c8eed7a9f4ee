/*
 * Stores search words in the Room `word` table and reads back the most recent ones. Writes go
 * through one insertion adapter that replaces any row with the same query, so searching a word
 * again only moves its timestamp. Deletes reuse one shared prepared statement. The suspending
 * insert and deleteAll run inside a transaction through CoroutinesRoom, while the list insert and
 * getWordList block the caller. getWords returns a Flow that reruns its query whenever `word`
 * changes, and both readers turn rows into Word objects with readWords.
 */
package tv.solvinia.mol3.universalsearch.persistance;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import tv.solvinia.mol3.universalsearch.model.Word;

/**
 * Room DAO over the `word` table (search words, keyed by the query text).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Word> __insertionAdapterOfWord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWord = new EntityInsertionAdapter<Word>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // `query` is the primary key, so inserting "cat" at time 100 and again at 200 leaves one
        // row holding 200.
        return "INSERT OR REPLACE INTO `word` (`query`,`recordedTimeMs`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Word entity) {
        if (entity.getQuery() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getQuery());
        }
        statement.bindLong(2, entity.getRecordedTimeMs());
      }
    };
    // acquire hands out this cached DELETE, or a fresh one while another caller holds it, and
    // release returns it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM word";
      }
    };
  }

  @Override
  public Object insert(final Word word, final Continuation<? super Unit> continuation) {
    // true runs the callable on Room's transaction dispatcher, off the caller's coroutine context.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfWord.insert(word);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Without setTransactionSuccessful, endTransaction rolls back, so a failing insert
          // leaves the table unchanged.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public List<Long> insert(final List<Word> words) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One row id per word in input order; the whole list commits together or not at all.
      final List<Long> _result = __insertionAdapterOfWord.insertAndReturnIdsList(words);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in the finally after it ends, so the
        // statement goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<Word>> getWords() {
    // Newest five first: with rows timed 10 through 70, the flow emits 70, 60, 50, 40, 30.
    final String _sql = "SELECT * FROM word ORDER BY recordedTimeMs DESC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction, and the table list makes the flow re-query on every change to
    // `word`.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"word"}, new Callable<List<Word>>() {
      @Override
      public List<Word> call() throws Exception {
        return readWords(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        // Released only when the callable is finalized, since the flow may rerun the same query
        // many times.
        _statement.release();
      }
    });
  }

  @Override
  public List<Word> getWordList() {
    // Takes the newest four and then orders them oldest first: with rows timed 10 through 70 the
    // list is 40, 50, 60, 70.
    final String _sql = "SELECT * FROM (SELECT * FROM word ORDER BY recordedTimeMs DESC LIMIT 4) ORDER BY recordedTimeMs ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    try {
      return readWords(DBUtil.query(__db, _statement, false, null));
    } finally {
      _statement.release();
    }
  }

  // Reads every row of the cursor into a Word and closes the cursor.
  private static List<Word> readWords(final Cursor _cursor) {
    try {
      // Indices are looked up by name once, so SELECT * column order does not matter; a missing
      // column throws.
      final int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
      final int _cursorIndexOfRecordedTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTimeMs");
      final List<Word> _result = new ArrayList<Word>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpQuery;
        if (_cursor.isNull(_cursorIndexOfQuery)) {
          _tmpQuery = null;
        } else {
          _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
        }
        final long _tmpRecordedTimeMs = _cursor.getLong(_cursorIndexOfRecordedTimeMs);
        _result.add(new Word(_tmpQuery, _tmpRecordedTimeMs));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Empty, so the database's required-converter map has no entries for SearchDao.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
