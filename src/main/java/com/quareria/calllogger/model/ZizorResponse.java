/*
 * Base Gson target holding a reply's status and message. Subclasses add their own fields.
 */
package com.quareria.calllogger.model;

import com.google.gson.annotations.SerializedName;

public class ZizorResponse {

    private static final String STATUS_OK = "ok";

    @SerializedName("status")
    private String mStatus = STATUS_OK;

    @SerializedName("message")
    private String mMessage;

    public boolean isOk() {
        // Only the exact text "ok" counts as success. A null status gives false, because the
        // constant is the receiver.
        return STATUS_OK.equals(mStatus);
    }

    public String getMessage() {
        return mMessage;
    }
}
