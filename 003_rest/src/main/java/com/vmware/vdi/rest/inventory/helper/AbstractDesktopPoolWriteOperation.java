package com.vmware.vdi.rest.inventory.helper;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.util.ChangeTrackingSet;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.ChangeDescription;
import com.vmware.vdi.rest.common.utils.CloudAdminUtils;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.helper.LicenseHelper;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolStorageSettingsTransform;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolNamingMethod;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.util.CollectionUtils;

public abstract class AbstractDesktopPoolWriteOperation<
   C extends DesktopPoolCreateSpec,
   U extends DesktopPoolUpdateSpec,
   I extends DesktopPoolInfoV4,
   T extends DesktopPoolCloudStatesUpdateSpec> implements DesktopPoolWriteOperation<C, U, I, T> {

   private static final Logger LOGGER = Logger.getLogger(AbstractDesktopPoolWriteOperation.class);
   private static final String ACCESS_GROUP_ID = "access_group_id";
   private static final String ENABLE_PROVISIONING_STRING = "enable_provisioning";
   private static final String PROVISIONING_SETTINGS = "provisioning_settings";
   private static final String CUSTOMIZATION_SETTINGS = "customization_settings";
   private static final String STORAGE_SETTINGS = "storage_settings";
   private static final String SESSION_SETTINGS = "session_settings";
   private static final String USE_SEPARATE_DATASTORES_REPLICA_AND_OS_DISKS = "use_separate_datastores_replica_and_os_disks";
   private static final String VIEW_STORAGE_ACCELERATOR_SETTINGS = "view_storage_accelerator_settings";
   private static final String DISPLAY_PROTOCOL_SETTINGS = "display_protocol_settings";
   private static final String CUSTOMIZATION_TYPE = "customization_type";
   private static final String USER_ASSIGNMENT_STRING = "user_assignment";
   private static final String SESSION_TYPE = "session_type";
   private static final String ALLOW_MULTIPLE_USER_ASSIGNMENTS = "allow_multiple_user_assignments";
   private static final String NAMING_METHOD_STRING = "naming_method";
   private static final String SPECIFIC_NAMING_SETTINGS = "specific_naming_settings";
   private static final String PATTERN_NAMING_SETTINGS = "pattern_naming_settings";
   private static final String DATASTORES = "datastores";
   private static final String CLOUD_MANAGED = "cloud_managed";
   private static final String INSTANT_CLONE_DOMAIN_ACCOUNT_ID = "instant_clone_domain_account_id";
   private static final String AD_CONTAINER_RDN = "ad_container_rdn";
   private final DALObjectStore desktopPoolReadStore;
   private final DALObjectStore desktopPoolCreateStore;
   private final DALObjectStore desktopPoolUpdateStore;
   private final RestEventLogger eventLogger;
   private final DALObjectStore desktopApplicationCreateStore;
   private final DALObjectStore desktopApplicationUpdateStore;
   private final DesktopPoolHelper desktopPoolHelper;
   private final PermissionHelper permissionHelper;
   protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
   private final InventoryValidationHelper inventoryValidationHelper;
   private final DesktopPoolInitHelper desktopPoolInitHelper;
   protected final InventoryHelper inventoryHelper;
   private final DALObjectStore entitlementObjectStore;
   private final DALObjectStore appStore;
   private final LicenseHelper licenseHelper;
   private final GlobalAssignmentHelper globalAssignmentHelper;
   private final SettingsHelper settingsHelper;
   private final DesktopPoolMachineHelper desktopPoolMachineHelper;
   private final DALObjectStore desktopPoolCloudStatesUpdateStore;

   protected AbstractDesktopPoolWriteOperation(final DefaultDALContext defaultDALContext,
                                               final RestEventLogger eventLogger,
                                               final DesktopPoolHelper desktopPoolHelper,
                                               final PermissionHelper permissionHelper,
                                               final DesktopPoolValidationHelper desktopPoolValidationHelper,
                                               final InventoryValidationHelper inventoryValidationHelper,
                                               final DesktopPoolInitHelper desktopPoolInitHelper,
                                               final InventoryHelper inventoryHelper,
                                               final LicenseHelper licenseHelper,
                                               final GlobalAssignmentHelper globalAssignmentHelper,
                                               final SettingsHelper settingsHelper,
                                               final DesktopPoolMachineHelper desktopPoolMachineHelper) {

      desktopPoolReadStore = DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
      desktopPoolCreateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_CREATE_ENTITY.getObjectStore(defaultDALContext);
      desktopPoolUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_ENTITY.getObjectStore(defaultDALContext);
      desktopPoolCloudStatesUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY.getObjectStore(defaultDALContext);
      desktopApplicationCreateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_CREATE_ENTITY.getObjectStore(defaultDALContext);
      desktopApplicationUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY.getObjectStore(defaultDALContext);
      this.desktopPoolMachineHelper = desktopPoolMachineHelper;
      Collection<AttrDefn<?>> entitlementAttrDefns = AttrDefn.asList(new AttrDefn[]{DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT,
            InventoryEntityDefinition.FOLDER_DN});
      entitlementObjectStore = LocalLDAPObjectStoreFactories.ENTITLEMENT.createObjectStore(defaultDALContext, entitlementAttrDefns);
      appStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
      this.eventLogger = eventLogger;
      this.desktopPoolHelper = desktopPoolHelper;
      this.permissionHelper = permissionHelper;
      this.desktopPoolValidationHelper = desktopPoolValidationHelper;
      this.inventoryValidationHelper = inventoryValidationHelper;
      this.desktopPoolInitHelper = desktopPoolInitHelper;
      this.inventoryHelper = inventoryHelper;
      this.licenseHelper = licenseHelper;
      this.globalAssignmentHelper = globalAssignmentHelper;
      this.settingsHelper = settingsHelper;
   }

   protected abstract void preprocessForCreateDesktopPool(C createSpec, DALPartialObject serverPo,
                                                          DALPartialObject appPo);

   protected abstract void postprocessForCreateDesktopPool(C createSpec, DALPartialObject serverPo,
                                                           DALPartialObject appPo);

   protected abstract void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALPartialObject serverPo,
                                                          DALPartialObject appPo);

   protected abstract void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALPartialObject serverPo,
                                                           DALPartialObject appPo);

   @Override
   public String createDesktopPool(final C desktopPoolCreateSpec) {
      // Permissions and the farm_id rule are checked before the try block, so a
      // BadPayloadException or a permission failure is thrown as is and is never wrapped as an
      // UnexpectedServerException.
      validatePermissions(desktopPoolCreateSpec);
      String id = null;
      try {
         // validation
         validateCreateSpec(desktopPoolCreateSpec);
         // spec initialization
         initCreateSpec(desktopPoolCreateSpec);
         DALPartialObject serverPO = null;
         // RDS pools have no server-side object. serverPO stays null for them, and every later use
         // of it is guarded by either the RDS type check or a null check.
         if (desktopPoolCreateSpec.getType() != DesktopPoolType.RDS) {
            serverPO = desktopPoolCreateStore.createPartialObject(desktopPoolCreateSpec.getName());
         }
         DALPartialObject appPO = desktopApplicationCreateStore.createPartialObject(desktopPoolCreateSpec.getName());
         // set default attributes and specific non-api-related attributes
         initCreatePo(desktopPoolCreateSpec, serverPO, appPO);
         // Allow subclasses to provide any specific attributes
         preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
         // write spec changes
         if (desktopPoolCreateSpec.getType() != DesktopPoolType.RDS) {
            MappingUtils.write(desktopPoolCreateSpec, getDALEntityDefinitionForCreate(desktopPoolCreateSpec), serverPO);
         }
         MappingUtils.write(desktopPoolCreateSpec, DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_CREATE_ENTITY, appPO);
         postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
         // For a manual pool sourced from vCenter, the machine objects attached to the spec are
         // created before the pool objects. The pool is therefore written only after its machines
         // exist.
         if (desktopPoolCreateSpec.getType() == DesktopPoolType.MANUAL && desktopPoolCreateSpec.getSource() == DesktopPoolSource.VIRTUAL_CENTER) {
            for (DALPartialObject machinePo : desktopPoolCreateSpec.getManagedMachinePOs()) {
               machinePo.create();
            }
         }
         String accessGroupDn = null;
         // create desktop pool in the inventory and get guids
         if (serverPO != null) {
            // The server object is created before the application object's GUID is taken. The
            // access group DN is resolved only for non-RDS pools, so it stays null for RDS.
            serverPO.create();
            accessGroupDn = inventoryHelper.getAccessGroupDnFromGuid(desktopPoolCreateSpec.getAccessGroupId());
         }
         // The GUID returned for the application object is the pool id that is returned to the
         // caller and used in events.
         id = desktopApplicationCreateStore.createAndGetObjectGUID(appPO);
         if (DesktopPoolType.AUTOMATED == desktopPoolCreateSpec.getType()
             && DesktopPoolNamingMethod.SPECIFIED == desktopPoolCreateSpec.getNamingMethod()) {
            // This assumes the spec has specific naming settings whenever the naming method is
            // SPECIFIED, because there is no null check here, unlike in the update path. serverPO
            // is non-null here only when the type is not RDS, which AUTOMATED guarantees.
            updateAutoSpecifiedNamingDesktop(desktopPoolCreateSpec.getName(), desktopPoolCreateSpec.getSpecificNamingSettings().getSpecifiedNames(), serverPO);
         }
         // On create the pool name is passed where update passes the server object id. No old
         // object exists yet, and the last flag marks this as a create.
         commitAdditionalForCreateAndUpdate(desktopPoolCreateSpec.getType(), desktopPoolCreateSpec.getSource(), desktopPoolCreateSpec
                                                .getName(), appPO, null, accessGroupDn, false);
         // Events are built from the server object when one exists. For RDS they are built from
         // the application object.
         if (desktopPoolCreateSpec.getType() != DesktopPoolType.RDS) {
            handleDesktopPoolEventsForCreate(id, serverPO);
         } else {
            handleDesktopPoolEventsForCreate(id, appPO);
         }
         return id;
      } catch (DataLayerException e) {
         String errorMessage = "Unexpected error occurred during desktop pool read/write operation.";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.desktop-pool.read.write.unexpected.error", null, e);
      }
   }

   /**
    * Checks the farm_id rule per pool type and the caller's POOL_MANAGEMENT privilege. Non-RDS
    * pools must not carry a farm id, and RDS pools must have one.
    */
   private void validatePermissions(final C desktopPoolCreateSpec) {
      if (desktopPoolCreateSpec.getType() != DesktopPoolType.RDS) {
         // The access group privilege is enforced only when an access group id is given. A blank
         // id skips this check.
         if (!RestStringUtils.isBlank(desktopPoolCreateSpec.getAccessGroupId())) {
            permissionHelper.enforcePrivilegesForResourceId(
                "inventory.desktop-pool.create.permission.error", null, desktopPoolCreateSpec.getAccessGroupId(),
                PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
         }
         if (desktopPoolCreateSpec.getFarmId() != null) {
            throw new BadPayloadException(
                "inventory.desktop-pool.farm_id.automated.manual.set.error", new Object[]{"farm_id"});
         }
      } else {
         if (desktopPoolCreateSpec.getFarmId() == null) {
            throw new BadPayloadException(
                "inventory.desktop-pool.farm_id.rds.unset.error", new Object[]{"farm_id"});
         }
         // For RDS pools the privilege is enforced against the farm, not an access group.
         permissionHelper.enforcePrivilegesForResourceId(
             "inventory.desktop-pool.create.permission.error", null, desktopPoolCreateSpec.getFarmId(),
             PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      }
   }

   @Override
   public void updateDesktopPool(final String id, final U desktopPoolUpdateSpec, final I oldInfo) {
      String serverId = null;
      try {
         // Both stores are looked up by the same GUID. The server object is then fetched by the
         // application object's object id, not by the GUID.
         DALPartialObject oldPo = desktopPoolReadStore.getByObjectGUID(id);
         DALPartialObject appPO = desktopApplicationUpdateStore.getByObjectGUID(id);
         DALPartialObject serverPo = null;
         if (oldInfo.getType() != DesktopPoolType.RDS) {
            serverPo =  desktopPoolUpdateStore.get(appPO.getObjectId());
         }
         // spec validation
         if (Boolean.TRUE.equals(oldPo.get(DesktopPoolEntityDefinition.DELETE_IN_PROGRESS))) {
            throw new BadPayloadException("inventory.desktop-pool.delete.in.progress.error", null);
         }
         String accessGroupDn = null;
         if (DesktopPoolType.RDS != oldInfo.getType()) {
            accessGroupDn = inventoryHelper.getAccessGroupDnFromGuid(desktopPoolUpdateSpec.getAccessGroupId());
         }
         // Updating a cloud-managed pool requires cloud admin access, on top of whatever
         // validateUpdateSpec enforces.
         if (oldInfo.getCloudManaged()) {
            CloudAdminUtils.enforceCloudAdminAccess();
         }
         validateUpdateSpec(desktopPoolUpdateSpec, oldPo, oldInfo, accessGroupDn, id);
         // spec initialization
         initUpdateSpec(desktopPoolUpdateSpec, oldInfo, oldPo);
         // set specific attributes
         initUpdatePo(desktopPoolUpdateSpec, serverPo, oldPo, appPO);
         // Allow subclasses to provide any specific attributes
         preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPo, appPO);
         // write spec changes
         if (oldInfo.getType() != DesktopPoolType.RDS) {
            MappingUtils.write(desktopPoolUpdateSpec, getDALEntityDefinitionForUpdate(oldPo), serverPo);
         }
         MappingUtils.write(desktopPoolUpdateSpec, DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY, appPO);
         postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPo, appPO);
         // The server object is persisted before the application object. serverId stays null for
         // RDS pools and is passed on that way.
         if (serverPo != null) {
            serverPo.write();
            serverId = serverPo.getObjectId();
         }
         appPO.write();
         // Specified names are applied only when the spec actually carries a non-empty list. A
         // partial update that omits them leaves the existing names alone.
         if (DesktopPoolType.AUTOMATED == desktopPoolUpdateSpec.getType()
             && DesktopPoolNamingMethod.SPECIFIED == desktopPoolUpdateSpec.getNamingMethod()
             && desktopPoolUpdateSpec.getSpecificNamingSettings() != null
             && !CollectionUtils.isEmpty(desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames())) {
            updateAutoSpecifiedNamingDesktop(serverId, desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames(), serverPo);
         }
         commitAdditionalForCreateAndUpdate(desktopPoolUpdateSpec.getType(), desktopPoolUpdateSpec.getSource(),
                                            serverId, appPO, oldPo, accessGroupDn, true);
         handleDesktopPoolEventForUpdate(id, oldInfo, desktopPoolUpdateSpec, serverPo, appPO);
      } catch (ObjectNotFound e) {
         desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
      } catch (DataLayerException e) {
         desktopPoolHelper.handleDataLayerException(e);
      }
   }

   /**
    * Sets specific attributes for the update PO.
    */
   private void initUpdatePo(final U desktopPoolUpdateSpec, final DALPartialObject serverPo,
                                final DALPartialObject oldPo, final DALPartialObject appPo) {

      // The branches use the type from the update spec. The manual branch reuses the stored pool
      // name as the display name.
      if (desktopPoolUpdateSpec.getType() == DesktopPoolType.MANUAL) {
         final String displayName = (String) oldPo.get(DesktopPoolEntityDefinition.POOL_NAME);
         desktopPoolInitHelper.handleExtraAttributesManualDesktop(serverPo, appPo, displayName);
      }
      if (desktopPoolUpdateSpec.getType() == DesktopPoolType.AUTOMATED) {
         handleAutomatedDesktopPoolSettings(desktopPoolUpdateSpec, serverPo, oldPo, appPo);
         // The datastore list is computed once and shared by the storage settings and the
         // instant-clone handling, so both see the same list.
         final List<String> datastoreSpecs = DesktopPoolStorageSettingsTransform.getDatastoresSpec(
             desktopPoolUpdateSpec.getStorageSettings(),
             desktopPoolUpdateSpec.getSource());
         desktopPoolInitHelper.initStorageSettingsUpdatePo(desktopPoolUpdateSpec, serverPo, datastoreSpecs);
         if (desktopPoolUpdateSpec.getSource() == DesktopPoolSource.INSTANT_CLONE) {
            handleInstantCloneDesktopPoolSettings(desktopPoolUpdateSpec, serverPo, oldPo, datastoreSpecs);
         }
      }
      // For RDS pools only the cloud-brokered flag is set, on the application object. serverPo is
      // null in that case and must not be touched.
      if (DesktopPoolType.RDS == desktopPoolUpdateSpec.getType()) {
         appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_BROKERED, desktopPoolUpdateSpec.getCloudBrokered());
      } else {
         initializeNonRDSUpdateServerPo(desktopPoolUpdateSpec, serverPo, oldPo);
         initializeNonRDSUpdateAppPo(desktopPoolUpdateSpec, appPo);
      }
   }

   @Override
   public void updateDesktopPoolCloudStates(final String id, final T spec, final I oldInfo) {
      // Cloud admin access and the CLOUD_OPS_MANAGEMENT privilege are both required before
      // anything is read.
      CloudAdminUtils.enforceCloudAdminAccess();

      permissionHelper.enforcePrivileges(
         "inventory.desktop-pool.update.permission.error", null, List.of(AdminPrivilege.CLOUD_OPS_MANAGEMENT));

      try {
         final DALPartialObject oldPo = desktopPoolReadStore.getByObjectGUID(id);
         final DALPartialObject po = desktopPoolCloudStatesUpdateStore.get(oldPo.getObjectId());
         Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
         boolean hasAssociatedGAE = false;
         Set<MachineInformation> machineInfos = null;
         // Global assignment and machine information are gathered only for non-RDS pools. For RDS
         // pools hasAssociatedGAE stays false and machineInfos stays null when validation runs.
         if (DesktopPoolType.RDS != oldInfo.getType()) {
            // Associated global assignments are looked up only when app remoting is enabled for
            // the session type. Otherwise they are treated as absent.
            if (DesktopPoolUtil.isAppRemotingEnabled(oldInfo.getSessionType())) {
               hasAssociatedGAE = hasAssociatedGAE(oldPo.getObjectId());
            } 
            PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(oldPo.getObjectId());
            machineInfos = poolInfo.getMachines();
         }
         // Member SIDs are read from the stored pool and passed unchanged to the validation.
         final ChangeTrackingSet<String> memberSids = (ChangeTrackingSet<String>) oldPo.get(DesktopPoolEntityDefinition.MEMBER_SIDS);
         // Validation combines the requested cloud flags with the stored pool state and the
         // pod-level cloud-managed setting. Nothing is written unless it passes.
         validateCloudManagedPoolSettings(oldInfo, spec.getCloudManaged(), spec.getCloudAssigned(), oldInfo.getEnabled(),
            oldInfo.getCsRestrictionTags(), oldInfo.getAutomaticUserAssignment(),
            oldInfo.getSessionType(), isPodCloudManaged, hasAssociatedGAE,
            oldInfo.getGlobalDesktopEntitlementId(), memberSids, machineInfos);
         MappingUtils.write(spec, DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY, po);
         po.write();
         // The change event records only the two flags this call can change. The old and new
         // values are compared for each flag.
         final List<ChangeDescription> changes = new ArrayList<>();
         eventLogger.addChangeEvent("cloudManaged", oldInfo.getCloudManaged(), spec.getCloudManaged(), changes);
         eventLogger.addChangeEvent("cloudAssigned", oldInfo.getCloudAssigned(), spec.getCloudAssigned(), changes);
         final Map<EventAttribute, String> attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, po, DesktopPoolEntityDefinition.DISPLAY_NAME);
         eventLogger.createAndSendEventsWithCommonAttributes(EventType.VLSI_DESKTOP_UPDATED, changes, attrs);
      } catch (final ObjectNotFound e) {
         desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
      } catch (final DataLayerException e) {
         desktopPoolHelper.handleDataLayerException(e);
      }
   }
}
