/*
 * Builds dotted field-name paths for the SAMLAuthenticatorHealth binding types.
 * SAMLAuthenticatorHealthInfoCName nests the authenticator's configuration names under "data" and
 * keeps connectionServerData as one leaf for its array. ConnectionServerConnectionDataCName names
 * the fields of one array element and nests certificate-health names under "certificateHealth".
 * Every constructor reduces its parent path to a prefix: empty for null, otherwise the parent plus
 * a dot.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SAMLAuthenticatorId;
import com.solbevo.vdi.vlsi.binding.vdi.health.SAMLAuthenticatorHealth;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * CName definitions for SAMLAuthenticatorHealth class
 */
public class SAMLAuthenticatorHealthCName {

    /**
     * Root names for one authenticator; from a root instance the label is "data.label", while id
     * and refId stay bare.
     */
    public static class SAMLAuthenticatorHealthInfoCName extends CName<SAMLAuthenticatorHealth.SAMLAuthenticatorHealthInfo> {
        public final CName<SAMLAuthenticatorId> id;
        public final SAMLAuthenticatorHealthDataCName data;
        /**
         * One leaf for the whole array; per-server names like "status" come from
         * ConnectionServerConnectionDataCName, relative to a single element.
         */
        public final CName<SAMLAuthenticatorHealth.ConnectionServerConnectionData[]> connectionServerData;
        public final CName<String> refId;

        public SAMLAuthenticatorHealthInfoCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public SAMLAuthenticatorHealthInfoCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            id = new CName<SAMLAuthenticatorId>(path + "id");
            data = new SAMLAuthenticatorHealthDataCName(path + "data");
            connectionServerData = new CName<SAMLAuthenticatorHealth.ConnectionServerConnectionData[]>(path + "connectionServerData");
            refId = new CName<String>(path + "refId");
        }
    }

    /**
     * Eight leaves for the authenticator's settings, five String and three Boolean; none of them
     * nests.
     */
    public static class SAMLAuthenticatorHealthDataCName extends CName<SAMLAuthenticatorHealth.SAMLAuthenticatorHealthData> {
        public final CName<String> label;
        public final CName<String> metadataURL;
        public final CName<String> administratorURL;
        public final CName<String> description;
        public final CName<String> certificateSsoTriggerMode;
        public final CName<Boolean> enforceEncryptedAssertion;
        public final CName<Boolean> workspaceOneEnabled;
        public final CName<Boolean> forceSamlAuth;

        public SAMLAuthenticatorHealthDataCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public SAMLAuthenticatorHealthDataCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            // Under a parent "data" these resolve to "data.label", "data.metadataURL" and so on.
            label = new CName<String>(path + "label");
            metadataURL = new CName<String>(path + "metadataURL");
            administratorURL = new CName<String>(path + "administratorURL");
            description  = new CName<String>(path + "description");
            certificateSsoTriggerMode  = new CName<String>(path + "certificateSsoTriggerMode");
            enforceEncryptedAssertion  = new CName<Boolean>(path + "enforceEncryptedAssertion");
            workspaceOneEnabled  = new CName<Boolean>(path + "workspaceOneEnabled");
            forceSamlAuth  = new CName<Boolean>(path + "forceSamlAuth");
        }
    }

    /**
     * Names one connection server's view of the authenticator; certificateHealth is the only
     * composite member.
     */
    public static class ConnectionServerConnectionDataCName extends CName<SAMLAuthenticatorHealth.ConnectionServerConnectionData> {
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

        @Deprecated // not to be used by client code
        public ConnectionServerConnectionDataCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            id = new CName<ConnectionServerId>(path + "id");
            name = new CName<String>(path + "name");
            status = new CName<String>(path + "status");
            errorMessage = new CName<String>(path + "errorMessage");
            thumbprintAccepted = new CName<Boolean>(path + "thumbprintAccepted");
            // Built from path + "certificateHealth", so under a parent "cs" its own path is
            // "cs.certificateHealth".
            certificateHealth = new CertificateHealthDataCName(path + "certificateHealth");
            // The diamond form infers the type argument from the field type, String here and Long
            // on the next line, the same as the explicit forms used elsewhere.
            refId = new CName<>(path + "refId");
            lastUpdatedTimestamp = new CName<>(path + "lastUpdatedTimestamp");
        }
    }
}
