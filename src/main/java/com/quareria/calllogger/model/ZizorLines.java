/*
 * Gson target holding two text lines read from the keys "line1" and "line2".
 */
package com.quareria.calllogger.model;

import com.google.gson.annotations.SerializedName;

public class ZizorLines {

    @SerializedName("line1")
    private String mLine1;

    @SerializedName("line2")
    private String mLine2;

    public String getLine1() {
        return mLine1;
    }

    public String getLine2() {
        return mLine2;
    }

}
