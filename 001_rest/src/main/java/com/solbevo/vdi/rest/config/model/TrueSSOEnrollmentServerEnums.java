/*
 * Groups the status enums used by the TrueSSO enrollment server model, each constant pairing a
 * descriptive annotation with the exact status string it is matched against. Each enum's static
 * getValueOf turns an incoming status string into a constant by a case-insensitive comparison
 * rather than by valueOf, so unrecognised text does not throw. Most lookups fall back to a fixed
 * default constant when nothing matches, while the hash algorithm lookup returns null instead. The
 * enums hold no mutable state, and any lookup can be called at any time.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.Optional;

import lombok.Getter;

/**
 * Serves only as a container for the nested enums; enums declared inside an interface are
 * implicitly public and static, so they are referenced as TrueSSOEnrollmentServerEnums.X.
 */
public interface TrueSSOEnrollmentServerEnums {

    /**
     * Lombok's getter supplies getStatus(), which getValueOf uses to read the status string of
     * ONLINE.
     */
    @Getter
    public enum EnrollmentServerInfoStatus {

        @ApiEnum("The connection to the enrollment server is working properly.")
        ONLINE("Connected"),

        @ApiEnum("The enrollment server is not responding. An enrollment server with this status cannot be used in connector creation.")
        OFFLINE("Disconnected");

        private final String status;

        EnrollmentServerInfoStatus(String status) {
            this.status = status;
        }

        /**
         * Only ONLINE's string is ever compared, so the result is two-valued: anything other than
         * a case-insensitive match of "Connected" yields OFFLINE.
         */
        public static EnrollmentServerInfoStatus getValueOf(final String status) {
            // For example, "connected" gives ONLINE, while "Disconnected", an empty string or null
            // gives OFFLINE, because equalsIgnoreCase returns false for a null argument.
            return ONLINE.getStatus().equalsIgnoreCase(status) ? ONLINE : OFFLINE;
        }

    }

    @Getter
    public enum EnrollmentServerDomainStatus {

        @ApiEnum("The domain is ready.")
        READY("Ready"),

        @ApiEnum("The domain is created.")
        CREATED("Created"),

        @ApiEnum("The domain is initialized.")
        INITIALIZED("Initialized"),

        @ApiEnum("The domain is connecting.")
        CONNECTING("Connecting"),

        @ApiEnum("This domain has been associated with a Forest, but we do not yet have a connection to this domain. We have no means of syncing objects for this forest from this domain, so it may only operate as long as there is another domain in the same forest that we can synchronize with.")
        ASSOCIATED("Associated"),

        @ApiEnum("The domain is stopping. A domain with this status cannot be used in connector creation.")
        STOPPING("Stopping"),

        @ApiEnum("The domain is failed. A domain with this status cannot be used in connector creation.")
        FAILED("Failed"),

        @ApiEnum("The domain status is unknown. A domain with this status cannot be used in connector creation.")
        UNKNOWN("Unknown");

        private final String domainStatus;

        EnrollmentServerDomainStatus(String domainStatus) {
            this.domainStatus = domainStatus;
        }

        /**
         * Scans values() in declaration order and takes the first constant whose string matches,
         * ignoring case; the strings are all distinct, so at most one can match.
         */
        public static EnrollmentServerDomainStatus getValueOf(String stat) {
            Optional<EnrollmentServerDomainStatus> domainStatus = Arrays.stream(EnrollmentServerDomainStatus.values())
                    .filter(status -> status.getDomainStatus().equalsIgnoreCase(stat)).findFirst();
            // Any unmatched input, including null, becomes UNKNOWN; for example, "ready" gives
            // READY, while "Stopped" gives UNKNOWN.
            return domainStatus.orElse(EnrollmentServerDomainStatus.UNKNOWN);
        }

    }

    @Getter
    public enum DomainReplicationStatus {

        @ApiEnum("The enrollment server has read the enrollment properties at least once and is successfully able to update them periodically.")
        OK("OK"),

        @ApiEnum("The enrollment server has read the enrollment properties at least once, but has not been able to reach a domain controller for some time.")
        DEGRADED("Degraded"),

        @ApiEnum("he enrollment server has not yet read the enrollment properties from a domain controller.")
        PENDING("Pending"),

        @ApiEnum("The enrollment server has read the enrollment properties at least once but either has not been able to reach a domain controller for an extended time or another issue exists. An enrollment server with this status cannot be used in connector creation.")
        FAILED("Failed");
        private final String replicationStatus;

        DomainReplicationStatus(String replicationStatus) {
            this.replicationStatus = replicationStatus;
        }

