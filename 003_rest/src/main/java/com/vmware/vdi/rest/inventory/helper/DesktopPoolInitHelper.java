/*
 * Prepares desktop pool create and update specs before they are stored: it resolves ids in a spec
 * to vCenter paths, snapshot ids, NIC names and vGPU profiles by listing inventory through the
 * injected services, fills unset spec fields with defaults, and writes derived attributes onto
 * data-layer partial objects. The unpriming check compares the stored pool object with the update
 * spec and records the old cluster or datastores to unprime on the new object. No state is kept
 * between calls apart from the injected services and the machine object store. Where one method
 * reads what another writes, such as datastore paths, the writer must run first.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.SVIDataStoreSpec;
import com.vmware.vdi.adamwrapper.objects.VM;
import com.vmware.vdi.coreadmin.vccache.CachedComputeResource;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.util.ChangeTrackingSet;
import com.vmware.vdi.dal.util.HashChangeTrackingSet;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityInUseException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.external.model.BaseSnapshotInfo;
import com.vmware.vdi.rest.external.model.DatastoreClusterInfo;
import com.vmware.vdi.rest.external.model.DatastoreInfo;
import com.vmware.vdi.rest.external.model.NetworkInterfaceCardInfo;
import com.vmware.vdi.rest.external.model.VMTemplateInfo;
import com.vmware.vdi.rest.external.model.VirtualCenterEnums;
import com.vmware.vdi.rest.external.service.BaseSnapshotService;
import com.vmware.vdi.rest.external.service.DatastoreClusterService;
import com.vmware.vdi.rest.external.service.DatastoreService;
import com.vmware.vdi.rest.external.service.NetworkInterfaceCardService;
import com.vmware.vdi.rest.external.service.VMTemplateService;
import com.vmware.vdi.rest.external.util.VirtualCenterUtil;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Handles init tasks for(not limited to) desktop pools.
 *
 */
@Component
public class DesktopPoolInitHelper {

   /**
    * Used only for debug traces of the unpriming check and of machine recovery re-enablement.
    */
   private static final Logger LOGGER = Logger.getLogger(DesktopPoolInitHelper.class);

   /**
    * Passed only to VirtualCenterUtil when resolving a base snapshot's numeric id.
    */
   private final VDIContext vdiContext;
   /**
    * Lists the snapshots of a parent VM; a spec's base snapshot id is matched against this list to
    * get its path and vGPU type.
    */
   private final BaseSnapshotService baseSnapshotService;
   /**
    * Used when no datastore entry in a spec is flagged as an SDRS cluster; its listing supplies
    * the datastore id to path map.
    */
   private final DatastoreService datastoreService;
   /**
    * Used instead of the datastore service as soon as any datastore entry in a spec is flagged as
    * an SDRS cluster.
    */
   private final DatastoreClusterService datastoreClusterService;
   /**
    * Lists every VM template of a vCenter; templates are matched by id to read their vGPU type.
    */
   private final VMTemplateService vmTemplateService;
   /**
    * Lists the network cards of a VM snapshot so that NIC ids in a spec can be given their names.
    */
   private final NetworkInterfaceCardService nicService;
   /**
    * Validates machine ids for unmanaged and managed manual pools and turns them into machine DNs
    * or partial objects.
    */
   private final DesktopPoolMachineHelper desktopPoolMachineHelper;
   /**
    * Machine object store used by handleRecoveryWhenProvisioningIsEnabled to find and rewrite
    * cloning-error VMs of a pool.
    */
   private final DALObjectStore vmObjectStore;

   @Autowired
   public DesktopPoolInitHelper(VDIContext vdiContext, BaseSnapshotService baseSnapshotService,
         @Lazy DatastoreService datastoreService, VMTemplateService vmTemplateService,
         DesktopPoolMachineHelper desktopPoolMachineHelper,
         NetworkInterfaceCardService nicService,
         DatastoreClusterService datastoreClusterService,
         DefaultDALContext defaultDALContext) {
      this.vdiContext = vdiContext;
      this.baseSnapshotService = baseSnapshotService;
      this.datastoreService = datastoreService;
      this.datastoreClusterService = datastoreClusterService;
      this.vmTemplateService = vmTemplateService;
      this.desktopPoolMachineHelper = desktopPoolMachineHelper;
      this.nicService = nicService;
      // The DAL context is used only here to obtain the machine object store, so only the store is
      // kept as a field.
      this.vmObjectStore = MachineEntityDefinition.VM_UPDATE_LDAP_ENTITY.getObjectStore(defaultDALContext);
   }

   /**
    * Gets snapshot id and snapshot path and populates them in the given spec. Also, initializes
    * the grid vgpu profile with base snapshot info.
    * @param desktopPoolCreateSpec desktop pool create spec
    * @param <C> desktop pool create spec type
    */
   public <C extends DesktopPoolCreateSpec> void setSnapshotIdAndPath(C desktopPoolCreateSpec) {
      // The path is resolved before the id. The path lookup throws EntityNotFoundException if the
      // snapshot is not listed under the parent VM.
      String snapshotPath = getSnapshotPath(desktopPoolCreateSpec);
      // The numeric id comes from a separate VirtualCenterUtil lookup keyed by the same vCenter,
      // parent VM and snapshot ids; a null result becomes an UnexpectedServerException in
      // getSnapshotId.
      Integer snapshotId = getSnapshotId(desktopPoolCreateSpec.getVcenterId(),
         desktopPoolCreateSpec.getProvisioningSettings().getParentVmId(), desktopPoolCreateSpec
               .getProvisioningSettings().getBaseSnapshotId());
      // Store snapshot id and path in the spec
      desktopPoolCreateSpec.getProvisioningSettings().setSnapshotId(snapshotId);
      // Both values are written only after both lookups have succeeded, so when either lookup
      // throws, the spec's snapshot id and path stay as they were.
      desktopPoolCreateSpec.getProvisioningSettings().setBaseSnapshotPath(snapshotPath);
   }

   /**
    * Gets snapshot id and snapshot path and populates them in the given spec.
    * @param desktopPoolUpdateSpec desktop pool update spec
    * @param <U> desktop pool update spec type
    */
   public <U extends DesktopPoolUpdateSpec> void setSnapshotIdAndPath(U desktopPoolUpdateSpec) {
      // Unlike the create variant, this path lookup does not set the vGPU grid profile, so only
      // the snapshot id and path of the update spec change.
      String snapshotPath = getSnapshotPath(desktopPoolUpdateSpec);
      Integer snapshotId = getSnapshotId(desktopPoolUpdateSpec.getVcenterId(),
            desktopPoolUpdateSpec.getProvisioningSettings().getParentVmId(),
            desktopPoolUpdateSpec.getProvisioningSettings().getBaseSnapshotId());
      // Store snapshot id and path in the spec
      desktopPoolUpdateSpec.getProvisioningSettings().setSnapshotId(snapshotId);
      desktopPoolUpdateSpec.getProvisioningSettings().setBaseSnapshotPath(snapshotPath);
   }

