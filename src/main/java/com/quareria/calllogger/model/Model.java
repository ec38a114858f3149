package com.quareria.calllogger.model;

/**
 * Common contract for stored models: a string id and a builder that copies the current object.
 */
public interface Model<B> {

    /**
     * @return {@link String} representation of the object's ID
     */
    String getId();

    /**
     * @return Builder for current object.
     */
    B getBuilder();

}