        /**
         * Uses the same first-match scan as the domain status lookup, but the default is FAILED,
         * so an unrecognised replication string is reported as the failed state instead of a
         * neutral one.
         */
        public static DomainReplicationStatus getValueOf(String stat) {
            Optional<DomainReplicationStatus> replicationStatus = Arrays.stream(DomainReplicationStatus.values())
                    .filter(status -> status.getReplicationStatus().equalsIgnoreCase(stat)).findFirst();
            // For example, "degraded" gives DEGRADED, while null or "Unavailable" gives FAILED.
            return replicationStatus.orElse(DomainReplicationStatus.FAILED);
        }

    }

    @Getter
    public enum EnrollmentCertificateStatus {

        @ApiEnum("A valid enrollment certificate for this domain's forest is installed on the enrollment server.")
        VALID("Valid"),

        @ApiEnum("No valid enrollment certificate for this domain's forest is installed on the enrollment server, or it may have expired. An enrollment server with this status cannot be used in connector creation.")
        NOT_VALID("NotValid");

        private final String certificateStatus;

        EnrollmentCertificateStatus(String certificateStatus) {
            this.certificateStatus = certificateStatus;
        }

        /**
         * Matches against the strings "Valid" and "NotValid", not the constant names; for example,
         * "NOT_VALID" or "not valid" matches neither and still lands on NOT_VALID through the
         * default.
         */
        public static EnrollmentCertificateStatus getValueOf(String stat) {
            Optional<EnrollmentCertificateStatus> certStatus = Arrays.stream(EnrollmentCertificateStatus.values())
                    .filter(status -> status.getCertificateStatus().equalsIgnoreCase(stat)).findFirst();
            return certStatus.orElse(EnrollmentCertificateStatus.NOT_VALID);
        }

    }

    /**
     * Unlike the other enums, this one defines its getter by hand, and one constant carries a null
     * status string.
     */
    public static enum EnrollmentServerCertificateConnectionStatus {

        @ApiEnum("The enrollment server is connected to the certificate server.")
        CONNECTED("OK"),

        @ApiEnum("The enrollment server has connected to the certificate server, but the certificate server is in a degraded state. Either the database is loading and it can't yet issue certificates (for up to 20 seconds) OR the last request took an excessive time to complete (more than 1000 milliseconds).")
        CONNECTED_DEGRADED("Degraded"),

        @ApiEnum("The enrollment server can connect to the certificate server, but the service is unavailable. A certificate server with a service in this status cannot be used in connector creation.")
        SERVICE_UNAVAILABLE("Unknown"),

        @ApiEnum("The enrollment server is not connected to the certificate server.")
        DISCONNECTED(null);

        /**
         * This field is null for DISCONNECTED, so any caller of getCaStatus must handle null.
         */
        private final String caStatus;

        EnrollmentServerCertificateConnectionStatus(String caStatus) {
            this.caStatus = caStatus;
        }

        public String getCaStatus() {
            return caStatus;
        }

        /**
         * Decides in two steps: the connection string must first equal "Connected", ignoring case;
         * only then is the CA status string matched against the non-null CA status values.
         */
        public static EnrollmentServerCertificateConnectionStatus getValueOf(String connectionStatus, String caStatus) {
            // A null or any other connection string short-circuits to DISCONNECTED, and the CA
            // status argument is then ignored.
            if (!"Connected".equalsIgnoreCase(connectionStatus)) {
                return DISCONNECTED;
            }

            // DISCONNECTED has no CA status and never matches here
            Optional<EnrollmentServerCertificateConnectionStatus> connectStatus = Arrays
                    .stream(EnrollmentServerCertificateConnectionStatus.values())
                    .filter(status -> status.getCaStatus() != null && status.getCaStatus().equalsIgnoreCase(caStatus))
                    .findFirst();
            // For example, ("Connected", "ok") gives CONNECTED and ("connected", "Degraded") gives
            // CONNECTED_DEGRADED. A CA string of "Unknown" or anything unmatched, including null,
            // gives SERVICE_UNAVAILABLE.
            return connectStatus.orElse(SERVICE_UNAVAILABLE);
        }

    }

    public static enum CertificateServerCertificateStatus {

        @ApiEnum("The certificate is valid.")
        VALID("Valid"),

        @ApiEnum("The certificate is not yet valid.")
        NOT_YET_VALID("NotYetValid"),

        @ApiEnum("The certificate status is unknown. A certificate server with a certificate with this status cannot be used in connector creation.")
        UNKNOWN("Unknown"),

        @ApiEnum("The certificate is corrupt or unable to be used. A certificate server with a certificate with this status cannot be used in connector creation.")
        INVALID("Invalid"),

