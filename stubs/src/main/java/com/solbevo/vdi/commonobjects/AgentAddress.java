/*
 * Stand-in for the host: the address an agent reported, IPv4 and IPv6.
 */
package com.solbevo.vdi.commonobjects;

public class AgentAddress {
    private String ipv4Address;
    private String ipv6Address;


    public String getIpv4Address() {
        return ipv4Address;
    }

    public String getIpv6Address() {
        return ipv6Address;
    }
}
