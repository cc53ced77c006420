/*
 * Validates, normalizes and audits desktop pool update requests against the pool's stored state.
 * validateUpdateSpec first copies the immutable type, source and vCenter from the stored pool into
 * the spec and infers its naming method. It then runs a chain of field validators that throw
 * BadPayloadException or enforce admin privileges. initUpdateSpec fills derived provisioning
 * values and trims names; it reads the spec's type, source and naming method, so it depends on
 * validateUpdateSpec having set them. handleDesktopPoolEventForUpdate records an update attempt,
 * then diffs the old info against the spec over a type-specific field list to emit per-change
 * update events.
 */
package com.vmware.vdi.rest.inventory.helper;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.DISPLAY_NAME;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.MEMBER_SIDS;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.NAME_PREFIX;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.DiffUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolTransparentPageSharingScope;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolUserAssignment;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec.DesktopPoolStorageSettings;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec.DesktopPoolVirtualMachinePatternNamingSettings;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.util.CollectionUtils;

/**
 * Type parameters bind the create, update, info and cloud-state spec types; the methods shown here
 * use only the update spec U and the info type I.
 */
public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4, T extends DesktopPoolCloudStatesUpdateSpec>
      implements DesktopPoolWriteOperation<C, U, I, T> {

   /**
    * Sends the update-attempt event and the per-field update events built in
    * handleDesktopPoolEventForUpdate.
    */
   private final RestEventLogger eventLogger;
   /**
    * Enforces POOL_ENABLE when the enabled state flips and POOL_MANAGEMENT on the target access
    * group when a pool moves between access groups.
    */
   private final PermissionHelper permissionHelper;
   /**
    * Used only for the parent VM networking check on instant clone pools that give no NIC
    * settings.
    */
   private final InventoryValidationHelper inventoryValidationHelper;
   /**
    * Fills derived values into the update spec: datastore paths, vGPU profile, snapshot path, NIC
    * name and the pattern-naming minimum.
    */
   private final DesktopPoolInitHelper desktopPoolInitHelper;
   /**
    * Queried for the pool's global desktop entitlement id, and only when pod federation is
    * initialized.
    */
   private final GlobalAssignmentHelper globalAssignmentHelper;
   /**
    * Supplies the pod's cloud-managed flag, which is passed to both cloud validators.
    */
   private final SettingsHelper settingsHelper;

   /**
    * Only automated pools receive datastore, vGPU, image and pattern-naming defaults; every pool
    * gets its category folder and display name trimmed.
    */
   private void initUpdateSpec(U desktopPoolUpdateSpec, I oldInfo, DALPartialObject oldPO) {
      // initialize datastore paths and grid profile name
      if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == oldInfo.getType()) {
         // The vCenter id comes from the stored info, not the request, matching the value
         // validateUpdateSpec forces into the spec.
         desktopPoolInitHelper.setDatastorePathsInUpdateSpec(desktopPoolUpdateSpec,
               oldInfo.getVcenterId());

         // The type and source read here are the values validateUpdateSpec copied from the stored
         // pool.
         if (DesktopPoolUtil.isFullClone(desktopPoolUpdateSpec.getType(),
               desktopPoolUpdateSpec.getSource())) {
            desktopPoolInitHelper.setVgpuGridProfileUsingVMTemplateInfo(desktopPoolUpdateSpec);
         }

         // Instant clone pools take their image identifiers from the stored object rather than
         // from the request.
         if (DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())) {

            // initialize parentVMId and snapshotId
            // if the current parentVMId or snapshotId is not set,
            // use the pending parentVMId and pending snapshotId instead

            String vcId = (String) oldPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
            // The current and pending identifiers are all read up front because the choice below
            // and the NIC name lookup both need them.
            String parentVmId = (String) oldPO.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID);
            String snapshotId = (String) oldPO.get(DesktopPoolEntityDefinition.SVI_SNAPSHOT_MOID);
            String imStreamId = (String) oldPO.get(DesktopPoolEntityDefinition.CURRENT_IM_STREAM_ID);
            String imTagId = (String) oldPO.get(DesktopPoolEntityDefinition.CURRENT_IM_TAG_ID);
            String pendingParentVmId =
                  (String) oldPO.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID);
            String pendingSnapshotId =
                  (String) oldPO.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
            String pendingImStreamId = (String) oldPO.get(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID);
            String pendingImTagId = (String) oldPO.get(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID);

            // The current image is used only when both parent and snapshot are set; otherwise all
            // four values come from the pending set. For example, a current parent with no current
            // snapshot yields the pending parent, snapshot, stream and tag, even if a current
            // stream and tag are stored.
            if (parentVmId != null && snapshotId != null) {
               // Assumes provisioning settings are present on an instant clone update spec; each
               // setter here overwrites any client value.
               desktopPoolUpdateSpec.getProvisioningSettings().setParentVmId(parentVmId);
               desktopPoolUpdateSpec.getProvisioningSettings().setBaseSnapshotId(snapshotId);
               desktopPoolUpdateSpec.getProvisioningSettings().setImStreamId(imStreamId);
               desktopPoolUpdateSpec.getProvisioningSettings().setImTagId(imTagId);
            } else {
               desktopPoolUpdateSpec.getProvisioningSettings().setParentVmId(pendingParentVmId);
               desktopPoolUpdateSpec.getProvisioningSettings().setBaseSnapshotId(pendingSnapshotId);
               desktopPoolUpdateSpec.getProvisioningSettings().setImStreamId(pendingImStreamId);
               desktopPoolUpdateSpec.getProvisioningSettings().setImTagId(pendingImTagId);
            }

            // initialize snapshot path
            desktopPoolInitHelper.setSnapshotIdAndPath(desktopPoolUpdateSpec);

            // initialize nic name
            desktopPoolInitHelper.setNICNameInUpdateSpec(desktopPoolUpdateSpec, vcId, parentVmId,
                  snapshotId, pendingParentVmId, pendingSnapshotId);
         }

         // initialize min number of machines for PATTERN namingMethod when it is not given
         if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == desktopPoolUpdateSpec.getNamingMethod()
               && desktopPoolUpdateSpec.getPatternNamingSettings() != null
               && desktopPoolUpdateSpec.getPatternNamingSettings()
                     .getMinNumberOfMachines() == null) {
            // Reached only when pattern naming is used and the minimum machine count was omitted,
            // so an explicit value from the request is kept.
            DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings =
                  desktopPoolUpdateSpec.getPatternNamingSettings();
            desktopPoolInitHelper.initializeMinNumMachinesForUpdate(patternNamingSettings);
         }
      }
      // Trim whitespaces in the categoryFolder and displayName
      if (!RestStringUtils.isBlank(desktopPoolUpdateSpec.getCategoryFolderName())) {
         // Blank folder names are left untouched, so an all-whitespace name is not turned into an
         // empty string here.
         String categoryFolderName = desktopPoolUpdateSpec.getCategoryFolderName().trim();
         desktopPoolUpdateSpec.setCategoryFolderName(categoryFolderName);
      }
      // Unlike the category folder, the display name is trimmed without a blank check, so a
      // non-null display name is a precondition of this method.
      String displayName = desktopPoolUpdateSpec.getDisplayName().trim();
      desktopPoolUpdateSpec.setDisplayName(displayName);
   }

   /**
    * Forces the stored type, source and vCenter into the spec so a request cannot change them,
    * then checks each field against those stored values. Most checks throw BadPayloadException on
    * the first violation.
    */
   private void validateUpdateSpec(U desktopPoolUpdateSpec, DALPartialObject oldPo, I oldInfo,
         String accessGroupDN, String id) {
      String desktopCN = oldInfo.getName();
      DesktopPoolUserAssignment userAssignment = oldInfo.getUserAssignment();
      // The stored member SID set is passed to both the session-type and cloud-managed validators.
      @SuppressWarnings("unchecked")
      Set<String> memberSids = (Set<String>) oldPo.get(MEMBER_SIDS);

      desktopPoolUpdateSpec.setType(oldInfo.getType());
      desktopPoolUpdateSpec.setSource(oldInfo.getSource());
      desktopPoolUpdateSpec.setVcenterId(oldInfo.getVcenterId());
      if (DesktopPoolType.AUTOMATED == desktopPoolUpdateSpec.getType()) {
         // The naming method is inferred from the stored pool: a blank name prefix means SPECIFIED
         // naming, any other prefix means PATTERN.
         if (RestStringUtils.isBlank((String) oldPo.get(NAME_PREFIX))) {
            desktopPoolUpdateSpec.setNamingMethod(DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED);
         } else {
            desktopPoolUpdateSpec.setNamingMethod(DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN);
         }
      }

      // Runs after the type is forced from the stored pool, so these checks apply to the pool's
      // real type.
      validateEnableProvisioning(desktopPoolUpdateSpec.getType(),
            desktopPoolUpdateSpec.getEnableProvisioning());
      validateStopProvisioningOnError(desktopPoolUpdateSpec.getType(),
            desktopPoolUpdateSpec.getStopProvisioningOnError());
      // Note: TPS scope can only be specified for Managed desktops, and an update of a managed
      // desktop must give it.
      validateTransparentPageSharingScope(desktopPoolUpdateSpec.getType(), desktopPoolUpdateSpec.getSource(),
            desktopPoolUpdateSpec.getTransparentPageSharingScope(), true);

      // Enabling/Disabling desktop pool requires POOL_ENABLE permission
      if (oldInfo.getEnabled() ^ Boolean.TRUE.equals(desktopPoolUpdateSpec.getEnabled())) {
         // An omitted enabled flag counts as false, so the XOR fires whenever the stored and
         // requested states differ. For example, stored true with a null request value gives true
         // ^ false = true and requires POOL_ENABLE.
         permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.enable.permission.error",
               null, id, PermissionHelper.ResourceType.DESKTOP_POOL,
               Collections.singletonList(AdminPrivilege.POOL_ENABLE));
      }

      // Validate access-group-id
      validateAccessGroupId(desktopPoolUpdateSpec.getType(), desktopPoolUpdateSpec.getAccessGroupId());

      // Update access-group-id in a desktop pool requires POOL_MANAGEMENT permission on
      // the local access-group specified
      // Ignore it for RDS case
      if (DesktopPoolType.RDS != desktopPoolUpdateSpec.getType()
            && !accessGroupDN.equals(oldPo.get(DESKTOP_POOL_ACCESS_GROUP_DN))) {
         // accessGroupDN is compared with the stored DN; a difference means the pool is moving,
         // and the privilege is checked against the requested access group id. accessGroupDN must
         // be non-null because equals is called on it.
         permissionHelper.enforcePrivilegesForResourceId(
               "inventory.desktop-pool.access_group_id.update.permission.error",
               new Object[]{"access_group_id"}, desktopPoolUpdateSpec.getAccessGroupId(),
               PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP,
               Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      }

      validateUserAssignment(desktopPoolUpdateSpec.getType(), userAssignment,
            desktopPoolUpdateSpec.getAutomaticUserAssignment(), true);
      validateAllowRdsPoolMultipleSessionPerUser(
            desktopPoolUpdateSpec.getAllowRdsPoolMultiSessionPerUser(),
            desktopPoolUpdateSpec.getType(), true);

      // Both flags stay false for RDS pools and for pools whose stored session type does not
      // enable app remoting, which skips the two lookups.
      boolean hasAssociatedGAE = false;
      boolean hasAssociatedLocalApplicationPools = false;
      if (DesktopPoolType.RDS != desktopPoolUpdateSpec.getType()
            && DesktopPoolUtil.isAppRemotingEnabled(oldInfo.getSessionType())) {
         hasAssociatedGAE = hasAssociatedGAE(oldPo.getObjectId());
         hasAssociatedLocalApplicationPools = hasAssociatedLocalApplicationPools(oldPo.getObjectId());
      }

      // Stays null for RDS pools, so the cloud-managed and multiple-assignment validators receive
      // null machine information there.
      Set<MachineInformation> machineInfos = null;
      if (oldInfo.getType() != DesktopPoolType.RDS) {
         // Pool machines are looked up by the stored pool name (CN), not by the request id.
         PoolInformation poolInfo =
               DesktopTracker.getInstance().getPoolInformationByCn(desktopCN);
         machineInfos = poolInfo.getMachines();
      }

      // Remains null unless pod federation is initialized, and is passed to the session-type and
      // cloud-managed validators.
      String gdeId = null;
      if (FederationUtil.isPodFederationInitialized()) {
         gdeId = globalAssignmentHelper.getGlobalDesktopEntitlementIdForPool(oldPo.getObjectId());
      }
      validateSupportedSessionTypeForUpdate(oldInfo, gdeId, hasAssociatedLocalApplicationPools,
            memberSids, desktopPoolUpdateSpec);
      validateDisplayAssignedName(desktopPoolUpdateSpec.getType(), userAssignment,
            desktopPoolUpdateSpec.getDisplayAssignedMachineName());
      validateDisplayMachineAlias(userAssignment, desktopPoolUpdateSpec.getDisplayMachineAlias());

      Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
      validateCloudManagedPoolForUpdateSpec(desktopPoolUpdateSpec, oldInfo, isPodCloudManaged,
            hasAssociatedGAE, gdeId, memberSids, machineInfos);

      validateCloudBrokeredSettings(desktopPoolUpdateSpec.getType(),
            desktopPoolUpdateSpec.getCloudBrokered(), isPodCloudManaged, true);
      validateAllowMultipleAssignmentsForUpdate(oldInfo.getType(), desktopPoolUpdateSpec,
            oldInfo.getAllowMultipleUserAssignments(), userAssignment, machineInfos);
      validateResourceTags(desktopPoolUpdateSpec.getCsRestrictionTags());
      validateNamingSettingsForUpdate(desktopPoolUpdateSpec, desktopCN, userAssignment, oldPo);
      validateStorageAcceleratorSettingsForUpdate(desktopPoolUpdateSpec, oldPo);
      validateProvisioningAndCustomizationSettingsForUpdate(desktopPoolUpdateSpec, oldPo, oldInfo);
      validateSessionSettingsForUpdate(desktopPoolUpdateSpec, oldPo, hasAssociatedGAE);
      validateAndInitDisplayProtocolSettingsForUpdate(desktopPoolUpdateSpec, oldPo);
      // Storage settings are optional on update; when omitted, none of the storage checks run.
      DesktopPoolStorageSettings storageSettings = desktopPoolUpdateSpec.getStorageSettings();
      if (storageSettings != null) {
         validateStorageSettingsForUpdate(desktopPoolUpdateSpec, oldInfo, oldPo);
      }

      validateNetworkSettings(desktopPoolUpdateSpec, oldPo, oldInfo);
   }

   /**
    * Exactly one branch can run. A non-empty NIC list gets the full NIC validation; an empty or
    * null list on a non-RDS instant clone pool gets a parent VM networking check instead.
    */
   private void validateNetworkSettings(DesktopPoolUpdateSpec desktopPoolUpdateSpec, DALPartialObject oldPo,
         I oldInfo) {
      List<DesktopPoolNetworkInterfaceCardSettings> nicSettingsList =
            desktopPoolUpdateSpec.getNics();
      if (!CollectionUtils.isEmpty(nicSettingsList)) {
         validateNICSettingsForUpdate(oldInfo, oldPo, desktopPoolUpdateSpec);
      }
      // since user is not changing the nic setting for an Instant Clone Pool, we must validate
      // that the parent vm on its current host/cluster can connect to its specific nic
      if (CollectionUtils.isEmpty(nicSettingsList) && desktopPoolUpdateSpec
            .getSource() == DesktopPoolSource.INSTANT_CLONE
            && desktopPoolUpdateSpec.getType() != DesktopPoolType.RDS) {
         // Falls back to the pending parent VM only when the current parent is null. This differs
         // from initUpdateSpec, which also falls back when the current snapshot is missing.
         String parentVmId =
               (oldPo.get(ICE_CURRENT_PARENT_VM_MOID) == null) ? (String) oldPo.get(IC_PENDING_PARENT_VM_MOID)
                     : (String) oldPo.get(ICE_CURRENT_PARENT_VM_MOID);
         // Mixes sources: the host or cluster and vCenter come from the update spec, while the
         // datacenter comes from the stored info.
         inventoryValidationHelper.validateNetworkingSettingsForParentVm(parentVmId,
               desktopPoolUpdateSpec.getProvisioningSettings().getHostOrClusterId(),
               desktopPoolUpdateSpec.getVcenterId(),
               oldInfo.getProvisioningSettings().getDatacenterId());
      }
   }

   /**
    * Non-RDS pools must omit the flag. RDS pools must supply it on update but may omit it when
    * isUpdate is false.
    */
   private void validateAllowRdsPoolMultipleSessionPerUser(
         Boolean allowRdsPoolMultiSessionPerUser, DesktopPoolType type,
         boolean isUpdate) {
      if (DesktopPoolType.RDS != type && allowRdsPoolMultiSessionPerUser != null) {
         throw new BadPayloadException(
               "inventory.desktop-pool.allow_rds_pool_multi_session_per_user.rds.only.set.error",
               new Object[]{"allow_rds_pool_multi_session_per_user"});
      }
      if (isUpdate && DesktopPoolType.RDS == type
            && allowRdsPoolMultiSessionPerUser == null) {
         throw new BadPayloadException(
               "inventory.desktop-pool.allow_rds_pool_multi_session_per_user.rds.unset.error",
               new Object[]{"allow_rds_pool_multi_session_per_user"});
      }
   }

   /**
    * Non-RDS managed desktops must give a scope on update and may omit it otherwise. Every other
    * pool, including any RDS pool, is rejected if a scope is given.
    */
   private void validateTransparentPageSharingScope(DesktopPoolType type, DesktopPoolSource source,
         DesktopPoolTransparentPageSharingScope transparentPageSharingScope, boolean isUpdate) {
      if (DesktopPoolType.RDS != type && DesktopPoolUtil.isManagedDesktop(type, source)) {
         if (isUpdate && transparentPageSharingScope == null) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.transparent_page_sharing_scope.managed.unset.error",
                  new Object[]{"transparent_page_sharing_scope"});
         }
      } else if (transparentPageSharingScope != null) {
         throw new BadPayloadException(
               "inventory.desktop-pool.transparent_page_sharing_scope.managed.only.set.error",
               new Object[]{"transparent_page_sharing_scope"});
      }
   }

   /**
    * Automated pools must give the flag and all other types must omit it; unlike the RDS and TPS
    * checks, there is no separate create rule.
    */
   private void validateStopProvisioningOnError(DesktopPoolType type,
         Boolean stopProvisioningOnError) {
      if (DesktopPoolType.AUTOMATED == type) {
         if (stopProvisioningOnError == null) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.stop_provisioning_on_error.automated.unset.error",
                  new Object[]{"stop_provisioning_on_error"});
         }
      } else {
         if (stopProvisioningOnError != null) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.stop_provisioning_on_error.automated.only.set.error",
                  new Object[]{"stop_provisioning_on_error"});
         }
      }
   }

   /**
    * Same rule as stop-provisioning: required for AUTOMATED, forbidden for every other type,
    * whether creating or updating.
    */
   private void validateEnableProvisioning(DesktopPoolType type, Boolean enableProvisioning) {
      if (DesktopPoolType.AUTOMATED == type) {
         if (enableProvisioning == null) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.enable_provisioning.automated.unset.error",
                  new Object[]{"enable_provisioning"});
         }
      } else {
         if (enableProvisioning != null) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.enable_provisioning.automated.only.set.error",
                  new Object[]{"enable_provisioning"});
         }
      }
   }

   /**
    * Logs the attempt before computing the diff, so the attempt event is sent even if building the
    * field list or diffing throws. The diff then produces one updated-event batch.
    */
   private void handleDesktopPoolEventForUpdate(String id, I oldInfo,
         U desktopPoolUpdateSpec, DALPartialObject serverPo, DALPartialObject appPo) {
      Map<EventAttribute, String> attrs;
      DALEntityDefinition entityDefinition;
      List<String> fieldNames;
      List<String> ignoreFieldNames = null;
      DesktopPoolType type = oldInfo.getType();

      // RDS pools take their event attributes from the application partial object; all other types
      // use the server partial object.
      if (type == DesktopPoolType.RDS) {
         attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, appPo, DISPLAY_NAME);
      } else {
         attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, serverPo, DISPLAY_NAME);
      }
      eventLogger.createAndSendEvent(EventType.VLSI_DESKTOP_UPDATE_ATTEMPT, attrs);

      if (type == DesktopPoolType.MANUAL) {
         entityDefinition = MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY;
         fieldNames = getListOfAttributesForManualDesktopPool(oldInfo, desktopPoolUpdateSpec);
         ignoreFieldNames = DesktopPoolHelper.getListOfFieldsToBeIgnoredForNonRDSDesktopPool();
      } else if (type == DesktopPoolType.AUTOMATED) {
         entityDefinition = AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY;
         fieldNames = getListOfAttributesForAutomatedDesktopPool(oldInfo, desktopPoolUpdateSpec);
         ignoreFieldNames = DesktopPoolHelper.getListOfFieldsToBeIgnoredForAutomatedDesktopPool();
      } else {
         // This branch covers RDS and any other non-manual, non-automated type, and it leaves the
         // ignore list null.
         entityDefinition = DESKTOP_POOL_APPLICATION_UPDATE_ENTITY;
         fieldNames = getListOfAttributesForRDSDesktopPool();
      }

      // Compares the stored info with the update spec, restricted to fieldNames and excluding
      // ignoreFieldNames, using the chosen entity definition.
      DiffResult diffResult = DiffUtils.diff(oldInfo, desktopPoolUpdateSpec, entityDefinition, null,
            fieldNames, ignoreFieldNames);

      eventLogger.createAndSendEvents(EventType.VLSI_DESKTOP_UPDATED, attrs, diffResult);
   }

   /**
    * Starts from the shared non-RDS field list and appends further fields based on the assignment,
    * accelerator settings and managed-desktop status. The list returned by
    * getListOfNonRDSAttributes must be mutable because fields are added to it.
    */
   private List<String> getListOfAttributesForManualDesktopPool(I oldInfo,
         U desktopPoolUpdateSpec) {
      List<String> fieldNames = getListOfNonRDSAttributes();

      if (DesktopPoolUserAssignment.DEDICATED == oldInfo.getUserAssignment()) {
         // Dedicated-assignment fields are added in place to the same list.
         getListOfAttributesForDedicatedDesktopPool(fieldNames);
      }

      getListOfAttributesForRefreshOsDiskAfterLogoff(desktopPoolUpdateSpec, fieldNames);

      if (desktopPoolUpdateSpec.getViewStorageAcceleratorSettings() != null
            && Boolean.TRUE.equals(desktopPoolUpdateSpec.getViewStorageAcceleratorSettings()
                  .getUseViewStorageAccelerator())) {
         // Regeneration days are audited only when the update spec enables the accelerator; null
         // accelerator settings or a null or false flag skip this field.
         fieldNames.add("viewStorageAcceleratorSettings.regenerateViewStorageAcceleratorDays");
      }

      // Display protocol and application-session fields are audited only for managed desktops,
      // judged by the spec's forced type and source.
      if (DesktopPoolUtil.isManagedDesktop(desktopPoolUpdateSpec.getType(),
            desktopPoolUpdateSpec.getSource())) {
         fieldNames.add("displayProtocolSettings.vramSizeMb");
         fieldNames.add("displayProtocolSettings.maxNumberOfMonitors");
         fieldNames.add("displayProtocolSettings.maxResolutionOfAnyOneMonitor");

         getListOfAttributesForDesktopPoolWithApplicationEnabledSessionType(fieldNames);
      }

      return fieldNames;
   }

}
