/* Stand-in for the host: ProviderType. */
package com.solbevo.vdi.provider.api.enums;

public enum ProviderType {
}
