/*
 * Wraps SharedPreferences. Most key names and defaults come from app resources, while the
 * current-call keys are fixed strings. Writes use commit, which writes to disk before returning.
 * upgrade moves values stored in older layouts to the PREF_VERSION layout, so the sync period and
 * SIM set keep their older format until it runs. CurrentCallInfo is a snapshot of the call in
 * progress, stored under the N_CALL_INFO keys.
 */
package com.quareria.calllogger.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.quareria.calllogger.R;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.sim.Multisim;
import com.quareria.calllogger.utils.ApplicationUtils;

import java.util.HashSet;
import java.util.Set;

import net.xpece.android.support.preference.SharedPreferencesCompat;

public class PreferencesData {
  /**
   * upgrade writes this value after its migrations. Raise it and add a matching block in upgrade
   * whenever the stored layout changes.
   */
  private static final int PREF_VERSION = 3;

  private static final String N_CALL_INFO_TIMESTAMP = "call_info_timestamp";
  private static final String N_CALL_INFO_NUMBER = "call_info_number";
  private static final String N_CALL_INFO_STATE = "call_info_state";
  private static final String N_CALL_INFO_DIRECTION = "call_info_direction";
  private static final String N_CALL_INFO_SLOT_ID = "call_info_slot_id";

  private SharedPreferences mSharedPreferences;
  private Resources mR;

  public PreferencesData(SharedPreferences sharedPreferences, Resources r) {
    super();
    mSharedPreferences = sharedPreferences;
    mR = r;
  }

  public static String getPreferencesName() {
    return "CallLogger";
  }

  public Set<String> getSimIdEnabled() {
    return SharedPreferencesCompat.getStringSet(mSharedPreferences, mR.getString(R.string.preference_sim_id_enabled), new HashSet<String>());
  }

  private void putSimIdEnabled(Set<String> simIdEnabled) {
    SharedPreferences.Editor e = mSharedPreferences.edit();
    SharedPreferencesCompat.putStringSet(e, mR.getString(R.string.preference_sim_id_enabled), simIdEnabled);
    e.commit();
  }

  public boolean hasSimIdEnabled() {
    return mSharedPreferences.contains(mR.getString(R.string.preference_sim_id_enabled));
  }

  public boolean isSimEnabled(Context context, int simId) {
    Multisim multisim = ApplicationUtils.getMultisim(context);

    // By operator precedence this reads: no multisim, or no saved selection, or (a slot list
    // exists and its size equals the number of selected ids), or simId is selected. Example: two
    // slots with {"1"} selected gives false for simId 0 and true for simId 1.
    return multisim == null || !hasSimIdEnabled() ||
        multisim.getSimSlotList() != null
            && multisim.getSimSlotList().size() == getSimIdEnabled().size()
            || getSimIdEnabled().contains(String.valueOf(simId));
  }

  public boolean isCallLogSendOutgoing() {
    return mSharedPreferences.getBoolean(mR.getString(R.string.preference_call_log_send_outgoing),
        mR.getBoolean(R.bool.preference_call_log_send_outgoing_default));
  }

  private void putCallLogSendOutgoing(boolean send) {
    mSharedPreferences.edit()
        .putBoolean(mR.getString(R.string.preference_call_log_send_outgoing),
            send)
        .commit();
  }


  public String getProjectName() {
    return mSharedPreferences.getString(mR.getString(R.string.preference_request_project),
        null);
  }

  public void putProjectName(String projectName) {
    mSharedPreferences.edit()
        .putString(mR.getString(R.string.preference_request_project),
            projectName)
        .commit();
  }

  public String getServerUrl() {
    return mSharedPreferences.getString(mR.getString(R.string.preference_server_url),
        mR.getString(R.string.preference_server_url_default));
  }

  private void putServerUrl(String serverUrl) {
    mSharedPreferences.edit()
        .putString(mR.getString(R.string.preference_server_url),
            serverUrl)
        .commit();
  }