   /**
    * Wraps VirtualCenterUtil so callers always get a non-null id; a null from the utility becomes
    * an UnexpectedServerException naming the base_snapshot_id field.
    */
   private Integer getSnapshotId(String vcenterId, String parentVmId, String baseSnapshotId) {
      Integer snapshotId =
            VirtualCenterUtil.getSnapshotId(vdiContext, vcenterId, parentVmId, baseSnapshotId);
      // Both public callers resolve the path first, so the snapshot is already known to exist in
      // the listing when this runs; a null here is therefore reported as a server error rather
      // than as bad input.
      if (snapshotId == null) {
         throw new UnexpectedServerException(
               "inventory.base_snapshot_id.path.unexpected.error",
               new Object[] { "base_snapshot_id" });
      }
      return snapshotId;
   }

   /**
    * Gets ds paths based on the type(like ds list, datastore cluster ...) of storage and sets them
    * in the given spec
    * @param desktopPoolCreateSpec desktop pool create spec
    * @param <C> desktop pool create spec type
    */
   public <C extends DesktopPoolCreateSpec> void setDatastorePathsInCreateSpec(
         C desktopPoolCreateSpec) {
      // The vCenter id comes from the create spec itself, while the update variant receives it as
      // a parameter.
      String vcId = desktopPoolCreateSpec.getVcenterId();
      String hostOrClusterId =
            desktopPoolCreateSpec.getProvisioningSettings().getHostOrClusterId();

      DesktopPoolCreateSpec.DesktopPoolStorageSettings storageSettings =
            desktopPoolCreateSpec.getStorageSettings();
      List<DesktopPoolCreateSpec.DesktopPoolDatastoreSettings> datastoreList = storageSettings.getDatastores();
      // A single entry flagged as an SDRS cluster switches the whole list to cluster lookup; a
      // null flag counts as false. Example: entries {ds-1, flag null} and {pod-1, flag true} give
      // a map of datastore clusters, so ds-1 finds no match.
      boolean sdrsClusterEnabled =
            datastoreList.stream().anyMatch(datastoreSettings -> Boolean.TRUE.equals(datastoreSettings.getSdrsCluster()));

      Map<String, String> idToPathMap =
            getDatastoreIdtoPathMap(vcId, hostOrClusterId, sdrsClusterEnabled);
      // An id that is not in the map gets a null path; no error is raised here.
      datastoreList.forEach(datastore -> {
         datastore.setDatastorePath(idToPathMap.get(datastore.getDatastoreId()));
      });

      // The replica disk id is looked up in the same map as the list entries, so it only resolves
      // when it is of the same kind, datastore or datastore cluster, as the map.
      String replicaDiskDatastoreId = storageSettings.getReplicaDiskDatastoreId();
      // When no replica datastore id is given, the replica path in the spec is left unchanged.
      if (replicaDiskDatastoreId != null) {
         storageSettings.setReplicaDataStorePath(idToPathMap.get(replicaDiskDatastoreId));
      }
   }

   /**
    * Gets ds paths based on the type(like ds list, datastore cluster ...) of storage and sets them
    * in the given spec
    * @param desktopPoolUpdateSpec desktop pool update spec
    * @param vcId vc id
    * @param <U> desktop pool update spec type
    */
   public <U extends DesktopPoolUpdateSpec> void setDatastorePathsInUpdateSpec(
         U desktopPoolUpdateSpec, String vcId) {
      // Same flow as the create variant; the vCenter id is passed in by the caller instead of
      // being read from the update spec.
      String hostOrClusterId =
            desktopPoolUpdateSpec.getProvisioningSettings().getHostOrClusterId();

      DesktopPoolUpdateSpec.DesktopPoolStorageSettings storageSettings =
            desktopPoolUpdateSpec.getStorageSettings();
      List<DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings> datastoreList = storageSettings.getDatastores();
      // Any entry flagged true as an SDRS cluster makes every entry, and the replica id, resolve
      // against datastore clusters.
      boolean sdrsClusterEnabled =
            datastoreList.stream().anyMatch(datastoreSettings -> Boolean.TRUE.equals(datastoreSettings.getSdrsCluster()));

      Map<String, String> idToPathMap =
            getDatastoreIdtoPathMap(vcId, hostOrClusterId, sdrsClusterEnabled);
      // Entries whose id is not listed under the host or cluster receive a null path.
      datastoreList.forEach(datastore -> {
         datastore.setDatastorePath(idToPathMap.get(datastore.getDatastoreId()));
      });

      // The replica path is set only when a replica datastore id is present, and then from the
      // same map as the entries.
      String replicaDiskDatastoreId = storageSettings.getReplicaDiskDatastoreId();
      if (replicaDiskDatastoreId != null) {
         storageSettings.setReplicaDataStorePath(idToPathMap.get(replicaDiskDatastoreId));
      }
   }

   /**
    * Looks up the base snapshot and, as a side effect, copies its vGPU type into the create spec
    * when grid vGPUs are enabled, then returns the snapshot's path.
    */
   private <C extends DesktopPoolCreateSpec> String getSnapshotPath(C desktopPoolCreateSpec) {
      BaseSnapshotInfo snapshotInfo = getBaseSnapshotInfo(desktopPoolCreateSpec.getVcenterId(),
            desktopPoolCreateSpec.getProvisioningSettings().getParentVmId(),
            desktopPoolCreateSpec.getProvisioningSettings().getBaseSnapshotId());
      // Runs before the path is returned, so a create spec whose snapshot is found always has its
      // vGPU profile updated when grid vGPUs are on.
      setVgpuGridProfile(desktopPoolCreateSpec, snapshotInfo);
      return snapshotInfo.getPath();
   }

   /**
    * Update counterpart that returns only the path; the update spec's display settings are not
    * touched.
    */
   private <U extends DesktopPoolUpdateSpec> String getSnapshotPath(U desktopPoolUpdateSpec) {
      BaseSnapshotInfo snapshotInfo = getBaseSnapshotInfo(desktopPoolUpdateSpec.getVcenterId(),
            desktopPoolUpdateSpec.getProvisioningSettings().getParentVmId(),
            desktopPoolUpdateSpec.getProvisioningSettings().getBaseSnapshotId());
      return snapshotInfo.getPath();
   }

   /**
    * Lists all base snapshots of the parent VM and returns the first whose id equals the requested
    * id exactly, so the comparison is case-sensitive. When none matches, it throws
    * EntityNotFoundException carrying the requested id.
    */
   private BaseSnapshotInfo getBaseSnapshotInfo(String vcenterId, String parentVmId,
         String baseSnapshotId) {
      List<BaseSnapshotInfo> baseSnapshotInfos =
            baseSnapshotService.listBaseSnapshots(vcenterId, parentVmId);
      return baseSnapshotInfos.stream()
            .filter(baseSnapshotInfo -> baseSnapshotInfo.getId().equals(baseSnapshotId))
            .findFirst()
            .orElseThrow(() -> new EntityNotFoundException("inventory.base-snapshot.find.error",
                  null, baseSnapshotId));
   }

   /**
    * Overwrites the spec's vGPU grid profile with the snapshot's vGPU type only when grid vGPUs
    * are enabled; otherwise the profile given in the spec is kept.
    */
   private <C extends DesktopPoolCreateSpec> void setVgpuGridProfile(C desktopPoolCreateSpec,
         BaseSnapshotInfo baseSnapshotInfo) {
      if (desktopPoolCreateSpec.getDisplayProtocolSettings().isGridVgpusEnabled()) {
         desktopPoolCreateSpec.getDisplayProtocolSettings()
               .setVgpuGridProfile(baseSnapshotInfo.getVgpuType());
      }
   }

