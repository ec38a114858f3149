/*
 * Base class for table accessors. getDb asks the shared helper for the writable database on every
 * call, and SQLiteOpenHelper reuses the already open database after the first open.
 */
package com.quareria.calllogger.data;

import android.database.sqlite.SQLiteDatabase;

import com.quareria.calllogger.provider.LogProvider;

public class DbData {
  private LogProvider.SQLiteDbHelper mDbHelper;

  public DbData(LogProvider.SQLiteDbHelper dbHelper) {
    super();
    mDbHelper = dbHelper;
  }

  protected SQLiteDatabase getDb() {
    return mDbHelper.getWritableDatabase();
  }
}
