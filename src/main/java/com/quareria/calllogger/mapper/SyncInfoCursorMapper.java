/*
 * Maps a row describing one sync request to a SyncInfo and back: the request, response, timestamp,
 * parameters, type and result. mapObject fills a SyncInfo.Builder from the cursor's current row by
 * column name. mapValues produces ContentValues with the same column names, stores the two enums
 * by constant name, and stores SQL NULL when either is absent.
 */
package com.quareria.calllogger.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quareria.calllogger.model.SyncInfo;

public class SyncInfoCursorMapper implements CursorMapper<SyncInfo> {

	@Override
	public SyncInfo mapObject(Cursor cursor) {
		int id = cursor.getColumnIndex("_id");
		int request = cursor.getColumnIndex("request");
		int response = cursor.getColumnIndex("response");
		int time = cursor.getColumnIndex("timestamp");
		int requestParameters = cursor.getColumnIndex("request_parameters");
		int requestType = cursor.getColumnIndex("request_type");
		int result = cursor.getColumnIndex("result");

		SyncInfo.Builder syncInfoBuilder = new SyncInfo.Builder();
		syncInfoBuilder.setId(cursor.getLong(id));
		syncInfoBuilder.setRequest(cursor.getString(request));
		syncInfoBuilder.setResponse(cursor.getString(response));
		syncInfoBuilder.setTimestamp(cursor.getInt(time));
		// The request_parameters column feeds the builder's request description, and mapValues
		// writes getRequestDescription back to that column.
		syncInfoBuilder.setRequestDescription(cursor.getString(requestParameters));
		String requestTypeStr = cursor.getString(requestType);
		// Null or empty type and result text leave those fields unset; any other text must exactly
		// match a constant name, as name() writes it.
		if (!TextUtils.isEmpty(requestTypeStr)) {
			syncInfoBuilder.setRequestType(SyncInfo.RequestType.valueOf(requestTypeStr));
		}
		String resultStr = cursor.getString(result);
		if (!TextUtils.isEmpty(resultStr)) {
			syncInfoBuilder.setResult(SyncInfo.RequestResult.valueOf(resultStr));
		}
		return syncInfoBuilder.build();
	}

	@Override
	public ContentValues mapValues(SyncInfo object) {
		ContentValues values = new ContentValues();
		if (object.getId().length() > 0) {
			values.put("_id", object.getId());
		}
		values.put("request", object.getRequest());
		values.put("response", object.getResponse());
		values.put("timestamp", object.getTimestamp());
		values.put("request_parameters", object.getRequestDescription());

		if (object.getRequestType() != null) {
			values.put("request_type", object.getRequestType().name());
		}
		else {
			values.putNull("request_type");
		}
		if (object.getResult() != null) {
			values.put("result", object.getResult().name());
		}
		else {
			values.putNull("result");
		}
		return values;
	}
}
