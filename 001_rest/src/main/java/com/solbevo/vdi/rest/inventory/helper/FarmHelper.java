/*
 * Converts farm directory records into REST farm models and copies farm changes out to the desktop
 * pools, application pools and RDS servers linked to a farm. On the read path, getInfoFromPO
 * builds a FarmInfo from a farm partial object: it decodes stored timeout codes and load-balancer
 * thresholds, and it finds the linked desktop through the entitlement store. For FarmInfoV2
 * models, session limits and OS data start from the farm record and are then refined from the
 * desktop tracker's live machine data. The write helpers set attributes on partial objects and
 * write them, wrapping data-layer failures in REST exceptions. The four object stores are built
 * once, in the constructor, from one shared DAL context.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.objects.SVIDataStoreSpec;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmInfo;
import com.solbevo.vdi.rest.inventory.model.FarmInfo.LoadBalancerMetricSettings;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisconnectedSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisplayProtocol;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.EmptySessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.PreLaunchSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums.MaxSessionType;

import java.text.MessageFormat;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring creates this component and injects the DAL context and MachineHelper. Every field is
 * final and set once in the constructor.
 */
@Component
public class FarmHelper {

   private static final Logger LOGGER = Logger.getLogger(FarmHelper.class);
   /**
    * Entitlement store that is searched by farm DN to find the desktop entitled to a farm.
    */
   private final DALObjectStore poolEntitlementStore;
   /**
    * Store for desktop pools that receive the farm's protocol and access-group values in
    * updateAssociatedDesktop.
    */
   private final DALObjectStore desktopUpdateObjectStore;
   /**
    * Store for application pools that receive the farm's access-group DN in
    * updateAssociatedApplication.
    */
   private final DALObjectStore applicationPoolUpdateObjectStore;
   /**
    * Store for RDS server records, used to write per-server max sessions and access-group DNs.
    */
   private final DALObjectStore rdsServerUpdateObjectStore;
   private final MachineHelper machineHelper;

   /**
    * Each store comes from its entity definition, resolved against the same DAL context.
    */
   @Autowired
   public FarmHelper(DefaultDALContext context, MachineHelper machineHelper) {
      this.poolEntitlementStore = DesktopPoolEntityDefinition.LDAP_POOL_DN_ENTITLEMENT_ENTITY
            .getObjectStore(context);
      this.desktopUpdateObjectStore = DesktopPoolEntityDefinition.DESKTOP_POOL_FARM_UPDATE_ENTITY
            .getObjectStore(context);
      this.applicationPoolUpdateObjectStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_FARM_UPDATE_ENTITY
            .getObjectStore(context);
      this.rdsServerUpdateObjectStore = RDSServerEntityDefinition.RDSSERVER_FARM_UPDATE_ENTITY
            .getObjectStore(context);
      this.machineHelper = machineHelper;
   }

   /**
    * Copies the farm's identity fields straight from the partial object, then builds the nested
    * settings tree. Building that tree also searches the entitlement store once.
    */
   public FarmInfo getInfoFromPO(DALPartialObject po) {
      FarmInfo info = new FarmInfo();
      info.setId(po.get(FarmEntityDefinition.OBJECT_GUID));
      info.setDescription(po.get(FarmEntityDefinition.FARM_DESCRIPTION));
      info.setDisplayName(po.get(FarmEntityDefinition.FARM_DISPLAY_NAME));
      info.setEnabled(po.get(FarmEntityDefinition.FARM_ENABLED));
      info.setName(po.get(FarmEntityDefinition.FARM_NAME));
      info.setSource(po.get(FarmEntityDefinition.FARM_SOURCE));
      info.setType(po.get(FarmEntityDefinition.FARM_TYPE));
      info.setSettings(getSettingsFromPO(po));
      return info;
   }

   /**
    * The display-protocol step runs last and receives the settings object itself, because it also
    * writes the linked desktop id into those settings.
    */
   private FarmInfo.FarmSettings getSettingsFromPO(DALObjectStore.DALPartialObject po) {
      FarmInfo.FarmSettings settings = new FarmInfo.FarmSettings();

      settings.setDeleteInProgess(po.get(FarmEntityDefinition.FARM_DELETE_IN_PROGRESS));
      settings.setServerErrorThreshold(
            po.get(FarmEntityDefinition.FARM_SERVER_ERROR_THRESHOLD));
      settings.setSessionSettings(getSessionSettingsFromPO(po));
      settings.setLoadBalancerSettings(getLoadBalancerSettingsFromPO(po));
      settings.setDisplayProtocolSettings(getDisplayProtocolSettingsFromPO(po, settings));
      return settings;
   }

