package com.quareria.calllogger;

import android.app.Application;
import android.content.SharedPreferences;

import com.quareria.calllogger.data.DataFactory;
import com.quareria.calllogger.data.PreferencesData;
import com.quareria.calllogger.listeners.OnCallStatusScreenPreferenceChanged;
import com.quareria.calllogger.listeners.OnServerSyncPreferenceChanged;
import com.quareria.calllogger.receivers.CallLogChangedObserver;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Application subclass that owns the shared DataFactory and the call log observer; both are
 * created once in onCreate.
 */
public class ApplicationR extends Application {

    /**
     * Static so getDataFactory() can reach the same instance; it stays null until onCreate has
     * run.
     */
    private static DataFactory mDataFactory;

    private CallLogChangedObserver mCallLogChangedObserver;
    private SharedPreferences.OnSharedPreferenceChangeListener[] mSharedPreferencesListeners;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up Crashlytics
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(false)
                .build();
        Fabric.with(fabric);

        // Data storage
        mDataFactory = new DataFactory(this);
        // Listeners are registered before upgrade() runs, so any preference changes upgrade()
        // makes reach them.
        PreferencesData preference = getDataFactory().getPreferences();
        // Listen for changes to preferences
        mSharedPreferencesListeners = new SharedPreferences.OnSharedPreferenceChangeListener[]{
                new OnServerSyncPreferenceChanged(this, preference),
                new OnCallStatusScreenPreferenceChanged(this, preference)};
        // The array keeps a strong reference to each listener for the life of the Application.
        for (int i = 0; i < mSharedPreferencesListeners.length; ++i) {
            preference.registerPreferenceChangedListener(mSharedPreferencesListeners[i]);
        }
        // Update settings, if needed
        preference.upgrade();

        // Watch the call log for changes
        mCallLogChangedObserver = new CallLogChangedObserver(this, null);
    }

    public CallLogChangedObserver getCallLogChangedObserver() {
        return mCallLogChangedObserver;
    }

    /**
     * Throws instead of returning null when called before onCreate has assigned the factory.
     */
    public DataFactory getDataFactory() {
        if (null == mDataFactory) {
            throw new IllegalStateException("Application not initialized yet, ApplicationR.onCreate() not finished");
        }
        return mDataFactory;
    }
}
