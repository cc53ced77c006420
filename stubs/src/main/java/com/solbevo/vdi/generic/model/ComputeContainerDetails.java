/* Stand-in for the host: ComputeContainerDetails. */
package com.solbevo.vdi.generic.model;

public class ComputeContainerDetails {
}
