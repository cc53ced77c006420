/*
 * Contract for applying a syslog update spec of type T, with no return value.
 */
package com.solbevo.vdi.rest.config.helper;

public interface SyslogWriteOperation<T> {
    void updateSyslog(T updateSpec);
}
