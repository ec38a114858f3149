package com.quareria.calllogger.data.okhttp;

import android.text.format.DateUtils;

import com.quareria.calllogger.data.SyncInfoData;
import com.quareria.calllogger.model.SyncInfo;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;

/**
 * Logs every exchange with the server as one SyncInfo row: what was asked, what came back and
 * whether it succeeded. A network failure is logged as FAIL and rethrown.
 */
public class LogDbInterceptor implements Interceptor {
  private SyncInfoData mSyncInfoData;

  public LogDbInterceptor(SyncInfoData syncInfoData) {
    mSyncInfoData = syncInfoData;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // The timestamp is taken before the request is sent, in seconds since the epoch.
    SyncInfo.Builder syncInfo = new SyncInfo.Builder(request.method() + " " + request.urlString())
        .setTimestamp((int) (System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS))
        .setRequestDescription(describe(request));
    try {
      Response response = chain.proceed(request);
      // string() reads and closes the body, so it can be read only once.
      String body = response.body().string();
      mSyncInfoData.saveSyncInfo(syncInfo.setResponse(body)
          .setResult(response.isSuccessful() ? SyncInfo.RequestResult.SUCCESS : SyncInfo.RequestResult.FAIL)
          .build());
      // The original body is consumed, so the caller gets a fresh body holding the same text.
      return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
    } catch (IOException e) {
      mSyncInfoData.saveSyncInfo(syncInfo.setResponse(e.getMessage()).setResult(SyncInfo.RequestResult.FAIL).build());
      // Rethrown so the caller still sees the failure after it is logged.
      throw e;
    }
  }

  /** The form body of a POST, else the query of the URL. */
  private String describe(Request request) throws IOException {
    // Requests without a body carry their parameters in the URL query, which may be null.
    if (request.body() == null) {
      return request.httpUrl().query();
    }
    Buffer buffer = new Buffer();
    // Copies the form body into memory to log it as text.
    request.body().writeTo(buffer);
    return buffer.readUtf8();
  }
}
