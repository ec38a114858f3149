/*
 * Records one request and its response, with a timestamp, a description and an outcome. The
 * deprecated request type is still stored and copied. Instances are filled through the nested
 * Builder, which sets fields on a private instance and releases it on build(). getBuilder starts
 * from a copy of an existing record. The class declares no constructor, so the implicit public one
 * also allows direct creation.
 */
package com.quareria.calllogger.model;

public class SyncInfo implements Model<SyncInfo.Builder>, Cloneable {

    @Deprecated
    public enum RequestType {
        LEAD,
        SYNC,
        MESSAGE,
        MESSAGES_RECEIVE
    }

    /**
     * mResult stays null until setResult is called, because nothing assigns NONE as a default.
     */
    public enum RequestResult {
        NONE,
        SUCCESS,
        FAIL
    }

    private long mId;

    private int mTimestamp;

    private String mRequest;

    private String mResponse;

    private String mRequestDescription;

    @Deprecated
    private RequestType mRequestType;

    private RequestResult mResult;

    @Override
    public String getId() {
        // Gives an empty string for a non-positive id, the same rule the other models use.
        return mId > 0 ? String.valueOf(mId) : "";
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    public String getRequest() {
        return mRequest;
    }

    public String getResponse() {
        return mResponse;
    }

    public String getRequestDescription() {
        return mRequestDescription;
    }

    @Deprecated
    public RequestType getRequestType() {
        return mRequestType;
    }

    public RequestResult getResult() {
        return mResult;
    }

    @Override
    public Builder getBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        private SyncInfo mSyncInfo;

        public Builder() {
            mSyncInfo = new SyncInfo();
        }

        /**
         * Calls this() first so the instance exists before request and type are assigned.
         */
        @Deprecated
        public Builder(String request, RequestType requestType) {
            this();
            mSyncInfo.mRequest = request;
            mSyncInfo.mRequestType = requestType;
        }

        /**
         * Chains to the no-argument constructor before storing the request, leaving every other
         * field at its default.
         */
        public Builder(String request) {
            this();
            mSyncInfo.mRequest = request;
        }

        /**
         * Used by getBuilder. The fields are primitives, Strings and enums, so the copied record
         * is independent.
         */
        private Builder(SyncInfo item) {
            try {
                mSyncInfo = (SyncInfo) item.clone();
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
                mSyncInfo = new SyncInfo();
            }
        }

        public Builder setId(long id) {
            mSyncInfo.mId = id;
            return this;
        }

        public Builder setTimestamp(int timestamp) {
            mSyncInfo.mTimestamp = timestamp;
            return this;
        }

        public Builder setRequest(String request) {
            mSyncInfo.mRequest = request;
            return this;
        }

        public Builder setResponse(String response) {
            mSyncInfo.mResponse = response;
            return this;
        }

        public Builder setRequestDescription(String requestDescription) {
            mSyncInfo.mRequestDescription = requestDescription;
            return this;
        }

        @Deprecated
        public Builder setRequestType(RequestType requestType) {
            mSyncInfo.mRequestType = requestType;
            return this;
        }

        public Builder setResult(RequestResult result) {
            mSyncInfo.mResult = result;
            return this;
        }

        /**
         * Returns the record and clears the field in finally, so each builder yields one object.
         * Later setters throw NullPointerException.
         */
        public SyncInfo build() {
            try {
                return mSyncInfo;
            } finally {
                mSyncInfo = null;
            }
        }
    }

}
