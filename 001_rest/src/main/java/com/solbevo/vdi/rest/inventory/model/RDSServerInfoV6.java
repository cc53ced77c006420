package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collections;
import java.util.List;

/**
 * Information related to a Machine.<br>
 * List API returning this summary information can use search filter query to
 * filter on specific fields supported by filters.<br>
 * Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith',
 * 'Contains' and 'EndsWith'.<br>
 * See the field description to know the filter types it supports.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
		Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
		Filter.EndsWithFilter.class })
@Schema(description = "Information related to a Machine.<br>"
		+ "List API returning this summary information can use search filter query to filter on specific fields "
		+ "supported by filters.<br>"
		+ " Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
		+ "See the field description to know the filter types it supports.")
public class RDSServerInfoV6 extends RDSServerInfoV5 {

	/**
	 * The version (with build number) of the Horizon Agent.
	 */
	@Filterable(filterTypes = { Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
	@Schema(description = "Horizon Agent version with build number\n"
			+ "This property can be used for sorting.", example = "1.2.0-4550392")
	@Sortable(isVersionSortRequired = true)
	private String hzeAgentVersionBuild;

	/**
	 * has new agent version.
	 */
	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "newer agent version is available", example = "true")
	@Sortable
	private Boolean hzeHasNewAgentVersion;

	/**
	 * AgentUpgradeState.
	 */
	@Schema(description = "State of the Horizon Agent upgrade operation on the machine", example = "DOWNLOAD")
	private InventoryEnums.AgentUpgradeState hzeUpgradeState;

	/**
	 * lastUpdateDateTime of the Horizon Agent.
	 */
	@Schema(description = "Date of the last Horizon Agent upgrade operation on the machine", example = "12 Dec 2024 13:02")
	private String hzeLastUpdateDateTime;

	/**
	 * Horizon AgentUpgradeResult.
	 */
	@Sortable
	@Schema(description = "Result of the Horizon Agent upgrade operation on the machine.\n"
			+ "This property can be used for sorting.", example = "OK")
	private InventoryEnums.AgentUpgradeResult hzeUpgradeResult;

	/**
	 * Horizon Upgrade Error message.
	 */
	@Sortable
	@Schema(description = "Error message of the Horizon Agent upgrade operation failure on the machine.\n"
			+ "This property can be used for sorting.", example = "true")
	private String hzeAgentUpgradeErrorMessage;

	/**
	 * The version (with build number) of the DEEM Agent.
	 */
	@Filterable(filterTypes = { Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
	@Schema(description = "DEEM Agent version with build number\n"
			+ "This property can be used for sorting.", example = "1.2.0-4550392")
	@Sortable
	private String deemAgentVersionBuild;

	/**
	 * has new DEEM agent version.
	 */
	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "newer DEEM agent version is available", example = "true")
	@Sortable
	private Boolean deemHasNewAgentVersion;

	/**
	 * DEEM Agent UpgradeState.
	 */
	@Schema(description = "State of the DEEM Agent upgrade operation on the machine", example = "DOWNLOAD")
	private InventoryEnums.AgentUpgradeState deemUpgradeState;

	/**
	 * deemLastUpdateDateTime of the agent.
	 */
	@Schema(description = "Date of the last DEEM Agent upgrade operation on the machine", example = "12 Dec 2024 13:02")
	private String deemLastUpdateDateTime;

	/**
	 * DEEM Agent Upgrade Result.
	 */
	@Sortable
	@Schema(description = "Result of the DEEM Agent upgrade operation on the machine.\n"
			+ "This property can be used for sorting.", example = "OK")
	private InventoryEnums.AgentUpgradeResult deemUpgradeResult;

	/**
	 * DEEM Agent Upgrade Error message.
	 */
	@Sortable
	@Schema(description = "Error message of the DEEM Agent upgrade operation failure on the machine.\n"
			+ "This property can be used for sorting.", example = "true")
	private String deemAgentUpgradeErrorMessage;

	/**
	 * The version (with build number) of the AppVolumes Agent.
	 */
	@Filterable(filterTypes = { Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
	@Schema(description = "AppVolumes Agent version with build number\n"
			+ "This property can be used for sorting.", example = "1.2.0-4550392")
	@Sortable
	private String appvAgentVersionBuild;

	/**
	 * has new AppVolumes agent version.
	 */
	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "newer AppVolumes agent version is available", example = "true")
	@Sortable
	private Boolean appvHasNewAgentVersion;
	
	/**
	 * AppV Agent UpgradeState.
	 */
	@Schema(description = "State of the AppVolumes Agent upgrade operation on the machine", example = "DOWNLOAD")
	private InventoryEnums.AgentUpgradeState appvUpgradeState;

	/**
	 * appvLastUpdateDateTime of the agent.
	 */
	@Schema(description = "Date of the last AppVolumes Agent upgrade operation on the machine", example = "12 Dec 2024 13:02")
	private String appvLastUpdateDateTime;

	/**
	 * AppV AgentUpgradeResult.
	 */
	@Sortable
	@Schema(description = "Result of the AppVolumes Agent upgrade operation on the machine.\n"
			+ "This property can be used for sorting.", example = "OK")
	private InventoryEnums.AgentUpgradeResult appvUpgradeResult;

	/**
	 * AppV Upgrade Error message.
	 */
	@Sortable
	@Schema(description = "Error message of the AppVolumes Agent upgrade operation failure on the machine.\n"
			+ "This property can be used for sorting.", example = "true")
	private String appvAgentUpgradeErrorMessage;

	/**
	 * The version (with build number) of the DEM Agent.
	 */
	@Filterable(filterTypes = { Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
	@Schema(description = "DEM Agent version with build number\n"
			+ "This property can be used for sorting.", example = "1.2.0-4550392")
	@Sortable
	private String demAgentVersionBuild;
	
	/**
	 * has new DEM agent version.
	 */
	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "newer DEM agent version is available", example = "true")
	@Sortable
	private Boolean demHasNewAgentVersion;

	
	/**
	 * DEM AgentUpgradeState.
	 */
	@Schema(description = "State of the DEM Agent upgrade operation on the machine", example = "DOWNLOAD")
	private InventoryEnums.AgentUpgradeState demUpgradeState;

	/**
	 * demLastUpdateDateTime of the agent.
	 */
	@Schema(description = "Date of the last DEM Agent upgrade operation on the machine", example = "12 Dec 2024 13:02")
	private String demLastUpdateDateTime;

	/**
	 * DEM AgentUpgradeResult.
	 */
	@Sortable
	@Schema(description = "Result of the DEM Agent upgrade operation on the machine.\n"
			+ "This property can be used for sorting.", example = "OK")
	private InventoryEnums.AgentUpgradeResult demUpgradeResult;

	/**
	 * DEM  Upgrade Error message.
	 */
	@Sortable
	@Schema(description = "Error message of the DEM Agent upgrade operation failure on the machine.\n"
			+ "This property can be used for sorting.", example = "true")
	private String demAgentUpgradeErrorMessage;
	
	/**
	 * The version (with build number) of the Remote Experience Agent.
	 */
	@Schema(description = "Remote Experience Agent version with build number\n"
			+ "This property can be used for sorting.", example = "1.2.0-4550392")
	private String reAgentVersion;

	// Overrides the V4 getter so the deprecated nested agent list never surfaces through V6, even
	// when a caller inherited from V4 still populates it.
	@Override
	public List<AgentData> getAgentData() {
		// Every V6 instance reports an empty list here regardless of what setAgentData stored, so
		// the per-agent data moved to the flat hze, deem, appv and dem fields below; the stored
		// list is ignored by this getter.
		return Collections.emptyList();
	}

	/**
	 * @return the {@link #hzeAgentVersionBuild}
	 */
	public String getHzeAgentVersionBuild() {
		// Sorting on this field is declared with isVersionSortRequired, so values like
		// 1.2.0-4550392 are meant to order as versions rather than as plain strings; the DEEM,
		// AppVolumes and DEM version fields below use plain sorting.
		return hzeAgentVersionBuild;
	}

	/**
	 * @param hzeAgentVersionBuild the hzeAgentVersionBuild to set
	 */
	public void setHzeAgentVersionBuild(String hzeAgentVersionBuild) {
		// Filtering accepts only StartsWith and Contains for this field, so a value stored with a
		// different prefix format would stop matching version-prefix searches.
		this.hzeAgentVersionBuild = hzeAgentVersionBuild;
	}

	/**
	 * @return the {@link #reAgentVersion}
	 */
	public String getReAgentVersion() {
		// This field carries no Filterable or Sortable annotation, so the sorting note in its
		// schema text is not backed by the annotations on this class.
		return reAgentVersion;
	}

	/**
	 * @param reAgentVersion the reAgentVersion to set
	 */
	public void setReAgentVersion(String reAgentVersion) {
		this.reAgentVersion = reAgentVersion;
	}

	/**
	 * Gets the hzeHasNewAgentVersion field.
	 * has new agent version.
	 *
	 * @return hasNewAgentVersion
	 */
	public Boolean getHzeHasNewAgentVersion() {
		// Boxed Boolean, so null means the value is unknown rather than false; callers comparing
		// with == or unboxing must handle null.
		return hzeHasNewAgentVersion;
	}

	/**
	 * @param hzeHasNewAgentVersion the hzeHasNewAgentVersion to set
	 */
	public void setHzeHasNewAgentVersion(Boolean hzeHasNewAgentVersion) {
		// Filterable only with Equals, so clients match true or false exactly.
		this.hzeHasNewAgentVersion = hzeHasNewAgentVersion;
	}

	/**
	 * @return the {@link #hzeUpgradeState}
	 */
	public InventoryEnums.AgentUpgradeState getHzeUpgradeState() {
		// Not filterable or sortable; it is exposed for display only.
		return hzeUpgradeState;
	}

	/**
	 * @param hzeUpgradeState the hzeUpgradeState to set
	 */
	public void setHzeUpgradeState(InventoryEnums.AgentUpgradeState hzeUpgradeState) {
		this.hzeUpgradeState = hzeUpgradeState;
	}

	/**
	 * @return the {@link #hzeLastUpdateDateTime}
	 */
	public String getHzeLastUpdateDateTime() {
		// Stored as free text in the display form shown in the schema example, not as a timestamp,
		// so it compares and sorts as a string, not chronologically.
		return hzeLastUpdateDateTime;
	}

	/**
	 * @param hzeLastUpdateDateTime the hzeLastUpdateDateTime to set
	 */
	public void setHzeLastUpdateDateTime(String hzeLastUpdateDateTime) {
		this.hzeLastUpdateDateTime = hzeLastUpdateDateTime;
	}

	/**
	 * @return the {@link #hzeUpgradeResult}
	 */
	public InventoryEnums.AgentUpgradeResult getHzeUpgradeResult() {
		// Sortable but not filterable, so clients can order by result yet cannot search on it.
		return hzeUpgradeResult;
	}

	/**
	 * @param hzeUpgradeResult the hzeUpgradeResult to set
	 */
	public void setHzeUpgradeResult(InventoryEnums.AgentUpgradeResult hzeUpgradeResult) {
		this.hzeUpgradeResult = hzeUpgradeResult;
	}

	/**
	 * @return the hzeAgentUpgradeErrorMessage
	 */
	public String getHzeAgentUpgradeErrorMessage() {
		// Sortable as a plain string, so messages order alphabetically.
		return hzeAgentUpgradeErrorMessage;
	}

	/**
	 * @param hzeAgentUpgradeErrorMessage the hzeAgentUpgradeErrorMessage to set
	 */
	public void setHzeAgentUpgradeErrorMessage(String hzeAgentUpgradeErrorMessage) {
		this.hzeAgentUpgradeErrorMessage = hzeAgentUpgradeErrorMessage;
	}

	/**
	 * @return the {@link #deemAgentVersionBuild}
	 */
	public String getDeemAgentVersionBuild() {
		// Uses plain sorting, so 1.10.0 sorts before 1.2.0 as text.
		return deemAgentVersionBuild;
	}

	/**
	 * @param deemAgentVersionBuild the deemAgentVersionBuild to set
	 */
	public void setDeemAgentVersionBuild(String deemAgentVersionBuild) {
		this.deemAgentVersionBuild = deemAgentVersionBuild;
	}

	/**
	 * Gets the deemHasNewAgentVersion field.
	 * has new DEEM agent version.
	 *
	 * @return deemHasNewAgentVersion
	 */
	public Boolean getDeemHasNewAgentVersion() {
		// Boxed Boolean; null means unknown, and unboxing it would throw.
		return deemHasNewAgentVersion;
	}

	/**
	 * @param deemHasNewAgentVersion the deemHasNewAgentVersion to set
	 */
	public void setDeemHasNewAgentVersion(Boolean deemHasNewAgentVersion) {
		this.deemHasNewAgentVersion = deemHasNewAgentVersion;
	}

	/**
	 * @return the {@link #deemUpgradeState}
	 */
	public InventoryEnums.AgentUpgradeState getDeemUpgradeState() {
		return deemUpgradeState;
	}

	/**
	 * @param deemUpgradeState the deemUpgradeState to set
	 */
	public void setDeemUpgradeState(InventoryEnums.AgentUpgradeState deemUpgradeState) {
		this.deemUpgradeState = deemUpgradeState;
	}

	/**
	 * @return the {@link #deemLastUpdateDateTime}
	 */
	public String getDeemLastUpdateDateTime() {
		// Free text date like 12 Dec 2024 13:02; string order is not date order.
		return deemLastUpdateDateTime;
	}

	/**
	 * @param deemLastUpdateDateTime the deemLastUpdateDateTime to set
	 */
	public void setDeemLastUpdateDateTime(String deemLastUpdateDateTime) {
		this.deemLastUpdateDateTime = deemLastUpdateDateTime;
	}

	/**
	 * @return the {@link #deemUpgradeResult}
	 */
	public InventoryEnums.AgentUpgradeResult getDeemUpgradeResult() {
		return deemUpgradeResult;
	}

	/**
	 * @param deemUpgradeResult the {@link #deemUpgradeResult} to set
	 */
	public void setDeemUpgradeResult(InventoryEnums.AgentUpgradeResult deemUpgradeResult) {
		this.deemUpgradeResult = deemUpgradeResult;
	}

	/**
	 * @return the deemAgentUpgradeErrorMessage
	 */
	public String getDeemAgentUpgradeErrorMessage() {
		return deemAgentUpgradeErrorMessage;
	}

	/**
	 * @param deemAgentUpgradeErrorMessage the deemAgentUpgradeErrorMessage to set
	 */
	public void setDeemAgentUpgradeErrorMessage(String deemAgentUpgradeErrorMessage) {
		this.deemAgentUpgradeErrorMessage = deemAgentUpgradeErrorMessage;
	}

	/**
	 * @return the {@link #appvAgentVersionBuild}
	 */
	public String getAppvAgentVersionBuild() {
		// Plain string sort, unlike the Horizon Agent version field.
		return appvAgentVersionBuild;
	}

	/**
	 * @param appvAgentVersionBuild the appvAgentVersionBuild to set
	 */
	public void setAppvAgentVersionBuild(String appvAgentVersionBuild) {
		this.appvAgentVersionBuild = appvAgentVersionBuild;
	}

	/**
	 * Gets the appvHasNewAgentVersion field.
	 * has new AppVolumes agent version.
	 *
	 * @return appvHasNewAgentVersion
	 */
	public Boolean getAppvHasNewAgentVersion() {
		// Boxed Boolean; null means unknown and only Equals filtering applies.
		return appvHasNewAgentVersion;
	}

	/**
	 * @param appvHasNewAgentVersion the appvHasNewAgentVersion to set
	 */
	public void setAppvHasNewAgentVersion(Boolean appvHasNewAgentVersion) {
		this.appvHasNewAgentVersion = appvHasNewAgentVersion;
	}

	/**
	 * @return the {@link #appvUpgradeState}
	 */
	public InventoryEnums.AgentUpgradeState getAppvUpgradeState() {
		return appvUpgradeState;
	}

	/**
	 * @param appvUpgradeState the appvUpgradeState to set
	 */
	public void setAppvUpgradeState(InventoryEnums.AgentUpgradeState appvUpgradeState) {
		this.appvUpgradeState = appvUpgradeState;
	}

	/**
	 * @return the {@link #appvLastUpdateDateTime}
	 */
	public String getAppvLastUpdateDateTime() {
		return appvLastUpdateDateTime;
	}

	/**
	 * @param appvLastUpdateDateTime the appvLastUpdateDateTime to set
	 */
	public void setAppvLastUpdateDateTime(String appvLastUpdateDateTime) {
		this.appvLastUpdateDateTime = appvLastUpdateDateTime;
	}

	/**
	 * @return the {@link #appvUpgradeResult}
	 */
	public InventoryEnums.AgentUpgradeResult getAppvUpgradeResult() {
		return appvUpgradeResult;
	}

	/**
	 * @param appvUpgradeResult the appvUpgradeResult to set
	 */
	public void setAppvUpgradeResult(InventoryEnums.AgentUpgradeResult appvUpgradeResult) {
		this.appvUpgradeResult = appvUpgradeResult;
	}

	/**
	 * @return the appvAgentUpgradeErrorMessage
	 */
	public String getAppvAgentUpgradeErrorMessage() {
		return appvAgentUpgradeErrorMessage;
	}

	/**
	 * @param appvAgentUpgradeErrorMessage the appvAgentUpgradeErrorMessage to set
	 */
	public void setAppvAgentUpgradeErrorMessage(String appvAgentUpgradeErrorMessage) {
		this.appvAgentUpgradeErrorMessage = appvAgentUpgradeErrorMessage;
	}

	/**
	 * @return the {@link #demAgentVersionBuild}
	 */
	public String getDemAgentVersionBuild() {
		// Plain string sort; only StartsWith and Contains filters apply.
		return demAgentVersionBuild;
	}

	/**
	 * @param demAgentVersionBuild the demAgentVersionBuild to set
	 */
	public void setDemAgentVersionBuild(String demAgentVersionBuild) {
		this.demAgentVersionBuild = demAgentVersionBuild;
	}

	/**
	 * Gets the demHasNewAgentVersion field.
	 * has new DEM agent version.
	 *
	 * @return demHasNewAgentVersion
	 */
	public Boolean getDemHasNewAgentVersion() {
		// Boxed Boolean; null means unknown and only Equals filtering applies.
		return demHasNewAgentVersion;
	}

	/**
	 * @param demHasNewAgentVersion the demHasNewAgentVersion to set
	 */
	public void setDemHasNewAgentVersion(Boolean demHasNewAgentVersion) {
		this.demHasNewAgentVersion = demHasNewAgentVersion;
	}

	/**
	 * @return the {@link #demUpgradeState}
	 */
	public InventoryEnums.AgentUpgradeState getDemUpgradeState() {
		return demUpgradeState;
	}

	/**
	 * @param demUpgradeState the demUpgradeState to set
	 */
	public void setDemUpgradeState(InventoryEnums.AgentUpgradeState demUpgradeState) {
		this.demUpgradeState = demUpgradeState;
	}

	/**
	 * @return the {@link #demLastUpdateDateTime}
	 */
	public String getDemLastUpdateDateTime() {
		// Free text date; string order is not date order.
		return demLastUpdateDateTime;
	}

	/**
	 * @param demLastUpdateDateTime the demLastUpdateDateTime to set
	 */
	public void setDemLastUpdateDateTime(String demLastUpdateDateTime) {
		this.demLastUpdateDateTime = demLastUpdateDateTime;
	}

	/**
	 * @return the {@link #demUpgradeResult}
	 */
	public InventoryEnums.AgentUpgradeResult getDemUpgradeResult() {
		return demUpgradeResult;
	}

	/**
	 * @param demUpgradeResult the demUpgradeResult to set
	 */
	public void setDemUpgradeResult(InventoryEnums.AgentUpgradeResult demUpgradeResult) {
		this.demUpgradeResult = demUpgradeResult;
	}

	/**
	 * @return the demAgentUpgradeErrorMessage
	 */
	public String getDemAgentUpgradeErrorMessage() {
		return demAgentUpgradeErrorMessage;
	}

	/**
	 * @param demAgentUpgradeErrorMessage the demAgentUpgradeErrorMessage to set
	 */
	public void setDemAgentUpgradeErrorMessage(String demAgentUpgradeErrorMessage) {
		this.demAgentUpgradeErrorMessage = demAgentUpgradeErrorMessage;
	}
}
