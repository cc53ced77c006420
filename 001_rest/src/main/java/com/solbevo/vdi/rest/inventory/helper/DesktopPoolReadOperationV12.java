/*
 * Builds the version-12 desktop pool read model on top of the V11 reader. After the parent fills a
 * pool record from its stored attributes, postProcessInfo adds the SSO flag, the UEM server id and
 * label, provisioning status with pending image-management names, datacenter and
 * customization-spec names, trusted domains and application counts. For AWS core pools it also
 * adds AWS desktop settings. The context object holds maps that act as lookup caches for UEM
 * labels and image-management streams and tags, so when one context is passed for several pools,
 * each id that is found is fetched only once. AWS settings combine stored attributes with bundle
 * and image lookups through an SDK handler built from the pool's capacity-provider driver.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.aws.sdk.handler.AwsSdkHandler;
import com.solbevo.vdi.aws.sdk.handler.WorkspacesClientSettings;
import com.solbevo.vdi.aws.sdk.model.AwsBundle;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktopcontroller.Driver;
import com.solbevo.vdi.desktopcontroller.PoolManager;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.entity.UEMServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV4;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.AWSCoreWorkspaceRunningMode;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV12;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.EmptySessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * This version has new field added: EntraSsoEnabled
 *
 */
public class DesktopPoolReadOperationV12<T extends DesktopPoolInfoV12, S extends DesktopPoolReadOperationsContextV4, U extends DesktopPoolInfoV12.AwsCoreDesktopSettingsV2>
		extends DesktopPoolReadOperationV11<T, S, U> {
	/**
	 * Store of UEM server entries, created from the DAL context in the constructor and queried by
	 * a server's common name to get its label.
	 */
	private final DALObjectStore uemServerStore;
	/**
	 * Counts the applications tied to a desktop pool; in this class it is called only for
	 * application and mixed session types.
	 */
	private final ApplicationPoolUtil applicationPoolUtil;
	/**
	 * The stream and tag services are consulted only on a cache miss, in getIMStreamNamePending
	 * and getIMTagNamePending.
	 */
	private final ImageManagementStreamService imStreamService;
	private final ImageManagementTagService imTagService;

	public DesktopPoolReadOperationV12(final DefaultDALContext defaultDALContext, final VDIContext vdiContext,
											final DalFilterHelper dalFilterHelper, final DesktopPoolHelper desktopPoolHelper,
											final GlobalAssignmentHelper globalAssignmentHelper, final PermissionHelper permissionHelper,
											final InventoryHelper inventoryHelper, final ImageManagementStreamService imStreamService, final ImageManagementTagService imTagService, final ApplicationPoolUtil applicationPoolUtil) {
		super(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
				permissionHelper, inventoryHelper, imStreamService, imTagService);
		// The UEM store is created here rather than injected, so each instance builds its own
		// store over the given DAL context.
		this.uemServerStore = LocalLDAPObjectStoreFactories.UEM_SERVER.createObjectStore(defaultDALContext);
		this.applicationPoolUtil = applicationPoolUtil;
		this.imStreamService = imStreamService;
		this.imTagService = imTagService;
	}

	/**
	 * These factory overrides make the inherited read logic build V12 models. The casts are
	 * unchecked, so a subclass with a narrower model type must override them again, as V13 does.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Class<T> getModelClass() {
		return (Class<T>) DesktopPoolInfoV12.class;
	}

	@SuppressWarnings({"unchecked"})
	@Override
	protected T createModel() {
		return (T) new DesktopPoolInfoV12();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected U createAwsSettingsModel() {
		return (U) new DesktopPoolInfoV12.AwsCoreDesktopSettingsV2();
	}

	@Override
	protected void postProcessInfo(final T info, final DALPartialObject po, final PoolInformation poolInfo,
			final S context, final boolean populateAdditionalAwsFields) {
		// The parent runs first, so each field set below adds to or overwrites what the earlier
		// versions produced.
		super.postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);

		// Populate the new EntraSsoEnabled field
		info.setEntraSsoEnabled(po.get(DesktopPoolEntityDefinition.ENTRA_SSO_ENABLED));

		// The stored value is a DN. Only its common name is kept as the id, and the label is
		// looked up by that id.
		final String uemServerDn = po.get(DesktopPoolEntityDefinition.UEM_SERVER_DN);
		if (po.get(DesktopPoolEntityDefinition.UEM_SERVER_DN) != null) {
			final String uemServerId = LDAPObjectStoreFactories.getCommonName(uemServerDn);

			info.setUemServerId(uemServerId);
			// computeIfAbsent records nothing when the lambda returns null, so a server with no
			// entry or no label is looked up again for the next pool that references it.
			context.getUemServerDnToLabelMap().computeIfAbsent(uemServerId, k -> {
				final DALPartialObject uemServerPo = this.uemServerStore.get(uemServerId);
				return uemServerPo != null ? uemServerPo.get(UEMServerEntityDefinition.LABEL) : null;
			});

			info.setUemServerLabel(context.getUemServerDnToLabelMap().get(uemServerId));
		}

		// The status attribute is read only for automated pools; for other pool types it is not
		// read here.
		if (info.getType() == DesktopPoolType.AUTOMATED) {
			info.setProvisioningStatusData(po.get(DesktopPoolEntityDefinition.PROVISIONING_STATUS_DATA_V3));
		}

		// When provisioning settings are null, neither the datacenter name nor the spec name is
		// set.
		if (DesktopPoolType.AUTOMATED == info.getType() && info.getProvisioningSettings() != null) {
			this.setDataCenterName(info.getProvisioningSettings());
			info.getProvisioningSettings().setCustomizationSpecName(this.getCustomizationSpecName(po, info));
		}

		// The pending parent VM and snapshot paths come straight from stored attributes. The
		// pending stream and tag names are resolved from ids already on the status object, through
		// the cached lookups below.
		if (DesktopPoolType.AUTOMATED == info.getType() && info.getProvisioningStatusData() != null) {
			final DesktopPoolInfoV12.DesktopPoolProvisioningStatusDataV3 provisioningStatusData = info.getProvisioningStatusData();
			provisioningStatusData
					.setInstantClonePendingImageParentVmPath(po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_PATH));
			provisioningStatusData.setInstantClonePendingImageSnapshotPath(
					po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH));

			if (provisioningStatusData.getInstantClonePendingImStreamId() != null) {
				provisioningStatusData.setInstantClonePendingImStreamName(
						this.getIMStreamNamePending(provisioningStatusData.getInstantClonePendingImStreamId(), context));
			}

			if (provisioningStatusData.getInstantClonePendingImTagId() != null) {
				provisioningStatusData.setInstantClonePendingImTagName(
						this.getIMTagNamePending(provisioningStatusData.getInstantClonePendingImTagId(), context));
			}
		}

		// Trusted domains come from the first tracked machine only; see getSupportedDomains.
		info.setSupportedDomains(getSupportedDomains(poolInfo));

		final DesktopPoolSessionType sessionType = info.getSessionType();
		// Application counts are computed only for session types that serve applications;
		// desktop-only pools leave the count unset.
		if (sessionType == DesktopPoolSessionType.APPLICATION ||
				sessionType == DesktopPoolSessionType.DESKTOP_AND_APPLICATION) {
			info.setApplicationCount(applicationPoolUtil.getApplicationCountAssociatedWithDesktop(po.getObjectId()));
		}

		// TODO: move this in populateAwsCoreDesktopSettings
		info.setNumMachines(po.get(DesktopPoolEntityDefinition.NUM_MACHINES));

		// For AWS core pools, provisioning and customization settings are cleared once the AWS
		// settings are attached. This drops the datacenter and spec names set above. When
		// populateAdditionalAwsFields is false, those settings are kept.
		if (this.isAWSCoreSource(info) && populateAdditionalAwsFields) {
			final U awsCoreDesktopSettings = this.createAwsSettingsModel();
			this.populateAwsCoreDesktopSettings(awsCoreDesktopSettings, po);
			info.setAwsCoreDesktopSettings(awsCoreDesktopSettings);
			info.setProvisioningSettings(null);
			info.setCustomizationSettings(null);
		}
	}

	@Override
	protected void populateAwsCoreDesktopSettings(final U awsCoreDesktopSettings, final DALPartialObject po) {
		// The idle timeout is filled only in manual running mode; other modes leave it unset.
		super.populateAwsCoreDesktopSettings(awsCoreDesktopSettings, po);
		if (awsCoreDesktopSettings.getRunningMode() == AWSCoreWorkspaceRunningMode.MANUAL) {
			populateIdleTimeoutSetting(awsCoreDesktopSettings, po);
		}

		// Each call resolves the pool's capacity-provider driver and builds an SDK handler from
		// its region, provider id and key. It then fetches the bundle and that bundle's image,
		// which is up to two lookups per pool.
		final String capServerDn = po.get(DesktopPoolEntityDefinition.CAPACITY_PROVIDER_DN);
		final Driver driver = PoolManager.GetPoolManager().getDriver(capServerDn);
		final AwsSdkHandler handler = AwsSdkHandler.getAwsSdkHandler(new WorkspacesClientSettings(driver.getRegion(),
				driver.getProviderId(),
				driver.getProviderKey()));
		final String bundleId = po.get(DesktopPoolEntityDefinition.BUNDLE);
		final AwsBundle bundle = handler.getBundleById(bundleId);

		// A missing bundle leaves both the image id and the image name unset; a missing image
		// leaves only the name unset.
		if (bundle != null) {
			awsCoreDesktopSettings.setImageId(bundle.imageId);
			Optional.ofNullable(handler.getImageById(bundle.imageId))
					.ifPresent(awsImage -> awsCoreDesktopSettings.setImageName(awsImage.name()));
		}
	}

	private void populateIdleTimeoutSetting(U awsCoreDesktopSettings, DALPartialObject po) {
		int idleTimeout = po.get(DesktopPoolEntityDefinition.IDLE_TIMEOUT_MINUTES);
		// A stored zero maps to NEVER. Any other value is divided by 60 and rounded up, so 90
		// becomes 2, 60 becomes 1 and 61 becomes 2.
		if (idleTimeout == 0) {
			awsCoreDesktopSettings.setIdleSessionTimeoutPolicy(EmptySessionTimeoutPolicy.NEVER);
		} else {
			awsCoreDesktopSettings.setIdleSessionTimeoutPolicy(EmptySessionTimeoutPolicy.AFTER);
			awsCoreDesktopSettings.setIdleSessionTimeout((int) Math.ceil(idleTimeout / 60d));
		}
	}

	private String getCustomizationSpecName(final DALPartialObject po, final T info) {

		if (info.getSource() == DesktopPoolSource.INSTANT_CLONE) {
			return po.get(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME);
		} else {
			return po.get(InventoryEntityDefinition.CUSTOM_SPEC_NAME);
		}
	}

	private void setDataCenterName(final DesktopPoolInfoV12.DesktopPoolProvisioningSettingsV4 provisioningSettings) {
		final String vmFolderPath = provisioningSettings.getVmFolderPath();
		// Takes the second element of the slash-split folder path as the datacenter.
		// "/DC1/vm/pools" splits into an empty first element, then "DC1", "vm" and "pools", giving
		// "DC1". A null path, or one with no slash such as "DC1", gives null.
		final String dataCenterName = Optional.ofNullable(vmFolderPath)
				.map(str -> str.split("/"))
				.filter(parts -> parts.length > 1)
				.map(parts -> parts[1])
				.orElse(null);
		provisioningSettings.setDatacenterName(dataCenterName);
	}

	/**
	 * Returns null when the pool info, its machine list or the first machine's trusted domains is
	 * missing, or when the list is empty. Otherwise it returns the first machine's domains minus
	 * any equal to its name in upper case, compared case-sensitively. For machine "host1" with
	 * domains [CORP, HOST1], the result is [CORP].
	 */
	private static List<String> getSupportedDomains(final PoolInformation poolInfo) {
		return Optional.ofNullable(poolInfo)
				.map(PoolInformation::getMachines)
				.filter(machines -> !machines.isEmpty())
				.flatMap(machines -> machines.stream().findFirst())
				.map(machine -> {
					final List<String> domains = machine.getTrustedDomains();
					if (domains == null) {
						return null;
					}
					return domains.stream()
							.filter(d -> !d.equals(machine.getName().toUpperCase()))
							.toList();
				})
				.orElse(null);
	}

	/**
	 * This function is to put the IM Stream Name in pending Instant Clone Settings during reads
	 *
	 * @param pendingImStreamId Pending IM Stream ID
	 * @param context           DesktopPoolReadOperationsContext contains mapping
	 * @return name of pending IM Stream
	 */
	protected String getIMStreamNamePending(final String pendingImStreamId, final S context) {
		if (pendingImStreamId == null) {
			return null;
		}
		// Checks the context cache first. On a miss it asks the stream service and caches only
		// non-null results, so an unknown id is queried again each time it appears. Returns the
		// stream's name, or null.
		final Map<String, ImageManagementStreamInfo> idToInfoMap = context.getDesktopPoolImStreamIdToInfoMap();
		ImageManagementStreamInfo imsInfo = idToInfoMap.get(pendingImStreamId);
		if (imsInfo == null) {
			imsInfo = this.imStreamService.getIMStream(pendingImStreamId);
			if (imsInfo != null) {
				idToInfoMap.putIfAbsent(pendingImStreamId, imsInfo);
			}
		}
		return imsInfo != null ? imsInfo.getName() : null;
	}

	/**
	 * This function is to put the IM Tag Name in pending Instant Clone Settings during reads
	 *
	 * @param pendingImTagId Pending IM Tag ID
	 * @param context        DesktopPoolReadOperationsContext contains mapping
	 * @return name of pending IM Tag
	 */
	protected String getIMTagNamePending(final String pendingImTagId, final S context) {
		if (pendingImTagId == null) {
			return null;
		}
		// Uses the same cache-then-service steps as the stream lookup, with the tag map from the
		// context; a null service result is not cached.
		final Map<String, ImageManagementTagInfo> idToInfoMap = context.getDesktopPoolImTagIdToInfoMap();
		ImageManagementTagInfo imtInfo = idToInfoMap.get(pendingImTagId);
		if (imtInfo == null) {
			imtInfo = this.imTagService.getIMTag(pendingImTagId);
			if (imtInfo != null) {
				idToInfoMap.putIfAbsent(pendingImTagId, imtInfo);
			}
		}
		return imtInfo != null ? imtInfo.getName() : null;
	}
}
