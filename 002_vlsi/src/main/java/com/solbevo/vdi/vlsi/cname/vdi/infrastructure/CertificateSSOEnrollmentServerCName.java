/*
 * Declares name sets for an enrollment server's records: templates, certificate servers, domains,
 * the server data block and an info record. Scalar and array properties get a single typed CName
 * each, so nested arrays such as a domain's certificate servers or templates are named as whole
 * paths, not expanded per element. Only the info set's data property is a nested name set, which
 * gives paths such as "data.name" or "data.domains". Every constructor joins a non-null prefix to
 * each property with a dot, leaves names bare when the prefix is null, and the info set keeps a
 * shared prefix-free instance.
 */
package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ADDomainId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.CertificateSSOConnectorId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.CertificateSSOEnrollmentServerId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.CertificateSSOEnrollmentServer;
import com.solbevo.vdi.vlsi.cname.CName;

public class CertificateSSOEnrollmentServerCName {
    // -----< COMPLEX TYPE CNAMES >-----

    public static class TemplateDataCName extends CName<CertificateSSOEnrollmentServer.TemplateData> {
        public final CName<String> name;
        public final CName<Integer> minimumKeyLength;
        public final CName<String> hashAlgorithm;
        public final CName<Long> validitySeconds;
        public final CName<String> status;
        public final CName<String> statusReason;

        public TemplateDataCName() {
            this(null);
        }

