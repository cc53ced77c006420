/*
 * Fills the V10 desktop pool model with fields read from a partial DAL object, on top of what the
 * V9 read operation already sets. postProcessInfo is the entry point for each pool. It copies
 * session counts, resolves the global entitlement name, and for automated pools sets vCenter
 * inventory paths and image-management stream and tag names. It builds AWS core desktop settings
 * through the AWS SDK handler and adds the vCenter name when the caller has the needed privileges.
 * The context object is shared across pools and caches stream, tag and vCenter lookups, so later
 * pools reuse earlier results.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.aws.sdk.handler.AwsSdkHandler;
import com.solbevo.vdi.aws.sdk.handler.WorkspacesClientSettings;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktopcontroller.Driver;
import com.solbevo.vdi.desktopcontroller.PoolManager;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV4;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV10;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV10.AwsCoreDesktopSettings;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV10.AwsCoreWorkspaceSchedule;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * This class holds	 logic for CRUD read operations for Desktop pool V10 data model.
 */
public class DesktopPoolReadOperationV10 <T extends DesktopPoolInfoV10, S extends DesktopPoolReadOperationsContextV4, U extends AwsCoreDesktopSettings> extends DesktopPoolReadOperationV9<T, S>  {

	/**
	 * Used only to report power schedule entries that do not split into four parts.
	 */
	private static final Logger LOGGER = Logger.getLogger(DesktopPoolReadOperationV10.class);

	/**
	 * Consulted only when a stream or tag id is not already cached in the read context.
	 */
	private ImageManagementStreamService imStreamService;
	private ImageManagementTagService imTagService;

	public DesktopPoolReadOperationV10(DefaultDALContext defaultDALContext, VDIContext vdiContext, DalFilterHelper dalFilterHelper,
            	     DesktopPoolHelper desktopPoolHelper, GlobalAssignmentHelper globalAssignmentHelper,
						 PermissionHelper permissionHelper, InventoryHelper inventoryHelper, ImageManagementStreamService imStreamService, ImageManagementTagService imTagService) {
		super(defaultDALContext,vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper);
		this.imStreamService = imStreamService;
		this.imTagService = imTagService;
	}

	/**
	 * The cast to Class<T> is unchecked; it matches T only while T is DesktopPoolInfoV10 itself,
	 * unless a subclass overrides this together with createModel.
	 */
	@SuppressWarnings("unchecked")
	protected Class<T> getModelClass() {
		return (Class<T>)DesktopPoolInfoV10.class;
	}

	@SuppressWarnings("unchecked")
	protected T createModel() {
		return (T) new DesktopPoolInfoV10();
	}

	/**
	 * Called once per AWS core pool when the additional AWS fields are requested.
	 */
	protected U createAwsSettingsModel(){
		return (U) new AwsCoreDesktopSettings();
	}

	/**
	 * The federation flag is read once when the context is created, and loadContext runs only when
	 * the caller asks for a preloaded context.
	 */
	@SuppressWarnings("unchecked")
	protected S createContext(boolean loadContext) {
		S context = (S) new DesktopPoolReadOperationsContextV4();
		context.setPodFederationInitialized(FederationUtil.isPodFederationInitialized());
		if (loadContext) {
			loadContext(context);
		}
		return context;
	}

	protected void postProcessInfo(final T info, final DALObjectStore.DALPartialObject po,
	                               final PoolInformation poolInfo, final S context, boolean populateAdditionalAwsFields) {
		// The parent runs first because the branches below read type, source, provisioning and
		// storage settings from info.
		super.postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);
		info.setNumSessions(po.get(DesktopPoolEntityDefinition.NUM_SESSION));
		info.setNumApplicationSessions(po.get(DesktopPoolEntityDefinition.NUM_APPLICATION_SESSION));

		// The entitlement name is looked up only for pools that carry a global entitlement id,
		// which avoids a helper call for every other pool.
		if (info.getGlobalDesktopEntitlementId() != null) {
			info.setGlobalEntitlementName(getGEName(po.getObjectId()));
		}