  public boolean isServerSyncEnabled() {
    return mSharedPreferences.getBoolean(mR.getString(R.string.preference_server_sync_enable),
        mR.getBoolean(R.bool.preference_server_sync_enable_default));
  }

  private void putServerSyncEnabled(boolean enable) {
    mSharedPreferences.edit()
        .putBoolean(mR.getString(R.string.preference_server_sync_enable),
            enable)
        .commit();
  }

  /**
   * Stored as a string, so a non-numeric value makes parseLong throw. After upgrade the unit is
   * seconds.
   */
  public long getServerSyncPeriod() {
    return Long.parseLong(mSharedPreferences.getString(mR.getString(R.string.preference_server_sync_period),
        mR.getString(R.string.preference_server_sync_period_default)));
  }

  public void putServerSyncPeriod(long inSeconds) {
    mSharedPreferences.edit()
        .putString(mR.getString(R.string.preference_server_sync_period),
            String.valueOf(inSeconds))
        .commit();
  }

  public boolean isCallStatusRequestEnabled() {
    return mSharedPreferences.getBoolean(mR.getString(R.string.preference_call_status),
        mR.getBoolean(R.bool.preference_call_status_default));
  }

  private void putCallStatusRequestEnabled(boolean status) {
    mSharedPreferences.edit()
        .putBoolean(mR.getString(R.string.preference_call_status),
            status)
        .commit();
  }

  public boolean isCallHistoryEnabled() {
    return mSharedPreferences.getBoolean(mR.getString(R.string.preference_call_history),
        mR.getBoolean(R.bool.preference_call_history_default));
  }

  private void putCallHistoryEnabled(boolean enable) {
    mSharedPreferences.edit()
        .putBoolean(mR.getString(R.string.preference_call_history),
            enable)
        .commit();
  }

  public boolean isAgreementAccepted() {
    return mSharedPreferences.getBoolean(mR.getString(R.string.preference_app_agreement_accepted),
        mR.getBoolean(R.bool.preference_app_agreement_accepted_default));
  }

  public void putAgreementAccepted(boolean accept) {
    mSharedPreferences.edit()
        .putBoolean(mR.getString(R.string.preference_app_agreement_accepted),
            accept)
        .commit();
  }

  public CurrentCallInfo getCurrentCallInfo() {
    CurrentCallInfo currentCallInfo = null;
    // Returns null unless the timestamp, number, state and direction keys all exist. The slot id
    // falls back to -1.
    if (hasCurrentCallInfo()) {
      currentCallInfo = new CurrentCallInfo(
          mSharedPreferences.getLong(N_CALL_INFO_TIMESTAMP, 0L),
          mSharedPreferences.getString(N_CALL_INFO_NUMBER, null),
          mSharedPreferences.getString(N_CALL_INFO_STATE, null),
          CallInfo.CallDirection.getEnum(mSharedPreferences.getString(N_CALL_INFO_DIRECTION, null)),
          mSharedPreferences.getInt(N_CALL_INFO_SLOT_ID, -1)
      );
    }
    return currentCallInfo;
  }

  public void putCurrentCallInfo(CurrentCallInfo callInfo) {
    // Direction must be non-null because toString is called on it. The timestamp here is in
    // milliseconds. A null number or state is stored the same as a removed key, so
    // hasCurrentCallInfo then reports no current call.
    mSharedPreferences.edit()
        .putLong(N_CALL_INFO_TIMESTAMP, callInfo.getTimestamp())
        .putString(N_CALL_INFO_NUMBER, callInfo.getNumber())
        .putString(N_CALL_INFO_STATE, callInfo.getState())
        .putString(N_CALL_INFO_DIRECTION, callInfo.getDirection().toString())
        .putInt(N_CALL_INFO_SLOT_ID, callInfo.getSlotId())
        .commit();
  }