        @Deprecated
        public TemplateDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // Prefix "template" yields "template.hashAlgorithm"; null yields "hashAlgorithm".
            String p = prefix == null ? "" : prefix + ".";
            this.name = new CName<String>(p + "name");
            this.minimumKeyLength = new CName<Integer>(p + "minimumKeyLength");
            this.hashAlgorithm = new CName<String>(p + "hashAlgorithm");
            this.validitySeconds = new CName<Long>(p + "validitySeconds");
            this.status = new CName<String>(p + "status");
            this.statusReason = new CName<String>(p + "statusReason");
        }
    }

    /**
     * Certificate server names, including connection and certificate status names and an array of
     * template names kept as strings rather than TemplateData.
     */
    public static class CertificateServerDataCName extends CName<CertificateSSOEnrollmentServer.CertificateServerData> {
        public final CName<String> name;
        public final CName<String> networkAddress;
        public final CName<String> connectionStatus;
        public final CName<String> connectionStatusReason;
        public final CName<String> certificateStatus;
        public final CName<String[]> templateNames;

        public CertificateServerDataCName() {
            this(null);
        }

        @Deprecated
        public CertificateServerDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.name = new CName<String>(p + "name");
            this.networkAddress = new CName<String>(p + "networkAddress");
            this.connectionStatus = new CName<String>(p + "connectionStatus");
            this.connectionStatusReason = new CName<String>(p + "connectionStatusReason");
            this.certificateStatus = new CName<String>(p + "certificateStatus");
            // Typed as a string array, so it refers to template names only; full TemplateData
            // entries are named through a domain's templates property instead.
            this.templateNames = new CName<String[]>(p + "templateNames");
        }
    }

    /**
     * Domain names, covering status and reason pairs for the domain and for replication, the
     * enrollment certificate status, and arrays of the two record types above.
     */
    public static class DomainDataCName extends CName<CertificateSSOEnrollmentServer.DomainData> {
        public final CName<ADDomainId> domain;
        public final CName<String> dnsName;
        public final CName<String> forestDnsName;
        public final CName<String> domainStatus;
        public final CName<String> domainStatusReason;
        public final CName<String> replicationStatus;
        public final CName<String> replicationStatusReason;
        public final CName<String> enrollmentCertificateStatus;
        /**
         * The element type is CertificateServerData, but no CertificateServerDataCName is built
         * here, so per-element field names need a separately created set.
         */
        public final CName<CertificateSSOEnrollmentServer.CertificateServerData[]> certificateServers;
        public final CName<CertificateSSOEnrollmentServer.TemplateData[]> templates;

        public DomainDataCName() {
            this(null);
        }

        @Deprecated
        public DomainDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // An empty but non-null prefix still produces the dot, giving ".dnsName".
            String p = prefix == null ? "" : prefix + ".";
            this.domain = new CName<ADDomainId>(p + "domain");
            this.dnsName = new CName<String>(p + "dnsName");
            this.forestDnsName = new CName<String>(p + "forestDnsName");
            this.domainStatus = new CName<String>(p + "domainStatus");
            this.domainStatusReason = new CName<String>(p + "domainStatusReason");
            this.replicationStatus = new CName<String>(p + "replicationStatus");
            this.replicationStatusReason = new CName<String>(p + "replicationStatusReason");
            this.enrollmentCertificateStatus = new CName<String>(p + "enrollmentCertificateStatus");
            this.certificateServers = new CName<CertificateSSOEnrollmentServer.CertificateServerData[]>(p + "certificateServers");
            this.templates = new CName<CertificateSSOEnrollmentServer.TemplateData[]>(p + "templates");
        }
    }

    /**
     * Server data names, used by the info set below as its nested data property.
     */
    public static class CertificateSSOEnrollmentServerDataCName extends CName<CertificateSSOEnrollmentServer.CertificateSSOEnrollmentServerData> {
        public final CName<String> name;
        public final CName<String> networkAddress;
        public final CName<String> version;
        public final CName<String> status;
        /**
         * Connectors are named as an array of connector ids, not as embedded connector data.
         */
        public final CName<CertificateSSOConnectorId[]> connectors;
        public final CName<CertificateSSOEnrollmentServer.DomainData[]> domains;

        public CertificateSSOEnrollmentServerDataCName() {
            this(null);
        }

        @Deprecated
        public CertificateSSOEnrollmentServerDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // When built by the info set, the prefix already ends in "data", as in "info.data", so
            // names become "info.data.version" and so on.
            String p = prefix == null ? "" : prefix + ".";
            this.name = new CName<String>(p + "name");
            this.networkAddress = new CName<String>(p + "networkAddress");
            this.version = new CName<String>(p + "version");
            this.status = new CName<String>(p + "status");
            this.connectors = new CName<CertificateSSOConnectorId[]>(p + "connectors");
            this.domains = new CName<CertificateSSOEnrollmentServer.DomainData[]>(p + "domains");
        }
    }

    // -----< INFO CLASS CNAMES >-----

    public static class CertificateSSOEnrollmentServerInfoCName extends CName<CertificateSSOEnrollmentServer.CertificateSSOEnrollmentServerInfo> {
        /**
         * The id and refId names sit beside data at the same level, so with prefix "server" they
         * read "server.id" and "server.refId".
         */
        public final CName<CertificateSSOEnrollmentServerId> id;
        public final CertificateSSOEnrollmentServerDataCName data;
        public final CName<String> refId;

        public CertificateSSOEnrollmentServerInfoCName() {
            // This constructor also backs the shared constant, so that instance has bare id and
            // refId names.
            this(null);
        }

        @Deprecated
        public CertificateSSOEnrollmentServerInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.id = new CName<CertificateSSOEnrollmentServerId>(p + "id");
            // The nested set carries the path one level further: a null prefix gives
            // "data.networkAddress", and prefix "server" gives "server.data.networkAddress".
            this.data = new CertificateSSOEnrollmentServerDataCName(p + "data");
            this.refId = new CName<String>(p + "refId");
        }

        // special singular instance of CNAME<CertificateSSOEnrollmentServerInfo>
        public static final CertificateSSOEnrollmentServerInfoCName CERTIFICATE_SSO_ENROLLMENT_SERVER_INFO_CNAME =
            new CertificateSSOEnrollmentServerInfoCName();
    }
}