		// For automated pools the image path depends on source: vCenter-sourced pools get a
		// template path, instant-clone pools get a decoded snapshot path, and any other source
		// gets the base VM and snapshot paths.
		if (DesktopPoolUtil.isAutomatedDesktopPool(info.getType())) {
			setVMFolderPath(info, po);
			if (DesktopPoolUtil.isVirtualCenterSourced(info.getSource())) {
				setTemplatePath(info, po);
			} else if (DesktopPoolUtil.isInstantCloneEngineSource(info.getSource())){
				setSnapshotPathForInstantClone(info,po);
			} else {
				setBaseVMPath(info, po);
			}

			// Stream and tag names are resolved only for these two sources, and only when
			// provisioning settings exist.
			if (DesktopPoolUtil.isVirtualCenterSourced(info.getSource())
					|| DesktopPoolUtil.isInstantCloneEngineSource(info.getSource())) {
				if (info.getProvisioningSettings() != null) {
					if (info.getProvisioningSettings().getImStreamId() != null) {
						info.getProvisioningSettings().setImStreamName(getIMStreamName(info, context));
					}
					if (info.getProvisioningSettings().getImTagId() != null) {
						info.getProvisioningSettings().setImTagName(getIMTagName(info, context));
					}
				}
			}

			// Host or cluster and resource pool paths are written only when storage settings are
			// present.
			if (info.getStorageSettings() != null) {
				setHostOrClusterPath(info, po);
				setResourcePoolPath(info, po);
			}
		}

		// Capacity-provider management currently means an AWS core source, so the provider id is
		// copied for those pools only.
		if (isCapacityProviderManaged(info)) {
			populateCapacityProviderId(info, po);

			// Building the AWS settings makes SDK calls per pool, so it is skipped unless the
			// caller sets populateAdditionalAwsFields.
			if (isAWSCoreSource(info) && populateAdditionalAwsFields) {
				U awsCoreDesktopSettings = createAwsSettingsModel();
				populateAwsCoreDesktopSettings(awsCoreDesktopSettings, po);
				info.setAwsCoreDesktopSettings(awsCoreDesktopSettings);
			}
		}

