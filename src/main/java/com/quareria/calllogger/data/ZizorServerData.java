package com.quareria.calllogger.data;

import com.quareria.calllogger.model.ZizorCallsHistoryResponse;
import com.quareria.calllogger.model.ZizorMessagesResponse;
import com.quareria.calllogger.model.ZizorResponse;
import com.quareria.calllogger.model.ZizorVersion;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The CRM server's API, relative to the server URL from the preferences.
 */
public interface ZizorServerData {

  /**
   * Paths have no leading slash, so Retrofit resolves them under the base URL's path.
   */
  @GET("history")
  Call<ZizorCallsHistoryResponse> getClientCallsHistory(@Query("project") String project, @Query("number") String number);

  @GET("messages")
  Call<ZizorMessagesResponse> getMessages(@Query("project") String project);

  @GET("version")
  Call<ZizorVersion> getVersion();

  /** A call has begun. */
  @FormUrlEncoded
  @POST("leads")
  Call<ZizorResponse> postLead(@Field("project") String project, @Field("number") String number,
                               @Field("direction") String direction);

  /**
   * ts and ts_ended are whole seconds since the epoch; status_id is -1 when no status was chosen.
   */
  @FormUrlEncoded
  @POST("calls")
  Call<ZizorResponse> postCall(@Field("project") String project, @Field("number") String number,
                               @Field("direction") String direction, @Field("ts") int timestamp,
                               @Field("ts_ended") int timestampEnded, @Field("status_id") int messageId,
                               @Field("comment") String comment);
}
