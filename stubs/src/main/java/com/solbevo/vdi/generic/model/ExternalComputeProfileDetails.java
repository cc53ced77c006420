/* Stand-in for the host: ExternalComputeProfileDetails. */
package com.solbevo.vdi.generic.model;

public class ExternalComputeProfileDetails {
}
