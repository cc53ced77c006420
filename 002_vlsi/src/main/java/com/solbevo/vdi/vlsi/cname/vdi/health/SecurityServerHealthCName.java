/*
 * Builds dotted property-path names for the fields of the security server health types, with one
 * CName per field. Each nested class takes an optional prefix, hands it to the CName constructor,
 * then names every field as prefix plus a dot plus the field name. The info class embeds a
 * ConnectionDataCName and a CertificateHealthDataCName under its own path, so the paths nest, for
 * example "ss.connectionData.numPSGSessions".
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SecurityServerId;
import com.solbevo.vdi.vlsi.binding.vdi.health.SecurityServerHealth;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Meta information for {@link SecurityServerHealth} class and related classes.
 */
@Deprecated
public class SecurityServerHealthCName {
    @Deprecated public static class ConnectionDataCName extends CName<SecurityServerHealth.ConnectionData> {
        public final CName<Integer> numTunneledSessions;
        public final CName<Integer> numPSGSessions;

        /**
         * The no-argument form uses no prefix, so the fields get bare names such as
         * "numTunneledSessions".
         */
        public ConnectionDataCName() { this(null); }
        @Deprecated
        public ConnectionDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // The dot is added only after the super call, so the CName constructor gets the prefix
            // without it. Only null maps to no prefix; an empty string still gets the dot and
            // yields ".numPSGSessions".
            prefix = prefix == null ? "" : prefix + ".";

            numTunneledSessions = new CName<>(prefix + "numTunneledSessions");
            numPSGSessions = new CName<>(prefix + "numPSGSessions");
        }
    }

    @Deprecated public static class SecurityServerHealthInfoCName extends CName<SecurityServerHealth.SecurityServerHealthInfo> {
        public final CName<SecurityServerId> id;
        public final CName<String> name;
        public final CName<String> status;
        public final CName<String> version;
        public final CName<String> build;
        public final ConnectionDataCName connectionData;
        public final CName<Boolean> defaultCertificate;
        public final CertificateHealthDataCName certificateHealth;
        public final CName<String> ipSecStatus;
        public final CName<String> pcoipControllerStatus;


        public SecurityServerHealthInfoCName() { this(null); }
        @Deprecated
        public SecurityServerHealthInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            prefix = prefix == null ? "" : prefix + ".";

            id = new CName<>(prefix + "id");
            name = new CName<>(prefix + "name");
            status = new CName<>(prefix + "status");
            version = new CName<>(prefix + "version");
            build = new CName<>(prefix + "build");
            // Passing prefix + "connectionData" as the child's prefix is what chains the paths:
            // with prefix "ss", the child's field becomes "ss.connectionData.numTunneledSessions".
            connectionData = new ConnectionDataCName(prefix + "connectionData");
            defaultCertificate = new CName<>(prefix + "defaultCertificate");
            certificateHealth = new CertificateHealthDataCName(prefix + "certificateHealth");
            ipSecStatus = new CName<>(prefix + "ipSecStatus");
            pcoipControllerStatus = new CName<>(prefix + "pcoipControllerStatus");
        }
    }
}