   private FarmInfo.FarmSessionSettings getSessionSettingsFromPO(
         DALObjectStore.DALPartialObject po) {
      FarmInfo.FarmSessionSettings sessionSettings = new FarmInfo.FarmSessionSettings();

      // The stored disconnect timeout is a coded integer. A missing value or 0 means NEVER, -1
      // means IMMEDIATELY, and any other value is a minute count. For example, 30 becomes AFTER
      // with 30 minutes.
      Integer disconnectedSessionTimeoutLdap = po.get(FarmEntityDefinition.FARM_DISCONNECT_SESSION_TIMEOUT);

      if (null == disconnectedSessionTimeoutLdap) {
         sessionSettings.setDisconnectedSessionTimeoutPolicy(DisconnectedSessionTimeoutPolicy.NEVER);
      } else if (disconnectedSessionTimeoutLdap == 0) {
         sessionSettings.setDisconnectedSessionTimeoutPolicy(DisconnectedSessionTimeoutPolicy.NEVER);
      } else if (disconnectedSessionTimeoutLdap == -1) {
         sessionSettings.setDisconnectedSessionTimeoutPolicy(DisconnectedSessionTimeoutPolicy.IMMEDIATELY);
      } else {
         sessionSettings.setDisconnectedSessionTimeoutPolicy(DisconnectedSessionTimeoutPolicy.AFTER);
         sessionSettings.setDisconnectedSessionTimeoutMinutes(disconnectedSessionTimeoutLdap);
      }

      // Same coding as the disconnect timeout: 0 is NEVER, -1 is IMMEDIATE, and anything else is
      // AFTER with that value as minutes.
      Integer emptySessionTimeoutLdap = po.get(FarmEntityDefinition.FARM_EMPTY_SESSION_TIMEOUT);
      if (emptySessionTimeoutLdap == 0) {
        sessionSettings.setEmptySessionTimeoutPolicy(EmptySessionTimeoutPolicy.NEVER);
      } else if (emptySessionTimeoutLdap == -1) {
        sessionSettings.setEmptySessionTimeoutPolicy(EmptySessionTimeoutPolicy.IMMEDIATE);
      } else {
         sessionSettings.setEmptySessionTimeoutPolicy(EmptySessionTimeoutPolicy.AFTER);
         sessionSettings.setEmptySessionTimeoutMinutes(emptySessionTimeoutLdap);
      }

      sessionSettings.setLogoffAfterTimeout(po.get(FarmEntityDefinition.FARM_LOGOFF_AFTER_TIMEOUT));

      // Only 0 means NEVER here. There is no -1 branch, so every other value is kept as the minute
      // count under AFTER.
      Integer preLaunchSessionTimeoutLdap = po.get(FarmEntityDefinition.FARM_PRE_LAUNCH_SESSION_TIMEOUT);

      if (preLaunchSessionTimeoutLdap == 0) {
        sessionSettings.setPreLaunchSessionTimeoutPolicy(PreLaunchSessionTimeoutPolicy.NEVER);
      } else {
        sessionSettings.setPreLaunchSessionTimeoutPolicy(PreLaunchSessionTimeoutPolicy.AFTER);
        sessionSettings.setPreLaunchSessionTimeoutMinutes(preLaunchSessionTimeoutLdap);
      }

      return sessionSettings;
   }

   private FarmInfo.FarmLoadBalancerSettings getLoadBalancerSettingsFromPO(
         DALObjectStore.DALPartialObject po) {
      FarmInfo.FarmLoadBalancerSettings lbSettings = new FarmInfo.FarmLoadBalancerSettings();

      // The metric thresholds are read only when no custom script drives load balancing. Otherwise
      // lbMetricSettings stays unset in the result.
      lbSettings.setCustomScriptInUse(po.get(FarmEntityDefinition.CUSTOM_SCRIPT_IN_USE));
      if (!lbSettings.isCustomScriptInUse()) {
         LoadBalancerMetricSettings metricSettings = new LoadBalancerMetricSettings();
         metricSettings.setCpuThreshold(po.get(FarmEntityDefinition.CPU_THRESHOLD));
         metricSettings.setDiskQueueLengthThreshold(
               po.get(FarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD));
         metricSettings.setDiskReadLatencyThreshold(
               po.get(FarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD));
         metricSettings.setDiskWriteLatencyThreshold(
               po.get(FarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD));
         metricSettings.setIncludeSessionCount(
               po.get(FarmEntityDefinition.INCLUDE_SESSION_COUNT));
         metricSettings.setMemoryThreshold(po.get(FarmEntityDefinition.MEMORY_THRESHOLD));

         lbSettings.setLbMetricSettings(metricSettings);
      }

      return lbSettings;
   }

