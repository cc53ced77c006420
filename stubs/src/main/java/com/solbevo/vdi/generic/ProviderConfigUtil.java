/* Stand-in for the host: ProviderConfigUtil. */
package com.solbevo.vdi.generic;

public class ProviderConfigUtil {
}
