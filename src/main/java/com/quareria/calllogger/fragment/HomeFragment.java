/*
 * Home screen that shows the project name, the enabled SIM slots, the auto-sync period and the
 * time of the last sync, plus buttons that start the sync, call-status and client-info actions.
 * onAttach collects the preferences, call and sync data sources, an ActionsFactory and the
 * multisim helper. onCreateView binds the views through ButterKnife and wires the buttons.
 * onResume fills the screen and registers for preference changes, so any change refills it until
 * onStop unregisters. loadScreenValues reads all values fresh on each call.
 */
package com.quareria.calllogger.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.actions.ActionsFactory;
import com.quareria.calllogger.data.CallInfoData;
import com.quareria.calllogger.data.PreferencesData;
import com.quareria.calllogger.data.SyncInfoData;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.model.SimInfo;
import com.quareria.calllogger.model.SyncInfo;
import com.quareria.calllogger.sim.Multisim;
import com.quareria.calllogger.utils.ApplicationUtils;
import com.quareria.calllogger.utils.FormatUtils;

import java.util.List;
import java.util.Set;

public class HomeFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Package-private so that HomeFragment$$ViewBinder can assign these fields directly.
     */
    @Bind(R.id.txt_project_name) TextView mProjectName;
    @Bind(R.id.txt_sim_active) TextView mSimActive;
    @Bind(R.id.field_sim_active) View mSimActiveField;
    @Bind(R.id.btn_call_status_screen_show) Button mUpdateCallStatus;
    @Bind(R.id.btn_call_status_review) Button mReviewCallStatus;
    @Bind(R.id.btn_call_sync) Button mSyncCalls;
    @Bind(R.id.txt_auto_sync_status) TextView mAutoSyncStatus;
    @Bind(R.id.txt_auto_sync_date) TextView mAutoSyncDate;

    private PreferencesData mPrefs;
    private CallInfoData mCallInfoData;
    private ActionsFactory mActionsFactory;
    private Multisim mMultisim;
    private SyncInfoData mSyncData;

    public HomeFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must come before the listeners are attached below, because the button fields are null
        // until binding.
        ButterKnife.bind(this, view);

        mSyncCalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mActionsFactory is created in onAttach, which the fragment lifecycle runs before
                // onCreateView.
                mActionsFactory.startPostLogAction();
            }
        });

        mUpdateCallStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsFactory.startCallStatusAction();
            }
        });

        mReviewCallStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null means no call is stored, and the user gets a toast instead of the
                // client-info action.
                CallInfo callInfo = mCallInfoData.getLastCall();
                if (callInfo != null) {
                    // Passes the current project name and the last call's number, and starts the
                    // action with the clicked view's context.
                    mActionsFactory.getShowClientInfoAction(mPrefs.getProjectName(), callInfo.getNumber()).start(v.getContext());
                } else {
                    Toast.makeText(v.getContext(), R.string.message_failed_no_calls, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The data sources are fetched once and kept. The action factory and multisim helper are
        // rebuilt on every attach so they use the new activity.
        if (mPrefs == null) mPrefs = ((ApplicationR) activity.getApplication()).getDataFactory().getPreferences();
        if (mCallInfoData == null) mCallInfoData = ((ApplicationR) activity.getApplication()).getDataFactory().getCallsData();
        if (mSyncData == null) mSyncData = ((ApplicationR) activity.getApplication()).getDataFactory().getSyncData();
        mActionsFactory = new ActionsFactory(activity);
        mMultisim = ApplicationUtils.getMultisim(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadScreenValues();
        // Registration happens after the first load, and the listener is removed in onStop.
        mPrefs.registerPreferenceChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPrefs.unregisterPreferenceChangedListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any preference key triggers a full reload of the screen, not only the keys shown here.
        loadScreenValues();
    }

    private void loadScreenValues() {
        mProjectName.setText(mPrefs.getProjectName());

        // A null helper means no multi-SIM support, so the whole SIM field is hidden.
        if (mMultisim != null) {
            mSimActive.setText(getSimActiveString());
        } else {
            mSimActiveField.setVisibility(View.GONE);
        }

        // The sync period is stored in seconds. For example, 3600 becomes 3600000 ms before
        // formatting.
        mAutoSyncStatus.setText(FormatUtils.formatDatePeriod(getResources(), mPrefs.getServerSyncPeriod() * DateUtils.SECOND_IN_MILLIS));
        SyncInfo lastSync = mSyncData.getLastSync();
        // Null means no sync has been recorded yet, and the "never" text is shown instead.
        if (lastSync != null) {
            mAutoSyncDate.setText(FormatUtils.formatTimestamp(lastSync.getTimestamp() * DateUtils.SECOND_IN_MILLIS));
        } else {
            mAutoSyncDate.setText(R.string.auto_sync_never);
        }
    }

    /**
     * Builds one line per enabled slot. The label is the display name, or the number if there is
     * no name, or "slot" if neither exists, followed by the slot id in brackets. Slot 0 named
     * "Work" and an unnamed slot 1 with no number, with no stored selection, give
     * "Work[0]\nslot[1]\n", including the trailing newline.
     */
    private String getSimActiveString() {
        List<SimInfo> simSlotInfoList = mMultisim.getSimSlotList();
        Set<String> simEnabled = mPrefs.getSimIdEnabled();
        boolean hasSimIdEnabled = mPrefs.hasSimIdEnabled();

        StringBuilder simEnabledString = new StringBuilder();
        for (SimInfo simInfo : simSlotInfoList) {
            // Without a stored selection every slot counts as enabled
            if (!hasSimIdEnabled || simEnabled.contains(String.valueOf(simInfo.getSlotId()))) {
                // TextUtils.isEmpty treats null and "" alike, so both fall through to the next
                // label choice.
                if (!TextUtils.isEmpty(simInfo.getDisplayName())) {
                    simEnabledString.append(simInfo.getDisplayName());
                } else if (!TextUtils.isEmpty(simInfo.getNumber())) {
                    simEnabledString.append(simInfo.getNumber());
                } else {
                    simEnabledString.append("slot");
                }
                simEnabledString.append('[').append(simInfo.getSlotId()).append(']');
                simEnabledString.append('\n');
            }
        }
        return simEnabledString.toString();
    }
}
