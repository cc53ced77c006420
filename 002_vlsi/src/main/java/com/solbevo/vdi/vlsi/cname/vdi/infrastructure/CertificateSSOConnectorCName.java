/*
 * Declares name sets for a connector's shared data block and for the spec and info records that
 * embed it. The data property in both records is not a plain CName but a nested
 * CertificateSSOConnectorDataCName built from the record's own path plus "data", so its fields get
 * multi-level paths. The info set adds id and refId names and a shared instance built without a
 * prefix.
 */
package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ADDomainId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.CertificateSSOConnectorId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.CertificateSSOEnrollmentServerId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.CertificateSSOConnector;
import com.solbevo.vdi.vlsi.cname.CName;

public class CertificateSSOConnectorCName {
    // -----< COMPLEX TYPE CNAMES >-----

    public static class CertificateSSOConnectorDataCName extends CName<CertificateSSOConnector.CertificateSSOConnectorData> {
        public final CName<String> displayName;
        public final CName<String> description;
        public final CName<Boolean> enabled;
        public final CName<CertificateSSOEnrollmentServerId> primaryEnrollmentServer;
        public final CName<CertificateSSOEnrollmentServerId> secondaryEnrollmentServer;
        public final CName<ADDomainId> domain;
        public final CName<String> templateName;
        /**
         * One name for the whole array of server names, not one per element.
         */
        public final CName<String[]> certificateServerNames;

        public CertificateSSOConnectorDataCName() {
            this(null);
        }

        @Deprecated
        public CertificateSSOConnectorDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // When nested, the prefix arrives already ending in "data", so this step yields
            // "data." or "info.data." rather than a bare dot.
            String p = prefix == null ? "" : prefix + ".";
            this.displayName = new CName<String>(p + "displayName");
            this.description = new CName<String>(p + "description");
            this.enabled = new CName<Boolean>(p + "enabled");
            this.primaryEnrollmentServer = new CName<CertificateSSOEnrollmentServerId>(p + "primaryEnrollmentServer");
            this.secondaryEnrollmentServer = new CName<CertificateSSOEnrollmentServerId>(p + "secondaryEnrollmentServer");
            this.domain = new CName<ADDomainId>(p + "domain");
            this.templateName = new CName<String>(p + "templateName");
            this.certificateServerNames = new CName<String[]>(p + "certificateServerNames");
        }
    }

    // -----< SPEC CLASS CNAMES >-----

    public static class CertificateSSOConnectorSpecCName extends CName<CertificateSSOConnector.CertificateSSOConnectorSpec> {
        public final CertificateSSOConnectorDataCName data;

        public CertificateSSOConnectorSpecCName() {
            this(null);
        }

        @Deprecated
        public CertificateSSOConnectorSpecCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            // With prefix "spec", data is named "spec.data" and its enabled name becomes
            // "spec.data.enabled"; with null it is "data.enabled".
            this.data = new CertificateSSOConnectorDataCName(p + "data");
        }
    }

    // -----< INFO CLASS CNAMES >-----

    public static class CertificateSSOConnectorInfoCName extends CName<CertificateSSOConnector.CertificateSSOConnectorInfo> {
        public final CName<CertificateSSOConnectorId> id;
        public final CertificateSSOConnectorDataCName data;
        public final CName<String> refId;

        /**
         * The no-argument form, also used by the shared constant, gives unprefixed id and refId
         * names and places data's fields under "data.".
         */
        public CertificateSSOConnectorInfoCName() {
            this(null);
        }

        @Deprecated
        public CertificateSSOConnectorInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.id = new CName<CertificateSSOConnectorId>(p + "id");
            // Nested like the spec's data, so a prefix-free instance resolves the template name to
            // "data.templateName".
            this.data = new CertificateSSOConnectorDataCName(p + "data");
            this.refId = new CName<String>(p + "refId");
        }

        // special singular instance of CNAME<CertificateSSOConnectorInfo>
        public static final CertificateSSOConnectorInfoCName CERTIFICATE_SSO_CONNECTOR_INFO_CNAME =
            new CertificateSSOConnectorInfoCName();
    }
}
