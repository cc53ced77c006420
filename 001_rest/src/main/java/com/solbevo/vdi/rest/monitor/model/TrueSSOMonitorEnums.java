package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Enum sets used by the True SSO monitoring model. Adding or renaming a constant changes the
 * values a client can receive.
 */
public interface TrueSSOMonitorEnums {

    /**
     * Overall connector status, ordered from least to most severe. Changing the order changes
     * ordinal values, which could affect any code that compares by ordinal.
     */
    enum Status {
        @ApiEnum("All the components of the True SSO connector are fine.")
        OK,
        @ApiEnum("At least one component of the True SSO connector has a warning.")
        WARN,
        @ApiEnum("At least one component of the True SSO connector has an error.")
        ERROR
    }

    /**
     * This attribute reflects the status of an Enrollment Server. It can be OK
     * or ERROR.
     */
    enum EnrollmentServerStatus {
        @ApiEnum("The state of enrollment server is OK.")
        OK,
        @ApiEnum("The enrollment server has an error.")
        ERROR
    }

    /**
     * This attribute reflects the status of a domain. It can be OK, warn or
     * error.
     */
    enum DomainStatus {
        /**
         * OK requires that none of the enrollment servers report a warning or an error.
         */
        @ApiEnum("The state of the domain is OK as reported by the enrollment servers.")
        OK,
        @ApiEnum("At least one of the enrollment servers has a warning.")
        WARN,
        @ApiEnum("At least one of the enrollment servers is in an error state.")
        ERROR
    }

    /**
     * This attribute reflects the status of a template. It can be OK, warn or
     * error.
     */
    enum TemplateStatus {
        @ApiEnum("The state of the template is OK as reported by the enrollment servers.")
        OK,
        @ApiEnum("At least one enrollment server reports a warning on this template.")
        WARN,
        @ApiEnum("At least one enrollment server reports an error on this template.")
        ERROR
    }

    /**
     * This attribute reflects the status of a Certificate Server. It can be OK,
     * warn or error.
     */
    enum CertificateServerStatus {
        @ApiEnum("The state of the certificate server is OK as reported by the enrollment servers.")
        OK,
        @ApiEnum("At least one enrollment server reports a warning on this certificate server.")
        WARN,
        @ApiEnum("At least one enrollment server reports an error on this certificate server.")
        ERROR
    }

    /**
     * Possible reasons for the state of a domain.
     */
    enum TrueSSOConnectorDomainStateReasons {
        /**
         * A domain connection that is still being set up is reported as an error, not a warning.
         */
        @ApiEnum("Error: The enrollment server's connection to the domain is still being established (CREATED, INITIALIZED, or CONNECTING).")
        CONNECTION_ESTABLISHING,
        @ApiEnum("Error: The enrollment server's connection to the domain is stopping or in a problematic state (ASSOCIATED, STOPPING, FAILED, or UNKNOWN).")
        CONNECTION_FAILED,
        /**
         * The only warning among the domain reasons. All other domain reasons are errors.
         */
        @ApiEnum("Warn: The enrollment server has read the enrollment properties at least once, but has not been able to reach a domain controller for some time.")
        REPLICATION_DEGRADED,
        @ApiEnum("Error: This domain does not exist on the enrollment server.")
        NOT_FOUND,
        @ApiEnum("Error: The enrollment server has not yet read the enrollment properties from a domain controller.")
        REPLICATION_PENDING,
        //When this error is returned, do not allow creation of True SSO connector
        @ApiEnum("Error: The enrollment server has read the enrollment properties at least once but either has not been able to reach a domain controller for an extended time or another issue exists. An enrollment server with this status cannot be used in connector creation.")
        REPLICATION_FAILED,
        //When this error is returned, do not allow creation of True SSO connector
        @ApiEnum("Error: No valid enrollment certificate for this domain's forest is installed on the enrollment server, or it may have expired. An enrollment server with this status cannot be used in connector creation.")
        CERTIFICATE_NOT_VALID
    }

    /**
     * Possible reasons for the state of an enrollment server.
     */
    enum EnrollmentServerStateReasons {
        @ApiEnum("Error: The enrollment server cannot be contacted by the pod.")
        UNREACHABLE_ON_POD,
        @ApiEnum("Error: The enrollment server cannot be contacted by the local broker.")
        UNREACHABLE_ON_LOCAL_BROKER,
    }

    /**
     * Possible reasons for the state of a template as reported by an
     * enrollment server.
     */
    enum TemplateEnrollmentServerStateReasons {
        /**
         * The only warning among the template reasons.
         */
        @ApiEnum("Warn: This template does not have the ideal properties for CertSSO.")
        SUPPORTED_NOT_OPTIMAL,
        @ApiEnum("Error: This template does not have CertSSO capability.")
        NO_CAPABILITY,
        @ApiEnum("Error: This template is smartcard logon enabled, but cannot be used (INVALID, MANUAL, or UNSUITABLE).")
        ENABLED_BUT_UNUSABLE,
        @ApiEnum("Error: This template does not exist on the enrollment server domain.")
        NOT_FOUND
    }

    /**
     * Possible reasons for the state of a certificate server.
     */
    enum CertificateServerStateReasons {
        @ApiEnum("Warn: The enrollment server has connected to the certificate server, but the certificate server is in a degraded state.")
        CONNECTED_DEGRADED,
        @ApiEnum("Error: The enrollment server is not connected to the certificate server.")
        DISCONNECTED,
        @ApiEnum("Error: The enrollment server can connect to the certificate server, but the service is unavailable.")
        SERVICE_UNAVAILABLE,
        @ApiEnum("Error: The certificate server does not exist on the enrollment server domain.")
        NOT_FOUND,
        @ApiEnum("Error: The certificate is not yet valid.")
        CERTIFICATE_NOT_YET_VALID,
        @ApiEnum("Error: The certificate status is unknown.")
        CERTIFICATE_UNKNOWN,
        //When this error is returned, do not allow creation of True SSO connector
        @ApiEnum("Error: The certificate is corrupt or unable to be used. A certificate server with a certificate with this status cannot be used in connector creation.")
        CERTIFICATE_INVALID,
        //When this error is returned, do not allow creation of True SSO connector
        @ApiEnum("Error: The certificate has expired. A certificate server with a certificate with this status cannot be used in connector creation.")
        CERTIFICATE_EXPIRED,
        //When this error is returned, do not allow creation of True SSO connector
        @ApiEnum("Error: The certificate is not in the NTAuth (Enterprise) store. A certificate server with a certificate with this status cannot be used in connector creation.")
        CERTIFICATE_NOT_TRUSTED,
        @ApiEnum("Error: The certificate template is not published on this CA.")
        CERTIFICATE_TEMPLATE_NOT_PUBLISHED
    }
}
