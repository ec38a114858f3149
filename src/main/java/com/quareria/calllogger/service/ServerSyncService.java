package com.quareria.calllogger.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.actions.ActionsFactory;
import com.quareria.calllogger.data.CallInfoData;
import com.quareria.calllogger.data.DataFactory;
import com.quareria.calllogger.data.ZizorServerData;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.model.StatusMessage;
import com.quareria.calllogger.model.ZizorMessagesResponse;
import com.quareria.calllogger.model.ZizorResponse;
import com.quareria.calllogger.model.ZizorVersion;
import com.quareria.calllogger.utils.CompatibilityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the exchanges with the server, one intent at a time, and schedules the periodic ones. Each
 * exchange is logged by the HTTP client's LogDbInterceptor, failures included.
 */
public class ServerSyncService extends IntentService {
    /**
     * A fixed id, so a newer version notice replaces the previous one.
     */
    private static final int NOTIFICATION_NEW_VERSION = 1;

    private ActionsFactory mActions;
    private ZizorServerData mServer;
    private CallInfoData mCallsData;
    private String mProject;

    public ServerSyncService() {
        // The name labels the worker thread that runs onHandleIntent.
        super(ServerSyncService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read again for each intent, so a changed project name takes effect on the next one.
        DataFactory dataFactory = ((ApplicationR) getApplication()).getDataFactory();
        mActions = new ActionsFactory(this);
        mServer = dataFactory.getZizorServerData();
        mCallsData = dataFactory.getCallsData();
        mProject = dataFactory.getPreferences().getProjectName();
        // Each intent runs exactly one action; an intent matching none is ignored.
        try {
            if (mActions.isPostLogAction(intent)) {
                // Calls are posted one at a time; the first network failure skips the rest until
                // the next sync.
                for (CallInfo callInfo : mCallsData.getUnsyncedCalls()) {
                    postCall(callInfo);
                }
            } else if (mActions.isSendNumberAction(intent)) {
                // The lead is posted without being saved or marked as synced.
                CallInfo callInfo = intent.getParcelableExtra("extra_call_info");
                // The response isn't checked; a refused lead shows only in the sync log.
                mServer.postLead(mProject, callInfo.getNumber(), callInfo.getDirection().toString()).execute();
            } else if (mActions.isUpdateCallDurationAction(intent)) {
                // The end time and state are saved before posting, so they survive a failed post.
                CallInfo callInfo = mCallsData.getCurrentCall();
                if (callInfo != null) {
                    // Sync state stays 0 until the server accepts the call; postCall then sets it
                    // to 1.
                    postCall(mCallsData.saveCall(callInfo.getBuilder()
                            .setTimestampEnded(intent.getIntExtra("timestamp_ended", 0))
                            .setCallState(CallInfo.CallState.ENDED)
                            .setSyncState(0)
                            .build()));
                }
            } else if (mActions.isUpdateMessagesAction(intent)) {
                updateMessages();
            } else if (mActions.isUpdateCallStatusMessageAction(intent)) {
                // Uses the latest call, since the status is chosen after the call has ended.
                CallInfo callInfo = mCallsData.getLastCall();
                if (callInfo != null) {
                    // message_id is -1 and description null when the intent lacks them.
                    postCall(mCallsData.saveCall(callInfo.getBuilder()
                            .setMessageId(intent.getIntExtra("message_id", -1))
                            .setDescription(intent.getStringExtra("description"))
                            .setSyncState(0)
                            .build()));
                }
            } else if (mActions.isVersionCheckAction(intent)) {
                checkVersion();
            }
        } catch (IOException e) {
            // Already logged as a failed exchange; the next sync tries again.
        }
    }

    /** Posts the call; once the server accepts it, the call is marked as synced. */
    private void postCall(CallInfo callInfo) throws IOException {
        // execute() blocks this worker thread; an HTTP error status gives a null body, not an
        // exception.
        ZizorResponse response = mServer.postCall(mProject, callInfo.getNumber(), callInfo.getDirection().toString(),
                callInfo.getTimestamp(), callInfo.getTimestampEnded(), callInfo.getMessageId(),
                callInfo.getDescription()).execute().body();
        // A call the server doesn't accept keeps its sync state and is posted again on a later
        // sync.
        if (response != null && response.isOk()) {
            mCallsData.saveCall(callInfo.getBuilder().setSyncState(1).build());
        }
    }

    private void updateMessages() throws IOException {
        ZizorMessagesResponse response = mServer.getMessages(mProject).execute().body();
        // A missing or refused list leaves the stored messages as they were.
        if (response == null || !response.isOk() || response.getItems() == null) {
            return;
        }
        // One timestamp for the whole batch, in seconds.
        long now = System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS;
        List<StatusMessage> messages = new ArrayList<>();
        // Keys and the default id must be numeric strings, e.g. key "3" becomes message id 3.
        for (Map.Entry<String, String> item : response.getItems().entrySet()) {
            messages.add(new StatusMessage.Builder()
                    .setMessageId(Integer.parseInt(item.getKey()))
                    .setText(item.getValue())
                    .setDefaultId(Long.parseLong(response.getDefaultId()))
                    .setUpdated(now)
                    .build());
        }
        mCallsData.replaceStatusMessages(messages);
    }

    private void checkVersion() throws IOException {
        // Fetched before the local version is read, so the exchange is logged even if that lookup
        // fails.
        ZizorVersion version = mServer.getVersion().execute().body();
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Notifies only for a strictly higher version code; a null body gives no notice.
        if (version != null && version.getVersionCode() > versionCode) {
            Notification notification = CompatibilityUtils.notificationBuild(new Notification.Builder(this)
                    .setSmallIcon(R.drawable.icon_sync)
                    .setContentTitle(getString(R.string.notification_new_version, version.getVersionName()))
                    .setContentText(version.getDescription()));
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_NEW_VERSION, notification);
        }
    }

    /**
     * period is in milliseconds; scheduling the same action again replaces the earlier alarm.
     */
    public static void scheduleSync(Context context, long period) {
        schedule(context, new ActionsFactory(context).getPostLogAction(), period);
    }

    public static void descheduleSync(Context context) {
        deschedule(context, new ActionsFactory(context).getPostLogAction());
    }

    public static void scheduleUpdateMessages(Context context, long period) {
        schedule(context, new ActionsFactory(context).getUpdateMessagesAction(), period);
    }

    public static void descheduleUpdateMessages(Context context) {
        deschedule(context, new ActionsFactory(context).getUpdateMessagesAction());
    }

    public static void scheduleVersionCheck(Context context, long period) {
        schedule(context, new ActionsFactory(context).getVersionCheckAction(), period);
    }

    /** Repeats the intent every period ms, starting one period from now. */
    private static void schedule(Context context, Intent intent, long period) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME doesn't wake the device, and inexact alarms may be batched; e.g. a
        // period of 3600000 first fires about an hour from now.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + period,
                period, PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static void deschedule(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Must build an equal PendingIntent (same intent, request code 0) for cancel to match the
        // alarm.
        alarmManager.cancel(PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
