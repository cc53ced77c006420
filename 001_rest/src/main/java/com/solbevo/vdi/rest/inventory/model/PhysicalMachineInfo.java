package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.config.model.SettingsEnums;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This is basic information related to a Physical Machine.
 *
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class })
@Schema(description = "Information related to a Physical Machine."
        + "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
        + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class PhysicalMachineInfo {

    // Exact match only; IDs are not sortable.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Unique ID representing machine.<br>Supported Filters : 'Equals'.",
            example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String id;

    // Name supports partial matching and sorting, but not EndsWith, unlike dnsName.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Sortable
    @Schema(description = "Name of the machine.<br>Supported Filters : 'Equals', 'StartsWith' and 'Contains'."
            + " \nThis property can be used for sorting.", example = "machine1")
    private String name;

    // The only field using EndsWith, which fits domain suffix searches. The class mask must keep
    // EndsWithFilter for this to work.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.EndsWithFilter.class,
            Filter.ContainsFilter.class })
    @Sortable
    @Schema(description = "DNS name of the machine."
            + "<br>Supported Filters : 'Equals', 'StartsWith', 'EndsWith' and 'Contains'.\n"
            + "This property can be used for sorting."
            , example = "machine1.example.com")
    private String dnsName;

    // Filtering compares against the enum value, so values from the view API should go through
    // getValueOf to map unknown strings to UNKNOWN.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "The state of the machine.<br>Supported Filters : 'Equals'.\nThis property can be used"
            + " for sorting.", example = "AVAILABLE")
    private PhysicalMachineEnums.PhysicalMachineState state;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Sortable
    @Schema(description = "Description of the machine."
                        + "<br>Supported Filters : 'Equals', 'StartsWith' and 'Contains'.\n"
            + "This property can be used for sorting."
            , example = "This is a physical machine.")
    private String description;

    // Equals only, because the value is an enum constant and partial string matching would not
    // apply.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "The machine operating system.\nSupported Filters : 'Equals'.<br>"
            + "\nThis property can be used for sorting.", example = "WINDOWS_SERVER_2016")
    private OperatingSystemEnums.VMOperatingSystem operatingSystem;

    // Equals only, matching the enum constant name, for example MIXED.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "The current JMS message security mode used by this machine."
            + "<br>Supported Filters : 'Equals'.\nThis property can be used for sorting.", example = "MIXED")
    private SettingsEnums.MessageSecurityMode messageSecurityMode;

    // Sortable but not filterable; a primitive boolean defaults to false when never set.
    @Sortable
    @Schema(description = "Indicates whether ENHANCED message security mode is currently supported"
            + " by this machine.\nThis property can be used for sorting." , example = "true")
    private boolean messageSecurityEnhancedModeSupported;

    /**
     * Default constructor.
     */
    public PhysicalMachineInfo() {
    }

    /**
     * Get the machine id
     * @return The machine ID
     */
    public String getId() {
        return id;
    }

    /**
     * Set the machine ID
     * @param id The machine ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *  Get the machine name
     * @return Machine name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the machine name
     * @param name Machine name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the DNS name
     * @return DNS name
     */
    public String getDnsName() {
        return dnsName;
    }

    /**
     * Set the DNS name
     * @param dnsName DNS name
     */
    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }

    /**
     * Get the machine state
     * @return Machine state
     */
    public PhysicalMachineEnums.PhysicalMachineState getState() {
        return state;
    }

    /**
     * Set the machine state
     * @param state Machine state
     */
    public void setState(PhysicalMachineEnums.PhysicalMachineState state) {
        this.state = state;
    }

    /**
     * Get the description of the machine
     * @return Machine description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the description of the machine
     * @param description Machine description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the operating system of the machine
     * @return Machine operating system
     */
    public OperatingSystemEnums.VMOperatingSystem getOperatingSystem() {
        return operatingSystem;
    }

    /**
     * Set the operating system of the machine
     * @param operatingSystem Machine operating system
     */
    public void setOperatingSystem(OperatingSystemEnums.VMOperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    /**
     * Get the message security mode
     * @return Message security mode
     */
    public SettingsEnums.MessageSecurityMode getMessageSecurityMode() {
        return messageSecurityMode;
    }

    /**
     * Set the message security mode
     * @param messageSecurityMode Message security mode
     */
    public void setMessageSecurityMode(SettingsEnums.MessageSecurityMode messageSecurityMode) {
        this.messageSecurityMode = messageSecurityMode;
    }

    /**
     * Check if message security enhanced mode is supported
     * @return true/false
     */
    public boolean isMessageSecurityEnhancedModeSupported() {
        return messageSecurityEnhancedModeSupported;
    }

    /**
     * Set if message security enhanced mode is supported
     * @param messageSecurityEnhancedModeSupported true/false
     */
    public void setMessageSecurityEnhancedModeSupported(boolean messageSecurityEnhancedModeSupported) {
        this.messageSecurityEnhancedModeSupported = messageSecurityEnhancedModeSupported;
    }
}
