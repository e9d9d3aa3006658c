/*
 * Room access interface for the account_info table: it inserts, updates and deletes single
 * AccountInfo rows, finds one by uid, and reads lists filtered by type 0 or sorted by last login
 * time or login count.
 */
package com.tortatix.pwrdsdk_lib.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface AccountDao {

    /**
     * REPLACE acts on a clash with the primary key id, the table's only unique constraint, so
     * reusing an id overwrites that row while equal uids never clash; returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(AccountInfo account);

    @Update
    int update(AccountInfo account);

    @Delete
    int delete(AccountInfo account);

    @Query("SELECT * FROM account_info")
    List<AccountInfo> findAll();

    /**
     * uid has no unique index, so several rows can match, but only one is returned.
     */
    @Query("SELECT * FROM account_info WHERE uid = :uid")
    AccountInfo findByUid(String uid);

    @Query("SELECT * FROM account_info WHERE type = 0")
    List<AccountInfo> findByTypeZero();

    /**
     * Ascending order with a single-row return type yields the row with the smallest
     * lastLoginTime.
     */
    @Query("SELECT * FROM account_info Order By lastLoginTime")
    AccountInfo findEarliestLogin();

    @Query("SELECT * FROM account_info Order By lastLoginTime DESC")
    List<AccountInfo> findRecentlyLoggedIn();

    @Query("SELECT * FROM account_info Order By loginCount DESC")
    List<AccountInfo> findMostLoggedIn();
}
