/*
 * Builds dotted field-name paths for the GatewayHealth binding types. GatewayHealthInfoCName holds
 * one final CName per gateway field. It also nests a ConnectionDataCName under "connectionData",
 * so a root instance names the counters "connectionData.numActiveConnections" and the like. Each
 * constructor derives a prefix from its parent path: none for null, otherwise the parent followed
 * by a dot.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.GatewayId;
import com.solbevo.vdi.vlsi.binding.vdi.health.GatewayHealth;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * CName definitions for GatewayHealth
 */
public class GatewayHealthCName {

    /**
     * Root names for one gateway's health record; the three Boolean status members are separate
     * leaves, not one composite.
     */
    public static class GatewayHealthInfoCName extends CName<GatewayHealth.GatewayHealthInfo> {
        public final CName<GatewayId> id;
        public final CName<String> name;
        public final CName<String> address;
        public final CName<Boolean> gatewayZoneInternal;
        public final CName<String> version;
        public final CName<String> type;
        public final ConnectionDataCName connectionData;
        public final CName<Boolean> gatewayStatusActive;
        public final CName<Boolean> gatewayStatusStale;
        public final CName<Boolean> gatewayContacted;
        public final CName<String> refId;
        /**
         * Typed as Long, unlike the Integer counters, so the value under this name is handled as a
         * Long.
         */
        public final CName<Long> lastUpdatedTimestamp;

        public GatewayHealthInfoCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public GatewayHealthInfoCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            // Computed once and reused for all twelve members, so they share one prefix; under a
            // parent "gw", address becomes "gw.address".
            String path = parentPath == null ? "" : parentPath + ".";
            id = new CName<GatewayId>(path + "id");
            name = new CName<String>(path + "name");
            address = new CName<String>(path + "address");
            gatewayZoneInternal = new CName<Boolean>(path + "gatewayZoneInternal");
            version = new CName<String>(path + "version");
            type = new CName<String>(path + "type");
            // The one nested member; handing it the extended path makes each counter two segments
            // deep, such as "connectionData.numBlastConnections".
            connectionData = new ConnectionDataCName(path + "connectionData");
            gatewayStatusActive = new CName<Boolean>(path + "gatewayStatusActive");
            gatewayStatusStale = new CName<Boolean>(path + "gatewayStatusStale");
            gatewayContacted = new CName<Boolean>(path + "gatewayContacted");
            refId = new CName<String>(path + "refId");
            lastUpdatedTimestamp = new CName<Long>(path + "lastUpdatedTimestamp");
        }
    }

    /**
     * Seven Integer counters, all leaves; built alone with the no-arg constructor they get bare
     * names like "numPcoipConnections".
     */
    public static class ConnectionDataCName extends CName<GatewayHealth.ConnectionData> {
        public final CName<Integer> numActiveConnections;
        public final CName<Integer> numPcoipConnections;
        public final CName<Integer> numBlastConnections;
        public final CName<Integer> unrecognizedPcoipRequestsCount;
        public final CName<Integer> unrecognizedBlastRequestsCount;
        public final CName<Integer> unrecognizedTunnelRequestsCount;
        public final CName<Integer> unrecognizedXMLApiRequestsCount;

        public ConnectionDataCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public ConnectionDataCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            // A parent of "" is not treated like null: it yields ".numActiveConnections", while
            // null yields "numActiveConnections".
            String path = parentPath == null ? "" : parentPath + ".";
            numActiveConnections = new CName<Integer>(path + "numActiveConnections");
            numPcoipConnections = new CName<Integer>(path + "numPcoipConnections");
            numBlastConnections = new CName<Integer>(path + "numBlastConnections");
            unrecognizedPcoipRequestsCount = new CName<Integer>(path + "unrecognizedPcoipRequestsCount");
            unrecognizedBlastRequestsCount = new CName<Integer>(path + "unrecognizedBlastRequestsCount");
            unrecognizedTunnelRequestsCount = new CName<Integer>(path + "unrecognizedTunnelRequestsCount");
            unrecognizedXMLApiRequestsCount = new CName<Integer>(path + "unrecognizedXMLApiRequestsCount");
        }
    }

}
