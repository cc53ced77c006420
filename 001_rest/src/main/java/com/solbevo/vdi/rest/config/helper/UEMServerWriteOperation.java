/*
 * Contract for UEM servers: add returns a string, and update takes the id, an update spec and an
 * info of type I.
 */
package com.solbevo.vdi.rest.config.helper;

public interface UEMServerWriteOperation<C, U, I> {
    String addUEMServer(C createSpec);

    void updateUEMServer(String id, U updateSpec, I info);

    void deleteUEMServer(String id);
}
