/*
 * Gson target for version details from the server: a numeric version code, a version name and a
 * description.
 */
package com.quareria.calllogger.model;

import com.google.gson.annotations.SerializedName;

public class ZizorVersion {

    @SerializedName("version_code")
    private int mVersionCode;

    @SerializedName("version_name")
    private String mVersionName;

    @SerializedName("description")
    private String mDescription;

    public String getDescription() {
        return mDescription;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

}
