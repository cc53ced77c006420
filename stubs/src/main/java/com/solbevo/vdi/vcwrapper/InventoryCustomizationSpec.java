/*
 * Stand-in for the host: a guest customization specification stored in vCenter.
 */
package com.solbevo.vdi.vcwrapper;

import java.util.ArrayList;
import java.util.List;

public class InventoryCustomizationSpec {
    private String name;
    private String description;
    private String guestOS;
    private List<IncompatibleReason> incompatibleReasons = new ArrayList<>();


    public enum IncompatibleReason {
        NOT_DHCP,
        UNSUPPORTED_OS
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGuestOS() {
        return guestOS;
    }

    public void setGuestOS(String guestOS) {
        this.guestOS = guestOS;
    }

    public List<IncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }
}
