package com.quareria.calllogger.actions;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.quareria.calllogger.activity.CallStatusActivity;
import com.quareria.calllogger.activity.SettingsFragmentActivity;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.service.ServerSyncService;
import com.quareria.calllogger.service.ShowClientInfoService;

/**
 * Builds intents for ServerSyncService, CallStatusActivity, SettingsFragmentActivity and
 * ShowClientInfoService, and tests incoming intents against them.
 */
public class ActionsFactory {

    // Actions unique to this application, does not need to be accessed outside of this Mediator
    private final static String ACTION_POST_LOG = "com.quareria.calllogger.ACTION_POST_LOG";
    /**
     * All service actions share ServerSyncService as their target, so the action string is what
     * tells them apart.
     */
    private final static String ACTION_UPDATE_CALL = "com.quareria.calllogger.ACTION_UPDATE_CALL";
    private final static String ACTION_SEND_NUMBER = "com.quareria.calllogger.ACTION_SEND_NUMBER";
    private final static String ACTION_UPDATE_MESSAGES = "com.quareria.calllogger.ACTION_UPDATE_MESSAGES";
    private final static String ACTION_UPDATE_CALL_STATUS_MESSAGE = "com.quareria.calllogger.ACTION_UPDATE_CALL_STATUS_MESSAGE";
    private final static String ACTION_VERSION_CHECK = "com.quareria.calllogger.ACTION_VERSION_CHECK";

    // Extras accepted by Settings activity/fragments
    public final static String EXTRA_FRAGMENT = "extra_fragment";
    public final static String FRAGMENT_SETTINGS = "fragment_settings";
    public final static String FRAGMENT_ADMIN = "fragment_admin";

    /**
     * startCallStatusAction adds NEW_TASK when this is not an Activity.
     */
    private Context mContext;
    private SettingsActions mSettings;

    public ActionsFactory(Context context) {
        mContext = context;
    }

    // -------------------------
    // Service ServerSyncService - Post Log Entry to Server
    // -------------------------

    /**
     * Start the ServerSyncService to post the latest entries (entries that have not yet been sent) in the Call Log.
     */
    public Intent getPostLogAction() {
        Intent action = new Intent(ACTION_POST_LOG);
        action.setClass(mContext, ServerSyncService.class);
        return action;
    }

    /**
     * Same target service as the post log action; only the action string differs.
     */
    public Intent getVersionCheckAction() {
        Intent action = new Intent(ACTION_VERSION_CHECK);
        action.setClass(mContext, ServerSyncService.class);
        return action;
    }

    /**
     * These is...Action checks compare only the action string, so a null action just gives false.
     */
    public boolean isVersionCheckAction(Intent action) {
        return ACTION_VERSION_CHECK.equals(action.getAction());
    }


    /**
     * Start the ServerSyncService to post the latest entries (entries that have not yet been sent) in the Call Log.
     */
    public ComponentName startPostLogAction() {
        return mContext.startService(getPostLogAction());
    }

    /** Returns true if the ACTION_POST_LOG filter matches this intent. */
    public boolean isPostLogAction(Intent action) {
        return ACTION_POST_LOG.equals(action.getAction());
    }

    /**
     * Send the number from a CallInfo event.
     * @param callInfo CallInfo object that holds the number of the call.
     */
    public Intent getSendNumberAction(CallInfo callInfo) {
        // The extra key is a literal string, so whoever reads it must use exactly
        // "extra_call_info".
        Intent action = new Intent(ACTION_SEND_NUMBER);
        action.setClass(mContext, ServerSyncService.class);
        action.putExtra("extra_call_info", callInfo);
        return action;
    }

    /**
     * Send the number from a CallInfo event.
     * @param callInfo CallInfo object that holds the number of the call.
     */
    public ComponentName startSendNumberAction(CallInfo callInfo) {
        return mContext.startService(getSendNumberAction(callInfo));
    }

    /** Returns true if the ACTION_SEND_NUMBER filter matches this intent. */
    public boolean isSendNumberAction(Intent action) {
        return ACTION_SEND_NUMBER.equals(action.getAction());
    }

    /**
     * Update a logged call with the time it ended.
     *
     * @param timestampEnded Timestamp when the call ended.
     */
    public Intent getUpdateCallDurationAction(int timestampEnded) {
        // The timestamp is sent as an int under "timestamp_ended".
        Intent action = new Intent(ACTION_UPDATE_CALL);
        action.setClass(mContext, ServerSyncService.class);
        action.putExtra("timestamp_ended", timestampEnded);
        return action;
    }

