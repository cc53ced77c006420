/*
 * Stand-in for the host: a registered physical machine (AdamPMManager reads it by DN).
 */
package com.solbevo.vdi.adamwrapper.objects;

public class PM {

    private String objectGuid;

    public String getObjectGuid() {
        return objectGuid;
    }

    public void setObjectGuid(String objectGuid) {
        this.objectGuid = objectGuid;
    }
}
