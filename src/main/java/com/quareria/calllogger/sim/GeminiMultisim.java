/*
 * Reads SIM details from the Gemini SIM info content provider when GeminiSupport reports the
 * feature enabled. Queries filter on a slot column and, if that yields a null cursor, retry on
 * sim_id; below API 22 a third, unfiltered query only toasts the provider's column names. Rows
 * become SimInfo through SimInfoCursorMapper, and each cursor opened is closed before returning.
 */
package com.quareria.calllogger.sim;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.widget.Toast;

import com.quareria.calllogger.gemini.GeminiSupportProvider;
import com.quareria.calllogger.mapper.CursorMapper;
import com.quareria.calllogger.mapper.gemini.SimInfoCursorMapper;
import com.quareria.calllogger.model.SimInfo;
import com.mediatek.compatibility.gemini.GeminiSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeminiMultisim implements Multisim {

    /**
     * Name of the int extra that extractSlot reads the slot from.
     */
    private static final String EXTRA_SLOT_ID_IN = "simId";
    private Context mContext;
    /**
     * Turns the cursor's current row into a SimInfo; shared by all lookups.
     */
    private CursorMapper<SimInfo> mGeminiSimInfoMapper = new SimInfoCursorMapper();

    public GeminiMultisim(Context context) {
        mContext = context;
    }

    @Override
    public boolean hasMultisim() {
        return GeminiSupport.isGeminiFeatureEnabled();
    }

    @Override
    public List<SimInfo> getSimSlotList() {
        List<SimInfo> simInfos;
        // Selects rows with a non-negative slot; a null cursor falls through to the sim_id query
        // below.
        Cursor cursor = mContext.getContentResolver().query(
                GeminiSupportProvider.SimInfo.CONTENT_URI,
                null,
                "slot>= 0",
                null,
                null);
        if (cursor == null) {
            cursor = mContext.getContentResolver().query(
                    GeminiSupportProvider.SimInfo.CONTENT_URI,
                    null,
                    "sim_id>= 0",
                    null,
                    null);
        }
        // Reached only when neither query gave a cursor; the unfiltered query is used just to
        // toast its column names and is closed, and the list stays empty. At API 22 and above the
        // empty list is returned directly.
        if (cursor == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            cursor = mContext.getContentResolver().query(
                    GeminiSupportProvider.SimInfo.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                Toast.makeText(mContext, Arrays.toString(cursor.getColumnNames()), Toast.LENGTH_LONG).show();
                cursor.close();
            }
            simInfos = new ArrayList<>();
        } else {
            if (cursor != null) {
                try {
                    simInfos = new ArrayList<>();
                    // Each row becomes one SimInfo, in the cursor's order.
                    while (cursor.moveToNext()) {
                        simInfos.add(getGeminiSimInfoMapper().mapObject(cursor));
                    }
                    return simInfos;
                } finally {
                    // Runs after the return above too, so the cursor is closed even when mapping
                    // throws.
                    cursor.close();
                }
            }
            simInfos = new ArrayList<>();
        }
        return simInfos;
    }

    private CursorMapper<SimInfo> getGeminiSimInfoMapper() {
        return mGeminiSimInfoMapper;
    }

    @Override
    public SimInfo getSimInSlot(int slotId) {
        // Returns null without querying when the feature is off.
        if (GeminiSupport.isGeminiFeatureEnabled()) {
            // The slot is passed as a selection argument; a null cursor retries the same value
            // against sim_id.
            Cursor cursor = mContext.getContentResolver().query(
                    GeminiSupportProvider.SimInfo.CONTENT_URI,
                    null,
                    "slot=?",
                    new String[]{String.valueOf(slotId)},
                    null);
            if (cursor == null) {
                cursor = mContext.getContentResolver().query(
                        GeminiSupportProvider.SimInfo.CONTENT_URI,
                        null,
                        "sim_id= ?",
                        new String[]{String.valueOf(slotId)},
                        null);
            }
            // With neither query giving a cursor below API 22, the column names are toasted and
            // null is returned.
            if (cursor == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                cursor = mContext.getContentResolver().query(
                        GeminiSupportProvider.SimInfo.CONTENT_URI,
                        null,
                        null,
                        null,
                        null);
                if (cursor != null) {
                    Toast.makeText(mContext, Arrays.toString(cursor.getColumnNames()), Toast.LENGTH_LONG).show();
                    cursor.close();
                }
            } else if (cursor != null) {
                try {
                    // Only the first matching row is used; none gives null.
                    if (cursor.moveToFirst()) {
                        return getGeminiSimInfoMapper().mapObject(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    @Override
    public SimInfo getSimInfo(String id) {
        if (GeminiSupport.isGeminiFeatureEnabled()) {
            // Looks up by the provider's _id column, with no fallback query; null when the cursor
            // is null or has no row.
            Cursor cursor = mContext.getContentResolver().query(
                    GeminiSupportProvider.SimInfo.CONTENT_URI,
                    null,
                    "_id=?",
                    new String[]{id},
                    null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    return getGeminiSimInfoMapper().mapObject(cursor);
                }
                return null;
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public int extractSlot(Intent intent) {
        // -1 when the intent carries no such extra.
        return intent.getIntExtra(EXTRA_SLOT_ID_IN, -1);
    }

    @Override
    public String getMultisimModeInfo() {
        return "gemini";
    }

}
