/*
 * Converts a cursor's current row into T, and T into ContentValues.
 */
package com.quareria.calllogger.mapper;

import android.content.ContentValues;
import android.database.Cursor;

public interface CursorMapper<T> {
	T mapObject(Cursor cursor);

	ContentValues mapValues(T object);
}
