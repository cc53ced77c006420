/*
 * Carries lookup maps for one machine read: they are set in loadContext and read when LDAP
 * attributes are filled. Both maps start empty, so lookups return null instead of failing.
 */
package com.vmware.vdi.rest.inventory.helper;

import java.util.HashMap;
import java.util.Map;

class MachineReadOperationContext {
    private Map<String, String> dataDiskDnToIdMap = new HashMap<>();
    private Map<String, String> vcDnToIdMap = new HashMap<>();

    public Map<String, String> getDataDiskDnToIdMap() {
        return dataDiskDnToIdMap;
    }

    public void setDataDiskDnToIdMap(Map<String, String> dataDiskCnToIdMap) {
        this.dataDiskDnToIdMap = dataDiskCnToIdMap;
    }

    public Map<String, String> getVcDnToIdMap() {
        return vcDnToIdMap;
    }

    public void setVcDnToIdMap(Map<String, String> providerDnToIdMap) {
        this.vcDnToIdMap = providerDnToIdMap;
    }
}
