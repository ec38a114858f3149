package com.quareria.calllogger.data;

/**
 * The data the server exchange works on: preferences, calls and the sync log.
 */
public class ServerData {
  private PreferencesData mPreferences;
  private CallInfoData mCallsData;
  private SyncInfoData mSyncData;

  /**
   * No argument is checked for null; each is stored as given.
   */
  public ServerData(PreferencesData preferences, CallInfoData callsData, SyncInfoData syncData) {
    mPreferences = preferences;
    mCallsData = callsData;
    mSyncData = syncData;
  }
}
