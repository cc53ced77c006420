/*
 * Returns event database information as a model of caller-chosen type.
 */
package com.solbevo.vdi.rest.config.helper;

public interface EventDatabaseReadOperation<T> {

    public T getEventDatabaseInfo();

}
