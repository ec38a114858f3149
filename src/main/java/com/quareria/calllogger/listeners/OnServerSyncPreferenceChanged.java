/*
 * Turns scheduled server sync on or off when either the sync-enable or the sync-period preference
 * changes. Both keys come from string resources at construction. On a match, the enabled flag from
 * PreferencesData decides the outcome: either ServerSyncService is scheduled with the stored
 * period in milliseconds, or it is descheduled. Changing the period while sync is off therefore
 * only deschedules again.
 */
package com.quareria.calllogger.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.quareria.calllogger.R;
import com.quareria.calllogger.data.PreferencesData;
import com.quareria.calllogger.service.ServerSyncService;

public class OnServerSyncPreferenceChanged implements SharedPreferences.OnSharedPreferenceChangeListener {
	private Context mContext;
	private String mServerSyncKey;
	private String mServerSyncPeriodKey;
	private PreferencesData mPreferences;

	public OnServerSyncPreferenceChanged(Context context, PreferencesData preferences) {
		mContext = context;
		mPreferences = preferences;
		mServerSyncKey = mContext.getString(R.string.preference_server_sync_enable);
		mServerSyncPeriodKey = mContext.getString(R.string.preference_server_sync_period);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Changes to any other key in the same preferences file are ignored.
		if (mServerSyncKey.equals(key) || mServerSyncPeriodKey.equals(key)) {
			if (mPreferences.isServerSyncEnabled()) {
				// The period is stored in seconds; multiplying by the long SECOND_IN_MILLIS gives
				// milliseconds without int overflow, e.g. 3600 becomes 3,600,000.
				ServerSyncService.scheduleSync(mContext, mPreferences.getServerSyncPeriod() * DateUtils.SECOND_IN_MILLIS);
			}
			else {
				ServerSyncService.descheduleSync(mContext);
			}
		}
	}
}
