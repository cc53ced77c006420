/*
 * Stand-in for the host: a workload container (project) of a capacity provider.
 */
package com.solbevo.vdi.generic.model;

public class WorkloadContainerDetails extends BaseDetails {
}
