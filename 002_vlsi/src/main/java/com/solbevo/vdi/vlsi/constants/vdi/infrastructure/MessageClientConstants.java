/*
 * Holds the one message client type value, the lowercase string "csms", as a String constant.
 */
package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

public class MessageClientConstants {

    /**
     * Type of message client (messageClientType)
     *
     */
    public static class MessageClientType {
        public static final String CSMS = "csms";

        public MessageClientType() {
        }

    }

}
