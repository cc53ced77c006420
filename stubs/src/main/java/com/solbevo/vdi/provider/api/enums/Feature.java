/*
 * Stand-in for the host: the capabilities a capacity provider can offer.
 */
package com.solbevo.vdi.provider.api.enums;

public enum Feature {
    COMPUTE_PROFILE,
    VM_CONTAINER,
    GOLDEN_IMAGE,
    GOLDEN_IMAGE_SNAPSHOT,
    WORKLOAD_CONTAINER,
    COMPUTE_CONTAINER,
    NETWORK,
    STORAGE,
    STORAGE_POLICY,
    POLICY_SETTINGS,
    COPY_GOLDEN_IMAGE_NETWORK,
    VGPU,
    VTPM
}
