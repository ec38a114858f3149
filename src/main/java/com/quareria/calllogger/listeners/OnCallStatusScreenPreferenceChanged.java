/*
 * Turns the message update on or off when either of two preferences changes: the call status
 * preference or the request project preference. Both keys are read from string resources once, at
 * construction, and each changed key is compared with them. When call status requests are enabled,
 * an update runs at once and another is scheduled with an interval of one day (86,400,000 ms).
 * When they are disabled, the scheduled update is removed.
 */
package com.quareria.calllogger.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import com.quareria.calllogger.R;
import com.quareria.calllogger.actions.ActionsFactory;
import com.quareria.calllogger.data.PreferencesData;
import com.quareria.calllogger.service.ServerSyncService;

import java.util.concurrent.TimeUnit;

public class OnCallStatusScreenPreferenceChanged implements SharedPreferences.OnSharedPreferenceChangeListener {
	private Context mContext;
	private String mCallStatusKey;
	private String mProjectNameKey;
	private ActionsFactory mActionsMediator;
	private PreferencesData mPreferences;

	public OnCallStatusScreenPreferenceChanged(Context context, PreferencesData preferences) {
		mContext = context;
		mActionsMediator = new ActionsFactory(context);
		mCallStatusKey = context.getString(R.string.preference_call_status);
		mProjectNameKey = context.getString(R.string.preference_request_project);
		mPreferences = preferences;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		if (mCallStatusKey.equals(key) || mProjectNameKey.equals(key)) {
			// The enabled state comes from PreferencesData, not from the SharedPreferences passed
			// to this callback.
			if(mPreferences.isCallStatusRequestEnabled()) {
				mActionsMediator.startUpdateMessagesAction();
				ServerSyncService.scheduleUpdateMessages(mContext, TimeUnit.DAYS.toMillis(1));
			}
			else {
				ServerSyncService.descheduleUpdateMessages(mContext);
			}
		}
	}
}