    /**
     * Update a logged call with the time it ended.
     *
     * @param timestampEnded Timestamp when the call ended.
     */
    public ComponentName startUpdateCallDurationAction(int timestampEnded) {
        return mContext.startService(getUpdateCallDurationAction(timestampEnded));
    }

    /** Returns true if the ACTION_UPDATE_CALL filter matches this intent. */
    public boolean isUpdateCallDurationAction(Intent action) {
        return ACTION_UPDATE_CALL.equals(action.getAction());
    }

    // -------------------------
    // in Activity CallStatusActivity - UI for getting description of a call
    // -------------------------

    /** Display a screen to gather a description of the most current call. */
    public Intent getCallStatusAction() {
        return new Intent(mContext, CallStatusActivity.class);
    }

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
     */
    public void startCallStatusAction() {
        Intent action = getCallStatusAction();
        if (!(mContext instanceof Activity)) {
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(action);
    }

    /** Returns true if the intent is to launch the call status activity. */
    public boolean isCallStatusAction(Intent action) {
        // This check goes by the component, not an action, so an intent with no component throws
        // NullPointerException.
        return CallStatusActivity.class.getName().equals(action.getComponent().getClassName());
    }

    // -------------------------
    // Service ServerSyncService - Out of Band Server Actions
    // -------------------------

    /**
     * Get the list of the available call status messages.
     */
    public Intent getUpdateMessagesAction() {
        Intent action = new Intent(ACTION_UPDATE_MESSAGES);
        action.setClass(mContext, ServerSyncService.class);
        return action;
    }

    /**
     * Get the list of the available call status messages.
     */
    public ComponentName startUpdateMessagesAction() {
        return mContext.startService(getUpdateMessagesAction());
    }

    /** Returns true if the ACTION_UPDATE_MESSAGES filter matches this intent. */
    public boolean isUpdateMessagesAction(Intent action) {
        return ACTION_UPDATE_MESSAGES.equals(action.getAction());
    }


    /**
     * Send the last call status with the new description.
     * @param messageId ID of the most recent message.
     * @param description Call description.
     */
    public Intent getUpdateCallStatusMessageAction(int messageId, String description) {
        // The description may be null; CallStatusActivity sends null when the user backs out.
        Intent action = new Intent(ACTION_UPDATE_CALL_STATUS_MESSAGE);
        action.setClass(mContext, ServerSyncService.class);
        action.putExtra("message_id", messageId);
        action.putExtra("description", description);
        return action;
    }

    /**
     * Send the last call status with the new description.
     * @param messageId ID of the most recent message.
     * @param description Call description.
     */
    public ComponentName startUpdateCallStatusMessageAction(int messageId, String description) {
        return mContext.startService(getUpdateCallStatusMessageAction(messageId, description));
    }

    /** Returns true if the ACTION_UPDATE_CALL_STATUS_MESSAGE filter matches this intent. */
    public boolean isUpdateCallStatusMessageAction(Intent action) {
        return ACTION_UPDATE_CALL_STATUS_MESSAGE.equals(action.getAction());
    }

    // -------------------------
    // in Activity SettingsFragmentActivity with Fragment SettingsAdminFragment
    // -------------------------

    /** Gather administrator settings. */
    public Intent getSettingsAdminAction() {
        // The fragment extra makes SettingsFragmentActivity show SettingsAdminFragment.
        Intent action = new Intent(mContext, SettingsFragmentActivity.class);
        action.putExtra(EXTRA_FRAGMENT, FRAGMENT_ADMIN);
        return action;
    }

    /** Gather administrator settings. */
    public void startSettingsAdminAction() {
        mContext.startActivity(getSettingsAdminAction());
    }

    /** Returns true if the intent is to launch the SettingsFragmentActivity. */
    public boolean isSettingsAdminAction(Intent action) {
        // Any intent for SettingsFragmentActivity matches, whatever its fragment extra says.
        return action.getComponent().getClassName().equals(SettingsFragmentActivity.class.getName());
    }
    // -------------------------
    // in Service ShowClientInfoService
    // -------------------------

    /**
     * Show the client account information with the given phone number and project.
     *
     * @param project Name of client project
     * @param number Phone number of client
     */
    public Action getShowClientInfoAction(String project, String number) {
        // Show and hide both target the same service; the show intent differs only by its project
        // and number extras.
        Intent intent = new Intent(mContext, ShowClientInfoService.class);
        intent.putExtra(ShowClientInfoService.EXTRA_PROJECT, project);
        intent.putExtra(ShowClientInfoService.EXTRA_NUMBER, number);
        return new Action(intent, Action.SERVICE);
    }

    public Action getHideClientInfoAction() {
        Intent intent = new Intent(mContext, ShowClientInfoService.class);
        return new Action(intent, Action.SERVICE);
    }

}
