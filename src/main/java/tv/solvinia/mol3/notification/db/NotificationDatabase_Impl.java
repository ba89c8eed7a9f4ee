/*
 * Builds and checks the SQLite store behind the notification database: one `notification` table
 * plus the bookkeeping table the persistence library uses to detect schema changes.
 * createOpenHelper wires a delegate that creates, drops, opens and validates the schema, then
 * hands a configuration to the configured open-helper factory. The open callback stores the
 * database handle and starts change tracking, which the InvalidationTracker from
 * createInvalidationTracker watches for the `notification` table. clearAllTables and the lazily
 * built DAO both work through that same open helper.
 */
package tv.solvinia.mol3.notification.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NotificationDatabase_Impl extends NotificationDatabase {
    /**
     * Volatile so the unlocked first check in getNotificationDao sees a fully built DAO written by
     * another thread.
     */
    private volatile NotificationDao _notificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate declares schema version 1; the two hash strings passed after it are what
        // the helper compares with the value stored in room_master_table to decide whether the
        // on-disk schema matches or needs migrating.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL; auto_num is the only primary key and takes its values
                // from AUTOINCREMENT, so callers leave it unset on insert.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`auto_num` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, `type` INTEGER NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `info` TEXT NOT NULL, `additional_info1` TEXT NOT NULL, `additional_info2` TEXT NOT NULL, `additional_info3` TEXT NOT NULL, `additional_info4` TEXT NOT NULL, `additional_info5` TEXT NOT NULL, `action` TEXT NOT NULL, `date_time_ms` INTEGER NOT NULL, `state` INTEGER NOT NULL)");
                // The unique index makes SQLite reject a second row that shares an `id` value with
                // an existing one, independent of auto_num.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_notification_id` ON `notification` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed key 42 keeps exactly one row, so reopening or
                // recreating tables overwrites the stored identity hash instead of adding rows.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '92f53d90d5b81b8e7e6823c80996048f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on destructive migration: the table goes first, then each registered
                // callback is told in list order so it can react to the lost data.
                _db.execSQL("DROP TABLE IF EXISTS `notification`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored and change tracking set up before user callbacks run, so a
                // callback that queries or writes in onOpen already has a working database and
                // tracker.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Sync triggers for full-text tables are removed before any migration step so they
                // cannot fire on half-migrated tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape of the table: 15 columns, each NOT NULL; auto_num carries
                // primary-key position 1 and every other column 0, meaning not part of the key.
                final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(15);
                _columnsNotification.put("auto_num", new TableInfo.Column("auto_num", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("info", new TableInfo.Column("info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("additional_info1", new TableInfo.Column("additional_info1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("additional_info2", new TableInfo.Column("additional_info2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("additional_info3", new TableInfo.Column("additional_info3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("additional_info4", new TableInfo.Column("additional_info4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("additional_info5", new TableInfo.Column("additional_info5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("date_time_ms", new TableInfo.Column("date_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(1);
                _indicesNotification.add(new TableInfo.Index("index_notification_id", true, Arrays.asList("id")));
                final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
                // Reads the live table's columns, foreign keys and indices from the opened
                // database for comparison.
                final TableInfo _existingNotification = TableInfo.read(_db, "notification");
                // Any difference, such as a missing column, changed type or absent unique index,
                // fails validation and reports both the expected and the found layout.
                if (!_infoNotification.equals(_existingNotification)) {
                    return new RoomOpenHelper.ValidationResult(false, "notification(tv.solvinia.mol3.notification.db.NotificationEntity).\n"
                            + " Expected:\n" + _infoNotification + "\n"
                            + " Found:\n" + _existingNotification);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "92f53d90d5b81b8e7e6823c80996048f", "a1e3ed134047eaac4349de91aaa90a59");
        // The database file name and the open callback come from the supplied configuration; the
        // factory in that configuration decides the concrete helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views are mapped, so only direct writes to `notification` trigger
        // invalidation.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since deleting and vacuuming block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete sits inside a transaction so observers are notified once when it ends.
            _db.execSQL("DELETE FROM `notification`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run in finally after endTransaction; VACUUM is skipped
            // while an outer transaction is still open because SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps the DAO to the converter classes it declares, so they can be checked against those
        // supplied when the database is built.
        _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public NotificationDao getNotificationDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check under the lock prevents two threads from each creating one.
        if (_notificationDao != null) {
            return _notificationDao;
        } else {
            synchronized(this) {
                if(_notificationDao == null) {
                    _notificationDao = new NotificationDao_Impl(this);
                }
                return _notificationDao;
            }
        }
    }
}
