/*
 * Creates the data objects from a context. They all share one database helper and one local
 * broadcast manager. Each getter returns a new instance, and getPreferences reads
 * SharedPreferences again on every call. getZizorServerData builds a fresh Retrofit client each
 * time, using the server URL stored at that moment and an interceptor given sync data.
 */
package com.quareria.calllogger.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.quareria.calllogger.data.okhttp.LogDbInterceptor;
import com.quareria.calllogger.provider.LogProvider;
import com.squareup.okhttp.OkHttpClient;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class DataFactory {
  private Context mContext;
  private LogProvider.SQLiteDbHelper mDbHelper;

  private LocalBroadcastManager mLocalBroadcastManager;

  public DataFactory(Context context) {
    mContext = context;
    mDbHelper = new LogProvider.SQLiteDbHelper(context);
    mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
  }

  private Retrofit buildZizorRetrofit() {
    OkHttpClient httpClient = new OkHttpClient();
    // Adds to OkHttp's application interceptor list, so every request made through this client
    // passes through LogDbInterceptor.
    httpClient.interceptors().add(new LogDbInterceptor(getSyncData()));

    return new Retrofit.Builder()
        .baseUrl(getPreferences().getServerUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .client(httpClient)
        .build();
  }

  public CallInfoData getCallsData() {
    return new CallInfoData(mDbHelper, mLocalBroadcastManager);
  }


  public SyncInfoData getSyncData() {
    return new SyncInfoData(mDbHelper);
  }

  public PreferencesData getPreferences() {
    SharedPreferences preferences =
        mContext.getSharedPreferences(PreferencesData.getPreferencesName(), Context.MODE_PRIVATE);
    return new PreferencesData(preferences, mContext.getResources());
  }

  public ServerData getServer() {
    // Gets its own preferences, call data and sync data objects, which still share this factory's
    // helper and broadcast manager.
    return new ServerData(getPreferences(), getCallsData(), getSyncData());
  }

  public ZizorServerData getZizorServerData() {
    return buildZizorRetrofit().create(ZizorServerData.class);
  }

  public LocalBroadcastManager getLocalBroadcastManager() {
    return mLocalBroadcastManager;
  }
}
