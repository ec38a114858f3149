/*
 * Reads and writes call records in the log_calls table and status messages in the messages table.
 * Rows are turned into objects, and objects into ContentValues, by the two cursor mappers. Each
 * read closes its cursor once mapping is done. saveCall picks insert or update by whether the call
 * has an id, then sends a created or updated message over the local broadcast manager. Call
 * timestamps are seconds since the epoch, both in createCall and in the period filter.
 */
package com.quareria.calllogger.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.quareria.calllogger.actions.BroadcastMessages;
import com.quareria.calllogger.data.server.Export;
import com.quareria.calllogger.mapper.CallInfoCursorMapper;
import com.quareria.calllogger.mapper.CursorMapper;
import com.quareria.calllogger.mapper.StatusMessageCursorMapper;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.model.StatusMessage;
import com.quareria.calllogger.provider.LogProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CallInfoData extends DbData {
  private CursorMapper<CallInfo> mCallInfoMapper;
  private CursorMapper<StatusMessage> mStatusMessageMapper;

  private LocalBroadcastManager mLocalBroadcastManager;

  private BroadcastMessages.CallInfoMessages mCallInfoMessages;

  public CallInfoData(LogProvider.SQLiteDbHelper dbHelper, LocalBroadcastManager localBroadcastManager) {
    super(dbHelper);
    mCallInfoMapper = new CallInfoCursorMapper();
    mStatusMessageMapper = new StatusMessageCursorMapper();
    mLocalBroadcastManager = localBroadcastManager;

    mCallInfoMessages = new BroadcastMessages.CallInfoMessages();
  }

  public CallInfo getLastCall() {
    // Sorts by timestamp descending with a limit of 1, so this is the newest row, or null when the
    // table is empty.
    Cursor cursor = getDb().query("log_calls", null, null, null, null, null, "timestamp desc", "1");
    CallInfo callInfo = null;
    if (cursor.moveToFirst()) {
      callInfo = mCallInfoMapper.mapObject(cursor);
    }
    cursor.close();
    return callInfo;
  }

  public CallInfo getLastCall(String number) {
    // The number is bound as an argument, not written into the SQL text.
    Cursor cursor = getDb().query("log_calls", null, "number = ?", new String[]{number}, null, null, "timestamp desc", "1");
    CallInfo callInfo = null;
    if (cursor.moveToFirst()) {
      callInfo = mCallInfoMapper.mapObject(cursor);
    }
    cursor.close();
    return callInfo;
  }

  public CallInfo getCall(long id) {
    Cursor cursor = getDb().query("log_calls", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
    CallInfo callInfo = null;
    if (cursor.moveToFirst()) {
      callInfo = mCallInfoMapper.mapObject(cursor);
    }
    cursor.close();
    return callInfo;
  }

  public CallInfo getCurrentCall() {
    String[] inCallStates = {CallInfo.CallState.NEW.name(), CallInfo.CallState.IN_CALL.name()};
    // Matches the enum names stored in call_state and returns the most recent call still NEW or
    // IN_CALL.
    Cursor cursor = getDb().query("log_calls", null, "call_state IN(?, ?)", inCallStates, null, null, "timestamp desc", "1");
    CallInfo callInfo = null;
    if (cursor.moveToFirst()) {
      callInfo = mCallInfoMapper.mapObject(cursor);
    }
    cursor.close();
    return callInfo;
  }

  /**
   * Calls the server has not accepted yet (sync_state 0), oldest first.
   */
  public List<CallInfo> getUnsyncedCalls() {
    Cursor cursor = getDb().query("log_calls", null, "sync_state = ?", new String[]{"0"}, null, null, "timestamp ASC");

    List<CallInfo> calls = new ArrayList<>();
    // moveToNext starts before the first row, so each row is visited once and an empty result
    // gives an empty list.
    while (cursor.moveToNext()) {
      calls.add(mCallInfoMapper.mapObject(cursor));
    }
    cursor.close();

    return calls;
  }

  /**
   * period is a span in seconds counted back from now, and results come newest first.
   */
  public List<CallInfo> getCalls(long period) {
    Cursor cursor = getCallsCursor(period);

    List<CallInfo> calls = new ArrayList<>();
    while (cursor.moveToNext()) {
      calls.add(mCallInfoMapper.mapObject(cursor));
    }
    cursor.close();

    return calls;
  }

  public File exportCalls(long period, Export exporter) {
    Cursor cursor = getCallsCursor(period);
    try {
      // The finally block closes the cursor even when export throws, so the exporter must finish
      // reading before it returns.
      return exporter.export(cursor);
    } finally {
      cursor.close();
    }
  }

  public List<StatusMessage> getStatusMessages() {
    Cursor cursor = getDb().query("messages", null, null, null, null, null, "message_id ASC");

    List<StatusMessage> list = new ArrayList<>();
    while (cursor.moveToNext()) {
      list.add(mStatusMessageMapper.mapObject(cursor));
    }
    cursor.close();

    return list;
  }

  /**
   * Replaces all stored status messages with the given ones.
   */
  public void replaceStatusMessages(List<StatusMessage> messages) {
    SQLiteDatabase db = getDb();
    // The delete and all the inserts commit together. If anything throws before
    // setTransactionSuccessful, endTransaction rolls back and the old messages stay.
    db.beginTransaction();
    try {
      db.delete("messages", null, null);
      for (StatusMessage message : messages) {
        db.insert("messages", null, mStatusMessageMapper.mapValues(message));
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Builds the object only, with sync state 0 and the current time in whole seconds. It has no id
   * until it is passed to saveCall.
   */
  public CallInfo createCall(String number, CallInfo.CallDirection direction) {
    CallInfo.Builder callInfo = new CallInfo.Builder();
    callInfo
        .setNumber(number)
        .setDirection(direction)
        .setCallState(CallInfo.CallState.NEW)
        .setSyncState(0)
        .setTimestamp((int) (System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS));

    return callInfo.build();

  }

  public CallInfo saveCall(CallInfo callInfo) {
    ContentValues values = mCallInfoMapper.mapValues(callInfo);
    // An empty id means the row is not stored yet. On update the id must be a numeric string,
    // because Long.valueOf parses it for the broadcast.
    if (callInfo.getId().length() > 0) {
      getDb().update("log_calls", values, "_id = ?", new String[]{callInfo.getId()});
      mCallInfoMessages.getCallInfoUpdated(Long.valueOf(callInfo.getId())).start(mLocalBroadcastManager);
    } else {
      // The new row id from insert is copied into a rebuilt object, and that object is returned
      // instead of the one passed in.
      long id = getDb().insert("log_calls", null, values);
      callInfo = callInfo.getBuilder().setId(id).build();
      mCallInfoMessages.getCallInfoCreated(id).start(mLocalBroadcastManager);
    }

    return callInfo;
  }

  private Cursor getCallsCursor(long period) {
    // Example: with the current time at 1,000,000 seconds and a period of 3600, the cutoff is
    // 996,400, so rows with timestamp >= 996,400 are returned.
    int selectTimeArg = (int) (System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS - period);
    return getDb().query("log_calls", null,
        "timestamp>= ?", new String[]{String.valueOf(selectTimeArg)},
        null, null, "timestamp DESC");
  }
}
