/*
 * Concrete Room database for SdkDataBase: it builds the SQLite open helper, creates and checks the
 * account_info schema, and hands out one shared AccountDaoImpl. Room calls createOpenHelper with
 * its configuration; the RoomOpenHelper delegate then creates tables on first open, checks the
 * live table after a migration, and runs any registered callbacks. The invalidation tracker
 * watches account_info, and clearAllTables wipes its rows off the main thread.
 */
package com.tortatix.pwrdsdk_lib.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class SdkDataBase_Impl extends SdkDataBase {
  private volatile AccountDao _accountDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must match the @Database version; the first hash is the one written into
    // room_master_table on creation, which lets the helper compare a stored schema with this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must stay in step with the expected
        // TableInfo in validateMigration, or an open after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `account_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `token` TEXT, `avatar` TEXT, `name` TEXT, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `lastLoginTime` INTEGER NOT NULL, `loginCount` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"33ede9eee770d576b85673aac1cd9fee\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only account_info is dropped; room_master_table stays in place.
        _db.execSQL("DROP TABLE IF EXISTS `account_info`");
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
        // mDatabase is set before the tracker and user callbacks run, so both see the open
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives name, type affinity, not-null and primary key position, so id is the
        // only key column, at position 1; no foreign keys or indices are expected.
        final HashMap<String, TableInfo.Column> _columnsAccountInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsAccountInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAccountInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsAccountInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsAccountInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsAccountInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsAccountInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsAccountInfo.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsAccountInfo.put("lastLoginTime", new TableInfo.Column("lastLoginTime", "INTEGER", true, 0));
        _columnsAccountInfo.put("loginCount", new TableInfo.Column("loginCount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountInfo = new TableInfo("account_info", _columnsAccountInfo, _foreignKeysAccountInfo, _indicesAccountInfo);
        final TableInfo _existingAccountInfo = TableInfo.read(_db, "account_info");
        // Any difference from the live table, such as a column a migration added without changing
        // the entity, stops the open with an exception listing both schemas.
        if (! _infoAccountInfo.equals(_existingAccountInfo)) {
          throw new IllegalStateException("Migration didn't properly handle account_info(com.tortatix.pwrdsdk_lib.db.AccountInfo).\n"
                  + " Expected:\n" + _infoAccountInfo + "\n"
                  + " Found:\n" + _existingAccountInfo);
        }
      }
    }, "33ede9eee770d576b85673aac1cd9fee", "4244bb23720262b4707487f29b49812b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only account_info is tracked, so observers are told of writes to that one table.
    return new InvalidationTracker(this, "account_info");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, since the delete and vacuum can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, and endTransaction in finally rolls it back if it
      // failed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `account_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint and VACUUM run after the transaction ends to reclaim freed pages;
      // VACUUM is skipped while an outer transaction is still open, as SQLite cannot vacuum inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AccountDao accountDao() {
    // Double-checked locking: the volatile field allows a lock-free read once it is set, and the
    // second check inside synchronized stops a racing caller from building another AccountDaoImpl.
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDaoImpl(this);
        }
        return _accountDao;
      }
    }
  }
}
