package com.quareria.calllogger.receivers;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.activity.CallStatusActivity;
import com.quareria.calllogger.data.CallInfoData;
import com.quareria.calllogger.data.PreferencesData;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.service.ServerSyncService;
import com.quareria.calllogger.service.ShowClientInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {
    private ApplicationR mApplication;
    private ShadowApplication mShadowApplication;
    private CallInfoData mCalls;

    /**
     * Each test starts with project "demo" and no started services, so the first started service
     * is the receiver's.
     */
    @Before
    public void setUp() {
        mApplication = (ApplicationR) RuntimeEnvironment.getApplication();
        mShadowApplication = shadowOf(mApplication);
        mCalls = mApplication.getDataFactory().getCallsData();
        mApplication.getDataFactory().getPreferences().putProjectName("demo");
        mShadowApplication.clearStartedServices();
    }

    /**
     * The "subscription" extra is only added when positive, so 0 means the broadcast carries no
     * SIM information.
     */
    private void phoneState(String state, String number, int subscription) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        if (subscription > 0) {
            intent.putExtra("subscription", subscription);
        }
        mApplication.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private void dial(String number) {
        mApplication.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        ShadowLooper.idleMainLooper();
    }

    /**
     * 2592000 s is 30 × 86400, a 30-day window.
     */
    private List<CallInfo> calls() {
        return mCalls.getCalls(2592000L);
    }

    @Test
    public void anIncomingCallIsRecordedShownEndedAndAskedForItsStatus() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+100", 0);
        CallInfo call = mCalls.getCurrentCall();
        assertEquals("+100", call.getNumber());
        assertEquals(CallInfo.CallDirection.IN, call.getDirection());
        // Without a subscription extra the slot id is -1.
        assertEquals(-1, call.getSlotId());
        // Ringing starts two services in this order: sending the number to the server, then
        // showing the client info.
        Intent sendNumber = mShadowApplication.getNextStartedService();
        assertEquals("com.quareria.calllogger.ACTION_SEND_NUMBER", sendNumber.getAction());
        assertEquals(call.getId(), ((CallInfo) sendNumber.getParcelableExtra("extra_call_info")).getId());
        Intent show = mShadowApplication.getNextStartedService();
        assertEquals("+100", show.getStringExtra(ShowClientInfoService.EXTRA_NUMBER));
        assertEquals("demo", show.getStringExtra(ShowClientInfoService.EXTRA_PROJECT));

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null, 0);
        assertEquals(CallInfo.CallState.IN_CALL, mCalls.getCurrentCall().getCallState());
        // The current call's state is also stored in preferences.
        assertEquals(CallInfo.CallState.IN_CALL.name(),
                mApplication.getDataFactory().getPreferences().getCurrentCallInfo().getState());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null, 0);
        // Going idle clears the stored current call, then starts the update, then the client info
        // service with no number, then the status screen, in that order.
        assertNull(mApplication.getDataFactory().getPreferences().getCurrentCallInfo());
        Intent update = mShadowApplication.getNextStartedService();
        assertEquals("com.quareria.calllogger.ACTION_UPDATE_CALL", update.getAction());
        Intent hide = mShadowApplication.getNextStartedService();
        assertEquals(ShowClientInfoService.class.getName(), hide.getComponent().getClassName());
        assertFalse(hide.hasExtra(ShowClientInfoService.EXTRA_NUMBER));
        assertEquals(CallStatusActivity.class.getName(),
                mShadowApplication.getNextStartedActivity().getComponent().getClassName());

        // The update finishes on another thread, so poll up to 100 × 50 ms = 5 s for the current
        // call to be cleared.
        Robolectric.buildService(ServerSyncService.class, update).create().startCommand(0, 1);
        for (int i = 0; i < 100 && mCalls.getCurrentCall() != null; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, calls().size());
        CallInfo ended = calls().get(0);
        assertEquals(CallInfo.CallState.ENDED, ended.getCallState());
        // The end time is the intent's "timestamp_ended" extra, not the time the service ran.
        assertEquals(update.getIntExtra("timestamp_ended", 0), ended.getTimestampEnded());
        assertTrue(ended.getTimestampEnded() >= ended.getTimestamp());
    }

    @Test
    public void outgoingCallsAreRecordedOnlyWhileSendingOutgoingIsOn() {
        dial("+200");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null, 0);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null, 0);
        // With the outgoing setting on by default the call is recorded; it stays IN_CALL because
        // no update service is run here.
        assertEquals(1, calls().size());
        assertEquals(CallInfo.CallDirection.OUT, calls().get(0).getDirection());
        assertEquals(CallInfo.CallState.IN_CALL, calls().get(0).getCallState());

        // Written directly into the PreferencesData file, as the settings screen would store it.
        mApplication.getSharedPreferences(PreferencesData.getPreferencesName(), Context.MODE_PRIVATE).edit()
                .putBoolean(mApplication.getString(R.string.preference_call_log_send_outgoing), false).commit();
        mShadowApplication.clearStartedServices();
        dial("+300");
        // With the setting off, dialing records no call and starts no service.
        assertEquals(1, calls().size());
        assertNull(mShadowApplication.getNextStartedService());
    }

    @Test
    public void aCallOnADisabledSimSlotIsIgnored() {
        // Subscription 7 sits in slot 0 and subscription 3 in slot 1. Only slot "0" is enabled, so
        // the broadcast's subscription id is mapped to its slot before the filter applies.
        shadowOf(mApplication.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0).setDisplayName("Work").setNumber("+1").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(1).setDisplayName("Home").setNumber("+2").buildSubscriptionInfo());
        mApplication.getSharedPreferences(PreferencesData.getPreferencesName(), Context.MODE_PRIVATE).edit()
                .putStringSet(mApplication.getString(R.string.preference_sim_id_enabled), Collections.singleton("0")).commit();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+100", 3);
        assertTrue(calls().isEmpty());

        // Slot, SIM name and SIM number are taken from the matching subscription.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+100", 7);
        CallInfo call = calls().get(0);
        assertEquals(0, call.getSlotId());
        assertEquals("Work", call.getSimName());
        assertEquals("+1", call.getSimNumber());
    }

    @Test
    public void aNewCallLogRowIsLinkedToTheLastCallWithItsNumber() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+100", 0);
        // A fake call log holding one row for the ringing number, returned for queries on the call
        // log URI.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME));
        row.setResults(new Object[][]{{42L, "+100", "Ivan"}});
        shadowOf(mApplication.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, row);

        // The change notification triggers the lookup; the row's id and cached name are copied
        // onto the last call with that number.
        mApplication.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);

        CallInfo call = mCalls.getLastCall("+100");
        assertEquals(42L, call.getCallLogId());
        assertEquals("Ivan", call.getPhonebookName());
    }
}
