package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information about machine which can be attached to persistent disk.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class})
@Schema(description = "Information about machine which can be attached to persistent disk. <br>"
        + "Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith' and 'Contains'.<br>"
        + "See the field description to know the filter types it supports.")
public class PersistentDiskMachineAttachmentInfo {

    // Only exact matching is declared here, so a StartsWith or Contains filter on the machine ID
    // falls outside what this field accepts, even though the class-level mask allows those filter
    // types.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "ID of the machine which may be attached to persistent disk.<br>Supported Filters : 'Equals'.",
            example = "0f9f20be-4fa5-47dc-bcf2-f4fb555c51d2")
    private String machineId;

    // Name fields take Equals, StartsWith and Contains and are sortable; ID fields below take
    // Equals only and are not sortable.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Name of the machine.<br>Supported Filters : 'Equals', 'StartsWith', 'Contains'. \nThis property can be used for sorting.",
            example = "machine-1")
    private String machineName;

    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "ID of the desktop pool of the machine.<br>Supported Filters : 'Equals'.",
            example = "ce910882-e6ef-447a-a88b-333abe0c9c8a")
    private String desktopPoolId;

    // Matches the machine name rules: partial-match filters plus sorting. Keep the schema text in
    // line if the filter list changes.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Name of the desktop pool.<br>Supported Filters : 'Equals', 'StartsWith', 'Contains'. \nThis property can be used for sorting.",
            example = "pool-1")
    private String desktopPoolName;

    // The user ID is a Windows SID string; only Equals is declared, and the field is not sortable.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "SID of the user the machine is assigned to.<br>Supported Filters : 'Equals'.",
            example = "S-1-5-21-1111111111-2222222222-3333333333-500")
    private String userId;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Name of the user.<br>Supported Filters : 'Equals', 'StartsWith', 'Contains'. \nThis property can be used for sorting.",
            example = "user-1")
    private String userName;

    // Not filterable or sortable. A null value leaves the reason unset; the shown code never
    // derives it from the other fields.
    @Schema(description = "Incompatible reason for attaching machine to persistent disk.")
    private PersistentDiskEnums.PersistentDiskMachineAttachmentIncompatibleReason incompatibleReason;

    /**
     * Empty Constructor
     *
     */
    public PersistentDiskMachineAttachmentInfo() {
        // Empty Constructor
    }

    /**
     * Get the unique id of the machine
     * @return Machine Id
     */
    public String getMachineId() {
        return machineId;
    }

    /**
     * Set the unique id of the machine
     * @param machineId The unique id of the machine
     */
    public void setMachineId(final String machineId) {
        this.machineId = machineId;
    }

    /**
     * Get the name of the machine
     * @return Machine name
     */
    public String getMachineName() {
        return machineName;
    }

    /**
     * Set the name of the machine
     * @param machineName The name of the machine
     */
    public void setMachineName(final String machineName) {
        this.machineName = machineName;
    }

    /**
     * Get the unique id of the desktop pool
     * @return Desktop Pool ID
     */
    public String getDesktopPoolId() {
        return desktopPoolId;
    }

    /**
     * Set the unique id of the desktop pool
     * @param desktopPoolId Desktop Pool ID
     */
    public void setDesktopPoolId(final String desktopPoolId) {
        this.desktopPoolId = desktopPoolId;
    }

    /**
     * Get the name of the desktop pool
     * @return Desktop Pool name
     */
    public String getDesktopPoolName() {
        return desktopPoolName;
    }

    /**
     * Set the name of the desktop pool
     * @param desktopPoolName Name of the desktop pool
     */
    public void setDesktopPoolName(final String desktopPoolName) {
        this.desktopPoolName = desktopPoolName;
    }

    /**
     * Get the SID of the user
     * @return User ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set the SID of the user
     * @param userId User ID
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * Get name of the user
     * @return User Name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Set name of the user
     * @param userName User name
     */
    public void setUserName(final String userName) {
        this.userName = userName;
    }

    /**
     * Get reason for why this attachment is not compatible
     * @return PersistentDiskMachineAttachmentIncompatibleReason
     */
    public PersistentDiskEnums.PersistentDiskMachineAttachmentIncompatibleReason getIncompatibleReason() {
        return incompatibleReason;
    }

    /**
     * Set reason for why this attachment is not compatible
     * @param incompatibleReason PersistentDiskMachineAttachmentIncompatibleReason
     */
    public void setIncompatibleReason(final PersistentDiskEnums.PersistentDiskMachineAttachmentIncompatibleReason incompatibleReason) {
        this.incompatibleReason = incompatibleReason;
    }
}
