/*
 * Schedules, reschedules, cancels and promotes image pushes on instant-clone and AWS Core desktop
 * pools, and applies a pending or current image to chosen machines. Most public entry points load
 * the pool's partial object from the write store, check that the pool is not being deleted and has
 * a supported source, change its instant-clone operation fields, write it back and send an event
 * through handleEvent. schedulePushImageV4 validates by pool source and hands the already loaded
 * object to schedulePushImageV3, which checks vGPU input and then uses the same
 * performSchedulePushImageOnDesktopPool step as the older versions. For selective pushes and
 * applyImage, each machine is validated and given a fresh operation object with pending image
 * fields, and failures are returned as per-machine bulk entries. AWS Core pools skip vCenter
 * lookups and instead keep bundle and image ids, with names resolved through the WorkSpaces API,
 * in a pending-attributes map.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.aws.sdk.handler.AwsSdkHandler;
import com.solbevo.vdi.aws.sdk.handler.WorkspacesClientSettings;
import com.solbevo.vdi.aws.sdk.model.AwsBundle;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktopcontroller.PoolManager;
import com.solbevo.vdi.desktopcontroller.VirtualCenterDriver;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetInfo;
import com.solbevo.vdi.rest.config.service.ImageManagementAssetService;
import com.solbevo.vdi.rest.external.helper.VirtualCenterHelper;
import com.solbevo.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpecV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpecV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpecV4;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.vcwrapper.InventorySnapshotNode;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

import software.amazon.awssdk.services.workspaces.model.WorkSpacesException;
import software.amazon.awssdk.services.workspaces.model.WorkspaceImage;

/**
 * Spring singleton; the three DAL stores are resolved once in the constructor and shared by every
 * request this bean serves.
 */
@Component
public class DesktopPoolOperationsHelper {
  /**
   * Used only as message arguments when an image-management asset is not available.
   */
  private static final String IM_STREAM_ID = "im_stream_id";
  private static final String IM_TAG_ID = "im_tag_id";
  private static final String PARENT_VM_ID = "parent_vm_id";
  private static final String SNAPSHOT_ID = "snapshot_id";
  /**
   * Keys of the map stored in PENDING_PUSH_IMAGE_ATTRIBUTES for AWS Core pools; the two name keys
   * are also used in the scratch map filled during V4 validation.
   */
  public static final String PENDING_IMAGE_ID = "pendingImageId";
  public static final String PENDING_BUNDLE_ID = "pendingBundleId";
  public static final String PENDING_BUNDLE_NAME = "pendingBundleName";
  public static final String PENDING_IMAGE_NAME = "pendingImageName";
  private static final Logger LOGGER = Logger.getLogger(DesktopPoolOperationsHelper.class);
  public static final String BUNDLE_ID = "bundle_id";
  public static final String IMAGE_ID = "image_id";
  private final RestEventLogger eventLogger;
  /**
   * All pool mutations go through objects from this store; readDesktopPoolStore is used only to
   * read the capacity provider id on the AWS Core path.
   */
  private final DALObjectStore writeDesktopPoolStore;
  private final DALObjectStore readDesktopPoolStore;
  /**
   * Store for per-machine operation objects written during selective push and applyImage.
   */
  private final DALObjectStore machineOperationStore;
  private final InventoryValidationHelper inventoryValidationHelper;
  private final VirtualCenterHelper virtualCenterHelper;
  private final ImageManagementAssetService imaService;

  /**
   * Process-wide manager instance shared by all instances of this class; used to look up the AWS
   * capacity provider of a pool.
   */
  private static final AdamCapacityProviderManager CAPACITY_PROVIDER = AdamCapacityProviderManager.getInstance();

  private final VDIContext vdiContext;

  @Autowired
  public DesktopPoolOperationsHelper(DefaultDALContext defaultDALContext,
      RestEventLogger eventLogger, InventoryValidationHelper inventoryValidationHelper,
      VirtualCenterHelper virtualCenterHelper, ImageManagementAssetService imaService,
      VDIContext vdiContext) {
    // Each store is bound to the injected DAL context, so reads and writes go through whatever
    // context Spring supplies.
    writeDesktopPoolStore = DesktopPoolEntityDefinition.DESKTOP_POOL_WRITE_ENTITY.getObjectStore(defaultDALContext);
    readDesktopPoolStore = DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
    machineOperationStore = MachineEntityDefinition.MACHINE_OPERATION_ENTITY.getObjectStore(defaultDALContext);
    this.eventLogger = eventLogger;
    this.inventoryValidationHelper = inventoryValidationHelper;
    this.virtualCenterHelper = virtualCenterHelper;
    this.imaService = imaService;
    this.vdiContext = vdiContext;
  }

  /**
   * The event type starts as the failure event and is switched only after scheduling succeeds; the
   * finally block then always sends exactly one event. If the lookup fails, po stays null and is
   * still passed to handleEvent. Exceptions other than the two caught here, such as
   * BadPayloadException from validation, still propagate after the failure event is sent.
   */
  public void schedulePushImage(String id, DesktopPoolPushImageSpec spec) {
    EventType eventType = EventType.VLSI_DESKTOP_SCHEDULE_PUSH_IMAGE_FAILED;
    DALObjectStore.DALPartialObject po = null;
    try {
      po = writeDesktopPoolStore.getByObjectGUID(id);
      performSchedulePushImageOnDesktopPool(spec, po, null);
      eventType = EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED;
    } catch (ObjectNotFound e) {
      throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
    } catch (DataLayerException e) {
      throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error", null, e);
    } finally {
      handleEvent(eventType, id, po);
    }
  }

  /**
   * Unlike schedulePushImage, an event is sent only on success; nothing is logged when validation
   * or the data layer fails. The returned list is empty unless the spec asks for a selective push
   * with machine ids.
   */
  public List<BulkItemResponseInfo> schedulePushImageV2(String id, DesktopPoolPushImageSpecV2 spec) {
    try {
      DALObjectStore.DALPartialObject po = writeDesktopPoolStore.getByObjectGUID(id);
      performSchedulePushImageOnDesktopPool(spec, po, null);
      handleEvent(EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED, id, po);
      return getBulkItemResponseInfos(spec, po);
    } catch (ObjectNotFound e) {
      throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
    } catch (DataLayerException e) {
      throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error", null, e);
    }
  }

