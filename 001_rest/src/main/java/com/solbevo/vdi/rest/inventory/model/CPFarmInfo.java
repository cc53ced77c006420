/*
 * Models one farm for the REST inventory API as a plain data object that Jackson fills and reads
 * through its getters and setters. The top-level object holds identity, status, session-limit and
 * timestamp fields plus three nested settings objects. automatedFarmSettings in turn owns the
 * customization, capacity provider resource, provisioning status and provisioning objects, which
 * branch further into network, label, maintenance and naming objects. Every nested type is a
 * static class with no declared constructor, so each can be built alone with its implicit no-arg
 * constructor and filled by setters in any order. No member checks one field against another: each
 * setter just stores its argument and each getter returns it.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Size;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
@Schema(description = "Information related to Farm.<br>" +
        "List API returning this information can use search filter query to filter on specific fields supported by filters.<br>" +
        "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
        "See the field description to know the filter types it supports.")
public class CPFarmInfo {
    // Takes only the equality filter, so a query can match an exact id but not a prefix or a
    // fragment of one. Unlike name, it carries no @Sortable mark.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Unique ID representing farm. <br>Supported Filters: 'Equals'.", example = "50d77b95-fcc0-448a-a478-ec4f3b657ca4")
    private String id;

    // Accepts equality, prefix and substring filters and is marked sortable. The 64-character
    // limit lives only in the schema text: no @Size or other check sits on this field, so this
    // class stores a longer value unchanged.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Name of the farm. The maximum length is 64 characters.<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.", example = "ManualFarm")
    @Sortable
    private String name;

    // Has the same filter and sort marks as name. Its 256-character limit is likewise stated only
    // in the schema text and is not checked here.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Display name of the farm. The maximum length is 256 characters.<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.", example = "ManualFarm")
    @Sortable
    private String displayName;

    // Free text with the same three filter types and a sort mark. The 1024-character limit in the
    // schema text is not checked by this class either.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Description of the farm. The maximum length is 1024 characters.<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.", example = "Farm Description")
    @Sortable
    private String description;

    // The example AUTOMATED is the case in which automatedFarmSettings is described as set. No
    // code here links the two fields, so whoever fills this object keeps them consistent.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Type of the farm.<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "AUTOMATED")
    @Sortable
    private FarmEnums.FarmType type;

    // Carries no filter or sort mark, unlike type and source next to it, so it can only be read,
    // not queried on.
    @Schema(description = "Disk type of the farm", example = "LINKED_CLONE")
    private FarmEnums.DiskType diskType;

    // Enum value taking the equality filter and a sort mark. Its schema example names the machine
    // source, not a capacity provider; the capacity provider ids sit in CPAutomatedFarmSettings.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Source of the machine in this farm.<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "PRISM")
    @Sortable
    private FarmEnums.FarmSource source;

    // Primitive boolean, so a JSON body that omits the property leaves it false, and isEnabled can
    // never return null. Changing it to Boolean would add a third, null state for every reader.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Indicates whether the farm is enabled for brokering.<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "true")
    @Sortable
    private boolean enabled;

    // Only the id of the access group takes a filter. A query for farms in one group therefore
    // goes through this value, not through accessGroupName.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Access groups can organize the entities such as farms in the organization. They can also be used for delegated administration.<br>Supported Filters: 'Equals'.", example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
    private String accessGroupId;

    // Display companion to accessGroupId. It has no filter or sort mark, and nothing here keeps it
    // in step with the id.
    @Schema(description = "Name of the access group", example = "access-group")
    private String accessGroupName;

    // Boxed Long in epoch milliseconds, so null means the time is unknown rather than zero. A
    // caller that needs seconds divides: 1582181947320 / 1000 gives 1582181947. Between takes a
    // range of these values.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Schema(description = "Epoch time in milli seconds, when the Farm was created.\n" +
            "Supported Filters : 'Between', 'Equals'.", example = "1582181947320")
    private Long createdAt;

    // Same scale and filters as createdAt. Nothing in this class orders the two, so updatedAt
    // earlier than createdAt is stored as given.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Schema(description = "Epoch time in milli seconds, when the Farm was updated.\n" +
            "Supported Filters : 'Between', 'Equals'.", example = "1582181947320")
    private Long updatedAt;

    // Sortable but not filterable. Because it is an Integer, null (count not filled in) stays
    // distinct from 0 (no applications).
    @Schema(description = "Count of Applications that belong to the Farm", example = "10")
    @Sortable
    private Integer applicationCount;

    // Primitive flag with the equality filter. An omitted property reads as false, which is the
    // same as "not being deleted".
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Indicates whether the farm is in the process of being deleted.<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "false")
    @Sortable
    private boolean deleteInProgress;

    // Equality-filterable link to a desktop pool; null when the farm has none, since nothing here
    // supplies a default.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "ID of RDS desktop pool associated with the farm.<br>Supported Filters: 'Equals'.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String desktopPoolId;

    // Display name paired with desktopPoolId. It carries both an equality filter mark and a sort
    // mark, and no code keeps it in step with the id.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "RDS Desktop display name", example = "test")
    @Sortable
    private String desktopPoolName;

    // Primitive flag, sortable, defaulting to false when omitted. It is stored apart from the load
    // balancer settings object, and no code here reads the two together.
    @Schema(description = "Indicates whether to use custom scripts for load balancing or not.\nThis property can be used for sorting.", example = "false")
    @Sortable
    private boolean useCustomScriptForLoadBalancing;

    // Primitive sortable flag; false unless a setter or the JSON body sets it true.
    @Schema(description = "Indicates whether session collaboration feature is enabled. Session collaboration allows a user to share their remote session with other users.\nThis property can be used for sorting.", example = "false")
    @Sortable
    private boolean sessionCollaborationEnabled;

    // Sortable Integer whose schema example is 0. Null and 0 are different values here, and no
    // code maps one to the other.
    @Schema(description = "The minimum number of machines that must be fully operational in order to avoid showing the farm in an error state. \nThis property can be used for sorting.", example = "0")
    @Sortable
    private Integer serverErrorThreshold;
    //app volumes

    @Schema(description = "Associated app volumes manager id for the farm", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String appVolumesManagerGuid;

    // Chooses between the session limit modes of the RDSServerEnums type. The schema text ties
    // maxSessions and maxSessionsPerRdsServer to the LIMITED case, but this class stores all three
    // independently.
    @Schema(description = "RDS Server type for max sessions", example = "UNLIMITED")
    private RDSServerEnums.MaxSessionType maxSessionType;

    // Farm-wide session ceiling described for LIMITED mode. It is a separate stored value, not
    // computed from the per-server limit and the server count.
    @Schema(description = "Maximum number of sessions allowed for Farm. This is set when max_session_type is LIMITED.", example = "50")
    private Integer maxSessions;

    // Sortable upper bound on servers. With 5 servers at a per-server limit of 50, a caller
    // wanting a farm-wide total must multiply them itself (250); this class derives no such total.
    @Schema(description = "Maximum number of RDS Servers in the farm.\nThis property can be used for sorting.", example = "5")
    @Sortable
    private Integer maxNumberOfRdsServers;

    // Per-server session limit, an Integer that may be null when the mode is not LIMITED. No range
    // check is applied here.
    @Schema(description = "Maximum number of sessions allowed for RDS Server. This is set when max_session_type is LIMITED.", example = "50")
    private Integer maxSessionsPerRdsServer;

    // Current server count, as opposed to maxNumberOfRdsServers. Nothing here checks that it stays
    // at or below that maximum.
    @Schema(description = "Number of RDS servers in the farm.\nThis property can be used for sorting.", example = "10")
    @Sortable
    private Integer numRdsServers;

    // Open map for details without a dedicated field. The getter hands out this same map, so a
    // caller who edits it changes this object.
    @Schema(description = "Additional details of the farm")
    private Map<String, Object> additionalDetails;

    // Nested automated settings, marked for nested filtering and nested sorting so the marks on
    // CPAutomatedFarmSettings fields sit under this path. Null for farms that are not automated,
    // per the schema text.
    @Filterable(nestedFiltering = true)
    @Schema(description = "Settings for Automated farm. This is set when type is AUTOMATED.")
    @Sortable(isNestedClass = true)
    private CPAutomatedFarmSettings automatedFarmSettings;

    // Load balancer thresholds with no filter or sort mark on the field itself, so none of its
    // members is reachable through filtering here.
    @Schema(description = "RDSH load balancer settings for the farm")
    private CPRDSHLoadBalancerSettings loadBalancerSettings;

    // Session timeouts, marked as a nested class for sorting only; it has no @Filterable mark.
    @Schema(description = "Session related settings for the Farm.")
    @Sortable(isNestedClass = true)
    private CPFarmSessionSettings sessionSettings;

    // Groups everything specific to an automated farm: provider identity, image source and OS,
    // plus four sub-objects for customization, resources, provisioning status and provisioning
    // settings. Its own filter marks apply under the nested filtering declared on
    // automatedFarmSettings.
    @Schema(description = "Settings for Automated farm")
    public static class CPAutomatedFarmSettings {
        /**
         * Equality-filterable provider id. The readable identifier is a separate field, and only
         * that identifier carries a sort mark.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "ID of the capacity provider.<br>Supported Filters: 'Equals'.", example = "f148f3e8-db0e-4abb-9c33-7e5205ccd360")
        private String capacityProviderId;

        /**
         * Filterable and sortable provider identifier, such as a host name in the example. It is
         * stored apart from capacityProviderId, and no code here keeps the two in step.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "Identifier of the Capacity Provider that manages the RDS server of the farm.", example = "prism.example")
        @Sortable
        private String capacityProviderIdentifier;

        /**
         * Primitive flag, so an omitted property gives false. That matches the "disabled by
         * default" wording in the schema without any extra code.
         */
        @Schema(description = "Indicates whether Microsoft Sysprep process performs domain bind for instant clone VMs when using sysprep customization. Disabled by default.", example = "true")
        private boolean enableSysprepDomainJoin;

        /**
         * Equality-filterable, sortable enum for where the farm's image comes from.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "Applicable To: Automated farm.<br>Source of image used in the farm.<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "VIRTUAL_CENTER")
        @Sortable
        private InventoryEnums.ImageSource imageSource;

        /**
         * Guest OS from OperatingSystemEnums.RDSServerOS. It has no filter or sort mark, and
         * architecture is held separately in the next field.
         */
        @Schema(description = "The guest operating system.", example = "WINDOWS_SERVER_2016")
        private OperatingSystemEnums.RDSServerOS operatingSystem;

        /**
         * Architecture is stored apart from operatingSystem, so any pairing of the two is accepted
         * by this class.
         */
        @Schema(description = "The guest operating system architecture", example = "BIT_64")
        private OperatingSystemEnums.OperatingSystemArchitecture operatingSystemArchitecture;

        /**
         * Sortable enum with no filter mark; the example value is VM.
         */
        @Schema(description = "Transparent page sharing scope for the farm.\nThis property can be used for sorting.", example = "VM")
        @Sortable
        private FarmEnums.FarmTransparentPageSharingScope transparentPageSharingScope;

        /**
         * Marked for nested filtering and sorting, so the domain name, spec id and compute profile
         * filters inside CPFarmCustomizationSettings sit under this path.
         */
        @Filterable(nestedFiltering = true)
        @Schema(description = "Customization settings for this automated farm.")
        @Sortable(isNestedClass = true)
        private CPFarmCustomizationSettings customizationSettings;

        @Schema(description = "Provider resource settings")
        private CPFarmCapacityProviderResourceSettings capacityProviderResourceSettings;

        /**
         * Progress and error state of provisioning. It changes as operations run, unlike the
         * configuration objects beside it.
         */
        @Schema(description = "Provisioning status data for the automated farm")
        private CPFarmProvisioningStatusData provisioningStatusData;

        /**
         * Naming and provisioning switches, including the two naming settings objects.
         */
        @Schema(description = "Capacity provider farm provisioning settings")
        private CPFarmProvisioningSettings provisioningSettings;

        public String getCapacityProviderId() {
            return capacityProviderId;
        }

        public void setCapacityProviderId(String capacityProviderId) {
            this.capacityProviderId = capacityProviderId;
        }

        public InventoryEnums.ImageSource getImageSource() {
            return imageSource;
        }

        public void setImageSource(InventoryEnums.ImageSource imageSource) {
            this.imageSource = imageSource;
        }

        public OperatingSystemEnums.RDSServerOS getOperatingSystem() {
            return operatingSystem;
        }

        public void setOperatingSystem(OperatingSystemEnums.RDSServerOS operatingSystem) {
            this.operatingSystem = operatingSystem;
        }

        public OperatingSystemEnums.OperatingSystemArchitecture getOperatingSystemArchitecture() {
            return operatingSystemArchitecture;
        }

        public void setOperatingSystemArchitecture(OperatingSystemEnums.OperatingSystemArchitecture operatingSystemArchitecture) {
            this.operatingSystemArchitecture = operatingSystemArchitecture;
        }

        public FarmEnums.FarmTransparentPageSharingScope getTransparentPageSharingScope() {
            return transparentPageSharingScope;
        }

        public void setTransparentPageSharingScope(FarmEnums.FarmTransparentPageSharingScope transparentPageSharingScope) {
            this.transparentPageSharingScope = transparentPageSharingScope;
        }

        public CPFarmCustomizationSettings getCustomizationSettings() {
            return customizationSettings;
        }

        public void setCustomizationSettings(CPFarmCustomizationSettings customizationSettings) {
            this.customizationSettings = customizationSettings;
        }

        public CPFarmCapacityProviderResourceSettings getCapacityProviderResourceSettings() {
            return capacityProviderResourceSettings;
        }

        public void setCapacityProviderResourceSettings(CPFarmCapacityProviderResourceSettings capacityProviderResourceSettings) {
            this.capacityProviderResourceSettings = capacityProviderResourceSettings;
        }

        public CPFarmProvisioningStatusData getProvisioningStatusData() {
            return provisioningStatusData;
        }

        public void setProvisioningStatusData(CPFarmProvisioningStatusData provisioningStatusData) {
            this.provisioningStatusData = provisioningStatusData;
        }

        public CPFarmProvisioningSettings getProvisioningSettings() {
            return provisioningSettings;
        }

        public void setProvisioningSettings(CPFarmProvisioningSettings provisioningSettings) {
            this.provisioningSettings = provisioningSettings;
        }

        public String getCapacityProviderIdentifier() {
            return capacityProviderIdentifier;
        }

        public void setCapacityProviderIdentifier(String capacityProviderIdentifier) {
            this.capacityProviderIdentifier = capacityProviderIdentifier;
        }

        /**
         * Jackson takes the property name enableSysprepDomainJoin from this is-getter by dropping
         * the prefix, which matches the field name.
         */
        public boolean isEnableSysprepDomainJoin() {
            return enableSysprepDomainJoin;
        }

        public void setEnableSysprepDomainJoin(boolean enableSysprepDomainJoin) {
            this.enableSysprepDomainJoin = enableSysprepDomainJoin;
        }
    }

    // Describes how clones are prepared and joined to a domain, including the pre- and post-run
    // scripts. Each script name is paired with a parameter string.
    @Schema(description = "Customization settings for the automated farm")
    public static class CPFarmCustomizationSettings {
        /**
         * Selects the customization type. The sysprep spec id and spec name fields below are
         * described as set only for SYS_PREP, but no code enforces that.
         */
        @Schema(description = "Type of customization to use.", example = "CLONE_PREP")
        private FarmEnums.FarmCustomizationType customizationType;

        /**
         * Sortable container name; the example uses the relative form CN=Computers rather than a
         * full path.
         */
        @Schema(description = "Instant Clone Engine Active Directory container for clone prep.\nThis property can be used for sorting.", example = "CN=Computers")
        @Sortable
        private String adContainerRdn;

        @Schema(description = "Applicable To: Automated farms. <br>The AD Site, associated with the Domain Administrator, which will be used for automated farm provisioning.", example = "Default-First-Site-Name")
        @Size(max = 256, message = "attr.inventory.display_name.size.error")
        private String adSiteName;

        /**
         * Account name used only during publishing, per the schema; it is stored as a plain
         * string.
         */
        @Schema(description = "Publishing needs an additional computer account in the same AD domain as the clones. This field accepts the pre-created computer accounts.", example = "primingComputerAccount-1")
        private String primingComputerAccount;

        /**
         * Holds the id of a domain account, not a name or a credential. The domain name is held
         * separately in domainName.
         */
        @Schema(description = "Administrator which will add the machines to its domain", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String domainAccountId;

        /**
         * The only domain field with a filter mark, and it takes equality only.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "Indicates the name of the domain", example = "domain.example")
        private String domainName;

        /**
         * Primitive sortable flag that is false when omitted, so reuse of existing accounts stays
         * off unless set.
         */
        @Schema(description = "Indicates whether to allow the use of existing AD computer accounts when the VM names of newly created clones match the existing computer account names.\nThis property can be used for sorting.", example = "false")
        @Sortable
        private boolean reusePreExistingAccounts;

        /**
         * Equality-filterable spec id. Its display name is the next field, and nothing here keeps
         * the two in step.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "Customization specification used when Sysprep customization is requested. This will be set if customization_type is set to SYS_PREP ", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String sysprepCustomizationSpecId;

        @Schema(description = "Customization specification name. This will be set if customization_type is set to SYS_PREP ", example = "Custom-Spec")
        private String customizationSpecName;
        
        /**
         * Equality-filterable compute profile id, paired with computeProfileName; only the id is
         * queryable.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "Indicates the compute profile.<br>Supported Filters: 'Equals'.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String computeProfileId;

        @Schema(description = "Indicates the name of compute profile", example = "computeProfile-name")
        private String computeProfileName;

        /**
         * Holds a path on the parent machine as plain text; nothing here checks that the path
         * exists.
         */
        @Schema(description = "Post synchronization script. Run a customization script on instant-clone machines after they are created or recovered or a new image is pushed. Provide the path to the script on the parent virtual machine.", example = "postsync_script")
        private String postSynchronizationScriptName;

        /**
         * Parameters travel as one string: the example "p1 p2 p3" is a single value, not a list,
         * so any splitting happens outside this class.
         */
        @Schema(description = "Post synchronization script parameters.", example = "p1 p2 p3")
        private String postSynchronizationScriptParameters;

        /**
         * Same pairing as the post-synchronization script: a path here and its parameter string in
         * the next field.
         */
        @Schema(description = "Power off script. Run a customization script on instant-clone machines before they are powered off. Provide the path to the script on the parent virtual machine.", example = "poweroff_script")
        private String powerOffScriptName;

        @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
        private String powerOffScriptParameters;

        public FarmEnums.FarmCustomizationType getCustomizationType() {
            return customizationType;
        }

        public void setCustomizationType(FarmEnums.FarmCustomizationType customizationType) {
            this.customizationType = customizationType;
        }

        public String getAdContainerRdn() {
            return adContainerRdn;
        }

        public void setAdContainerRdn(String adContainerRdn) {
            this.adContainerRdn = adContainerRdn;
        }

        public String getAdSiteName() {
            return adSiteName;
        }

        public void setAdSiteName(String adSiteName) {
            this.adSiteName = adSiteName;
        }

        public String getPrimingComputerAccount() {
            return primingComputerAccount;
        }

        public void setPrimingComputerAccount(String primingComputerAccount) {
            this.primingComputerAccount = primingComputerAccount;
        }

        public String getDomainAccountId() {
            return domainAccountId;
        }

        public void setDomainAccountId(String domainAccountId) {
            this.domainAccountId = domainAccountId;
        }

        public String getDomainName() {
            return domainName;
        }

        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }

        public boolean isReusePreExistingAccounts() {
            return reusePreExistingAccounts;
        }

        public void setReusePreExistingAccounts(boolean reusePreExistingAccounts) {
            this.reusePreExistingAccounts = reusePreExistingAccounts;
        }

        public String getSysprepCustomizationSpecId() {
            return sysprepCustomizationSpecId;
        }

        public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId) {
            this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
        }

        public String getCustomizationSpecName() {
            return customizationSpecName;
        }

        public void setCustomizationSpecName(String customizationSpecName) {
            this.customizationSpecName = customizationSpecName;
        }

        public String getComputeProfileName() {
            return computeProfileName;
        }

        public void setComputeProfileName(String computeProfileName) {
            this.computeProfileName = computeProfileName;
        }

        public String getComputeProfileId() {
            return computeProfileId;
        }

        public void setComputeProfileId(String computeProfileId) {
            this.computeProfileId = computeProfileId;
        }

        public String getPostSynchronizationScriptName() {
            return postSynchronizationScriptName;
        }

        public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
            this.postSynchronizationScriptName = postSynchronizationScriptName;
        }

        public String getPostSynchronizationScriptParameters() {
            return postSynchronizationScriptParameters;
        }

        public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
            this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
        }

        public String getPowerOffScriptName() {
            return powerOffScriptName;
        }

        public void setPowerOffScriptName(String powerOffScriptName) {
            this.powerOffScriptName = powerOffScriptName;
        }

        public String getPowerOffScriptParameters() {
            return powerOffScriptParameters;
        }

        public void setPowerOffScriptParameters(String powerOffScriptParameters) {
            this.powerOffScriptParameters = powerOffScriptParameters;
        }
    }

    // One network entry of CPFarmCapacityProviderResourceSettings.networks: an id, a display name
    // and an ordered list of label specs.
    @Schema(description = "Network settings for the automated farm")
    public static class NetworkSettings {
        @Schema(description = "ID of the network", example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
        private String networkId;

        /**
         * Display name for networkId; the example names an adapter rather than an id.
         */
        @Schema(description = "Name of the network", example = "network adapter 1")
        private String networkName;

        /**
         * Ordered list of NetworkLabelSpec. Order matters because, per NetworkLabelSpec's schema
         * text, an enabled unlimited spec stops later specs in the list from being used.
         */
        @Schema(description = "Automatic network label assignment feature settings for this network.")
        private List<NetworkLabelSpec> networkLabelSpec;

        public String getNetworkId() {
            return networkId;
        }

        public void setNetworkId(String networkId) {
            this.networkId = networkId;
        }

        public String getNetworkName() {
            return networkName;
        }

        public void setNetworkName(String networkName) {
            this.networkName = networkName;
        }

        /**
         * Returns the stored list itself, so a caller who edits it changes this object in place.
         */
        public List<NetworkLabelSpec> getNetworkLabelSpec() {
            return networkLabelSpec;
        }

        public void setNetworkLabelSpec(List<NetworkLabelSpec> networkLabelSpec) {
            this.networkLabelSpec = networkLabelSpec;
        }
    }

    // One label rule within a network: whether it is active, its limit mode, its count limit and
    // the label it assigns.
    @Schema(description = "Network label specification for the farm")
    public static class NetworkLabelSpec {
        /**
         * Primitive flag; an omitted property leaves the spec disabled (false), and a disabled
         * spec is skipped per the schema text.
         */
        @Schema(description = "Indicates whether or not this specification is enabled. While this specification is disabled, automatic network label assignment for this automated farm will skip over the network label in this spec.", example = "true")
        private boolean enabled;

        /**
         * Boxed, so null is possible when maxLabelType is not LIMITED. No code here checks its
         * sign or ties it to the type field.
         */
        @Schema(description = "The maximum number of times this label can be assigned to a RDS server. Note this count only encompasses this spec. That is, this label may be used for other NICs and in other farms, but those assignments will not be counted towards this total. This count also does not include assignments of this label to RDS server not under the control of View. This is set when max_label_type is LIMITED.", example = "1")
        private Integer maxLabel;

        /**
         * Decides whether maxLabel applies. With an enabled unlimited spec first in the list,
         * specs after it are never reached, per the schema text.
         */
        @Schema(description = "This type specifies whether or not there is a maximum limit to the number of times this label may be assigned to machines within this spec. While this specification is enabled and unlimited, specs after this one in the NIC's network label specification list will never be used.", example = "LIMITED")
        private InventoryEnums.MaxLabelsType maxLabelType;

        @Schema(description = "The network label id for this spec. This network label must not have any incompatibility reasons that would preclude it from automatic machine assignment.", example = "vm-network")
        private String networkLabelName;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Integer getMaxLabel() {
            return maxLabel;
        }

        public void setMaxLabel(Integer maxLabel) {
            this.maxLabel = maxLabel;
        }

        public InventoryEnums.MaxLabelsType getMaxLabelType() {
            return maxLabelType;
        }

        public void setMaxLabelType(InventoryEnums.MaxLabelsType maxLabelType) {
            this.maxLabelType = maxLabelType;
        }

        public String getNetworkLabelName() {
            return networkLabelName;
        }

        public void setNetworkLabelName(String networkLabelName) {
            this.networkLabelName = networkLabelName;
        }
    }

    // Where and from what the farm's servers are built: image and snapshot, datacenter, resource
    // group, pool, folder, datastores and networks. Most settings come as an id paired with a
    // readable identifier.
    @Schema(description = "Capacity provider resource settings")
    public static class CPFarmCapacityProviderResourceSettings {
        /**
         * Image id; its readable form is imageIdentifier in the next field, and the snapshot is
         * held in its own pair below.
         */
        @Schema(description = "Golden image id", example = "3d45b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String imageId;

        @Schema(description = "Golden image identifier", example ="vm-name")
        private String imageIdentifier;

        /**
         * Snapshot id within the image, held apart from imageId; no code checks that the snapshot
         * belongs to that image.
         */
        @Schema(description = "Golden image snapshot id", example = "df45b3a5-e7d0-5ad6-a1e6-79328dd1hg51")
        private String imageSnapshotId;

        @Schema(description = "Golden image snapshot identifier", example = "snapshot-1")
        private String imageSnapshotIdentifier;

        /**
         * Datacenter id and identifier form one pair, as do the resource group, resource pool and
         * folder fields below.
         */
        @Schema(description = "ID of the datacenter", example = "datacenter-1")
        private String datacenterId;

        @Schema(description = "Datacenter identifier/name", example = "datacenter-name")
        private String datacenterIdentifier;

        @Schema(description = "ID of the resource group", example = "res-23")
        private String resourceGroupId;

        @Schema(description = "Resource group identifier", example = "res-name")
        private String resourceGroupIdentifier;

        /**
         * Equality-filterable stream id, one of only three filterable members of this class,
         * alongside imTagId and runningMode.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "Image management stream used in the farm.<br>Supported Filters: 'Equals'.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String imStreamId;

        @Schema(description = "Name of the image management stream used in the farm", example = "stream-name")
        private String imStreamName;

        /**
         * Equality-filterable tag id, paired with imTagName. Pending values for the stream and tag
         * live in CPFarmProvisioningStatusData.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "Image management tag used in the farm.<br>Supported Filters: 'Equals'.", example = "3d45b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String imTagId;

        @Schema(description = "Name of the image management tag", example = "tag-name")
        private String imTagName;

        @Schema(description = "Resource pool to deploy the RDS Servers", example = "645b3a5-e7d0-8ad6-a1e3-98168dd1ed51")
        private String resourcePoolId;

        @Schema(description = "Resource pool identifier", example = "e545f3a5-e7d0-5ad6-a1e6-98168dd1ed51")
        private String resourcePoolIdentifier;

        /**
         * Folder id, such as group-1 in the example. Per the schema text, folderIdentifier may
         * hold a name or a path.
         */
        @Schema(description = "Folder to deploy the RDS Server", example = "group-1")
        private String folderId;

        @Schema(description = "Folder identifier, can be name or path", example = "folder-1")
        private String folderIdentifier;

        /**
         * List of datastore values. The getter returns this same list, so edits by a caller land
         * in this object.
         */
        @Schema(description = "List of datastore used to store the RDS Servers")
        private List<String> datastore;

        /**
         * Primitive flag defaulting to false. When true, replicaDiskDatastoreId is described as
         * set, but no code here requires it.
         */
        @Schema(description = "Indicates whether to use separate datastores for replica and OS disks", example = "false")
        private boolean useSeparateDatastoresReplicaAndOsDisks;

        /**
         * A single datastore id used only with separate replica disks, in contrast to the list
         * held in datastore.
         */
        @Schema(description = "Datastore to store replica disks for RDS server. This is set when use_separate_datastores_replica_and_os_disks is true")
        private String replicaDiskDatastoreId;

        /**
         * Primitive flag, false when omitted.
         */
        @Schema(description = "Indicates whether to use view storage accelerator", example = "false")
        private boolean useViewStorageAccelerator;

        /**
         * Directory id and name pair; the name is a separate field that nothing keeps in step.
         */
        @Schema(description = "Indicates AWS core directory ID", example = "d-94673ede63")
        private String directoryId;

        @Schema(description = "Name of the AWS core directory", example = "directory.example")
        private String directoryName;

        /**
         * Source image linked to the image; it is stored apart from imageId and imageIdentifier.
         */
        @Schema(description = "ID of the source image that is associated with this golden image", example = "wsi-7b1ymfqqk")
        private String imageSourceId;

        @Schema(description = "Identifier of the source image that is associated with this golden image id", example = "hzn-image")
        private String imageSourceIdentifier;

        /**
         * Equality-filterable, sortable enum; the example ALWAYS_ON is one of
         * FarmEnums.RunningMode's values.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Sortable
        @Schema(description = "Running mode for the RDS servers in the farm.<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "ALWAYS_ON")
        private FarmEnums.RunningMode runningMode;

        /**
         * List of NetworkSettings. Its getter and setter share the caller's list reference, as the
         * datastore accessors do.
         */
        @Schema(description = "Network settings")
        private List<NetworkSettings> networks;

        /**
         * Primitive flag, false when omitted. No code here clears networks when it is true.
         */
        @Schema(description = "Indicates whether to use parent network or different network", example = "false")
        private boolean useParentImageNetwork;

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getImageIdentifier() {
            return imageIdentifier;
        }

        public void setImageIdentifier(String imageIdentifier) {
            this.imageIdentifier = imageIdentifier;
        }

        public String getImageSnapshotId() {
            return imageSnapshotId;
        }

        public void setImageSnapshotId(String imageSnapshotId) {
            this.imageSnapshotId = imageSnapshotId;
        }

        public String getImageSnapshotIdentifier() {
            return imageSnapshotIdentifier;
        }

        public void setImageSnapshotIdentifier(String imageSnapshotIdentifier) {
            this.imageSnapshotIdentifier = imageSnapshotIdentifier;
        }

        public String getDatacenterId() {
            return datacenterId;
        }

        public void setDatacenterId(String datacenterId) {
            this.datacenterId = datacenterId;
        }

        public String getDatacenterIdentifier() {
            return datacenterIdentifier;
        }

        public void setDatacenterIdentifier(String datacenterIdentifier) {
            this.datacenterIdentifier = datacenterIdentifier;
        }

        public String getResourceGroupId() {
            return resourceGroupId;
        }

        public void setResourceGroupId(String resourceGroupId) {
            this.resourceGroupId = resourceGroupId;
        }

        public String getResourceGroupIdentifier() {
            return resourceGroupIdentifier;
        }

        public void setResourceGroupIdentifier(String resourceGroupIdentifier) {
            this.resourceGroupIdentifier = resourceGroupIdentifier;
        }

        public String getImStreamId() {
            return imStreamId;
        }

        public void setImStreamId(String imStreamId) {
            this.imStreamId = imStreamId;
        }

        public String getImStreamName() {
            return imStreamName;
        }

        public void setImStreamName(String imStreamName) {
            this.imStreamName = imStreamName;
        }

        public String getImTagId() {
            return imTagId;
        }

        public void setImTagId(String imTagId) {
            this.imTagId = imTagId;
        }

        public String getImTagName() {
            return imTagName;
        }

        public void setImTagName(String imTagName) {
            this.imTagName = imTagName;
        }

        public String getResourcePoolId() {
            return resourcePoolId;
        }

        public void setResourcePoolId(String resourcePoolId) {
            this.resourcePoolId = resourcePoolId;
        }

        public String getResourcePoolIdentifier() {
            return resourcePoolIdentifier;
        }

        public void setResourcePoolIdentifier(String resourcePoolIdentifier) {
            this.resourcePoolIdentifier = resourcePoolIdentifier;
        }

        public String getFolderId() {
            return folderId;
        }

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public String getFolderIdentifier() {
            return folderIdentifier;
        }

        public void setFolderIdentifier(String folderIdentifier) {
            this.folderIdentifier = folderIdentifier;
        }

        /**
         * Returns the list reference itself, not a copy.
         */
        public List<String> getDatastore() {
            return datastore;
        }

        /**
         * Stores the caller's list; later changes the caller makes to it show up here.
         */
        public void setDatastore(List<String> datastore) {
            this.datastore = datastore;
        }

        public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
            return useSeparateDatastoresReplicaAndOsDisks;
        }

        public void setUseSeparateDatastoresReplicaAndOsDisks(boolean useSeparateDatastoresReplicaAndOsDisks) {
            this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
        }

        public String getReplicaDiskDatastoreId() {
            return replicaDiskDatastoreId;
        }

        public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
            this.replicaDiskDatastoreId = replicaDiskDatastoreId;
        }

        public boolean isUseViewStorageAccelerator() {
            return useViewStorageAccelerator;
        }

        public void setUseViewStorageAccelerator(boolean useViewStorageAccelerator) {
            this.useViewStorageAccelerator = useViewStorageAccelerator;
        }

        public String getDirectoryId() {
            return directoryId;
        }

        public void setDirectoryId(String directoryId) {
            this.directoryId = directoryId;
        }

        public String getDirectoryName() {
            return directoryName;
        }

        public void setDirectoryName(String directoryName) {
            this.directoryName = directoryName;
        }

        public String getImageSourceId() {
            return imageSourceId;
        }

        public void setImageSourceId(String imageSourceId) {
            this.imageSourceId = imageSourceId;
        }

        public String getImageSourceIdentifier() {
            return imageSourceIdentifier;
        }

        public void setImageSourceIdentifier(String imageSourceIdentifier) {
            this.imageSourceIdentifier = imageSourceIdentifier;
        }

        public FarmEnums.RunningMode getRunningMode() {
            return runningMode;
        }

        public void setRunningMode(FarmEnums.RunningMode runningMode) {
            this.runningMode = runningMode;
        }

        public boolean isUseParentImageNetwork() {
            return useParentImageNetwork;
        }

        public void setUseParentImageNetwork(boolean useParentImageNetwork) {
            this.useParentImageNetwork = useParentImageNetwork;
        }

        public List<NetworkSettings> getNetworks() {
            return networks;
        }

        public void setNetworks(List<NetworkSettings> networks) {
            this.networks = networks;
        }
    }

    // Tracks the farm's current provisioning operation, its pending image, stream and tag, the
    // last provisioning error and the maintenance schedule.
    @Schema(description = "Provisioning status data for the automated farm")
    public static class CPFarmProvisioningStatusData {
        @Schema(description = "The operation that farm is undergoing", example = "INITIAL_PUBLISH")
        private FarmEnums.FarmOperation operation;

        /**
         * Epoch time; the example has 13 digits, the same scale as the millisecond createdAt
         * example.
         */
        @Schema(description = "Time of the operation. Measured as epoch time", example = "1587081283000")
        private Long operationTime;

        /**
         * Pending image id; its readable form and snapshot follow in the next three fields,
         * mirroring the live pair in CPFarmCapacityProviderResourceSettings.
         */
        @Schema(description = "Pending parent image id the farm is undergoing", example = "e9896e51-48a2-4d82-ae9e-a0246981b484")
        private String pendingImageId;

        @Schema(description = "Golden image identifier", example ="vm-name")
        private String pendingImageIdentifier;

        @Schema(description = "Pending parent snapshot id the farm is undergoing", example = "e9896e51-48a2-4d82-ae9e-a0246981b484")
        private String pendingImageSnapshotId;

        @Schema(description = "Golden image snapshot identifier", example = "snapshot-1")
        private String pendingImageSnapshotIdentifier;

        /**
         * Percentage as a boxed Integer, sortable: 10 means a tenth of the publish is done. No
         * check limits it to 0–100.
         */
        @Schema(description = "This represents the pending image publish progress in percentage for an instant clone farm.\nThis property can be used for sorting.", example = "10")
        @Sortable
        private Integer pendingImageProgress;

        /**
         * Null when no pending image exists, per the schema; since it is an enum reference, null
         * is a real value here.
         */
        @Schema(description = "This represents the state of the pending image of thisfarms. This will be null when there is no pending image for the farm.\nThis property can be used for sorting.", example = "FAILED")
        @Sortable
        private InventoryEnums.PendingImageState pendingImageState;

        /**
         * Message text for a failed pending operation; not linked in code to pendingImageState.
         */
        @Schema(description = "Error message if the pending operation is failed", example = "Publish failed")
        private String pendingImageError;

        /**
         * Equality-filterable pending stream id, and the next field is the pending tag. This class
         * does not compare them with the live imStreamId or imTagId.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "Pending image management stream for instant clone farms.<br>Supported Filters: 'Equals'.", example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
        private String pendingImStreamId;

        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "Pending image management tag for instant clone farms.<br>Supported Filters: 'Equals'.", example = "e9896e51-48a2-4d82-ae9e-a0246981b484")
        private String pendingImTagId;

        /**
         * Filled while stopProvisioningOnError in CPFarmProvisioningSettings is on, per the
         * schema; this class does not read that flag.
         */
        @Schema(description = "Error message detailing the last provisioning error on this farm while stop_provisioning_on_error is enabled", example = "Initial publish failed")
        private String lastProvisioningError;

        /**
         * Epoch time of the last provisioning error, stored apart from the message; either may be
         * null alone.
         */
        @Schema(description = "Time the last provisioning error occurred on this farm while stop_provisioning_on_error is enabled. Measured as epoch time.", example = "1587081283000")
        private Long lastProvisioningErrorTime;

        /**
         * Maintenance schedule nested here in the status data rather than in the provisioning
         * settings.
         */
        @Schema(description = "Schedule maintenance settings for the automated farm")
        private ScheduleMaintenanceSettings scheduleMaintenanceSettings;

        /**
         * Values are Object, so nested JSON structures can sit here. By contrast,
         * ScheduleMaintenanceSettings.additionalSettings holds only strings.
         */
        @Schema(description = "Additional settings of provisioning status data, like pending compute profile settings")
        private Map<String, Object> additionalSettings;

        public FarmEnums.FarmOperation getOperation() {
            return operation;
        }

        public void setOperation(FarmEnums.FarmOperation operation) {
            this.operation = operation;
        }

        public Long getOperationTime() {
            return operationTime;
        }

        public void setOperationTime(Long operationTime) {
            this.operationTime = operationTime;
        }

        public String getPendingImageId() {
            return pendingImageId;
        }

        public void setPendingImageId(String pendingImageId) {
            this.pendingImageId = pendingImageId;
        }

        public String getPendingImageIdentifier() {
            return pendingImageIdentifier;
        }

        public void setPendingImageIdentifier(String pendingImageIdentifier) {
            this.pendingImageIdentifier = pendingImageIdentifier;
        }

        public String getPendingImageSnapshotId() {
            return pendingImageSnapshotId;
        }

        public void setPendingImageSnapshotId(String pendingImageSnapshotId) {
            this.pendingImageSnapshotId = pendingImageSnapshotId;
        }

        public String getPendingImageSnapshotIdentifier() {
            return pendingImageSnapshotIdentifier;
        }

        public void setPendingImageSnapshotIdentifier(String pendingImageSnapshotIdentifier) {
            this.pendingImageSnapshotIdentifier = pendingImageSnapshotIdentifier;
        }

        public Integer getPendingImageProgress() {
            return pendingImageProgress;
        }

        public void setPendingImageProgress(Integer pendingImageProgress) {
            this.pendingImageProgress = pendingImageProgress;
        }

        public InventoryEnums.PendingImageState getPendingImageState() {
            return pendingImageState;
        }

        public void setPendingImageState(InventoryEnums.PendingImageState pendingImageState) {
            this.pendingImageState = pendingImageState;
        }

        public String getPendingImageError() {
            return pendingImageError;
        }

        public void setPendingImageError(String pendingImageError) {
            this.pendingImageError = pendingImageError;
        }

        public String getPendingImStreamId() {
            return pendingImStreamId;
        }

        public void setPendingImStreamId(String pendingImStreamId) {
            this.pendingImStreamId = pendingImStreamId;
        }

        public String getPendingImTagId() {
            return pendingImTagId;
        }

        public void setPendingImTagId(String pendingImTagId) {
            this.pendingImTagId = pendingImTagId;
        }

        public String getLastProvisioningError() {
            return lastProvisioningError;
        }

        public void setLastProvisioningError(String lastProvisioningError) {
            this.lastProvisioningError = lastProvisioningError;
        }

        public Long getLastProvisioningErrorTime() {
            return lastProvisioningErrorTime;
        }

        public void setLastProvisioningErrorTime(Long lastProvisioningErrorTime) {
            this.lastProvisioningErrorTime = lastProvisioningErrorTime;
        }

        public ScheduleMaintenanceSettings getScheduleMaintenanceSettings() {
            return scheduleMaintenanceSettings;
        }

        public void setScheduleMaintenanceSettings(ScheduleMaintenanceSettings scheduleMaintenanceSettings) {
            this.scheduleMaintenanceSettings = scheduleMaintenanceSettings;
        }

        /**
         * Returns the stored map itself.
         */
        public Map<String, Object> getAdditionalSettings() {
            return additionalSettings;
        }

        public void setAdditionalSettings(Map<String, Object> additionalSettings) {
            this.additionalSettings = additionalSettings;
        }
    }

    // One-off or recurring maintenance: the immediate flag, logoff policy, start time,
    // stop-on-error flag and recurring settings.
    @Schema(description = "Schedule maintenance settings for the automated farm")
    public static class ScheduleMaintenanceSettings {
        /**
         * Primitive flag, false when omitted.
         */
        @Schema(description = "Indicates whether immediate maintenance is scheduled", example = "true")
        private boolean immediateMaintenanceScheduled;

        @Schema(description = "Determines the logoff policy on the active session", example = "FORCE_LOGOFF")
        private InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy;

        /**
         * An epoch Long, whereas RecurringMaintenanceSettings.startTime is a LocalTime; moving a
         * value between the two needs an explicit conversion.
         */
        @Schema(description = "Time when maintenance would happen", example = "1237081283000")
        private Long startTime;

        /**
         * Primitive flag; false when omitted, so a run continues past errors unless a caller sets
         * it.
         */
        @Schema(description = "Indicates whether the operation should stop on the its first error", example = "true")
        private boolean stopOnFirstError;

        @Schema(description = "Settings for recurring maintenance operations")
        private RecurringMaintenanceSettings recurringMaintenanceSettings;

        /**
         * String-to-string map, unlike the Object-valued map in the status data, so non-string
         * JSON values do not fit here.
         */
        @Schema(description = "Additional settings of scheduled maintenance")
        private Map<String, String> additionalSettings;

        public boolean isImmediateMaintenanceScheduled() {
            return immediateMaintenanceScheduled;
        }

        public void setImmediateMaintenanceScheduled(boolean immediateMaintenanceScheduled) {
            this.immediateMaintenanceScheduled = immediateMaintenanceScheduled;
        }

        public InventoryEnums.InventoryOperationLogoffPolicy getLogoffPolicy() {
            return logoffPolicy;
        }

        public void setLogoffPolicy(InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy) {
            this.logoffPolicy = logoffPolicy;
        }

        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public boolean isStopOnFirstError() {
            return stopOnFirstError;
        }

        public void setStopOnFirstError(boolean stopOnFirstError) {
            this.stopOnFirstError = stopOnFirstError;
        }

        public RecurringMaintenanceSettings getRecurringMaintenanceSettings() {
            return recurringMaintenanceSettings;
        }

        public void setRecurringMaintenanceSettings(RecurringMaintenanceSettings recurringMaintenanceSettings) {
            this.recurringMaintenanceSettings = recurringMaintenanceSettings;
        }

        public Map<String, String> getAdditionalSettings() {
            return additionalSettings;
        }

        public void setAdditionalSettings(Map<String, String> additionalSettings) {
            this.additionalSettings = additionalSettings;
        }
    }

    // Repeating maintenance, given as a period, a multiplier, a start index and a time of day.
    @Schema(description = "Recurring maintenance settings")
    public static class RecurringMaintenanceSettings {
        @Schema(description = "Settings for recurring maintenance operations", example = "DAILY")
        private FarmEnums.FarmRecurringMaintenancePeriod maintenancePeriod;

        /**
         * Primitive int, so an omitted property leaves 0. With DAILY and 10 the maintenance
         * repeats every 10 days, as the schema describes the value as a multiple of the period.
         */
        @Schema(description = "Indicates frequency of repeating maintenance and is expressed as a multiple of the maintenance_period", example = "10")
        private int maintenancePeriodFrequency;

        /**
         * Boxed and possibly null for DAILY. For WEEKLY the schema maps 1 to Sunday, and for
         * MONTHLY the day of the month; no range check is applied here.
         */
        @Schema(description = "Start index for weekly or monthly maintenance. Weekly: 1-7 (Sun-Sat), Monthly: 1-31. This is set when maintenance_period is WEEKLY or MONTHLY", example = "1")
        private Integer startIndex;

        /**
         * Jackson writes and reads this as an "HH:mm" string, so 10:05:30 goes out as "10:05" with
         * the seconds dropped. The schema type string matches that shape.
         */
        @Schema(description = "Start time configured for the recurring maintenance. This is in the form hh:mm in 24 hours format", example = "10:00", type = "string")
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
        private LocalTime startTime;

        public FarmEnums.FarmRecurringMaintenancePeriod getMaintenancePeriod() {
            return maintenancePeriod;
        }

        public void setMaintenancePeriod(FarmEnums.FarmRecurringMaintenancePeriod maintenancePeriod) {
            this.maintenancePeriod = maintenancePeriod;
        }

        public int getMaintenancePeriodFrequency() {
            return maintenancePeriodFrequency;
        }

        public void setMaintenancePeriodFrequency(int maintenancePeriodFrequency) {
            this.maintenancePeriodFrequency = maintenancePeriodFrequency;
        }

        public Integer getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(Integer startIndex) {
            this.startIndex = startIndex;
        }

        public LocalTime getStartTime() {
            return startTime;
        }

        public void setStartTime(LocalTime startTime) {
            this.startTime = startTime;
        }
    }

    // Provisioning switches and the naming scheme. Naming is split into a pattern object and a
    // specified-names object.
    @Schema(description = "Provisioning settings for the automated farm")
    public static class CPFarmProvisioningSettings {
        /**
         * Sortable naming method; according to the schema text, specifiedNamingSettings is
         * expected when the method is SPECIFIED.
         */
        @Schema(description = "Applicable To: Automated desktop pool.<br>Naming method for the desktop pool. This is required for Automated desktop pools.\nThis property can be used for sorting.", example = "PATTERN")
        @Sortable
        private InventoryEnums.NamingMethod namingMethod;

        /**
         * Equality-filterable, sortable primitive; false when omitted.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "Indicates whether to enable provisioning immediately.<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "true")
        @Sortable
        private boolean enableProvisioning;

        /**
         * Primitive flag; the last provisioning error fields in the status data are described
         * against it.
         */
        @Schema(description = "Indicates whether provisioning on all VMs stops on error.\nThis property can be used for sorting.", example = "true")
        @Sortable
        private boolean stopProvisioningOnError;

        /**
         * Primitive int defaulting to 0, sortable. The schema ties a higher value to lower
         * maintenance concurrency.
         */
        @Schema(description = "Minimum number of ready (provisioned) RDS Servers during maintenance operations. Use this setting to perform machine maintenance operations in a rolling fashion. Increasing this count may decrease the concurrency for maintenance operations for the automated farm.\nThis property can be used for sorting.", example = "0")
        @Sortable
        private int minReadyVms;

        /**
         * Marked for nested filtering and sorting, so namingPattern's equality filter sits under
         * this path.
         */
        @Filterable(nestedFiltering = true)
        @Schema(description = "Specifies the naming scheme for the RDS Servers in the automated farm.")
        @Sortable(isNestedClass = true)
        private CPFarmRDSServerPatternNamingSettings patternNamingSettings;

        /**
         * Has no filter or sort mark; the schema lists it as required with SPECIFIED naming, but
         * no code checks that.
         */
        @Schema(description = "Applicable to : Automated farm. <br> Specifies the naming scheme for the automated farm. <br> This property is required if naming_method is set to SPECIFIED.")
        private CPFarmSpecifiedNamingSettings specifiedNamingSettings;

        public InventoryEnums.NamingMethod getNamingMethod() {
            return namingMethod;
        }

        public void setNamingMethod(InventoryEnums.NamingMethod namingMethod) {
            this.namingMethod = namingMethod;
        }

        public boolean isEnableProvisioning() {
            return enableProvisioning;
        }

        public void setEnableProvisioning(boolean enableProvisioning) {
            this.enableProvisioning = enableProvisioning;
        }

        public boolean isStopProvisioningOnError() {
            return stopProvisioningOnError;
        }

        public void setStopProvisioningOnError(boolean stopProvisioningOnError) {
            this.stopProvisioningOnError = stopProvisioningOnError;
        }

        public int getMinReadyVms() {
            return minReadyVms;
        }

        public void setMinReadyVms(int minReadyVms) {
            this.minReadyVms = minReadyVms;
        }

        public CPFarmRDSServerPatternNamingSettings getPatternNamingSettings() {
            return patternNamingSettings;
        }

        public void setPatternNamingSettings(CPFarmRDSServerPatternNamingSettings patternNamingSettings) {
            this.patternNamingSettings = patternNamingSettings;
        }

        public CPFarmSpecifiedNamingSettings getSpecifiedNamingSettings() {
            return specifiedNamingSettings;
        }

        public void setSpecifiedNamingSettings(CPFarmSpecifiedNamingSettings specifiedNamingSettings) {
            this.specifiedNamingSettings = specifiedNamingSettings;
        }
    }

    // Holds a single naming pattern string for the farm's servers.
    @Schema(description = "RDS server naming pattern settings for the farm")
    public static class CPFarmRDSServerPatternNamingSettings {
        /**
         * Stored as given, with no length check. By the schema's 15-character rule, a 13-character
         * pattern leaves 2 characters for the number, enough for 99 servers.
         */
        @Filterable(filterTypes = {Filter.EqualsFilter.class})
        @Schema(description = "RDS Servers will be named according to the specified naming pattern. By default, Horizon appends a unique number to the specified pattern to provide a unique name for each RDS Server. To place this unique number elsewhere in the pattern, use '{n}'. (For example: rds-{n}-sales.) The unique number can also be made a fixed length. (For example: rds-{n:fixed=3}-sales will name RDS Servers from rds-001-sales to rds-999-sales).\n" +
                "RDS Server names are constrained to a maximum size of 15 characters including the unique number. Therefore, care must be taken when choosing a pattern. If the maximum farm size is 9 RDS servers, the pattern must be at most 14 characters. For 99 RDS servers, 13 characters, for 999 RDS servers, 12 characters. For 9999 RDS servers, 11 characters. If using a fixed size token, use a maximum of 14 characters for \"n=1\", 13 characters for \"n=2\", 12 characters for \"n=3\", and 11 characters for \"n=4\". If {n} is specified with no size, a size of 2 is automatically used and if no {} is specified, {n=2} is automatically appended to the end of the pattern. If the numeric placement token not present, then maximum length is 14 characters.<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "vm-{n}-sales")
        @Sortable
        private String namingPattern;

        public String getNamingPattern() {
            return namingPattern;
        }

        public void setNamingPattern(String namingPattern) {
            this.namingPattern = namingPattern;
        }
    }

    // Settings for servers named one by one: the maintenance-mode start flag and the count of idle
    // servers kept on.
    @Schema(description = "RDS server specified naming settings for the farm")
    public static class CPFarmSpecifiedNamingSettings {
        /**
         * Primitive flag, false when omitted, so servers are not held in maintenance mode unless
         * it is set.
         */
        @Schema(description = "Allows RDS server to be customized manually before users can log in and access them.\nThis property can be used for sorting.", example = "false")
        @Sortable
        private boolean startRdsServerInMaintenanceMode;

        /**
         * The initializer makes 1 the value when JSON omits the property or a caller never calls
         * the setter; 0 only arises from an explicit set.
         */
        @Schema(description = "Number of unassigned RDS servers kept powered on.\nThis property can be used for sorting.", example = "1")
        @Sortable
        private int numUnassignedRdsServerKeptPoweredOn = 1;

        public boolean isStartRdsServerInMaintenanceMode() {
            return startRdsServerInMaintenanceMode;
        }

        public void setStartRdsServerInMaintenanceMode(boolean startRdsServerInMaintenanceMode) {
            this.startRdsServerInMaintenanceMode = startRdsServerInMaintenanceMode;
        }

        public int getNumUnassignedRdsServerKeptPoweredOn() {
            return numUnassignedRdsServerKeptPoweredOn;
        }

        public void setNumUnassignedRdsServerKeptPoweredOn(int numUnassignedRdsServerKeptPoweredOn) {
            this.numUnassignedRdsServerKeptPoweredOn = numUnassignedRdsServerKeptPoweredOn;
        }
    }

    // Load balancing thresholds for the farm. Several metrics are described as ignored at 0, and
    // two flags select session count and load index use.
    @Schema(description = "RDSH load balancer settings for the farm")
    public static class CPRDSHLoadBalancerSettings {
        /**
         * Boxed limit on concurrent logins per machine; reconnecting sessions are exempt per the
         * schema. Null is stored as null.
         */
        @Schema(description = "Represents the maximum number of sessions that can concurrently log into each RDSH agent machine in the farm, exempting reconnecting sessions.", example = "10")
        private Integer connectingSessionThreshold;

        /**
         * Percentage threshold; 0 switches the metric off per the schema. Null is a separate state
         * that this class does not map to 0.
         */
        @Schema(description = "Represents threshold of CPU usage, in percentage. If the value is 0, then this metric is not considered for load balancing.", example = "10")
        private Integer cpuThreshold;

        /**
         * Queue-length threshold, where 0 again disables the metric; no bound is checked.
         */
        @Schema(description = "Represents the threshold of average number of both read and write requests that were queued for the selected disk during the sample interval. If the value is 0, then this metric is not considered for load balancing.", example = "15")
        private Integer diskQueueLengthThreshold;

        /**
         * Read latency threshold in milliseconds; 0 disables it.
         */
        @Schema(description = "Represents the threshold of average time, in milliseconds, of a read of data from the disk. If the value is 0, then this metric is not considered for load balancing. ", example = "10")
        private Integer diskReadLatencyThreshold;

        /**
         * Write latency threshold in milliseconds, the counterpart of diskReadLatencyThreshold.
         */
        @Schema(description = "Represents the threshold of average time, in milliseconds, of a write of data to the disk. If the value is 0, then this metric is not considered for load balancing.", example = "15")
        private Integer diskWriteLatencyThreshold;

        /**
         * Primitive flag, false when omitted.
         */
        @Schema(description = "Indicates whether to include session count for load balancing", example = "true")
        private boolean includeSessionCount;

        /**
         * Load index at which logins start being denied; reconnecting sessions are exempt.
         */
        @Schema(description = "Represents the minimum load index at which each RDSH agent machine in the farm will start denying session logins, exempting reconnecting sessions", example = "20")
        private Integer loadIndexThreshold;

        /**
         * Memory percentage threshold; 0 disables it, as with cpuThreshold.
         */
        @Schema(description = "Represents threshold of memory usage, in percentage. If the value is 0, then this metric is not considered for load balancing", example = "10")
        private Integer memoryThreshold;

        /**
         * Primitive flag without a schema example; false when omitted.
         */
        @Schema(description = "Indicates if load index based load balancing is enabled.")
        private boolean loadIndexLbEnabled;

        public Integer getConnectingSessionThreshold() {
            return connectingSessionThreshold;
        }

        public void setConnectingSessionThreshold(Integer connectingSessionThreshold) {
            this.connectingSessionThreshold = connectingSessionThreshold;
        }

        public Integer getCpuThreshold() {
            return cpuThreshold;
        }

        public void setCpuThreshold(Integer cpuThreshold) {
            this.cpuThreshold = cpuThreshold;
        }

        public Integer getDiskQueueLengthThreshold() {
            return diskQueueLengthThreshold;
        }

        public void setDiskQueueLengthThreshold(Integer diskQueueLengthThreshold) {
            this.diskQueueLengthThreshold = diskQueueLengthThreshold;
        }

        public Integer getDiskReadLatencyThreshold() {
            return diskReadLatencyThreshold;
        }

        public void setDiskReadLatencyThreshold(Integer diskReadLatencyThreshold) {
            this.diskReadLatencyThreshold = diskReadLatencyThreshold;
        }

        public Integer getDiskWriteLatencyThreshold() {
            return diskWriteLatencyThreshold;
        }

        public void setDiskWriteLatencyThreshold(Integer diskWriteLatencyThreshold) {
            this.diskWriteLatencyThreshold = diskWriteLatencyThreshold;
        }

        public boolean isIncludeSessionCount() {
            return includeSessionCount;
        }

        public void setIncludeSessionCount(boolean includeSessionCount) {
            this.includeSessionCount = includeSessionCount;
        }

        public Integer getLoadIndexThreshold() {
            return loadIndexThreshold;
        }

        public void setLoadIndexThreshold(Integer loadIndexThreshold) {
            this.loadIndexThreshold = loadIndexThreshold;
        }

        public Integer getMemoryThreshold() {
            return memoryThreshold;
        }

        public void setMemoryThreshold(Integer memoryThreshold) {
            this.memoryThreshold = memoryThreshold;
        }

        public boolean isLoadIndexLbEnabled() {
            return loadIndexLbEnabled;
        }

        public void setLoadIndexLbEnabled(boolean loadIndexLbEnabled) {
            this.loadIndexLbEnabled = loadIndexLbEnabled;
        }
    }

    // Timeouts and policies for disconnected, empty and pre-launch sessions. Each policy enum is
    // followed by a minutes value described as used when the policy is AFTER.
    @Schema(description = "Session settings related to the Farm")
    public static class CPFarmSessionSettings {
        /**
         * Sortable policy; disconnectedSessionTimeoutMinutes is described as set for AFTER, but
         * nothing here links them.
         */
        @Schema(description = "Log-off policy after disconnected session.\nThis property can be used for sorting.", example = "NEVER")
        @Sortable
        private InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy;

        /**
         * Boxed minutes, null when the policy is not AFTER; no range check.
         */
        @Schema(description = "Disconnected sessions timeout (in minutes). An empty disconnected session is logged off after the timeout. This is set when the disconnect_session_timeout_policy is set to AFTER.\nThis property can be used for sorting.", example = "5")
        @Sortable
        private Integer disconnectedSessionTimeoutMinutes;

        /**
         * Empty-session policy enum; the minutes field after it pairs with it the same way.
         */
        @Schema(description = "Application empty session timeout policy.\nThis property can be used for sorting.", example = "AFTER")
        @Sortable
        private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

        @Schema(description = "Application empty session timeout (in minutes). An empty session (that has no remote-able window) is disconnected after the timeout. This is set when the empty_session_timeout_policy is set to AFTER.\nThis property can be used for sorting.", example = "5")
        @Sortable
        private Integer emptySessionTimeoutMinutes;


        /**
         * A Boolean wrapper, unlike the primitive flags elsewhere, so it has three states: null
         * (unset), true (log off) and false (disconnect).
         */
        @Schema(description = "Indicates whether the empty application sessions are logged off (true) or disconnected (false) after timeout.\nThis property can be used for sorting.", example = "false")
        @Sortable
        private Boolean logoffAfterTimeout;

        /**
         * Pre-launch policy; preLaunchSessionTimeoutMinutes is described as set for AFTER.
         */
        @Schema(description = "Application pre-launch session timeout policy. \nThis property can be used for sorting.", example = "AFTER")
        @Sortable
        private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

        @Schema(description = "Application pre-launch session timeout (in minutes). A pre-launch session is disconnected after the timeout.This is set when the pre_launch_session_timeout_policy is set to AFTER.\nThis property can be used for sorting.", example = "10")
        @Sortable
        private Integer preLaunchSessionTimeoutMinutes;

        /**
         * Sortable policy for the applications published from the farm; the example is DEFAULT.
         */
        @Schema(description = "Specifies the session timeout policy for the applications published from the Farm. This policy indicates whether the launched application session is a forever application session or not.\nThis property can be used for sorting.", example = "DEFAULT")
        @Sortable
        private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy;

        public InventoryEnums.DisconnectedSessionTimeoutPolicy getDisconnectedSessionTimeoutPolicy() {
            return disconnectedSessionTimeoutPolicy;
        }

        public void setDisconnectedSessionTimeoutPolicy(InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy) {
            this.disconnectedSessionTimeoutPolicy = disconnectedSessionTimeoutPolicy;
        }

        public Integer getDisconnectedSessionTimeoutMinutes() {
            return disconnectedSessionTimeoutMinutes;
        }

        public void setDisconnectedSessionTimeoutMinutes(Integer disconnectedSessionTimeoutMinutes) {
            this.disconnectedSessionTimeoutMinutes = disconnectedSessionTimeoutMinutes;
        }

        public InventoryEnums.EmptySessionTimeoutPolicy getEmptySessionTimeoutPolicy() {
            return emptySessionTimeoutPolicy;
        }

        public void setEmptySessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy) {
            this.emptySessionTimeoutPolicy = emptySessionTimeoutPolicy;
        }

        public Integer getEmptySessionTimeoutMinutes() {
            return emptySessionTimeoutMinutes;
        }

        public void setEmptySessionTimeoutMinutes(Integer emptySessionTimeoutMinutes) {
            this.emptySessionTimeoutMinutes = emptySessionTimeoutMinutes;
        }

        /**
         * A get prefix rather than is, since the field is a Boolean wrapper; it may return null.
         */
        public Boolean getLogoffAfterTimeout() {
            return logoffAfterTimeout;
        }

        public void setLogoffAfterTimeout(Boolean logoffAfterTimeout) {
            this.logoffAfterTimeout = logoffAfterTimeout;
        }

        public InventoryEnums.PreLaunchSessionTimeoutPolicy getPreLaunchSessionTimeoutPolicy() {
            return preLaunchSessionTimeoutPolicy;
        }

        public void setPreLaunchSessionTimeoutPolicy(InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy) {
            this.preLaunchSessionTimeoutPolicy = preLaunchSessionTimeoutPolicy;
        }

        public Integer getPreLaunchSessionTimeoutMinutes() {
            return preLaunchSessionTimeoutMinutes;
        }

        public void setPreLaunchSessionTimeoutMinutes(Integer preLaunchSessionTimeoutMinutes) {
            this.preLaunchSessionTimeoutMinutes = preLaunchSessionTimeoutMinutes;
        }

        public InventoryEnums.SessionTimeoutPolicy getSessionTimeoutPolicy() {
            return sessionTimeoutPolicy;
        }

        public void setSessionTimeoutPolicy(InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy) {
            this.sessionTimeoutPolicy = sessionTimeoutPolicy;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FarmEnums.FarmType getType() {
        return type;
    }

    public void setType(FarmEnums.FarmType type) {
        this.type = type;
    }

    public FarmEnums.DiskType getDiskType() {
        return diskType;
    }

    public void setDiskType(FarmEnums.DiskType diskType) {
        this.diskType = diskType;
    }

    public FarmEnums.FarmSource getSource() {
        return source;
    }

    public void setSource(FarmEnums.FarmSource source) {
        this.source = source;
    }

    // Returns the primitive flag; false when the property was never set.
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAccessGroupId() {
        return accessGroupId;
    }

    public void setAccessGroupId(String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    public String getAccessGroupName() {
        return accessGroupName;
    }

    public void setAccessGroupName(String accessGroupName) {
        this.accessGroupName = accessGroupName;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getApplicationCount() {
        return applicationCount;
    }

    public void setApplicationCount(Integer applicationCount) {
        this.applicationCount = applicationCount;
    }

    public boolean isDeleteInProgress() {
        return deleteInProgress;
    }

    public void setDeleteInProgress(boolean deleteInProgress) {
        this.deleteInProgress = deleteInProgress;
    }

    public String getDesktopPoolId() {
        return desktopPoolId;
    }

    public void setDesktopPoolId(String desktopPoolId) {
        this.desktopPoolId = desktopPoolId;
    }

    public String getDesktopPoolName() {
        return desktopPoolName;
    }

    public void setDesktopPoolName(String desktopPoolName) {
        this.desktopPoolName = desktopPoolName;
    }

    public boolean isUseCustomScriptForLoadBalancing() {
        return useCustomScriptForLoadBalancing;
    }

    public void setUseCustomScriptForLoadBalancing(boolean useCustomScriptForLoadBalancing) {
        this.useCustomScriptForLoadBalancing = useCustomScriptForLoadBalancing;
    }

    public boolean isSessionCollaborationEnabled() {
        return sessionCollaborationEnabled;
    }

    public void setSessionCollaborationEnabled(boolean sessionCollaborationEnabled) {
        this.sessionCollaborationEnabled = sessionCollaborationEnabled;
    }

    public Integer getServerErrorThreshold() {
        return serverErrorThreshold;
    }

    public void setServerErrorThreshold(Integer serverErrorThreshold) {
        this.serverErrorThreshold = serverErrorThreshold;
    }

    public String getAppVolumesManagerGuid() {
        return appVolumesManagerGuid;
    }

    public void setAppVolumesManagerGuid(String appVolumesManagerGuid) {
        this.appVolumesManagerGuid = appVolumesManagerGuid;
    }

    public RDSServerEnums.MaxSessionType getMaxSessionType() {
        return maxSessionType;
    }

    public void setMaxSessionType(RDSServerEnums.MaxSessionType maxSessionType) {
        this.maxSessionType = maxSessionType;
    }

    public Integer getMaxSessions() {
        return maxSessions;
    }

    public void setMaxSessions(Integer maxSessions) {
        this.maxSessions = maxSessions;
    }

    public Integer getMaxNumberOfRdsServers() {
        return maxNumberOfRdsServers;
    }

    public void setMaxNumberOfRdsServers(Integer maxNumberOfRdsServers) {
        this.maxNumberOfRdsServers = maxNumberOfRdsServers;
    }

    public Integer getMaxSessionsPerRdsServer() {
        return maxSessionsPerRdsServer;
    }

    public void setMaxSessionsPerRdsServer(Integer maxSessionsPerRdsServer) {
        this.maxSessionsPerRdsServer = maxSessionsPerRdsServer;
    }

    public Integer getNumRdsServers() {
        return numRdsServers;
    }

    public void setNumRdsServers(Integer numRdsServers) {
        this.numRdsServers = numRdsServers;
    }

    // Returns the stored map itself, not a copy.
    public Map<String, Object> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<String, Object> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

    // May return null for farms that are not automated; callers check before walking into the
    // nested settings.
    public CPAutomatedFarmSettings getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    public void setAutomatedFarmSettings(CPAutomatedFarmSettings automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    public CPRDSHLoadBalancerSettings getLoadBalancerSettings() {
        return loadBalancerSettings;
    }

    public void setLoadBalancerSettings(CPRDSHLoadBalancerSettings loadBalancerSettings) {
        this.loadBalancerSettings = loadBalancerSettings;
    }

    // May return null when no session settings were supplied, since no default object is created.
    public CPFarmSessionSettings getSessionSettings() {
        return sessionSettings;
    }

    public void setSessionSettings(CPFarmSessionSettings sessionSettings) {
        this.sessionSettings = sessionSettings;
    }
}
