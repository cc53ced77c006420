/*
 * Defines the string status values reported for Certificate SSO enrollment servers, their domains,
 * certificate servers and templates, with one nested class per kind of status. All are String
 * constants, so a status field can hold any text and comparison must use equals on the value.
 * Several values repeat across classes, such as FAILED, VALID, INVALID and UNKNOWN, so a bare
 * string does not tell which kind of status it came from; callers must know which field it was
 * read from.
 */
package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

public class CertificateSSOEnrollmentServerConstants {

    /**
     * 	Certificate SSO Enrollment Server status
     */
    public static class CertificateSSOEnrollmentServerStatus {
        public static final String ONLINE = "ONLINE";

        public static final String OFFLINE = "OFFLINE";

    }

    /**
     * 	Certificate SSO Domain status
     */
    public static class CertificateSSODomainDomainStatus {
        public static final String READY = "READY";

        public static final String CREATED = "CREATED";

        public static final String INITIALIZED = "INITIALIZED";

        public static final String CONNECTING = "CONNECTING";

        public static final String ASSOCIATED = "ASSOCIATED";

        public static final String STOPPING = "STOPPING";

        public static final String FAILED = "FAILED";

        public static final String UNKNOWN = "UNKNOWN";

    }

    /**
     * 	Certificate SSO Domain replication status
     */
    public static class CertificateSSODomainReplicationStatus {
        public static final String OK = "OK";

        public static final String DEGRADED = "DEGRADED";

        public static final String PENDING = "PENDING";

        public static final String FAILED = "FAILED";

    }

    /**
     * 	Certificate SSO Domain Enrollment Server Certificate status
     */
    public static class CertificateSSODomainEnrollmentCertificateStatus {
        public static final String VALID = "VALID";

        /**
         * The enrollment certificate has only this two-way split, while the certificate server
         * certificate status below uses INVALID and adds expiry, not-yet-valid and trust cases, so
         * mapping one status to the other cannot just copy the string.
         */
        public static final String NOT_VALID = "NOT_VALID";

    }

    /**
     * 	Certificate SSO Certificate Server connection status
     */
    public static class CertificateSSOCertificateServerConnectionStatus {
        public static final String CONNECTED = "CONNECTED";

        /**
         * CONNECTED_DEGRADED starts with the text of CONNECTED, so a startsWith or prefix test for
         * "CONNECTED" would match both; compare whole strings.
         */
        public static final String CONNECTED_DEGRADED = "CONNECTED_DEGRADED";

        public static final String SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";

        public static final String DISCONNECTED = "DISCONNECTED";

    }

    /**
     * 	Certificate SSO Certificate Server certificate status
     */
    public static class CertificateSSOCertificateServerCertificateStatus {
        public static final String VALID = "VALID";

        public static final String NOT_YET_VALID = "NOT_YET_VALID";

        public static final String UNKNOWN = "UNKNOWN";

        public static final String INVALID = "INVALID";

        public static final String EXPIRED = "EXPIRED";

        public static final String NOT_TRUSTED = "NOT_TRUSTED";

    }

    /**
     * 	Certificate SSO Template status
     */
    public static class CertificateSSOTemplateStatus {
        public static final String SUPPORTED_OPTIMAL = "SUPPORTED_OPTIMAL";

        public static final String SUPPORTED_NOT_OPTIMAL = "SUPPORTED_NOT_OPTIMAL";

        public static final String UNKNOWN = "UNKNOWN";

        public static final String NO_CAPABILITY = "NO_CAPABILITY";

        public static final String INVALID = "INVALID";

        public static final String MANUAL = "MANUAL";

        public static final String UNSUITABLE = "UNSUITABLE";

    }

}
