/*
 * Lists gateway type strings. The constant names do not always match their values: UAG holds "AP"
 * and SS holds "SG", so compare by value.
 */
package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

/**
 * Gateway Constants
 */
public class GatewayConstants {

    /**
     * Gateway Type
     */
    public static class GatewayType {
        public static final String UAG = "AP";

        public static final String F5 = "F5";

        /**
         * Security Server gateway type.
         */
        public static final String SS = "SG";

        public static final String SG_COHOSTED = "SG-cohosted";

        public static final String UNKNOWN = "Unknown";

    }

}
