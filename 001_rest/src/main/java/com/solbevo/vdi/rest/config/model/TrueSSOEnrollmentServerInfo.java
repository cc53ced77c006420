package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerEnums.CertificateServerCertificateStatus;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerEnums.DomainReplicationStatus;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerEnums.EnrollmentCertificateStatus;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerEnums.EnrollmentServerCertificateConnectionStatus;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerEnums.EnrollmentServerDomainStatus;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerEnums.EnrollmentServerInfoStatus;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerEnums.HashAlgorithm;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerEnums.TrueSSOTemplateStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * Model for the information about TrueSSO Enrollment Server.
 */
@Getter
@Setter
@Schema(description = "Information about TrueSSO Enrollment Server.")
public class TrueSSOEnrollmentServerInfo {

    /**
     * The unique identifier of the TrueSSO Enrollment Server.
     */
    @Schema(description = "Unique ID representing this TrueSSO Enrollment Server.",
            example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
    private String id;

    /**
     * The name of the enrollment server.
     */
    @Schema(description = "Name of this enrollment server.", example = "pod07-es1.pod07.example.com")
    private String name;

    /**
     * The DNS name of the network address of the enrollment server.
     */
    @Schema(description = "DNS name network address of this enrollment server.", example = "pod07-es1.pod07.example.com")
    private String networkAddress;

    /**
     * The version number of the enrollment server.
     */
    @Schema(description = "Version number of this enrollment server.", example = "1.0")
    private String version;

    /**
     * The status of the enrollment server.
     */
    @Schema(description = "The status of this enrollment server.", example = "ONLINE")
    private EnrollmentServerInfoStatus status;

    /**
     * The collection of connectors associated with this enrollment server.
     */
    @Schema(description = "TrueSSO connectors, if any, associated with this enrollment server.",
            example = "[\"42e47f15-aad0-221a-b231-ea4a3a134ec9\", \"d0325b13-2bf1-4fa4-b027-e780004f2d1e\"]")
    private Set<String> connectorIds;

    /**
     * The collection of domain data available to the enrollment server.
     */
    @Schema(description = "Collection of domain data available to this enrollment server.")
    private List<TrueSSOCertificateDomainInfo> domains;

    /**
     * This enrollment server's DNS name; not part of the JSON output.
     */
    @JsonIgnore
    private String esDnsName;

    /**
     * Information about Domain.
     */
    @Getter
    @Setter
    @Schema(name = "TrueSSOCertificateDomainInfo",
            description = "Domain data available to this enrollment server.")
    public static class TrueSSOCertificateDomainInfo {

        /**
         * The unique ID of the domain.
         */
        @Schema(description = "Id of the domain.", example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
        private String domainId;

        /**
         * The DNS name of the domain.
         */
        @Schema(description = "DNS name of the domain.", example = "az.example.com")
        private String dnsName;

        /**
         * The DNS name of the domain's forest, if any.
         */
        @Schema(description = "DNS name of the domain's forest, if any.", example = "example.com")
        private String forestDnsName;

        /**
         * The status of the enrollment server to this domain. <ul> <li><b>READY</b> The domain is ready.</li>
         * <li><b>CREATED</b> The domain is created.</li> <li><b>INITIALIZED</b> The domain is
         * initialized.</li> <li><b>CONNECTING</b> The domain is connecting.</li> <li><b>ASSOCIATED</b>
         * This domain has been associated with a Forest, but we do not yet have a connection to this
         * domain. We have no means of syncing objects for this forest from this domain, so it may only
         * operate as long as there is another domain in the same forest that we can synchronize with.
         * </li> <li><b>STOPPING</b> The domain is stopping. A domain with this status cannot be used
         * in connector creation.</li> <li><b>FAILED</b> The domain is failed. A domain with this status
         * cannot be used in connector creation.</li> <li><b>UNKNOWN</b> The domain status is unknown.
         * A domain with this status cannot be used in connector creation.</li> </ul>
         */
        @Schema(description = "The status of this domain to the enrollment server.", example = "READY")
        private EnrollmentServerDomainStatus domainStatus;

        /**
         * Additional non-localized explanation of the domain status.
         */
        @Schema(description = "Additional non-localized explanation of the domain status.")
        private String domainStatusReason;

        /**
         * This domain's forest's replication status with the domain controller. <ul> <li><b>OK</b> The
         * enrollment server has read the enrollment properties at least once and is successfully able
         * to update them periodically.</li> <li><b>DEGRADED</b> The enrollment server has read the
         * enrollment properties at least once, but has not been able to reach a domain controller for
         * some time.</li> <li><b>PENDING</b> The enrollment server has not yet read the enrollment
         * properties from a domain controller.</li> <li><b>FAILED</b> The enrollment server has read
         * the enrollment properties at least once but either has not been able to reach a domain
         * controller for an extended time or another issue exists. An enrollment server with this
         * status cannot be used in connector creation.</li> </ul>
         */
        @Schema(description = "This domain's forest's replication status with the domain controller.", example = "OK")
        private DomainReplicationStatus replicationStatus;

        /**
         * Additional non-localized explanation of the replication status.
         */
        @Schema(description = "Additional non-localized explanation of the replication status.")
        private String replicationStatusReason;

        /**
         * The status of the enrollment server's certificate for this domain's forest. <ul>
         * <li><b>VALID</b> A valid enrollment certificate for this domain's forest is installed on the
         * enrollment server.</li> <li><b>NOT_VALID</b> No valid enrollment certificate for this
         * domain's forest is installed on the enrollment server, or it may have expired. An enrollment
         * server with this status cannot be used in connector creation.</li> </ul>
         */
        @Schema(description = "The status of the enrollment server's certificate for this domain's forest.",
                example = "VALID")
        private EnrollmentCertificateStatus enrollmentCertificateStatus;

        /**
         * The certificate server data available to this domain.
         */
        @Schema(description = "Collection of certificate server data available to this domain.")
        private List<TrueSSOCertificateServerInfo> certificateServers;

        /**
         * The certificate template data available to certificate servers on this domain. Not all
         * certificate servers may have access to all of these templates.
         */
        @Schema(description = "Collection of certificate template data available to certificate servers on this domain."
                + " Not all certificate servers may have access to all of these templates.")
        private List<TrueSSOTemplateInfo> templates;
    }

    /**
     * The certificate server data available to this domain.
     */
    @Getter
    @Setter
    @Schema(name = "TrueSSOCertificateServerInfo",
            description = "Certificate server data available to this domain. ")
    public static class TrueSSOCertificateServerInfo {

        /**
         * The unique (common) name of the certificate server.
         */
        @Schema(description = "Unique (common) name of this certificate server.", example = "pod07-POD07-CA1-CA")
        private String certificateServerName;

        /**
         * The DNS name of the network address of the Certificate Server.
         */
        @Schema(description = "DNS name network address of this certificate server.",
                example = "POD07-CA1.pod07.example.com")
        private String certificateServerNetworkAddress;

        /**
         * The status of the enrollment server's connection to the certificate server. <ul> <li><b>CONNECTED</b>
         * The enrollment server is connected to the certificate server.</li>
         * <li><b>CONNECTED_DEGRADED</b> The enrollment server has connected to the certificate server,
         * but the certificate server is in a degraded state. Either the database is loading and it
         * can't yet issue certificates (for up to 20 seconds) OR the last request took an excessive
         * time to complete (more than 1000 milliseconds).</li> <li><b>SERVICE_UNAVAILABLE</b> The
         * enrollment server can connect to the certificate server, but the service is unavailable. A
         * certificate server with a service in this status cannot be used in connector creation.</li>
         * <li><b>DISCONNECTED</b> The enrollment server is not connected to the certificate
         * server.</li> </ul>
         */
        @Schema(description = "The status of the enrollment server's connection to the certificate server.", example = "CONNECTED")
        private EnrollmentServerCertificateConnectionStatus connectionStatus;

        /**
         * Additional non-localized explanation of the connection status.
         */
        @Schema(description = "Additional non-localized explanation of the connection status.")
        private String connectionStatusReason;

        /**
         * The status of the certificate server's certificate. <ul> <li><b>VALID</b> The certificate is
         * valid.</li> <li><b>NOT_YET_VALID</b> The certificate is not yet valid.</li>
         * <li><b>UNKNOWN</b> The certificate status is unknown. A certificate server with a certificate
         * with this status cannot be used in connector creation.</li> <li><b>INVALID</b> The
         * certificate is corrupt or unable to be used. A certificate server with a certificate with
         * this status cannot be used in connector creation.</li> <li><b>EXPIRED</b> The certificate has
         * expired. A certificate server with a certificate with this status cannot be used in
         * connector creation.</li> <li><b>NOT_TRUSTED</b> The certificate is not in the NTAuth
         * (Enterprise) store. A certificate server with a certificate with this status cannot be used
         * in connector creation.</li> </ul>
         */
        @Schema(description = "The status of the certificate server's certificate.", example = "VALID")
        private CertificateServerCertificateStatus certificateStatus;

        /**
         * The collection of certificate template names available to this certificate server.
         */
        @Schema(description = "Collection of certificate template names available to this certificate server.",
                example = "[\"TrueSso2\",\"TrueSso1\",\"TrueSsoTemplate\"]")
        private List<String> templateNames;
    }

    /**
     * Describes one certificate template as reported for a domain. `minimumKeyLength` and
     * `validitySeconds` are primitives, so an absent value deserializes to 0 rather than null, and
     * a 0 cannot be told apart from a reported zero. `validitySeconds` is a long because values
     * such as 36000000000 exceed the int range. `hashAlgorithm` may be null when the reported
     * algorithm name matches no constant. `templateStatus` falls back to UNKNOWN for unrecognized
     * input.
     */
    @Getter
    @Setter
    @Schema(name = "TrueSSOTemplateInfo",
            description = "Certificate template data available to certificate servers on this domain.")
    public static class TrueSSOTemplateInfo {

        /**
         * The unique name for the template.
         */
        @Schema(description = "Unique name for this template.", example = "TrueSsoTemplate")
        private String templateName;

        /**
         * The minimum key-length of the private/public key associated with the certificate.
         */
        @Schema(description = "Minimum key-length of the private/public key associated with the certificate.",
                example = "2048")
        private int minimumKeyLength;

        /**
         * The hash algorithm used in the certificate signing request. <ul> <li><b>SHA1</b> SHA-1
         * hashing algorithm.</li> <li><b>SHA256</b> SHA-256 hashing algorithm.</li>
         * <li><b>SHA384</b> SHA-384 hashing algorithm.</li> <li><b>SHA512</b> SHA-512 hashing
         * algorithm.</li> </ul>
         */
        @Schema(description = "Hash algorithm used in the certificate signing request.", example = "SHA_256")
        private HashAlgorithm hashAlgorithm;

        /**
         * Length of time, in seconds, that certificates issues with this template remain valid.
         */
        @Schema(description = "Length of time, in seconds, that certificates issues with this template remain valid.",
                example = "36000000000")
        private long validitySeconds;

        /**
         * The status of the template. <ul> <li><b>SUPPORTED_OPTIMAL</b> This template has the optimal
         * properties for TrueSSO.</li> <li><b>SUPPORTED_NOT_OPTIMAL</b> This template does not have
         * the ideal properties for TrueSSO.</li> <li><b>UNKNOWN</b> This status of this template is
         * unknown. A template with this status cannot be used in connector creation.</li>
         * <li><b>NO_CAPABILITY</b> This template is not configured to perform TrueSSO. A template with
         * this status cannot be used in connector creation.</li> <li><b>INVALID</b> This template is
         * smart card logon enabled, but some setting is invalid. A template with this status cannot be
         * used in connector creation.</li> <li><b>MANUAL</b> This template is smart card logon
         * enabled, but manual enrollment is needed. A template with this status cannot be used in
         * connector creation.</li> <li><b>UNSUITABLE</b> This template is smart card logon enabled, but
         * is unsuitable. A template with this status cannot be used in connector creation.</li> </ul>
         */
        @Schema(description = "The status of this template.", example = "SUPPORTED_OPTIMAL")
        private TrueSSOTemplateStatus templateStatus;

        /**
         * Additional non-localized explanation of the status.
         */
        @Schema(description = "Additional non-localized explanation of the status.")
        private String templateStatusReason;
    }
}