   /**
    * Builds the id to path map for one host or cluster, either from plain datastores or from
    * datastore clusters. Collectors.toMap throws IllegalStateException if two listed items share
    * an id.
    */
   private Map<String, String> getDatastoreIdtoPathMap(String vcId, String hostOrClusterId,
         boolean isSDRSEnabled) {
      // Without SDRS, only datastores visible to the host or cluster are mapped, so datastore
      // cluster ids in the spec will not resolve.
      if (!isSDRSEnabled) {
         List<DatastoreInfo> datastores =
               datastoreService.listDatastoresByHostOrCluster(vcId, hostOrClusterId);
         return datastores.stream()
               .collect(Collectors.toMap(DatastoreInfo::getId, DatastoreInfo::getPath));
      }

      // With SDRS, only datastore clusters are mapped, so any plain datastore ids in the same spec
      // will resolve to null.
      List<DatastoreClusterInfo> datastoreClusters =
            datastoreClusterService.listDatastoreClusters(vcId, hostOrClusterId);
      return datastoreClusters.stream().collect(
            Collectors.toMap(DatastoreClusterInfo::getId, DatastoreClusterInfo::getPath));
   }

   /**
    * Sets vgpu grid profile read from vm template info to the given spec
    * @param desktopPoolCreateSpec desktop pool create spec
    * @param <C> desktop pool create spec type
    */
   public <C extends DesktopPoolCreateSpec> void setVgpuGridProfileUsingVMTemplateInfo(
         C desktopPoolCreateSpec) {
      // The template lookup throws EntityNotFoundException for an unknown template id before the
      // grid check, so an unknown template fails the call even when grid vGPUs are disabled.
      VMTemplateInfo vmTemplateInfo = getVMTemplateInfo(desktopPoolCreateSpec.getVcenterId(),
            desktopPoolCreateSpec.getProvisioningSettings().getVmTemplateId());

      // The template's vGPU type replaces the spec's profile only when grid vGPUs are enabled.
      if (desktopPoolCreateSpec.getDisplayProtocolSettings().isGridVgpusEnabled()) {
         desktopPoolCreateSpec.getDisplayProtocolSettings()
               .setVgpuGridProfile(vmTemplateInfo.getVgpuType());
      }
   }

   /**
    * Sets vgpu grid profile read from vm template info to the given spec
    * @param desktopPoolUpdateSpec desktop pool update spec
    * @param <U> desktop pool update spec type
    */
   public <U extends DesktopPoolUpdateSpec> void setVgpuGridProfileUsingVMTemplateInfo(
         U desktopPoolUpdateSpec) {
      // The lookup throws EntityNotFoundException when the template id is not listed in the
      // vCenter, whatever the grid vGPU setting.
      VMTemplateInfo vmTemplateInfo = getVMTemplateInfo(desktopPoolUpdateSpec.getVcenterId(),
            desktopPoolUpdateSpec.getProvisioningSettings().getVmTemplateId());

      if (vmTemplateInfo != null) {
         // The profile is replaced only when grid vGPUs are enabled in the update spec's display
         // settings.
         if (desktopPoolUpdateSpec.getDisplayProtocolSettings().isGridVgpusEnabled()) {
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setVgpuGridProfile(vmTemplateInfo.getVgpuType());
         }
      }
   }

   /**
    * Lists every template of the vCenter, passing null as the second argument, and keeps the first
    * whose id equals the requested id exactly; if none matches, EntityNotFoundException carries
    * that id.
    */
   private VMTemplateInfo getVMTemplateInfo(String vcId, String vmTemplateId) {
      return vmTemplateService.listVMTemplates(vcId, null)
            .stream()
            .filter(info -> info.getId().equals(vmTemplateId))
            .findFirst()
            .orElseThrow(() -> new EntityNotFoundException(
                  "inventory.vm-template.find.error", null, vmTemplateId));
   }

   /**
    * Checks if unpriming of instant clone desktop pool's replica disk and parent vm is needed.
    *
    * @param desktopPoolUpdateSpec the spec of this update operation
    * @param oldServerPo old server PO
    * @param serverPo the server PO to be updated
    * @param newSviDatastoreSpecs the new set of SVI datastore specs
    */
   public <U extends DesktopPoolUpdateSpec> void handleInstantCloneClusterOrDatastoreUnpriming(
         U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject oldServerPo,
         DALObjectStore.DALPartialObject serverPo, List<String> newSviDatastoreSpecs) {
      // Set when either the cluster or the datastore set differs from the stored pool; written to
      // the spec near the end of the method.
      boolean infrastructureChangeNeeded = false;
      LOGGER.debug("Checking if unpriming is needed on cluster or datastores of instant clone desktop pool" + oldServerPo.getObjectId());

      // The instant clone pool has never been successfully initially cloned
      if (oldServerPo.get(DesktopPoolEntityDefinition.IC_CURRENT_PARENT_IMAGE_STATE) == null) {
         // The return comes before the infrastructure change flag is written, so in this case the
         // spec's flag keeps whatever value it already had.
         LOGGER.debug("Initial cloning was never completed. There is nothing to unprime, skipping.");
         return;
      }

      // The stored datastore spec strings of the pool; an empty list is rejected because its first
      // element is needed to find the original cluster.
      @SuppressWarnings("unchecked")
      List<String> datastoreSpecs = (List<String>) oldServerPo.get(DesktopPoolEntityDefinition.SVI_DATASTORE_SPEC);
      if (datastoreSpecs.isEmpty()) {
         throw new UnexpectedServerException("inventory.desktop-pool.unprime.datastore.empty.unexpected.error", (Object[]) null);
      }
      // Only the first stored datastore spec is parsed, and its path alone is used to find the
      // cluster the pool currently uses.
      SVIDataStoreSpec sviDatastoreSpec = new SVIDataStoreSpec(datastoreSpecs.get(0));
      // We will try to compare new cluster and datastore list with the old one, object ids must be used
      final CachedComputeResource originalCluster = VirtualCenterUtil.getHostOrClusterByDatastorePath(
            LDAPObjectStoreFactories.getCommonName(((String) oldServerPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN))),
            sviDatastoreSpec.getPath());
      // If no host or cluster owns that datastore path, the method fails with an error that
      // carries the datastore spec.
      if (originalCluster == null) {
         throw new UnexpectedServerException("inventory.desktop-pool.unprime.datastore.find.unexpected.error",
               new Object[]{ sviDatastoreSpec });
      }

      final String hostOrClusterId = desktopPoolUpdateSpec.getProvisioningSettings().getHostOrClusterId();

      // Managed object ids are compared ignoring case, so a new id that differs from the old one
      // only in letter case is not treated as a cluster change.
      if (!originalCluster.getMoid().equalsIgnoreCase(hostOrClusterId)) {
         // A non-blank unprimed cluster path means an earlier cluster unprime is still recorded on
         // the pool; a second one is refused with an error naming that path.
         final String unprimedClusterPath = oldServerPo.get(DesktopPoolEntityDefinition.IC_UNPRIMED_CLUSTER_PATH);
         if (!RestStringUtils.isBlank(unprimedClusterPath)) {
            throw new UnexpectedServerException("inventory.desktop-pool.unprime.cluster.cleanup.unexpected.error",
                  new Object[] { unprimedClusterPath });
         }
         LOGGER.debug("Detected change in cluster. Old: " + originalCluster.getMoid() + ", New: " + hostOrClusterId + ". Marking the old cluster for unpriming");
         // The old cluster's full vCenter path, not its object id, is recorded on the object that
         // will be written.
         serverPo.set(DesktopPoolEntityDefinition.IC_UNPRIMED_CLUSTER_PATH, originalCluster.getFullVcPath());
         infrastructureChangeNeeded = true;
      }