   /**
    * Besides building the protocol settings, this sets desktopId on the passed-in farm settings
    * when an entitled desktop exists for the farm.
    */
   private FarmInfo.FarmDisplayProtocolSettings getDisplayProtocolSettingsFromPO(
         DALObjectStore.DALPartialObject po, FarmInfo.FarmSettings settings) {
      FarmInfo.FarmDisplayProtocolSettings displayProtocolSettings = new FarmInfo.FarmDisplayProtocolSettings();
      DALObjectStore.DALPartialObject desktopPO = getAssociatedRDSDesktopPO(po.getObjectId());

      displayProtocolSettings.setDefaultDisplayProtocol(
            po.get(FarmEntityDefinition.FARM_DISPLAY_PROTOCOL_DEFAULT));
      displayProtocolSettings.setAllowDisplayProtocolOverride(
            po.get(FarmEntityDefinition.FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE));

      if (desktopPO != null) {
         settings.setDesktopId(desktopPO.get(DesktopPoolEntityDefinition.OBJECT_GUID));
      }

      // vGPU fields are filled only for instant-clone automated farms whose graphics type is 1.
      // For any other farm, the vGPU fields keep their defaults.
      if (this.isInstantCloneEngineAutomatedFarm(
            po.get(FarmEntityDefinition.FARM_SERVERPOOLTYPE))) {
         Integer enableGRIDvGPU = po.get(FarmEntityDefinition.VCENTER_GRAPHICS_TYPE);

         if (enableGRIDvGPU == 1) {
            displayProtocolSettings.setGridVgpusEnabled(true);
            displayProtocolSettings.setVgpuGridProfile(
                  po.get(FarmEntityDefinition.VGPU_PROFILE));
         }
      }

      displayProtocolSettings.setSessionCollaborationEnabled(
            po.get(FarmEntityDefinition.FARM_COLLABORATION_ENABLED));
      // HTML access is reported as enabled for every farm, whatever is stored on the record.
      displayProtocolSettings.setHtmlAccessEnabled(Boolean.TRUE);
      displayProtocolSettings.setAllowDisplayProtocolOverride(
            po.get(FarmEntityDefinition.FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE));

      return displayProtocolSettings;
   }

   /**
    * Builds the farm's DN from its object id and searches the entitlement store case-insensitively
    * for a pool entry that stores that DN. Returns the first match, or null when the search yields
    * nothing.
    */
   public DALPartialObject getAssociatedRDSDesktopPO(String farmId) {
      String farmDN = LocalLDAPObjectStoreFactories.FARM.getDN(farmId);
      AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(
            DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, farmDN);

      // try-with-resources closes the paged result on every return path, including the early null
      // returns.
      try (DALObjectStore.DALPagedResult pagedResult = poolEntitlementStore.filter(attrFilter)) {
         if (pagedResult == null) {
            return null;
         }

         // Only one object is requested, since only the first match is used.
         List<DALPartialObject> results = pagedResult.next(1);
         if (results.isEmpty()) {
            return null;
         }

         return results.get(0);
      }
   }

   /**
    * A null pool type gives false rather than being compared.
    */
   private boolean isInstantCloneEngineAutomatedFarm(Integer type) {
      return type != null && type ==
            FarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVERPOOLTYPE.getValue();
   }

   /**
    * Always throws, so a caller's code after this call is reached only by the compiler's
    * reckoning. The log is at trace level because a missing farm is an expected client error.
    */
   public void handleFarmEntityNotFound(String id, ObjectNotFound e) {
      String errorMessage = "Unable to find the farm";
      LOGGER.trace(errorMessage, e);
      throw new EntityNotFoundException("inventory.farm.find.error", null, id, e);
   }

   /**
    * Always throws, turning a data-layer failure into the generic farm read/write error under the
    * same message key as handleException.
    */
   public void handleDataLayerException(DataLayerException e) {
      String errorMessage = "Unexpected error occurred while fetching the farm.";
      LOGGER.trace(errorMessage, e);
      throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
   }

