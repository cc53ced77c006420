/*
 * Stand-in for the host: the names of the AD domain health attributes.
 */
package com.solbevo.vdi.coreadmin.monitor;

public class DomainMonitor {
    public enum TrackerAttributes {
        ATTR_DOMAIN_NAME, ATTR_DOMAIN_DNS, ATTR_DOMAIN_CSGUID, ATTR_DOMAIN_CONTACTABLE, ATTR_DOMAIN_STATE,
        ATTR_DOMAIN_TRUSTTYPE, ATTR_DOMAIN_ISNT4
    }
}
