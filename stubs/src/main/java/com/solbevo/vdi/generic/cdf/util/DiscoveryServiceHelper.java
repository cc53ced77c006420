/* Stand-in for the host: DiscoveryServiceHelper. */
package com.solbevo.vdi.generic.cdf.util;

public class DiscoveryServiceHelper {
}