   /**
    * Catch-all path. Unlike the two handlers above, it logs at error level before throwing.
    */
   public void handleException(Exception e) {
      String errorMessage = "Unable to read the requested farm entity";
      LOGGER.error(errorMessage, e);
      throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
   }

   /**
    * First sets the limit from the farm's stored max sessions, then replaces it with the sum over
    * the tracker's current machines when any are known. For example, if the farm stores 50 but the
    * tracker has no pool or no machines, the result stays LIMITED with 50.
    */
   public <T extends FarmInfoV2> void populateFarmMaxSessionsInfo(final T farmInfo, final DALPartialObject farmPo) {
      final Integer maxSessions = farmPo.get(FarmEntityDefinition.RDS_MAX_SESSIONS);
      initMaxSessions(farmInfo, maxSessions);

      final DesktopTracker tracker = DesktopTracker.getInstance();
      // The tracker keys pools by farm DN, so the object id is turned back into a DN first.
      final PoolInformation pool = tracker.getPoolInformation(LocalLDAPObjectStoreFactories.FARM.getDN(farmPo.getObjectId()));

      Set<MachineInformation> allMachines = null;
      // The machine set is read under the pool's read lock and released in finally. If the lock is
      // not granted, allMachines stays null and the farm-level value stands.
      if (pool != null && pool.lockForRead()) {
         try {
            allMachines = pool.getMachines();
         } finally {
            pool.releaseReadLock();
         }
      }

      if (allMachines != null && !allMachines.isEmpty()) {
         populateMaxSessionsUsingRDSServerInfo(farmInfo, allMachines);
      }
   }

   /**
    * Adds up each machine's limit. A limit set by the admin on the server takes precedence over
    * the value the agent reports.
    */
   private <T extends FarmInfoV2> void populateMaxSessionsUsingRDSServerInfo(final T farmInfo, final Set<MachineInformation> allMachines) {
      int maxSessions = 0;
      for (final MachineInformation machine : allMachines) {
         int rdsServerMaxSessionCount;
         final String maxSessionByAdmin = machine.getMaximumSessions();

         // get the maximum sessions configured by the admin at rds server level
         if (maxSessionByAdmin != null) {
            // The admin value is held as a string, so it is parsed here, and a non-numeric value
            // would raise NumberFormatException. For example, with servers at "10" and "25", the
            // farm ends up LIMITED with 35.
            rdsServerMaxSessionCount = Integer.parseInt(maxSessionByAdmin);
         } else {
            // get the maximum sessions sent by the agent, it could either be a limited or unlimited value
            rdsServerMaxSessionCount = machine.getMaxSessions();
         }

         // Integer.MAX_VALUE marks an unlimited server. One such server makes the whole farm
         // UNLIMITED, and the method returns at once, leaving maxSessions as initMaxSessions set
         // it.
         if (Integer.MAX_VALUE == rdsServerMaxSessionCount) {
            farmInfo.getAutomatedFarmSettings().setMaxSessionType(MaxSessionType.UNLIMITED);
            return;
         }

         maxSessions += rdsServerMaxSessionCount;
      }
      // Reached only when no server is unlimited, so the sum replaces the farm-level figure.
      farmInfo.getAutomatedFarmSettings().setMaxSessionType(MaxSessionType.LIMITED);
      farmInfo.getAutomatedFarmSettings().setMaxSessions(maxSessions);
   }

   private <T extends FarmInfoV2> void initMaxSessions(final T farmInfo, final Integer maxSessions) {
      // Integer.MAX_VALUE stored on the farm means UNLIMITED. In that case maxSessions is cleared
      // to null rather than reporting the sentinel.
      final MaxSessionType sessionsType = (maxSessions == Integer.MAX_VALUE) ? MaxSessionType.UNLIMITED : MaxSessionType.LIMITED;

      farmInfo.getAutomatedFarmSettings().setMaxSessionType(sessionsType);
      farmInfo.getAutomatedFarmSettings().setMaxSessions(MaxSessionType.LIMITED == sessionsType ? maxSessions : null);
   }

