package com.ellatix.quotescreator.reminder;

import androidx.room.InvalidationTracker;

import b5.e_2;
import d5.g_2;
import d5.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import appevents.AppEventDao;
import appevents.AppEventDaoImpl;
import z4.s_2;
import z4.u_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppEventDatabase_Impl extends AppEventDatabase {
  private volatile AppEventDao _appEventDao;

  @Override
  protected h_2 h(z4.h_2 configuration) {
    final u_2 _openCallback = new u_2(configuration, new u_2.b_2(1) {
      // Creates the tables
      @Override
      public void a(final g_2 db) {
        // timestamp is the primary key, so two events with the same timestamp, say both at 1000,
        // cannot be stored as separate rows.
        db.I("CREATE TABLE IF NOT EXISTS `AppEventEntity` (`timestamp` INTEGER NOT NULL, `eventName` TEXT NOT NULL, PRIMARY KEY(`timestamp`))");
        db.I("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash must equal the first hash string passed after this callback; a schema
        // change has to update both together.
        db.I("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a9f0cb57a76e66f2b8ee1f00d16f602')");
      }

      // Drops the tables and notifies the callbacks
      @Override
      public void b(final g_2 db) {
        db.I("DROP TABLE IF EXISTS `AppEventEntity`");
        // The callback list may be null, so every notification loop is guarded.
        final List<? extends s_2.b_2> _callbacks = AppEventDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (s_2.b_2 _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      // Notifies the callbacks that the database was created
      @Override
      public void c(final g_2 db) {
        final List<? extends s_2.b_2> _callbacks = AppEventDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (s_2.b_2 _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      // Keeps the opened database and notifies the callbacks
      @Override
      public void d(final g_2 db) {
        // The opened handle is stored before the callbacks run, so they already see it set.
        AppEventDatabase_Impl.this.a = db;
        AppEventDatabase_Impl.this.w(db);
        final List<? extends s_2.b_2> _callbacks = AppEventDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (s_2.b_2 _callback : _callbacks) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        b5.b_2.b(db);
      }

      // Checks that the stored table matches the expected schema
      @Override
      public u_2.c_2 g(final g_2 db) {
        final HashMap<String, e_2.a_2> _columnsAppEventEntity = new HashMap<String, e_2.a_2>(2);
        // These definitions must mirror the CREATE TABLE statement: timestamp is NOT NULL at key
        // position 1, and eventName is NOT NULL at position 0, so it is outside the key.
        _columnsAppEventEntity.put("timestamp", new e_2.a_2("timestamp", "INTEGER", true, 1, null, 1));
        _columnsAppEventEntity.put("eventName", new e_2.a_2("eventName", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysAppEventEntity = new HashSet(0);
        final HashSet _indicesAppEventEntity = new HashSet(0);
        final e_2 _infoAppEventEntity = new e_2("AppEventEntity", _columnsAppEventEntity, _foreignKeysAppEventEntity, _indicesAppEventEntity);
        final e_2 _existingAppEventEntity = e_2.a(db, "AppEventEntity");
        // Any mismatch, such as an extra column or index, fails validation and reports both the
        // expected and the found descriptions.
        if (!_infoAppEventEntity.equals(_existingAppEventEntity)) {
          return new u_2.c_2(false, "AppEventEntity(com.ellatix.quotescreator.reminder.AppEventEntity).\n"
                  + " Expected:\n" + _infoAppEventEntity + "\n"
                  + " Found:\n" + _existingAppEventEntity);
        }
        return new u_2.c_2(true, null);
      }
    }, "8a9f0cb57a76e66f2b8ee1f00d16f602", "c20089f627076765e523ee6f5a4ca602");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
        .d(configuration.b)
        .c(_openCallback)
        .b();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only AppEventEntity is tracked, so any new table must be added here as well.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppEventEntity");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppEventDao.class, AppEventDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set p() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List j(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  // Creates the DAO lazily, once per database instance
  @Override
  public AppEventDao eventDao() {
    // The volatile field lets this unlocked read see a fully built DAO. The second null check
    // inside the lock stops two threads from each creating one.
    if (_appEventDao != null) {
      return _appEventDao;
    } else {
      synchronized(this) {
        if(_appEventDao == null) {
          _appEventDao = new AppEventDaoImpl(this);
        }
        return _appEventDao;
      }
    }
  }
}
