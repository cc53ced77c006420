/*
 * Builds version-6 machine records for the REST inventory by extending the V5 reader. It takes the
 * parent's conversion of a tracker partial object and adds more data to it: the pool name, base
 * image and snapshot paths or capacity-provider names, image management stream and tag names, and
 * network labels. It also adds pool source, type and assignment taken from the DesktopTracker's
 * pool information, plus session user fields. Per-read caches held in MachineReadOperationContext
 * are shared by every machine converted in one read, so each pool's pending-image data is fetched
 * from its store only the first time it is needed. User display names are resolved from SIDs in
 * batches of 1000 through FSPHelper.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ad.EntraIdFspUtil;
import com.solbevo.vdi.adamwrapper.adam.AdamPoolManager;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.MachineInfo;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV6;
import com.solbevo.vdi.rest.inventory.util.CapacityProviderUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * T and V are bounded by the V6 record and its managed-machine data so that the parent's
 * conversion logic fills the V6 subtypes returned by the factory overrides below.
 */
public class MachineInfoReadOperationV6<T extends MachineInfoV6, V extends MachineInfoV6.ManagedMachineDataV4>
    extends MachineInfoReadOperationV5<T, V> {

  private final FSPHelper fspHelper;
  private final DALObjectStore desktopPendingImageObjectStore;
  /**
   * Set to the pool object last fetched from the pending-image store in setBaseVMandSnapshotPath
   * and read immediately after being assigned there.
   */
  private DALObjectStore.DALPartialObject desktopPo;

  public MachineInfoReadOperationV6(
      DALObjectStore readMachineLdapStore,
      DALObjectStore readMachineTrackerStore,
      DALObjectStore vcenterDALObjectStoreWithObjectGUID,
      DalFilterHelper dalFilterHelper,
      MachineHelper machineHelper,
      PermissionHelper permissionHelper,
      VDIContext vdiContext,
      FSPHelper fspHelper,
      ImageManagementTagService imtService,
      ImageManagementStreamService imsService,
      DALObjectStore desktopPendingImageObjectStore) {
    super(
        readMachineLdapStore,
        readMachineTrackerStore,
        vcenterDALObjectStoreWithObjectGUID,
        dalFilterHelper,
        machineHelper,
        permissionHelper,
        vdiContext,
        imtService,
        imsService);
    this.fspHelper = fspHelper;
    this.desktopPendingImageObjectStore = desktopPendingImageObjectStore;
  }

  /**
   * Tells the parent which model class to build; the unchecked cast holds because T is bounded by
   * MachineInfoV6.
   */
  @Override
  protected Class<T> getModelClass() {
    return (Class<T>) MachineInfoV6.class;
  }

  @Override
  protected T createModel() {
    return (T) new MachineInfoV6();
  }

  /**
   * Supplies the V4 managed-machine data class so the parent builds the nested data with the
   * V6-only setters used below.
   */
  @Override
  protected Class<V> getManagedMachineModelClass() {
    return (Class<V>) MachineInfoV6.ManagedMachineDataV4.class;
  }

  @Override
  protected V createManagedMachineModel() {
    return (V) new MachineInfoV6.ManagedMachineDataV4();
  }

  @Override
  protected T getInfoFromTrackerPo(
      DALObjectStore.DALPartialObject po, MachineReadOperationContext readContext) {
    // The parent fills the shared fields and the type, which the branches below depend on.
    final T info = super.getInfoFromTrackerPo(po, readContext);

    info.setDesktopPoolName(po.get(MachineEntityDefinition.MACHINE_DESKTOP_NAME));

    // Only managed and capacity-provider-managed machines carry base image data; for CP_MANAGED
    // the display paths copied here are then replaced by provider-resolved names when a provider
    // id exists.
    if (info.getType() == MachineEnums.MachineType.MANAGED_MACHINE
        || info.getType() == MachineEnums.MachineType.CP_MANAGED) {
      setBaseVMandSnapshotPath(info, po, readContext);

      if (info.getType() == MachineEnums.MachineType.MANAGED_MACHINE) {
        info.getManagedMachineData().setVmMoid(po.get(MachineEntityDefinition.MACHINE_VM_MOID));
        info.getManagedMachineData()
            .setDatastorePaths(po.get(MachineEntityDefinition.DATASTORE_PATHS));
        // Stream and tag names come from the DN-keyed maps in the read context, so only
        // MANAGED_MACHINE records do these lookups.
        setImageManagementNames(info, po, readContext);
      }
      if (info.getType() == MachineEnums.MachineType.CP_MANAGED) {
        setBaseImageAndSnapshotNames(info, po);
      }
    }

    final DesktopTracker tracker = DesktopTracker.getInstance();
    // Pool information is keyed by the pool cn stored just above; when no pool matches, source,
    // type and assignment stay unset.
    final PoolInformation poolInfo = tracker.getPoolInformationByCn(info.getDesktopPoolName());

    if (poolInfo != null) {
      info.setDesktopPoolSource(getPoolSource(poolInfo));
      info.setDesktopPoolType(getPoolType(poolInfo));
      info.setDesktopPoolUserAssignment(getPoolAssignment(poolInfo));

      // getPoolSource always returns a constant or throws, so this comparison never sees null; an
      // AWS_CORE pool reclassifies the machine regardless of the type set by the parent.
      if (info.getDesktopPoolSource().equals(DesktopPoolEnums.DesktopPoolSource.AWS_CORE)) {
        info.setType(MachineEnums.MachineType.AWS_CORE_MACHINE);
      }
    }
    
    // Store the user Id here.
    info.setSessionUserId(
        EntraIdFspUtil.getInstance()
        .translateSid(
            po.get(MachineEntityDefinition.SESSION_USER_ID))
        );

    info.setSessionProtocol(po.get(MachineEntityDefinition.SESSION_PROTOCOL));

    info.setSessionUserName(
        po.get(MachineEntityDefinition.SESSION_USER_NAME));

    return info;
  }

  /**
   * Returns early without a managed-data object or provider id, leaving the tracker display paths
   * from setBaseVMandSnapshotPath in place.
   */
  private void setBaseImageAndSnapshotNames(T info, DALObjectStore.DALPartialObject po) {
    final MachineInfoV6.ManagedMachineDataV4 managedMachineData = info.getManagedMachineData();
    final String providerId = po.get(MachineEntityDefinition.CAPACITY_PROVIDER_ID);

    if (managedMachineData == null || providerId == null) {
      return;
    }

    // set the resolved network names
    setVmNetworkDetails(managedMachineData, po, providerId);
    // Capacity-provider machines report no VM path; their identity is carried by the ids and names
    // resolved below.
    managedMachineData.setPath(null);

    final String imageAttr = po.get(MachineEntityDefinition.MACHINE_BASE_VM_PATH);
    final String imageSnapshotAttr = po.get(MachineEntityDefinition.MACHINE_BASE_SNAPSHOT_PATH);

    // Both attributes must be present; resolveIdAndName is given the raw attribute, a key, setters
    // for the id and the name, and a lookup that asks the capacity provider for the name of that
    // id.
    if (imageAttr != null && imageSnapshotAttr != null) {

      // Resolve the current base image. The name is resolved from CP
      InventoryUtil.resolveIdAndName(
          imageAttr,
          "image_id",
          managedMachineData::setBaseVmId,
          managedMachineData::setBaseVmPath,
          id -> CapacityProviderUtil.getImageNameById(id, providerId));
      // Resolve the current base snapshot
      final String baseImageId = managedMachineData.getBaseVmId();
      // The snapshot lookup needs the base image id, so it has to run after the image resolve
      // above, which sets getBaseVmId.
      InventoryUtil.resolveIdAndName(
          imageSnapshotAttr,
          "image_snapshot_id",
          managedMachineData::setBaseVmSnapshotId,
          managedMachineData::setBaseSnapshotPath,
          snapId -> CapacityProviderUtil.getImageSnapshotNameById(baseImageId, snapId, providerId));
    }

    // look up the pending image that belongs to the current base image
    final MachineEntityDefinition.CpPendingImage pending =
        MachineEntityDefinition.getCpPendingImage(po, managedMachineData.getBaseVmId());
    if (pending != null) {

      // Resolve the pending base image. The name is resolved from CP
      InventoryUtil.resolveIdAndName(
          pending.imageRef(),
          "image_id",
          managedMachineData::setPendingBaseVmId,
          managedMachineData::setPendingBaseVmPath,
          id -> CapacityProviderUtil.getImageNameById(id, providerId));
      // As with the current image, the pending snapshot name lookup depends on the pending image
      // id resolved just before.
      final String targetImageId = managedMachineData.getPendingBaseVmId();
      // Resolve the pending base snapshot
      InventoryUtil.resolveIdAndName(
          pending.snapshotRef(),
          "image_snapshot_id",
          managedMachineData::setPendingBaseVmSnapshotId,
          managedMachineData::setPendingBaseSnapshotPath,
          snapId -> CapacityProviderUtil.getImageSnapshotNameById(targetImageId, snapId, providerId));
    } else {
      // With no pending image, all four pending fields are cleared, overwriting the display paths
      // copied earlier.
      managedMachineData.setPendingBaseVmId(null);
      managedMachineData.setPendingBaseVmSnapshotId(null);
      managedMachineData.setPendingBaseVmPath(null);
      managedMachineData.setPendingBaseSnapshotPath(null);
    }
  }

  /**
   * The unchecked warning comes from reading the MAC address map attribute as a typed Map.
   */
  @SuppressWarnings("unchecked")
  private void setVmNetworkDetails(
      MachineInfoV6.ManagedMachineDataV4 managedMachineData,
      DALObjectStore.DALPartialObject po,
      String providerId) {

    Map<String, String> macAddressMap =
        po.get(MachineEntityDefinition.MACHINE_MAC_ADDRESS_MAP);

    // A missing or empty map yields an empty label list rather than null.
    if (macAddressMap == null || macAddressMap.isEmpty()) {
      managedMachineData.setNetworkLabels(new ArrayList<>());
      return;
    }

    // Pool network names are fetched at most once per call, and only if some key fails to resolve.
    List<String> poolNetworkNames = null; // retrieved on demand
    // set the resolved network names (display names for each
    // MAC address)
    List<MachineInfo.NetworkLabelData> networkLabels = new ArrayList<>();

    // One label is produced for each map key, in key-set order. Example: keys k1 and k2, with k1
    // resolving to "Prod" and k2 blank. If the pool has the single network "Lab", the labels are
    // Prod and Lab. If the pool has two networks, the second label keeps the blank name.
    for (String networkKey : macAddressMap.keySet()) {
      String name = CapacityProviderUtil.resolveNetworkName(networkKey, providerId);
      if (StringUtils.isBlank(name)) {
        // if not resolved, try to fallback to pool-level net labels. It works
        // only when the pool has a single network
        if (poolNetworkNames == null) {
          poolNetworkNames =
              CapacityProviderUtil.resolvePoolNetworkNames(getPoolNetworkRefs(po), providerId);
        }
        if (poolNetworkNames.size() == 1) {
          name = poolNetworkNames.get(0);
        }
      }

      final MachineInfo.NetworkLabelData networkLabel = new MachineInfo.NetworkLabelData();
      networkLabel.setNetworkLabelName(name);
      networkLabels.add(networkLabel);
    }
    managedMachineData.setNetworkLabels(networkLabels);
  }

  /**
   * Returns an empty list when the pool is unknown or has no net label specs, so
   * resolvePoolNetworkNames always gets a list.
   */
  private List<String> getPoolNetworkRefs(final DALObjectStore.DALPartialObject po) {
    final PoolInformation poolInfo =
        DesktopTracker.getInstance()
        .getPoolInformationByCn(po.get(MachineEntityDefinition.MACHINE_DESKTOP_NAME));
    if (poolInfo != null && poolInfo.getNetLabelSpecs() != null) {
      return poolInfo.getNetLabelSpecs();
    }
    return List.of();
  }

  @Override
  protected void setUserInfos(List<String> userIds, List<T> machineInfos) {
    final Map<String, ADUserOrGroupInfo> userSidToUserInfoMap = new HashMap<>();
    final Map<String, String> userSIDToUserNameMap = new HashMap<>();

    // Limits each local LDAP query to 1000 SIDs. Example: 2500 ids are queried as [0,1000),
    // [1000,2000) and [2000,2500).
    int batchSize = 1000;

    for (int i = 0; i < userIds.size(); i += batchSize) {
      int end = Math.min(i + batchSize, userIds.size());
      List<String> batch = userIds.subList(i, end);

      Map<String, ADUserOrGroupInfo> batchResult = fspHelper.getMultipleADUserOrGroupInfosFromLocalLDAP(batch);

      userSidToUserInfoMap.putAll(batchResult);
    }

    // SIDs without a directory entry are skipped, so userNames can be shorter than userIds and
    // positions need not line up.
    for (T info : machineInfos) {
      List<String> userNames = new ArrayList<>();
      for (String userSid : info.getUserIds()) {
        if (userSidToUserInfoMap.get(userSid) != null) {
          userNames.add(userSidToUserInfoMap.get(userSid).getDisplayName());
          userSIDToUserNameMap.put(userSid, userSidToUserInfoMap.get(userSid).getDisplayName());
        }
      }
      info.setUserNames(userNames);
    }
  }

  private void setImageManagementNames(
      T info, DALObjectStore.DALPartialObject po, MachineReadOperationContext context) {
    if (info.getManagedMachineData() != null) {

      // These DN-to-info maps are prepared in the read context; each name is set only when the
      // tracker holds the matching DN.
      final Map<String, ImageManagementStreamInfo> imsDnToInfoMap = context.getImsDnToInfoMap();
      final Map<String, ImageManagementTagInfo> imtDnToInfoMap = context.getImtDnToInfoMap();
      final String currentIMStreamDn =
          po.get(MachineEntityDefinition.TRACKER_CURRENT_IM_STREAM_DN);
      final String currentIMTagDn = po.get(MachineEntityDefinition.TRACKER_CURRENT_IM_TAG_DN);
      final String pendingIMStreamDn =
          po.get(MachineEntityDefinition.TRACKER_PENDING_IM_STREAM_DN);
      final String pendingIMTagDn = po.get(MachineEntityDefinition.TRACKER_PENDING_IM_TAG_DN);
      if (currentIMStreamDn != null) {
        info.getManagedMachineData().setImStreamName(imsDnToInfoMap.get(currentIMStreamDn).getName());
      }

      if (currentIMTagDn != null) {
        info.getManagedMachineData().setImTagName(imtDnToInfoMap.get(currentIMTagDn).getName());
      }
      if (pendingIMStreamDn != null) {
        info.getManagedMachineData().setPendingImStreamName(imsDnToInfoMap.get(pendingIMStreamDn).getName());
      }
      if (pendingIMTagDn != null) {
        info.getManagedMachineData().setPendingImTagName(imtDnToInfoMap.get(pendingIMTagDn).getName());
      }
    }
  }

  /**
   * Copies the tracker's display paths first, then fills the pending paths from the pool's own
   * pending image when the machine record lacks them.
   */
  private void setBaseVMandSnapshotPath(T machineInfo, DALObjectStore.DALPartialObject po, MachineReadOperationContext context) {
    final DesktopTracker tracker = DesktopTracker.getInstance();
    final PoolInformation poolInfo = tracker.getPoolInformationByCn(machineInfo.getDesktopPoolName());
    if (machineInfo.getManagedMachineData() != null) {
      machineInfo
          .getManagedMachineData()
          .setBaseVmPath(po.get(MachineEntityDefinition.MACHINE_BASE_VM_DISPLAY_PATH));
      machineInfo
          .getManagedMachineData()
          .setBaseSnapshotPath(po.get(MachineEntityDefinition.MACHINE_BASE_SNAPSHOT_DISPLAY_PATH));
      machineInfo
          .getManagedMachineData()
          .setPendingBaseSnapshotPath(po.get(MachineEntityDefinition.MACHINE_PENDING_BASE_SNAPSHOT_DISPLAY_PATH));
      machineInfo
          .getManagedMachineData()
          .setPendingBaseVmPath(po.get(MachineEntityDefinition.MACHINE_PENDING_BASE_VM_DISPLAY_PATH));
      // This fallback applies only to INSTANT_CLONE or PRISM machines with an empty pending VM
      // path and no capacity provider id.
      if (StringUtils.isEmpty(machineInfo.getManagedMachineData().getPendingBaseVmPath())
          && isNGVCOrCPProvisioned(po)
          && po.get(MachineEntityDefinition.CAPACITY_PROVIDER_ID) == null) {
        final DesktopPool.Image pendingImage = poolInfo.getPendingImage();
        final DesktopPool.ImageState pendingImageState =
            pendingImage != null ? pendingImage.getParentImageState() : null;
        // The pool's pending paths are used unless a pending image exists and is FAILED,
        // READY_HELD, or held by the pool's NGVC operation.
        if (pendingImage == null
            || !(pendingImageState == DesktopPool.ImageState.FAILED
                || pendingImageState == DesktopPool.ImageState.READY_HELD
                || poolInfo.getNgvcOperation().isPendingParentImageHeld())) {
          // The cache is keyed by pool id, so machines of the same pool in one read share a single
          // store fetch.
          final Map<String, MachineInfoV6.ManagedMachineDataV4> desktopIdToInfoMap = context.getDesktopIdToInfoMap();
          final String deskopId = machineInfo.getDesktopPoolId();
          MachineInfoV6.ManagedMachineDataV4 data = new MachineInfoV6.ManagedMachineDataV4();
          if (!desktopIdToInfoMap.containsKey(deskopId)) {
            desktopPo = desktopPendingImageObjectStore.getByObjectGUID(deskopId);
            data.setPendingBaseSnapshotPath(
                desktopPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH));
            data.setPendingBaseVmPath(desktopPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_PATH));
            desktopIdToInfoMap.put(deskopId, data);
            // Writes the map back into the context so later machines in this read find the cached
            // entry.
            context.setDesktopIdToInfoMap(desktopIdToInfoMap);
          } else {
            data = desktopIdToInfoMap.get(deskopId);
          }

          // Overwrites the machine's pending paths with the pool-level values, whether fetched or
          // cached.
          machineInfo
          .getManagedMachineData()
          .setPendingBaseVmPath(data.getPendingBaseVmPath());
          machineInfo
          .getManagedMachineData()
          .setPendingBaseSnapshotPath(data.getPendingBaseSnapshotPath());
        }
      }
    }
  }

  /**
   * True only for INSTANT_CLONE or PRISM pool sources recorded on the machine.
   */
  private boolean isNGVCOrCPProvisioned(DALObjectStore.DALPartialObject po) {
    return po.get(MachineEntityDefinition.MACHINE_DESKTOP_POOL_SOURCE)
        == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE
        || po.get(MachineEntityDefinition.MACHINE_DESKTOP_POOL_SOURCE)
            == DesktopPoolEnums.DesktopPoolSource.PRISM;
  }

  public DesktopPoolEnums.DesktopPoolUserAssignment getPoolAssignment(PoolInformation poolInfo) {
    return poolInfo.isDedicated()
        ? DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED
        : DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING;
  }

  /**
   * A CPE-provisioned pool is reported as automated before the ADAM type is consulted; otherwise
   * the delivery model decides, and anything other than Manual or TerminalService counts as
   * AUTOMATED.
   */
  public DesktopPoolEnums.DesktopPoolType getPoolType(PoolInformation poolInfo) {
    if (poolInfo.isCpeProvisioned()) { // CPE pool is always automated
      return DesktopPoolEnums.DesktopPoolType.AUTOMATED;
    }
    final DesktopPool.Type type = mapPoolType(poolInfo.getPoolType());
    if (type.getModel() == DesktopPool.DeliveryModel.Manual) {
      return DesktopPoolEnums.DesktopPoolType.MANUAL;
    } else if (type.getModel() == DesktopPool.DeliveryModel.TerminalService) {
      return DesktopPoolEnums.DesktopPoolType.RDS;
    } else {
      return DesktopPoolEnums.DesktopPoolType.AUTOMATED;
    }
  }

  /**
   * For CPE pools the stored source string is upper-cased and matched by enum name, e.g.
   * "aws_core" becomes AWS_CORE; a name with no matching constant makes valueOf throw
   * IllegalArgumentException.
   */
  private DesktopPoolEnums.DesktopPoolSource getPoolSource(PoolInformation poolInfo) {
    if (poolInfo.isCpeProvisioned() && poolInfo.getSource() != null) {
      return DesktopPoolEnums.DesktopPoolSource.valueOf(poolInfo.getSource().toUpperCase());
    } else {
      return getPoolSource(poolInfo.getPoolType());
    }
  }

  private DesktopPoolEnums.DesktopPoolSource getPoolSource(PoolType poolType) {
    final DesktopPool.Type type = mapPoolType(poolType);
    // Both terminal-service sources map to RDS, and any unlisted source falls back to
    // VIRTUAL_CENTER.
    switch (type.getSource()) {
      case VC:
        return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER;
      case INSTANT:
        return DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE;
      case AWSCORE:
        return DesktopPoolEnums.DesktopPoolSource.AWS_CORE;
      case UNMANAGED:
        return DesktopPoolEnums.DesktopPoolSource.UNMANAGED;
      case TerminalService:
      case TerminalServiceSVI:
        return DesktopPoolEnums.DesktopPoolSource.RDS;
      default:
        return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER;
    }
  }

  /**
   * The pool type code is passed to AdamPoolManager as a decimal string. The individual types are
   * then mapped to their manual counterparts, so individual pools are reported as MANUAL by
   * getPoolType.
   */
  private DesktopPool.Type mapPoolType(final PoolType poolType) {
    DesktopPool.Type type =
        AdamPoolManager.getInstance().getPoolType(Integer.toString(poolType.getCode()));
    // Map internal types to external
    if (type == DesktopPool.Type.IndividualVC) {
      type = DesktopPool.Type.Manual;
    } else if (type == DesktopPool.Type.IndividualUnmanaged) {
      type = DesktopPool.Type.ManualUnmanagedNonPersistent;
    }
    return type;
  }
}
