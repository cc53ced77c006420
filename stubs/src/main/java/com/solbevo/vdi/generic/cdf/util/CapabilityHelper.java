/* Stand-in for the host: CapabilityHelper. */
package com.solbevo.vdi.generic.cdf.util;

public class CapabilityHelper {
}
