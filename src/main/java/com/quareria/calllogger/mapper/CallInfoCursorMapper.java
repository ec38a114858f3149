/*
 * Converts in both directions between a call row and a CallInfo object. mapObject reads each
 * column by name from the cursor's current row into a CallInfo.Builder. mapValues builds
 * ContentValues with the same column names, and leaves out _id and call_log_id when they are
 * unset.
 */
package com.quareria.calllogger.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quareria.calllogger.model.CallInfo;

public class CallInfoCursorMapper implements CursorMapper<CallInfo> {
	@Override
	public CallInfo mapObject(Cursor cursor) {
		// Indexes are looked up by name, so the order of columns in the query does not matter;
		// "dirrection" is the same key that mapValues writes.
		int id = cursor.getColumnIndex("_id");
		int callLogId = cursor.getColumnIndex("call_log_id");
		int description = cursor.getColumnIndex("description");
		int direction = cursor.getColumnIndex("dirrection");
		int messageId = cursor.getColumnIndex("message_id");
		int number = cursor.getColumnIndex("number");
		int phonebookName = cursor.getColumnIndex("phonebook_name");
		int slotId = cursor.getColumnIndex("sim_id");
		int simName = cursor.getColumnIndex("sim_name");
		int simNumber = cursor.getColumnIndex("sim_number");
		int syncState = cursor.getColumnIndex("sync_state");
		int timestamp = cursor.getColumnIndex("timestamp");
		int timestampEnded = cursor.getColumnIndex("timestamp_ended");
		int fileCallRecord = cursor.getColumnIndex("file_record_file");
		int callState = cursor.getColumnIndex("call_state");


		CallInfo.Builder callInfoBuilder = new CallInfo.Builder();
		callInfoBuilder.setId(cursor.getLong(id));
		callInfoBuilder.setCallLogId(cursor.getLong(callLogId));
		callInfoBuilder.setDescription(cursor.getString(description));
		// CallDirection.getEnum turns the stored text back into an enum; the text is what
		// mapValues wrote with toString.
		callInfoBuilder.setDirection(CallInfo.CallDirection.getEnum(cursor.getString(direction)));
		callInfoBuilder.setMessageId(cursor.getInt(messageId));
		callInfoBuilder.setNumber(cursor.getString(number));
		callInfoBuilder.setPhonebookNаmе(cursor.getString(phonebookName));
		callInfoBuilder.setSlotId(cursor.getInt(slotId));
		callInfoBuilder.setSimName(cursor.getString(simName));
		callInfoBuilder.setSimNumber(cursor.getString(simNumber));
		callInfoBuilder.setSyncState(cursor.getInt(syncState));
		callInfoBuilder.setTimestamp(cursor.getInt(timestamp));
		callInfoBuilder.setTimestampEnded(cursor.getInt(timestampEnded));
		callInfoBuilder.setFileCallRecord(cursor.getString(fileCallRecord));
		// A null or empty call_state leaves the call state unset. Any other text must exactly
		// match a CallState constant name, as name() writes it.
		String callStatePresentation = cursor.getString(callState);
		if (!TextUtils.isEmpty(callStatePresentation)) {
			callInfoBuilder.setCallState(CallInfo.CallState.valueOf(callStatePresentation));
		}
		return callInfoBuilder.build();
	}

	@Override
	public ContentValues mapValues(CallInfo object) {
		ContentValues values = new ContentValues();
		// _id is added only when getId() returns a non-empty string; otherwise the key is absent
		// rather than null.
		if (object.getId().length() > 0) {
			values.put("_id", object.getId());
		}
		// A call-log id of zero or below counts as unset, e.g. 0 adds nothing while 42 is written.
		if (object.getCallLogId() > 0) {
			values.put("call_log_id", object.getCallLogId());
		}
		values.put("description", object.getDescription());
		values.put("dirrection", object.getDirection().toString());
		values.put("message_id", object.getMessageId());
		values.put("number", object.getNumber());
		values.put("phonebook_name", object.getPhonebookName());
		values.put("sim_id", object.getSlotId());
		values.put("sim_name", object.getSimName());
		values.put("sim_number", object.getSimNumber());
		values.put("sync_state", object.getSyncState());
		values.put("timestamp", object.getTimestamp());
		values.put("timestamp_ended", object.getTimestampEnded());
		values.put("file_record_file", object.getFileCallRecord());
		// A null call state is stored as SQL NULL, which mapObject reads back as unset.
		if(object.getCallState()!=null){
			values.put("call_state", object.getCallState().name());
		}
		else {
			values.putNull("call_state");
		}
		return values;
	}
}
