/*
 * Maps a status-message row to a StatusMessage and back. mapObject reads five columns by name from
 * the cursor's current row into a StatusMessage.Builder. mapValues writes the same columns, and
 * adds _id only when the object's id string is non-empty, so an object without an id produces no
 * _id key.
 */
package com.quareria.calllogger.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.quareria.calllogger.model.StatusMessage;

public class StatusMessageCursorMapper implements CursorMapper<StatusMessage> {

	@Override
	public StatusMessage mapObject(Cursor cursor) {
		int id = cursor.getColumnIndex("_id");
		int messageId = cursor.getColumnIndex("message_id");
		int defaultId = cursor.getColumnIndex("default_id");
		int text = cursor.getColumnIndex("text");
		int updated = cursor.getColumnIndex("updated");

		StatusMessage.Builder itemBuilder = new StatusMessage.Builder();
		itemBuilder.setId(cursor.getLong(id));
		itemBuilder.setMessageId(cursor.getInt(messageId));
		// default_id and updated are read as longs and written back as their getters return them.
		itemBuilder.setDefaultId(cursor.getLong(defaultId));
		itemBuilder.setText(cursor.getString(text));
		itemBuilder.setUpdated(cursor.getLong(updated));
		return itemBuilder.build();
	}

	@Override
	public ContentValues mapValues(StatusMessage object) {
		ContentValues values = new ContentValues();
		if (object.getId().length() > 0) {
			values.put("_id", object.getId());
		}
		values.put("message_id", object.getMessageId());
		values.put("default_id", object.getDefaultId());
		values.put("text", object.getText());
		values.put("updated", object.getUpdated());

		return values;
	}
}
