/*
 * Groups the enums that describe a generic capacity provider: the platform it is deployed on, how
 * it authenticates, and which capability settings it covers. DeploymentType and
 * ProviderAuthenticationMethod each add a lookup that maps outside input back to a constant, while
 * CapabilityType is a bare list. Each constant's @ApiEnum text carries its description.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.Optional;

/**
 * common enums for generic capacity provider
 */
public class GenericCapacityProviderEnums {

    /**
     * The private constructor stops the holder class from being instantiated, leaving only its
     * nested enums for use.
     */
    private GenericCapacityProviderEnums() {}

    public enum DeploymentType {
        @ApiEnum("Nutanix AHV.")
        PRISM,

        @ApiEnum("RedHat Openshift.")
        OPENSHIFT,

        @ApiEnum("Microsoft Hyper-V.")
        HYPER_V,

        @ApiEnum("HPE VM Essentials.")
        HPE_VME,

        @ApiEnum("Google Distributed Cloud.")
        GDC,

        @ApiEnum("Mock provider.")
        MOCK_PROVIDER;

        /**
         * Compares the input with each constant name ignoring case, so "hyper_v" yields HYPER_V,
         * but "Hyper-V" yields an empty Optional because the names use underscores. A null input
         * matches nothing, since equalsIgnoreCase(null) returns false.
         */
        public static Optional<DeploymentType> fromString(String value) {
            return Arrays.stream(DeploymentType.values())
                    .filter(depType -> depType.name().equalsIgnoreCase(value))
                    .findFirst();
        }
    }

    public enum ProviderAuthenticationMethod {
        @ApiEnum("Username and password auth.")
        USERNAME_PASSWORD(1),

        @ApiEnum("IAM Role based auth.")
        IAM_ROLE(2),

        @ApiEnum("API token auth.")
        API_TOKEN(3),

        @ApiEnum("OAuth based auth.")
        OAUTH2_BEARER_TOKEN(4),

        @ApiEnum("Service account key file auth")
        SERVICE_ACCOUNT_KEY_FILE(5);

        /**
         * Each constant stores its own code from 1 to 5, independent of declaration order, so
         * reordering the constants leaves the codes unchanged.
         */
        private final int ldapValue;

        ProviderAuthenticationMethod(int ldapValue) {
            this.ldapValue = ldapValue;
        }

        public int getLdapValue() {
            return ldapValue;
        }

        /**
         * Scans the five constants for the one whose stored code equals the argument, so 3 gives
         * API_TOKEN. Any other number, such as 0 or 6, returns null rather than throwing, so
         * callers must check the result.
         */
        public static ProviderAuthenticationMethod fromLdapValue(int value) {
            for (ProviderAuthenticationMethod method : ProviderAuthenticationMethod.values()) {
                if (method.getLdapValue() == value) {
                    return method;
                }
            }
            return null;
        }
    }

    /**
     * Has no stored code or lookup method, so converting text relies on the standard valueOf,
     * which is case-sensitive and throws IllegalArgumentException for an unknown name.
     */
    public enum CapabilityType {

        @ApiEnum("Compute profile settings.")
        COMPUTE_PROFILE,

        @ApiEnum("VM container settings.")
        VM_CONTAINER,

        @ApiEnum("Golden image settings.")
        GOLDEN_IMAGE,

        @ApiEnum("Image snapshot settings.")
        GOLDEN_IMAGE_SNAPSHOT,

        @ApiEnum("Workload container settings.")
        WORKLOAD_CONTAINER,

        @ApiEnum("Compute container settings.")
        COMPUTE_CONTAINER,

        @ApiEnum("Network settings.")
        NETWORK,

        @ApiEnum("Storage settings.")
        STORAGE,

        @ApiEnum("Storage policy settings.")
        STORAGE_POLICY,

        @ApiEnum("Policy settings.")
        POLICY_SETTINGS,

        @ApiEnum("Copy golden image network settings.")
        COPY_GOLDEN_IMAGE_NETWORK,

        @ApiEnum("vGPU settings.")
        VGPU,

        @ApiEnum("vTPM settings.")
        VTPM,

        @ApiEnum("Disk type settings.")
        DISK_TYPE,

        @ApiEnum("Content-based read cache settings.")
        CBRC
    }
}
