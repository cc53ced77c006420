/*
 * Stand-in for the host: the AD settings clone-prep is handed for a pool.
 */
package com.solbevo.daas.cloneprep.service;

public class AdConfig {
    /** Names the domain controller connection: the domain's FQDN and the account used. */
    public static class AdConnectionId {
        public String fqdn;
        public String user;
    }

    public static class AdConnectionSpec {
        public AdConnectionId adConnId;
        public String containerDn;
    }
}
