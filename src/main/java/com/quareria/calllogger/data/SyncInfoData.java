package com.quareria.calllogger.data;

import android.database.Cursor;

import com.quareria.calllogger.mapper.CursorMapper;
import com.quareria.calllogger.mapper.SyncInfoCursorMapper;
import com.quareria.calllogger.model.SyncInfo;
import com.quareria.calllogger.provider.LogProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The log of the exchanges with the server, newest first.
 */
public class SyncInfoData extends DbData {
  private CursorMapper<SyncInfo> mSyncInfoMapper;

  public SyncInfoData(LogProvider.SQLiteDbHelper dbHelper) {
    super(dbHelper);
    mSyncInfoMapper = new SyncInfoCursorMapper();
  }

  public List<SyncInfo> getSyncList() {
    // _id breaks ties between exchanges logged in the same second, so the later insert comes
    // first.
    Cursor cursor = getDb().query("log_sync", null, null, null, null, null, "timestamp DESC, _id DESC");

    List<SyncInfo> list = new ArrayList<>();
    // An empty table yields an empty list, never null.
    while (cursor.moveToNext()) {
      list.add(mSyncInfoMapper.mapObject(cursor));
    }
    cursor.close();

    return list;
  }

  /**
   * Returns null when nothing has been logged yet.
   */
  public SyncInfo getLastSync() {
    // Same order as getSyncList, limited to one row, so this is the newest exchange.
    Cursor cursor = getDb().query("log_sync", null, null, null, null, null, "timestamp DESC, _id DESC", "1");
    SyncInfo syncInfo = null;
    if (cursor.moveToFirst()) {
      syncInfo = mSyncInfoMapper.mapObject(cursor);
    }
    cursor.close();
    return syncInfo;
  }

  public void saveSyncInfo(SyncInfo syncInfo) {
    // Each call appends a row; this class never updates or deletes rows.
    getDb().insert("log_sync", null, mSyncInfoMapper.mapValues(syncInfo));
  }
}