  /**
   * desktopPoolPoObj lets schedulePushImageV4 pass in the object it already loaded, which avoids a
   * second read; when it is null the pool is loaded here. additionalDataMap is null except on the
   * AWS Core path of V4.
   */
  public List<BulkItemResponseInfo> schedulePushImageV3(String id, DesktopPoolPushImageSpecV3 spec,DALObjectStore.DALPartialObject desktopPoolPoObj,Map<String, String> additionalDataMap) {
    try {
      DALObjectStore.DALPartialObject po = desktopPoolPoObj == null ?  writeDesktopPoolStore.getByObjectGUID(id) : desktopPoolPoObj;
      LOGGER.debug("desktopPoolPoObj is null: {}", desktopPoolPoObj == null);
      // vGPU validation runs before performSchedulePushImageOnDesktopPool, so a bad profile is
      // rejected before any field is set or written.
      validatePushImageVgpuProfileSpec(spec, po);
      performSchedulePushImageOnDesktopPool(spec, po, additionalDataMap);
      handleEvent(EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED, id, po);
      return getBulkItemResponseInfos(spec, po);
    } catch (ObjectNotFound e) {
      throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
    } catch (DataLayerException e) {
      throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error", null, e);
    }
  }
  /**
   * Validation is chosen by pool source: AWS Core pools must supply exactly one of bundle or image
   * and nothing tied to vCenter, while other pools run the V2 and V3 spec checks.
   */
  public List<BulkItemResponseInfo> schedulePushImageV4(String id, DesktopPoolPushImageSpecV4 spec) {
    try {
      Map<String, String> additionalDataMap = null;
      DALObjectStore.DALPartialObject desktopPoolPO = writeDesktopPoolStore.getByObjectGUID(id);
      LOGGER.debug("Desktop pool source is: {} for pool id: {}", desktopPoolPO.get(DesktopPoolEntityDefinition.POOL_SOURCE), id);
      // The AWS branch first rejects vCenter-only fields, then resolves the bundle or image
      // against the pool's capacity provider and records its name in additionalDataMap.
      if (DesktopPoolUtil.isAWSCoreSource(desktopPoolPO)) {
        validateNonAWSFields(spec);
        additionalDataMap = new HashMap<>();
        // The capacity provider id is read from a separate read-entity load of the same pool, not
        // from desktopPoolPO.
        DALObjectStore.DALPartialObject desktopPoolRead = readDesktopPoolStore.getByObjectGUID(id);
        validateAWSFields(spec,desktopPoolRead.get(DesktopPoolEntityDefinition.CAPACITY_PROVIDER_ID),additionalDataMap);
      }else {
        // Run all the V3 and V2 Validations
        DesktopPoolUtil.validatePushImageSpec(spec);
        DesktopPoolUtil.validatePushImageSpecMachines(spec);
        InventoryUtil.validateComputeProfileData(spec.getComputeProfileNumCpus(), spec.getComputeProfileRamMb(), spec.getComputeProfileNumCoresPerSocket());
        DesktopPoolUtil.validatePushImageVgpuSpec(spec);
      }
      // On the non-AWS branch additionalDataMap is still null, so populateAWSMaintenanceSettings
      // later does nothing for these pools.
      return schedulePushImageV3(id, spec,desktopPoolPO,additionalDataMap);
    } catch (ObjectNotFound e) {
      throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
    } catch (DataLayerException e) {
      throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error", null, e);
    }
  }

  /**
   * Rejects three groups of fields that have no meaning for AWS Core pools; the checks run in
   * order and the first group with any non-null member raises the error.
   */
  private void validateNonAWSFields(DesktopPoolPushImageSpecV4 spec) {
    if (spec.getComputeProfileNumCoresPerSocket() != null ||
        spec.getComputeProfileNumCpus() != null ||
        spec.getComputeProfileRamMb() != null) {
      // The message arguments name all three compute-profile fields together, because the check
      // does not say which one was set.
      throw new BadPayloadException("inventory.desktop-pool.push.image.compute_profile_num_cores_per_socket.compute_profile_num_cpus.compute_profile_ram_mb.aws-core.set.error", new Object[]{"compute_profile_num_cores_per_socket",
          "compute_profile_num_cpus", "compute_profile_ram_mb"});
    }
    if (spec.getImStreamId() != null || spec.getImTagId() != null) {
      throw new BadPayloadException("inventory.desktop-pool.push.image.im_stream_id.im_tag_id.aws-core.set.error", new Object[]{"im_stream_id", "im_tag_id"});
    }
    if (spec.getParentVmId() != null || spec.getSnapshotId() != null) {
      throw new BadPayloadException("inventory.desktop-pool.push.image.parent_vm_id.snapshot_id.aws-core.set.error", new Object[]{"parent_vm_id", "snapshot_id"});
    }
  }

  private void validateAWSFields(DesktopPoolPushImageSpecV4 spec, String capacityProviderId,
      Map<String, String> additionalDataMap) {
    // Exactly one of bundle_id and image_id must be set: both null fails, and both present fails
    // too. Bundle only, or image only, passes.
    if ((spec.getBundleId() == null && spec.getImageId() == null) || (spec.getBundleId() != null && spec.getImageId() != null)) {
      throw new BadPayloadException("inventory.desktop-pool.push.image.bundle_id.image_id.aws-core.set.unset.error", new Object[]{"bundle_id", "image_id"});
    }
    CapacityProvider capProvider;
    try {
      // A directory read failure is logged and surfaced as a generic server error; the
      // ADAMServerException is not attached to the thrown exception.
      capProvider = CAPACITY_PROVIDER.getByObjectGuid(vdiContext,capacityProviderId);
    } catch (ADAMServerException e) {
      LOGGER.error("Error reading capacity provider",e);
      throw new UnexpectedServerException("external.capacity-provider.read.unexpected.error", null);
    }
    // The handler is built from the provider's region and credentials, so each call uses the AWS
    // account tied to this pool.
    AwsSdkHandler awsSdkHandler = getAwsSdkHandler(capProvider);
    // Because of the exactly-one rule above, only one of these two branches runs and
    // additionalDataMap gets a single name entry.
    if (spec.getBundleId() != null) {
      validateAndPopulateAwsCoreBundle(spec.getBundleId(), awsSdkHandler,additionalDataMap);
    }
    if (spec.getImageId() != null) {
      validateAndPopulateAwsCoreImage(spec.getImageId(), awsSdkHandler,additionalDataMap);
    }
  }

