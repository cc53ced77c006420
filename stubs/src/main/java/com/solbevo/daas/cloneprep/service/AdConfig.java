/*
 * Stand-in for the host: the AD settings clone-prep is handed for a pool.
 */
package com.solbevo.daas.cloneprep.service;

public class AdConfig {
    /** Names the domain controller connection: the domain's FQDN. */
    public static class AdConnectionId {
        public String fqdn;
    }

    public static class AdConnectionSpec {
        public AdConnectionId adConnId;
    }
}
