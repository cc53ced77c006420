/*
 * Extends MachineInfoV9 with one machine's per-agent version and upgrade details and its image
 * data, for the inventory REST model. Values move only through plain getters and setters, and no
 * method validates, converts or links fields, so each field holds whatever was last set and is
 * null until then. The annotations carry the API contract. FilterMask on the class lists the
 * filter types the model accepts, Filterable on a field names the subset allowed for it, Sortable
 * marks sort keys, and Schema supplies the published documentation. The inherited agent data list
 * is replaced by one that is always empty.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collections;
import java.util.List;

/**
 * The seven filter classes in FilterMask are the same seven named in the Schema description text,
 * so a change to one list needs the matching change in the other for the documentation to stay
 * accurate.
 */
@Schema(description = "Information related to a Machine.<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class,
        Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
public class MachineInfoV10 extends MachineInfoV9 {

    // Returns the shared immutable empty list on every call, never null, and never consults what
    // the parent type would return. A caller that tries to add to the result gets
    // UnsupportedOperationException rather than a stored entry.
    @Override
    public List<AgentData> getAgentData() { return Collections.emptyList(); }

    // Version text with a build suffix, kept exactly as set; nothing here checks its format.
    @Schema(description = "Remote Experience Agent version with build number\nThis property can be used for sorting.", example = "1.2.0-4550392")
    private String reAgentVersion;
    
    // Sortable but carries no Filterable, so no per-field filter types are declared for it.
    @Schema(description = "Value of bundle/snapshot for AWS core machines.\n\nThis property can be used for sorting.", example = "snapshot-1")
    @Sortable
    private String vmSnapshot;

    // Like vmSnapshot, this is declared as a sort key with no per-field filter types.
    @Schema(description = "Image ID associated with the AWS core machine.\n\nThis property can be used for sorting.", example = "wsi-kwbgwb4yl")
    @Sortable
    private String imageName;

    // Each accessor returns or stores the reference unchanged, and passing null to a setter clears
    // the field.
    public String getReAgentVersion() {
        return reAgentVersion;
    }

    public void setReAgentVersion(String reAgentVersion) {
        this.reAgentVersion = reAgentVersion;
    }

    public String getVmSnapshot() {
        return vmSnapshot;
    }

    public void setVmSnapshot(String vmSnapshot) {
        this.vmSnapshot = vmSnapshot;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    // The Horizon agent fields start here, and each agent below repeats the same six fields:
    // version build, new-version flag, upgrade state, last update time, upgrade result and error
    // message. Only StartsWith and Contains are declared for the version text, so an Equals filter
    // is not listed for it. This is the only one of the four version fields whose Sortable sets
    // isVersionSortRequired to true.
    @Filterable(filterTypes = {Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Horizon Agent version with build number\nThis property can be used for sorting.", example = "1.2.0-4550392")
    @Sortable(isVersionSortRequired = true)
    private String hzeAgentVersionBuild;
    // The Boolean wrapper allows three values: true, false, and null when never set. Only Equals
    // is declared as a filter for it.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "newer agent version is available", example = "true")
    @Sortable
    private Boolean hzeHasNewAgentVersion;

    // Carries neither Filterable nor Sortable, so it appears in the schema only.
    @Schema(description = "State of the Horizon Agent upgrade operation on the machine", example = "DOWNLOAD")
    private InventoryEnums.AgentUpgradeState hzeUpgradeState;
    // Kept as preformatted display text with no parsing. It is not marked Sortable.
    @Schema(description = "Date of the last Horizon Agent upgrade operation on the machine", example = "12 Dec 2024 13:02")
    private String hzeLastUpdateDateTime;
    // Sortable enum, so any ordering is based on the enum values rather than on free text.
    @Schema(description = "Result of the Horizon Agent upgrade operation on the machine.\nThis property can be used for sorting.", example = "OK")
    @Sortable
    private InventoryEnums.AgentUpgradeResult hzeUpgradeResult;
    // Free text set alongside a failed result. Nothing clears it when the result changes.
    @Schema(description = "Error message of the Horizon Agent upgrade operation failure on the machine.\nThis property can be used for sorting.", example = "true")
    @Sortable
    private String hzeAgentUpgradeErrorMessage;

    // DEEM agent group, with the same six-field layout and the same filter declarations as the
    // Horizon group. Its version field uses plain Sortable, without the version-sort flag.
    @Filterable(filterTypes = {Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "DEEM Agent version with build number\nThis property can be used for sorting.", example = "1.2.0-4550392")
    @Sortable
    private String deemAgentVersionBuild;
    // Nullable flag with Equals as its only declared filter, the same as the other agents.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "newer DEEM agent version is available", example = "true")
    @Sortable
    private Boolean deemHasNewAgentVersion;

    // Schema only, with no filter or sort annotation.
    @Schema(description = "State of the DEEM Agent upgrade operation on the machine", example = "DOWNLOAD")
    private InventoryEnums.AgentUpgradeState deemUpgradeState;
    // Display text with no parsing and no sort key.
    @Schema(description = "Date of the last DEEM Agent upgrade operation on the machine", example = "12 Dec 2024 13:02")
    private String deemLastUpdateDateTime;
    @Schema(description = "Result of the DEEM Agent upgrade operation on the machine.\nThis property can be used for sorting.", example = "OK")
    @Sortable
    private InventoryEnums.AgentUpgradeResult deemUpgradeResult;
    @Schema(description = "Error message of the DEEM Agent upgrade operation failure on the machine.\nThis property can be used for sorting.", example = "true")
    @Sortable
    private String deemAgentUpgradeErrorMessage;

    // AppVolumes agent group, with the same six-field layout and plain Sortable on its version.
    @Filterable(filterTypes = {Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "AppVolumes Agent version with build number\nThis property can be used for sorting.", example = "1.2.0-4550392")
    @Sortable
    private String appvAgentVersionBuild;
    // Nullable flag with Equals as its only declared filter.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "newer AppVolumes agent version is available", example = "true")
    @Sortable
    private Boolean appvHasNewAgentVersion;

    @Schema(description = "State of the AppVolumes Agent upgrade operation on the machine", example = "DOWNLOAD")
    private InventoryEnums.AgentUpgradeState appvUpgradeState;
    @Schema(description = "Date of the last AppVolumes Agent upgrade operation on the machine", example = "12 Dec 2024 13:02")
    private String appvLastUpdateDateTime;
    @Schema(description = "Result of the AppVolumes Agent upgrade operation on the machine.\nThis property can be used for sorting.", example = "OK")
    @Sortable
    private InventoryEnums.AgentUpgradeResult appvUpgradeResult;
    @Schema(description = "Error message of the AppVolumes Agent upgrade operation failure on the machine.\nThis property can be used for sorting.", example = "true")
    @Sortable
    private String appvAgentUpgradeErrorMessage;

    // DEM agent group, the last of the four, with the same layout and annotations as the DEEM
    // group.
    @Filterable(filterTypes = {Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "DEM Agent version with build number\nThis property can be used for sorting.", example = "1.2.0-4550392")
    @Sortable
    private String demAgentVersionBuild;
    // Nullable flag with Equals as its only declared filter.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "newer DEM agent version is available", example = "true")
    @Sortable
    private Boolean demHasNewAgentVersion;

    @Schema(description = "State of the DEM Agent upgrade operation on the machine", example = "DOWNLOAD")
    private InventoryEnums.AgentUpgradeState demUpgradeState;
    @Schema(description = "Date of the last DEM Agent upgrade operation on the machine", example = "12 Dec 2024 13:02")
    private String demLastUpdateDateTime;
    @Schema(description = "Result of the DEM Agent upgrade operation on the machine.\nThis property can be used for sorting.", example = "OK")
    @Sortable
    private InventoryEnums.AgentUpgradeResult demUpgradeResult;
    @Schema(description = "Error message of the DEM Agent upgrade operation failure on the machine.\nThis property can be used for sorting.", example = "true")
    @Sortable
    private String demAgentUpgradeErrorMessage;

    // Each pair below reads or writes one field directly with no cross-field effect. Setting an
    // upgrade result does not touch the state, timestamp or error message, so a caller must set
    // related values together to keep a group consistent.
    public String getHzeAgentVersionBuild() { return hzeAgentVersionBuild; }
    public void setHzeAgentVersionBuild(String hzeAgentVersionBuild) { this.hzeAgentVersionBuild = hzeAgentVersionBuild; }

    public Boolean getHzeHasNewAgentVersion() { return hzeHasNewAgentVersion; }
    // The parameter name differs from the field, but the value is stored as given, null included.
    public void setHzeHasNewAgentVersion(Boolean newAgentVersion) { this.hzeHasNewAgentVersion = newAgentVersion; }

    public InventoryEnums.AgentUpgradeState getHzeUpgradeState() { return hzeUpgradeState; }
    public void setHzeUpgradeState(InventoryEnums.AgentUpgradeState hzeUpgradeState) { this.hzeUpgradeState = hzeUpgradeState; }

    public String getHzeLastUpdateDateTime() { return hzeLastUpdateDateTime; }
    public void setHzeLastUpdateDateTime(String hzeLastUpdateDateTime) { this.hzeLastUpdateDateTime = hzeLastUpdateDateTime; }

    public InventoryEnums.AgentUpgradeResult getHzeUpgradeResult() { return hzeUpgradeResult; }
    public void setHzeUpgradeResult(InventoryEnums.AgentUpgradeResult hzeUpgradeResult) { this.hzeUpgradeResult = hzeUpgradeResult; }

    public String getHzeAgentUpgradeErrorMessage() { return hzeAgentUpgradeErrorMessage; }
    public void setHzeAgentUpgradeErrorMessage(String hzeAgentUpgradeErrorMessage) { this.hzeAgentUpgradeErrorMessage = hzeAgentUpgradeErrorMessage; }

    public String getDeemAgentVersionBuild() { return deemAgentVersionBuild; }
    public void setDeemAgentVersionBuild(String deemAgentVersionBuild) { this.deemAgentVersionBuild = deemAgentVersionBuild; }

    public Boolean getDeemHasNewAgentVersion() { return deemHasNewAgentVersion; }
    // Same direct store as the other flag setters, null allowed.
    public void setDeemHasNewAgentVersion(Boolean newAgentVersion) { this.deemHasNewAgentVersion = newAgentVersion; }

    public InventoryEnums.AgentUpgradeState getDeemUpgradeState() { return deemUpgradeState; }
    public void setDeemUpgradeState(InventoryEnums.AgentUpgradeState deemUpgradeState) { this.deemUpgradeState = deemUpgradeState; }

    public String getDeemLastUpdateDateTime() { return deemLastUpdateDateTime; }
    public void setDeemLastUpdateDateTime(String deemLastUpdateDateTime) { this.deemLastUpdateDateTime = deemLastUpdateDateTime; }

    public InventoryEnums.AgentUpgradeResult getDeemUpgradeResult() { return deemUpgradeResult; }
    public void setDeemUpgradeResult(InventoryEnums.AgentUpgradeResult deemUpgradeResult) { this.deemUpgradeResult = deemUpgradeResult; }

    public String getDeemAgentUpgradeErrorMessage() { return deemAgentUpgradeErrorMessage; }
    public void setDeemAgentUpgradeErrorMessage(String deemAgentUpgradeErrorMessage) { this.deemAgentUpgradeErrorMessage = deemAgentUpgradeErrorMessage; }

    public String getAppvAgentVersionBuild() { return appvAgentVersionBuild; }
    public void setAppvAgentVersionBuild(String appvAgentVersionBuild) { this.appvAgentVersionBuild = appvAgentVersionBuild; }

    public Boolean getAppvHasNewAgentVersion() { return appvHasNewAgentVersion; }
    // Stores the AppVolumes flag as given.
    public void setAppvHasNewAgentVersion(Boolean newAgentVersion) { this.appvHasNewAgentVersion = newAgentVersion; }

    public InventoryEnums.AgentUpgradeState getAppvUpgradeState() { return appvUpgradeState; }
    public void setAppvUpgradeState(InventoryEnums.AgentUpgradeState appvUpgradeState) { this.appvUpgradeState = appvUpgradeState; }

    public String getAppvLastUpdateDateTime() { return appvLastUpdateDateTime; }
    public void setAppvLastUpdateDateTime(String appvLastUpdateDateTime) { this.appvLastUpdateDateTime = appvLastUpdateDateTime; }

    public InventoryEnums.AgentUpgradeResult getAppvUpgradeResult() { return appvUpgradeResult; }
    public void setAppvUpgradeResult(InventoryEnums.AgentUpgradeResult appvUpgradeResult) { this.appvUpgradeResult = appvUpgradeResult; }

    public String getAppvAgentUpgradeErrorMessage() { return appvAgentUpgradeErrorMessage; }
    public void setAppvAgentUpgradeErrorMessage(String appvAgentUpgradeErrorMessage) { this.appvAgentUpgradeErrorMessage = appvAgentUpgradeErrorMessage; }

    public String getDemAgentVersionBuild() { return demAgentVersionBuild; }
    public void setDemAgentVersionBuild(String demAgentVersionBuild) { this.demAgentVersionBuild = demAgentVersionBuild; }

    public Boolean getDemHasNewAgentVersion() { return demHasNewAgentVersion; }
    // Stores the DEM flag as given. It is the last accessor group before the class ends.
    public void setDemHasNewAgentVersion(Boolean newAgentVersion) { this.demHasNewAgentVersion = newAgentVersion; }

    public InventoryEnums.AgentUpgradeState getDemUpgradeState() { return demUpgradeState; }
    public void setDemUpgradeState(InventoryEnums.AgentUpgradeState demUpgradeState) { this.demUpgradeState = demUpgradeState; }

    public String getDemLastUpdateDateTime() { return demLastUpdateDateTime; }
    public void setDemLastUpdateDateTime(String demLastUpdateDateTime) { this.demLastUpdateDateTime = demLastUpdateDateTime; }

    public InventoryEnums.AgentUpgradeResult getDemUpgradeResult() { return demUpgradeResult; }
    public void setDemUpgradeResult(InventoryEnums.AgentUpgradeResult demUpgradeResult) { this.demUpgradeResult = demUpgradeResult; }

    public String getDemAgentUpgradeErrorMessage() { return demAgentUpgradeErrorMessage; }
    public void setDemAgentUpgradeErrorMessage(String demAgentUpgradeErrorMessage) { this.demAgentUpgradeErrorMessage = demAgentUpgradeErrorMessage; }
}
