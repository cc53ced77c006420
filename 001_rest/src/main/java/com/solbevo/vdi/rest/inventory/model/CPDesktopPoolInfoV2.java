/*
 * Response model for one desktop pool, extending the base pool info with an access path, a
 * strong-auth flag, a UEM server ID and label, cloud flags, an RDS farm and multi-session setting,
 * machine and application counts, and V2 forms of three nested objects. The class-level
 * @FilterMask lists six filter kinds, each @Filterable field names the kinds it accepts, and
 * @Sortable marks the fields offered for sorting. numMachines, applicationCount and
 * requireStrongAuth carry neither annotation. Three getters override the parent with covariant V2
 * return types, each backed by a field of this class.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
        Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Information required to desktop pool.")
public class CPDesktopPoolInfoV2 extends CPDesktopPoolInfo {

    // Equality is the only filter declared for this enum-typed field.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Indicates path to which this pool allows access.\nSupported Filters: Equals.", example = "INTERNAL")
    private InventoryEnums.AccessPath allowedAccessPath;

    // A primitive boolean with no filter or sort annotation; it reads as false when never set.
    @Schema(description = "Indicates whether this pool requires strong authentication to connect.")
    private boolean requireStrongAuth;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "UEM Server Id.\nSupported Filters: Equals.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String uemServerId;

    // The only field here that adds prefix and substring matching to equality.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Schema(description = "UEM Server Label.\nSupported Filters: Equals, StartsWithFilter and ContainsFilter.", example = "uem-server-1")
    private String uemServerLabel;

    // A primitive, so it reads as false rather than null when unset; it can be filtered by
    // equality and is sortable.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "Indicates whether this desktop is managed by Horizon Cloud Services. "
            + "This can be false only when cloud_assigned is false.\n"
            + "This property can be used for sorting.", example = "false")
    private boolean cloudManaged;

    // Carries the same annotations as cloudManaged; this class does not check the dependency
    // between the two flags described in the schemas.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "Indicates whether this desktop is assigned to a workspace in"
            + " Horizon Cloud Services.\n"
            + "This property can be used for sorting.", example = "false")
    private boolean cloudAssigned;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Applicable To: RDS desktop pools.<br>Farm needed to create RDS desktop pool.<br>Supported Filters: 'Equals'.",
            example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String farmId;

    // Sortable but not filterable; boxed, so null stays distinct from false.
    @Sortable
    @Schema(description = "Applicable To: RDS desktop pools.<br>Whether multiple sessions are allowed per user for this pool." +
            "For other desktop pools, allow_multiple_sessions_per_user in sessionSettings will be applicable." +
            "\nThis property can be used for sorting.",
            example = "false")
    private Boolean allowRdsPoolMultiSessionPerUser;

    // The counts are boxed Integers, so null stays distinct from zero.
    @Schema(description = "Number of machines associated with the desktop", example = "2")
    private Integer numMachines;

    @Schema(description = "Number of applications associated with the desktop", example = "2")
    private Integer applicationCount;

    // The null check belongs only to ValidationGroups.V1, so it applies only when validation runs
    // with that group, and @Valid cascades into a non-null value. @JsonProperty fixes the JSON
    // name as customization_settings, whatever naming strategy the mapper uses.
    @Valid
    @Schema(description = "Customization settings for this automated farm.", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "attr.inventory.customization_settings.null", groups = ValidationGroups.V1.class)
    @JsonProperty("customization_settings")
    private CustomizationSettingsV2 customizationSettings;

    // Carries no validation annotations, unlike customizationSettings, so neither a null value nor
    // constraints inside the nested object are checked through this field.
    @Schema(description = "Applicable To: Automated desktop pool. <br>"
            + "Capacity provider resource settings for Automated desktop pool.")
    private CapacityProviderResourceSettingsV2 capacityProviderResourceSettings;

    // Marked as nested for both filtering and sorting, not given a list of filter types like the
    // scalar fields above.
    @Filterable(nestedFiltering = true)
    @Schema(description = "Applicable To: Automated desktop pools.<br>"
            + "Provisioning status data about this desktop pool.")
    @Sortable(isNestedClass = true)
    private ProvisioningStatusDataV2 provisioningStatusData;

    public String getUemServerId() {
        return uemServerId;
    }

    public void setUemServerId(String uemServerId) {
        this.uemServerId = uemServerId;
    }

    public String getUemServerLabel() {
        return uemServerLabel;
    }

    public void setUemServerLabel(String uemServerLabel) {
        this.uemServerLabel = uemServerLabel;
    }

    public boolean isCloudManaged() {
        return cloudManaged;
    }

    public void setCloudManaged(boolean cloudManaged) {
        this.cloudManaged = cloudManaged;
    }

    public boolean isCloudAssigned() {
        return cloudAssigned;
    }

    public void setCloudAssigned(boolean cloudAssigned) {
        this.cloudAssigned = cloudAssigned;
    }

    public InventoryEnums.AccessPath getAllowedAccessPath() {
        return allowedAccessPath;
    }

    public void setAllowedAccessPath(InventoryEnums.AccessPath allowedAccessPath) {
        this.allowedAccessPath = allowedAccessPath;
    }

    public boolean isRequireStrongAuth() {
        return requireStrongAuth;
    }

    public void setRequireStrongAuth(boolean requireStrongAuth) {
        this.requireStrongAuth = requireStrongAuth;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public Boolean getAllowRdsPoolMultiSessionPerUser() {
        return allowRdsPoolMultiSessionPerUser;
    }

    public void setAllowRdsPoolMultiSessionPerUser(Boolean allowRdsPoolMultiSessionPerUser) {
        this.allowRdsPoolMultiSessionPerUser = allowRdsPoolMultiSessionPerUser;
    }

    public Integer getNumMachines() {
        return numMachines;
    }

    public void setNumMachines(Integer numMachines) {
        this.numMachines = numMachines;
    }

    // Covariant overrides: each returns this class's own V2 field, and the matching setter accepts
    // only the V2 type.
    @Override
    public CustomizationSettingsV2 getCustomizationSettings() {
        return customizationSettings;
    }

    public void setCustomizationSettings(CustomizationSettingsV2 customizationSettings) {
        this.customizationSettings = customizationSettings;
    }

    @Override
    public CapacityProviderResourceSettingsV2 getCapacityProviderResourceSettings() {
        return capacityProviderResourceSettings;
    }

    public void setCapacityProviderResourceSettings(CapacityProviderResourceSettingsV2 capacityProviderResourceSettings) {
        this.capacityProviderResourceSettings = capacityProviderResourceSettings;
    }

    // Follows the same pattern for provisioning data; the parent getter is not called, so no value
    // the parent holds is returned from here.
    @Override
    public ProvisioningStatusDataV2 getProvisioningStatusData() {
        return provisioningStatusData;
    }

    public void setProvisioningStatusData(ProvisioningStatusDataV2 provisioningStatusData) {
        this.provisioningStatusData = provisioningStatusData;
    }

    public Integer getApplicationCount() {
        return applicationCount;
    }

    public void setApplicationCount(Integer applicationCount) {
        this.applicationCount = applicationCount;
    }

    // A distinct Java class from the create spec's nested type of the same name, although both add
    // only primingComputerAccount; turning one into the other needs a field copy.
    @Schema(description = "Indicates the customization settings of the Automated desktop pool.")
    public static class CustomizationSettingsV2 extends CustomizationSettings {

        @Schema(description = "Publishing needs an additional computer account in the same AD domain as the clones. This field accepts the pre-created "
                + "computer accounts.",
                example = "primingComputerAccount-1")
        private String primingComputerAccount;

        public String getPrimingComputerAccount() {
            return primingComputerAccount;
        }

        public void setPrimingComputerAccount(String primingComputerAccount) {
            this.primingComputerAccount = primingComputerAccount;
        }
    }

    // Adds golden-image, snapshot and resource-pool identifiers to the inherited capacity provider
    // settings; all three are plain strings with no validation annotations.
    @Schema(description = "Applicable To: Automated desktop pool. <br>"
            + "Capacity provider resource settings for Automated desktop pool.")
    public static class CapacityProviderResourceSettingsV2 extends CapacityProviderResourceSettings {

        @Schema(description = "Golden image identifier", example = "vm-name")
        private String imageIdentifier;

        @Schema(description = "Golden image snapshot identifier", example = "snapshot-1")
        private String imageSnapshotIdentifier;

        @Schema(description = "Resource pool identifier", example = "e545f3a5-e7d0-5ad6-a1e6-98168dd1ed51")
        private String resourcePoolIdentifier;

        public String getImageIdentifier() {
            return imageIdentifier;
        }

        public void setImageIdentifier(String imageIdentifier) {
            this.imageIdentifier = imageIdentifier;
        }

        public String getImageSnapshotIdentifier() {
            return imageSnapshotIdentifier;
        }

        public void setImageSnapshotIdentifier(String imageSnapshotIdentifier) {
            this.imageSnapshotIdentifier = imageSnapshotIdentifier;
        }

        public String getResourcePoolIdentifier() {
            return resourcePoolIdentifier;
        }

        public void setResourcePoolIdentifier(String resourcePoolIdentifier) {
            this.resourcePoolIdentifier = resourcePoolIdentifier;
        }
    }

    // Adds pending image and snapshot identifiers to the inherited provisioning status; their
    // schema texts reuse the golden-image wording of the capacity provider fields.
    @Schema(description = "Provisioning status data about this automated desktop pool.")
    public static class ProvisioningStatusDataV2 extends ProvisioningStatusData {

        @Schema(description = "Golden image identifier", example = "vm-name")
        private String pendingImageIdentifier;

        @Schema(description = "Golden image snapshot identifier", example = "snapshot-1")
        private String pendingImageSnapshotIdentifier;

        public String getPendingImageIdentifier() {
            return pendingImageIdentifier;
        }

        public void setPendingImageIdentifier(String pendingImageIdentifier) {
            this.pendingImageIdentifier = pendingImageIdentifier;
        }

        public String getPendingImageSnapshotIdentifier() {
            return pendingImageSnapshotIdentifier;
        }

        public void setPendingImageSnapshotIdentifier(String pendingImageSnapshotIdentifier) {
            this.pendingImageSnapshotIdentifier = pendingImageSnapshotIdentifier;
        }
    }
}
