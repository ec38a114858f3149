/*
 * Gson target for a message list reply: a default id and a map of items, plus the inherited status
 * and message.
 */
package com.quareria.calllogger.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ZizorMessagesResponse extends ZizorResponse {

    @SerializedName("default_id")
    private String mDefaultId;

    /**
     * Both keys and values are kept as strings exactly as they appear in the JSON object.
     */
    @SerializedName("items")
    private Map<String, String> mItems;

    public Map<String, String> getItems() {
        return mItems;
    }

    public String getDefaultId() {
        return mDefaultId;
    }

}
