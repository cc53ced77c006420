/*
 * Enumerations for App Volumes Manager monitoring. Each has a case-insensitive lookup by constant
 * name, and the two lookups differ only in what an unmatched string yields.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface AppVolumesManagerMonitorEnums {
    public enum AppVolumesManagerStatus {
        @ApiEnum("There has been no contact from the App Volumes Manager.")
        ERROR, 
        
        @ApiEnum("The App Volumes Manager is working as expected.")
        OK;
        
        /**
         * Compares the input with each constant's name ignoring case, so "ok" or "Ok" gives OK.
         * Unmatched text and null both give ERROR, because equalsIgnoreCase returns false for
         * null.
         */
        public static AppVolumesManagerStatus getValueOf(String value) {
            return Arrays.stream(AppVolumesManagerStatus.values())
                    .filter(state -> state.toString().equalsIgnoreCase(value))
                    .findFirst().orElse(ERROR);
        }
    }
    
    public enum AppVolumesManagerStatusDescription {
        @ApiEnum("No problem detected.")
        SUCCESS,
        @ApiEnum("No problem detected. Certificate is untrusted but the thumbprint for the certificate is accepted.")
        CERT_INVALID_THUMBPRINT_MATCHED,
        @ApiEnum("Certificate is untrusted and the thumbprint for the certificate is not accepted. Requires certificate revalidation.")
        CERT_INVALID_THUMBPRINT_MATCH_FAILED,
        @ApiEnum("Problem detected in connecting to App Volumes Manager.")
        PROBLEM;

        /**
         * Uses the same case-insensitive match, so "success" gives SUCCESS. Unmatched text or null
         * yields null rather than a default constant, so callers must handle a missing
         * description.
         */
        public static AppVolumesManagerStatusDescription getValueOf(String value) {
            return Arrays.stream(AppVolumesManagerStatusDescription.values())
                    .filter(desc -> desc.toString().equalsIgnoreCase(value))
                    .findFirst().orElse(null);
        }
    };
}
