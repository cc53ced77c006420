/* Stand-in for the host: ProviderClient. */
package com.solbevo.vdi.provider.api;

public interface ProviderClient {
}
