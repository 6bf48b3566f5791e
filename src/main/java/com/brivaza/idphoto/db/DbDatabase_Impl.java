/*
 * Creates the SQLite open helper for DbDatabase and hands out its two DAOs. The RoomOpenHelper
 * delegate creates tb_record, tb_search and Room's master table on a fresh file. On each open, it
 * stores the handle and starts invalidation tracking before user callbacks run. The invalidation
 * tracker watches both tables, so observers of queries on them can be told after writes.
 * getRecordDao and getSearchRecordDao each create their DAO once, on first use, and share it
 * afterwards.
 */
package com.brivaza.idphoto.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import dao.RecordDao;
import dao.RecordDaoImpl;
import dao.SearchDao;
import dao.SearchDaoImpl;

/**
 * The implementation Room.databaseBuilder looks up for DbDatabase (written in the form of Room's
 * generated code, as no annotation processor runs here). Tables follow RecordBean and
 * SearchRecordBean; the DAOs are RecordDaoImpl and SearchDaoImpl.
 */
public final class DbDatabase_Impl extends DbDatabase {
  private volatile RecordDao _recordDao;

  private volatile SearchDao _searchDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version. IDENTITY_HASH is passed as both the current and the
    // legacy identity.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is AUTOINCREMENT, so SQLite does not reuse the id of a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_record` (`localPath` TEXT NOT NULL, `date` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `title` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_search` (`keyword` TEXT NOT NULL, `recordTime` INTEGER NOT NULL, `count` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_record`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_search`");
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
        // The handle is stored before callbacks run, so an onOpen callback can already work
        // through this database.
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
        // Drops full-text-search sync triggers before a migration. The schema here has no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Version 1 has no migrations, so there is no older schema to check against.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Stored in room_master_table; a file written with another schema identity is rejected on open.
  private static final String IDENTITY_HASH = "tb_record,tb_search:1";

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean there are no shadow tables and no views; only the two tables are
    // tracked, by name.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "tb_record", "tb_search");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because every row is deleted synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Both DELETEs run in one transaction. If an exception skips setTransactionSuccessful,
    // endTransaction rolls back and neither table is emptied.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_record`");
      _db.execSQL("DELETE FROM `tb_search`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public RecordDao getRecordDao() {
    // Double-checked locking: the volatile field gives a lock-free path once the DAO is set. The
    // synchronized block makes sure racing threads create only one RecordDaoImpl.
    if (_recordDao != null) {
      return _recordDao;
    }
    synchronized (this) {
      if (_recordDao == null) {
        _recordDao = new RecordDaoImpl(this);
      }
      return _recordDao;
    }
  }

  @Override
  public SearchDao getSearchRecordDao() {
    // Same double-checked pattern as getRecordDao, for the search DAO.
    if (_searchDao != null) {
      return _searchDao;
    }
    synchronized (this) {
      if (_searchDao == null) {
        _searchDao = new SearchDaoImpl(this);
      }
      return _searchDao;
    }
  }
}
