/*
 * Stand-in for the host: a plug-in's connection to one capacity provider.
 */
package com.solbevo.vdi.provider.api;

import com.solbevo.vdi.provider.api.capabilities.ProviderCapability;

public interface ProviderClient {

    ProviderCapability getCapability();
}
