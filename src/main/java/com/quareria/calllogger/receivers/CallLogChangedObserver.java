package com.quareria.calllogger.receivers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.data.CallInfoData;
import com.quareria.calllogger.model.CallInfo;

/**
 * Watches the phone's call log and links its newest row to the app's last call with that number.
 */
public class CallLogChangedObserver extends ContentObserver {
    private Context mContext;

    public CallLogChangedObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
        // notifyForDescendants is true, so changes to single call rows are reported too.
        context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Sorted newest first, so the first row is the latest call log entry.
        Cursor cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME},
                null, null, CallLog.Calls.DATE + " DESC");
        // The resolver returns null when the call log can't be queried.
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                CallInfoData callsData = ((ApplicationR) mContext.getApplicationContext()).getDataFactory().getCallsData();
                // Matches by number only, so the newest entry links to the app's latest call with
                // that number.
                CallInfo callInfo = callsData.getLastCall(cursor.getString(1));
                // A call log id of 0 means not linked yet; a call already linked is left as it is.
                if (callInfo != null && callInfo.getCallLogId() == 0) {
                    callsData.saveCall(callInfo.getBuilder()
                            .setCallLogId(cursor.getLong(0))
                            .setPhonebookNаmе(cursor.getString(2))
                            .build());
                }
            }
        } finally {
            // Closed on every path, including when an exception is thrown.
            cursor.close();
        }
    }
}
