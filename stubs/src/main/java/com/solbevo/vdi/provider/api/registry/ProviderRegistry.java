/* Stand-in for the host: ProviderRegistry. */
package com.solbevo.vdi.provider.api.registry;

public class ProviderRegistry {
}
