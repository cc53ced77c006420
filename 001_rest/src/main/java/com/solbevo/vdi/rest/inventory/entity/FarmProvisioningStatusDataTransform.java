/*
 * Converts stored farm attributes into the provisioning-status objects of four API versions, and
 * writes farm provisioning settings from create and update specs back into the stored record. Each
 * read transform builds a fresh status object and fills it by calling the shared static populate
 * helpers in a fixed order, and each later version calls one more helper than the one before. The
 * V4 reader branches instead: AWS farms get only push-image settings. The create transform starts
 * an initial publish of a pending parent VM image, while the update transform clears provisioning
 * errors and restarts a failed initial publish.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.DesktopPool.Image;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV4;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV7;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV8;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.time.LocalTime;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Holder for the transform classes and the populate helpers they share. It is never instantiated.
 */
public class FarmProvisioningStatusDataTransform {

   /**
    * Throws instead of staying empty, so even a reflective call cannot create an instance.
    */
   private FarmProvisioningStatusDataTransform() {
      throw new IllegalStateException("Farm attribute transforms class");
   }

   /**
    * Builds the oldest status shape: base provisioning fields plus scheduled-maintenance data,
    * with no compute profile or image management data.
    */
   static class FarmProvisioningStatusDataReadTransform extends
      AbstractReadOnlyMultiAttrTransform<FarmInfoV2.FarmProvisioningStatus> {

      public FarmProvisioningStatusDataReadTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public FarmInfoV2.FarmProvisioningStatus get(DALPartialObject po) {
         FarmInfoV2.FarmProvisioningStatus provisioningStatus = new FarmInfoV2.FarmProvisioningStatus();
         populateProvisioningStatusData(provisioningStatus, po);
         populateScheduleMaintenanceData(provisioningStatus, po, new FarmInfoV2());
         return provisioningStatus;
      }
   }

