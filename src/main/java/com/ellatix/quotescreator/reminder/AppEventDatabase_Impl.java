/*
 * Builds the SQLite open helper for the app event database and wires Room's lifecycle hooks into
 * it. The delegate creates, drops, validates and opens the single AppEventEntity table. On open it
 * stores the database handle and starts the invalidation tracker, which watches that same table.
 * Registered callbacks are told about creation, opening and destructive drops. The event DAO is
 * built on first request and then shared by every caller of this database instance.
 */
package com.ellatix.quotescreator.reminder;

import androidx.room.InvalidationTracker;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import appevents.AppEventDao;
import appevents.AppEventDaoImpl;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppEventDatabase_Impl extends AppEventDatabase {
  // Written once under the lock in eventDao; volatile so a thread on the unlocked fast path sees a
  // fully built DAO.
  private volatile AppEventDao _appEventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // Schema version 1; the first hash string passed after the delegate matches the one inserted
    // into room_master_table when the tables are created.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Creates the tables
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // timestamp is the primary key, so two events recorded with the same timestamp cannot be
        // stored as separate rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AppEventEntity` (`timestamp` INTEGER NOT NULL, `eventName` TEXT NOT NULL, PRIMARY KEY(`timestamp`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a9f0cb57a76e66f2b8ee1f00d16f602')");
      }

      // Drops the tables and notifies the callbacks
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `AppEventEntity`");
        // The callback list is checked for null before iterating; when it is null, nothing is
        // notified.
        final List<? extends RoomDatabase.Callback> _callbacks = AppEventDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Notifies the callbacks that the database was created
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = AppEventDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Keeps the opened database and notifies the callbacks
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The handle is stored first, then the tracker is set up on the same database, all before
        // any callback sees it.
        AppEventDatabase_Impl.this.mDatabase = db;
        AppEventDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = AppEventDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks that the stored table matches the expected schema
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Expected columns: timestamp is non-null INTEGER at primary-key position 1, and eventName
        // is non-null TEXT at position 0, meaning it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsAppEventEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsAppEventEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, 1));
        _columnsAppEventEntity.put("eventName", new TableInfo.Column("eventName", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysAppEventEntity = new HashSet(0);
        final HashSet _indicesAppEventEntity = new HashSet(0);
        final TableInfo _infoAppEventEntity = new TableInfo("AppEventEntity", _columnsAppEventEntity, _foreignKeysAppEventEntity, _indicesAppEventEntity);
        // Reads the actual layout from the open database; the equality check compares it with the
        // name, columns, foreign keys and indices built above.
        final TableInfo _existingAppEventEntity = TableInfo.read(db, "AppEventEntity");
        if (!_infoAppEventEntity.equals(_existingAppEventEntity)) {
          // The message names the table and its entity class and prints both layouts, so the
          // mismatch can be read straight from the error.
          return new RoomOpenHelper.ValidationResult(false, "AppEventEntity(com.ellatix.quotescreator.reminder.AppEventEntity).\n"
                  + " Expected:\n" + _infoAppEventEntity + "\n"
                  + " Found:\n" + _existingAppEventEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8a9f0cb57a76e66f2b8ee1f00d16f602", "c20089f627076765e523ee6f5a4ca602");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides the concrete helper; the callback above receives its create,
    // open and migrate events.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deletes every row but keeps the table and its schema, so the database stays valid for the
    // current version.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `AppEventEntity`");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, the tracker observes only AppEventEntity, the one table
    // named below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppEventEntity");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Type converters the DAO requires, keyed by the DAO class.
    _typeConvertersMap.put(AppEventDao.class, AppEventDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // There are no auto-migrations, so both the spec set and the migration list come back empty and
  // newly created on each call.
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  // Creates the DAO lazily, once per database instance
  @Override
  public AppEventDao eventDao() {
    // Fast path without locking once the DAO exists.
    if (_appEventDao != null) {
      return _appEventDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads racing past the first check still create
        // only one DAO.
        if(_appEventDao == null) {
          _appEventDao = new AppEventDaoImpl(this);
        }
        return _appEventDao;
      }
    }
  }
}
