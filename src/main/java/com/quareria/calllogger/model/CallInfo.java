/*
 * Holds one call record: number, direction, start and end timestamps, status message, phonebook
 * name, SIM slot data, recording file and lifecycle state. Instances are made only through the
 * nested Builder, which fills a private instance and hands it over from build(). getBuilder starts
 * from a copy, so edits leave the source object untouched. Gson annotations map several fields to
 * JSON keys. Parcelable support writes a subset of the fields in a fixed order, and the Parcel
 * constructor must read them back in that same order.
 */
package com.quareria.calllogger.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallInfo implements Model<CallInfo.Builder>, Cloneable, Parcelable {

    /**
     * Rebuilds instances through the private Parcel constructor, so the read order there must
     * match writeToParcel.
     */
    public static final Creator<CallInfo> CREATOR = new Creator<CallInfo>() {
        @Override
        public CallInfo createFromParcel(Parcel in) {
            return new CallInfo(in);
        }

        @Override
        public CallInfo[] newArray(int size) {
            return new CallInfo[size];
        }
    };

    public enum CallDirection {

        @SerializedName("in")
        IN,

        @SerializedName("out")
        OUT;

        @Override
        public String toString() {
            return this == IN ? "in" : "out";
        }

        /**
         * Matches case-insensitively against the constant names, so "out", "OUT" and "Out" all
         * give OUT. Null or any other text matches nothing and throws IllegalArgumentException.
         */
        public static CallDirection getEnum(String item) {
            for (CallDirection value : values()) {
                if (value.name().equalsIgnoreCase(item)) {
                    return value;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    public enum CallState {
        NEW,
        IN_CALL,
        ENDED
    }

    @Expose
    private long mId;

    @Expose
    private long mCallLogId;

    @SerializedName("ts")
    private int mTimestamp;

    @SerializedName("ds")
    private String mTimestampFormatted;

    @SerializedName("line_formatted")
    private String mTimeStatusFormatted;

    private String mNumber;

    private int mSyncState;

    /**
     * This direction text is serialized but never deserialized, so incoming JSON cannot set it.
     */
    @Expose(deserialize = false, serialize = true)
    @SerializedName("direction")
    private String mDirectionText;

    private CallDirection mDirection;

    private int mTimestampEnded;

    @SerializedName("status_id")
    private int mMessageId;

    @Expose(deserialize = false, serialize = true)
    @SerializedName("status_name")
    private String mMessage;

    @SerializedName("comment")
    private String mDescription;

    private String mPhonebookName;

    /**
     * Slot id for dual-sim devices
     */
    private int mSlotId;

    /**
     * Sim name for dual-sim devices
     */
    private String mSimName;

    /**
     * Sim number for dual-sim devices
     */
    private String mSimNumber;

    private String mFileCallRecord;

    @Expose
    private CallState mCallState;

    private CallInfo() {
    }

    /**
     * Gives an empty string unless the id is positive. For example, 0 gives "" and 42 gives "42".
     */
    @Override
    public String getId() {
        return mId > 0 ? String.valueOf(mId) : "";
    }

    public long getCallLogId() {
        return mCallLogId;
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    public String getTimestampFormatted() {
        return mTimestampFormatted;
    }

    public String getTimeStatusFormatted() {
        return mTimeStatusFormatted;
    }

    public String getNumber() {
        return mNumber;
    }

    public int getSyncState() {
        return mSyncState;
    }

    public String getDirectionText() {
        return mDirectionText;
    }

    public CallDirection getDirection() {
        return mDirection;
    }

    public int getTimestampEnded() {
        return mTimestampEnded;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPhonebookName() {
        return mPhonebookName;
    }

    public int getSlotId() {
        return mSlotId;
    }

    public String getSimName() {
        return mSimName;
    }

    public String getSimNumber() {
        return mSimNumber;
    }

    public String getFileCallRecord() {
        return mFileCallRecord;
    }

    public CallState getCallState() {
        return mCallState;
    }

    @Override
    public CallInfo.Builder getBuilder() {
        return new CallInfo.Builder(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is a contract with the Parcel constructor, and both must change
     * together. Direction and call state are written by enum name, so both must be non-null before
     * parceling. The formatted timestamp, the line text, the direction text and the message text
     * are not written, so they come back null after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mId);
        dest.writeLong(this.mCallLogId);
        dest.writeInt(this.mTimestamp);
        dest.writeString(this.mNumber);
        dest.writeInt(this.mSyncState);
        dest.writeString(this.mDirection.name());
        dest.writeInt(this.mTimestampEnded);
        dest.writeInt(this.mMessageId);
        dest.writeString(this.mDescription);
        dest.writeString(this.mPhonebookName);
        dest.writeInt(this.mSlotId);
        dest.writeString(this.mSimName);
        dest.writeString(this.mSimNumber);
        dest.writeString(this.mFileCallRecord);
        dest.writeString(this.mCallState.name());
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. valueOf throws
     * IllegalArgumentException for a name that is not a constant.
     */
    private CallInfo(Parcel in) {
        this.mId = in.readLong();
        this.mCallLogId = in.readLong();
        this.mTimestamp = in.readInt();
        this.mNumber = in.readString();
        this.mSyncState = in.readInt();
        this.mDirection = CallDirection.valueOf(in.readString());
        this.mTimestampEnded = in.readInt();
        this.mMessageId = in.readInt();
        this.mDescription = in.readString();
        this.mPhonebookName = in.readString();
        this.mSlotId = in.readInt();
        this.mSimName = in.readString();
        this.mSimNumber = in.readString();
        this.mFileCallRecord = in.readString();
        this.mCallState = CallState.valueOf(in.readString());
    }

    /**
     * Wraps one CallInfo that setters mutate directly. After build() the reference is cleared, so
     * a builder serves a single object and further setter calls throw NullPointerException.
     */
    public static class Builder {

        private CallInfo mCallInfo;

        public Builder() {
            mCallInfo = new CallInfo();
        }

        /**
         * Reached through getBuilder. Object.clone makes a field-by-field copy, and every field is
         * a primitive, a String or an enum, so the copy shares no mutable state with the source.
         */
        private Builder(CallInfo item) {
            try {
                mCallInfo = (CallInfo) item.clone();
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
                mCallInfo = new CallInfo();
            }
        }

        public Builder setId(long id) {
            mCallInfo.mId = id;
            return this;
        }

        public Builder setCallLogId(long callLogId) {
            mCallInfo.mCallLogId = callLogId;
            return this;
        }

        public Builder setTimestamp(int ts) {
            mCallInfo.mTimestamp = ts;
            return this;
        }

        public Builder setNumber(String number) {
            mCallInfo.mNumber = number;
            return this;
        }

        public Builder setSyncState(int syncState) {
            mCallInfo.mSyncState = syncState;
            return this;
        }

        public Builder setDirection(CallDirection direction) {
            mCallInfo.mDirection = direction;
            return this;
        }

        public Builder setTimestampEnded(int timestampEnded) {
            mCallInfo.mTimestampEnded = timestampEnded;
            return this;
        }

        public Builder setMessageId(int messageId) {
            mCallInfo.mMessageId = messageId;
            return this;
        }

        public Builder setDescription(String description) {
            mCallInfo.mDescription = description;
            return this;
        }

        public Builder setPhonebookNаmе(String phonebookName) {
            mCallInfo.mPhonebookName = phonebookName;
            return this;
        }

        public Builder setSlotId(int slotId) {
            mCallInfo.mSlotId = slotId;
            return this;
        }

        public Builder setSimName(String simName) {
            mCallInfo.mSimName = simName;
            return this;
        }

        public Builder setSimNumber(String simNumber) {
            mCallInfo.mSimNumber = simNumber;
            return this;
        }

        public Builder setFileCallRecord(String fileCallRecord) {
            mCallInfo.mFileCallRecord = fileCallRecord;
            return this;
        }

        public Builder setCallState(CallState callState) {
            mCallInfo.mCallState = callState;
            return this;
        }

        /**
         * Returns the built instance and clears the reference in finally. The caller's object can
         * no longer be changed through this builder, and a second build() returns null.
         */
        public CallInfo build() {
            try {
                return mCallInfo;
            } finally {
                mCallInfo = null;
            }
        }
    }

}