   /**
    * Runs when a farm is created with provisioning settings. It records a pending parent VM and
    * snapshot and marks them for initial publish.
    */
   static class FarmProvisioningStatusDataCreateTransform extends
      AbstractWriteOnlyMultiAttrTransform<FarmCreateSpec.FarmProvisioningSettings> {

      public FarmProvisioningStatusDataCreateTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, FarmCreateSpec.FarmProvisioningSettings value) {
         // The operation type and start time are read back later by populateProvisioningStatusData
         // and populateScheduleMaintenanceData. Stamping them here makes a new farm report an
         // initial publish from the moment it is created.
         po.set(FarmEntityDefinition.IC_OPERATION_TYPE, FarmEnums.FarmInstantCloneOperation.INITIAL_PUBLISH);
         po.set(FarmEntityDefinition.IC_OPERATION_START_TIME, new Date());

         // The instance UUID and path are resolved only when the record already carries a vCenter
         // DN and the VM is found in that vCenter's cache. Otherwise both lookups are skipped
         // without error, and only the identifiers from the spec below are stored.
         String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
         if (null != vcDn) {
            String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
            VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
            CachedVirtualMachine cachedVirtualMachine = vcCachingManager.getVirtualMachine(value.getParentVmId());
            if (null != cachedVirtualMachine) {
               String parentVmInstanceUUID = cachedVirtualMachine.getConfigInstanceUuid();
               // A cached VM without an instance UUID fails the whole create. The error carries
               // the argument "parent_vm_id", which names the offending request field.
               if (null == parentVmInstanceUUID) {
                  Object[] parentVMIdArgs = { "parent_vm_id" };
                  throw new UnexpectedServerException("inventory.farm_provisioning_settings_parent_vm_id.instance.uuid.find.error",
                     parentVMIdArgs, null);
               }
               po.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_INSTANCE_UUID, parentVmInstanceUUID);
               String vmPath = cachedVirtualMachine.getFullVcPath();
               // A missing path is left unset, unlike a missing UUID, which aborts the create.
               if (null != vmPath) {
                  po.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_PATH, vmPath);
               }
            }
         }
         // These identifiers are written whether or not the cache lookup above ran, so every
         // created farm has pending parent VM and snapshot ids.
         po.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID, value.getParentVmId());
         po.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID, value.getBaseSnapshotId());
         po.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_ID, value.getSnapshotId());
         po.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH, value.getSnapshotPath());
         // Together, these three lines reset the pending image to a fresh start: state
         // PENDING_PUBLISH, no error, progress 0.
         po.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE, InventoryEnums.InstantClonePendingImageState.PENDING_PUBLISH.toString());
         po.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR, null);
         po.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS, 0);
         po.set(FarmEntityDefinition.PENDING_IM_STREAM_ID, value.getImStreamId());
         po.set(FarmEntityDefinition.PENDING_IM_TAG_ID, value.getImTagId());

      }
   }

   /**
    * Runs on farm update. Whenever provisioning is enabled, it clears the last provisioning error,
    * and it can also restart a failed first publish.
    */
   static class FarmProvisioningStatusDataUpdateTransform extends
      AbstractWriteOnlyMultiAttrTransform<FarmUpdateSpec.FarmProvisioningSettings> {

      public FarmProvisioningStatusDataUpdateTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, FarmUpdateSpec.FarmProvisioningSettings value) {
         // BooleanUtils.isTrue treats a null flag as false, so records with no enabled flag are
         // left untouched.
         if (BooleanUtils.isTrue(po.get(FarmEntityDefinition.VM_PROV_ENABLED))) {
            po.set(FarmEntityDefinition.VM_PROV_ERROR, null);
            // Zero marks the error time as cleared. populateProvisioningStatusData skips times
            // that are not positive.
            po.set(FarmEntityDefinition.VM_PROV_ERROR_SECONDS_FROM_EPOCH, 0L);
            // This matches a farm with no current image whose pending image failed, that is, an
            // initial publish that never succeeded. Only then is the publish restarted, with the
            // same values the create transform writes.
            if (po.get(FarmEntityDefinition.IC_CURRENT_PARENT_IMAGE_STATE) == null &&
               po.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE).equals(InventoryEnums.InstantClonePendingImageState.FAILED.toString())) {
               po.set(FarmEntityDefinition.IC_OPERATION_TYPE, FarmEnums.FarmInstantCloneOperation.INITIAL_PUBLISH);
               po.set(FarmEntityDefinition.IC_OPERATION_START_TIME, new Date());
               po.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE,
                  InventoryEnums.InstantClonePendingImageState.PENDING_PUBLISH.toString());
               po.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR, null);
               po.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS, 0);
            }
         }
      }
   }

   /**
    * Adds the pending compute profile to the V1 fields.
    */
   static class FarmProvisioningStatusDataReadTransformV2 extends
      AbstractReadOnlyMultiAttrTransform<FarmInfoV4.FarmProvisioningStatusV2> {

      public FarmProvisioningStatusDataReadTransformV2(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public FarmInfoV4.FarmProvisioningStatusV2 get(DALPartialObject po) {
         FarmInfoV4.FarmProvisioningStatusV2 provisioningStatusV2 = new FarmInfoV4.FarmProvisioningStatusV2();
         populateProvisioningStatusData(provisioningStatusV2, po);
         populateScheduleMaintenanceData(provisioningStatusV2, po, new FarmInfoV4());
         populatePendingComputeProfileData(provisioningStatusV2, po);
         return provisioningStatusV2;
      }
   }

   /**
    * Adds image management data, such as pending paths and stream and tag names, to the V2 fields.
    */
   static class FarmProvisioningStatusDataReadTransformV3 extends
            AbstractReadOnlyMultiAttrTransform<FarmInfoV7.FarmProvisioningStatusV3> {

      public FarmProvisioningStatusDataReadTransformV3(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public FarmInfoV7.FarmProvisioningStatusV3 get(DALPartialObject po) {
         FarmInfoV7.FarmProvisioningStatusV3 provisioningStatusV3 = new FarmInfoV7.FarmProvisioningStatusV3();
         populateProvisioningStatusData(provisioningStatusV3, po);
         populateScheduleMaintenanceData(provisioningStatusV3, po, new FarmInfoV7());
         populatePendingComputeProfileData(provisioningStatusV3, po);
         populateImageManagementData(provisioningStatusV3, po);
         return provisioningStatusV3;
      }
   }

   /**
    * Extends V3. It also has a separate path for AWS farms.
    */
   static class FarmProvisioningStatusDataReadTransformV4 extends
         AbstractReadOnlyMultiAttrTransform<FarmInfoV8.FarmProvisioningStatusV4> {

      public FarmProvisioningStatusDataReadTransformV4(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public FarmInfoV8.FarmProvisioningStatusV4 get(DALPartialObject po) {
         FarmInfoV8.FarmProvisioningStatusV4 provisioningStatusV4 = new FarmInfoV8.FarmProvisioningStatusV4();
         // For AWS farms only push-image settings are filled. The base status, maintenance,
         // compute profile and image management fields stay unset.
         if (InventoryUtil.isAwsFarm(po)) {
            populatePendingPushImageData(provisioningStatusV4, po);
         } else {
            populateProvisioningStatusData(provisioningStatusV4, po);
            populateScheduleMaintenanceData(provisioningStatusV4, po, new FarmInfoV8());
            populatePendingComputeProfileData(provisioningStatusV4, po);
            populateImageManagementData(provisioningStatusV4, po);
         }
         return provisioningStatusV4;
      }
   }

   /**
    * Copies the provisioning and instant-clone fields that every status version shares.
    */
   static <T extends FarmInfoV2.FarmProvisioningStatus> void populateProvisioningStatusData(T status, DALPartialObject po) {
      Long provErrorSeconds = po.get(FarmEntityDefinition.VM_PROV_ERROR_SECONDS_FROM_EPOCH);
      // A null or non-positive value means no error time was recorded. Otherwise seconds become
      // milliseconds: for example, 1500 becomes 1500000.
      if(provErrorSeconds != null && provErrorSeconds > 0) {
         status.setLastProvisioningErrorTime(provErrorSeconds * 1000);
      }

      // Unescape XML entities in the stored provisioning error
      String normalizedProvError = StringEscapeUtils.unescapeXml(po.get(FarmEntityDefinition.VM_PROV_ERROR));
      status.setLastProvisioningError(normalizedProvError);

      status.setInstantCloneOperation(po.get(FarmEntityDefinition.IC_OPERATION_TYPE));
      Date startTimeDate = po.get(FarmEntityDefinition.IC_OPERATION_START_TIME);
      if(startTimeDate != null) {
         status.setInstantCloneOperationTime(startTimeDate.getTime());
      }
      String pendingParentImageState = po.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE);
      // A blank or missing state leaves the enum unset instead of being mapped.
      if (!RestStringUtils.isBlank(pendingParentImageState)) {
         status.setInstantClonePendingImageState(InventoryEnums.InstantClonePendingImageState.getValueOf(pendingParentImageState));
      }
      status.setInstantClonePendingImageProgress(po.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS));
      // The pending image error is XML-escaped on the way out. This is the opposite direction from
      // the provisioning error above, which is unescaped.
      String escapePendingError = StringEscapeUtils.escapeXml10(po.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR));
      status.setInstantClonePendingImageError(escapePendingError);
      String currentParentImageState = po.get(FarmEntityDefinition.IC_CURRENT_PARENT_IMAGE_STATE);
      if (!RestStringUtils.isBlank(currentParentImageState)) {
         status.setInstantCloneCurrentImageState(InventoryEnums.InstantCloneCurrentImageState.getValueOf(currentParentImageState));
      }

      String pendingImageMoid = po.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID);
      String pendingSnapshotMoid = po.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);

      // The parent VM id and snapshot id are reported only as a pair. If either one is missing,
      // neither is set.
      if (null != pendingImageMoid && null != pendingSnapshotMoid) {
         status.setInstantClonePendingImageParentVmId(pendingImageMoid);
         status.setInstantClonePendingImageSnapshotId(pendingSnapshotMoid);
      }

      // Stream and tag ids are copied as stored, and null stays null.
      status.setInstantClonePendingImStreamId(po.get(FarmEntityDefinition.PENDING_IM_STREAM_ID));
      status.setInstantClonePendingImTagId(po.get(FarmEntityDefinition.PENDING_IM_TAG_ID));

   }

   /**
    * Fills scheduled-maintenance details for recurring or cancelled maintenance operations. The
    * info argument only fixes the generic type I.
    */
   static <T extends FarmInfoV2.FarmProvisioningStatus, I extends FarmInfoV2> void  populateScheduleMaintenanceData(T status, DALPartialObject po, I info) {

      FarmEnums.FarmInstantCloneOperation operation = po.get(FarmEntityDefinition.IC_OPERATION_TYPE);
      // For any other operation, including a null one, the status has no scheduled-maintenance
      // object at all.
      if (FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE.equals(operation) ||
          FarmEnums.FarmInstantCloneOperation.CANCEL_SCHEDULED_MAINTENANCE.equals(operation)) {
         FarmInfoV2.FarmScheduledMaintenance scheduledMaintenanceSettings = new FarmInfoV2.FarmScheduledMaintenance();
         // The object is attached before it is filled, so later setters change the same instance
         // that the status already holds.
         status.setInstantCloneScheduledMaintenanceData(scheduledMaintenanceSettings);
         Date nextScheduleTime = po.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_SCHEDULED_TIME);
         if (nextScheduleTime != null) {
            scheduledMaintenanceSettings.setNextScheduledTime(nextScheduleTime.getTime());
         }
         // True only when the stored mode text equals IMMEDIATE exactly. A null or other mode
         // gives false.
         scheduledMaintenanceSettings
               .setImmediateMaintenanceScheduled(FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE.name()
                     .equals(po.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_MODE)));
         scheduledMaintenanceSettings.setLogoffPolicy(po.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_LOGOFF_POLICY));
         scheduledMaintenanceSettings.setStopOnFirstError(po.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR));
         // Recurring settings exist only when a period is stored. Then the start time text is
         // parsed as an ISO local time, so "22:30" becomes 22:30.
         if (po.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD) != null) {
            FarmInfoV2.FarmRecurringMaintenanceSettings farmRecurringMaintenanceSettings =
                  new FarmInfoV2.FarmRecurringMaintenanceSettings();
            scheduledMaintenanceSettings.setRecurringMaintenanceSettings(farmRecurringMaintenanceSettings);
            farmRecurringMaintenanceSettings.setMaintenancePeriod(po.get(
                  FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD));
            farmRecurringMaintenanceSettings.setStartTime(
                  LocalTime.parse((CharSequence) po.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_START_TIME)));
            farmRecurringMaintenanceSettings.setStartIndex(
                  po.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_START_INDEX));
            farmRecurringMaintenanceSettings.setMaintenancePeriodFrequency(
                  po.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY));
         }
      }
   }

   /**
    * Copies cores per socket, CPU count and RAM from the pending compute profile. With no pending
    * profile, all three stay unset.
    */
   static void populatePendingComputeProfileData(FarmInfoV4.FarmProvisioningStatusV2 provisioningStatusData, DALPartialObject po) {
      ComputeProfileEntity computeProfileEntity = po.get(FarmEntityDefinition.PENDING_COMPUTE_PROFILE);
      if (computeProfileEntity != null) {
         provisioningStatusData.setPendingComputeProfileNumCoresPerSocket(computeProfileEntity.getNumCoresPerSocket());
         provisioningStatusData.setPendingComputeProfileNumCpus(computeProfileEntity.getNumCpus());
         provisioningStatusData.setPendingComputeProfileRamMb(computeProfileEntity.getRamMb());
      }

   }

   /**
    * Resolves pending image paths and display names for the pending image management stream and
    * tag. The services are fetched from the application context on every call.
    */
   static void populateImageManagementData(FarmInfoV7.FarmProvisioningStatusV3 provisioningStatusV3, DALPartialObject po) {
      ImageManagementStreamService imageManagementStreamService =
            ApplicationContextProvider.getApplicationContext().getBean(ImageManagementStreamService.class);
      ImageManagementTagService imageManagementTagService =
            ApplicationContextProvider.getApplicationContext().getBean(ImageManagementTagService.class);
      // The desktop tracker is keyed by the farm's object id. If it has no pool information,
      // nothing is set, including the stream and tag names, even when their ids are stored.
      PoolInformation poolInformation = DesktopTracker.getInstance().getPoolInformationByCn(po.getObjectId());
      if (null != poolInformation) {
         Image pendingImage = poolInformation.getPendingImage();
         // The paths come from the tracker's pending image, not from the stored pending path
         // attributes.
         if (null != pendingImage) {
            provisioningStatusV3.setPendingImageParentVmPath(pendingImage.getParentVMPath());
            provisioningStatusV3.setPendingImageSnapshotPath(pendingImage.getParentVMSnapshotPath());
         }
         String streamId = po.get(FarmEntityDefinition.PENDING_IM_STREAM_ID);
         if (null != streamId) {
            // An id that the service cannot resolve leaves the name unset, and no error is raised.
            ImageManagementStreamInfo streamInfo = imageManagementStreamService.getIMStream(streamId);
            if (null != streamInfo) {
               provisioningStatusV3.setPendingImageManagementStreamName(streamInfo.getName());
            }
         }
         String tagId = po.get(FarmEntityDefinition.PENDING_IM_TAG_ID);
         if (null != tagId) {
            ImageManagementTagInfo tagInfo = imageManagementTagService.getIMTag(tagId);
            if (null != tagInfo) {
               provisioningStatusV3.setPendingImageManagementTagName(tagInfo.getName());
            }
         }
      }
   }

   /**
    * Builds push-image settings for AWS farms from the maintenance attributes and a stored map of
    * pending bundle and image attributes.
    */
   static void populatePendingPushImageData(FarmInfoV8.FarmProvisioningStatusV4 provisioningStatusV4,
         DALPartialObject po) {
      FarmEnums.FarmInstantCloneOperation pushImageOperation = po
            .get(FarmEntityDefinition.IC_OPERATION_TYPE);
      // Enum constants are compared by identity here. This gives the same result as the equals
      // checks in populateScheduleMaintenanceData.
      if ((FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE == pushImageOperation)
            || (FarmEnums.FarmInstantCloneOperation.CANCEL_SCHEDULED_MAINTENANCE == pushImageOperation)) {

         FarmInfoV8.PushImageSettings pushImageSettings = new FarmInfoV8.PushImageSettings();
         pushImageSettings.setLogoffPolicy(po
               .get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_LOGOFF_POLICY));
         Date nextScheduleTime = po.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_SCHEDULED_TIME);
         if (nextScheduleTime != null) {
            pushImageSettings.setStartTime(nextScheduleTime.getTime());
         }

         // The map is read by fixed keys. A name is copied only when its matching id is present,
         // and the name itself may still be null.
         Map<String, String> pendingPushImageAttrMap = po
               .get(FarmEntityDefinition.PENDING_PUSH_IMAGE_ATTRIBUTES);
         if (null != pendingPushImageAttrMap) {
            String pendingBundleId = pendingPushImageAttrMap.get("pendingBundleId");
            if (null != pendingBundleId) {
               pushImageSettings.setPendingBundleId(pendingBundleId);
               pushImageSettings.setPendingBundleName(
                     pendingPushImageAttrMap.get("pendingBundleName"));
            }

            String pendingImageId = pendingPushImageAttrMap.get("pendingImageId");
            if (null != pendingImageId) {
               pushImageSettings.setPendingImageId(pendingImageId);
               pushImageSettings.setPendingImageName(
                     pendingPushImageAttrMap.get("pendingImageName"));
            }
         }
         // The same exact-match rule as the scheduled-maintenance data applies: only a stored
         // IMMEDIATE mode yields true.
         pushImageSettings.setImmediateMaintenanceScheduled(FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE.name()
               .equals(po.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_MODE)));
         // The settings are attached only inside this branch, so other operations leave push-image
         // settings null.
         provisioningStatusV4.setPushImageSettings(pushImageSettings);
      }
   }
}
