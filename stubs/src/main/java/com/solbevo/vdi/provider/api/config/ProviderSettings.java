/* Stand-in for the host: ProviderSettings. */
package com.solbevo.vdi.provider.api.config;

public class ProviderSettings {
}
