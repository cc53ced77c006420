/*
 * Builds the version-4 RDS server inventory record by letting the version-3 reader fill the base
 * fields and then adding network labels, base and pending image paths, image-management stream and
 * tag names, and per-agent version and upgrade data. Per-server directory attributes are read from
 * the partial object, pool-wide state comes from the DesktopTracker pool entry for the server's
 * farm, and stream and tag names come from the read context's DN-to-info maps. When the pool is
 * CPE-provisioned and a capacity provider id is present, stored values are treated as provider ids
 * and turned into display names through CapacityProviderUtil; otherwise raw paths are copied.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool.ImageState;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV4;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV4.AgentData;
import com.solbevo.vdi.rest.inventory.util.CapacityProviderUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class RDSServerInfoReadOperationV4<T extends RDSServerInfoV4> extends RDSServerInfoReadOperationV3<T> {

   /**
    * Adds no state of its own; every collaborator is handed unchanged to the version-3 reader.
    */
   public RDSServerInfoReadOperationV4(
         VDIContext vdiContext,
         DALObjectStore rdsServerObjectStore,
         DALObjectStore farmObjectStore,
         InventoryHelper inventoryHelper,
         DalFilterHelper dalFilterHelper,
         PermissionHelper permissionHelper,
         DALObjectStore ts1EntitlementObjectStore) {
      super(vdiContext, rdsServerObjectStore, farmObjectStore,
            inventoryHelper, dalFilterHelper, permissionHelper, ts1EntitlementObjectStore);
   }

   /**
    * The cast is unchecked: for any T the class object returned is RDSServerInfoV4 itself.
    */
   @SuppressWarnings("unchecked")
   @Override
   protected Class<T> getModelClass() {
      return (Class<T>) RDSServerInfoV4.class;
   }

   /**
    * Always creates a plain RDSServerInfoV4, even when T names a subclass, so callers get only the
    * V4 fields.
    */
   @Override
   @SuppressWarnings("unchecked")
   protected T createModel() {
      return (T) new RDSServerInfoV4();
   }

   /**
    * Each step below writes into the record that super.getInfo built, so the V3 fields are already
    * present and may be overwritten.
    */
   @Override
   @SuppressWarnings("unchecked")
   protected T getInfo(DALPartialObject ldapPo, RDSServerReadOperationContext context) {
      T rdsServerInfo = super.getInfo(ldapPo, context);
      // The pool lookup uses the farm name set by the V3 reader and can be null; every helper
      // given poolInfo checks for that before using it.
      PoolInformation poolInfo =
            DesktopTracker.getInstance().getPoolInformationByCn(rdsServerInfo.getFarmName());
      // A non-null provider id selects id-to-name resolution for network labels, base paths and
      // CPE pending paths.
      String providerId = ldapPo.get(RDSServerEntityDefinition.CAPACITY_PROVIDER_ID);

      // Network labels
      if (providerId != null) {
         setNetworkLabels(rdsServerInfo, ldapPo, poolInfo, providerId);
      } else {
         // Without a provider id the stored label names are copied as they are, with no resolution
         // or pool fallback.
         rdsServerInfo.setNetworkLabelNames(ldapPo.get(RDSServerEntityDefinition.NETWORK_LABEL_NAMES));
      }

      setBaseVmPaths(rdsServerInfo, ldapPo, poolInfo, providerId);

      setPendingImageInfo(rdsServerInfo, ldapPo, context, poolInfo, providerId);

      // Stream and tag
      Map<String, ImageManagementStreamInfo> streamDnToStreamInfoMap = context.getStreamDnToInfoMap();
      // Only current names are set here; a DN with no entry in the context map leaves the name
      // unset.
      Map<String, ImageManagementTagInfo> tagDnToTagInfoMap = context.getTagDnToInfoMap();
      String currentStreamDn = ldapPo.get(RDSServerEntityDefinition.TRACKER_CURRENT_IM_STREAM_DN);
      if (currentStreamDn != null) {
         ImageManagementStreamInfo streamInfo = streamDnToStreamInfoMap.get(currentStreamDn);
         if (streamInfo != null) {
            rdsServerInfo.setImageManagementStreamName(streamInfo.getName());
         }
      }
      String currentTagDn = ldapPo.get(RDSServerEntityDefinition.TRACKER_CURRENT_IM_TAG_DN);
      if (currentTagDn != null) {
         ImageManagementTagInfo tagInfo = tagDnToTagInfoMap.get(currentTagDn);
         if (tagInfo != null) {
            rdsServerInfo.setImageManagementTagName(tagInfo.getName());
         }
      }
      // The Horizon agent needs only the AAU flag, while the telemetry, App Volumes and DEM agents
      // receive the AAU and multi-AAU flags combined, so with AAU on and multi-AAU off only the
      // Horizon entry gets upgrade fields.
      boolean isAAUEnabled = CommonConfigCache.getInstance().isAAUFeatureEnabled();
      boolean isMultiAAUEnabled = CommonConfigCache.getInstance().isMultiAAUFeatureEnabled();
      boolean isAAUAndMultiAAUEnabled=isAAUEnabled&&isMultiAAUEnabled;

      // Always holds five entries in this order: Horizon, REA, telemetry, App Volumes, DEM.
      List<AgentData> listRdsServerInfo = new ArrayList<>();
      listRdsServerInfo.add(setHznAgentProperties(ldapPo, isAAUEnabled));
      listRdsServerInfo.add(setRemoteExperienceAgentProperties(ldapPo));
      listRdsServerInfo.add(setDeemAgentProperties(ldapPo, isAAUAndMultiAAUEnabled));
      listRdsServerInfo.add(setAppVolumeAgentProperties(ldapPo, isAAUAndMultiAAUEnabled));
      listRdsServerInfo.add(setDemAgentProperties(ldapPo, isAAUAndMultiAAUEnabled));
      rdsServerInfo.setAgentData(listRdsServerInfo);
      return rdsServerInfo;
   }
   
   /**
    * Picks base image and snapshot values from the server first and the pool second, then stores
    * them either resolved to id and name or as raw paths.
    */
   private void setBaseVmPaths(
         T rdsServerInfo,
         DALObjectStore.DALPartialObject ldapPo,
         PoolInformation poolInfo,
         String providerId) {
      
      String baseImagePath = Optional.ofNullable(
         ldapPo.get(RDSServerEntityDefinition.TRACKER_RDSSERVER_BASE_IMAGE_PATH))
            .orElseGet(() -> poolInfo != null ? poolInfo.getSviVmParentVM() : null);
      
      // Only the server's snapshot value is URL-decoded as UTF-8, so "snap%201" becomes "snap 1";
      // the pool fallback is used without decoding.
      String baseSnapshotPath = Optional.ofNullable(
         ldapPo.get(RDSServerEntityDefinition.TRACKER_RDSSERVER_BASE_IMAGE_SNAPSHOT_PATH))
         .map(path -> URLDecoder.decode(path, StandardCharsets.UTF_8))
         .orElseGet(() -> poolInfo != null ? poolInfo.getSviVmSnapshot() : null);

      // Needs all three conditions; a CPE pool with no provider id falls to the else branch and
      // keeps the raw paths.
      if (poolInfo != null && poolInfo.isCpeProvisioned() && providerId != null) {
         InventoryUtil.resolveIdAndName(
               baseImagePath, "image_id", rdsServerInfo::setBaseVmId,
               rdsServerInfo::setBaseVmPath, id -> CapacityProviderUtil.getImageNameById(id, providerId));

         // Read only after the first call, which was given setBaseVmId as its id sink; the
         // snapshot name lookup needs this image id as well as the snapshot id.
         String baseImageId = rdsServerInfo.getBaseVmId();

         InventoryUtil.resolveIdAndName(
               baseSnapshotPath, "image_snapshot_id", rdsServerInfo::setBaseVmSnapshotId,
               rdsServerInfo::setBaseVmSnapshotPath,
               snapId -> CapacityProviderUtil.getImageSnapshotNameById(baseImageId, snapId, providerId));
         
      } else {
         rdsServerInfo.setBaseVmSnapshotPath(baseSnapshotPath);
         rdsServerInfo.setBaseVmPath(baseImagePath);
      }
   }

   /**
    * With no pool entry nothing is written, so pending image, stream and tag fields keep whatever
    * the V3 reader set.
    */
   private void setPendingImageInfo(
         T rdsServerInfo,
         DALPartialObject ldapPo,
         RDSServerReadOperationContext context,
         PoolInformation poolInfo,
         String providerId) {
      if (poolInfo != null) {
         if (poolInfo.isCpeProvisioned()) {
            setCpePendingImageInfo(rdsServerInfo, ldapPo, poolInfo, providerId);
         } else {
            setPendingImageInfoDefault(rdsServerInfo, ldapPo, poolInfo);
         }

         // Stream and tag
         setStreamInfo(rdsServerInfo, ldapPo, context);
        setTagInfo(rdsServerInfo, ldapPo, context);
      }
   }

   /**
    * Server-level pending paths are kept only when a pending path or pending image exists and that
    * image is held or failed; otherwise both paths are replaced together by the farm's pending
    * parent VM values.
    */
   private void setPendingImageInfoDefault(
         T rdsServerInfo,
         DALPartialObject poolPo,
         PoolInformation poolInfo) {
      DesktopPool.Image pendingImage = poolInfo.getPendingImage();
      ImageState pendingImageState = pendingImage == null ? null : pendingImage.getParentImageState();

      String pendingBaseImagePath = poolPo.get(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_IMAGE_PATH);
      String pendingBaseSnapshotPath = poolPo.get(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_SNAPSHOT_PATH);

      // Example: a server pending path set and the pool's pending image in READY_HELD keeps the
      // server values; the same path with the image in any other state, and the NGVC hold flag
      // false, switches to the farm values.
      if ((pendingBaseImagePath != null || pendingImage != null)
          && (pendingImageState == ImageState.FAILED || pendingImageState == ImageState.READY_HELD
              || poolInfo.getNgvcOperation().isPendingParentImageHeld())) {
       // Do nothing. pendingBaseImagePath is already set with value from RDSSERVER_PENDING_BASE_IMAGE_PATH
      } else {
         pendingBaseImagePath = poolPo.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_PATH);
         pendingBaseSnapshotPath = poolPo.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH);
      }

      rdsServerInfo.setPendingBaseImagePath(pendingBaseImagePath);
      rdsServerInfo.setPendingBaseImageSnapshotPath(pendingBaseSnapshotPath);
   }

   /**
    * In CPE pools the pending values are provider ids; only the resolved names are kept, as the id
    * sinks passed below do nothing.
    */
   private void setCpePendingImageInfo(
         T rdsServerInfo,
         DALPartialObject po,
         PoolInformation poolInfo,
         String providerId) {
      if (shouldShowPendingImage(po, poolInfo) && providerId != null) {
         String pendingImageId = targetPendingImageMoid(po, poolInfo);
         // The server's pending snapshot id wins over the farm's.
         String pendingSnapshotId = Optional
               .ofNullable(po.get(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_SNAPSHOT_MOID))
               .orElse(po.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID));

         // Both ids are required; if either is missing the two pending paths are cleared together,
         // never set one without the other.
         if (pendingImageId != null && pendingSnapshotId != null) {
            InventoryUtil.resolveIdAndName(
                  pendingImageId, "image_id", id -> {
                  }, rdsServerInfo::setPendingBaseImagePath, id -> CapacityProviderUtil.getImageNameById(id, providerId));

            // The snapshot name is looked up under the pending image id, the same id used for the
            // image name above.
            InventoryUtil.resolveIdAndName(
                  pendingSnapshotId, "image_snapshot_id", id -> {
                  }, rdsServerInfo::setPendingBaseImageSnapshotPath,
                  snapId -> CapacityProviderUtil.getImageSnapshotNameById(pendingImageId, snapId, providerId));
         } else {
            rdsServerInfo.setPendingBaseImagePath(null);
            rdsServerInfo.setPendingBaseImageSnapshotPath(null);
         }
      } else {
         rdsServerInfo.setPendingBaseImagePath(null);
         rdsServerInfo.setPendingBaseImageSnapshotPath(null);
      }
   }

   /**
    * Returns the farm's pending parent VM id, else the current image's parent VM id, else null;
    * shouldShowPendingImage uses the same rule for its comparison.
    */
   private String targetPendingImageMoid(DALPartialObject po, PoolInformation poolInfo) {
      String pendingImageMoid = po.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID);
      if (pendingImageMoid != null) {
         return pendingImageMoid;
      }

      DesktopPool.Image currentImage = poolInfo.getCurrentImage();
      return currentImage != null ? currentImage.getParentVmMOID() : null;
   }

   /**
    * Returns true as soon as the server has its own pending path, its own pending snapshot id, or
    * a pending operation that is not PUSH_IMAGE. Otherwise a held or failed pending image hides
    * it, and if not held it is shown unless the server's base image equals the target id.
    */
   private boolean shouldShowPendingImage(
         DALPartialObject po,
         PoolInformation poolInfo) {
      if (po.get(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_IMAGE_PATH) == null
          && po.get(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_SNAPSHOT_MOID) == null
          && po.get(RDSServerEntityDefinition.TRACKER_RDSSERVER_PENDING_OPERATION) != InventoryEnums.InventoryOperation.PUSH_IMAGE) {

         DesktopPool.Image pendingImage = poolInfo.getPendingImage();
         ImageState state = pendingImage != null ? pendingImage.getParentImageState() : null;

         boolean held = state == ImageState.READY_HELD || state == ImageState.FAILED
                        || (poolInfo.getNgvcOperation() != null
                            && poolInfo.getNgvcOperation().isPendingParentImageHeld());

         // Example: base "vm-1" and target "vm-1" gives false, since the server is already on the
         // target; target "vm-2", or either value null, gives true.
         if (!held) {
            String baseImageId = po.get(RDSServerEntityDefinition.TRACKER_RDSSERVER_BASE_IMAGE_PATH);
            String targetImageId = targetPendingImageMoid(po, poolInfo);

            return baseImageId == null || targetImageId == null || !baseImageId.equals(targetImageId);
         }
         return false;
      }

      return true;
   }

   /**
    * Network ids are the keys of the MAC address map; an empty or absent map returns early and
    * leaves the label names as the V3 reader set them.
    */
   private void setNetworkLabels(
         T rdsServerInfo,
         DALPartialObject po,
         PoolInformation poolInfo,
         String providerId) {

      Map<String, String> macAddressMap = po.get(RDSServerEntityDefinition.RDS_SERVER_MAC_ADDRESS_MAP);
      if (macAddressMap == null || macAddressMap.isEmpty()) {
         return;
      }

      // Filled lazily, at most once per call, and only if some network id cannot be resolved.
      List<String> poolNetworkNamesCache = null;
      List<String> networkLabels = new ArrayList<>();

      for (String networkId : macAddressMap.keySet()) {
         String name = resolveNetworkName(networkId, providerId);

         if (name == null || name.isBlank()) {
            if (poolNetworkNamesCache == null) {
               poolNetworkNamesCache = getPoolNetworkLabelNames(poolInfo, providerId);
            }
            // The pool fallback applies only when the pool resolves to exactly one label, since
            // then it is the only candidate. Example: ids resolving to "A" and blank, with pool
            // labels ["B"], give ["A", "B"]; with pool labels ["B", "C"] the blank one is dropped,
            // giving ["A"].
            if (poolNetworkNamesCache.size() == 1) {
               name = poolNetworkNamesCache.get(0);
            }
         }

         if (name != null && !name.isBlank()) {
            networkLabels.add(name);
         }
      }

      rdsServerInfo.setNetworkLabelNames(networkLabels);
   }

   /**
    * Returns an empty list when there is no pool entry or no label specs; blank or unresolved
    * specs are skipped, so the list size can be smaller than the spec count.
    */
   private static List<String> getPoolNetworkLabelNames(PoolInformation poolInfo, String providerId) {
      List<String> names = new ArrayList<>();

      if (poolInfo == null) {
         return names;
      }
      List<String> specs = poolInfo.getNetLabelSpecs();
      if (specs == null) {
         return names;
      }
      for (String spec : specs) {
         String name = resolveNetworkName(spec, providerId);
         if (name != null && !name.isBlank()) {
            names.add(name);
         }
      }
      return names;
   }

   /**
    * The one-element array lets the name sink lambda store a value, since a lambda can only
    * capture effectively final locals; if the sink is never called the result is null.
    */
   private static String resolveNetworkName(String networkId, String providerId) {
      String[] name = { null };

      InventoryUtil.resolveIdAndName(
            networkId, "network_id",
            idHolder -> {},
            nameHolder -> name[0] = nameHolder,
            id -> CapacityProviderUtil.getNetworkNameById(id, providerId));

      return name[0];
   }
   
   /**
    * The server's own pending stream DN takes precedence; the farm's DN is used only when the
    * server has none.
    */
   private void setStreamInfo(
         T rdsServerInfo,
         DALPartialObject ldapPo,
         RDSServerReadOperationContext context) {
      Map<String, ImageManagementStreamInfo> streamDnToStreamInfoMap = context.getStreamDnToInfoMap();
      String pendingStreamDN = ldapPo.get(RDSServerEntityDefinition.PENDING_IM_STREAM_DN);
      if (pendingStreamDN != null) {
         ImageManagementStreamInfo streamInfo = streamDnToStreamInfoMap.get(pendingStreamDN);
         if (streamInfo != null) {
            rdsServerInfo.setPendingImageManagementStreamName(streamInfo.getName());
         }
      } else {
         pendingStreamDN = ldapPo.get(FarmEntityDefinition.PENDING_IM_STREAM_DN);
         if (pendingStreamDN != null) {
            String streamId = getImStreamInfo(context, pendingStreamDN);
            // The map is fetched again from the context after getImStreamInfo, and the name is
            // taken only when that call returned a non-null id.
            streamDnToStreamInfoMap = context.getStreamDnToInfoMap();
            if (streamId != null) {
               rdsServerInfo.setPendingImageManagementStreamName(streamDnToStreamInfoMap.get(pendingStreamDN).getName());
            }
         }
      }
   }

   /**
    * Follows the same rules as setStreamInfo: the server's pending tag DN first, then the farm's,
    * with the map re-fetched after getImTagInfo.
    */
   private void setTagInfo(
         T rdsServerInfo,
         DALPartialObject ldapPo,
         RDSServerReadOperationContext context) {
      Map<String, ImageManagementTagInfo> tagDnToTagInfoMap = context.getTagDnToInfoMap();
      String pendingTagDN = ldapPo.get(RDSServerEntityDefinition.PENDING_IM_TAG_DN);
      if (pendingTagDN != null) {
         ImageManagementTagInfo tagInfo = tagDnToTagInfoMap.get(pendingTagDN);
         if (tagInfo != null) {
            rdsServerInfo.setPendingImageManagementTagName(tagInfo.getName());
         }
      } else {
         pendingTagDN = ldapPo.get(FarmEntityDefinition.PENDING_IM_TAG_DN);
         if (pendingTagDN != null) {
            String tagId = getImTagInfo(context, pendingTagDN);
            tagDnToTagInfoMap = context.getTagDnToInfoMap();
            if (tagId != null) {
               rdsServerInfo.setPendingImageManagementTagName(tagDnToTagInfoMap.get(pendingTagDN).getName());
            }
         }
      }
   }
   
   /**
    * Version and build are always filled; the upgrade state, result, error message, last update
    * and new-version flag are read only when the flag passed in is true, and are otherwise left
    * unset.
    */
   private AgentData setHznAgentProperties(DALPartialObject po, boolean isAAUEnabled) {
      var hzn = new AgentData();
      hzn.setAgentType("Horizon-Enterprise-Agent");
      hzn.setVersion(po.get(MachineEntityDefinition.MACHINE_AGENT_VERSION));
      hzn.setBuild(po.get(MachineEntityDefinition.MACHINE_AGENT_BUILD));
      if (!isAAUEnabled) {
         return hzn;
      }
      hzn.setUpgradeState(po.get(RDSServerEntityDefinition.AGENT_UPGRADE_STATE));
      hzn.setAgentUpgradeResult(po.get(RDSServerEntityDefinition.AGENT_UPGRADE_RESULT));
      hzn.setAgentUpgradeErrorMessage(
            po.get(RDSServerEntityDefinition.AGENT_UPGRADE_ERROR_MESSAGE));
      hzn.setLastUpdateDateTime(po.get(RDSServerEntityDefinition.AGENT_UPGRADE_LAST_UPDATE));
      hzn.setHasNewAgentVersion(po.get(MachineEntityDefinition.AGENT_HAS_NEW_VERSION));
      return hzn;
   }
   
   /**
    * Carries only type, version and build; no flag is passed here, so this entry never has upgrade
    * fields.
    */
   AgentData setRemoteExperienceAgentProperties(DALPartialObject po) {
      var re = new AgentData();
      re.setAgentType("REA-Agent");
      re.setVersion(po.get(MachineEntityDefinition.MACHINE_REA_VERSION));
      re.setBuild(po.get(MachineEntityDefinition.MACHINE_REA_BUILD));
      return re;
   }
   
   /**
    * The flag passed here is the combined AAU and multi-AAU value from getInfo, despite the
    * parameter name.
    */
   private AgentData setDeemAgentProperties(DALPartialObject po, boolean isAAUEnabled) {
      var deem = new AgentData();
      deem.setAgentType("Solbevo-Telemetry-Agent");
      deem.setVersion(po.get(MachineEntityDefinition.DEEM_AGENT_VERSION));
      deem.setBuild(po.get(MachineEntityDefinition.DEEM_AGENT_BUILD));
      if (!isAAUEnabled) {
         return deem;
      }
      deem.setUpgradeState(po.get(RDSServerEntityDefinition.RDS_DEEM_AGENT_UPGRADE_STATE));
      deem.setAgentUpgradeResult(po.get(RDSServerEntityDefinition.RDS_DEEM_AGENT_UPGRADE_RESULT));
      deem.setAgentUpgradeErrorMessage(
            po.get(RDSServerEntityDefinition.RDS_DEEM_AGENT_UPDATE_ERROR_DESC));
      deem.setLastUpdateDateTime(
            po.get(RDSServerEntityDefinition.RDS_DEEM_AGENT_UPGRADE_LAST_UPDATE));
      deem.setHasNewAgentVersion(po.get(MachineEntityDefinition.DEEM_AGENT_HAS_NEW_VERSION));
      return deem;
   }
   
   /**
    * Same shape as the telemetry entry, reading the DEM attributes; receives the combined flag as
    * well.
    */
   private AgentData setDemAgentProperties(DALPartialObject po, boolean isAAUEnabled) {
      var dem = new AgentData();
      dem.setAgentType("DEM-Agent");
      dem.setVersion(po.get(MachineEntityDefinition.DEM_AGENT_VERSION));
      dem.setBuild(po.get(MachineEntityDefinition.DEM_AGENT_BUILD));
      if (!isAAUEnabled) {
         return dem;
      }
      dem.setUpgradeState(po.get(RDSServerEntityDefinition.RDS_DEM_AGENT_UPGRADE_STATE));
      dem.setAgentUpgradeResult(po.get(RDSServerEntityDefinition.RDS_DEM_AGENT_UPGRADE_RESULT));
      dem.setAgentUpgradeErrorMessage(
            po.get(RDSServerEntityDefinition.RDS_DEM_AGENT_UPDATE_ERROR_DESC));
      dem.setLastUpdateDateTime(
            po.get(RDSServerEntityDefinition.RDS_DEM_AGENT_UPGRADE_LAST_UPDATE));
      dem.setHasNewAgentVersion(po.get(MachineEntityDefinition.DEM_AGENT_HAS_NEW_VERSION));
      return dem;
   }
   
   /**
    * Same shape again for App Volumes, with the combined flag; the new-version flag is read from
    * the machine attribute set.
    */
   private AgentData setAppVolumeAgentProperties(DALPartialObject po, boolean isAAUEnabled) {
      var appVolume = new AgentData();
      appVolume.setAgentType("App-Volumes-Agent");
      appVolume.setVersion(po.get(MachineEntityDefinition.APPV_AGENT_VERSION));
      appVolume.setBuild(po.get(MachineEntityDefinition.APPV_AGENT_BUILD));
      if (!isAAUEnabled) {
         return appVolume;
      }
      appVolume.setUpgradeState(po.get(RDSServerEntityDefinition.RDS_APPVOLUME_AGENT_UPGRADE_STATE));
      appVolume.setAgentUpgradeResult(
            po.get(RDSServerEntityDefinition.RDS_APPVOLUME_AGENT_UPGRADE_RESULT));
      appVolume.setAgentUpgradeErrorMessage(
            po.get(RDSServerEntityDefinition.RDS_APPVOLUME_AGENT_UPDATE_ERROR_DESC));
      appVolume.setLastUpdateDateTime(
            po.get(RDSServerEntityDefinition.RDS_APPVOLUME_AGENT_UPGRADE_LAST_UPDATE));
      appVolume.setHasNewAgentVersion(po.get(MachineEntityDefinition.APPVOLUME_AGENT_HAS_NEW_VERSION));
      return appVolume;
   }

}