      // Case-insensitive sorted sets make the comparison ignore order, letter case and duplicates.
      // Example: old [DS-A, ds-b] and new [ds-b, ds-a] are equal, so no datastore unpriming is
      // recorded.
      Set<String> originalSviDatastoreSpecsSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
      originalSviDatastoreSpecsSet.addAll(datastoreSpecs);
      Set<String> newSviDatastoreSpecsSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
      newSviDatastoreSpecsSet.addAll(newSviDatastoreSpecs);
      if (!originalSviDatastoreSpecsSet.equals(newSviDatastoreSpecsSet)) {
         final List<String> unprimedDatastoreSpecs =
            oldServerPo.get(DesktopPoolEntityDefinition.IC_UNPRIMED_DATASTORE_SPECS);
         // A non-empty unprimed datastore list means an earlier datastore unprime is still
         // pending, so a further datastore change is refused with an error listing those specs.
         if (!CollectionUtils.isEmpty(unprimedDatastoreSpecs)) {
            throw new UnexpectedServerException(
                  "inventory.desktop-pool.unprime.datastore.cleanup.unexpected.error",
                  new Object[] { unprimedDatastoreSpecs });
         }

         // The starting set is every old datastore, which is what gets unprimed when the replica
         // datastore changes.
         Set<String> sviDatastoreSpecsToUnprime = new HashSet<>(originalSviDatastoreSpecsSet);
         // Each replica spec is the first spec with the replica flag in case-insensitive order, or
         // null; two nulls count as equal. Example: old {A, B(replica)} and new {B(replica), C}
         // unprime {A}, while new {A, C(replica)} unprimes {A, B}.
         if (StringUtils.equalsIgnoreCase(getReplicaDatastoreSpec(originalSviDatastoreSpecsSet),
               getReplicaDatastoreSpec(newSviDatastoreSpecsSet))) {
            sviDatastoreSpecsToUnprime.removeAll(newSviDatastoreSpecsSet);
         }

         LOGGER.debug("Unprimed datastore set: " + sviDatastoreSpecsToUnprime + ". Old set: " + originalSviDatastoreSpecsSet + ", New set: " + newSviDatastoreSpecs);
         // The set is copied into a new list for the attribute; its order follows HashSet
         // iteration, not the stored order.
         serverPo.set(DesktopPoolEntityDefinition.IC_UNPRIMED_DATASTORE_SPECS, new ArrayList<>(sviDatastoreSpecsToUnprime));
         infrastructureChangeNeeded = true;
      }

      // Written as true or false on every path that gets past the initial-clone check.
      desktopPoolUpdateSpec.getProvisioningSettings().setEnableInfrastructureChange(infrastructureChangeNeeded);

