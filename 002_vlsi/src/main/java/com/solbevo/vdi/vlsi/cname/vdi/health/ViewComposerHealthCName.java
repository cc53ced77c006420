/*
 * Builds dotted property-path names for the View Composer health types, with one CName per field.
 * Each nested class takes an optional prefix, hands it unchanged to the CName constructor, and
 * names its fields as prefix + "." + field. The data field embeds a ViewComposerHealthDataCName
 * and each connection entry embeds a CertificateHealthDataCName, so their fields nest under the
 * parent path. Array-valued fields are plain CName objects, so no per-element paths are built for
 * them.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.health.ViewComposerHealth;
import com.solbevo.vdi.vlsi.cname.CName;

@Deprecated
public class ViewComposerHealthCName {
    public static class ViewComposerHealthDataCName extends CName<ViewComposerHealth.ViewComposerHealthData> {
        public final CName<VirtualCenterId[]> virtualCenters;
        public final CName<String> version;
        public final CName<String> build;
        public final CName<String> apiVersion;
        public final CName<String> minVCVersion;
        public final CName<String> minESXVersion;

        public ViewComposerHealthDataCName() { this(null); }
        @Deprecated
        public ViewComposerHealthDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // Null becomes no prefix, so the default constructor yields bare names like
            // "virtualCenters". Otherwise "vc" turns into "vc." and version is named "vc.version".
            prefix = prefix == null ? "" : prefix + ".";

            virtualCenters = new CName<>(prefix + "virtualCenters");
            version = new CName<>(prefix + "version");
            build = new CName<>(prefix + "build");
            apiVersion = new CName<>(prefix + "apiVersion");
            minVCVersion = new CName<>(prefix + "minVCVersion");
            minESXVersion = new CName<>(prefix + "minESXVersion");
        }
    }

    @Deprecated
    public static class ConnectionServerConnectionDataCName extends CName<ViewComposerHealth.ConnectionServerConnectionData> {
        public final CName<ConnectionServerId> id;
        public final CName<String> name;
        public final CName<String> status;
        public final CName<String> errorMessage;
        public final CName<Boolean> thumbprintAccepted;
        public final CertificateHealthDataCName certificateHealth;
        public final CName<String> refId;
        public final CName<Long> lastUpdatedTimestamp;

        public ConnectionServerConnectionDataCName() {
            this(null);
        }
        @Deprecated
        public ConnectionServerConnectionDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            prefix = prefix == null ? "" : prefix + ".";

            id = new CName<>(prefix + "id");
            name = new CName<>(prefix + "name");
            status = new CName<>(prefix + "status");
            errorMessage = new CName<>(prefix + "errorMessage");
            thumbprintAccepted = new CName<>(prefix + "thumbprintAccepted");
            // Nests the certificate names under this entry: with prefix "cs", the child gets
            // "cs.certificateHealth" as its prefix.
            certificateHealth = new CertificateHealthDataCName(prefix + "certificateHealth");
            refId = new CName<>(prefix + "refId");
            lastUpdatedTimestamp = new CName<>(prefix + "lastUpdatedTimestamp");
        }
    }

    @Deprecated
    public static class ViewComposerHealthInfoCName extends CName<ViewComposerHealth.ViewComposerHealthInfo> {
        public final CName<String> serverName;
        public final CName<Integer> port;
        public final ViewComposerHealthDataCName data;
        public final CName<ViewComposerHealth.ConnectionServerConnectionData[]> connectionServerData;

        public ViewComposerHealthInfoCName() { this(null); }
        @Deprecated
        public ViewComposerHealthInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            prefix = prefix == null ? "" : prefix + ".";

            serverName = new CName<>(prefix + "serverName");
            port = new CName<>(prefix + "port");
            // With prefix "vcs", data is named "vcs.data" and its minESXVersion is named
            // "vcs.data.minESXVersion".
            data = new ViewComposerHealthDataCName(prefix + "data");
            connectionServerData = new CName<>(prefix + "connectionServerData");
        }
    }
}
