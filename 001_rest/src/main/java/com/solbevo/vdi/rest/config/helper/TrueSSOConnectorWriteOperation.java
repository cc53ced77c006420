/*
 * Contract for connectors: create returns a string, and update takes the id, an update spec and an
 * info of type I.
 */
package com.solbevo.vdi.rest.config.helper;

public interface TrueSSOConnectorWriteOperation<C, U, I> {
    String createTrueSSOConnector(C createSpec);

    void updateTrueSSOConnector(String id, U updateSpec, I info);

    void deleteTrueSSOConnector(String id);
}
