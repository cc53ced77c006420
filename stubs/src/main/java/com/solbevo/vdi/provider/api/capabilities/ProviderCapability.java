/* Stand-in for the host: ProviderCapability. */
package com.solbevo.vdi.provider.api.capabilities;

public interface ProviderCapability {
}
