/*
 * Contract for reading syslog settings into a model of the caller's type T.
 */
package com.solbevo.vdi.rest.config.helper;

public interface SyslogReadOperation<T> {
    T getSyslogInfo ();
}
