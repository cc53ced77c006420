/*
 * Stand-in for the host: an AD site as read from the domain.
 */
package com.solbevo.daas.cloneprep.service.adobject;

public class AdSite {
    public String cn;

    public AdSite(String cn) {
        this.cn = cn;
    }
}