  /**
   * A null lookup result becomes a 404-style EntityNotFoundException, which is not a
   * WorkSpacesException and so passes through the catch unchanged. Errors raised by the WorkSpaces
   * service are logged and turned into UnexpectedServerException.
   */
  private void validateAndPopulateAwsCoreImage(String imageId, AwsSdkHandler awsSdkHandler,
      Map<String, String> map) {
    try {
      WorkspaceImage awsImage = awsSdkHandler.getImageById(imageId);
      if (awsImage == null) {
        throw new EntityNotFoundException("external.aws-core.image_id.find.error", null, imageId);
      }
      // The image name is kept under PENDING_IMAGE_NAME so populateAWSMaintenanceSettings can
      // store it next to the id.
      map.put(PENDING_IMAGE_NAME, awsImage.name());
    } catch (WorkSpacesException we) {
      LOGGER.error(we.getMessage());
      LOGGER.debug(we);
      throw new UnexpectedServerException("external.aws-core.image_id.read.unexpected.error", null);
    }
  }

  /**
   * Same lookup pattern as validateAndPopulateAwsCoreImage, but here a WorkSpaces service error is
   * also reported as EntityNotFoundException, with a read-error message key and no id argument.
   */
  private void validateAndPopulateAwsCoreBundle(String bundleId, AwsSdkHandler awsSdkHandler,Map<String, String> map) {
    try {
      AwsBundle awsBundle = awsSdkHandler.getBundleById(bundleId);
      if (awsBundle == null) {
        throw new EntityNotFoundException("external.aws-core.bundle_id.find.error", null, bundleId);
      }
      map.put(PENDING_BUNDLE_NAME, awsBundle.name);
    } catch (WorkSpacesException we) {
      LOGGER.error(we.getMessage());
      LOGGER.debug(we);
      throw new EntityNotFoundException("external.aws-core.bundle_id.read.unexpected.error", null, null);
    }
  }

  /**
   * Protected rather than private, so a subclass can supply a different handler for the capacity
   * provider.
   */
  protected AwsSdkHandler getAwsSdkHandler(CapacityProvider capacityProvider) {
    return AwsSdkHandler.getAwsSdkHandler(
        new WorkspacesClientSettings(capacityProvider.getRegion(),
            capacityProvider.getProviderId(), capacityProvider.getProviderKey()));
  }

  /**
   * Per-machine entries are built only when the spec is a selective push and lists at least one
   * machine id. Each machine gets STANDBY state and is marked for the pending image. Parent and
   * snapshot paths come from the spec, which performSchedulePushImageOnDesktopPool has already
   * filled in. A failure on one machine becomes an entry in the list rather than stopping the
   * others.
   */
  private <T extends DesktopPoolPushImageSpecV2> List<BulkItemResponseInfo> getBulkItemResponseInfos(
      T spec, DALObjectStore.DALPartialObject po) {
    if (!CollectionUtils.isEmpty(spec.getMachineIds()) && spec.isSelectivePushImage()) {
      return spec.getMachineIds().stream().map(
          machineId -> populatePendingImageDataOnMachine(po, machineId,
              spec.getStopOnFirstError(), spec.getAddVirtualTPM(), spec.getLogoffPolicy(),
              spec.getPendingParentVmPath(), spec.getSnapshotId(), spec.getPendingSnapshotPath(),
              spec.getImStreamId(), spec.getImTagId(), InventoryEnums.InventoryOperationState.STANDBY, true))
          .collect(Collectors.toList());
    }
    // A non-selective push, or one with no machine ids, produces an empty list, not per-machine
    // results.
    return Collections.emptyList();
  }

