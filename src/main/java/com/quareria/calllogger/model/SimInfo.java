/*
 * Describes one SIM card: id, display name, number and slot. Instances come only from the nested
 * Builder, whose setters fill a private instance until build() hands it over. getBuilder copies an
 * existing object first, so changes made through it produce a new SimInfo and leave the original
 * as it was.
 */
package com.quareria.calllogger.model;

public class SimInfo implements Model<SimInfo.Builder>, Cloneable {

    private String mId;

    private String mDisplayName;

    private String mNumber;

    private int mSlotId;

    /**
     * Private so that outside code must go through Builder.
     */
    private SimInfo() {
    }

    @Override
    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getNumber() {
        return mNumber;
    }

    public int getSlotId() {
        return mSlotId;
    }

    @Override
    public Builder getBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        private SimInfo mSimInfo;

        public Builder() {
            mSimInfo = new SimInfo();
        }

        /**
         * Used by getBuilder. A field copy is independent here because every field is a String or
         * an int.
         */
        private Builder(SimInfo item) {
            try {
                mSimInfo = (SimInfo) item.clone();
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
                mSimInfo = new SimInfo();
            }
        }

        public Builder setDisplayName(String displayName) {
            mSimInfo.mDisplayName = displayName;
            return this;
        }

        public Builder setNumber(String number) {
            mSimInfo.mNumber = number;
            return this;
        }

        public Builder setSlotId(int slotId) {
            mSimInfo.mSlotId = slotId;
            return this;
        }

        public Builder setId(String id) {
            mSimInfo.mId = id;
            return this;
        }

        /**
         * Hands over the instance and clears the field, so setters called after build() throw
         * NullPointerException and another build() returns null.
         */
        public SimInfo build() {
            try {
                return mSimInfo;
            } finally {
                mSimInfo = null;
            }
        }

    }

}