   /**
    * Stores the limit on the farm object without writing it. On update, it also writes the limit
    * to every RDS server in the farm straight away.
    */
   public void handleRDSServerMaxSessionsData(final DALObjectStore.DALPartialObject po, final MaxSessionType maxSessionType,
         Integer maxSessions, final boolean isCreate) {
      // Any type other than LIMITED is stored as Integer.MAX_VALUE, the same sentinel that
      // initMaxSessions reads back as UNLIMITED.
      maxSessions = (maxSessionType == MaxSessionType.LIMITED) ? maxSessions : Integer.MAX_VALUE;
      po.set(FarmEntityDefinition.RDS_MAX_SESSIONS, maxSessions);

      // On create the farm has no RDS server records to update yet, so only the farm attribute is
      // set.
      if (!isCreate) {
         updateRDSServerMaxSessionSettings(maxSessions, po);
      }
   }

   private void updateRDSServerMaxSessionSettings(
         final Integer maxSessions, final DALPartialObject po) {
      // Server DNs are taken from the farm partial object. A null or empty set means no servers
      // are written.
      final Set<String> rdsServerDNs = po.get(FarmEntityDefinition.FARM_RDS_SERVER_DNS_STORED);
      if (rdsServerDNs != null && !rdsServerDNs.isEmpty()) {
         for (final String rdsServerDN : rdsServerDNs) {
            try {
               final String objectId = LocalLDAPObjectStoreFactories.MACHINE.getObjectId(rdsServerDN);
               // Each DN is converted to a machine object id and the server record is fetched
               // through the RDS server store.
               final DALObjectStore.DALPartialObject rdsServerPO = rdsServerUpdateObjectStore.get(objectId);
               rdsServerPO.set(RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP, maxSessions);
               rdsServerPO.write();
            } catch (final Exception e) {
               // Any failure for one server stops the loop with this error. Servers written before
               // it keep the new value.
               throw new UnexpectedServerException("inventory.rds-server.max_sessions_count.update.unexpected.error",
                     new Object[] { "max_sessions_count_configured" }, e);
            }
         }
      }
   }

   /**
    * Fills the OS and architecture fields only when the tracker knows the pool, the farm has a
    * non-blank vCenter DN, and at least one machine exists.
    */
   public <T extends FarmInfoV2> void populateFarmOSData(T farmInfo, DALPartialObject po) {
      PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformation(LocalLDAPObjectStoreFactories.FARM.getDN(po.getObjectId()));
      if (poolInfo != null) {
         Set<MachineInformation> machineInfos = poolInfo.getMachines();
         // The vCenter DN is converted to its object id, which together with the VM moid is the
         // key into the VM cache.
         String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
         if (!RestStringUtils.isBlank(vcDn)) {
            String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
            if (machineInfos != null && !machineInfos.isEmpty()) {
               // The first machine in the set stands for the whole farm. It is cast to
               // VmInformation to get its moid, so every machine here is expected to be a VM.
               MachineInformation machineInfo = machineInfos.iterator().next();
               VmInformation vmInfo = (VmInformation) machineInfo;
               String vmMoid = vmInfo.getMoid();
               try {
                  CachedVirtualMachine cachedVm = CachedVirtualMachine.get(vcCn, vmMoid);
                  farmInfo.getAutomatedFarmSettings().setOperatingSystem(machineHelper.getRDSServerOS(cachedVm));
                  farmInfo.getAutomatedFarmSettings().setOperatingSystemArchitecture(machineHelper.getVMOperatingSystemArch(cachedVm));
               } catch (NotInCacheException e) {
                  // A VM missing from the cache is not an error for the caller. The OS fields are
                  // just left unset.
                  LOGGER.debug("Unable to get operating system data for the farm {}", e.getMessage(), e);
               }
            }
         }
      }
   }

   /**
    * A null set is ignored. Otherwise each server is updated in turn, and the first failure stops
    * the rest.
    */
   public void updateAllRDSServerAdminFolderDn(Set<String> rdsServerIds, String accessGroupDn) {
      if (rdsServerIds != null) {
         rdsServerIds.forEach(id -> updateRDSServerAdminFolderDN(id, accessGroupDn));
      }
   }

