/*
 * Stores and reads account rows in the `account_info` table through Room, mapping each row to an
 * AccountInfo and back. The constructor builds three statement adapters (insert, delete, update)
 * that bind an AccountInfo's fields to SQL parameters in column order. The write methods run each
 * adapter inside its own transaction. Each read method takes a pooled query, walks the cursor
 * column by column into fresh AccountInfo objects, and returns the cursor and query in a finally
 * block. All reads and writes go through the single RoomDatabase passed in, so callers control
 * threading.
 */
package com.tortatix.pwrdsdk_lib.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDaoImpl implements AccountDao {
  // Database every adapter and query runs against; transactions on it wrap the insert, update and
  // delete calls.
  private final RoomDatabase __db;

  // Builds and binds the insert statement; used only by insert().
  private final EntityInsertionAdapter __insertionAdapterOfAccountInfo;

  // Builds and binds the delete-by-id statement; used only by delete().
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAccountInfo;

  // Builds and binds the full-row update keyed on id; used only by update().
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAccountInfo;

  public AccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Parameter positions in bind() must match the column list in createQuery(): id 1, uid 2,
    // token 3, avatar 4, name 5, type 6, createTime 7, lastLoginTime 8, loginCount 9.
    this.__insertionAdapterOfAccountInfo = new EntityInsertionAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, so an unsaved AccountInfo with id 0 is inserted
        // without an explicit id and the key is left to the table; OR REPLACE makes a row that
        // clashes on a unique constraint overwrite the old one instead of failing.
        return "INSERT OR REPLACE INTO `account_info`(`id`,`uid`,`token`,`avatar`,`name`,`type`,`createTime`,`lastLoginTime`,`loginCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        // The id is bound as-is here; the nullif in the SQL, not this code, handles the 0 case.
        stmt.bindLong(1, value.getId());
        // String fields can be null, so each one is bound as SQL NULL when missing, since
        // bindString is not used for null values.
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        // Numeric fields are primitives, so they are bound directly with no null check.
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getCreateTime());
        stmt.bindLong(8, value.getLastLoginTime());
        stmt.bindLong(9, value.getLoginCount());
      }
    };
    // Deletion matches on id alone; every other field of the passed AccountInfo is ignored.
    this.__deletionAdapterOfAccountInfo = new EntityDeletionOrUpdateAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `account_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        // Only parameter 1 exists in the DELETE, so only the id is bound.
        stmt.bindLong(1, value.getId());
      }
    };
    // Updates every column of the row whose id matches; OR ABORT makes a constraint clash fail the
    // statement rather than replace another row.
    this.__updateAdapterOfAccountInfo = new EntityDeletionOrUpdateAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: once in SET (parameter 1) and once in WHERE (parameter 10); both
        // take the same value, so the row keeps its id.
        return "UPDATE OR ABORT `account_info` SET `id` = ?,`uid` = ?,`token` = ?,`avatar` = ?,`name` = ?,`type` = ?,`createTime` = ?,`lastLoginTime` = ?,`loginCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        // Parameters 1 to 9 follow the SET list in the same order as the insert binding.
        stmt.bindLong(1, value.getId());
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getCreateTime());
        stmt.bindLong(8, value.getLastLoginTime());
        stmt.bindLong(9, value.getLoginCount());
        // Parameter 10 fills the WHERE clause; if no row has this id, nothing is updated.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  // Inserts one row and returns its row id from insertAndReturnId.
  @Override
  public Long insert(AccountInfo accountInfo) {
    // The transaction is marked successful only after the insert returns; if it throws,
    // endTransaction in the finally block rolls it back.
    __db.beginTransaction();
    try {
      Long _result = __insertionAdapterOfAccountInfo.insertAndReturnId(accountInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows the update changed: 1 when a row with this id exists, 0 when none does.
  @Override
  public int update(AccountInfo accountInfo) {
    // Same commit-or-roll-back pattern as insert: setTransactionSuccessful is skipped on an
    // exception.
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfAccountInfo.handle(accountInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows removed, 0 if no row carries the given id.
  @Override
  public int delete(AccountInfo accountInfo) {
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfAccountInfo.handle(accountInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every row ordered by loginCount from highest to lowest, e.g. counts 3, 7, 1 come back
  // as 7, 3, 1; the order among equal counts is left to SQLite.
  @Override
  public List<AccountInfo> findMostLoggedIn() {
    final String _sql = "SELECT * FROM account_info Order By loginCount DESC";
    // acquire takes a pooled query with room for 0 arguments; release() in finally gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      // The list is sized from the cursor's row count up front; an empty table yields an empty
      // list, never null.
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        final int _tmpId;
        // The id is read as an int even though it is bound as a long on writes.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        // Each row gets a new AccountInfo filled through setters, so rows in the returned list
        // share no objects.
        _item = new AccountInfo();
        _item.setId(_tmpId);
        _item.setUid(_tmpUid);
        _item.setToken(_tmpToken);
        _item.setAvatar(_tmpAvatar);
        _item.setName(_tmpName);
        _item.setType(_tmpType);
        _item.setCreateTime(_tmpCreateTime);
        _item.setLastLoginTime(_tmpLastLoginTime);
        _item.setLoginCount(_tmpLoginCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as findMostLoggedIn but ordered by lastLoginTime descending, so the most recent
  // login comes first.
  @Override
  public List<AccountInfo> findRecentlyLoggedIn() {
    // Larger lastLoginTime sorts first, e.g. times 100, 300, 200 come back as 300, 200, 100.
    final String _sql = "SELECT * FROM account_info Order By lastLoginTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _item = new AccountInfo();
        _item.setId(_tmpId);
        _item.setUid(_tmpUid);
        _item.setToken(_tmpToken);
        _item.setAvatar(_tmpAvatar);
        _item.setName(_tmpName);
        _item.setType(_tmpType);
        _item.setCreateTime(_tmpCreateTime);
        _item.setLastLoginTime(_tmpLastLoginTime);
        _item.setLoginCount(_tmpLoginCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all rows in whatever order SQLite yields with no ORDER BY; the caller seen in this
  // code only uses its size.
  @Override
  public List<AccountInfo> findAll() {
    final String _sql = "SELECT * FROM account_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      // An empty table gives an empty list, which callers rely on for size checks.
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _item = new AccountInfo();
        _item.setId(_tmpId);
        _item.setUid(_tmpUid);
        _item.setToken(_tmpToken);
        _item.setAvatar(_tmpAvatar);
        _item.setName(_tmpName);
        _item.setType(_tmpType);
        _item.setCreateTime(_tmpCreateTime);
        _item.setLastLoginTime(_tmpLastLoginTime);
        _item.setLoginCount(_tmpLoginCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Selects only rows whose type column is exactly 0; the value is written into the SQL, so no
  // argument is bound.
  @Override
  public List<AccountInfo> findByTypeZero() {
    final String _sql = "SELECT * FROM account_info WHERE type = 0";
    // Zero arguments since the filter value is literal.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _item = new AccountInfo();
        _item.setId(_tmpId);
        _item.setUid(_tmpUid);
        _item.setToken(_tmpToken);
        _item.setAvatar(_tmpAvatar);
        _item.setName(_tmpName);
        _item.setType(_tmpType);
        _item.setCreateTime(_tmpCreateTime);
        _item.setLastLoginTime(_tmpLastLoginTime);
        _item.setLoginCount(_tmpLoginCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Orders by lastLoginTime ascending and keeps only the first row, i.e. the account with the
  // oldest last login; returns null when the table is empty.
  @Override
  public AccountInfo findEarliestLogin() {
    // Every row is queried and sorted but only the first is read; with equal times, which one
    // comes first is left to SQLite.
    final String _sql = "SELECT * FROM account_info Order By lastLoginTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final AccountInfo _result;
      // moveToFirst returns false on an empty result, which leads to the null result below.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _result = new AccountInfo();
        _result.setId(_tmpId);
        _result.setUid(_tmpUid);
        _result.setToken(_tmpToken);
        _result.setAvatar(_tmpAvatar);
        _result.setName(_tmpName);
        _result.setType(_tmpType);
        _result.setCreateTime(_tmpCreateTime);
        _result.setLastLoginTime(_tmpLastLoginTime);
        _result.setLoginCount(_tmpLoginCount);
      } else {
        // Callers must check for null before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose uid equals the argument, or null when none matches.
  @Override
  public AccountInfo findByUid(String uid) {
    // If more than one row had this uid, only the first returned by SQLite would be mapped.
    final String _sql = "SELECT * FROM account_info WHERE uid = ?";
    // One argument slot for the uid placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid is bound as SQL NULL; since `uid = NULL` is never true in SQL, a null uid always
    // yields no row and a null result.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final AccountInfo _result;
      // Only the first row is read; the method returns null if the cursor is empty.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _result = new AccountInfo();
        _result.setId(_tmpId);
        _result.setUid(_tmpUid);
        _result.setToken(_tmpToken);
        _result.setAvatar(_tmpAvatar);
        _result.setName(_tmpName);
        _result.setType(_tmpType);
        _result.setCreateTime(_tmpCreateTime);
        _result.setLastLoginTime(_tmpLastLoginTime);
        _result.setLoginCount(_tmpLoginCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
