/*
 * Describes how one desktop pool or farm uses a given datastore: its name, provisioning source,
 * user assignment, space used, and any other datastores it also uses. The same shape serves both
 * pools and farms, with farmId or desktopPoolId identifying the owner. All accessors store and
 * return fields as they are, without copying or checks.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.external.model.DatastoreEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * One instance describes one pool or farm against one datastore. That datastore is not named in
 * the object itself.
 */
@Schema(description = "Desktop Pool or Farm usage information for a given datastore.")
public class DesktopPoolOrFarmDatastoreUsageInfo {

    @Schema(description = "Desktop Pool or Farm name.", example = "ICPool")
    private String name;

    @Schema(description = "Source or provisioning type of machines.", example = "INSTANT_CLONE")
    private DatastoreEnums.Source source;

    /**
     * Lists the other datastores by name only, not by ID. It is null until set, and an empty list
     * can be stored as is.
     */
    @Schema(description = "Other datastore(s) in-use for this Desktop pool or Farm.", example = "[\"Datastore1\",\"Datastore2\"]")
    private List<String> otherDatastoreNames;

    /**
     * Typed from DatastoreEnums, like source. It is null when not supplied.
     */
    @Schema(description = " User assignment of the Desktop. ", example = "DEDICATED")
    private DatastoreEnums.UserAssignment userAssignment;

    /**
     * Primitive long, so it reads 0 when never set and cannot be null.
     */
    @Schema(description = "Used capacity of the datastore (in GB) for this Desktop pool or Farm.", example = "32")
    private long usedSpaceInGb;

    /**
     * Nothing here ties farmId to desktopPoolId. The class accepts either one, both, or neither,
     * so readers must check which is non-null.
     */
    @Schema(description = "Unique ID representing Farm.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String farmId;

    @Schema(description = "Unique ID representing Desktop Pool.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String desktopPoolId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list reference, not a copy, so changes through it affect this object.
     */
    public List<String> getOtherDatastoreNames() {
        return otherDatastoreNames;
    }

    /**
     * Stores the caller's list reference as is, so later changes by the caller show up here.
     */
    public void setOtherDatastoreNames(List<String> otherDatastoreNames) {
        this.otherDatastoreNames = otherDatastoreNames;
    }

    public DatastoreEnums.UserAssignment getUserAssignment() {
        return userAssignment;
    }

    public void setUserAssignment(DatastoreEnums.UserAssignment userAssignment) {
        this.userAssignment = userAssignment;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public String getDesktopPoolId() {
        return desktopPoolId;
    }

    public void setDesktopPoolId(String desktopPoolId) {
        this.desktopPoolId = desktopPoolId;
    }

    public long getUsedSpaceInGb() {
        return usedSpaceInGb;
    }

    public void setUsedSpaceInGb(long usedSpaceInGb) {
        this.usedSpaceInGb = usedSpaceInGb;
    }

    public DatastoreEnums.Source getSource() {
        return source;
    }

    public void setSource(DatastoreEnums.Source source) {
        this.source = source;
    }
}
