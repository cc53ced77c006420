/*
 * Creates and updates desktop pools, and changes their cloud-managed and cloud-assigned flags, by
 * writing partial objects through the data access layer. A create or update works on an
 * application object for every pool type, plus a server object for pools that are not RDS. The
 * steps run in a fixed order: check permissions, validate and initialize the spec, seed default
 * attributes on the objects, run the subclass pre-hook, map the spec onto the objects, run the
 * post-hook, persist, then emit audit events. The object stores are built once in the constructor
 * from a single DAL context and are reused by every call. Abstract hooks let subclasses add their
 * own attributes around the generic spec mapping.
 */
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
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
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
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolNamingMethod;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.springframework.util.CollectionUtils;

/**
 * Base write operation whose type parameters bind the concrete create, update, info and
 * cloud-states spec models; subclasses supply the four pre- and post-processing hooks that run
 * inside the create and update pipelines.
 */
public abstract class AbstractDesktopPoolWriteOperation<
   C extends DesktopPoolCreateSpec,
   U extends DesktopPoolUpdateSpec,
   I extends DesktopPoolInfoV4,
   T extends DesktopPoolCloudStatesUpdateSpec> implements DesktopPoolWriteOperation<C, U, I, T> {

   /**
    * Used when a data-layer failure during create is logged at trace level before being rethrown
    * as a server error.
    */
   private static final Logger LOGGER = Logger.getLogger(AbstractDesktopPoolWriteOperation.class);
   /**
    * Snake_case field names of the pool payload, for example access_group_id for the spec's access
    * group id.
    */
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
   /**
    * Read view of a pool, loaded by GUID before updates and cloud-state changes; it supplies
    * stored values such as DELETE_IN_PROGRESS, POOL_NAME, USER_ASSIGNMENT and MEMBER_SIDS.
    */
   private final DALObjectStore desktopPoolReadStore;
   /**
    * Stores for the server-side pool object, which exists only for pools that are not RDS; the
    * create store makes new objects and the update store loads existing ones by object id.
    */
   private final DALObjectStore desktopPoolCreateStore;
   private final DALObjectStore desktopPoolUpdateStore;
   private final RestEventLogger eventLogger;
   /**
    * Stores for the application-side pool object, which is written for every pool type, RDS
    * included; its GUID is the id that create returns and update takes.
    */
   private final DALObjectStore desktopApplicationCreateStore;
   private final DALObjectStore desktopApplicationUpdateStore;
   private final DesktopPoolHelper desktopPoolHelper;
   private final PermissionHelper permissionHelper;
   protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
   private final InventoryValidationHelper inventoryValidationHelper;
   /** The desktop pool init helper. */
   private final DesktopPoolInitHelper desktopPoolInitHelper;
   /** The inventory helper. */
   protected final InventoryHelper inventoryHelper;
   /**
    * Entitlement store limited to the attribute definitions listed in the constructor.
    */
   private final DALObjectStore entitlementObjectStore;
   private final DALObjectStore appStore;
   private final LicenseHelper licenseHelper;
   private final GlobalAssignmentHelper globalAssignmentHelper;
   private final SettingsHelper settingsHelper;
   private final DesktopPoolMachineHelper desktopPoolMachineHelper;
   /**
    * Store whose entity definition holds only the cloud-state attributes, so a cloud-state update
    * writes just those values.
    */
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

      // Each store is bound to the same DAL context, which keeps the read, create, update and
      // application views of a pool consistent with one another.
      desktopPoolReadStore = DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
      desktopPoolCreateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_CREATE_ENTITY.getObjectStore(defaultDALContext);
      desktopPoolUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_ENTITY.getObjectStore(defaultDALContext);
      desktopPoolCloudStatesUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY.getObjectStore(defaultDALContext);
      desktopApplicationCreateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_CREATE_ENTITY.getObjectStore(defaultDALContext);
      desktopApplicationUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY.getObjectStore(defaultDALContext);
      this.desktopPoolMachineHelper = desktopPoolMachineHelper;
      // Restricts the entitlement store to two attributes, the pool DN held in the entitlement and
      // the folder DN.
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

   /**
    * Runs after default attributes are seeded and before the spec is mapped, so anything set here
    * that the entity definition also maps will be overwritten by the spec; serverPo is null for
    * RDS pools.
    */
   protected abstract void preprocessForCreateDesktopPool(C createSpec, DALPartialObject serverPo,
                                                          DALPartialObject appPo);

   /**
    * Runs after the spec is mapped and before any object is created, so values set here win over
    * mapped values; serverPo is null for RDS pools.
    */
   protected abstract void postprocessForCreateDesktopPool(C createSpec, DALPartialObject serverPo,
                                                           DALPartialObject appPo);

   /**
    * Update counterpart of the create pre-hook; serverPo is null when the stored pool type is RDS.
    */
   protected abstract void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALPartialObject serverPo,
                                                          DALPartialObject appPo);

   /**
    * Runs after mapping and before serverPo and appPo are written, so changes made here are
    * persisted with the update.
    */
   protected abstract void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALPartialObject serverPo,
                                                           DALPartialObject appPo);

   /**
    * Returns the GUID of the new application object; only DataLayerException is translated here,
    * while payload and permission errors propagate unchanged.
    */
   @Override
   public String createDesktopPool(final C desktopPoolCreateSpec) {
      // Permission and farm-id checks run before any validation or store access.
      validatePermissions(desktopPoolCreateSpec);
      String id = null;
      try {
         // validation
         validateCreateSpec(desktopPoolCreateSpec);
         // spec initialization
         initCreateSpec(desktopPoolCreateSpec);
         DALPartialObject serverPO = null;
         // RDS pools have no server object, so serverPO stays null and every later step that
         // touches it checks the pool type or null first.
         if (desktopPoolCreateSpec.getType() != DesktopPoolType.RDS) {
            serverPO = desktopPoolCreateStore.createPartialObject(desktopPoolCreateSpec.getName());
         }
         // Both objects are keyed by the pool name given in the spec.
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
         // For manual pools sourced from a virtual center, the managed machine objects are created
         // before the pool's server object.
         if (desktopPoolCreateSpec.getType() == DesktopPoolType.MANUAL && desktopPoolCreateSpec.getSource() == DesktopPoolSource.VIRTUAL_CENTER) {
            for (DALPartialObject machinePo : desktopPoolCreateSpec.getManagedMachinePOs()) {
               machinePo.create();
            }
         }
         String accessGroupDn = null;
         // create desktop pool in the inventory and get guids
         if (serverPO != null) {
            // The server object is created before the access-group DN is looked up and before the
            // application object, so the application object is persisted last.
            serverPO.create();
            accessGroupDn = inventoryHelper.getAccessGroupDnFromGuid(desktopPoolCreateSpec.getAccessGroupId());
         }
         // This GUID is the id that updateDesktopPool later passes to getByObjectGUID on both the
         // read store and the application update store.
         id = desktopApplicationCreateStore.createAndGetObjectGUID(appPO);
         // On create the pool name identifies the pool for specified naming, whereas update passes
         // the server object id; serverPO is non-null here because an automated pool is not RDS.
         if (DesktopPoolType.AUTOMATED == desktopPoolCreateSpec.getType()
             && DesktopPoolNamingMethod.SPECIFIED == desktopPoolCreateSpec.getNamingMethod()) {
            updateAutoSpecifiedNamingDesktop(desktopPoolCreateSpec.getName(), desktopPoolCreateSpec.getSpecificNamingSettings().getSpecifiedNames(), serverPO);
         }
         // A null old object and a false flag tell the shared commit step that this is a create;
         // accessGroupDn is null for RDS pools.
         commitAdditionalForCreateAndUpdate(desktopPoolCreateSpec.getType(), desktopPoolCreateSpec.getSource(), desktopPoolCreateSpec
                                                .getName(), appPO, null, accessGroupDn, false);
         // The event source is the server object for non-RDS pools and the application object for
         // RDS pools, matching which object holds the pool's main attributes.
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
    * Non-RDS pools must not carry a farm id and need POOL_MANAGEMENT on the access group only when
    * one is given; RDS pools must carry a farm id and need POOL_MANAGEMENT on that farm. For
    * example, an RDS spec with a null farm id fails on farm_id before any privilege check.
    */
   private void validatePermissions(final C desktopPoolCreateSpec) {
      if (desktopPoolCreateSpec.getType() != DesktopPoolType.RDS) {
         // A blank access group id skips the privilege check entirely, so such a spec reaches
         // validation without a resource-level check.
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
         permissionHelper.enforcePrivilegesForResourceId(
             "inventory.desktop-pool.create.permission.error", null, desktopPoolCreateSpec.getFarmId(),
             PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      }
   }

   /**
    * Loads the stored pool, checks it can be changed, then runs the same init, hook, map and write
    * sequence as create on existing objects.
    */
   @Override
   public void updateDesktopPool(final String id, final U desktopPoolUpdateSpec, final I oldInfo) {
      String serverId = null;
      try {
         // Three views are used: oldPo is the stored snapshot for reads, appPO is the application
         // object to modify, and serverPo is loaded by the application object's object id rather
         // than by GUID.
         DALPartialObject oldPo = desktopPoolReadStore.getByObjectGUID(id);
         DALPartialObject appPO = desktopApplicationUpdateStore.getByObjectGUID(id);
         DALPartialObject serverPo = null;
         // Whether a server object exists is decided by the stored type in oldInfo, not by the
         // type in the update spec.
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
         // Cloud-managed pools additionally require cloud admin access before the spec is
         // validated.
         if (oldInfo.getCloudManaged()) {
            CloudAdminUtils.enforceCloudAdminAccess();
         }
         // The stored snapshot, stored info, resolved DN and id are all passed so validation can
         // compare the requested values with current ones.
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
         // serverId stays null for RDS pools and is passed that way to the naming and commit
         // steps.
         if (serverPo != null) {
            // The server object is written before the application object, the same order create
            // uses.
            serverPo.write();
            serverId = serverPo.getObjectId();
         }
         appPO.write();
         // Specified names are applied only for automated pools with specified naming and a
         // non-empty name list; a null settings object or an empty list leaves machine names
         // untouched.
         if (DesktopPoolType.AUTOMATED == desktopPoolUpdateSpec.getType()
             && DesktopPoolNamingMethod.SPECIFIED == desktopPoolUpdateSpec.getNamingMethod()
             && desktopPoolUpdateSpec.getSpecificNamingSettings() != null
             && !CollectionUtils.isEmpty(desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames())) {
            updateAutoSpecifiedNamingDesktop(serverId, desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames(), serverPo);
         }
         // A true flag and the stored object let the shared commit step tell an update from a
         // create.
         commitAdditionalForCreateAndUpdate(desktopPoolUpdateSpec.getType(), desktopPoolUpdateSpec.getSource(),
                                            serverId, appPO, oldPo, accessGroupDn, true);
         // Events are built from the stored info and the new spec, so the audit log can record old
         // and new values.
         handleDesktopPoolEventForUpdate(id, oldInfo, desktopPoolUpdateSpec, serverPo, appPO);
      } catch (ObjectNotFound e) {
         // Missing objects are reported against the requested id; other data-layer failures are
         // handed to the helper's generic handler.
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

      // Manual pools take the display name from the stored POOL_NAME, not from the spec.
      if (desktopPoolUpdateSpec.getType() == DesktopPoolType.MANUAL) {
         final String displayName = (String) oldPo.get(DesktopPoolEntityDefinition.POOL_NAME);
         desktopPoolInitHelper.handleExtraAttributesManualDesktop(serverPo, appPo, displayName);
      }
      // For automated pools the datastore list is derived once from the spec's storage settings
      // and source, and then reused for the storage update and for instant-clone unpriming.
      if (desktopPoolUpdateSpec.getType() == DesktopPoolType.AUTOMATED) {
         handleAutomatedDesktopPoolSettings(desktopPoolUpdateSpec, serverPo, oldPo, appPo);
         final List<String> datastoreSpecs = DesktopPoolStorageSettingsTransform.getDatastoresSpec(
             desktopPoolUpdateSpec.getStorageSettings(),
             desktopPoolUpdateSpec.getSource());
         desktopPoolInitHelper.initStorageSettingsUpdatePo(desktopPoolUpdateSpec, serverPo, datastoreSpecs);
         if (desktopPoolUpdateSpec.getSource() == DesktopPoolSource.INSTANT_CLONE) {
            handleInstantCloneDesktopPoolSettings(desktopPoolUpdateSpec, serverPo, oldPo, datastoreSpecs);
         }
      }
      // RDS updates set only the cloud-brokered flag on the application object, because no server
      // object is loaded for a stored RDS pool.
      if (DesktopPoolType.RDS == desktopPoolUpdateSpec.getType()) {
         appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_BROKERED, desktopPoolUpdateSpec.getCloudBrokered());
      } else {
         initializeNonRDSUpdateServerPo(desktopPoolUpdateSpec, serverPo, oldPo);
         initializeNonRDSUpdateAppPo(desktopPoolUpdateSpec, appPo);
      }
   }

   /**
    * Changes only the cloud-managed and cloud-assigned flags, after requiring both cloud admin
    * access and the CLOUD_OPS_MANAGEMENT privilege, before anything is read.
    */
   @Override
   public void updateDesktopPoolCloudStates(final String id, final T spec, final I oldInfo) {
      CloudAdminUtils.enforceCloudAdminAccess();

      permissionHelper.enforcePrivileges(
         "inventory.desktop-pool.update.permission.error", null, List.of(AdminPrivilege.CLOUD_OPS_MANAGEMENT));

      try {
         final DALPartialObject oldPo = desktopPoolReadStore.getByObjectGUID(id);
         // The cloud-states object is loaded by the stored pool's object id, so it refers to the
         // same pool as the GUID lookup.
         final DALPartialObject po = desktopPoolCloudStatesUpdateStore.get(oldPo.getObjectId());
         // The pod-level cloud-managed setting is passed to validation along with the pool's own
         // flags.
         Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
         boolean hasAssociatedGAE = false;
         Set<MachineInformation> machineInfos = null;
         // For RDS pools the global-entitlement flag stays false and the machine set stays null;
         // for other pools machines come from the desktop tracker keyed by the pool's object id.
         if (DesktopPoolType.RDS != oldInfo.getType()) {
            // The global-entitlement lookup runs only when the session type has app remoting
            // enabled; otherwise the flag stays false.
            if (DesktopPoolUtil.isAppRemotingEnabled(oldInfo.getSessionType())) {
               hasAssociatedGAE = hasAssociatedGAE(oldPo.getObjectId());
            } 
            PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(oldPo.getObjectId());
            machineInfos = poolInfo.getMachines();
         }
         // Member SIDs are read from the stored object and passed to validation unchanged.
         final ChangeTrackingSet<String> memberSids = (ChangeTrackingSet<String>) oldPo.get(DesktopPoolEntityDefinition.MEMBER_SIDS);
         // The requested cloud flags are checked against the stored enabled state, restriction
         // tags, assignment mode, session type, global desktop entitlement, members and machines.
         validateCloudManagedPoolSettings(oldInfo, spec.getCloudManaged(), spec.getCloudAssigned(), oldInfo.getEnabled(),
            oldInfo.getCsRestrictionTags(), oldInfo.getAutomaticUserAssignment(),
            oldInfo.getSessionType(), isPodCloudManaged, hasAssociatedGAE,
            oldInfo.getGlobalDesktopEntitlementId(), memberSids, machineInfos);
         // The spec is mapped onto the cloud-states object and written only after validation
         // passes.
         MappingUtils.write(spec, DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY, po);
         po.write();
         // One change entry is recorded for each of the two flags, comparing the stored info with
         // the spec, and both are sent as a single desktop-updated event carrying the pool's
         // display name.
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

    /**
     * Handle automated desktop pool settings.
     *
     * @param desktopPoolUpdateSpec the desktop pool update spec
     * @param serverPo the server po
     * @param oldPo the old po
     * @param appPo the app po
     */
    private void handleAutomatedDesktopPoolSettings(U desktopPoolUpdateSpec,
                                                    DALObjectStore.DALPartialObject serverPo,
                                                    DALObjectStore.DALPartialObject oldPo,
                                                    DALObjectStore.DALPartialObject appPo) {
        if(DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())){
            desktopPoolInitHelper.handleExtraAttributesInstantCloneDesktop(serverPo, appPo,(String)oldPo.get(DesktopPoolEntityDefinition.POOL_NAME));
        }
        if(DesktopPoolUtil.isVirtualCenterSourced(desktopPoolUpdateSpec.getSource())){
            desktopPoolInitHelper.handleExtraAttributesForFullCloneDesktopPool(serverPo, appPo,(String)oldPo.get(DesktopPoolEntityDefinition.POOL_NAME));
        }
        desktopPoolInitHelper.handleNamingSettingsForUpdate(serverPo, desktopPoolUpdateSpec);
    }

    /**
     * Handle instant clone desktop pool settings.
     *
     * @param desktopPoolUpdateSpec the desktop pool update spec
     * @param serverPo the server po
     * @param oldPo the old po
     * @param datastoreSpecs the list of received datastore specs from update API.
     */
    private void handleInstantCloneDesktopPoolSettings(U desktopPoolUpdateSpec,
                                                       DALObjectStore.DALPartialObject serverPo,
                                                       DALObjectStore.DALPartialObject oldPo,
                                                       List<String> datastoreSpecs) {
        // Unpriming runs first using the datastore list computed by the caller, then provisioning
        // is handled.
        desktopPoolInitHelper.handleInstantCloneClusterOrDatastoreUnpriming(desktopPoolUpdateSpec, oldPo, serverPo, datastoreSpecs);

        // Provisioning is re-enabled only on a change from an explicit stored false to an explicit
        // requested true; for example a stored false with a requested true re-enables and then
        // recovers machines, while a stored null or a requested null does nothing.
        if (Boolean.TRUE.equals(desktopPoolUpdateSpec.getEnableProvisioning()) &&
                Boolean.FALSE.equals(oldPo.get(DesktopPoolEntityDefinition.ENABLE_PROVISIONING))) {
            desktopPoolInitHelper.handleReEnablingProvisioning(serverPo);

            // Recover machines now that provisioning is re-enabled.
            desktopPoolInitHelper.handleRecoveryWhenProvisioningIsEnabled(oldPo.getObjectId());
        }
    }

    /**
     * Initialize non rds create spec.
     *
     * @param createSpec the create spec
     */
    private void initializeNonRdsCreateSpec(C createSpec) {
        DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings = createSpec.getSessionSettings();
        DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings = createSpec.getDisplayProtocolSettings();
        DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings = createSpec.getViewStorageAcceleratorSettings();
        boolean isInstantCloneEngineSource = DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource());
        boolean isManagedDesktopPool = DesktopPoolUtil.isManagedDesktop(createSpec.getType(), createSpec.getSource());
        boolean isPattern = (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getNamingMethod());
        boolean isFloating = (DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == createSpec.getUserAssignment());
        // Null automatic user assignment defaults to true and null session type to DESKTOP before
        // the initializers run, so the session-type and assignment initializers further down
        // always see non-null values.
        if (null == createSpec.getAutomaticUserAssignment()) {
            createSpec.setAutomaticUserAssignment(true);
        }
        if (null == createSpec.getSessionType()) {
            createSpec.setSessionType(DesktopPoolEnums.DesktopPoolSessionType.DESKTOP);
        }

        desktopPoolInitHelper.initializePowerPolicyForCreate(isInstantCloneEngineSource, sessionSettings);
        desktopPoolInitHelper.initializeDeleteOrRefreshMachineAfterLogoffForCreate(isInstantCloneEngineSource, sessionSettings, isPattern, isFloating, isManagedDesktopPool);
        desktopPoolInitHelper.initializeRefreshOSDiskAfterLogOff(sessionSettings, isManagedDesktopPool);
        desktopPoolInitHelper.initializeSessionTimeoutPolicy(sessionSettings, isManagedDesktopPool);
        desktopPoolInitHelper.initializeTransparentPageSharingScope(createSpec);
        desktopPoolInitHelper.initializeDisplayProtocolSettingsForCreate(isInstantCloneEngineSource, isManagedDesktopPool,
                displayProtocolSettings);
        desktopPoolInitHelper.initializeStorageAccelerator(storageAcceleratorSettings);
        desktopPoolInitHelper.initializeSessionType(createSpec);
        desktopPoolInitHelper.initializeAutomaticUserAssignment(createSpec);
        desktopPoolInitHelper.initializeAllowMultipleUserAssignments(createSpec);
        desktopPoolInitHelper.initializeEnableProvisioning(createSpec);
        desktopPoolInitHelper.initializeStopProvisioningOnError(createSpec);
        desktopPoolInitHelper.initializeAllowRdsPoolMultiSessionPerUser(createSpec);
        desktopPoolInitHelper.initializeSessionCollaborationEnabled(displayProtocolSettings);
    }

    /**
     * Initialize automated create spec.
     *
     * @param createSpec the create spec
     */
    private void initializeAutomatedCreateSpec(C createSpec) {
        // Creates a VM folder named after the pool under the given folder in the given vCenter;
        // provisioning settings must be present for this call.
        inventoryHelper.createVMFolder(createSpec.getVcenterId(), createSpec
                .getProvisioningSettings().getVmFolderId(),
                createSpec.getName());
        // Datastore paths are resolved for every automated pool, while snapshot, NIC and vGPU
        // values depend on the clone source.
        desktopPoolInitHelper.setDatastorePathsInCreateSpec(createSpec);

        if (DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource())) {
            desktopPoolInitHelper.setSnapshotIdAndPath(createSpec);
            desktopPoolInitHelper.setNICNameInCreateSpec(createSpec);
        }
        if(DesktopPoolUtil.isFullClone(createSpec.getType(), createSpec.getSource())){
            desktopPoolInitHelper.setVgpuGridProfileUsingVMTemplateInfo(createSpec);
        }
        /* For pattern pools, initialize the min number of machines
         * only when it is not already set, so an existing count is not reset
         */
        if ((DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getNamingMethod())
                && null == createSpec.getPatternNamingSettings().getMinNumberOfMachines()) {
            DesktopPoolCreateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = createSpec.getPatternNamingSettings();
            desktopPoolInitHelper.initializeMinNumMachinesForCreate(patternNamingSettings);
        }
    }

    /**
     * Initialize non RDS create server po.
     *
     * @param createSpec the create spec
     * @param serverPO the server po
     */
    private void initializeNonRDSCreateServerPo(DesktopPoolCreateSpec createSpec,
            DALObjectStore.DALPartialObject serverPO) {
        // Setting the vCenter id can raise ObjectNotFound, which is reported as the virtual center
        // not being found, with the requested id.
        try {
            serverPO.set(InventoryEntityDefinition.VIRTUAL_CENTER_ID,
                    createSpec.getVcenterId());
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.virtual-center.find.error", null,
                    createSpec.getVcenterId());
        }
        serverPO.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE,
                createSpec.getUserAssignment());
        serverPO.set(DesktopPoolEntityDefinition.NAMING_METHOD,
                createSpec.getNamingMethod());
        serverPO.set(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE,
                createSpec.getSource());
        serverPO.set(DesktopPoolEntityDefinition.POOL_TYPE_WRITE, createSpec.getType());
        // Server objects get every display protocol except ULTRA; see getSupportedProtocolLevels.
        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL,
                getSupportedProtocolLevels());
        serverPO.set(DesktopPoolEntityDefinition.POOL_NAME, createSpec.getName());
        // HTML access is always switched on for new non-RDS pools.
        serverPO.set(DesktopPoolEntityDefinition.HTML_ACCESS_ENABLED, true);

        // Session settings must be non-null here, and the display protocol settings with a default
        // protocol are needed below, because their getters are called without null checks.
        serverPO.set(DesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE,
                createSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE,
                createSpec.getSessionSettings().getSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE,
                createSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_WRITE,
                createSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF_WRITE,
                createSpec.getSessionSettings().getRefreshOsDiskAfterLogoff());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE,
                createSpec.getSessionSettings().getRefreshPeriodDaysForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE,
                createSpec.getSessionSettings().getRefreshThresholdPercentageForReplicaOsDisk());

        //initialize default display protocol on server po
        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED,
                createSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());

        // reclamation threshold is given in MB and stored in bytes
        if (createSpec.getStorageSettings() != null
                && Boolean.TRUE.equals(createSpec.getStorageSettings().getReclaimVmDiskSpace())) {
            // The long literal makes the multiplication run in long; for example 4096 MB becomes
            // 4096 * 1048576 = 4294967296 bytes, which is beyond the int range.
            serverPO.set(DesktopPoolEntityDefinition.SESPARSE_THRESHOLD,
                    createSpec.getStorageSettings().getReclamationThresholdMB() * 1048576L);
        }
    }

    /**
     * Initialize non RDS create application po.
     *
     * @param createSpec the create spec
     * @param appPo the app po
     */
    private void initializeNonRDSCreateAppPo(DesktopPoolCreateSpec createSpec,
            DALObjectStore.DALPartialObject appPo) {
        // The application object gets the same protocol level list and default protocol as the
        // server object, plus the override flag.
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL,
                getSupportedProtocolLevels());
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED,
                createSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());

        //overridability defined during creation
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE,
                createSpec.getDisplayProtocolSettings().isAllowUsersToChooseProtocol());

    }

    /**
     * Initialize non RDS update server po.
     *
     * @param updateSpec the update spec
     * @param serverPO the server po
     * @param oldPO the old po
     */
    private void initializeNonRDSUpdateServerPo(DesktopPoolUpdateSpec updateSpec,
            DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject oldPO) {
        // User assignment is copied from the stored object, so an update keeps the pool's current
        // assignment whatever the spec holds.
        serverPO.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE,
                (DesktopPoolEnums.DesktopPoolUserAssignment) oldPO.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT));
        // Naming method, source and type come from the update spec, unlike user assignment.
        serverPO.set(DesktopPoolEntityDefinition.NAMING_METHOD, updateSpec.getNamingMethod());
        serverPO.set(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE, updateSpec.getSource());
        serverPO.set(DesktopPoolEntityDefinition.POOL_TYPE_WRITE, updateSpec.getType());

        serverPO.set(DesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE,
                updateSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE,
                updateSpec.getSessionSettings().getSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE,
                updateSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_WRITE,
                updateSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF_WRITE,
                updateSpec.getSessionSettings().getRefreshOsDiskAfterLogoff());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE,
                updateSpec.getSessionSettings().getRefreshPeriodDaysForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE,
                updateSpec.getSessionSettings().getRefreshThresholdPercentageForReplicaOsDisk());

        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED,
                updateSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());

        if (updateSpec.getStorageSettings() != null
                && Boolean.TRUE.equals(updateSpec.getStorageSettings().getReclaimVmDiskSpace())) {
            // The same MB-to-bytes conversion as on create, applied only when reclaiming disk
            // space is explicitly true.
            serverPO.set(DesktopPoolEntityDefinition.SESPARSE_THRESHOLD,
                    updateSpec.getStorageSettings()
                            .getReclamationThresholdMB() * 1048576L);
        }

        // Pools that DesktopPoolUtil does not treat as managed, judged by the spec's type and
        // source, get extra attribute handling on the server object.
        if(!DesktopPoolUtil.isManagedDesktop(updateSpec.getType(), updateSpec.getSource())){
            desktopPoolInitHelper.handleAttributesForUnmanagedDesktopPool(serverPO);
        }

    }

    /**
     * Initialize non RDS update application po.
     *
     * @param updateSpec the update spec
     * @param appPo the app po
     */
    private void initializeNonRDSUpdateAppPo(DesktopPoolUpdateSpec updateSpec,
            DALObjectStore.DALPartialObject appPo) {
        //default protocol for any updates
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED,
                updateSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());

        //protocol overridability from the update spec
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE, updateSpec
                .getDisplayProtocolSettings().getAllowUsersToChooseProtocol());
    }

    /**
     * Gets the supported protocol levels.
     *
     * @return the supported protocol levels
     */
    private List<String> getSupportedProtocolLevels() {
        // Builds a new list on each call, holding the DisplayProtocol constant names in
        // declaration order with ULTRA left out.
        return Arrays.stream(InventoryEnums.DisplayProtocol.values())
                    .filter(displayProtocol -> !displayProtocol.equals(InventoryEnums.DisplayProtocol.ULTRA))
                    .map(Enum::name)
                    .collect(Collectors.toList());
    }

    /**
     * Checks if is ad binding enabled for desktop pool.
     *
     * @param source the source
     * @param customizationType the customization type
     * @param adContainerRdn the ad container rdn
     * @return true, if is ad binding enabled for desktop pool
     */
    private boolean isAdBindingEnabledForDesktopPool(DesktopPoolEnums.DesktopPoolSource source,
                                                     DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
                                                     String adContainerRdn) {
        // True only when the source is VIRTUAL_CENTER, the customization type is SYS_PREP and an
        // AD container RDN is given; calling equals on the constants makes a null source or
        // customization type yield false.
        return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER.equals(source)
                && DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP.equals(customizationType)
                && null != adContainerRdn;
    }
}
