/*
 * Declares the Room database at schema version 1, holding only the AccountInfo table, with
 * accountDao() as its access point.
 */
package com.tortatix.pwrdsdk_lib.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {AccountInfo.class}, version = 1, exportSchema = false)
public abstract class SdkDataBase extends RoomDatabase {

    public abstract AccountDao accountDao();
}
