package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.config.model.SettingsEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Summary information about a machine.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
                           Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
@Schema(description = "Information related to a Machine."
        + "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
        + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class MachineInfo {

    // Equals only, since IDs are matched whole.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Unique ID representing machine." + "<br>Supported Filters : 'Equals'.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String id;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Name of the machine." + "<br>Supported Filters : 'Equals', 'StartsWith' and 'Contains'." + "\nThis property can be used for sorting.", example = "machine1")
    private String name;

    // The only top-level field that also takes EndsWith, e.g. matching a domain suffix such as
    // ".example.com".
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
                               Filter.EndsWithFilter.class})
    @Sortable
    @Schema(description = "DNS name of the machine."
            + "<br>Supported Filters : 'Equals', 'StartsWith', 'EndsWith' and 'Contains'." + "\nThis property can be used for sorting.",
            example = "machine1.example.com")
    private String dnsName;

    // Filters on a list field apply to its elements, so Equals, NotEquals or Contains test the
    // SIDs in the list, not the list as a whole. Not sortable, as a list has no single sort key.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "The unique SIDs of the users assigned to the machine."
            + "<br>Supported Filters : 'Equals', 'NotEquals' and 'Contains'.", example = "[\"S-1-1-1-3965912346-1012345398-3123456564-123\","
                                                                   + "\"S-1-2-3-3123456786-1012345398-3123456784-124\"]")
    private List<String> userIds;

    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "The id of the Desktop Pool that the machine belongs to." + "<br>Supported Filters : 'Equals'.",
            example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String desktopPoolId;

    // Filterable and sortable on the enum constant name shown in the example.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "The state of the machine."
            + "<br>Supported Filters : 'Equals', 'Contains'." + "\nThis property can be used for sorting.",
            example = "PROVISIONING")
    private MachineEnums.MachineState state;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "The type of machine."
            + "<br>Supported Filters : 'Equals', 'Contains'." + "\nThis property can be used for sorting.",
            example = "MANAGED_MACHINE")
    private MachineEnums.MachineType type;

    // Sortable but not filterable, so a filter naming operatingSystem is not accepted.
    @Sortable
    @Schema(description = "The guest operating system." + "\nThis property can be used for sorting.",
            example = "WINDOWS_SERVER_2016")
    private OperatingSystemEnums.VMOperatingSystem operatingSystem;

    // Neither filterable nor sortable; only returned in the payload.
    @Schema(description = "The guest operating system architecture.", example = "BIT_64")
    private OperatingSystemEnums.OperatingSystemArchitecture operatingSystemArchitecture;

    // Protected rather than private, unlike its neighbours, so subclasses can read the field
    // directly.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "The Horizon Agent version." + "<br>Supported Filters : 'Equals'." + "\nThis property can be used for sorting.",
            example = "7.12")
    protected String agentVersion;

    // Kept as a String, so sorting orders build numbers as text, not by numeric value.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "The Horizon Agent build number." + "<br>Supported Filters : 'Equals'." + "\nThis property can be used for sorting.",
            example = "22673015")
    protected String agentBuildNumber;

    // Version string, so sorting compares text rather than version order.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "The remote experience Horizon Agent version." + "<br>Supported Filters : 'Equals'."
            + "\nThis property can be used for sorting.",
            example = "7.12")
    private String remoteExperienceAgentVersion;

    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "The remote experience Horizon Agent build number." + "<br>Supported Filters : 'Equals'."
            + "\nThis property can be used for sorting.",
            example = "32573985")
    private String remoteExperienceAgentBuildNumber;

    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "The current JMS message security mode used by this machine."
            + "<br>Supported Filters : 'Equals'." + "\nThis property can be used for sorting.",
            example = "MIXED")
    private SettingsEnums.MessageSecurityMode messageSecurityMode;

    // Primitive boolean, so an unset value reads as false and is indistinguishable from "not
    // supported".
    @Schema(description = "Indicates whether ENHANCED message security mode is currently supported by this machine.",
            example = "true")
    private boolean messageSecurityEnhancedModeSupported;

    // Not filterable or sortable; carried for display only.
    @Schema(description = "Horizon Agent pairing state.", example = "IN_PAIRING")
    private MachineEnums.AgentPairingState pairingState;

    // Holds the caller's list directly; the example shows one element, but the value is a list.
    @Schema(description = "Names of the Horizon Connection Servers the Horizon Agent is paired with.", example = "connection-server1.example.com")
    private List<String> configuredByConnectionServer;

    // Null or empty means no such attempt is recorded for this machine.
    @Schema(description = "Names of the Horizon Connection Servers that attempted theft of pairing for this Agent.", example = "connection-server2.example.com")
    private List<String> attemptedTheftByConnectionServer;

    // nestedFiltering and isNestedClass let filters and sorting reach into ManagedMachineData
    // fields using the dotted form, e.g. "managedMachineData.path". Null for machines that are not
    // managed.
    @Filterable(nestedFiltering = true)
    @Sortable(isNestedClass = true)
    @Schema(description = "Information applicable only to Managed Machines.")
    private ManagedMachineData managedMachineData;

    /**
     * Unique ID representing machine.
     *
     * @return Machine ID.
     */
    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Name of the machine.
     *
     * @return Name of the machine.
     */
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * DNS name of the machine.
     *
     * @return DNS name of the machine.
     */
    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(final String dnsName) {
        this.dnsName = dnsName;
    }

    /**
     * The unique SIDs of the users assigned to the machine.
     *
     * @return List of user SIDs.
     */
    public List<String> getUserIds() {
        return userIds;
    }

    // Stores the given list without copying, so later changes to that list show through this
    // object.
    public void setUserIds(final List<String> userIds) {
        this.userIds = userIds;
    }

    /**
     * The id of the Desktop Pool that the machine belongs to.
     *
     * @return Desktop Pool id.
     */
    public String getDesktopPoolId() {
        return desktopPoolId;
    }

    public void setDesktopPoolId(final String desktopPoolId) {
        this.desktopPoolId = desktopPoolId;
    }

    /**
     * The state of the machine.
     *
     * @return Machine state.
     */
    public MachineEnums.MachineState getState() {
        return state;
    }

    public void setState(final MachineEnums.MachineState state) {
        this.state = state;
    }

    /**
     * The type of machine.
     *
     * @return Machine type.
     */
    public MachineEnums.MachineType getType() {
        return type;
    }

    public void setType(final MachineEnums.MachineType type) {
        this.type = type;
    }

    /**
     * The guest operating system.
     *
     * @return Guest operating system.
     */
    public OperatingSystemEnums.VMOperatingSystem getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(final OperatingSystemEnums.VMOperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    /**
     * The guest operating system architecture.
     *
     * @return Guest operating system architecture.
     */
    public OperatingSystemEnums.OperatingSystemArchitecture getOperatingSystemArchitecture() {
        return operatingSystemArchitecture;
    }

    public void setOperatingSystemArchitecture(final OperatingSystemEnums.OperatingSystemArchitecture operatingSystemArchitecture) {
        this.operatingSystemArchitecture = operatingSystemArchitecture;
    }

    /**
     * The Horizon Agent version.
     *
     * @return Version of agent installed in machine.
     */
    @Deprecated(since = "2503")
    public String getAgentVersion() {
        // Deprecated accessors still return the stored field; callers reading them get whatever
        // was set.
        return agentVersion;
    }

    @Deprecated(since = "2503")
    public void setAgentVersion(final String agentVersion) {
        this.agentVersion = agentVersion;
    }

    /**
     * Horizon Agent build number.
     *
     * @return Agent build number.
     */
    @Deprecated(since = "2503")
    public String getAgentBuildNumber() {
        return agentBuildNumber;
    }

    @Deprecated(since = "2503")
    public void setAgentBuildNumber(final String agentBuildNumber) {
        this.agentBuildNumber = agentBuildNumber;
    }

    /**
     * The remote experience Horizon Agent version.
     *
     * @return Version of remote experience agent installed in machine.
     */
    @Deprecated(since = "2503")
    public String getRemoteExperienceAgentVersion() {
        return remoteExperienceAgentVersion;
    }

    @Deprecated(since = "2503")
    public void setRemoteExperienceAgentVersion(final String remoteExperienceAgentVersion) {
        this.remoteExperienceAgentVersion = remoteExperienceAgentVersion;
    }

    /**
     * The remote experience Horizon Agent build number.
     *
     * @return Remote experience agent build number.
     */
    @Deprecated(since = "2503")
    public String getRemoteExperienceAgentBuildNumber() {
        return remoteExperienceAgentBuildNumber;
    }

    @Deprecated(since = "2503")
    public void setRemoteExperienceAgentBuildNumber(final String remoteExperienceAgentBuildNumber) {
        this.remoteExperienceAgentBuildNumber = remoteExperienceAgentBuildNumber;
    }

    /**
     * The current JMS message security mode used by this machine.
     *
     * @return Current JMS message security mode used by this machine.
     */
    public SettingsEnums.MessageSecurityMode getMessageSecurityMode() {
        return messageSecurityMode;
    }

    public void setMessageSecurityMode(final SettingsEnums.MessageSecurityMode messageSecurityMode) {
        this.messageSecurityMode = messageSecurityMode;
    }

    /**
     * Indicates whether ENHANCED message security mode is currently supported by this machine.
     *
     * @return true if enhanced security is supported, false otherwise
     */
    public boolean isMessageSecurityEnhancedModeSupported() {
        return messageSecurityEnhancedModeSupported;
    }

    public void setMessageSecurityEnhancedModeSupported(final boolean messageSecurityEnhancedModeSupported) {
        this.messageSecurityEnhancedModeSupported = messageSecurityEnhancedModeSupported;
    }

    // May be null when no pairing state was set.
    public MachineEnums.AgentPairingState getPairingState() {
        return pairingState;
    }

    public void setPairingState(final MachineEnums.AgentPairingState pairingState) {
        this.pairingState = pairingState;
    }

    // Returns the stored list itself, so a caller that changes it changes this object.
    public List<String> getConfiguredByConnectionServer() {
        return configuredByConnectionServer;
    }

    // Stores the reference as given; null and empty lists are both kept as they are.
    public void setConfiguredByConnectionServer(final List<String> configuredByConnectionServer) {
        this.configuredByConnectionServer = configuredByConnectionServer;
    }

    public List<String> getAttemptedTheftByConnectionServer() {
        return attemptedTheftByConnectionServer;
    }

    public void setAttemptedTheftByConnectionServer(final List<String> attemptedTheftByConnectionServer) {
        this.attemptedTheftByConnectionServer = attemptedTheftByConnectionServer;
    }

    /**
     * Information applicable only to Managed Machines.
     *
     * @return Managed Machine Data.
     */
    public ManagedMachineData getManagedMachineData() {
        return managedMachineData;
    }

    public void setManagedMachineData(final ManagedMachineData managedMachineData) {
        this.managedMachineData = managedMachineData;
    }


    // Nested only under MachineInfo.managedMachineData; its filterable fields are addressed with
    // the "managedMachineData." prefix.
    @Schema(description = "Information related to Managed machines.")
    public static class ManagedMachineData {

        /**
         * Equals only; matches the whole Virtual Center ID.
         */
        @Filterable(filterTypes = Filter.EqualsFilter.class)
        @Schema(description = "The ID of the Virtual Center managing this machine."
                + "<br>Supported Filters : 'Equals'.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
        private String virtualCenterId;

        @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                                   Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
        @Sortable
        @Schema(description = "The name of the host on which this virtual machine is registered."
                + "\nSupported Filters : 'Equals', 'StartsWith', 'EndsWith' and 'Contains'.", example = "WD332H5")
        private String hostName;

        /**
         * The schema text spells out the dotted name "managedMachineData.path" that filters must
         * use for this nested field.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                                   Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
        @Sortable
        @Schema(description = "The virtual machine path."
                + "<br>Supported Filters : 'Equals', 'StartsWith', 'EndsWith' and 'Contains'."
                + "Field name to be used in filter : managedMachineData.path." + "\nThis property can be used for sorting.",
                example = "/path/host")
        private String path;

        @Filterable(filterTypes = Filter.EqualsFilter.class)
        @Sortable
        @Schema(description = "The virtual machine power state."
                + "<br>Supported Filters : 'Equals'." + "\nThis property can be used for sorting.", example = "POWERED_ON")
        private MachineEnums.MachinePowerState virtualMachinePowerState;

        @Filterable(filterTypes = Filter.EqualsFilter.class)
        @Sortable
        @Schema(description = "The Horizon Storage Accelerator state. "
                + "Storage acceleration will be available for managed machines if configured."
                + "<br>Supported Filters : 'Equals'."
                + "\nThis property can be used for sorting.", example = "CURRENT")
        private MachineEnums.StorageAcceleratorState storageAcceleratorState;

        /**
         * Boxed Integer so an unknown memory size stays null rather than reading as 0 MB.
         */
        @Schema(description = "The virtual machine physical memory in MB.", example = "1024")
        private Integer memoryMB;

        /**
         * Not filterable or sortable; each element is a VirtualDiskData entry.
         */
        @Schema(description = "The virtual disks comprising the virtual machine.")
        private List<VirtualDiskData> virtualDisks;

        /**
         * Primitive boolean, so absent data reads as false; filters use Equals with true or false.
         */
        @Filterable(filterTypes = Filter.EqualsFilter.class)
        @Sortable
        @Schema(description = "This condition determines if the virtual machine is missing in vCenter Server."
                + "<br>Supported Filters : 'Equals'." + "\nThis property can be used for sorting.", example = "false")
        private boolean missingInVCenter;

        /**
         * Primitive boolean defaulting to false. Its getter uses the "get" prefix, unlike the "is"
         * getters nearby.
         */
        @Filterable(filterTypes = Filter.EqualsFilter.class)
        @Sortable
        @Schema(description = "This condition determines if this virtual machine should be on hold before customization is started."
                + "<br>Supported Filters : 'Equals'." + "\nThis property can be used for sorting.", example = "false")
        private boolean inHoldCustomization;

        /**
         * Null or empty when no label is explicitly assigned, which means the machine inherits the
         * parent virtual machine's network settings.
         */
        @Schema(description = "The network label(s) associated with this Machine."
                + "<br>This information will only be populated if a network label is explicitly assigned to this machine."
                + "<br>Otherwise, the machine inherits these properties from the parent virtual machine.")
        private List<NetworkLabelData> networkLabels;

        /**
         * Epoch milliseconds as a boxed Long, so the creation time can be null. Sortable but not
         * filterable.
         */
        @Sortable
        @Schema(description = "Time at which the machine was created in milliseconds. Measured as epoch time." + "\nThis property can be used for sorting.",
                example = "1575285661395")
        private Long createTime;

        /**
         * Set only for machines in automated desktop pools whose state is PROVISIONING_ERROR or
         * ERROR; otherwise expected to stay null.
         */
        @Schema(description = "Cloning error message for this machine. This will be set for machine belonging to automated desktop pools "
                + "when the machine's state is in PROVISIONING_ERROR or ERROR state.", example = "Timeout expired trying to clone a virtual machine.")
        private String cloneErrorMessage;

        /**
         * Paired with cloneErrorMessage and set under the same conditions; epoch milliseconds,
         * e.g. 1575285661395.
         */
        @Schema(description = "Cloning error time for this machine in milliseconds. Measured as epoch time. This will be set for machine belonging to " +
                              "automated desktop pools when the machine's state is in PROVISIONING_ERROR or ERROR state.", example = "1575285661395")
        private Long cloneErrorTime;

        /**
         * Primitive, so a machine with no data reported is treated as not in maintenance mode.
         */
        @Schema(description = "Indicates whether the Machine is in maintenance mode.", example = "false")
        private boolean inMaintenanceMode;


        /**
         * The ID of the Virtual Center managing this machine.
         *
         * @return Virtual Center ID.
         */
        public String getVirtualCenterId() {
            return virtualCenterId;
        }

        public void setVirtualCenterId(final String virtualCenterId) {
            this.virtualCenterId = virtualCenterId;
        }

        /**
         * The name of the host on which this virtual machine is registered.
         *
         * @return Host name.
         */
        public String getHostName() {
            return hostName;
        }

        public void setHostName(final String hostName) {
            this.hostName = hostName;
        }

        /**
         * The virtual machine path.
         *
         * @return Machine path on the host.
         */
        public String getPath() {
            return path;
        }

        public void setPath(final String path) {
            this.path = path;
        }

        /**
         * The virtual machine power state.
         *
         * @return Machine's power state.
         */
        public MachineEnums.MachinePowerState getVirtualMachinePowerState() {
            return virtualMachinePowerState;
        }

        public void setVirtualMachinePowerState(final MachineEnums.MachinePowerState virtualMachinePowerState) {
            this.virtualMachinePowerState = virtualMachinePowerState;
        }

        /**
         * The Horizon Storage Accelerator state.
         *
         * @return Horizon Storage Accelerator state.
         */
        public MachineEnums.StorageAcceleratorState getStorageAcceleratorState() {
            return storageAcceleratorState;
        }

        public void setStorageAcceleratorState(final MachineEnums.StorageAcceleratorState storageAcceleratorState) {
            this.storageAcceleratorState = storageAcceleratorState;
        }

        /**
         * The virtual machine physical memory in MB.
         *
         * @return Machine's physical memory in MB.
         */
        public Integer getMemoryMB() {
            return memoryMB;
        }

        public void setMemoryMB(final Integer memoryMB) {
            this.memoryMB = memoryMB;
        }

        /**
         * The virtual disks comprising the virtual machine.
         *
         * @return list of virtual disks associated with virtual machine.
         */
        public List<VirtualDiskData> getVirtualDisks() {
            return virtualDisks;
        }

        public void setVirtualDisks(final List<VirtualDiskData> virtualDisks) {
            this.virtualDisks = virtualDisks;
        }

        /**
         * This condition determines if the virtual machine is missing in vCenter Server.
         *
         * @return Determines whether machine is missing in vCenter server.
         */
        public boolean isMissingInVCenter() {
            return missingInVCenter;
        }

        public void setMissingInVCenter(final boolean missingInVCenter) {
            this.missingInVCenter = missingInVCenter;
        }

        /**
         * This condition determines if this virtual machine should be on hold before customization is started.
         *
         * @return Determines whether machine should be on hold or not before customization is started.
         */
        public boolean getInHoldCustomization() {
            // Named with "get" rather than "is", although the field is a primitive boolean; bean
            // tooling still derives the property name inHoldCustomization from it.
            return inHoldCustomization;
        }

        public void setInHoldCustomization(final boolean inHoldCustomization) {
            this.inHoldCustomization = inHoldCustomization;
        }

        /**
         * The network label(s) associated with this Machine.
         * This information will only be populated if a network label is explicitly assigned to this machine.
         * Otherwise, it inherits these properties from the parent virtual machine.
         *
         * @return list of {@link NetworkLabelData}.
         */
        public List<NetworkLabelData> getNetworkLabels() {
            return networkLabels;
        }

        public void setNetworkLabels(final List<NetworkLabelData> networkLabels) {
            this.networkLabels = networkLabels;
        }

        /**
         * Time at which the machine was created in milliseconds. Measured as epoch time.
         *
         * @return Time at which machine was created in milliseconds.
         */
        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(final Long createTime) {
            this.createTime = createTime;
        }

        /**
         * Cloning error message for this machine. This will be set for machine belonging to automated desktop pools
         * when the machine's state is in PROVISIONING_ERROR or ERROR state.
         *
         * @return Cloning error message.
         */
        public String getCloneErrorMessage() {
            return cloneErrorMessage;
        }

        public void setCloneErrorMessage(final String cloneErrorMessage) {
            this.cloneErrorMessage = cloneErrorMessage;
        }

        /**
         * Cloning error time for this machine in milliseconds. Measured as epoch time. This will be set for machine belonging to
         * automated desktop pools when the machine's state is in PROVISIONING_ERROR or ERROR state.
         *
         * @return Cloning error time in milliseconds.
         */
        public Long getCloneErrorTime() {
            return cloneErrorTime;
        }

        public void setCloneErrorTime(final Long cloneErrorTime) {
            this.cloneErrorTime = cloneErrorTime;
        }

        /**
         * Indicates whether the Machine is in maintenance mode.
         *
         * @return true if machine is in maintenance mode, false otherwise.
         */
        public boolean isInMaintenanceMode() {
            return inMaintenanceMode;
        }

        public void setInMaintenanceMode(final boolean inMaintenanceMode) {
            this.inMaintenanceMode = inMaintenanceMode;
        }
    }


    // Neither filterable nor sortable; describes one disk inside ManagedMachineData.virtualDisks.
    @Schema(description = "Information related to a virtual disk.")
    public static class VirtualDiskData {

        @Schema(description = "The virtual disk path.", example = "/path/host")
        private String path;

        @Schema(description = "The virtual disk's datastore.", example = "datastore1")
        private String datastorePath;

        /**
         * Primitive long in MB, so an unset capacity reads as 0; e.g. 102400 MB is 100 GB.
         */
        @Schema(description = "The disk capacity in MB.", example = "102400")
        private long capacityMB;


        /**
         * The virtual disk path.
         *
         * @return Virtual disk path.
         */
        public String getPath() {
            return path;
        }

        public void setPath(final String path) {
            this.path = path;
        }

        /**
         * The virtual disk's datastore.
         *
         * @return Virtual disk's datastore.
         */
        public String getDatastorePath() {
            return datastorePath;
        }

        public void setDatastorePath(final String datastorePath) {
            this.datastorePath = datastorePath;
        }

        /**
         * The disk capacity in MB.
         *
         * @return Disk capacity in MB.
         */
        public long getCapacityMB() {
            return capacityMB;
        }

        public void setCapacityMB(final long capacityMB) {
            this.capacityMB = capacityMB;
        }
    }


    // One entry per labelled network interface, pairing a label name with a NIC name; only present
    // when a label is explicitly assigned.
    @Schema(description = "Information related to a network label.")
    public static class NetworkLabelData {

        @Schema(description = "The network label name.", example = "example-network")
        private String networkLabelName;

        @Schema(description = "The network interface name", example = "network1")
        private String nicName;


        /**
         * The network label name.
         *
         * @return Network label name.
         */
        public String getNetworkLabelName() {
            return networkLabelName;
        }

        public void setNetworkLabelName(final String networkLabelName) {
            this.networkLabelName = networkLabelName;
        }

        /**
         * The network interface name.
         *
         * @return Network interface name.
         */
        public String getNicName() {
            return nicName;
        }

        public void setNicName(final String nicName) {
            this.nicName = nicName;
        }

    }
}
