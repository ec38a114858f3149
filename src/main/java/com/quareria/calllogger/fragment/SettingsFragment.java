/*
 * Main settings screen, loaded from XML into the app's named private preferences file. A double
 * tap on the version entry opens the admin settings. The reset entry clears all preferences,
 * deschedules server sync, asks the log provider to reset and rebuilds the screen. The SIM
 * selection list is filled from the multisim slots, or removed when there is no multisim support.
 * onAttach must set mMultisim before onCreatePreferences2 builds the screen.
 */
package com.quareria.calllogger.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.XpPreferenceFragment;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.actions.ActionsFactory;
import com.quareria.calllogger.data.PreferencesData;
import com.quareria.calllogger.model.SimInfo;
import com.quareria.calllogger.provider.LogProvider;
import com.quareria.calllogger.service.ServerSyncService;
import com.quareria.calllogger.sim.Multisim;
import com.quareria.calllogger.utils.ApplicationUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.xpece.android.support.preference.MultiSelectListPreference;

public class SettingsFragment extends XpPreferenceFragment {
    private Multisim mMultisim;
    private PreferencesData mPreferences;

    public SettingsFragment() {
    }

    @Override
    public void onCreatePreferences2(Bundle bundle, String rootKey) {
        // configureMultisim uses mPreferences to check whether a slot selection is already stored.
        mPreferences = ((ApplicationR) getActivity().getApplication()).getDataFactory().getPreferences();
        // Must run before initViews loads the XML so that every entry uses this file.
        getPreferenceManager().setSharedPreferencesName(PreferencesData.getPreferencesName());
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        initViews();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mMultisim = ApplicationUtils.getMultisim(activity);
    }

    private void initViews() {
        // This also runs again after a reset, once the old screen has been dropped.
        addPreferencesFromResource(R.xml.preferences);

        PreferenceManager pm = getPreferenceManager();

        Preference version = pm.findPreference(getString(R.string.preference_app_version));
        version.setSummary(ApplicationUtils.getVersionName(getActivity()));
        // A fresh listener is created on each build, so a reset also clears any pending first tap.
        version.setOnPreferenceClickListener(new ShowAdminClickListener());

        pm.findPreference(getString(R.string.preference_app_reset)).setOnPreferenceClickListener(new ResetClickListener());

        configureMultisim();
    }

    private void configureMultisim() {
        MultiSelectListPreference simIdEnabled = (MultiSelectListPreference) getPreferenceManager()
                .findPreference(getString(R.string.preference_sim_id_enabled));

        if (mMultisim != null) {
            List<SimInfo> simSlotInfoList = mMultisim.getSimSlotList();
            // The names and ids arrays are parallel by index i. Ids are slot numbers as strings,
            // the same form HomeFragment looks up in the stored set.
            String[] simSlotNames = new String[simSlotInfoList.size()];
            String[] simSlotIds = new String[simSlotInfoList.size()];
            Set<String> simSlotIdsDefault = new HashSet<>(simSlotInfoList.size());
            for (int i = 0; i < simSlotNames.length; i++) {
                SimInfo simInfo = simSlotInfoList.get(i);
                String slotId = String.valueOf(simInfo.getSlotId());
                simSlotIdsDefault.add(slotId);
                simSlotIds[i] = slotId;
                // For example, display name "Work" in slot 1 gives the label "Work (1)".
                simSlotNames[i] = simInfo.getDisplayName() + " (" + simInfo.getSlotId() + ")";
            }
            simIdEnabled.setEntries(simSlotNames);
            simIdEnabled.setEntryValues(simSlotIds);
            // With no stored selection, every slot is preselected. This matches HomeFragment,
            // which treats a missing selection as all slots enabled.
            if (!mPreferences.hasSimIdEnabled()) {
                simIdEnabled.setValues(simSlotIdsDefault);
            }
        } else {
            // Without multisim support the selection entry is removed from the screen entirely.
            getPreferenceScreen().removePreference(simIdEnabled);
        }
    }

    @Override
    public void onDisplayPreferenceDialog(final Preference preference) {
        super.onDisplayPreferenceDialog(preference);
    }

    private class ResetClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            // commit writes synchronously, so the preferences are already empty when the screen is
            // rebuilt below.
            getPreferenceManager().getSharedPreferences().edit().clear().commit();
            ServerSyncService.descheduleSync(getActivity());
            // Ask the provider to reset its stored data
            getActivity().getContentResolver().query(LogProvider.AUTHORITY_RESET, null, null, null, null);

            // Dropping the current screen makes initViews load the XML into a new screen instead
            // of adding to the old one.
            setPreferenceScreen(null);
            initViews();
            return true;
        }
    }

    // Opens the admin settings on a double click within the timeout
    private class ShowAdminClickListener implements Preference.OnPreferenceClickListener {
        /**
         * Maximum gap between two taps, in milliseconds.
         */
        private final int ADMIN_TIMEOUT = 300;
        private long mAdminCheck;

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            // A positive mAdminCheck marks a recorded first tap. Taps at 1000 and 1250 ms differ
            // by 250, which is under 300, so the admin screen opens and the mark resets to 0. A
            // second tap at 1400 ms instead differs by 400 and becomes the new first tap.
            if (mAdminCheck > 0 && System.currentTimeMillis() - mAdminCheck < ADMIN_TIMEOUT) {
                mAdminCheck = 0;
                new ActionsFactory(getActivity()).startSettingsAdminAction();
                return true;
            } else {
                mAdminCheck = System.currentTimeMillis();
                // A first tap is reported as not handled.
                return false;
            }
        }
    }
}