        @ApiEnum("The certificate has expired. A certificate server with a certificate with this status cannot be used in connector creation.")
        EXPIRED("Expired"),

        @ApiEnum("The certificate is not in the NTAuth (Enterprise) store. A certificate server with a certificate with this status cannot be used in connector creation.")
        NOT_TRUSTED("NotTrusted");

        private final String serverCertificateStatus;

        CertificateServerCertificateStatus(String serverCertificateStatus) {
            this.serverCertificateStatus = serverCertificateStatus;
        }

        public String getServerCertificateStatus() {
            return serverCertificateStatus;
        }

        /**
         * Matches case-insensitively on the stored strings such as "NotYetValid" and "NotTrusted",
         * so a constant name like "NOT_YET_VALID" is not recognised.
         */
        public static CertificateServerCertificateStatus getValueOf(String stat) {
            Optional<CertificateServerCertificateStatus> serverCertStatus = Arrays
                    .stream(CertificateServerCertificateStatus.values())
                    .filter(status -> status.getServerCertificateStatus().equalsIgnoreCase(stat)).findFirst();
            // Unmatched input, including null, becomes UNKNOWN; for example, "expired" gives
            // EXPIRED, while "Revoked" gives UNKNOWN.
            return serverCertStatus.orElse(CertificateServerCertificateStatus.UNKNOWN);
        }

    }

    @Getter
    public enum TrueSSOTemplateStatus {

        @ApiEnum("This template has the optimal properties for TrueSSO.")
        SUPPORTED_OPTIMAL("SsoOptimal"),

        @ApiEnum("This template does not have the ideal properties for TrueSSO.")
        SUPPORTED_NOT_OPTIMAL("SsoAble"),

        @ApiEnum("This status of this template is unknown. A template with this status cannot be used in connector creation.")
        UNKNOWN("Unknown"),

        @ApiEnum("This template is not configured to perform TrueSSO. A template with this status cannot be used in connector creation.")
        NO_CAPABILITY("NoCapability"),

        @ApiEnum("This template is smart card logon enabled, but some setting is invalid. A template with this status cannot be used in connector creation.")
        INVALID("SmartcardInvalid"),

        @ApiEnum("This template is smart card logon enabled, but manual enrollment is needed. A template with this status cannot be used in connector creation.")
        MANUAL("SmartcardManual"),

        @ApiEnum("This template is smart card logon enabled, but is unsuitable. A template with this status cannot be used in connector creation.")
        UNSUITABLE("Smartcard");

        /**
         * The stored strings differ from the constant names: "SsoOptimal" maps to
         * SUPPORTED_OPTIMAL, "SsoAble" to SUPPORTED_NOT_OPTIMAL, and "Smartcard" to UNSUITABLE.
         */
        private final String templateStatus;

        TrueSSOTemplateStatus(String templateStatus) {
            this.templateStatus = templateStatus;
        }

        /**
         * Matching is a whole-string comparison, not a prefix test, so "SmartcardManual" selects
         * MANUAL only and does not also match UNSUITABLE's "Smartcard".
         */
        public static TrueSSOTemplateStatus getValueOf(String stat) {
            Optional<TrueSSOTemplateStatus> templateStatus = Arrays.stream(TrueSSOTemplateStatus.values())
                    .filter(status -> status.getTemplateStatus().equalsIgnoreCase(stat)).findFirst();
            // For example, "ssoable" gives SUPPORTED_NOT_OPTIMAL, while "SUPPORTED_NOT_OPTIMAL"
            // matches no stored string and gives UNKNOWN.
            return templateStatus.orElse(TrueSSOTemplateStatus.UNKNOWN);
        }

    }

    /**
     * Carries no status string, so the lookup below compares against the constant names
     * themselves.
     */
    public enum HashAlgorithm {
        @ApiEnum("SHA-1 hashing algorithm.")
        SHA1,
        @ApiEnum("SHA-256 hashing algorithm.")
        SHA256,
        @ApiEnum("SHA-384 hashing algorithm.")
        SHA384,
        @ApiEnum("SHA-512 hashing algorithm.")
        SHA512;

        /**
         * Returns null rather than a default when nothing matches, so callers must check for null
         * before using the result.
         */
        public static HashAlgorithm getValueOf(String algorithm) {
            // For example, "sha256" gives SHA256, while "SHA-256", "SHA_256" or null gives null,
            // because neither the hyphen nor the underscore appears in any constant name.
            return Arrays.stream(HashAlgorithm.values())
                    .filter(hashAlgorithm -> hashAlgorithm.name().equalsIgnoreCase(algorithm)).findFirst().orElse(null);
        }
    }

}
