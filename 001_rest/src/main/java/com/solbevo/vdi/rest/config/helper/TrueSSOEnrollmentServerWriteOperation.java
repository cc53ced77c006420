/*
 * Contract for adding an enrollment server, which returns a string, and for removing one by id
 * together with its info.
 */
package com.solbevo.vdi.rest.config.helper;

public interface TrueSSOEnrollmentServerWriteOperation<C, S> {
    String addEnrollmentServer(C createSpec);

    void removeEnrollmentServer(String id, S info);
}
