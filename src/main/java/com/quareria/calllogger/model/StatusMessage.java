/*
 * Holds one status message entry: a numeric id, a message id, a default id, an update time and the
 * text. It follows the same pattern as the other models. The Builder mutates a private instance
 * and releases it on build(), and getBuilder edits a copy of an existing message instead of the
 * original. getId turns the numeric id into text for the Model interface.
 */
package com.quareria.calllogger.model;

public class StatusMessage implements Model<StatusMessage.Builder>, Cloneable {

    private long mId;

    private int mMessageId;

    private long mDefaultId;

    private long mUpdated;

    private String mText;

    private StatusMessage() {
    }

    /**
     * A non-positive id gives an empty string. For example, 0 gives "" and 7 gives "7".
     */
    @Override
    public String getId() {
        return mId > 0 ? String.valueOf(mId) : "";
    }

    public int getMessageId() {
        return mMessageId;
    }

    public long getDefaultId() {
        return mDefaultId;
    }

    public long getUpdated() {
        return mUpdated;
    }

    public String getText() {
        return mText;
    }

    @Override
    public Builder getBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        private StatusMessage mItem;

        public Builder() {
            mItem = new StatusMessage();
        }

        /**
         * Used by getBuilder. All fields are primitives or a String, so the copy is independent of
         * the source.
         */
        private Builder(StatusMessage item) {
            try {
                mItem = (StatusMessage) item.clone();
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
                mItem = new StatusMessage();
            }
        }

        public Builder setId(long id) {
            mItem.mId = id;
            return this;
        }

        public Builder setDefaultId(long defaultId) {
            mItem.mDefaultId = defaultId;
            return this;
        }

        public Builder setMessageId(int messageId) {
            mItem.mMessageId = messageId;
            return this;
        }

        public Builder setText(String text) {
            mItem.mText = text;
            return this;
        }

        public Builder setUpdated(long updated) {
            mItem.mUpdated = updated;
            return this;
        }

        /**
         * Releases the built message and nulls the field, which makes each Builder single-use.
         * Setters called afterwards throw NullPointerException.
         */
        public StatusMessage build() {
            try {
                return mItem;
            } finally {
                mItem = null;
            }
        }

    }

}
