/*
 * Groups the check items for LCM pre-checks by the component they inspect: Active Directory, the
 * server itself, vCenter and LDAP. The type is an interface used only as a namespace, so each
 * nested enum is implicitly public and static. Every constant carries its description through
 * @ApiEnum.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface LcmPreCheckEnums {

    /**
     * Checks run against the Active Directory domain controller, such as functional levels, DNS
     * lookups and the configured IP.
     */
    enum AdComponentEnum {

        @ApiEnum("Read Write Domain controller.")
        IS_READ_WRITE_DOMAIN,

        @ApiEnum("Forest Functional Level.")
        FOREST_FUNCTIONAL_LEVEL,

        @ApiEnum("Domain Functional Level.")
        DOMAIN_FUNCTIONAL_LEVEL,

        @ApiEnum("DNS Forward LookUp.")
        AD_SERVER_FORWARD_LOOKUP,

        @ApiEnum("DNS Reverse LookUp.")
        AD_SERVER_REVERSE_LOOKUP,

        @ApiEnum("Operating System.")
        AD_OPERATING_SYSTEM,

        @ApiEnum("AD Configured Ip")
        AD_CONFIGURED_IP;

    }

    /**
     * Checks on the local server's hardware, operating system and domain membership.
     */
    enum ServerComponentEnum {

        @ApiEnum("Configured System Memory.")
        MEMORY,

        @ApiEnum("Configured System CPU.")
        CPU,

        @ApiEnum("Configured System Processor.")
        PROCESSOR,

        @ApiEnum("Server role in Domain.")
        DOMAIN_ROLE,

        @ApiEnum("Operating System Architecture.")
        OS_ARCHITECTURE,

        @ApiEnum("Domain Join Status.")
        DOMAIN_JOIN_STATUS,

        @ApiEnum("Operating System")
        OPERATING_SYSTEM,

        @ApiEnum("Network Link Speed")
        NIC_LINK_SPEED;

    }

    /**
     * Checks on the vCenter connection, namely DNS, latency, version and configured IP.
     */
    enum VcComponentEnum {

        @ApiEnum("DNS Forward LookUp.")
        FORWARD_LOOKUP,

        @ApiEnum("DNS Reverse LookUp.")
        REVERSE_LOOKUP,

        @ApiEnum("Network Latency")
        NETWORK_LATENCY,

        @ApiEnum("vCenter Version")
        VCENTER_VERSION,

        @ApiEnum("Configured Ip")
        CONFIGURED_IP;

    }

    /**
     * Holds a single constant, the LDAP replication status check.
     */
    enum LdapComponentEnum {

        @ApiEnum("LDAP replication Status")
        LDAP_REPLICATION_STATUS;

    }
}
