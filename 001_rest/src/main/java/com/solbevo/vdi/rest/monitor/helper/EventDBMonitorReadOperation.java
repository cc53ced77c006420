/*
 * Contract for reading the event database monitor model of type T.
 */
package com.solbevo.vdi.rest.monitor.helper;

public interface EventDBMonitorReadOperation <T> {

    T getEventDatabaseMonitorInfo();
}