  /**
   * Order of steps: pool checks, no admin maintenance VM, no held pending image, then any IM tag
   * is resolved into parent VM and snapshot ids. After that the pool's current instant-clone
   * operation decides the path. NONE starts a new schedule, SCHEDULE_PUSH_IMAGE only moves the
   * start time after checking that the request matches the existing schedule, and any other
   * operation is rejected. All changes are persisted by a single write at the end.
   */
  private <T extends DesktopPoolPushImageSpec> void performSchedulePushImageOnDesktopPool(T spec, DALObjectStore.DALPartialObject po, Map<String, String> additionalDataMap) {
    validateDesktopPoolForOperation(po);
    DesktopPoolUtil.enforceNoAdminMaintenanceVm(po.get(DesktopPoolEntityDefinition.POOL_NAME));
    enforceNoHeldPendingImage(po);
    String vcenterId = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
    // This must run before validateParentVM, because it overwrites the spec's parent VM and
    // snapshot ids with those of the image-management asset.
    populateBaseVmAndSnapshotFromIMEntities(po, spec, vcenterId);
    DesktopPoolEnums.DesktopPoolInstantCloneOperation operation = po.get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE);
    String vgpuProfile = null;
    // The pool's stored vGPU setting is the default; a V3 or later spec replaces both the flag and
    // the profile with its own values before snapshot validation.
    boolean gridVgpusEnabled =  po.get(DesktopPoolEntityDefinition.GRID_VGPUS_ENABLED);
    if (spec instanceof DesktopPoolPushImageSpecV3 specV3) {
      vgpuProfile = specV3.getVgpuGridProfile();
      gridVgpusEnabled = specV3.isGridVgpusEnabled();
      LOGGER.debug("vGPU Profile from SpecV3: {}", vgpuProfile);
    }
    if (DesktopPoolEnums.DesktopPoolInstantCloneOperation.NONE == operation) {
      // AWS Core pools have no vCenter parent VM or snapshot to check, so only the pool fields are
      // filled in.
      if (!DesktopPoolUtil.isAWSCoreSource(po)) {
        inventoryValidationHelper.validateParentVM(vcenterId, po.get(DesktopPoolEntityDefinition.DATACENTER_ID), spec.getParentVmId(),
            InventoryEnums.ResourceType.DESKTOP_POOL);
        inventoryValidationHelper.validateAndGetBaseSnapshotInfo(
            vcenterId, spec.getParentVmId(), spec.getSnapshotId(), gridVgpusEnabled,
            vgpuProfile, InventoryEnums.ResourceType.DESKTOP_POOL);
      }
      populatePushImageDataInPO(po, spec,additionalDataMap);
    } else if (DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE == operation) {
      // On a reschedule the logoff policy, stop-on-error, parent VM and snapshot must match the
      // schedule already stored, so in effect only the start time can change.
      validateReschedulePushImage(po, spec);
      // The pending paths are copied into the spec so that getBulkItemResponseInfos can hand them
      // to each selected machine, as on a first schedule.
      if (spec instanceof DesktopPoolPushImageSpecV2 specV2) {
        specV2.setPendingParentVmPath(po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_PATH));
        specV2.setPendingSnapshotPath(po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH));
      }
      po.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME,
          InventoryUtil.getFutureDateFromEpochTime(spec.getStartTime()));
    } else {
      throw new BadPayloadException("inventory.desktop-pool.push.image.schedule.operation.mismatch.error",
          new Object[]{operation, DesktopPoolEnums.DesktopPoolInstantCloneOperation.NONE, DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE});
    }
    // One write covers every field set by either branch; if any earlier check throws, nothing is
    // persisted.
    po.write();
  }

  /**
   * A pending image held in READY_HELD must be promoted or applied before a new push can be
   * scheduled; the state string is compared case-insensitively.
   */
  private static void enforceNoHeldPendingImage(
      DALObjectStore.DALPartialObject desktopPoolPo) {
    if (InventoryEnums.InstantClonePendingImageState.READY_HELD.name()
        .equalsIgnoreCase(desktopPoolPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))) {
      throw new BadPayloadException("inventory.pending.image.held.error", new Object[]{InventoryEnums.InstantClonePendingImageState.READY_HELD});
    }
  }

  /**
   * Used only when an IM tag is given on a non-AWS pool. The asset is looked up by vCenter, stream
   * and tag and must be AVAILABLE. Its base VM and snapshot ids then replace whatever the spec
   * carried.
   */
  private <T extends DesktopPoolPushImageSpec> void populateBaseVmAndSnapshotFromIMEntities(DALObjectStore.DALPartialObject po,
      T spec, String vcenterId) {
    if (null != spec.getImTagId() && !DesktopPoolUtil.isAWSCoreSource(po)) {
      ImageManagementAssetInfo imaInfo = this.imaService.getIMAssetByVcenterAndIMTag(
          vcenterId, spec.getImStreamId(), spec.getImTagId(), false);
      if (ImageManagementAssetEnums.Status.AVAILABLE != imaInfo.getStatus()) {
        throw new UnexpectedServerException("inventory.im-asset.unavailable.unexpected.error",
            new Object[]{IM_STREAM_ID, IM_TAG_ID, ImageManagementAssetEnums.Status.AVAILABLE});
      }
      spec.setParentVmId(imaInfo.getBaseVmId());
      spec.setSnapshotId(imaInfo.getBaseSnapshotId());
    }
  }

  /**
   * Writes the schedule fields and marks the pool's operation as SCHEDULE_PUSH_IMAGE. For non-AWS
   * pools it also records the pending parent image, and for versioned specs the held flag and
   * compute profile. Nothing is written to the store here; the caller writes.
   */
  private <T extends DesktopPoolPushImageSpec> void populatePushImageDataInPO(DALObjectStore.DALPartialObject po,
      T spec, Map<String, String> additionalDataMap) {
    po.set(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_LOGOFF_POLICY, spec.getLogoffPolicy());
    po.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME,
        InventoryUtil.getFutureDateFromEpochTime(spec.getStartTime()));
    po.set(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_IS_STOP_ON_ERROR,
        spec.getStopOnFirstError());
    po.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE,
        DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE);
    po.set(DesktopPoolEntityDefinition.IC_VIRTUAL_TPM, spec.getAddVirtualTPM());
    // If the last pending image FAILED and the pool has no current parent VM, the provisioning
    // error is cleared and provisioning is turned back on so the new push can proceed.
    if (InventoryEnums.InstantClonePendingImageState.FAILED.name()
        .equals(po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE)) &&
        po.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID) == null) {
      po.set(DesktopPoolEntityDefinition.VM_PROV_ERROR, null);
      po.set(DesktopPoolEntityDefinition.ENABLE_PROVISIONING, true);
    }
    if(!DesktopPoolUtil.isAWSCoreSource(po)) {
      populatePendingImageData(po, spec);
    }
    String imStreamId = spec.getImStreamId();
    String imTagId = spec.getImTagId();
    // IM stream and tag are recorded only as a pair; if either is null, any previously stored
    // pending IM ids are left as they were.
    if (imStreamId != null && imTagId != null) {
      po.set(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID, imStreamId);
      po.set(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID, imTagId);
    }
    // A V3 spec also matches this V2 check, so for such specs the V3 block below runs next and
    // overwrites the held flag and compute profile. This block is skipped for AWS Core pools; the
    // V3 block is not.
    if (spec instanceof DesktopPoolPushImageSpecV2 specV2 && !DesktopPoolUtil.isAWSCoreSource(po)) {
      po.set(DesktopPoolEntityDefinition.IC_PENDING_IMAGE_HELD, specV2.isSelectivePushImage());
      if (specV2.getComputeProfileNumCpus() != null) {
        po.set(DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE,
            new ComputeProfileEntity(specV2.getComputeProfileNumCpus(), specV2.getComputeProfileRamMb(), specV2.getComputeProfileNumCoresPerSocket()));
      } else {
        po.set(DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE, null);
      }
    }
    if (spec instanceof DesktopPoolPushImageSpecV3 specV3) {
      po.set(DesktopPoolEntityDefinition.IC_PENDING_IMAGE_HELD, specV3.isSelectivePushImage());
      // A compute profile is stored when CPUs are given, or when vGPU is enabled with a profile
      // name. For example, no CPU count but vGPU enabled with a profile stores graphics type 1 and
      // a profile whose CPU, RAM and core values are null. Otherwise the pending profile is
      // cleared.
      if (specV3.getComputeProfileNumCpus() != null || (specV3.isGridVgpusEnabled() && specV3.getVgpuGridProfile() != null)) {
        po.set(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE,specV3.isGridVgpusEnabled() ? 1 : 0);
        po.set(DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE,
        new ComputeProfileEntity(specV3.getComputeProfileNumCpus(), specV3.getComputeProfileRamMb(), specV3.getComputeProfileNumCoresPerSocket(),specV3.getVgpuGridProfile()));
      } else {
        po.set(DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE, null);
      }
    }
    // Only has an effect for AWS Core pools with a V4 spec; for all other pools it returns without
    // changes.
    populateAWSMaintenanceSettings(po,spec,additionalDataMap);
  }

  /**
   * Builds the map stored as PENDING_PUSH_IMAGE_ATTRIBUTES. Under the exactly-one rule, one of the
   * two ids is null. The names are added only when additionalData is present, and a name missing
   * from it is stored as null.
   */
  private void populateAWSMaintenanceSettings(DALObjectStore.DALPartialObject desktopPoolPo, DesktopPoolPushImageSpec spec, Map<String, String> additionalData) {
    LOGGER.trace("Entering populateAWSMaintenanceSettings additionalData: {}", additionalData);
    if (DesktopPoolUtil.isAWSCoreSource(desktopPoolPo) && spec instanceof DesktopPoolPushImageSpecV4 specV4) {
      Map<String, String> pendingProperties = new HashMap<>();
      pendingProperties.put(PENDING_BUNDLE_ID, specV4.getBundleId());
      pendingProperties.put(PENDING_IMAGE_ID, specV4.getImageId());
      if (additionalData != null) {
        pendingProperties.put(PENDING_BUNDLE_NAME, additionalData.get(PENDING_BUNDLE_NAME));
        pendingProperties.put(PENDING_IMAGE_NAME, additionalData.get(PENDING_IMAGE_NAME));
      }
      desktopPoolPo.set(DesktopPoolEntityDefinition.PENDING_PUSH_IMAGE_ATTRIBUTES,pendingProperties);
    }
  }

  /**
   * Resolves the parent VM from the cached vCenter inventory and the snapshot under it, and stores
   * the instance UUID, moid and path for each. It then resets the pending image to PENDING_PUBLISH
   * with no error and progress 0. A missing VM or snapshot raises EntityNotFoundException before
   * the state is reset.
   */
  private <T extends DesktopPoolPushImageSpec> void populatePendingImageData(
      DALObjectStore.DALPartialObject po, T spec) {
    String baseVmId = spec.getParentVmId();
    String vcenterId = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
    CachedVirtualMachine cachedVirtualMachine =
        virtualCenterHelper.getCachedVirtualMachineByVmMoid(vcenterId, baseVmId);
    if (cachedVirtualMachine == null) {
      throw new EntityNotFoundException("inventory.base-vm.find.error", null, baseVmId);
    }
    po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_INSTANCE_UUID,
        cachedVirtualMachine.getConfigInstanceUuid());
    po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID, baseVmId);
    po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_PATH,
        cachedVirtualMachine.getFullVcPath());
    String baseSnapshotId = spec.getSnapshotId();
    Optional<InventorySnapshotNode> inventorySnapshotNode =
        virtualCenterHelper.getInventorySnapshotNode(vcenterId, baseVmId, baseSnapshotId);
    if (inventorySnapshotNode.isEmpty()) {
      throw new EntityNotFoundException("inventory.base-snapshot.find.error", null,
          baseSnapshotId);
    }
    po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_ID,
        inventorySnapshotNode.get().getSnapshotId());
    po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID, baseSnapshotId);
    po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH,
        inventorySnapshotNode.get().getPath());
    po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE,
        InventoryEnums.InstantClonePendingImageState.PENDING_PUBLISH.name());
    po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR, null);
    po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS, 0);
    // Paths resolved here are copied into a V2 or later spec for the per-machine entries built
    // after scheduling.
    if (spec instanceof DesktopPoolPushImageSpecV2) {
      ((DesktopPoolPushImageSpecV2)spec).setPendingParentVmPath(cachedVirtualMachine.getFullVcPath());
      ((DesktopPoolPushImageSpecV2)spec).setPendingSnapshotPath(inventorySnapshotNode.get().getPath());
    }
  }

  private static void validateReschedulePushImage(DALObjectStore.DALPartialObject po,
      DesktopPoolPushImageSpec spec) {
    // A reschedule is allowed only while the stored start time is now or later. For example, a
    // schedule stored for 10:00 can be changed at 09:59 but is rejected at 10:01, and a null start
    // time is always rejected.
    Date now = new Date();
    Date scheduledTime = po.get(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME);
    if (scheduledTime != null && now.compareTo(scheduledTime) <= 0) {
      // Logoff policies are enum values, so != compares identity; a stored null matches only a
      // request that also omits the policy.
      if(po.get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_LOGOFF_POLICY) != spec.getLogoffPolicy()){
        LOGGER.debug("Reschedule validation failed: logoff policy mismatch. expected={}, actual={}",
                po.get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_LOGOFF_POLICY),
                spec.getLogoffPolicy());
        throw new BadPayloadException(
                "inventory.desktop-pool.push.image.reschedule.logoff_policy.mismatch.error",
                new Object[]{"logoff_policy", "logoff_policy"});
      }

      // For AWS Core pools only the logoff policy has to match; the remaining checks apply to
      // vCenter-backed images.
      if (DesktopPoolUtil.isAWSCoreSource(po)) {
        LOGGER.debug("Skipping parent VM/snapshot and stop_on_first_error reschedule checks for AWS Core pool.");
        return;
      }
      if(!Objects.equals(po.get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_IS_STOP_ON_ERROR), spec.getStopOnFirstError())) {
        LOGGER.debug("Reschedule validation failed: stop_on_first_error mismatch. expected={}, actual={}",
                po.get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_IS_STOP_ON_ERROR),
                spec.getStopOnFirstError());
        throw new BadPayloadException(
                "inventory.desktop-pool.push.image.reschedule.stop_on_first_error.mismatch.error",
                new Object[]{"stop_on_first_error", "stop_on_first_error"});
      }
      // Objects.equals treats two nulls as a match, so a request with no parent VM matches a pool
      // with no pending parent VM.
      String pendingParentVmMoid = po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID);
      if (!Objects.equals(spec.getParentVmId(), pendingParentVmMoid)) {
        LOGGER.debug("Reschedule validation failed: parent_vm_id mismatch. expected={}, actual={}",
                pendingParentVmMoid,
                spec.getParentVmId());
        throw new BadPayloadException(
                "inventory.desktop-pool.push.image.reschedule.parent_vm_id.mismatch.error",
                new Object[]{"parent_vm_id", "parent_vm_id"});
      }
      String pendingParentVmSnapshotMoid = po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
      if (!Objects.equals(spec.getSnapshotId(), pendingParentVmSnapshotMoid)) {
        LOGGER.debug("Reschedule validation failed: snapshot_id mismatch. expected={}, actual={}",
                pendingParentVmSnapshotMoid,
                spec.getSnapshotId());
        throw new BadPayloadException(
                "inventory.desktop-pool.push.image.reschedule.snapshot_id.mismatch.error",
                new Object[]{"snapshot_id","snapshot_id"});
      }
    } else {
      LOGGER.debug("Reschedule validation failed: scheduled time is invalid or in the past. scheduledTime={}",
              scheduledTime);
      throw new BadPayloadException(
              "inventory.desktop-pool.push.image.reschedule.scheduled.time.error", null);
    }
  }

  /**
   * Same event pattern as schedulePushImage: the failure event is sent unless the cancel is fully
   * written, and po may be null if the lookup failed.
   */
  public void cancelScheduledPushImage(String id) {
    EventType eventType = EventType.VLSI_DESKTOP_CANCEL_PUSH_IMAGE_FAILED;
    DALObjectStore.DALPartialObject po = null;
    try {
      po = writeDesktopPoolStore.getByObjectGUID(id);
      validateDesktopPoolForOperation(po);
      DesktopPoolEnums.DesktopPoolInstantCloneOperation operation = po.get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE);
      // A held selective push counts as cancellable even without a scheduled operation: the pool
      // needs a pending parent VM and either a READY_HELD state or the held flag set. The flag is
      // read only when the state is not READY_HELD.
      boolean selectivePushPresent = po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID) != null &&
          (InventoryEnums.InstantClonePendingImageState.READY_HELD.name().equals(po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE)) ||
              (boolean)po.get(DesktopPoolEntityDefinition.IC_PENDING_IMAGE_HELD));//selective push with no push-image-job yet scheduled
      // Cancel is rejected only when there is neither a scheduled push nor a held selective push.
      if (DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE != operation && !selectivePushPresent) {
        throw new BadPayloadException("inventory.desktop-pool.push.image.cancel.operation.mismatch.error",
            new Object[]{operation, DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE});
      }
      Date now = new Date();
      Date scheduledTime = po.get(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME);
      // A plain scheduled push can be cancelled only before it starts. With the start at 10:00, a
      // cancel at 09:59 passes and one at 10:01 fails. The time check is skipped for a held
      // selective push.
      if (!selectivePushPresent && (scheduledTime == null || now.compareTo(scheduledTime) > 0)) {
        throw new BadPayloadException(
            "inventory.desktop-pool.push.image.cancel.scheduled.time.error", null);
      }
      // AWS Core pools clear the schedule and pending attributes directly. Other pools queue a
      // CANCEL_SCHEDULED_PUSH_IMAGE operation that starts immediately.
      if (DesktopPoolUtil.isAWSCoreSource(po)) {
        LOGGER.debug("AWS Core pool {}: clearing IC_OPERATION_TYPE and IC_OPERATION_START_TIME "
            + "inline on cancel (no backend processor for CANCEL_SCHEDULED_PUSH_IMAGE).", id);
        po.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE, null);
        po.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME, null);
        po.set(DesktopPoolEntityDefinition.PENDING_PUSH_IMAGE_ATTRIBUTES, null);
      } else {
        po.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE,
            DesktopPoolEnums.DesktopPoolInstantCloneOperation.CANCEL_SCHEDULED_PUSH_IMAGE);
        po.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME, now);
      }
      po.write();
      eventType = EventType.VLSI_DESKTOP_PUSH_IMAGE_CANCELLED;
    } catch (ObjectNotFound e) {
      throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
    } catch (DataLayerException e) {
      throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error",
          null, e);
    } finally {
      handleEvent(eventType, id, po);
    }
  }

  /**
   * Applies either the held pending image or the pool's current image to the given machines. Only
   * machine objects are written; the pool object itself is not changed. An empty set yields an
   * empty list, but the scheduled event is still sent.
   */
  public List<BulkItemResponseInfo> applyImage(String id, Set<String> machineIds,
      boolean pendingImage) {
    DALObjectStore.DALPartialObject desktopPoolPo;
    try {
      desktopPoolPo = writeDesktopPoolStore.getByObjectGUID(id);
      validateDesktopPoolForOperation(desktopPoolPo);
      List<BulkItemResponseInfo> bulkItemResponseInfos = applyImageToMachines(machineIds,
          pendingImage, desktopPoolPo);
      handleEvent(EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED, id, desktopPoolPo);
      return bulkItemResponseInfos;
    } catch (ObjectNotFound e) {
      throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
    } catch (DataLayerException e) {
      throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error",
          null, e);
    }
  }

  private static void validateDesktopPoolForOperation(DALObjectStore.DALPartialObject po) {
    if (Boolean.TRUE.equals(po.get(DesktopPoolEntityDefinition.DELETE_IN_PROGRESS))) {
      throw new BadPayloadException("inventory.desktop-pool.delete.in.progress.error", null);
    }
    if (po.get(DesktopPoolEntityDefinition.POOL_SOURCE) != DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE && po.get(DesktopPoolEntityDefinition.POOL_SOURCE) != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
      throw new BadPayloadException(
          "inventory.desktop-pool.operation.instant.clone.only.supported.error", null);
    }
  }

  /**
   * pendingImage chooses where the image fields come from: the pending parent VM, snapshot and IM
   * fields, which requires READY_HELD, or the pool's current SVI and IM fields. Each machine is
   * marked SCHEDULED.
   */
  private List<BulkItemResponseInfo> applyImageToMachines(Set<String> machineIds,
      boolean pendingImage, DALObjectStore.DALPartialObject desktopPoolPo) {
    String machinePendingBaseVmPath, machinePendingBaseSnapshotMoid, machinePendingBaseSnapshotPath, machinePendingImStreamId, machinePendingImTagId;
    if (pendingImage) {
      // Checked before reading any pending field so machines never receive a pending image that is
      // not ready and held.
      enforcePendingImageInReadyHeldState(desktopPoolPo);
      machinePendingBaseVmPath = desktopPoolPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_PATH);
      machinePendingBaseSnapshotMoid = desktopPoolPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
      machinePendingBaseSnapshotPath = desktopPoolPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH);
      machinePendingImStreamId = desktopPoolPo.get(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID);
      machinePendingImTagId = desktopPoolPo.get(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID);
    } else {
      machinePendingBaseVmPath = desktopPoolPo.get(DesktopPoolEntityDefinition.SVI_PARENTVM_PATH);
      machinePendingBaseSnapshotMoid = desktopPoolPo.get(DesktopPoolEntityDefinition.SVI_SNAPSHOT_MOID);
      machinePendingBaseSnapshotPath = desktopPoolPo.get(DesktopPoolEntityDefinition.SVI_SNAPSHOT_PATH);
      machinePendingImStreamId = desktopPoolPo.get(DesktopPoolEntityDefinition.CURRENT_IM_STREAM_ID);
      machinePendingImTagId = desktopPoolPo.get(DesktopPoolEntityDefinition.CURRENT_IM_TAG_ID);
    }
    // Stop-on-error, virtual TPM and logoff policy come from the pool, not from the request, and
    // are the same for every machine in the set.
    return machineIds.stream().map(
        machineId -> populatePendingImageDataOnMachine(desktopPoolPo, machineId, desktopPoolPo.get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_IS_STOP_ON_ERROR),
          desktopPoolPo.get(DesktopPoolEntityDefinition.VM_ADD_VIRTUAL_TPM), desktopPoolPo.get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_LOGOFF_POLICY),
            machinePendingBaseVmPath, machinePendingBaseSnapshotMoid, machinePendingBaseSnapshotPath, machinePendingImStreamId, machinePendingImTagId, InventoryEnums.InventoryOperationState.SCHEDULED, pendingImage))
        .collect(Collectors.toList());
  }

  private static void enforcePendingImageInReadyHeldState(
      DALObjectStore.DALPartialObject desktopPoolPo) {
    if (!InventoryEnums.InstantClonePendingImageState.READY_HELD.name()
        .equalsIgnoreCase(desktopPoolPo.get(
            DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))) {
      throw new BadPayloadException("inventory.pending.image.not.held.error",
          new Object[]{InventoryEnums.InstantClonePendingImageState.READY_HELD});
    }
  }

  /**
   * Turns each machine's outcome into a bulk entry: a validation error gives 400 with the
   * exception, a missing or farm machine 404, and a data-layer error 500. Any other exception
   * escapes the stream and stops processing of the remaining machines.
   */
  private BulkItemResponseInfo populatePendingImageDataOnMachine(DALObjectStore.DALPartialObject desktopPoolPo, String machineId, Boolean stopOnFirstError, Boolean addVirtualTPM,
      InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy, String pendingParentVmPath, String pendingSnapshotMoid, String pendingSnapshotPath,
  String pendingImStreamId, String pendingImTagId, InventoryEnums.InventoryOperationState inventoryOperationState, boolean isPendingImage) {
    try {
      DALObjectStore.DALPartialObject machinePo =
          machineOperationStore.getByObjectGUID(machineId);
      validateMachineForOperation(desktopPoolPo, machinePo);
      setPendingOperationValuesInMachinePo(machinePo, desktopPoolPo, stopOnFirstError, addVirtualTPM, logoffPolicy,
          pendingParentVmPath, pendingSnapshotMoid, pendingSnapshotPath, pendingImStreamId, pendingImTagId, inventoryOperationState, isPendingImage);
      return new BulkItemResponseInfo(machineId, HttpStatus.OK);
    } catch (BadPayloadException e) {
      return new BulkItemResponseInfo(machineId, HttpStatus.BAD_REQUEST, e);
    } catch (ObjectNotFound e) {
      LOGGER.trace("Could not find machine", e);
      return new BulkItemResponseInfo("inventory.machine.find.error", null, machineId, HttpStatus.NOT_FOUND);
    } catch (DataLayerException e) {
      LOGGER.trace("Error while reading machine", e);
      return new BulkItemResponseInfo("inventory.machine.read.unexpected.error", null, machineId, HttpStatus.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Farm machines are reported as not found. A machine must belong to this pool, checked by
   * comparing the pool's DN with the machine's desktop DN case-insensitively. It must also be in a
   * VM state that allows the operation and must have no outstanding operation.
   */
  private static void validateMachineForOperation(DALObjectStore.DALPartialObject desktopPoolPo, DALObjectStore.DALPartialObject machinePo) {
    MachineInformation machineInformation = DesktopTracker.getInstance()
        .getMachineInfoByCn(machinePo.getObjectId());
    if (machineInformation != null) {
      PoolInformation poolInformation = machineInformation.getPoolInformation();
      if (poolInformation != null && poolInformation.isFarm()) {
        throw new ObjectNotFound("Machine not found");
      }
    }
    if (!LocalLDAPObjectStoreFactories.POOL.getDN(desktopPoolPo.getObjectId())
        .equalsIgnoreCase(
            machinePo.get(MachineEntityDefinition.DESKTOP_DN))) {
      throw new BadPayloadException(
          "inventory.machine.desktop-pool.not.assigned.error", null);
    }
    if (!InventoryUtil.VALID_VM_STATES_FOR_OPERATION.contains(
        machinePo.get(MachineEntityDefinition.VM_STATE))) {
      throw new BadPayloadException(
          "inventory.machine.operation.state.invalid.error", null);
    }
    InventoryEnums.InventoryOperationState opState = machinePo.get(MachineEntityDefinition.OPERATION_STATE);
    if (opState != null && InventoryUtil.OUTSTANDING_OPERATION_STATES.contains(opState)) {
      throw new BadPayloadException(
          "inventory.machine.operation.outstanding.error", null);
    }
  }

  private void setPendingOperationValuesInMachinePo(DALObjectStore.DALPartialObject machinePo,
      DALObjectStore.DALPartialObject desktopPoolPo, Boolean stopOnFirstError, Boolean addVirtualTPM,
      InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy, String pendingParentVmPath,
      String pendingSnapshotMoid, String pendingSnapshotPath, String pendingImStreamId,
      String pendingImTagId, InventoryEnums.InventoryOperationState inventoryOperationState, boolean isPendingImage) {
    // A fresh partial object for the same machine id is built here; the loaded object is used only
    // for its id and for validation.
    machinePo = machineOperationStore.createPartialObject(machinePo.getObjectId());
    // Each request gets a new random operation id per machine, so applying again to the same
    // machine produces a different id.
    machinePo.set(MachineEntityDefinition.OPERATION_ID, UUID.randomUUID().toString());
    machinePo.set(MachineEntityDefinition.PENDING_SVI_OPERATION,
        determineSviOperationForMachine(desktopPoolPo, machinePo.getObjectId()));
    machinePo.set(MachineEntityDefinition.OPERATION_STATE, inventoryOperationState);
    machinePo.set(MachineEntityDefinition.STOP_ON_ERROR, stopOnFirstError);
    machinePo.set(MachineEntityDefinition.IC_VIRTUAL_TPM, addVirtualTPM);
    machinePo.set(MachineEntityDefinition.PENDING_OPERATION_POLICY, logoffPolicy);
    machinePo.set(MachineEntityDefinition.PENDING_PARENT_VM_PATH, pendingParentVmPath);
    machinePo.set(MachineEntityDefinition.PENDING_SNAPSHOT_MOID, pendingSnapshotMoid);
    machinePo.set(MachineEntityDefinition.PENDING_SNAPSHOT_PATH, pendingSnapshotPath);
    machinePo.set(MachineEntityDefinition.PENDING_IM_STREAM_ID, pendingImStreamId);
    machinePo.set(MachineEntityDefinition.PENDING_IM_TAG_ID, pendingImTagId);
    // Marks whether the machine should take the pool's pending image or its default image.
    machinePo.set(MachineEntityDefinition.SVI_VM_IMAGE, isPendingImage ? VM.ImageType.PENDING_IMAGE.getType() : VM.ImageType.DEFAULT_IMAGE.getType());
    machinePo.set(MachineEntityDefinition.SCHEDULED_TIME, new Date());
    machinePo.write();
  }

  /**
   * A held machine can be processed only by archiving it, which requires archival datastores on
   * the pool's vCenter driver; with none configured the machine is rejected. Any other machine
   * gets a plain push image.
   */
  private SVIConstants.SviOperation determineSviOperationForMachine(DALObjectStore.DALPartialObject desktopPoolPo, String machineCn) {
    if (DesktopTracker.getInstance().isMachineHeld(machineCn)) {
      String vcDn = desktopPoolPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
      VirtualCenterDriver virtualCenterDriver =
          PoolManager.GetPoolManager().GetVirtualCenterDriver(vcDn);
      List<String> archivalDatastores = virtualCenterDriver.getArchivalDatastores();
      if (CollectionUtils.isEmpty(archivalDatastores)) {
        throw new BadPayloadException("inventory.machine.held.operation.archival.datastores.unset.error", null);
      }
      return SVIConstants.SviOperation.archive;
    }
    return SVIConstants.SviOperation.pushImage;
  }


  /**
   * Builds event attributes from the pool id and, when the pool object is available, its display
   * name; callers may pass a null object after a failed lookup.
   */
  private void handleEvent(EventType eventType, String id, DALObjectStore.DALPartialObject po) {
    Map<EventAttribute, String> eventAttributeMap = DesktopPoolUtil.getDesktopPoolAttributes(
        id, po, DesktopPoolEntityDefinition.DISPLAY_NAME);
    eventLogger.createAndSendEvent(eventType, eventAttributeMap);
  }

  /**
   * Turns a READY_HELD pending image into a normal push for the whole pool. The pool must have no
   * outstanding operation. The state is set to READY and a SCHEDULE_PUSH_IMAGE is queued, with a
   * start time derived from a null epoch value. Unlike the schedule methods, no event is sent on
   * failure.
   */
  public void promotePendingImage(String id) {
    try {
      DALObjectStore.DALPartialObject desktopPoolPo = writeDesktopPoolStore.getByObjectGUID(id);
      validateDesktopPoolForOperation(desktopPoolPo);
      enforcePendingImageInReadyHeldState(desktopPoolPo);
      DesktopPoolEnums.DesktopPoolInstantCloneOperation operation = desktopPoolPo.get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE);
      if (DesktopPoolEnums.DesktopPoolInstantCloneOperation.NONE != operation) {
        throw new BadPayloadException("inventory.desktop-pool.promote.pending.image.operation.outstanding.error", null);
      }
      desktopPoolPo.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE,
          InventoryEnums.InstantClonePendingImageState.READY.name());
      desktopPoolPo.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME,
          InventoryUtil.getFutureDateFromEpochTime(null));
      desktopPoolPo.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE,
        DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE);
      desktopPoolPo.write();
      handleEvent(EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED, id, desktopPoolPo);
    } catch (ObjectNotFound e) {
      throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
    } catch (DataLayerException e) {
      throw new UnexpectedServerException("inventory.desktop-pool.promote.pending.image.unexpected.error", null, e);
    }
  }

  /**
   * Runs only when a vGPU profile is requested. The pool must be instant-clone or AWS Core, and
   * the profile must be available on the pool's host or cluster in its vCenter datacenter.
   */
  private void validatePushImageVgpuProfileSpec(DesktopPoolPushImageSpecV3 pushImageSpecV3, DALObjectStore.DALPartialObject po) {
    if (pushImageSpecV3.getVgpuGridProfile() != null) {
      if (po.get(DesktopPoolEntityDefinition.POOL_SOURCE) != DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE && po.get(DesktopPoolEntityDefinition.POOL_SOURCE) != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
        throw new BadPayloadException("inventory.desktop-pool.push.image.vgpu_profile.instant.clone.only.error",
            new Object[]{"vgpu_grid_profile"});
      }
      inventoryValidationHelper.verifyVgpuProfileOnHostOrCluster(
          po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID),
          po.get(DesktopPoolEntityDefinition.DATACENTER_ID),
          po.get(DesktopPoolEntityDefinition.HOST_CLUSTER_ID),
          pushImageSpecV3.getVgpuGridProfile());
    }
  }
}
