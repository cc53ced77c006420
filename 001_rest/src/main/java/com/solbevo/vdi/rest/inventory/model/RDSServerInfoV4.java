/*
 * Extends the version 3 RDS server summary with base and pending image paths, image management
 * stream and tag names, network label names and a deprecated list of per-agent upgrade data. The
 * class holds no logic of its own; its annotations carry the API contract. @FilterMask names the
 * filter kinds for the type, @Filterable and @Sortable mark the one top-level field in this class
 * open to filtering and sorting, and @Schema text feeds the generated OpenAPI document. Every
 * setter stores what it is given without checks or copies, so null and empty values pass straight
 * through.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(
	filterMasks = {
		Filter.AndFilter.class,
		Filter.OrFilter.class,
		Filter.EqualsFilter.class,
		Filter.NotEqualsFilter.class,
		Filter.StartsWithFilter.class,
		Filter.ContainsFilter.class,
		Filter.EndsWithFilter.class
	}
)
@Schema(
	description =
		"Information related to an RDS Server."
			+ "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
			+ "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
			+ "<br>See the field description to know the filter types it supports."
)
public class RDSServerInfoV4 extends RDSServerInfoV3 {
	// Deprecated together with its element type AgentData, so code referring to that type draws
	// compiler deprecation warnings.
	@Schema(
		description = "List of agents data info\n"
	)
	@Deprecated(since = "2512")
	private List<AgentData> agentData;

	// Pairs with baseVmSnapshotPath; the examples show an inventory folder path for the VM and a
	// slash-rooted snapshot name.
	@Schema(description = "VM path.", example = "/Datacenter/vm/VMs/Win10")
	private String baseVmPath;

	@Schema(description = "VM snapshot path.", example = "/Snapshot1")
	private String baseVmSnapshotPath;

	// Pending counterparts of the base VM and snapshot paths, using the same path shapes in their
	// examples.
	@Schema(description = "The pending base image.", example = "/Datacenter/vm/VMs/Win10")
	private String pendingBaseImagePath;

	@Schema(description = "The pending base image snapshot.", example = "/Snapshot1")
	private String pendingBaseImageSnapshotPath;

	// The four image management names below are documented as filled only for instant clone farms
	// built from an image catalog, so any reader of them must allow for them being absent.
	@Schema(
		description =
			"Name of the pending image management stream. This will be populated only for RDS server belonging to Instant Clone farms created using image catalog.",
		example = "stream-name"
	)
	private String pendingImageManagementStreamName;

	@Schema(
		description =
			"Name of the pending image management tag. This will be populated only for RDS server belonging to Instant Clone farms created using image catalog.",
		example = "tag-name"
	)
	private String pendingImageManagementTagName;

	@Schema(
		description =
			"Name of the image management stream. This will be populated only for RDS server belonging to Instant Clone farms created using image catalog.",
		example = "stream-name"
	)
	private String imageManagementStreamName;

	@Schema(
		description =
			"Name of the image management tag. This will be populated only for RDS server belonging to Instant Clone farms created using image catalog.",
		example = "tag-name"
	)
	private String imageManagementTagName;

	// Filtering on this field allows only Contains. The promised ordering, case-insensitive with
	// unlabelled servers first, is not done in this class; this class only holds the list.
	@Filterable(filterTypes = {Filter.ContainsFilter.class})
	@Sortable
	@Schema(
		description =
			"The name of network labels associated to the machine\nSupported Filters : 'Contains'."
				+ "<br>Sorting compares the network labels of each RDS Server in case insensitive order, and"
				+ " servers with no network label are ordered first.\nThis property can be used for sorting.",
		example = "datastore-1"
	)
	private List<String> networkLabelNames;

	// Keeps the caller's list reference, so later changes to that list show through getAgentData.
	public void setAgentData(List<AgentData> agentData) {
		this.agentData = agentData;
	}

	public String getBaseVmPath() {
		return baseVmPath;
	}

	public void setBaseVmPath(String baseVmPath) {
		this.baseVmPath = baseVmPath;
	}

	public String getBaseVmSnapshotPath() {
		return baseVmSnapshotPath;
	}

	public void setBaseVmSnapshotPath(String baseVmSnapshotPath) {
		this.baseVmSnapshotPath = baseVmSnapshotPath;
	}

	public String getPendingBaseImagePath() {
		return pendingBaseImagePath;
	}

	public void setPendingBaseImagePath(String pendingBaseImagePath) {
		this.pendingBaseImagePath = pendingBaseImagePath;
	}

	public String getPendingBaseImageSnapshotPath() {
		return pendingBaseImageSnapshotPath;
	}

	public void setPendingBaseImageSnapshotPath(String pendingBaseImageSnapshotPath) {
		this.pendingBaseImageSnapshotPath = pendingBaseImageSnapshotPath;
	}

	public String getPendingImageManagementStreamName() {
		return pendingImageManagementStreamName;
	}

	public void setPendingImageManagementStreamName(String pendingImageManagementStreamName) {
		this.pendingImageManagementStreamName = pendingImageManagementStreamName;
	}

	public String getPendingImageManagementTagName() {
		return pendingImageManagementTagName;
	}

	public void setPendingImageManagementTagName(String pendingImageManagementTagName) {
		this.pendingImageManagementTagName = pendingImageManagementTagName;
	}

	public String getImageManagementStreamName() {
		return imageManagementStreamName;
	}

	public void setImageManagementStreamName(String imageManagementStreamName) {
		this.imageManagementStreamName = imageManagementStreamName;
	}

	public String getImageManagementTagName() {
		return imageManagementTagName;
	}

	public void setImageManagementTagName(String imageManagementTagName) {
		this.imageManagementTagName = imageManagementTagName;
	}

	public List<AgentData> getAgentData() {
		return agentData;
	}

	public List<String> getNetworkLabelNames() {
		return networkLabelNames;
	}

	// Keeps the caller's list reference as is; a null or empty list is stored unchanged.
	public void setNetworkLabelNames(List<String> networkLabelNames) {
		this.networkLabelNames = networkLabelNames;
	}

	// One entry of the deprecated agentData list; the schema name gives this type the name
	// AgentData_RDSServer in the generated OpenAPI document instead of its simple class name.
	@Schema(name = "AgentData_RDSServer", description = "Information related to agents.")
	@Deprecated(since = "2512")
	public static class AgentData {
		@Schema(description = "agent type", example = "Solbevo-Telemetry-Agent")
		private String agentType;

		@Schema(description = "agent version", example = "1.2.0")
		private String version;

		/**
		 * The build example is a long run of digits, held as a String rather than as a number.
		 */
		@Schema(description = "agent build", example = "13255868801")
		private String build;

		/**
		 * Boxed, so it may be null as well as true or false; code that unboxes it must check for
		 * null first.
		 */
		@Schema(description = "newer agent version is available", example = "true")
		private Boolean hasNewAgentVersion;

		/**
		 * Together with agentUpgradeResult below, this uses the InventoryEnums types, so only
		 * their constants can be stored.
		 */
		@Schema(description = "State of the agent upgrade operation on the machine", example = "DOWNLOAD")
		private InventoryEnums.AgentUpgradeState upgradeState;

		/**
		 * Kept as formatted text, as in the example, not as a date type, so nothing here parses or
		 * checks it.
		 */
		@Schema(description = "Date of the last agent upgrade operation on the machine", example = "12 Dec 2024 13:02")
		private String lastUpdateDateTime;

		/**
		 * Sortable, like agentUpgradeErrorMessage, though both sit inside the nested entry rather
		 * than on the server summary itself.
		 */
		@Sortable
		@Schema(
			description = "Result of the agent upgrade operation on the machine.\nThis property can be used for sorting.",
			example = "OK"
		)
		private InventoryEnums.AgentUpgradeResult agentUpgradeResult;

		@Sortable
		@Schema(
			description =
				"Error message of the agent upgrade operation failure on the machine.\nThis property can be used for sorting.",
			example = "true"
		)
		private String agentUpgradeErrorMessage;

		public void setAgentType(String agentType) {
			this.agentType = agentType;
		}

		public String getAgentType() {
			return agentType;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getVersion() {
			return version;
		}

		public void setBuild(String build) {
			this.build = build;
		}

		public String getBuild() {
			return build;
		}

		public void setHasNewAgentVersion(Boolean hasNewAgentVersion) {
			this.hasNewAgentVersion = hasNewAgentVersion;
		}

		public Boolean getHasNewAgentVersion() {
			return hasNewAgentVersion;
		}

		public void setUpgradeState(InventoryEnums.AgentUpgradeState upgradeState) {
			this.upgradeState = upgradeState;
		}

		public InventoryEnums.AgentUpgradeState getUpgradeState() {
			return upgradeState;
		}

		public void setAgentUpgradeResult(InventoryEnums.AgentUpgradeResult agentUpgradeResult) {
			this.agentUpgradeResult = agentUpgradeResult;
		}

		public InventoryEnums.AgentUpgradeResult getAgentUpgradeResult() {
			return agentUpgradeResult;
		}

		public void setLastUpdateDateTime(String lastUpdateDateTime) {
			this.lastUpdateDateTime = lastUpdateDateTime;
		}

		public String getLastUpdateDateTime() {
			return lastUpdateDateTime;
		}

		public String getAgentUpgradeErrorMessage() {
			return agentUpgradeErrorMessage;
		}

		public void setAgentUpgradeErrorMessage(String agentUpgradeErrorMessage) {
			this.agentUpgradeErrorMessage = agentUpgradeErrorMessage;
		}
	}
}
