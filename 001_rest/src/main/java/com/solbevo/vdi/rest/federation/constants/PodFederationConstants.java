/*
 * Holds string constants named for the federation operation type and the join address, user name
 * and password, plus an int timeout of 30 * 60 * 1000 = 1,800,000 ms; the private constructor
 * throws if called.
 */
package com.solbevo.vdi.rest.federation.constants;

public class PodFederationConstants {
    private PodFederationConstants() {
        throw new IllegalStateException("Class to hold constants. Not to be instantiated.");
    }

    public static final String FEDERATION_OPERATION_TYPE = "PodFederationOperationType";
    public static final String JOIN_REMOTE_SERVER_ADDR = "JoinRemoteServerAddr";
    public static final String JOIN_USER_NAME = "JoinUserName";
    public static final String JOIN_PASSWORD = "JoinPassword";
    public static final int POD_FEDERATION_TASK_TIMEOUT_MS = 30 * 60 * 1000; // 30 Minutes
}