      // An infrastructure change is refused while the pool's pending image is held
      if (infrastructureChangeNeeded) {
         // The pool is looked up in the desktop tracker by the stored object id used as its common
         // name; no tracker entry means no hold check.
         PoolInformation poolInformation =
               DesktopTracker
                     .getInstance()
                     .getPoolInformationByCn(oldServerPo.getObjectId());
         if ((poolInformation != null) && poolInformation.isSelectivePush()) {
            // By this point the unprime attributes are already set on serverPo and the flag on the
            // spec, so a caller must not write serverPo after this exception.
            throw new BadPayloadException(
                  "inventory.desktop-pool.infrastructure.change.pending.image.held.error",
                  new Object[] { InventoryEnums.InstantClonePendingImageState.READY_HELD });
         }
      }
   }

   public <U extends DesktopPoolUpdateSpec> void initStorageSettingsUpdatePo(U desktopPoolUpdateSpec,
         DALObjectStore.DALPartialObject po, List<String> datastoreSpecs) {
      // Writes the vSAN flag, the given datastore spec strings and exactly one of SDRS cluster
      // path or datastore path list, clearing the other. The paths are read from the spec, so they
      // must have been filled, for example by setDatastorePathsInUpdateSpec, beforehand.
      po.set(DesktopPoolEntityDefinition.USE_VSAN, desktopPoolUpdateSpec.getStorageSettings()
            .getUseVsan());
      po.set(DesktopPoolEntityDefinition.SVI_DATASTORE_SPEC, datastoreSpecs);
      List<DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings> datastoreSettingsList = desktopPoolUpdateSpec.getStorageSettings()
            .getDatastores();
      // A null flag counts as false; one true entry selects the SDRS branch.
      boolean sdrsClusterEnabled =
            datastoreSettingsList.stream().anyMatch(datastoreSettings -> Boolean.TRUE.equals(datastoreSettings.getSdrsCluster()));

      if (sdrsClusterEnabled) {
         // Only the first entry's path is stored as the SDRS cluster path; the list is not empty
         // here because anyMatch found an entry.
         po.set(DesktopPoolEntityDefinition.SDRS_CLUSTER_PATH,
               datastoreSettingsList.get(0).getDatastorePath());
         po.set(DesktopPoolEntityDefinition.DATASTORE_PATH, null);
      } else {
         // Paths are kept in list order; an entry whose path was not resolved contributes null,
         // and an empty list gives an empty path list.
         List<String> datastorePaths = datastoreSettingsList
               .stream()
               .map(DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings::getDatastorePath)
               .collect(Collectors.toList());
         po.set(DesktopPoolEntityDefinition.SDRS_CLUSTER_PATH, null);
         po.set(DesktopPoolEntityDefinition.DATASTORE_PATH, datastorePaths);
      }
   }

   /**
    * Returns the spec string of a replica datastore (with replica flag set) in a given collection,
    * or null if none is present
    *
    * @param sviDatastoreSpecs the specs to inspect
    * @return the replica datastore spec string
    */
   private String getReplicaDatastoreSpec(Collection<String> sviDatastoreSpecs) {
      // Parses each spec string and returns the original string of the first one flagged as a
      // replica disk; for an empty collection or no replica it returns null. With a sorted set
      // argument, first means first in that set's order.
      for (String sviDatastoreSpec : sviDatastoreSpecs) {
         SVIDataStoreSpec spec = new SVIDataStoreSpec(sviDatastoreSpec);
         if (spec.isReplicaDisk()) {
            return sviDatastoreSpec;
         }
      }
      return null;
   }

   /**
    * Handle desktop pool support for unmanaged machines. The number of spare machines must be 0
    * and CBRC is disabled.
    */
   public void handleUnmanagedDesktopPool(List<String> machineIds, DALObjectStore.DALPartialObject serverPo) {
      // With no machine ids, or a null list, the machine DNs attribute is left unset, while the
      // spare count and CBRC flag are always written.
      if (!CollectionUtils.isEmpty(machineIds)) {
         // The helper validates the ids and returns their DNs as a change-tracking set, which is
         // stored directly as the pool's machine DNs.
         ChangeTrackingSet<String> machineDNs =
               desktopPoolMachineHelper.validateAndGetUnmanagedMachinesDNs(machineIds);
         serverPo.set(DesktopPoolEntityDefinition.MACHINE_DNS, machineDNs);
      }
      // Unmanaged pools keep no spare machines, so the count is fixed at 0 regardless of the
      // request.
      serverPo.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, 0);
      serverPo.set(DesktopPoolEntityDefinition.CBRC_ENABLE, false);
   }

   /**
    * Handle desktop pool support for managed manual desktop pool. Number of spare machines must be
    * equal to 1.
    */
   public <C extends DesktopPoolCreateSpec> void handleManagedManualDesktopPool(
         C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPo) {
      // Machine handling is skipped for a null or empty machine list, but the spare count below is
      // still set.
      if (!CollectionUtils.isEmpty(desktopPoolCreateSpec.getMachines())) {
         ChangeTrackingSet<String> machineDNs = new HashChangeTrackingSet<>();
         // The helper validates the machines against the vCenter, the grid vGPU setting and the
         // storage accelerator setting, and returns each machine id's partial object.
         Map<String, DALObjectStore.DALPartialObject> machineIdToPoMap = desktopPoolMachineHelper
               .validateAndGetManagedMachineMap(desktopPoolCreateSpec.getMachines(),
                     desktopPoolCreateSpec.getVcenterId(), desktopPoolCreateSpec
                           .getDisplayProtocolSettings().isGridVgpusEnabled(),
                     desktopPoolCreateSpec.getViewStorageAcceleratorSettings()
                           .isUseViewStorageAccelerator());
         // Iterates in the spec's order, adding each machine's VM DN to the set and its partial
         // object to the spec's managed machine list for later use.
         for (String machineId : desktopPoolCreateSpec.getMachines()) {
            DALObjectStore.DALPartialObject machinePo = machineIdToPoMap.get(machineId);
            machineDNs.add(LocalLDAPObjectStoreFactories.VM.getDN(machinePo.getObjectId()));
            desktopPoolCreateSpec.getManagedMachinePOs().add(machinePo);
         }
         serverPo.set(DesktopPoolEntityDefinition.MACHINE_DNS, machineDNs);
      }
      // Managed manual pools always get a spare count of 1, with or without machines.
      serverPo.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, 1);
   }

   /**
    * Handle desktop pool support for manual desktop pool. Add extra attributes required for manual
    * desktop pool.
    */
   public void handleExtraAttributesManualDesktop(DALObjectStore.DALPartialObject serverPo,
         DALObjectStore.DALPartialObject appPo, String poolName) {
      // Manual pools get zero machine counts, provisioning enabled, no clone start, calculated
      // values on, no vSAN, no disk space reclaim and machines placed in READY after provisioning.
      serverPo.set(FarmEntityDefinition.VM_MAX_COUNT, 0);
      serverPo.set(DesktopPoolEntityDefinition.VM_MIN_COUNT, 0);
      serverPo.set(DesktopPoolEntityDefinition.ENABLE_PROVISIONING, true);
      serverPo.set(FarmEntityDefinition.VM_PROV_SUSPEND_ON_ERROR, false);
      serverPo.set(DesktopPoolEntityDefinition.VM_DONOT_START_CLONE, false);
      serverPo.set(DesktopPoolEntityDefinition.VM_CALCULATED_VALUES, true);
      serverPo.set(DesktopPoolEntityDefinition.USE_VSAN, false);
      serverPo.set(DesktopPoolEntityDefinition.LDAP_RECLAIM_VM_DISKSPACE, false);
      serverPo.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
      // The application object is tied to the pool DN built from the pool name.
      handleAppPoExtraAttributes(appPo, poolName);
   }

   /**
    * Stores the DN of the named pool on the application object; manual, full clone and instant
    * clone pools share this step.
    */
   private void handleAppPoExtraAttributes(DALObjectStore.DALPartialObject appPo, String poolName) {
      appPo.set(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT,
            LocalLDAPObjectStoreFactories.POOL.getDN(poolName));
   }

   /**
    * Handle desktop pool support for full clone desktop pool. Add extra attributes specific to full
    * clone.
    */
   public void handleExtraAttributesForFullCloneDesktopPool(DALObjectStore.DALPartialObject serverPo,
         DALObjectStore.DALPartialObject appPo, String poolName) {
      // Full clone pools turn off disk space reclaim and calculated values; other server
      // attributes are left as set elsewhere.
      serverPo.set(DesktopPoolEntityDefinition.LDAP_RECLAIM_VM_DISKSPACE, false);
      serverPo.set(DesktopPoolEntityDefinition.VM_CALCULATED_VALUES, false);
      handleAppPoExtraAttributes(appPo, poolName);
   }

   /**
    * Add extra attributes for instant clone machines.
    * @param serverPo
    * @param appPo
    * @param poolName
    */
   public void handleExtraAttributesInstantCloneDesktop(DALObjectStore.DALPartialObject serverPo,
         DALObjectStore.DALPartialObject appPo, String poolName) {
      // Instant clone pools only turn off calculated values here before the application
      // entitlement DN is set.
      serverPo.set(DesktopPoolEntityDefinition.VM_CALCULATED_VALUES, false);
      handleAppPoExtraAttributes(appPo, poolName);
   }

   /**
    * Handle provisioning arguments for enable call
    */
   public void handleReEnablingProvisioning(DALObjectStore.DALPartialObject po) {
      // Clears any recorded provisioning error and resets its time to 0 seconds from the epoch
      // before provisioning is enabled again.
      po.set(DesktopPoolEntityDefinition.VM_PROV_ERROR, null);
      po.set(DesktopPoolEntityDefinition.VM_PROV_ERROR_SECONDS_FROM_EPOCH, 0L);
      // Restarts only a pool that has no current parent image and whose pending image state string
      // equals FAILED; a pool that already has a current image keeps its instant clone state.
      if (po.get(DesktopPoolEntityDefinition.IC_CURRENT_PARENT_IMAGE_STATE) == null &&
            InventoryEnums.InstantClonePendingImageState.FAILED.toString().equals(po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))) {
         // Pool previously failed during initial clone, re-initiate the process
         po.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE, DesktopPoolEnums.DesktopPoolInstantCloneOperation.INITIAL_PUBLISH);
         // The operation is restarted as an initial publish timed from now, with pending state
         // PENDING_PUBLISH, no error and progress reset to 0.
         po.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME, new Date());
         po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE, InventoryEnums.InstantClonePendingImageState.PENDING_PUBLISH.toString());
         po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR, null);
         po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS, 0);
      }
   }

   public void handleReEnablingProvisioningAws(DALObjectStore.DALPartialObject po) {
      // Only the provisioning error and its time are cleared; no instant clone state is touched.
      po.set(DesktopPoolEntityDefinition.VM_PROV_ERROR, null);
      po.set(DesktopPoolEntityDefinition.VM_PROV_ERROR_SECONDS_FROM_EPOCH, 0L);
   }

   /**
    * Reset machine recovery if the desktop pool re-enablement is initiated.
    * @param objectId
    */
   public void handleRecoveryWhenProvisioningIsEnabled(String objectId) {
      LOGGER.debug(
            "Enabling VMs in CLONINGERROR state for recovery because provisioning is enabled for instant clone desktop pool: "
                  + objectId);
      // The pool DN is built from the object id and matched ignoring case against each machine's
      // desktop DN.
      final String poolDN = LocalLDAPObjectStoreFactories.POOL.getDN(objectId);
      // All cloning error state vm in this pool
      AttrFilter dnFilter =
            AttrFilter.EqualsIgnoreCase(MachineEntityDefinition.DESKTOP_DN, poolDN);
      // Only machines of the pool in CLONINGERROR state whose recovery has failed are selected,
      // since all three filters are combined with And.
      AttrFilter cloneErrorVMFilter =
            AttrFilter.Equals(MachineEntityDefinition.LDAP_ATTR_VM_STATE, "CLONINGERROR");
      AttrFilter vmRecoveryFailedFilter =
            AttrFilter.Equals(MachineEntityDefinition.MACHINE_RECOVERY_FAILED, true);
      AttrFilter checkRecoveryFailedForErrorVM =
            AttrFilter.And(new AttrFilter[] { dnFilter, cloneErrorVMFilter, vmRecoveryFailedFilter });
      // The paged result is closed by try-with-resources even when a write throws.
      try (DALObjectStore.DALPagedResult pagedResult = vmObjectStore.filter(checkRecoveryFailedForErrorVM)) {
         for (DALObjectStore.DALPartialObject po: pagedResult) {
            // Each machine is cleared and written separately, so machines handled before a failing
            // write stay updated.
            po.set(MachineEntityDefinition.MACHINE_RECOVERY_FAILED, false);
            po.write();
            LOGGER.debug("Enabled recovery for VM : " + po.getObjectId());
         }
      }

   }

   /**
    * Initializes the application PO of an RDS desktop pool from its farm.
    *
    * @param createSpec desktop pool create spec
    * @param appPo app po
    * @param desktopPoolCreateStore desktop pool object store
    * @param desktopApplicationCreateStore desktop application object store
    */
   public void initPOForRDSDesktopPool(DesktopPoolCreateSpec createSpec, DALObjectStore.DALPartialObject appPo,
         DALObjectStore desktopPoolCreateStore, DALObjectStore desktopApplicationCreateStore) {

      // The farm id from the spec is looked up by object GUID in the store passed as the desktop
      // pool store.
      String farmId = createSpec.getFarmId();

      DALObjectStore.DALPartialObject farmPO = null;

      // ObjectNotFound is handled first so that an unknown farm id is reported as not found; any
      // other data layer failure becomes an unexpected server error.
      try {
         farmPO = desktopPoolCreateStore.getByObjectGUID(farmId);
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.farm.find.error", null, createSpec.getFarmId(),
               e);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
      }

      // Validation uses the farm's machine DNs as its RDS servers and runs before the application
      // object is changed, so a rejected farm leaves appPo untouched.
      validateFarm(farmId, farmPO.get(DesktopPoolEntityDefinition.MACHINE_DNS),
            desktopPoolCreateStore, desktopApplicationCreateStore);

      // The entitlement DN is built as the farm DN from the farm's object id, which is what the
      // usage check looks for.
      appPo.set(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT,
            LocalLDAPObjectStoreFactories.FARM.getDN(farmPO.getObjectId()));
      // The protocol level, default protocol, override flag and access group are copied from the
      // farm so that the RDS pool follows its farm's settings.
      appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, farmPO
            .get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL));
      // The stored default protocol is cast to the DisplayProtocol enum before being set.
      appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT, (InventoryEnums.DisplayProtocol) farmPO
            .get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT));
      appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE, farmPO
            .get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE));
      appPo.set(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN,
            farmPO.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN));
   }

   /**
    * Rejects a farm with no RDS servers, null or empty, with BadPayloadException, and a farm
    * already referenced by an application object with EntityInUseException; the server check runs
    * first.
    */
   private void validateFarm(String farmId, ChangeTrackingSet<String> farmRdsServerDNs,
         DALObjectStore desktopPoolCreateStore, DALObjectStore desktopApplicationCreateStore) {
      // Example: a farm with an empty machine DN set fails here, and the usage query is never run.
      if (CollectionUtils.isEmpty(farmRdsServerDNs)) {
         throw new BadPayloadException("inventory.farm.no.rds.servers.error", new Object[] { farmId });
      }

      if (isAssociatedRDSDesktopId(farmId, desktopPoolCreateStore, desktopApplicationCreateStore)) {
         throw new EntityInUseException("inventory.farm.rds.pool.associated.error",
               new Object[] { farmId });
      }
   }

   /**
    * Returns true when at least one application object's stored entitlement DN equals the farm's
    * DN, ignoring case.
    */
   private boolean isAssociatedRDSDesktopId(String farmId, DALObjectStore desktopPoolCreateStore,
         DALObjectStore desktopApplicationCreateStore) {

      // The farm is read again by GUID here; data layer exceptions from this read are not
      // translated by this method.
      DALObjectStore.DALPartialObject farmPO = desktopPoolCreateStore.getByObjectGUID(farmId);
      String farmDn = LocalLDAPObjectStoreFactories.FARM.getDN(farmPO.getObjectId());

      AttrFilter attrFilter =
            AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT,
                  farmDn);
      try {
         // A count above zero means another RDS pool already uses the farm; count failures become
         // UnexpectedServerException.
         return desktopApplicationCreateStore.countWithFilter(attrFilter) > 0;
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
      }
   }

   /**
    * Update data layer object store with naming info for create desktop pool
    *
    * @param serverPO
    * @param createSpec
    */
   public <C extends DesktopPoolCreateSpec> void handleNamingSettingsForCreate(DALObjectStore.DALPartialObject serverPO,
         C createSpec) {
      // Any naming method other than PATTERN, including null, takes the specific naming branch.
      if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getNamingMethod()) {
         // Pattern naming copies the minimum and spare machine counts from the pattern settings
         // and always uses READY after provisioning.
         serverPO.set(DesktopPoolEntityDefinition.VM_MIN_COUNT,
               createSpec.getPatternNamingSettings().getMinNumberOfMachines());
         serverPO.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE,
            createSpec.getPatternNamingSettings().getNumberOfSpareMachines());
         serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
      } else {
         // Specific naming fixes the maximum and minimum counts at 0 and uses the number of
         // unassigned machines kept powered on as the spare count.
         serverPO.set(DesktopPoolEntityDefinition.MAX_NUM_MACHINES, 0);
         serverPO.set(DesktopPoolEntityDefinition.VM_MIN_COUNT, 0);
         serverPO.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE,
            createSpec.getSpecificNamingSettings().getNumUnassignedMachinesKeptPoweredOn());
         // The maintenance mode setting chooses MAINTENANCE or READY as the state machines enter
         // after provisioning.
         if (createSpec.getSpecificNamingSettings().isStartMachinesInMaintenanceMode()) {
            serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.MAINTENANCE);
         } else {
            serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
         }
      }
   }

   /**
    * Update data layer object store with naming info for update spec
    *
    * @param serverPO
    * @param updateSpec
    */
   public <U extends DesktopPoolUpdateSpec> void handleNamingSettingsForUpdate(DALObjectStore.DALPartialObject serverPO,
         U updateSpec) {
      // Same choice as for create: anything but PATTERN, including null, is handled as specific
      // naming.
      if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == updateSpec.getNamingMethod()) {
         serverPO.set(DesktopPoolEntityDefinition.VM_MIN_COUNT,
               updateSpec.getPatternNamingSettings().getMinNumberOfMachines());
         serverPO.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE,
               updateSpec.getPatternNamingSettings().getNumberOfSpareMachines());
         serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
      } else {
         // Unlike the create variant, specific naming here leaves the maximum and minimum machine
         // counts unchanged.
         serverPO.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE,
               updateSpec.getSpecificNamingSettings().getNumUnassignedMachinesKeptPoweredOn());
         // Boolean.TRUE.equals treats an unset maintenance mode as false, so machines then go to
         // READY.
         if (Boolean.TRUE
               .equals(updateSpec.getSpecificNamingSettings().getStartMachinesInMaintenanceMode())) {
            serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.MAINTENANCE);
         } else {
            serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
         }
      }
   }

   /**
    * Sets the minimum number of machines for create according to provisioning time.
    */
   public void initializeMinNumMachinesForCreate(
      DesktopPoolCreateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings) {
      // Only ON_DEMAND gives 0; any other provisioning time, including null, copies the maximum.
      // Example: upfront with maximum 10 gives minimum 10; a null maximum gives a null minimum.
      if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND ==
            patternNamingSettings.getProvisioningTime()) {
         // On-demand provisioning time - no need to provision machines proactively
         patternNamingSettings
               .setMinNumberOfMachines(0);
      } else {
         // Upfront provisioning time - provision all machines proactively
         Integer maxNumMachines =
               patternNamingSettings.getMaxNumberOfMachines();
         patternNamingSettings
               .setMinNumberOfMachines(maxNumMachines);
      }
   }

   /**
    * Sets the minimum number of machines for update according to provisioning time.
    */
   public void initializeMinNumMachinesForUpdate(
      DesktopPoolUpdateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings) {
      // Same rule as for create: ON_DEMAND sets minimum 0, any other value copies the maximum,
      // even when that maximum is null.
      if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND ==
            patternNamingSettings.getProvisioningTime()) {
         // On-demand provisioning time - no need to provision machines proactively
         patternNamingSettings
               .setMinNumberOfMachines(0);
      } else {
         // Upfront provisioning time - provision all machines proactively
         Integer maxNumMachines = patternNamingSettings.getMaxNumberOfMachines();
         patternNamingSettings
               .setMinNumberOfMachines(maxNumMachines);
      }
   }

   /**
    * Fills power policy with default values
    */
   public void initializePowerPolicyForCreate(boolean isInstantCloneEngineSource,
                                              DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings) {
      // A power policy given in the request is kept; only a null policy gets a default.
      if (sessionSettings.getPowerPolicy() == null) {
         // Instant clone sources default to ALWAYS_POWERED_ON, all other sources to
         // TAKE_NO_POWER_ACTION.
         if (isInstantCloneEngineSource) {
            sessionSettings.setPowerPolicy(DesktopPoolEnums.DesktopPoolPowerPolicy.ALWAYS_POWERED_ON);
         } else {
            sessionSettings.setPowerPolicy(DesktopPoolEnums.DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION);
         }
      }
   }

   /**
    * Fills deleteOrRefreshMachineAfterLogoff with default values.
    */
   public void initializeDeleteOrRefreshMachineAfterLogoffForCreate(boolean isInstantCloneEngineSource,
         DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings,
         boolean isPattern,
         boolean isFloating,
         boolean isManagedDesktop) {
      // Nothing is set for unmanaged pools or when the request already has a value.
      if (isManagedDesktop && sessionSettings.getDeleteOrRefreshMachineAfterLogoff() == null) {
         // Example: an instant clone floating pool with specific naming gets REFRESH, while one
         // with pattern naming gets DELETE; non instant clone managed pools get NEVER.
         if (isInstantCloneEngineSource) {
            // floating pools without pattern naming are refreshed, all others are deleted
            if (isFloating && !isPattern) {
               sessionSettings
               .setDeleteOrRefreshMachineAfterLogoff(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH);
            } else {
               sessionSettings
               .setDeleteOrRefreshMachineAfterLogoff(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE);
            }
         } else {
            sessionSettings.setDeleteOrRefreshMachineAfterLogoff(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.NEVER);
         }
      }
   }

   /**
    * Fills enableProvisioning with default value.
    */
   public <C extends DesktopPoolCreateSpec> void initializeEnableProvisioning(C createSpec) {
      // An unset value enables provisioning; an explicit false is kept.
      if (createSpec.getEnableProvisioning() == null) {
         createSpec.setEnableProvisioning(true);
      }
   }

   /**
    * Fills stopProvisioningOnError with default value.
    */
   public <C extends DesktopPoolCreateSpec> void initializeStopProvisioningOnError(C createSpec) {
      // An unset value stops provisioning on error; an explicit false is kept.
      if (createSpec.getStopProvisioningOnError() == null) {
         createSpec.setStopProvisioningOnError(true);
      }
   }

   /**
    * Fills transparentPageSharingScope with default value.
    */
   public <C extends DesktopPoolCreateSpec> void initializeTransparentPageSharingScope(C createSpec) {
      // The scope defaults to VM only for pool types and sources that DesktopPoolUtil counts as
      // managed; for others it stays null.
      if (DesktopPoolUtil.isManagedDesktop(createSpec.getType(), createSpec.getSource())
            && createSpec.getTransparentPageSharingScope() == null) {
         createSpec.setTransparentPageSharingScope(DesktopPoolEnums.DesktopPoolTransparentPageSharingScope.VM);
      }
   }

   /**
    * Fills DesktopPoolDisplayProtocolSettings with default values
    */
   public void initializeDisplayProtocolSettingsForCreate(boolean isInstantCloneEngineSource,
                                                          boolean isManagedDesktopPool,
                                                          DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings) {

      // An unset default protocol becomes PCOIP for managed pools and RDP for all others.
      if (displayProtocolSettings.getDefaultDisplayProtocol() == null) {
         if (isManagedDesktopPool) {
            displayProtocolSettings.setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol.PCOIP);
         } else {
            displayProtocolSettings.setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol.RDP);
         }
      }
      // The instant clone branch comes first, so instant clone pools skip the PCoIP defaults, and
      // their renderer is overwritten even if the request gave one.
      if (isInstantCloneEngineSource) {
         // 3D renderer for instant-clone is always managed by the vSphere client.
         displayProtocolSettings.setRenderer3d(VirtualCenterEnums.Renderer3D.MANAGE_BY_VSPHERE_CLIENT);
      } else if (isManagedDesktopPool) {
         // Managed pools that are not instant clone get the renderer and, without grid vGPUs,
         // monitor and video memory defaults.
         initializePCOIPSettingsForManagedDesktopPool(displayProtocolSettings);
      }

   }

   /**
    * Fills only null fields: the renderer becomes DISABLED, and without grid vGPUs the monitor
    * count becomes 2, resolution WUXGA and video memory 96 MB; with grid vGPUs those three stay as
    * given.
    */
   private void initializePCOIPSettingsForManagedDesktopPool(DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
      boolean isGridVgpuEnabled = displayProtocolSettings.isGridVgpusEnabled();

      if (displayProtocolSettings.getRenderer3d() == null) {
         displayProtocolSettings.setRenderer3d(VirtualCenterEnums.Renderer3D.DISABLED);
      }

      if (!isGridVgpuEnabled) {
         if (displayProtocolSettings.getMaxNumberOfMonitors() == null) {
            displayProtocolSettings.setMaxNumberOfMonitors(2);
         }
         if (displayProtocolSettings.getMaxResolutionOfAnyOneMonitor() == null) {
            displayProtocolSettings
                  .setMaxResolutionOfAnyOneMonitor(DesktopPoolEnums.MonitorResolution.WUXGA);
         }
         if (displayProtocolSettings.getVramSizeMb() == null) {
            displayProtocolSettings.setVramSizeMb(96);
         }
      }
   }

   /**
    * Fills storageAcceleratorSettings with default values.
    */
   public void initializeStorageAccelerator(
         DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings) {
      // A null settings object, a disabled accelerator or an explicit day count leaves the
      // settings unchanged; otherwise the regeneration interval becomes 7 days.
      if (storageAcceleratorSettings != null
            && storageAcceleratorSettings.isUseViewStorageAccelerator()
            && storageAcceleratorSettings.getRegenerateViewStorageAcceleratorDays() == null) {
         storageAcceleratorSettings.setRegenerateViewStorageAcceleratorDays(7);
      }
   }

   /**
    * Fills sessionType with default values
    */
   public <C extends DesktopPoolCreateSpec> void initializeSessionType(C createSpec) {
      // An unset session type becomes DESKTOP.
      if (createSpec.getSessionType() == null) {
         createSpec.setSessionType(DesktopPoolEnums.DesktopPoolSessionType.DESKTOP);
      }
   }

   /**
    * Names the requested NICs using the cards of the parent VM's base snapshot; no service call is
    * made when the spec has no NICs.
    */
   public <C extends DesktopPoolCreateSpec> void setNICNameInCreateSpec(C desktopPoolCreateSpec) {
      List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings> desktopPoolNICs =
            desktopPoolCreateSpec.getNics();
      if (!CollectionUtils.isEmpty(desktopPoolNICs)) {
         DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings =
               desktopPoolCreateSpec.getProvisioningSettings();
         // Cards are listed from the snapshot named in the provisioning settings, so those ids
         // must already be present in the spec.
         List<NetworkInterfaceCardInfo> nicInfos =
               nicService.listNetworkInterfaceCardsBySnapshot(
                     desktopPoolCreateSpec.getVcenterId(), provisioningSettings.getParentVmId(),
                     provisioningSettings.getBaseSnapshotId());
         Map<String, String> idToNameMap = getNicIdToNameMap(nicInfos);

         // A NIC id not present on the snapshot gets a null name rather than an error.
         desktopPoolNICs.forEach(nic -> {
            nic.setNetworkInterfaceCardName(idToNameMap.get(nic.getNetworkInterfaceCardId()));
         });
      }
   }

   /**
    * Names the update spec's NICs from the current parent VM and snapshot or, when there is no
    * parent VM yet, from the pending ones; nothing is listed when the spec has no NICs.
    */
   public <U extends DesktopPoolUpdateSpec> void setNICNameInUpdateSpec(U desktopPoolUpdateSpec,
                                                                        String vcId,
                                                                        String parentVmId,
                                                                        String baseSnapshotId,
                                                                        String pendingVmId,
                                                                        String pendingSnaphsotId) {
      List<DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings> desktopPoolNICs =
         desktopPoolUpdateSpec.getNics();
      if (!CollectionUtils.isEmpty(desktopPoolNICs)) {
         List<NetworkInterfaceCardInfo> nicInfos;
         // Only parentVmId decides the source; the base snapshot id is used with it as given.
         if (parentVmId != null) {
            nicInfos = nicService.listNetworkInterfaceCardsBySnapshot(vcId, parentVmId, baseSnapshotId);
         } else {
            // Use values of in-progress operation for initial cloning operation
            nicInfos = nicService.listNetworkInterfaceCardsBySnapshot(vcId, pendingVmId, pendingSnaphsotId);
         }

         // Each NIC's name is looked up by its id; unknown ids get a null name.
         Map<String, String> idToNameMap = getNicIdToNameMap(nicInfos);
         desktopPoolNICs.forEach(nic -> {
            nic.setNetworkInterfaceCardName(idToNameMap
                  .get(nic.getNetworkInterfaceCardId()));
         });
      }
   }

   /**
    * Maps NIC id to name; two cards with the same id make Collectors.toMap throw
    * IllegalStateException.
    */
   private Map<String, String> getNicIdToNameMap(List<NetworkInterfaceCardInfo> nicInfos) {
      return nicInfos.stream().collect(Collectors.toMap(NetworkInterfaceCardInfo::getId,
            NetworkInterfaceCardInfo::getName));
   }

   /**
    * Fills automaticUserAssignment with default values
    */
   public <C extends DesktopPoolCreateSpec> void initializeAutomaticUserAssignment(C createSpec) {
      // An unset value turns automatic user assignment on; an explicit false is kept.
      if (createSpec.getAutomaticUserAssignment() == null) {
         createSpec.setAutomaticUserAssignment(true);
      }
   }

   /**
    * Fills allowMultipleUserAssignments with default values
    */
   public <C extends DesktopPoolCreateSpec> void initializeAllowMultipleUserAssignments(C createSpec) {
      // An unset value turns multiple user assignments off.
      if (createSpec.getAllowMultipleUserAssignments() == null) {
         createSpec.setAllowMultipleUserAssignments(false);
      }
   }

   /**
    * Fills allowRdsPoolMultiSessionPerUser with default values
    */
   public <C extends DesktopPoolCreateSpec> void initializeAllowRdsPoolMultiSessionPerUser(C createSpec) {
      // An unset value turns multiple sessions per user for RDS pools off.
      if (createSpec.getAllowRdsPoolMultiSessionPerUser() == null) {
         createSpec.setAllowRdsPoolMultiSessionPerUser(false);
      }
   }

   /**
    * Fills sessionCollaborationEnabled with default values
    */
   public void initializeSessionCollaborationEnabled(DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
      // An unset value turns session collaboration off.
      if (displayProtocolSettings.getSessionCollaborationEnabled() == null) {
         displayProtocolSettings.setSessionCollaborationEnabled(false);
      }
   }

   /**
    * Fills refreshOsDiskAfterLogoff with default values for managed pools
    */
   public void initializeRefreshOSDiskAfterLogOff(DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings,
         boolean isManagedDesktopPool) {
      // For managed pools, an unset OS disk refresh policy becomes NEVER; unmanaged pools keep
      // null.
      if (isManagedDesktopPool && sessionSettings.getRefreshOsDiskAfterLogoff() == null) {
         sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.NEVER);
      }
   }

   /**
    * Fills sessionTimeoutPolicy with default values for managed pools
    */
   public void initializeSessionTimeoutPolicy(DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings,
         boolean isManagedDesktopPool) {
      // For managed pools, an unset session timeout policy becomes DEFAULT; unmanaged pools keep
      // null.
      if (isManagedDesktopPool && sessionSettings.getSessionTimeoutPolicy() == null) {
         sessionSettings.setSessionTimeoutPolicy(InventoryEnums.SessionTimeoutPolicy.DEFAULT);
      }
   }

   /**
    * Handle attributes required for unmanaged desktop pools
    *
    * @param serverPO
    */
   public void handleAttributesForUnmanagedDesktopPool(DALObjectStore.DALPartialObject serverPO) {
      // power policy
      serverPO.set(DesktopPoolEntityDefinition.POWER_POLICY, DesktopPoolEnums.DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION);
      // session type
      serverPO.set(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE, DesktopPoolEnums.DesktopPoolSessionType.DESKTOP);
      // user reset allowed
      serverPO.set(DesktopPoolEntityDefinition.USER_RESET_ALLOWED, false);
      // CBRC disabled
      serverPO.set(DesktopPoolEntityDefinition.CBRC_ENABLE, false);
   }
}
