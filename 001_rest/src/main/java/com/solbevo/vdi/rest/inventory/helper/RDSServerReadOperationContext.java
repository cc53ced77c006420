/*
 * Holds lookup maps for an RDS server read, keyed by stream DN, tag DN, farm id, folder DN and VM
 * path, and passed to getInfo as its context. The constructor starts every map empty and non-null,
 * so callers can get and put without null checks unless a setter installs null. Getters return the
 * live maps, not copies, so entries added through a getter are seen by every later reader of the
 * same context.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfo;

import java.util.HashMap;
import java.util.Map;

public class RDSServerReadOperationContext {

    private Map<String, ImageManagementStreamInfo> streamDnToInfoMap;
    private Map<String, ImageManagementTagInfo> tagDnToInfoMap;
    private Map<String, RDSServerInfo> farmIdToRdsInfoMap;
    private Map<String, String> farmIdToDesktopPoolMap;
    private Map<String, String> folderDnToAccessGroupIdlMap;
    private Map<String, String> vmPathsToIdMap;

    /**
     * Each map is a plain HashMap, which is not synchronized, so using one context from several
     * threads at once needs outside locking.
     */
    public RDSServerReadOperationContext() {
        this.streamDnToInfoMap = new HashMap<String, ImageManagementStreamInfo>();
        this.tagDnToInfoMap = new HashMap<String, ImageManagementTagInfo>();
        this.farmIdToRdsInfoMap = new HashMap<String, RDSServerInfo>();
        this.farmIdToDesktopPoolMap = new HashMap<String, String>();
        this.folderDnToAccessGroupIdlMap = new HashMap<String, String>();
        this.vmPathsToIdMap = new HashMap<String, String>();
    }

    public Map<String, String> getFarmIdToDesktopPoolMap() {
        return this.farmIdToDesktopPoolMap;
    }

    /**
     * Replaces the whole map reference rather than merging into it. Entries put earlier through
     * the getter are no longer reachable from this context after the call.
     */
    public void setFarmIdToDesktopPoolMap(Map<String, String> farmIdToDesktopPoolMap) {
        this.farmIdToDesktopPoolMap = farmIdToDesktopPoolMap;
    }

    public Map<String, String> getFolderDnToAccessGroupIdlMap() {
        return this.folderDnToAccessGroupIdlMap;
    }

    public void setFolderDnToAccessGroupIdlMap(Map<String, String> folderDnToAccessGroupIdlMap) {
        this.folderDnToAccessGroupIdlMap = folderDnToAccessGroupIdlMap;
    }

    public Map<String, RDSServerInfo> getFarmIdToRdsInfoMap() {
        return this.farmIdToRdsInfoMap;
    }

    /**
     * Same replace-not-merge rule as the other setters. Anyone still holding the old map from the
     * getter keeps writing to a map this context no longer uses.
     */
    public void setFarmIdToRdsInfoMap(Map<String, RDSServerInfo> farmIdToRdsInfoMap) {
        this.farmIdToRdsInfoMap = farmIdToRdsInfoMap;
    }

    public Map<String, String> getVmPathsToIdMap() {
        return this.vmPathsToIdMap;
    }

    public void setVmPathsToIdMap(Map<String, String> vmPathsToIdMap) {
        this.vmPathsToIdMap = vmPathsToIdMap;
    }

    public Map<String, ImageManagementStreamInfo> getStreamDnToInfoMap() {
        return this.streamDnToInfoMap;
    }

    public void setStreamDnToInfoMap(Map<String, ImageManagementStreamInfo> streamDnToInfoMap) {
        this.streamDnToInfoMap = streamDnToInfoMap;
    }

    public Map<String, ImageManagementTagInfo> getTagDnToInfoMap() {
        return this.tagDnToInfoMap;
    }

    public void setTagDnToInfoMap(Map<String, ImageManagementTagInfo> tagDnToInfoMap) {
        this.tagDnToInfoMap = tagDnToInfoMap;
    }

}
