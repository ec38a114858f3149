package com.quareria.calllogger.actions;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Comparator;

/**
 * A base class for various Actions to be started in a given context.
 * Each action can start an Activity, a Service, a local or a system-wide Broadcast.
 *
 * Note: LocalBroadcastManager is handled separately.
 */
public class Action {

    /**
     * Values for mMode; any value other than ACTIVITY or SERVICE is handled as a broadcast by
     * start(Context).
     */
    public static final int ACTIVITY = 0;	// start an Activity via Activity.startActivity()
    public static final int SERVICE = 1;	// start a Service via Activity/Context.startService()
    public static final int BROADCAST = 2;	// broadcast via [Activity/Context/LocalBroadcastManager].sendBroadcast()

    private Intent mIntent;
    private int mMode;
    private Comparator<Action> mComparator;

    /**
     * Constructor
     * @param intent Intent to be used to start Activity, Service or broadcast
     * @param mode One of {@link Action#ACTIVITY}, {@link Action#SERVICE} or {@link Action#BROADCAST}
     */
    public Action(Intent intent, int mode) {
        this(intent, mode, null);
    }

    /**
     * Constructor
     * @param intent Intent to be used to start Activity, Service or broadcast
     * @param mode One of {@link Action#ACTIVITY}, {@link Action#SERVICE} or {@link Action#BROADCAST}
     * @param comparator Comparator to check for filter equality, null for default
     */
    public Action(Intent intent, int mode, Comparator<Action> comparator) {
        mIntent = intent;
        mMode = mode;
        mComparator = comparator;
    }

    /**
     * Starts the Activity, the Service or sends the broadcast.
     * @param activity Activity to start the action.
     */
    public ComponentName start(Activity activity) {
        // An Activity can start another activity in its own task, so NEW_TASK is only added on the
        // Context path.
        if (ACTIVITY == mMode) {
            activity.startActivity(mIntent);
        } else {
            return start((Context)activity);
        }
        return null;
    }

    /**
     * Starts the Activity, the Service or sends the broadcast.
     * @param context Context to start the action.
     */
    public ComponentName start(Context context) {
        // Since the flag is added to the stored Intent, it stays on it for every later start of
        // this Action.
        if (ACTIVITY == mMode) {
            // Add the NEW_TASK flag to start this as a new activity in its own task
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } else if (SERVICE == mMode) {
            // Only SERVICE mode returns a ComponentName; activity and broadcast starts return
            // null.
            return context.startService(mIntent);
        } else {
            context.sendBroadcast(mIntent);
        }
        return null;
    }

    /**
     * Sends the broadcast locally, only for broadcast actions.
     * @param localBroadcastManager Manager to run the action.
     */
    public boolean start(LocalBroadcastManager localBroadcastManager) {
        // For any mode other than BROADCAST nothing is sent and false is returned.
        if (BROADCAST == mMode) {
            return localBroadcastManager.sendBroadcast(mIntent);
        }
        return false;
    }

    public IntentFilter getIntentFilter() {
        // The filter matches only the Intent action; the mode, component and extras are not part
        // of it.
        return new IntentFilter(mIntent.getAction());
    }

    /**
     * Compares another object to this one to find out if it describes the same action.
     */
    public boolean filterEquals(Action anotherAction) {
        // A custom comparator, when given, fully replaces the default check of mode plus
        // Intent.filterEquals.
        if (null != mComparator) {
            return mComparator.compare(this, anotherAction) == 0;
        }
        // Intent.filterEquals ignores extras, so actions that differ only in extras count as
        // equal.
        return anotherAction.mMode == mMode && anotherAction.mIntent.filterEquals(mIntent);
    }

}
