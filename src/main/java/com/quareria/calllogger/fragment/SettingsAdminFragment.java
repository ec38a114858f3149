/*
 * Shows the admin preference screen, stored in the same private preferences file that
 * PreferencesData names.
 */
package com.quareria.calllogger.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.XpPreferenceFragment;

import com.quareria.calllogger.R;
import com.quareria.calllogger.data.PreferencesData;

public class SettingsAdminFragment extends XpPreferenceFragment {

    public SettingsAdminFragment() {
    }

    @Override
    public void onCreatePreferences2(Bundle bundle, String rootKey) {
        // The file name and mode must be set before the XML is loaded so that its entries read and
        // write that file.
        getPreferenceManager().setSharedPreferencesName(PreferencesData.getPreferencesName());
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.preferences_admin);
    }

}
