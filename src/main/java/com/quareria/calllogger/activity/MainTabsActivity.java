package com.quareria.calllogger.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.data.PreferencesData;
import com.quareria.calllogger.fragment.MainPagerFragment;
import com.quareria.calllogger.fragment.dialog.AgreementRequestDialog;
import com.quareria.calllogger.service.ServerSyncService;

import java.util.concurrent.TimeUnit;

/**
 * Hosts the main pager fragment, asks for the agreement and schedules the version check.
 */
public class MainTabsActivity extends AppCompatActivity {

    /**
     * Tag used to find the fragment again after recreation, so it is not added twice.
     */
    private String FRAGMENT_MAIN_TABS = "fragment_main_tabs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_tabs);

        Fragment fragment = getMainTabsFragment(getSupportFragmentManager(), FRAGMENT_MAIN_TABS);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager already holds the fragment, so it is shown rather
        // than added again.
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragments, fragment, FRAGMENT_MAIN_TABS);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();

        // Ask for the agreement if not yet accepted
        ApplicationR application = (ApplicationR) getApplicationContext();
        PreferencesData preferences = application.getDataFactory().getPreferences();
        // The dialog is shown on every create until the preference records the agreement as
        // accepted, unless the fragment manager restored it after recreation.
        if (!preferences.isAgreementAccepted() && getSupportFragmentManager().findFragmentByTag("dialog") == null) {
            showAgreement();
        }

        // Schedule the version check
        ServerSyncService.scheduleVersionCheck(this, TimeUnit.DAYS.toMillis(3));
    }

    private Fragment getMainTabsFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (null == fragment) {
            fragment = new MainPagerFragment();
        }
        return fragment;
    }

    private void showAgreement() {
        DialogFragment dialog = new AgreementRequestDialog();
        dialog.show(getSupportFragmentManager(), "dialog");
    }
}
