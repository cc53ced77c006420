/*
 * Stand-in for the host: the values the AD domain health attributes take.
 */
package com.solbevo.vdi.coreadmin.monitor;

public class DomainInfo {
    public enum DomainTrust {
        PRIMARYDOMAIN, FROMBROKER, TOBROKER, TWOWAY, TWOWAYFOREST, MANUAL, NOTRUST
    }

    public enum Contactable {
        FULLYACCESSIBLE, CANNOTBIND, UNCONTACTABLE
    }

    public enum DomainState {
        OK, WARN, ERROR
    }

    public enum DomainType {
        N, Y
    }
}
