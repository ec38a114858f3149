package com.quareria.calllogger.activity;

import android.content.Intent;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.actions.ActionsFactory;
import com.quareria.calllogger.data.CallInfoData;
import com.quareria.calllogger.data.DataFactory;
import com.quareria.calllogger.fragment.SettingsAdminFragment;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.model.SyncInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentActivityTest {
    private ApplicationR mApplication;
    private DataFactory mData;

    @Before
    public void setUp() {
        mApplication = (ApplicationR) RuntimeEnvironment.getApplication();
        mData = mApplication.getDataFactory();
    }

    /**
     * Starts the settings activity with the given intent and returns the preference fragment in
     * R.id.fragment. The intent's extras choose which settings fragment is shown.
     */
    private PreferenceFragmentCompat open(Intent intent) {
        SettingsFragmentActivity activity = Robolectric.buildActivity(SettingsFragmentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Test
    public void settingsShowTheVersionAndResetClearsSettingsAndData() {
        mData.getPreferences().putProjectName("demo");
        CallInfoData calls = mData.getCallsData();
        calls.saveCall(calls.createCall("+100", CallInfo.CallDirection.IN));
        mData.getSyncData().saveSyncInfo(new SyncInfo.Builder("GET a").setTimestamp(1).build());

        PreferenceFragmentCompat settings = open(new Intent());
        Preference version = settings.findPreference(mApplication.getString(R.string.preference_app_version));
        assertEquals("1.0", version.getSummary());
        // The SIM selection preference is not on the user settings screen.
        assertNull(settings.findPreference(mApplication.getString(R.string.preference_sim_id_enabled)));

        // Reset finishes inside performClick: settings, calls and the sync log are already empty
        // on the next line, and the screen still holds its preferences.
        settings.findPreference(mApplication.getString(R.string.preference_app_reset)).performClick();

        assertNull(mData.getPreferences().getProjectName());
        assertNull(calls.getLastCall());
        assertNull(mData.getSyncData().getLastSync());
        assertTrue(settings.findPreference(mApplication.getString(R.string.preference_app_version)) != null);
    }

    @Test
    public void aDoubleTapOnTheVersionOpensTheAdminSettings() {
        PreferenceFragmentCompat settings = open(new Intent());
        Preference version = settings.findPreference(mApplication.getString(R.string.preference_app_version));
        // A single click must start nothing; only the second click starts the admin screen.
        version.performClick();
        assertNull(shadowOf(mApplication).getNextStartedActivity());
        version.performClick();
        Intent admin = shadowOf(mApplication).getNextStartedActivity();
        assertEquals(ActionsFactory.FRAGMENT_ADMIN, admin.getStringExtra(ActionsFactory.EXTRA_FRAGMENT));

        // The intent captured from the second click is replayed to build the admin screen.
        PreferenceFragmentCompat adminSettings = open(admin);
        assertTrue(adminSettings instanceof SettingsAdminFragment);
        EditTextPreference url = (EditTextPreference) adminSettings.findPreference(
                mApplication.getString(R.string.preference_server_url));
        // This is the default URL when none is stored; setText writes straight through to the
        // stored server URL.
        assertEquals("http://localhost:8080/", url.getText());
        url.setText("http://127.0.0.1:9000/");
        assertEquals("http://127.0.0.1:9000/", mData.getPreferences().getServerUrl());
    }
}
