package com.quareria.calllogger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.quareria.calllogger.R;
import com.quareria.calllogger.actions.ActionsFactory;
import com.quareria.calllogger.fragment.SettingsAdminFragment;
import com.quareria.calllogger.fragment.SettingsFragment;

/**
 * Shows either the admin or the general settings fragment, chosen by the EXTRA_FRAGMENT extra.
 */
public class SettingsFragmentActivity extends FragmentActivity {

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // A missing or unknown tag falls back to SettingsFragment, which is then tagged with that
        // value, possibly null.
        String fragmentTag = getIntent().getStringExtra(ActionsFactory.EXTRA_FRAGMENT);
        Fragment fragment = getFragmentForTag(fragmentTag);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment, fragmentTag).commit();
    }

    /** {@inheritDoc} */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String fragmentTag = intent.getStringExtra(ActionsFactory.EXTRA_FRAGMENT);
        Fragment fragment = getFragmentForTag(fragmentTag);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, fragment, fragmentTag);
        // Only the admin screen goes on the back stack, so Back returns to the fragment shown
        // before it.
        if (ActionsFactory.FRAGMENT_ADMIN.equals(fragmentTag)) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private Fragment getFragmentForTag(String fragmentTag) {
        // A fragment already held under this tag is reused instead of being created again.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (null == fragment) {
            if (ActionsFactory.FRAGMENT_ADMIN.equals(fragmentTag)) {
                fragment = new SettingsAdminFragment();
            } else {
                fragment = new SettingsFragment();
            }
        }
        return fragment;
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
