/*
 * Stand-in for the host: a compute profile (size) of a capacity provider.
 */
package com.solbevo.vdi.generic.model;

public class ExternalComputeProfileDetails extends BaseDetails {
}
