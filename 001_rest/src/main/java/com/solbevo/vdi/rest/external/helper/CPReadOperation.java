/*
 * Read access to capacity providers, as a full list or by ID.
 */
package com.solbevo.vdi.rest.external.helper;

import java.util.List;

public interface CPReadOperation<T> {
    List<T> listCapacityProviders();
    T getCapacityProvider(String capacityProviderId);
}
