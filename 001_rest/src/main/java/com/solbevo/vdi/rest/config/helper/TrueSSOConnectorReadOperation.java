/*
 * Contract for listing connectors and for fetching one by its string id, with both returning
 * models of type T.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface TrueSSOConnectorReadOperation<T> {
    List<T> listTrueSSOConnectors();

    T getTrueSSOConnector(String id);
}
