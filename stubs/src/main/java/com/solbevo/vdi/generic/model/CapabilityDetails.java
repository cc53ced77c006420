/* Stand-in for the host: CapabilityDetails. */
package com.solbevo.vdi.generic.model;

public class CapabilityDetails {
}