   /**
    * Maps ObjectNotFound to a not-found error for that server id and any other data-layer failure
    * to the access-group update error.
    */
   private void updateRDSServerAdminFolderDN(String id, String accessGroupDn) {
      try {
         // Looks the server up by its GUID, not by the machine object id used in
         // updateRDSServerMaxSessionSettings.
         DALPartialObject po = this.rdsServerUpdateObjectStore.getByObjectGUID(id);
         this.setRDSServerAdminFolderDN(po, accessGroupDn);
      } catch (ObjectNotFound exp) {
         String errorMessage = MessageFormat.format("Unable to find RDS server id {0}.", id);
         LOGGER.trace(errorMessage, exp);
         throw new EntityNotFoundException("inventory.rds-server.find.error", null, id, exp);
      } catch (DataLayerException exp) {
         String errorMessage = MessageFormat.format("Unexpected error occurred while updating RDS Server {0} Access Group.", id);
         LOGGER.trace(errorMessage, exp);
         throw new UnexpectedServerException("inventory.rds-server.access_group_id.update.unexpected.error", new Object[]  {"access_group_id"}, exp);
      }
   }

   public void setRDSServerAdminFolderDN(DALPartialObject rdsServerPo, String accessGroupDn) {
      // When the object carries the server GUID attribute, the stored GUID attribute is removed
      // before the write.
      if (rdsServerPo.contains(RDSServerEntityDefinition.RDSSERVER_OBJECT_GUID)) {
         rdsServerPo.remove(EntityDefinition.OBJECT_GUID_STORED);
      }

      // Sets the access-group DN and writes straight away. Callers do not need a separate write.
      rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_ADMIN_FOLDER_DN, accessGroupDn);
      rdsServerPo.write();
   }

   /**
    * Copies the farm's access-group DN, default display protocol and override flag onto every
    * desktop pool whose farm id matches, case-insensitively. Each pool is written on its own.
    */
   public void updateAssociatedDesktop(DALPartialObject farmPo, String id) {
      AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.FARM_ID, id);

      try (DALObjectStore.DALPagedResult desktopPO = this.desktopUpdateObjectStore.filter(
            attrFilter)) {
         // The farm values are read once, before the loop, and applied the same way to every
         // matched pool.
         String accessGroupDn = farmPo.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN);
         DisplayProtocol defaultDisplayProtocol =
               farmPo.get(FarmEntityDefinition.FARM_DISPLAY_PROTOCOL_DEFAULT);
         Boolean allowProtocolOverride =
               farmPo.get(FarmEntityDefinition.FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE);

         // Each pool is written as soon as it is iterated. A data-layer failure part-way leaves
         // earlier pools already updated.
         for (DALObjectStore.DALPartialObject po : desktopPO) {
            updateDesktopPool(po, accessGroupDn, defaultDisplayProtocol, allowProtocolOverride);
         }

      } catch (DataLayerException exp) {
         throw new UnexpectedServerException(
               "inventory.farm.desktop-pool.associated.update.unexpected.error", null, exp);
      }
   }

   /**
    * Like updateAssociatedDesktop but for application pools, where only the access-group DN is
    * copied.
    */
   public void updateAssociatedApplication(DALPartialObject farmPo, String id) {
      AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.FARM_ID, id);

      try (final DALObjectStore.DALPagedResult appPo = this.applicationPoolUpdateObjectStore.filter(attrFilter)) {
         String accessGroupDn = farmPo.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN);

         for (DALObjectStore.DALPartialObject po : appPo) {
            updateApplicationPool(po, accessGroupDn);
         }
      } catch (DataLayerException exp) {
         throw new UnexpectedServerException(
               "inventory.farm.application-pool.associated.update.unexpected.error", null, exp);
      }
   }

   /**
    * Parses each string as an SVIDataStoreSpec and returns true as soon as one lists the "replica"
    * disk type. An empty list gives false.
    */
   public boolean isReplicaDatastorePresent(List<String> datastoreSpec) {
      return datastoreSpec.stream()
            .map(SVIDataStoreSpec::new)
            .anyMatch(spec -> spec.getDiskTypes().contains("replica"));
   }

   /**
    * The farm's default protocol is written to the pool's server-protocol attribute, and its
    * access-group DN to the pool's folder DN.
    */
   private void updateDesktopPool(DALPartialObject po, String accessGroupDn,
         DisplayProtocol defaultDisplayProtocol, Boolean allowProtocolOverride) {
      po.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT, defaultDisplayProtocol);
      po.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE, allowProtocolOverride);
      po.set(InventoryEntityDefinition.FOLDER_DN, accessGroupDn);
      po.write();
   }

   /**
    * Application pools take only the folder DN from the farm, written immediately.
    */
   private void updateApplicationPool(DALPartialObject po, String accessGroupDn) {
      po.set(InventoryEntityDefinition.FOLDER_DN, accessGroupDn);
      po.write();
   }
}
