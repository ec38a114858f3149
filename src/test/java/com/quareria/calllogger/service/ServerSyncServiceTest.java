package com.quareria.calllogger.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.actions.ActionsFactory;
import com.quareria.calllogger.data.CallInfoData;
import com.quareria.calllogger.data.DataFactory;
import com.quareria.calllogger.data.PreferencesData;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.model.StatusMessage;
import com.quareria.calllogger.model.SyncInfo;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every request goes to a local MockWebServer whose URL is stored as the server URL before each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncServiceTest {
    private final MockWebServer mServer = new MockWebServer();
    private ApplicationR mApplication;
    private DataFactory mData;
    private CallInfoData mCalls;
    private ActionsFactory mActions;
    private SharedPreferences mSharedPreferences;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getPort.
        mServer.start(InetAddress.getLoopbackAddress(), 0);
        mApplication = (ApplicationR) RuntimeEnvironment.getApplication();
        mData = mApplication.getDataFactory();
        mCalls = mData.getCallsData();
        mActions = new ActionsFactory(mApplication);
        mSharedPreferences = mApplication.getSharedPreferences(PreferencesData.getPreferencesName(), Context.MODE_PRIVATE);
        // Stored with a trailing slash; paths such as "calls" and "leads" are appended to it.
        mSharedPreferences.edit().putString(mApplication.getString(R.string.preference_server_url),
                "http://127.0.0.1:" + mServer.getPort() + "/").commit();
        mData.getPreferences().putProjectName("demo");
    }

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    /**
     * Calls onHandleIntent directly, so the work finishes on the test thread before the
     * assertions.
     */
    private void run(Intent intent) {
        Robolectric.buildService(ServerSyncService.class, intent).create().get().onHandleIntent(intent);
    }

    private void answer(String json) {
        mServer.enqueue(new MockResponse().setBody(json));
    }

    /**
     * Saves an incoming call at ts 1000 with the given sync state; the tests treat 0 as unsynced
     * and 1 as synced.
     */
    private CallInfo saveCall(String number, int syncState) {
        return mCalls.saveCall(mCalls.createCall(number, CallInfo.CallDirection.IN).getBuilder()
                .setTimestamp(1000).setSyncState(syncState).build());
    }

    /**
     * The form body expected for such a call. For example, ("100", 1060, 3, "later") gives
     * "project=demo&number=100&direction=in&ts=1000&ts_ended=1060&status_id=3&comment=later".
     */
    private static String callForm(String number, int tsEnded, int statusId, String comment) {
        return "project=demo&number=" + number + "&direction=in&ts=1000&ts_ended=" + tsEnded
                + "&status_id=" + statusId + (comment == null ? "" : "&comment=" + comment);
    }

    /**
     * Returns the interval in ms of the first alarm with the given action, or null if none is
     * scheduled.
     */
    private String alarmInterval(String action) {
        AlarmManager alarmManager = (AlarmManager) mApplication.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return String.valueOf(alarm.interval);
            }
        }
        return null;
    }

    @Test
    public void postLogPostsTheUnsyncedCallsAndMarksTheAcceptedOnesSynced() throws Exception {
        // Each unsynced call is posted in its own request, in order; the call with sync state 1 is
        // not sent.
        CallInfo accepted = saveCall("100", 0);
        CallInfo refused = saveCall("200", 0);
        saveCall("300", 1);
        // Responses are served in order: the first request gets "ok", the second an error status.
        answer("{\"status\":\"ok\"}");
        answer("{\"status\":\"error\",\"message\":\"unknown project\"}");

        run(mActions.getPostLogAction());

        assertEquals(2, mServer.getRequestCount());
        RecordedRequest request = mServer.takeRequest();
        assertEquals("POST /calls HTTP/1.1", request.getRequestLine());
        assertEquals(callForm("100", 0, 0, null), request.getBody().readUtf8());
        // Only a call whose response status is "ok" is marked synced.
        assertEquals(1, mCalls.getCall(Long.parseLong(accepted.getId())).getSyncState());
        assertEquals(0, mCalls.getCall(Long.parseLong(refused.getId())).getSyncState());

        List<SyncInfo> log = mData.getSyncData().getSyncList();
        assertEquals(2, log.size());
        // The sync log is newest first. An error status inside an HTTP 200 reply is still logged
        // as SUCCESS.
        SyncInfo last = log.get(0);
        assertEquals("POST http://127.0.0.1:" + mServer.getPort() + "/calls", last.getRequest());
        assertEquals(callForm("200", 0, 0, null), last.getRequestDescription());
        assertEquals("{\"status\":\"error\",\"message\":\"unknown project\"}", last.getResponse());
        assertEquals(SyncInfo.RequestResult.SUCCESS, last.getResult());
    }

    @Test
    public void serverAndNetworkFailuresAreLoggedAsFailAndLeaveTheCallUnsynced() throws Exception {
        CallInfo call = saveCall("100", 0);
        // An HTTP 500 is logged as FAIL, with its body as the response.
        mServer.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        run(mActions.getPostLogAction());
        SyncInfo log = mData.getSyncData().getLastSync();
        assertEquals(SyncInfo.RequestResult.FAIL, log.getResult());
        assertEquals("oops", log.getResponse());

        // With the server shut down the connection fails; the attempt is still logged with a
        // non-null response, and the call stays unsynced.
        mServer.shutdown();
        run(mActions.getPostLogAction());
        assertEquals(2, mData.getSyncData().getSyncList().size());
        log = mData.getSyncData().getLastSync();
        assertEquals(SyncInfo.RequestResult.FAIL, log.getResult());
        assertNotNull(log.getResponse());
        assertEquals(0, mCalls.getCall(Long.parseLong(call.getId())).getSyncState());
    }

    @Test
    public void sendNumberPostsALead() throws Exception {
        answer("{\"status\":\"ok\"}");
        run(mActions.getSendNumberAction(mCalls.createCall("+100", CallInfo.CallDirection.OUT)));
        RecordedRequest request = mServer.takeRequest();
        assertEquals("POST /leads HTTP/1.1", request.getRequestLine());
        // The number is form-encoded, so "+" becomes "%2B".
        assertEquals("project=demo&number=%2B100&direction=out", request.getBody().readUtf8());
    }

    @Test
    public void updateCallEndsTheCurrentCallAndPostsIt() throws Exception {
        CallInfo call = saveCall("100", 1);
        answer("{\"status\":\"ok\"}");
        // Ending at 1060 stores the end time, marks the call ENDED and posts it. After "ok" the
        // call is marked synced and is no longer current.
        run(mActions.getUpdateCallDurationAction(1060));

        assertEquals(callForm("100", 1060, 0, null), mServer.takeRequest().getBody().readUtf8());
        CallInfo ended = mCalls.getCall(Long.parseLong(call.getId()));
        assertEquals(1060, ended.getTimestampEnded());
        assertEquals(CallInfo.CallState.ENDED, ended.getCallState());
        assertEquals(1, ended.getSyncState());
        assertNull(mCalls.getCurrentCall());
    }

    @Test
    public void updateCallStatusMessageSetsTheLastCallsStatusAndPostsIt() throws Exception {
        CallInfo call = saveCall("100", 1);
        answer("{\"status\":\"ok\"}");
        // Status id 3 and comment "later" go onto the last call and into the posted form.
        run(mActions.getUpdateCallStatusMessageAction(3, "later"));

        assertEquals(callForm("100", 0, 3, "later"), mServer.takeRequest().getBody().readUtf8());
        CallInfo updated = mCalls.getCall(Long.parseLong(call.getId()));
        assertEquals(3, updated.getMessageId());
        assertEquals("later", updated.getDescription());
        assertEquals(1, updated.getSyncState());
    }

    @Test
    public void switchingTheCallStatusScreenOnFetchesAndReplacesTheMessages() throws Exception {
        mCalls.replaceStatusMessages(java.util.Collections.singletonList(
                new StatusMessage.Builder().setMessageId(9).setText("old").build()));
        String key = mApplication.getString(R.string.preference_call_status);
        // With the status screen off, no messages alarm may be scheduled.
        mSharedPreferences.edit().putBoolean(key, false).commit();
        assertNull(alarmInterval("com.quareria.calllogger.ACTION_UPDATE_MESSAGES"));
        shadowOf(mApplication).clearStartedServices();

        // Turning it on schedules a daily alarm (86400000 ms = 24 h) and starts one update right
        // away.
        mSharedPreferences.edit().putBoolean(key, true).commit();
        assertEquals("86400000", alarmInterval("com.quareria.calllogger.ACTION_UPDATE_MESSAGES"));
        Intent update = shadowOf(mApplication).getNextStartedService();
        // Items are keyed by message id, and default_id arrives as a string. The two items replace
        // message 9, the list starts with id 1, and each message stores the default id 2.
        answer("{\"status\":\"ok\",\"default_id\":\"2\",\"items\":{\"1\":\"Call back\",\"2\":\"Done\"}}");
        run(update);

        assertEquals("GET /messages?project=demo HTTP/1.1", mServer.takeRequest().getRequestLine());
        List<StatusMessage> messages = mCalls.getStatusMessages();
        assertEquals(2, messages.size());
        assertEquals(1, messages.get(0).getMessageId());
        assertEquals("Call back", messages.get(0).getText());
        assertEquals(2, messages.get(0).getDefaultId());
    }

    @Test
    public void theSyncSwitchAndPeriodScheduleOrCancelThePostLogAlarm() {
        String postLog = "com.quareria.calllogger.ACTION_POST_LOG";
        // The period is stored in seconds: the default gives 3600000 ms (1 h) and 900 gives 900000
        // ms.
        assertEquals("3600000", alarmInterval(postLog));
        mData.getPreferences().putServerSyncPeriod(900);
        assertEquals("900000", alarmInterval(postLog));

        // Turning sync off cancels the alarm instead of keeping the old interval.
        mSharedPreferences.edit().putBoolean(mApplication.getString(R.string.preference_server_sync_enable), false).commit();
        assertNull(alarmInterval(postLog));
    }

    @Test
    public void aNewerServerVersionPostsANotification() {
        NotificationManager notifications = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        // version_code 1 posts no notification while 2 does, so only a code above the installed
        // one triggers it.
        answer("{\"version_code\":1,\"version_name\":\"1.0\",\"description\":\"same\"}");
        run(mActions.getVersionCheckAction());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        answer("{\"version_code\":2,\"version_name\":\"1.1\",\"description\":\"Faster sync\"}");
        run(mActions.getVersionCheckAction());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The title is "New version " followed by version_name, and the text is the description.
        assertEquals("New version 1.1", shadowOf(notification).getContentTitle().toString());
        assertEquals("Faster sync", shadowOf(notification).getContentText().toString());
    }
}
