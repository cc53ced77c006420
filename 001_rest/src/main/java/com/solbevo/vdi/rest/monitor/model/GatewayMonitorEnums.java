/*
 * Declares the gateway type and gateway status enumerations used for gateway monitoring. Each
 * GatewayType carries an internal name, and getValueOf maps such a name back to a constant.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

/**
 * Enum for gateways monitor info.
 */

public interface GatewayMonitorEnums {

    enum GatewayType {
        @ApiEnum("Unified Access Gateway type.")
        UAG("AP"),

        @ApiEnum("F5 Gateway type.")
        F5("F5"),

        @ApiEnum("SG type is for Security Server.")
        SG("SG"),

        @ApiEnum("SG-cohosted type is for Cohosted CS as gateway.")
        SG_COHOSTED("SG-cohosted"),

        @ApiEnum("Unknown type.")
        UNKNOWN("Unknown");

        /**
         * Internal name used for lookup in getValueOf; it differs from the constant name for UAG
         * ("AP") and SG_COHOSTED ("SG-cohosted").
         */
        private String internalName;

        GatewayType(String internalName) {
            this.internalName = internalName;
        }

        public String getInternalName() {
            return internalName;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose internal name
         * matches the argument ignoring case, so "ap" gives UAG and "sg-cohosted" gives
         * SG_COHOSTED. When nothing matches, including for null (where equalsIgnoreCase returns
         * false), it falls back to UNKNOWN, so the result is never null.
         */
        public static GatewayType getValueOf(String internalName) {
            return Arrays.stream(GatewayType.values()).filter(gw -> gw.getInternalName().equalsIgnoreCase(internalName))
                    .findFirst().orElse(UNKNOWN);
        }
    }

    enum GatewayStatus {
        @ApiEnum("There has been no contact from the gateway.")
        NOT_CONTACTED,

        @ApiEnum("The gateway has reported a problem.")
        PROBLEM,

        @ApiEnum("Gateway is stale. Gateway will be marked as stale when Connection Server does not receive any request from the Gateway in last two"
                + " successive intervals.")
        STALE,

        @ApiEnum("The Gateway is working as expected.")
        OK
    }

}
