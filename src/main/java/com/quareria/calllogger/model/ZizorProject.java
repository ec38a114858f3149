/*
 * Gson target holding a project's name and title from the JSON keys "name" and "title".
 */
package com.quareria.calllogger.model;

import com.google.gson.annotations.SerializedName;

public class ZizorProject {

    @SerializedName("name")
    private String mName;

    @SerializedName("title")
    private String mTitle;

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }
}
