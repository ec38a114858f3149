/*
 * Gson target for client details sent by the server: name, phones, comment, last status, address,
 * email and notice. toString gives a short summary for display.
 */
package com.quareria.calllogger.model;

import com.quareria.calllogger.utils.FormatUtils;
import com.google.gson.annotations.SerializedName;

public class ZizorClient {

    @SerializedName("name")
    private String mName;

    @SerializedName("phone")
    private String mPhone;

    /**
     * The JSON key "phone7" is stored in mPhone1.
     */
    @SerializedName("phone7")
    private String mPhone1;

    @SerializedName("comment")
    private String mComment;

    @SerializedName("status_last_id")
    private int mLastStatusId;

    @SerializedName("status_last_name")
    private String mLastStatusName;

    @SerializedName("addr")
    private String mAddr;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("notice")
    private String mNotice;

    public String getName() {
        return mName;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getPhone1() {
        return mPhone1;
    }

    public String getComment() {
        return mComment;
    }

    public int getLastStatusId() {
        return mLastStatusId;
    }

    public String getAddr() {
        return mAddr;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getLastStatusName() {
        return mLastStatusName;
    }

    public String getNotice() {
        return mNotice;
    }

    @Override
    public String toString() {
        // Joins name, phone, email and address with ", " through FormatUtils.join, in that fixed
        // order.
        return FormatUtils.join(", ", new String[]{mName, mPhone, mEmail, mAddr});
    }
}
