package com.quareria.calllogger.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.actions.ActionsFactory;
import com.quareria.calllogger.data.CallInfoData;
import com.quareria.calllogger.data.DataFactory;
import com.quareria.calllogger.data.PreferencesData;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.model.SimInfo;
import com.quareria.calllogger.sim.Multisim;
import com.quareria.calllogger.utils.ApplicationUtils;

/**
 * Follows the phone's calls: a ringing or dialled number starts a call, off-hook marks it in call,
 * idle ends it and asks for its status.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    private PreferencesData mPreferences;
    private CallInfoData mCallsData;
    private ActionsFactory mActions;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fields are set again on each broadcast, since a manifest receiver isn't kept between
        // broadcasts.
        DataFactory dataFactory = ((ApplicationR) context.getApplicationContext()).getDataFactory();
        mPreferences = dataFactory.getPreferences();
        mCallsData = dataFactory.getCallsData();
        mActions = new ActionsFactory(context);
        Multisim multisim = ApplicationUtils.getMultisim(context);
        // -1 on a device without multi-SIM; isSimEnabled is asked about that slot too.
        int slot = multisim != null ? multisim.extractSlot(intent) : -1;
        // Broadcasts for a disabled SIM are ignored entirely: the call neither starts nor ends.
        if (!mPreferences.isSimEnabled(context, slot)) {
            return;
        }

        // Outgoing calls start here, from the dialled number; the later OFFHOOK broadcast only
        // marks them in call.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            if (mPreferences.isCallLogSendOutgoing()) {
                beginCall(context, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER), CallInfo.CallDirection.OUT,
                        slot, multisim);
            }
            // Returns even with outgoing logging off, so no call is started.
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Read before the state handling, so IDLE acts only when a call was started.
        PreferencesData.CurrentCallInfo currentCallInfo = mPreferences.getCurrentCallInfo();
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            beginCall(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), CallInfo.CallDirection.IN,
                    slot, multisim);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // The stored call and the copy in preferences are updated separately; either may be
            // missing.
            CallInfo callInfo = mCallsData.getCurrentCall();
            if (callInfo != null) {
                mCallsData.saveCall(callInfo.getBuilder().setCallState(CallInfo.CallState.IN_CALL).build());
            }
            if (currentCallInfo != null) {
                currentCallInfo.setState(CallInfo.CallState.IN_CALL.name());
                mPreferences.putCurrentCallInfo(currentCallInfo);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && currentCallInfo != null) {
            // The end time is in whole seconds, matching the int timestamps sent to the server.
            mActions.startUpdateCallDurationAction((int) (System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS));
            // Cleared after the duration update starts, so a repeated IDLE finds nothing to end.
            mPreferences.removeCurrentCallInfo();
            mActions.getHideClientInfoAction().start(context);
            if (mPreferences.isCallStatusRequestEnabled()) {
                mActions.startCallStatusAction();
            }
        }
    }

    private void beginCall(Context context, String number, CallInfo.CallDirection direction, int slot, Multisim multisim) {
        // The call is saved before the current-call info is stored, then sent to the server as a
        // lead.
        CallInfo.Builder builder = mCallsData.createCall(number, direction).getBuilder().setSlotId(slot);
        // Without multi-SIM, the SIM name and number stay unset.
        SimInfo simInfo = multisim != null ? multisim.getSimInSlot(slot) : null;
        if (simInfo != null) {
            builder.setSimName(simInfo.getDisplayName()).setSimNumber(simInfo.getNumber());
        }
        CallInfo callInfo = mCallsData.saveCall(builder.build());
        mPreferences.putCurrentCallInfo(new PreferencesData.CurrentCallInfo(number, CallInfo.CallState.NEW.name(),
                direction, slot));
        mActions.startSendNumberAction(callInfo);
        // The client's call history is shown only when enabled, for the project set in
        // preferences.
        if (mPreferences.isCallHistoryEnabled()) {
            mActions.getShowClientInfoAction(mPreferences.getProjectName(), number).start(context);
        }
    }
}
