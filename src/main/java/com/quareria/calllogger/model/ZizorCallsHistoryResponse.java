/*
 * Gson target for a call-history reply: the client, the project, two formatted title lines and the
 * list of calls, plus the status and message inherited from ZizorResponse.
 */
package com.quareria.calllogger.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZizorCallsHistoryResponse extends ZizorResponse {

    @SerializedName("client")
    private ZizorClient mClient;

    @SerializedName("project")
    private ZizorProject mProject;

    @SerializedName("title_formatted")
    private ZizorLines mTitleFormatted;

    /**
     * Each element is parsed with CallInfo's own field mappings. The list stays null when the key
     * is absent.
     */
    @SerializedName("leads")
    private List<CallInfo> mLeads;

    public ZizorProject getProject() {
        return mProject;
    }

    public ZizorLines getTitleFormatted() {
        return mTitleFormatted;
    }

    public ZizorClient getClient() {
        return mClient;
    }

    public List<CallInfo> getLeads() {
        return mLeads;
    }

}
