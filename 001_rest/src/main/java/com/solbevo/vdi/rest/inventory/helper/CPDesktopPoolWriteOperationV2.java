/*
 * Validates and stores the cloud-managed, cloud-assigned, UEM server, access-path and
 * strong-authentication settings of desktop pools on create and update, extending the V1 write
 * operation. Each overridden pre/post hook first runs the superclass version, then adds its own
 * checks or attribute writes on the server partial object (non-RDS pools) or the application
 * partial object (RDS pools). The pre-hooks only validate, apart from filling in the RDS
 * multi-session default on create; the post-hooks copy spec values into the partial objects.
 * updateDesktopPoolCloudStates is a separate path that changes only the two cloud flags, persists
 * them and emits an update event.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamUEMServerManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.UEMServer;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCloudStatesUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CPDesktopPoolWriteOperationV2<C extends CPDesktopPoolCreateSpecV2, U extends CPDesktopPoolUpdateSpecV2, I extends CPDesktopPoolInfoV2>
         extends CPDesktopPoolWriteOperationV1<C, U, I> {

   /**
    * Read in both pre-hooks and in updateDesktopPoolCloudStates to learn whether the pod itself is
    * cloud managed, which the cloud-managed validation takes as input.
    */
   private final SettingsHelper          settingsHelper;
   private final GlobalAssignmentHelper  globalAssignmentHelper;
   /**
    * Stores resolved once in the constructor from entity definitions; the two cloud-states stores
    * are chosen in updateDesktopPoolCloudStates by whether the pool has a farm id, and the two
    * create stores are handed to the RDS pool initialisation on create.
    */
   private final DALObjectStore          desktopPoolCloudStatesUpdateStore;
   private final DALObjectStore          rdsPoolCloudStatesUpdateStore;
   private final DALObjectStore          desktopPoolCreateStore;
   private final DALObjectStore          desktopApplicationCreateStore;

   /**
    * Field names placed as message arguments in BadPayloadException so the error can name the
    * offending payload field.
    */
   private static final String           CLOUD_MANAGED_ENTITY_KEY      = "cloud_managed";
   private static final String           CLOUD_ASSIGNED_ENTITY_KEY     = "cloud_assigned";
   private static final String           ALLOW_MULTIPLE_USER_ASSIGNMENTS = "allow_multiple_user_assignments";

   public CPDesktopPoolWriteOperationV2(final DefaultDALContext defaultDALContext, final RestEventLogger eventLogger,
            final PermissionHelper permissionHelper, final InventoryHelper inventoryHelper,
            final DesktopPoolMachineHelper desktopPoolMachineHelper, final DesktopPoolValidationHelper desktopPoolValidationHelper,
            final InventoryValidationHelper inventoryValidationHelper, final CPResourceValidationHelper cpResourceValidationHelper,
            final DesktopPoolInitHelper desktopPoolInitHelper, final SettingsHelper settingsHelper,
            GlobalAssignmentHelper globalAssignmentHelper, final DesktopPoolHelper desktopPoolHelper, final VDIContext vdiContext) {
      super(defaultDALContext, eventLogger, permissionHelper, inventoryHelper, desktopPoolMachineHelper, desktopPoolValidationHelper, inventoryValidationHelper, cpResourceValidationHelper, desktopPoolInitHelper, desktopPoolHelper, vdiContext);
      this.globalAssignmentHelper = globalAssignmentHelper;
      this.settingsHelper = settingsHelper;
      desktopPoolCloudStatesUpdateStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY.getObjectStore(defaultDALContext);
      rdsPoolCloudStatesUpdateStore = CPDesktopPoolEntityDefinition.CP_RDS_POOL_UPDATE_CLOUD_STATES_ENTITY.getObjectStore(defaultDALContext);
      desktopPoolCreateStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_CREATE_AUTOMATED_ENTITY.getObjectStore(defaultDALContext);
      desktopApplicationCreateStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_APPLICATION_CREATE_ENTITY.getObjectStore(defaultDALContext);
   }

   @Override
   protected void preprocessForCreateCPDesktopPool(C desktopPoolCreateSpec, DALPartialObject serverPO, DALPartialObject appPO) {
      super.preprocessForCreateCPDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

      // Runs only an existence check on the UEM server id; it throws before any attribute is set
      // if the id does not resolve.
      validateDesktopPoolForUEMConfiguration(desktopPoolCreateSpec.getPersistence(), desktopPoolCreateSpec.getUemServerId());

      Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
      validateCloudManagedPoolForCreateSpec(desktopPoolCreateSpec, isPodCloudManaged);
      // The two assignment-method comparisons turn the enum into booleans, and Boolean.TRUE.equals
      // maps a null cloud flag to false, so the helper receives non-null cloud flags.
      validateAllowMultipleAssignmentsForCreate(desktopPoolCreateSpec.getType(),
               desktopPoolCreateSpec.getAssignmentMethod() == DesktopPoolEnums.AssignmentMethod.MULTI_USER,
               desktopPoolCreateSpec.getUserAssignment(),
               desktopPoolCreateSpec.getAssignmentMethod() == DesktopPoolEnums.AssignmentMethod.AUTOMATIC,
               Boolean.TRUE.equals(desktopPoolCreateSpec.isCloudManaged()),
               Boolean.TRUE.equals(desktopPoolCreateSpec.isCloudAssigned()));
      // RDS pools are tied to a farm, so the caller must hold POOL_MANAGEMENT on that farm id as
      // well.
      if (desktopPoolCreateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
         permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.create.permission.error", null, desktopPoolCreateSpec.getFarmId(), PermissionHelper.ResourceType.FARM,
                  Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
         // Filling in false here means postprocessForCreateCPDesktopPool never writes a null
         // MULTI_SESSION_RDS_POOLS_ALLOWED for a new RDS pool.
         if (desktopPoolCreateSpec.getAllowRdsPoolMultiSessionPerUser() == null) {
            desktopPoolCreateSpec.setAllowRdsPoolMultiSessionPerUser(false);
         }
      }
   }

   @Override
   protected void postprocessForCreateCPDesktopPool(C desktopPoolCreateSpec, DALPartialObject serverPO, DALPartialObject appPO) {
      super.postprocessForCreateCPDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

      // Non-RDS pools keep the UEM and cloud flags on the server object; RDS pools keep their
      // cloud flags under separate RDS attributes on the application object further down.
      if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
         // A null UEM server id yields a null DN here, so the attribute is set to null rather than
         // left untouched.
         serverPO.set(CPDesktopPoolEntityDefinition.UEM_SERVER_DN, getUemServerDN(desktopPoolCreateSpec.getUemServerId()));
         serverPO.set(CPDesktopPoolEntityDefinition.CLOUD_MANAGED, desktopPoolCreateSpec.isCloudManaged());
         serverPO.set(CPDesktopPoolEntityDefinition.CLOUD_ASSIGNED, desktopPoolCreateSpec.isCloudAssigned());
      }
      // Access path and strong authentication apply to every pool type and always live on the
      // application object.
      appPO.set(InventoryEntityDefinition.ALLOWED_ACCESS_PATH, desktopPoolCreateSpec.getAllowedAccessPath());
      appPO.set(InventoryEntityDefinition.REQUIRE_STRONG_AUTH, desktopPoolCreateSpec.isRequireStrongAuth());
      if (desktopPoolCreateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
         appPO.set(CPDesktopPoolEntityDefinition.RDS_POOL_CLOUD_ASSIGNED, desktopPoolCreateSpec.isCloudAssigned());
         appPO.set(CPDesktopPoolEntityDefinition.RDS_POOL_CLOUD_MANAGED, desktopPoolCreateSpec.isCloudManaged());
         appPO.set(CPDesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE, desktopPoolCreateSpec.getUserAssignment());
         appPO.set(CPDesktopPoolEntityDefinition.MULTI_SESSION_RDS_POOLS_ALLOWED, desktopPoolCreateSpec.getAllowRdsPoolMultiSessionPerUser());

         // Runs after the RDS attributes above are set on appPO, and receives both create stores.
         desktopPoolInitHelper.initPOForRDSCPDesktopPool(desktopPoolCreateSpec, appPO, desktopPoolCreateStore, desktopApplicationCreateStore);
      }

      // The priming computer account is written only when customization settings and that value
      // are both present; otherwise the attribute is not touched.
      Optional.ofNullable(desktopPoolCreateSpec.getCustomizationSettings())
            .map(CPDesktopPoolCreateSpecV2.CustomizationSettingsV2::getPrimingComputerAccount)
            .ifPresent(value -> serverPO.set(CPDesktopPoolEntityDefinition.PRIMING_COMPUTER_ACCOUNT, value));
   }

   @Override
   protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALPartialObject serverPO, DALPartialObject appPO, I info) {
      super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, info);

      validateDesktopPoolForUEMConfiguration(desktopPoolUpdateSpec.getPersistence(), desktopPoolUpdateSpec.getUemServerId());

      // Member SIDs feed the local-entitlement check in validateCloudManagedPoolSettings.
      final Set<String> memberSids = (Set<String>)serverPO.get(CPDesktopPoolEntityDefinition.MEMBER_SIDS);
      final String desktopCN = info.getName();
      
      Set<MachineInformation> machineInfos = null;
      // Machine information is fetched from the desktop tracker only for non-RDS pools; for RDS it
      // stays null when passed to the validators.
      if (info.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
         // Looked up by the pool name from the existing info.
         PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(desktopCN);
         machineInfos = poolInfo.getMachines();
         
      } else {
         //RDS Pool update
         appPO.set(CPDesktopPoolEntityDefinition.RDS_POOL_CLOUD_ASSIGNED, desktopPoolUpdateSpec.isCloudAssigned());
         appPO.set(CPDesktopPoolEntityDefinition.RDS_POOL_CLOUD_MANAGED, desktopPoolUpdateSpec.isCloudManaged());
      }
      
      /* GAE check is not considered here. */
      boolean hasAssociatedGAE = false;
      String gdeId = null;
      // The global desktop entitlement id is looked up only when pod federation is initialised;
      // otherwise gdeId stays null.
      if (FederationUtil.isPodFederationInitialized()) {
         gdeId = globalAssignmentHelper.getGlobalDesktopEntitlementIdForPool(serverPO.getObjectId());
      }
      
      Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
      validateCloudManagedPoolForUpdateSpec(desktopPoolUpdateSpec, info, isPodCloudManaged, hasAssociatedGAE, gdeId, memberSids, machineInfos);
   }

   @Override
   protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALPartialObject serverPO, DALPartialObject appPO, I info) {
      super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, info);

      // Mirrors the create post-hook, except that the pool type comes from the existing info, not
      // the spec, and RDS cloud flags were already set in the pre-hook.
      if (info.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
         serverPO.set(CPDesktopPoolEntityDefinition.UEM_SERVER_DN, getUemServerDN(desktopPoolUpdateSpec.getUemServerId()));
         serverPO.set(CPDesktopPoolEntityDefinition.CLOUD_MANAGED, desktopPoolUpdateSpec.isCloudManaged());
         serverPO.set(CPDesktopPoolEntityDefinition.CLOUD_ASSIGNED, desktopPoolUpdateSpec.isCloudAssigned());
      }
      appPO.set(InventoryEntityDefinition.ALLOWED_ACCESS_PATH, desktopPoolUpdateSpec.getAllowedAccessPath());
      appPO.set(InventoryEntityDefinition.REQUIRE_STRONG_AUTH, desktopPoolUpdateSpec.isRequireStrongAuth());
      if (info.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
         appPO.set(CPDesktopPoolEntityDefinition.MULTI_SESSION_RDS_POOLS_ALLOWED, desktopPoolUpdateSpec.getAllowRdsPoolMultiSessionPerUser());
      }
   }

   /**
    * Changes only the cloud-managed and cloud-assigned flags. It checks access, loads the pool,
    * stages the flags, validates them against the current pool state, writes, then logs one update
    * event holding both old/new pairs.
    */
   @Override
   public void updateDesktopPoolCloudStates(final String id, final CPDesktopPoolCloudStatesUpdateSpecV2 spec, final I info) {

      // Both access checks run before any read, so an unauthorised caller gets no pool lookup.
      CloudAdminUtils.enforceCloudAdminAccess();
      permissionHelper.enforcePrivileges("inventory.desktop-pool.update.permission.error", null, List.of(AdminPrivilege.CLOUD_OPS_MANAGEMENT));

      try {
         // Fails with ObjectNotFound for an unknown GUID, which reaches
         // handleDesktopPoolEntityNotFound below.
         DALPartialObject serverPO = desktopPoolReadStore.getByObjectGUID(id);

         DALPartialObject po;
         // A farm id marks an RDS pool here, so the RDS cloud-states store is used; the type check
         // below picks which attribute names to set.
         if (info.getFarmId() != null) {
            po = rdsPoolCloudStatesUpdateStore.get(serverPO.getObjectId());
         }
         else {
            po = desktopPoolCloudStatesUpdateStore.get(serverPO.getObjectId());
         }

         Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
         boolean hasAssociatedGAE = false;
         
         Set<MachineInformation> machineInfos = null;
         if (DesktopPoolEnums.DesktopPoolType.RDS != info.getType()) {
            // Unlike the update hook, this looks the pool up by the server object's id.
            PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(serverPO.getObjectId());
            machineInfos = poolInfo.getMachines();
            
            // Flags are staged on po before validation; if validation throws, po.write() is never
            // reached in this method.
            po.set(CPDesktopPoolEntityDefinition.CLOUD_ASSIGNED, spec.isCloudAssigned());
            po.set(CPDesktopPoolEntityDefinition.CLOUD_MANAGED, spec.isCloudManaged());
         }
         else {
            po.set(CPDesktopPoolEntityDefinition.RDS_POOL_CLOUD_ASSIGNED, spec.isCloudAssigned());
            po.set(CPDesktopPoolEntityDefinition.RDS_POOL_CLOUD_MANAGED, spec.isCloudManaged());
         }
         
         ChangeTrackingSet<String> memberSids = serverPO.get(CPDesktopPoolEntityDefinition.MEMBER_SIDS);
         // Only the cloud flags come from the spec; enabled state, restriction tags, assignment
         // method, session type and entitlement id come from the existing info, so the check
         // judges the new flags against the pool as it is.
         validateCloudManagedPoolSettings(info, spec.isCloudManaged(), spec.isCloudAssigned(), info.isEnabled(),
               info.getCsRestrictionTags(), info.getAssignmentMethod() == DesktopPoolEnums.AssignmentMethod.AUTOMATIC,
               info.getSessionType(), isPodCloudManaged, hasAssociatedGAE, info.getGlobalDesktopEntitlementId(), memberSids, machineInfos);

         // Maps the spec onto po with the entity definition matching the store it was read from.
         if (info.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            MappingUtils.write(spec, CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY, po);
         }
         else {
            MappingUtils.write(spec, CPDesktopPoolEntityDefinition.CP_RDS_POOL_UPDATE_CLOUD_STATES_ENTITY, po);
         }

         po.write();

         // Each addChangeEvent call compares the old info value with the requested one; presumably
         // unchanged values add no entry.
         final List<ChangeDescription> changes = new ArrayList<ChangeDescription>();

         eventLogger.addChangeEvent("cloudManaged", info.isCloudManaged(), spec.isCloudManaged(), changes);
         eventLogger.addChangeEvent("cloudAssigned", info.isCloudAssigned(), spec.isCloudAssigned(), changes);
         // Event attributes are built from the written po, taking the display name from it.
         final Map<EventAttribute, String> attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, po, CPDesktopPoolEntityDefinition.DISPLAY_NAME);
         eventLogger.createAndSendEventsWithCommonAttributes(EventType.VLSI_DESKTOP_UPDATED, changes, attrs);
      } catch (ObjectNotFound e) {
         desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
      } catch (final DataLayerException e) {
         desktopPoolHelper.handleDataLayerException(e);
      }
   }

   /**
    * A null uemServerId is accepted without any lookup; persistence is not consulted.
    */
   private void validateDesktopPoolForUEMConfiguration(DesktopPoolEnums.Persistence persistence, String uemServerId) {
      if (uemServerId != null) {
            try {
                UEMServer uemServer = (UEMServer) AdamUEMServerManager.getInstance().getById(vdiContext, uemServerId);
                // A lookup that returns null is reported as not found, with the id as the message
                // argument.
                if (uemServer == null) {
                    throw new EntityNotFoundException("config.uem-server.find.error", null, uemServerId);
                }
            } catch (ADAMServerException e) {
                throw new UnexpectedServerException("inventory.desktop-pool.read.write.unexpected.error", null);
            }
        }
   }

   /**
    * Example: cloudManaged null and cloudAssigned true fails with arguments cloud_assigned=true,
    * cloud_managed=false; cloudManaged true on a MANUAL pool fails before the helper checks run.
    */
   private void validateCloudManagedPoolForCreateSpec(CPDesktopPoolCreateSpecV2 createSpec, Boolean isPodCloudManaged) {
      Boolean cloudManaged = createSpec.isCloudManaged();
      DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
      Boolean cloudAssigned = createSpec.isCloudAssigned();
      Boolean enabled = createSpec.isEnabled();
      List<String> csRestrictionTags = createSpec.getCsRestrictionTags();
      DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = createSpec.getUserAssignment();
      DesktopPoolEnums.AssignmentMethod automaticUserAssignment = createSpec.getAssignmentMethod();
      DesktopPoolEnums.DesktopPoolSessionType sessionType = createSpec.getSessionType();

      if (Boolean.TRUE.equals(cloudManaged)) {
         if (DesktopPoolEnums.DesktopPoolType.MANUAL == type) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.manual.true.error", new Object[] { CLOUD_MANAGED_ENTITY_KEY, true });
         }
         this.desktopPoolValidationHelper.validateCloudManaged(enabled, csRestrictionTags, userAssignment,
               automaticUserAssignment == DesktopPoolEnums.AssignmentMethod.AUTOMATIC, sessionType, isPodCloudManaged);
         // Entitlement checks for a cloud-managed create run only when provisioning settings are
         // supplied.
         if(createSpec.getProvisioningSettings()!=null) {
             this.desktopPoolValidationHelper.validateEntitlementsForCloudManagedCPPoolCreateSpec(createSpec);
         }
      }
      else if (Boolean.TRUE.equals(cloudAssigned)) {
         // Cloud assignment needs cloud management: any cloudManaged value other than TRUE
         // combined with cloudAssigned TRUE is rejected.
         throw new BadPayloadException("inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error", new Object[] { CLOUD_ASSIGNED_ENTITY_KEY, true, CLOUD_MANAGED_ENTITY_KEY, false });
      }

      // Runs on every create that reaches here, with whatever cloudAssigned value was given,
      // including null.
      desktopPoolValidationHelper.enforceCloudAdminAccess(cloudAssigned);
   }

   /**
    * allowMultipleUserAssignments is derived from the MULTI_USER assignment method by the caller,
    * so it is never null on this path.
    */
   private void validateAllowMultipleAssignmentsForCreate(DesktopPoolEnums.DesktopPoolType type, Boolean allowMultipleUserAssignments,
                                                          DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                                          Boolean automaticUserAssignment,
                                                          boolean cloudManaged, boolean cloudAssigned) {
      // Example: an RDS pool with assignment method MULTI_USER is rejected here before the shared
      // helper runs.
      if (type == DesktopPoolEnums.DesktopPoolType.RDS && Boolean.TRUE.equals(allowMultipleUserAssignments)) {
         throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.rds.set.error", new Object[] { ALLOW_MULTIPLE_USER_ASSIGNMENTS });
      }
      desktopPoolValidationHelper.validateAllowMultipleAssignments(allowMultipleUserAssignments, userAssignment, automaticUserAssignment,
            cloudManaged, cloudAssigned);
   }

   /**
    * Shares the flag rules with updateDesktopPoolCloudStates through
    * validateCloudManagedPoolSettings, but takes enabled state, tags, assignment method and
    * session type from the update spec rather than from the stored pool.
    */
   private void validateCloudManagedPoolForUpdateSpec(U desktopPoolUpdateSpec, I oldInfo, Boolean isPodCloudManaged,
               boolean hasAssociatedGAE, String gdeId, Set<String> memberSids, Set<MachineInformation> machineInfos) {

      Boolean cloudManaged = desktopPoolUpdateSpec.isCloudManaged();
      Boolean cloudAssigned = desktopPoolUpdateSpec.isCloudAssigned();
      Boolean enabled = desktopPoolUpdateSpec.isEnabled();
      List<String> csRestrictionTags = desktopPoolUpdateSpec.getCsRestrictionTags();
      Boolean automaticUserAssignment = desktopPoolUpdateSpec.getAssignmentMethod() == DesktopPoolEnums.AssignmentMethod.AUTOMATIC;
      DesktopPoolEnums.DesktopPoolSessionType sessionType = desktopPoolUpdateSpec.getSessionType();
      
      validateCloudManagedPoolSettings(oldInfo, cloudManaged, cloudAssigned, enabled, csRestrictionTags, automaticUserAssignment,
            sessionType, isPodCloudManaged, hasAssociatedGAE, gdeId, memberSids, machineInfos);
      
      // Entitlement checks on update need both cloudManaged TRUE and provisioning settings
      // present.
      if (Boolean.TRUE.equals(cloudManaged) && desktopPoolUpdateSpec.getProvisioningSettings() != null) {
         this.desktopPoolValidationHelper.validateEntitlementsForCloudManagedCPPoolUpdateSpec(desktopPoolUpdateSpec);
      }
   }

   /**
    * Pool type, user assignment and the previous cloud flags always come from the existing info,
    * since update requests are validated against the stored pool.
    */
   private void validateCloudManagedPoolSettings(I info, Boolean cloudManaged, Boolean cloudAssigned, Boolean enabled,
         List<String> csRestrictionTags, Boolean automaticUserAssignment, DesktopPoolEnums.DesktopPoolSessionType sessionType, 
         Boolean isPodCloudManaged, boolean hasAssociatedGAE, String gdeId, Set<String> memberSids, Set<MachineInformation> machineInfos) {

      Boolean cloudManagedOld = info.isCloudManaged();
      DesktopPoolEnums.DesktopPoolType type = info.getType();
      Boolean cloudAssignedOld = info.isCloudAssigned();
      DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = info.getUserAssignment();
      
      // For a cloud-managed request the checks run in order: pool type, general cloud settings,
      // global entitlement, local entitlements (given the previous cloud-managed flag), then
      // user-assigned machines; the first failure throws.
      if (Boolean.TRUE.equals(cloudManaged)) {
         if (DesktopPoolEnums.DesktopPoolType.MANUAL == type) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.manual.true.error", new Object[] { CLOUD_MANAGED_ENTITY_KEY, true });
         }
         this.desktopPoolValidationHelper.validateCloudManaged(enabled, csRestrictionTags, userAssignment, automaticUserAssignment, sessionType, isPodCloudManaged);
         this.desktopPoolValidationHelper.validateGlobalEntitlements(hasAssociatedGAE, gdeId);
         this.desktopPoolValidationHelper.validateIfLocalEntitlementExistsForUpdate(memberSids, cloudManagedOld);
         this.desktopPoolValidationHelper.validateIfAnyMachineIsAssignedToUserForUpdate(machineInfos, cloudManagedOld, userAssignment);
      }
      else if (Boolean.TRUE.equals(cloudAssigned)) {
         // Same rule and message as on create: cloudAssigned TRUE without cloudManaged TRUE is
         // rejected.
         throw new BadPayloadException("inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error", new Object[] { CLOUD_ASSIGNED_ENTITY_KEY, true, CLOUD_MANAGED_ENTITY_KEY, false });
      }

      // Runs for every request that passes the checks above, comparing the new and old
      // cloud-assigned values with member SIDs.
      this.desktopPoolValidationHelper.validateCloudAssignedForUpdate(cloudAssigned, cloudAssignedOld, cloudManaged, memberSids);
   }

   private String getUemServerDN(String uemServerId) {
      // Null in, null out, so the caller can pass the spec value straight through.
      if (uemServerId == null) {
         return null;
      }
      return LocalLDAPObjectStoreFactories.UEM_SERVER.getDN(uemServerId);
   }

}
