/*
 * Models the monitoring view of one True SSO connector, with status values taken from the enums in
 * TrueSSOMonitorEnums and two nested classes for per-server details. Fields are only stored and
 * returned. No status is computed from the others here, so the overall status and the most-severe
 * domain and template statuses must be worked out by whoever fills the object. Equality and
 * hashing depend on id alone, so instances with the same connector ID collapse to one entry in
 * sets and map keys.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Monitoring information related to the True SSO Connector.")
public class TrueSSOMonitorInfo {

    /**
     * id is the only field used by equals and hashCode. Changing it while the object is in a
     * HashSet, or is a HashMap key, leaves it in the wrong bucket, and lookups then miss it.
     */
    @Schema(description = "Unique ID of the True SSO Connector.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String id;
    @Schema(description = "True SSO connector name.", example = "true-sso.example.com")
    private String name;
    /**
     * A primitive boolean, so a connector that was never set reads as disabled (false). status and
     * the other object fields start as null instead.
     */
    @Schema(description = "Indicates if the True SSO connector is enabled.", example = "true")
    private boolean enabled;
    @Schema(description = "Overall status of the True SSO connector.", example = "OK")
    private TrueSSOMonitorEnums.Status status;
    /**
     * Either enrollment server field may be null, because nothing here requires a secondary
     * server, or even a primary one, to be set.
     */
    @Schema(description = "The primary enrollment server details.")
    private EnrollmentServerDetails primaryEnrollmentServer;
    @Schema(description = "The secondary enrollment server details.")
    private EnrollmentServerDetails secondaryEnrollmentServer;
    @Schema(description = "Unique SID of the AD Domain.", example = "S-1-5-21-1085031214-1563985344-725345543")
    private String adDomainId;
    @Schema(description = "The DNS name of the domain.", example = "ad-domain.example.com")
    private String adDomainDnsName;
    /**
     * Only stored here. The most-severe rule in the description is applied, if at all, by the code
     * that fills this object.
     */
    @Schema(description = "The state of the domain health, taken as the most severe reported by one of the enrollment servers.", example = "OK")
    private TrueSSOMonitorEnums.DomainStatus adDomainStatus;
    @Schema(description = "Unique name for the True SSO template.", example = "TrueSSO Template")
    private String templateName;
    @Schema(description = "The state of the template health, taken as the most severe reported by one of the enrollment servers.", example = "OK")
    private TrueSSOMonitorEnums.TemplateStatus templateStatus;
    /**
     * The setter keeps the list it is given without copying it, so the caller and this object
     * share the same list. The field is null, not empty, until it is set.
     */
    @Schema(description = "Details of each certificate server.")
    private List<CertificateServerDetails> certificateServerDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public TrueSSOMonitorEnums.Status getStatus() {
        return status;
    }

    public void setStatus(TrueSSOMonitorEnums.Status status) {
        this.status = status;
    }

    public EnrollmentServerDetails getPrimaryEnrollmentServer() {
        return primaryEnrollmentServer;
    }

    public void setPrimaryEnrollmentServer(EnrollmentServerDetails primaryEnrollmentServer) {
        this.primaryEnrollmentServer = primaryEnrollmentServer;
    }

    public EnrollmentServerDetails getSecondaryEnrollmentServer() {
        return secondaryEnrollmentServer;
    }

    public void setSecondaryEnrollmentServer(EnrollmentServerDetails secondaryEnrollmentServer) {
        this.secondaryEnrollmentServer = secondaryEnrollmentServer;
    }

    public String getAdDomainId() {
        return adDomainId;
    }

    public void setAdDomainId(String adDomainId) {
        this.adDomainId = adDomainId;
    }

    public String getAdDomainDnsName() {
        return adDomainDnsName;
    }

    public void setAdDomainDnsName(String adDomainDnsName) {
        this.adDomainDnsName = adDomainDnsName;
    }

    public TrueSSOMonitorEnums.DomainStatus getAdDomainStatus() {
        return adDomainStatus;
    }

    public void setAdDomainStatus(TrueSSOMonitorEnums.DomainStatus adDomainStatus) {
        this.adDomainStatus = adDomainStatus;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public TrueSSOMonitorEnums.TemplateStatus getTemplateStatus() {
        return templateStatus;
    }

    public void setTemplateStatus(TrueSSOMonitorEnums.TemplateStatus templateStatus) {
        this.templateStatus = templateStatus;
    }

    public List<CertificateServerDetails> getCertificateServerDetails() {
        return certificateServerDetails;
    }

    public void setCertificateServerDetails(List<CertificateServerDetails> certificateServerDetails) {
        this.certificateServerDetails = certificateServerDetails;
    }

    /**
     * Hashes only id so that hashCode agrees with equals. With id null the result is 31 * 1 + 0 =
     * 31. With id "a" it is 31 + 97 = 128, since "a".hashCode() is 97.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Two objects are equal when they have the same concrete class and equal ids, whatever their
     * names, statuses or server details. Two objects whose ids are both null also count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass, rather than using instanceof, means an instance of a subclass never
        // equals a TrueSSOMonitorInfo with the same id, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TrueSSOMonitorInfo other = (TrueSSOMonitorInfo) obj;
        // The null case is handled first so that id.equals is reached only when id is non-null.
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    /**
     * Details for one enrollment server. It does not override equals or hashCode, so two instances
     * with the same id are still compared by identity.
     */
    public static class EnrollmentServerDetails {
        @Schema(description = "Unique ID of the Enrollment Server.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
        private String id;

        @Schema(description = "Enrollment server dns name.", example = "enrollment-server.example.com")
        private String dnsName;

        @Schema(description = "Enrollment server status.", example = "OK")
        private TrueSSOMonitorEnums.EnrollmentServerStatus status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDnsName() {
            return dnsName;
        }

        public void setDnsName(String dnsName) {
            this.dnsName = dnsName;
        }

        public TrueSSOMonitorEnums.EnrollmentServerStatus getStatus() {
            return status;
        }

        public void setStatus(TrueSSOMonitorEnums.EnrollmentServerStatus status) {
            this.status = status;
        }

    }

    /**
     * One entry of the certificate server list. Like the enrollment server details, it holds no
     * link back to its connector and is compared by identity.
     */
    public static class CertificateServerDetails {

        @Schema(description = "Certificate Server name.", example = "SSOConnector")
        private String name;
        @Schema(description = "Certificate Server status.", example = "OK")
        private TrueSSOMonitorEnums.CertificateServerStatus status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public TrueSSOMonitorEnums.CertificateServerStatus getStatus() {
            return status;
        }

        public void setStatus(TrueSSOMonitorEnums.CertificateServerStatus status) {
            this.status = status;
        }

    }
}
