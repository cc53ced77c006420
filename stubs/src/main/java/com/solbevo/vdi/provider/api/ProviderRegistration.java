/* Stand-in for the host: ProviderRegistration. */
package com.solbevo.vdi.provider.api;

public class ProviderRegistration {
}
