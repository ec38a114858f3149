/*
 * Converts between rows of a SIM-info cursor and SimInfo objects, in both directions. mapObject
 * looks up column indexes by name on every call and fills a SimInfo.Builder from the current row.
 * mapValues turns a SimInfo back into ContentValues.
 */
package com.quareria.calllogger.mapper.gemini;

import android.content.ContentValues;
import android.database.Cursor;

import com.quareria.calllogger.mapper.CursorMapper;
import com.quareria.calllogger.model.SimInfo;

public class SimInfoCursorMapper implements CursorMapper<SimInfo> {

    @Override
    public SimInfo mapObject(Cursor cursor) {
        int columnId = cursor.getColumnIndex("_id");
        int columnName = cursor.getColumnIndex("display_name");
        int columnNumber = cursor.getColumnIndex("number");
        int columnSlot = cursor.getColumnIndex("slot");
        // getColumnIndex returns -1 for an absent column, so a negative index triggers the
        // fallback to the alternate column name.
        if (columnSlot < 0) {
            // some providers expose the slot as "sim_id" instead
            columnSlot = cursor.getColumnIndex("sim_id");
        }
        SimInfo.Builder itemBuilder = new SimInfo.Builder();
        itemBuilder
                .setDisplayName(cursor.getString(columnName))
                .setNumber(cursor.getString(columnNumber))
                .setSlotId(cursor.getInt(columnSlot))
                .setId(cursor.getString(columnId));
        return itemBuilder.build();
    }

    @Override
    public ContentValues mapValues(SimInfo item) {
        ContentValues itemValues = new ContentValues();
        itemValues.put("display_name", item.getDisplayName());
        itemValues.put("number", item.getNumber());
        // The slot is written under both names read in mapObject. The id is not written.
        itemValues.put("slot", item.getSlotId());
        // Writing "sim_id" as well lets a row written here be read back by either lookup.
        itemValues.put("sim_id", item.getSlotId());
        return itemValues;
    }

}
