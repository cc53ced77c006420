/* Stand-in for the host: ProviderLifecycleManager. */
package com.solbevo.vdi.generic;

public class ProviderLifecycleManager {
}