		// The vCenter name needs POOL_VIEW plus at least one of GLOBAL_CONFIG_VIEW or
		// VC_CONFIG_VIEW. The vCenter is found by the pool's vCenter DN in the context map, and a
		// DN missing from the map leaves the name unset.
		if (permissionHelper.checkAtLeastOnePrivilege(List.of(AdminPrivilege.POOL_VIEW))
				&& permissionHelper.checkAtLeastOnePrivilege(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW))) {
			Map<String, VC> dnToVcMap = context.getVcenterDnToVcObjectMap();
			VC vc = dnToVcMap.get(po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN));
			if (vc != null) {
				info.setVcenterName(VC.getServerNameFromURL(vc.getUrl()));
			}
		}
	}

	/**
	 * Looks up the driver for the pool's capacity provider DN and builds an SDK handler from its
	 * region and provider credentials. It copies the bundle and directory ids, then asks the
	 * handler for their names; a null lookup leaves the matching name unset.
	 */
	protected void populateAwsCoreDesktopSettings(U awsCoreDesktopSettings, DALObjectStore.DALPartialObject po) {
		String capServerDn = po.get(DesktopPoolEntityDefinition.CAPACITY_PROVIDER_DN);
		Driver driver      = PoolManager.GetPoolManager().getDriver(capServerDn);
		AwsSdkHandler handler = AwsSdkHandler.getAwsSdkHandler(new WorkspacesClientSettings(driver.getRegion(), driver.getProviderId(),
				driver.getProviderKey()));
		String bundleId    = po.get(DesktopPoolEntityDefinition.BUNDLE);
		String directoryId = po.get(DesktopPoolEntityDefinition.DIRECTORY);
		awsCoreDesktopSettings.setBundleId(bundleId);
		awsCoreDesktopSettings.setDirectoryId(directoryId);
		Optional.ofNullable(handler.getDirectoryById(directoryId)).
							ifPresent(awsDirectory ->  awsCoreDesktopSettings.setDirectoryName(awsDirectory.directoryName));
		Optional.ofNullable(handler.getBundleById(bundleId)).ifPresent(awsBundle -> awsCoreDesktopSettings.setBundleName(awsBundle.name));

		awsCoreDesktopSettings.setRunningMode(po.get(DesktopPoolEntityDefinition.WORKSPACE_RUNNING_MODE));
		Map<String, String> powerScheduleMap = po.get(DesktopPoolEntityDefinition.POWER_SCHEDULE);
		// Schedules are parsed only in MANUAL running mode and only when a power schedule map is
		// stored.
		if (DesktopPoolEnums.AWSCoreWorkspaceRunningMode.MANUAL.equals(awsCoreDesktopSettings.getRunningMode())) {
			if (powerScheduleMap != null) {
				awsCoreDesktopSettings.setAwsCoreWorkspaceSchedules(getAWSCoreWorkspaceSchedules(powerScheduleMap));
			}
		}
	}

	/**
	 * Each map value is split on hyphens into days, timezone, resume time and suspend time. For
	 * example, "MON,TUE-UTC-0800-1800" gives days [MON, TUE], timezone UTC, resume 0800 and
	 * suspend 1800. An entry with any other part count is logged and still added to the list, with
	 * no fields set.
	 */
	private List<AwsCoreWorkspaceSchedule> getAWSCoreWorkspaceSchedules(Map<String, String> powerScheduleMap) {

		List<AwsCoreWorkspaceSchedule> powerSchedules = new ArrayList<>();
		for (Map.Entry<String, String> entry : powerScheduleMap.entrySet()) {
			AwsCoreWorkspaceSchedule schedule = new AwsCoreWorkspaceSchedule();
			String[] parts = entry.getValue().split("-");
			if (parts.length == 4) {
				schedule.setName(entry.getKey());
				schedule.setDaysOfTheWeek(List.of(parts[0].split(",")));
				schedule.setTimezone(parts[1]);
				schedule.setResumeTime(parts[2]);
				schedule.setSuspendTime(parts[3]);
			} else {
				LOGGER.error("Invalid AWS workspace power schedule format {} " ,entry.getValue() );
			}
			powerSchedules.add(schedule);
		}
		return powerSchedules;
	}

	private void populateCapacityProviderId(T info, DALObjectStore.DALPartialObject po) {
		info.setCapacityProviderId(po.get(DesktopPoolEntityDefinition.CAPACITY_PROVIDER_ID));
	}

	private boolean isCapacityProviderManaged(T info) {
		return isAWSCoreSource(info);
	}

	protected boolean isAWSCoreSource(T info) {
		return DesktopPoolEnums.DesktopPoolSource.AWS_CORE.equals(info.getSource());
	}

	private void setResourcePoolPath(T info, DALObjectStore.DALPartialObject po) {
		String resourcePoolPath = po.get(DesktopPoolEntityDefinition.RESOURCEPOOL_PATH);
		if (!StringUtils.isEmpty(resourcePoolPath)) {
			info.getProvisioningSettings().setResourcePoolPath(resourcePoolPath);
		}
	}

	private void setHostOrClusterPath(T info, DALObjectStore.DALPartialObject po) {
		if (info.getStorageSettings().getDatastores() != null && info.getStorageSettings().getDatastores().size() > 0) {
			String hostOrClusterPath = po.get(DesktopPoolEntityDefinition.HOST_CLUSTER_PATH);
			if (hostOrClusterPath != null) {
				info.getProvisioningSettings().setHostOrClusterPath(hostOrClusterPath);
			}
		}
	}
	/**
	 * Checks the context cache first and falls back to the tag service on a miss. A found tag is
	 * stored with putIfAbsent and the map is set back on the context, so later pools with the same
	 * id skip the service call. Returns null when neither source has the tag.
	 */
	protected String getIMTagName(T info, S context) {
		Map<String, ImageManagementTagInfo> idToInfoMap = context.getDesktopPoolImTagIdToInfoMap();
		String imTagId = info.getProvisioningSettings().getImTagId();
		ImageManagementTagInfo imtInfo = null;
		if (imTagId != null && idToInfoMap.containsKey(imTagId)) {
			imtInfo = idToInfoMap.get(imTagId);
		} else {
			imtInfo = imTagService.getIMTag(imTagId);
		}
		if (imtInfo != null) {
			idToInfoMap.putIfAbsent(imTagId, imtInfo);
			context.setDesktopPoolImTagIdToInfoMap(idToInfoMap);
			return imtInfo.getName();
		}
		return null;
	}

	/**
	 * Same cache-then-service lookup as getIMTagName, applied to image-management streams and
	 * their context map.
	 */
	protected String getIMStreamName(T info, S context) {
		Map<String, ImageManagementStreamInfo> idToInfoMap = context.getDesktopPoolImStreamIdToInfoMap();
		String imStreamId = info.getProvisioningSettings().getImStreamId();
		ImageManagementStreamInfo imsInfo = null;
		if (imStreamId != null && idToInfoMap.containsKey(imStreamId)) {
			imsInfo = idToInfoMap.get(imStreamId);
		} else {
			imsInfo = imStreamService.getIMStream(imStreamId);
		}
		if (imsInfo != null) {
			idToInfoMap.putIfAbsent(imStreamId, imsInfo);
			context.setDesktopPoolImStreamIdToInfoMap(idToInfoMap);
			return imsInfo.getName();
		}
		return null;
	}

	/**
	 * Set base image VM path.
	 * @param info
	 * @param po
	 */
	private void setBaseVMPath(T info, DALObjectStore.DALPartialObject po) {
		String baseImagePath = po.get(DesktopPoolEntityDefinition.SVI_PARENTVM_PATH);
		String snapshotPath = po.get(DesktopPoolEntityDefinition.SVI_SNAPSHOT_PATH);
		// Both paths are copied even when null, but only if provisioning settings exist.
		if (info.getProvisioningSettings() != null) {
			info.getProvisioningSettings().setParentVmPath(baseImagePath);
			info.getProvisioningSettings().setSnapshotPath(snapshotPath);
		}
	}

	/**
	 * Set snapshot path for instant Clone Pool.
	 * @param info
	 * @param po
	 */
	private void setSnapshotPathForInstantClone(T info, DALObjectStore.DALPartialObject po) {
		// Paths are set only when a current parent image state is stored; otherwise provisioning
		// settings keep their earlier values.
		String currentImageState = po.get(DesktopPoolEntityDefinition.IC_CURRENT_PARENT_IMAGE_STATE);
		if (currentImageState != null) {
			String currentImagePath = po.get(DesktopPoolEntityDefinition.SVI_PARENTVM_PATH);
			String currentImageSnapshotPath = po.get(DesktopPoolEntityDefinition.SVI_SNAPSHOT_PATH);
			if (currentImageSnapshotPath != null) {
				try {
					// The stored snapshot path is URL-encoded; for example, "%2Fsnap%201" decodes
					// to "/snap 1". UTF-8 is a charset every Java platform must support, so the
					// catch is not expected to run, and the raw value would be kept if it did.
					currentImageSnapshotPath = URLDecoder.decode(currentImageSnapshotPath, "UTF-8");
				} catch (UnsupportedEncodingException e ) {
				}
			}
			info.getProvisioningSettings().setParentVmPath(currentImagePath);
			info.getProvisioningSettings().setSnapshotPath(currentImageSnapshotPath);
		}
	}

	private void setTemplatePath(T info, DALObjectStore.DALPartialObject po) {
		String templatePath = po.get(DesktopPoolEntityDefinition.TEMPLATE_PATH);
		// An empty stored template path is ignored rather than overwriting the existing value with
		// an empty string.
		if (!StringUtils.isEmpty(templatePath)) {
			info.getProvisioningSettings().setTemplatePath(templatePath);
		}
	}

	/**
	 * set the path for the VM folder in desktop pool provisioning settings
	 * @param info
	 * @param po
	 */
	private void setVMFolderPath(T info, DALObjectStore.DALPartialObject po) {
		String vmFolderPathStored = po.get(DesktopPoolEntityDefinition.VM_FOLDER_PATH);
		// Like the template path, an empty folder path leaves provisioning settings unchanged.
		if (!StringUtils.isEmpty(vmFolderPathStored)) {
			info.getProvisioningSettings().setVmFolderPath(vmFolderPathStored);
		}
	}

	private String getGEName(String localPoolCN) {
		// The pool's DAL object id is passed as the local pool CN the helper uses to find the
		// entitlement name.
		return globalAssignmentHelper.getGlobalDesktopEntitlementNameForPool(localPoolCN);
	}
}
