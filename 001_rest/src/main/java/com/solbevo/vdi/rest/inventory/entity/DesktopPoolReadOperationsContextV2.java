/*
 * A mutable holder of three string-keyed maps, each created empty with the object; getters hand
 * out the stored maps so callers add entries in place, while setters swap in whole new maps.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.VC;

import java.util.HashMap;
import java.util.Map;

/**
 * Cached info global to complete read operation.
 * Contains map of folder to id for avoiding multiple searches.
 */
public class DesktopPoolReadOperationsContextV2 {

    private Map<String, String> folderDnToIdMap = new HashMap<>();

    /**
     * Maps a vCenter DN to its VC object, unlike the other two maps, which map a DN to a string
     * id.
     */
    private Map<String, VC> vcenterDnToVcObjectMap = new HashMap<>();

    private Map<String, String> icdaDnToIdMap = new HashMap<>();

    public DesktopPoolReadOperationsContextV2() {
    }

    /**
     * Returns the same instance on every call, so entries put through it stay in this context.
     */
    public Map<String, String> getFolderDnToIdMap() {
        return folderDnToIdMap;
    }

    /**
     * Replaces the whole map rather than merging into it.
     */
    public void setFolderDnToIdMap(Map<String, String> folderDnToIdMap) {
        this.folderDnToIdMap = folderDnToIdMap;
    }

    public Map<String, VC> getVcenterDnToVcObjectMap() {
        return vcenterDnToVcObjectMap;
    }

    public void setVcenterDnToVcObjectMap(Map<String, VC> vcenterDnToVcObjectMap) {
        this.vcenterDnToVcObjectMap = vcenterDnToVcObjectMap;
    }

    public Map<String, String> getIcdaDnToIdMap() {
        return icdaDnToIdMap;
    }

    public void setIcdaDnToIdMap(Map<String, String> icdaDnToIdMap) {
        this.icdaDnToIdMap = icdaDnToIdMap;
    }
}
