/*
 * Stand-in for the host: a compute container (cluster) of a capacity provider.
 */
package com.solbevo.vdi.generic.model;

public class ComputeContainerDetails extends BaseDetails {
}