  public void removeCurrentCallInfo() {
    // hasCurrentCallInfo does not look at the slot id key, so that key alone never makes a current
    // call show up.
    if (hasCurrentCallInfo()) {
      mSharedPreferences.edit()
          .remove(N_CALL_INFO_TIMESTAMP)
          .remove(N_CALL_INFO_NUMBER)
          .remove(N_CALL_INFO_STATE)
          .remove(N_CALL_INFO_DIRECTION)
          .commit();
    }
  }

  private boolean hasCurrentCallInfo() {
    return mSharedPreferences.contains(N_CALL_INFO_TIMESTAMP) &&
        mSharedPreferences.contains(N_CALL_INFO_NUMBER) &&
        mSharedPreferences.contains(N_CALL_INFO_STATE) &&
        mSharedPreferences.contains(N_CALL_INFO_DIRECTION);
  }


  public void registerPreferenceChangedListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
  }

  public void unregisterPreferenceChangedListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
  }

  public void upgrade() {
    // Reads 0 when no version was ever written, so every migration block runs.
    int prevVersion = mSharedPreferences.getInt(mR.getString(R.string.preference_pref_version), 0);

    if (prevVersion < 2) {
      // Multiplies the stored period by 60 to turn it into seconds, for example 15 becomes 900.
      putServerSyncPeriod(getServerSyncPeriod() * 60);
    }

    if (prevVersion < 3) {
      String simID = mR.getString(R.string.preference_sim_id_enabled);

      // The old layout kept the set as strings under simID+0 through simID+(count-1), plus a count
      // key. The loop reads the indexes from count-1 down to 0.
      boolean hasOldPreference = mSharedPreferences.contains(simID + "count");
      if (hasOldPreference) {
        Set<String> simIds = new HashSet<>();

        int size = mSharedPreferences.getInt(simID + "count", 0);
        while (size > 0) {
          size--;
          simIds.add(mSharedPreferences.getString(simID + size, null));
        }

        SharedPreferences.Editor e = mSharedPreferences.edit();
        // All of these go through one editor, so the later putStringSet for simID replaces the
        // pending remove of that same key, and the set is what ends up stored.
        e.remove(simID);
        e.remove(simID + "count");
        SharedPreferencesCompat.putStringSet(e, simID, simIds);
        e.commit();
      }
    }


    // Written after the migrations so that each block runs only once for a given stored version.
    mSharedPreferences.edit().putInt(mR.getString(R.string.preference_pref_version), PREF_VERSION).commit();
  }

  /**
   * Public constructors stamp the time in milliseconds when the object is created. The private one
   * restores a stored timestamp when the values are read back.
   */
  public static class CurrentCallInfo {
    private long mTimestamp;
    private String mNumber;
    private String mState;
    private CallInfo.CallDirection mDirection;
    private int mSlotId;



    private CurrentCallInfo(long timestamp, String number, String state, CallInfo.CallDirection direction, int slotId) {
      mTimestamp = timestamp;
      mNumber = number;
      mState = state;
      mDirection = direction;
      mSlotId = slotId;
    }

    public CurrentCallInfo(String number, String state, CallInfo.CallDirection direction, int slotId) {
      this(System.currentTimeMillis(), number, state, direction, slotId);
    }

    /**
     * Starts with no number, and setNumber can fill it in before putCurrentCallInfo saves it.
     */
    public CurrentCallInfo(String state, CallInfo.CallDirection direction, int slotId) {
      this(System.currentTimeMillis(), null, state, direction, slotId);
    }

    public int getSlotId() {
      return mSlotId;
    }

    public String getState() {
      return mState;
    }

    public void setState(String state) {
      mState = state;
    }

    public long getTimestamp() {
      return mTimestamp;
    }

    public String getNumber() {
      return mNumber;
    }

    public void setNumber(String number) {
      mNumber = number;
    }

    public CallInfo.CallDirection getDirection() {
      return mDirection;
    }
  }
}
