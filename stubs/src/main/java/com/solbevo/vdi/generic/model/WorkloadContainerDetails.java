/* Stand-in for the host: WorkloadContainerDetails. */
package com.solbevo.vdi.generic.model;

public class WorkloadContainerDetails {
}
