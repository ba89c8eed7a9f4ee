/*
 * Implements the Room database that holds three tables: favourite competitions, favourite teams
 * and match alarms. createOpenHelper sets up a RoomOpenHelper delegate that creates, drops and
 * validates those tables at schema version 2, then passes that callback to the configured SQLite
 * helper factory. Each DAO accessor builds its DAO lazily against this database and caches it in a
 * volatile field, so all callers share one instance per database. clearAllTables, the invalidation
 * tracker and the CREATE statements all name the same three tables and must stay in step.
 */
package tv.solvinia.molprovider.sports.fav;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SportsFavDatabase_Impl extends SportsFavDatabase {
  // Created lazily by teamSportsCompetitionsDao. It is volatile so that a DAO fully built inside
  // the lock is visible to the unlocked fast-path read.
  private volatile SportsTeamCompetitionsFavDao _sportsTeamCompetitionsFavDao;

  // Cached team favourites DAO, created lazily by teamSportsTeamDao under the same volatile and
  // lock scheme.
  private volatile TeamSportsTeamFavDao _teamSportsTeamFavDao;

  // Cached alarm DAO, created lazily by sportsAlarmDao under the same volatile and lock scheme.
  private volatile SportsAlarmDao _sportsAlarmDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares version 2 with the version stored in the file to decide whether
    // migrations run. It also checks the two trailing hash strings against room_master_table, so
    // they must match the schema built below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps this from failing on a file that already has the table. Text primary
        // keys mean each competition or team is keyed by its id string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `team_sports_competitions` (`competitions_id` TEXT NOT NULL, `competitions_name` TEXT NOT NULL, `sports_type` TEXT NOT NULL, PRIMARY KEY(`competitions_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `team_sports_team` (`team_id` TEXT NOT NULL, `sports_type` TEXT NOT NULL, PRIMARY KEY(`team_id`))");
        // alarm_id is an INTEGER primary key. sports_alarm_season_id is the only nullable column
        // in this table, and onValidateSchema mirrors both facts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sports_alarm` (`alarm_id` INTEGER NOT NULL, `sports_alarm_season_id` TEXT, `sports_alarm_competition_id` TEXT NOT NULL, `sports_alarm_start_time_ms` INTEGER NOT NULL, `sports_alarm_left_team_id` TEXT NOT NULL, `sports_alarm_left_team_tla_name` TEXT NOT NULL, `sports_alarm_left_team_short_name` TEXT NOT NULL, `sports_alarm_right_team_id` TEXT NOT NULL, `sports_alarm_right_team_tla_name` TEXT NOT NULL, `sports_alarm_right_team_short_name` TEXT NOT NULL, `sports_alarm_venue` TEXT NOT NULL, `sports_alarm_round_name` TEXT NOT NULL, `sports_alarm_event_title` TEXT NOT NULL, `sports_alarm_event_desc` TEXT NOT NULL, `sports_alarm_match_status` TEXT NOT NULL, `sports_alarm_sports_name` TEXT NOT NULL, PRIMARY KEY(`alarm_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE keeps a single hash row, which RoomOpenHelper reads on later opens to confirm
        // that the file matches this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5449cf6e3dead3a2f912c6f511ca7e49')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration. The tables are dropped first, and then every registered
        // callback is told so it can react to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `team_sports_competitions`");
        _db.execSQL("DROP TABLE IF EXISTS `team_sports_team`");
        _db.execSQL("DROP TABLE IF EXISTS `sports_alarm`");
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
        // mDatabase and the invalidation tracker are set before the user callbacks run, so a
        // callback that queries already has change tracking in place.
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
        // Removes Room's FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Each expected column gives its name, type, NOT NULL flag and primary-key position (1 for
        // the key, 0 otherwise). The whole map is compared with what TableInfo.read finds on disk.
        final HashMap<String, TableInfo.Column> _columnsTeamSportsCompetitions = new HashMap<String, TableInfo.Column>(3);
        _columnsTeamSportsCompetitions.put("competitions_id", new TableInfo.Column("competitions_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTeamSportsCompetitions.put("competitions_name", new TableInfo.Column("competitions_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTeamSportsCompetitions.put("sports_type", new TableInfo.Column("sports_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTeamSportsCompetitions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTeamSportsCompetitions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTeamSportsCompetitions = new TableInfo("team_sports_competitions", _columnsTeamSportsCompetitions, _foreignKeysTeamSportsCompetitions, _indicesTeamSportsCompetitions);
        final TableInfo _existingTeamSportsCompetitions = TableInfo.read(_db, "team_sports_competitions");
        // Validation stops at the first table that differs and reports its expected and found
        // shape. For example, a file where competitions_name allows NULL fails here, because the
        // expected column has notNull set to true.
        if (!_infoTeamSportsCompetitions.equals(_existingTeamSportsCompetitions)) {
          return new RoomOpenHelper.ValidationResult(false, "team_sports_competitions(tv.solvinia.molprovider.sports.fav.SportsTeamCompetitionsFavEntity).\n"
                  + " Expected:\n" + _infoTeamSportsCompetitions + "\n"
                  + " Found:\n" + _existingTeamSportsCompetitions);
        }
        final HashMap<String, TableInfo.Column> _columnsTeamSportsTeam = new HashMap<String, TableInfo.Column>(2);
        _columnsTeamSportsTeam.put("team_id", new TableInfo.Column("team_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTeamSportsTeam.put("sports_type", new TableInfo.Column("sports_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTeamSportsTeam = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTeamSportsTeam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTeamSportsTeam = new TableInfo("team_sports_team", _columnsTeamSportsTeam, _foreignKeysTeamSportsTeam, _indicesTeamSportsTeam);
        final TableInfo _existingTeamSportsTeam = TableInfo.read(_db, "team_sports_team");
        if (!_infoTeamSportsTeam.equals(_existingTeamSportsTeam)) {
          return new RoomOpenHelper.ValidationResult(false, "team_sports_team(tv.solvinia.molprovider.sports.fav.TeamSportsTeamFavEntity).\n"
                  + " Expected:\n" + _infoTeamSportsTeam + "\n"
                  + " Found:\n" + _existingTeamSportsTeam);
        }
        final HashMap<String, TableInfo.Column> _columnsSportsAlarm = new HashMap<String, TableInfo.Column>(16);
        _columnsSportsAlarm.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // false here matches the nullable season column in the CREATE statement. Changing one
        // without the other makes validation fail on every open.
        _columnsSportsAlarm.put("sports_alarm_season_id", new TableInfo.Column("sports_alarm_season_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_competition_id", new TableInfo.Column("sports_alarm_competition_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_start_time_ms", new TableInfo.Column("sports_alarm_start_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_left_team_id", new TableInfo.Column("sports_alarm_left_team_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_left_team_tla_name", new TableInfo.Column("sports_alarm_left_team_tla_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_left_team_short_name", new TableInfo.Column("sports_alarm_left_team_short_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_right_team_id", new TableInfo.Column("sports_alarm_right_team_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_right_team_tla_name", new TableInfo.Column("sports_alarm_right_team_tla_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_right_team_short_name", new TableInfo.Column("sports_alarm_right_team_short_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_venue", new TableInfo.Column("sports_alarm_venue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_round_name", new TableInfo.Column("sports_alarm_round_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_event_title", new TableInfo.Column("sports_alarm_event_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_event_desc", new TableInfo.Column("sports_alarm_event_desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_match_status", new TableInfo.Column("sports_alarm_match_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportsAlarm.put("sports_alarm_sports_name", new TableInfo.Column("sports_alarm_sports_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSportsAlarm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSportsAlarm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSportsAlarm = new TableInfo("sports_alarm", _columnsSportsAlarm, _foreignKeysSportsAlarm, _indicesSportsAlarm);
        final TableInfo _existingSportsAlarm = TableInfo.read(_db, "sports_alarm");
        if (!_infoSportsAlarm.equals(_existingSportsAlarm)) {
          return new RoomOpenHelper.ValidationResult(false, "sports_alarm(tv.solvinia.molprovider.sports.fav.SportsAlarmEntity).\n"
                  + " Expected:\n" + _infoSportsAlarm + "\n"
                  + " Found:\n" + _existingSportsAlarm);
        }
        // Reached only when all three tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "5449cf6e3dead3a2f912c6f511ca7e49", "1e55d0c9dc80e6dc8088f10a9d098987");
    // The helper is built with the configured database name. It has the RoomOpenHelper callback,
    // which drives creation, upgrade and validation on first open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so change tracking covers only the three tables listed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "team_sports_competitions","team_sports_team","sports_alarm");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread. All rows are deleted inside one transaction, so readers never
    // see a half-cleared state.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `team_sports_competitions`");
      _db.execSQL("DELETE FROM `team_sports_team`");
      _db.execSQL("DELETE FROM `sports_alarm`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and a VACUUM reclaim the freed pages.
      // VACUUM is skipped while an outer transaction is still open, because SQLite will not vacuum
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO class to the converter classes it needs, so Room can check they were supplied.
    // The competitions DAO contributes an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SportsTeamCompetitionsFavDao.class, SportsTeamCompetitionsFavDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TeamSportsTeamFavDao.class, TeamSportsTeamFavDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SportsAlarmDao.class, SportsAlarmDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public SportsTeamCompetitionsFavDao teamSportsCompetitionsDao() {
    // Double-checked locking: the unlocked read returns the cached DAO, and the recheck inside the
    // lock stops two threads from each creating one.
    if (_sportsTeamCompetitionsFavDao != null) {
      return _sportsTeamCompetitionsFavDao;
    } else {
      synchronized(this) {
        if(_sportsTeamCompetitionsFavDao == null) {
          _sportsTeamCompetitionsFavDao = new SportsTeamCompetitionsFavDao_Impl(this);
        }
        return _sportsTeamCompetitionsFavDao;
      }
    }
  }

  @Override
  public TeamSportsTeamFavDao teamSportsTeamDao() {
    // Same lazy, lock-guarded creation as teamSportsCompetitionsDao, here for the team favourites
    // DAO.
    if (_teamSportsTeamFavDao != null) {
      return _teamSportsTeamFavDao;
    } else {
      synchronized(this) {
        if(_teamSportsTeamFavDao == null) {
          _teamSportsTeamFavDao = new TeamSportsTeamFavDao_Impl(this);
        }
        return _teamSportsTeamFavDao;
      }
    }
  }

  @Override
  public SportsAlarmDao sportsAlarmDao() {
    // Same lazy, lock-guarded creation as teamSportsCompetitionsDao, here for the alarm DAO.
    if (_sportsAlarmDao != null) {
      return _sportsAlarmDao;
    } else {
      synchronized(this) {
        if(_sportsAlarmDao == null) {
          _sportsAlarmDao = new SportsAlarmDao_Impl(this);
        }
        return _sportsAlarmDao;
      }
    }
  }
}
