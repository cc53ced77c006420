/*
 * Checks and applies REST requests that create, update or delete admin roles in the role store.
 * Each write first enforces the caller's privileges, then validates the payload, and only then
 * writes through RoleManager_internal; create and update turn the requested privileges into the
 * stored list through evaluatePrivileges and call the subclass hooks around the write. When pod
 * federation is initialized, updates and deletes also reconcile the role's assignments on
 * federation access group folders and its memberships on local access groups. Updates and deletes
 * then refresh the caller's permissions, and each write ends by sending an event.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamPodAdminRoleAssignmentManager;
import com.solbevo.vdi.adamwrapper.adam.AdamRoleManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMObjectAlreadyExistsException;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdamPodAdminRoleAssignment;
import com.solbevo.vdi.adamwrapper.objects.AdamRole;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdamPrivilegeTranslator;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.admin.be.roles.AdminRole;
import com.solbevo.vdi.admin.be.roles.PermissionManager;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.admin.be.roles.RoleManager_internal;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.FederationAccessGroupInfo;
import com.solbevo.vdi.rest.config.model.LocalAccessGroupInfo;
import com.solbevo.vdi.rest.config.model.PermissionInfo;
import com.solbevo.vdi.rest.config.model.RoleCreateSpec;
import com.solbevo.vdi.rest.config.model.RoleInfo;
import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums;
import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums.Privilege;
import com.solbevo.vdi.rest.config.model.RoleUpdateSpec;
import com.solbevo.vdi.rest.config.service.FederationAccessGroupService;
import com.solbevo.vdi.rest.config.service.LocalAccessGroupService;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Abstract role create/update/delete operations.
 */
public abstract class AbstractRoleWriteOperation<C extends RoleCreateSpec, U extends RoleUpdateSpec, I extends RoleInfo>
      implements RoleWriteOperation<C, U, I> {

   private static final Logger LOGGER = Logger.getLogger(AbstractRoleWriteOperation.class);
   /**
    * Reserved role name; createRole rejects it in any letter case, before the store is consulted.
    */
   private static final String ROLE_ADMINISTRATORS = "Administrators";
   /**
    * A federation access group with this name maps to the ADAM root folder id below; any other
    * group name maps to its lower-cased name.
    */
   private static final String ROOT_FOLDER_NAME = "Root";
   private static final String ADAM_ROOT_ID = "/";
   protected final PermissionHelper permissionHelper;
   protected final VDIContext vdiContext;
   protected final RoleManager_internal internalRoleMan;
   protected final RestEventLogger eventLogger;
   /**
    * Built here rather than injected; it re-reads a role after an update so the reconciliation
    * sees the persisted privileges and permission ids.
    */
   private final RoleReadOperation<RoleInfo> roleReadOperationV1;
   private final PermissionsReadOperationV1 permissionsReadOperationV1;
   private final FederationAccessGroupService federationAccessGroupService;
   private final AdamPodAdminRoleAssignmentManager podAdminRoleAssignmentMan;
   private final PermissionManager permissionManager;
   private final LocalAccessGroupService localAccessGroupService;

   // @formatter:off
   protected AbstractRoleWriteOperation(final VDIContext vdiContext,
                                        final PermissionHelper permissionHelper,
                                        final RoleManager_internal internalRoleMan,
                                        final RestEventLogger eventLogger,
                                        final FederationAccessGroupService federationAccessGroupService,
                                        final LocalAccessGroupService localAccessGroupService,
                                        final PermissionsReadOperationV1 permissionsReadOperationV1) {
      // @formatter:on
      this.permissionHelper = permissionHelper;
      this.vdiContext = vdiContext;
      this.internalRoleMan = internalRoleMan;
      this.eventLogger = eventLogger;

      // The read operation is wired to the singleton internal permission manager, not to anything
      // passed to this constructor.
      final PermissionManager_internal internalPermMan = PermissionManager_internal.getInstance();
      this.roleReadOperationV1 = new RoleReadOperationV1<>(vdiContext, permissionHelper,
            internalPermMan, internalRoleMan);
      this.federationAccessGroupService = federationAccessGroupService;
      this.podAdminRoleAssignmentMan = AdamPodAdminRoleAssignmentManager.getInstance();
      this.permissionManager = PermissionManager.getInstance();
      this.localAccessGroupService = localAccessGroupService;
      this.permissionsReadOperationV1 = permissionsReadOperationV1;
   }

   /**
    * Create hook: runs before the duplicate-name check, so it may still reject or adjust the spec
    * before any lookup.
    */
   protected abstract void preprocessForCreateRole(C spec);

   /**
    * Create hook: runs after the duplicate-name check and before the role is persisted.
    */
   protected abstract void postprocessForCreateRole(C spec);

   /**
    * Update hook: runs before the privileges are evaluated, so it sees the raw update spec.
    */
   protected abstract void preprocessForUpdateRole(U spec);

   /**
    * Update hook: runs after the FORENSICS check and before the store write.
    */
   protected abstract void postprocessForUpdateRole(U spec);

   /**
    * Create Role.
    */
   @Override
   public String createRole(final C spec) {
      // The permission check comes before the payload is read, so privilege evaluation and name
      // checks only run for callers holding GLOBAL_ROLE_MANAGEMENT.
      this.permissionHelper.enforcePrivileges("config.role.create.permission.error", null, null,
            List.of(AdminPrivilege.GLOBAL_ROLE_MANAGEMENT));
      // Throws BadPayloadException when no selectable privilege is requested; the returned list
      // also carries the implied UI/SDK privileges.
      final List<AdminPrivilege> adamprivileges = evaluatePrivileges(spec.getPrivileges());

      boolean isSuperAdmin = this.permissionHelper.isSuperAdmin();

      // Only a super admin may grant FORENSICS; anyone else gets an insufficient-permission event
      // recorded under the role name, and then an exception.
      if (!isSuperAdmin) {
         if (adamprivileges.contains(AdminPrivilege.FORENSICS)) {
            this.permissionHelper.createInsufficientPermissionErrorEvent(spec.getName());
            throw new InsufficientPermissionException(
                  "config.role.manage.forensics.non.super.admin.permission.error", null, null);
         }
      }

      // Reported as an already-existing entity rather than a bad payload, matching the
      // duplicate-name case below.
      if (spec.getName().equalsIgnoreCase(ROLE_ADMINISTRATORS)) {
         throw new EntityAlreadyExistsException("config.role.or.access-group.already.exists.error",
               new Object[] { spec.getName() });
      }

      final AdminRole roleById_internal;
      try {
         // Pre-process
         this.preprocessForCreateRole(spec);
         // The role id is the role name, so this lookup is the duplicate-name check; the name is
         // then stored as both id and display name, and a description is trimmed when present and
         // passed as null otherwise.
         if (this.internalRoleMan.getRoleById_internal(this.vdiContext, spec.getName()) != null) {
            throw new EntityAlreadyExistsException("config.role.or.access-group.already.exists.error",
                  new Object[] { spec.getName() });
         }
         // Post-process
         this.postprocessForCreateRole(spec);

         // Create in an operation agnostic way in the persistence layer
         // This is at the internal roleManager level
         this.internalRoleMan.createRole_internal(this.vdiContext, spec.getName(),
               spec.getName(),
               spec.getDescription() == null ? null : spec.getDescription().trim(), adamprivileges);
         // Return the new role
         roleById_internal = this.internalRoleMan.getRoleById_internal(this.vdiContext,
               spec.getName());
      } catch (final ADAMObjectAlreadyExistsException ase) {
         // The store can still report a duplicate after the check above passed; it is mapped to
         // the same error as that check.
         throw new EntityAlreadyExistsException("config.role.or.access-group.already.exists.error",
               new Object[] { spec.getName() });
      } catch (final ADAMServerException ase) {
         throw new UnexpectedServerException("config.role.create.unexpected.error", null);
      }
      // A role that cannot be read back right after creation is treated as a failed create, even
      // though the write itself did not throw.
      if (roleById_internal == null) {
         throw new UnexpectedServerException("config.role.create.unexpected.error", null);
      }

      // Log Event
      logRoleEvent(EventType.ADMIN_ROLE_ADDED, spec.getName(), adamprivileges);

      // The cast goes through Object so it compiles whatever the static relation of the two types
      // is; it fails at run time if the stored role is not an AdamRole. The role CN is turned into
      // the UUID string returned as the new id.
      return RestStringUtils.generateUUIDString(((AdamRole) (Object) roleById_internal).getCn());
   }

   /**
    * Update an existing Role.
    */
   @Override
   public void updateRole(final String id, final U updateSpec, final I info) {
      this.permissionHelper.enforcePrivileges("config.role.update.permission.error", null, id,
            List.of(AdminPrivilege.GLOBAL_ROLE_MANAGEMENT));

      // Name and built-in flag come from the caller-supplied info, not from a fresh read of the
      // store.
      final String roleName = info.getName();
      // A role whose built-in type is set cannot be changed.
      if (info.getBuiltInRoleType() != null) {
         throw new BadPayloadException("config.role.update.built.in.role.error",
               new Object[] { roleName });
      }

      // Pre-process
      this.preprocessForUpdateRole(updateSpec);

      // Privileges are evaluated after the pre-process hook, so the hook may change what is
      // requested.
      final List<AdminPrivilege> adamprivileges = evaluatePrivileges(updateSpec.getPrivileges());
      boolean isSuperAdmin = this.permissionHelper.isSuperAdmin();
      if (!isSuperAdmin) {
         // The check covers both the new privileges and the role's current ones, so a non-super
         // admin can neither add FORENSICS nor edit a role that already holds it.
         if (adamprivileges.contains(AdminPrivilege.FORENSICS)
               || info.getPrivileges().contains(RolePrivilegeEnums.Privilege.FORENSICS)) {
            permissionHelper.handleInsufficientPermissionError(
                  "config.role.manage.forensics.non.super.admin.permission.error", null, id);
         }
      }

      // Role update
      // Post-process
      this.postprocessForUpdateRole(updateSpec);

      try {

         // Update in an operation agnostic way in the persistence layer
         this.internalRoleMan.updateRolePrivileges_internal(this.vdiContext, roleName,
               updateSpec.getDescription() == null ? null : updateSpec.getDescription().trim(),
               adamprivileges);

         // Reconciliation runs inside the same try block, so its ADAMServerException also surfaces
         // as the update error, after the privilege write has already been persisted.
         if (FederationUtil.isPodFederationInitialized()) {

            updateReferencesAndPermissions(id, info, adamprivileges);
         }

      } catch (final ADAMServerException ase) {
         LOGGER.trace("Unexpected error occurred while updating", ase);
         throw new UnexpectedServerException("config.role.update.unexpected.error", null);
      }

      // Reached only when the store write succeeded, so the caller's permissions pick up the
      // changed privileges.
      this.permissionManager.refreshMyPermissions(this.vdiContext);

      // Log event
      logRoleEvent(EventType.ADMIN_ROLE_PRIV_UPDATED, roleName, adamprivileges);
   }

   @Override
   public void deleteRole(String id, RoleInfo roleInfo) {

      // Deleting needs GLOBAL_PERMISSION_VIEW besides role management.
      this.permissionHelper.enforcePrivileges("config.role.delete.permission.error", null, id,
            List.of(AdminPrivilege.GLOBAL_ROLE_MANAGEMENT,
                  AdminPrivilege.GLOBAL_PERMISSION_VIEW));

      // The role is looked up by the CN taken from its DN, not by the REST id, which is only used
      // in error messages.
      final String roleCN = LDAPObjectStoreFactories.getCommonName(roleInfo.getRoleDN());

      final AdminRole roleById_internal;
      try {
         // Find the internal role object
         roleById_internal = this.internalRoleMan.getRoleById_internal(this.vdiContext, roleCN);
      } catch (final ADAMServerException ase) {
         throw new UnexpectedServerException("config.role.read.unexpected.error", null);
      }
      if (roleById_internal == null) {
         throw new EntityNotFoundException("config.role.find.error", null, id);
      }

      // The display name, not the CN, is used for the built-in error, the folder cleanup, the
      // removal call and the event.
      final String roleName = ((AdamRole) (Object) roleById_internal).getDisplayName();

      // First let's see if it is a built-in role which cannot be deleted
      if (((AdamRole) (Object) roleById_internal).isBuiltInRole()) {

         throw new BadPayloadException("config.role.delete.built.in.role.error",
               new Object[] { roleName });
      }
      // Same FORENSICS guard as update, applied to the role's current privileges.
      boolean isSuperAdmin = this.permissionHelper.isSuperAdmin();
      if (!isSuperAdmin) {
         if (roleInfo.getPrivileges().contains(RolePrivilegeEnums.Privilege.FORENSICS)) {
            permissionHelper.handleInsufficientPermissionError(
                  "config.role.manage.forensics.non.super.admin.permission.error", null, id);
         }
      }

      // Next, fail if the role is currently used
      List<String> permissionIds = roleInfo.getPermissionIds();
      // Any non-null permission id list blocks the delete, including an empty one.
      if (permissionIds != null) {
         throw new EntityInUseException("config.role.delete.in.use.error", null);
      }

      // Assignments on federation folders are removed before the role itself; a failure there
      // stops the delete with the role still in place.
      if (FederationUtil.isPodFederationInitialized() && roleInfo.isAppliesToFederationAccessGroup()) {
         removeRoleReferencesFromGlobalFolder(roleName);
      }

      // The role is removed by its display name.
      try {
         // Remove the role
         this.internalRoleMan.removeRole_internal(this.vdiContext, roleName);
      } catch (final ADAMServerException ase) {
         throw new UnexpectedServerException("config.role.delete.unexpected.error", null);
      }

      // A null privilege list makes the event omit the privilege attribute.
      logRoleEvent(EventType.ADMIN_ROLE_REMOVED, roleName, null);
      this.permissionManager.refreshMyPermissions(this.vdiContext);
   }

   /**
    * Classifies the new privileges with three flags and adds or removes memberships so the role's
    * scope matches them. For example, a role left with only FEDERATED_LDAP_MANAGE has the
    * access-group flag set, so holders of only global permissions are added to the root local
    * group.
    */
   private void updateReferencesAndPermissions(String id, I info,
                                               List<AdminPrivilege> adamprivileges)
         throws ADAMServerException {
      boolean isRoleApplicableToGlobalAccessGroup = adamprivileges.stream()
            .anyMatch(p -> p.isGlobalAccessGroupApplicablePrivilege());
      boolean isRoleApplicableToAccessGroup = adamprivileges.stream()
            .anyMatch((p) -> p.isInventoryPrivilege()
                  || p.equals(AdminPrivilege.FEDERATED_LDAP_MANAGE));
      // True when some privilege is global but neither global-access-group applicable nor an
      // inventory privilege.
      boolean hasGlobalPrivileges = adamprivileges.stream().anyMatch(p -> !p
            .isGlobalAccessGroupApplicablePrivilege() && !p.isInventoryPrivilege()
            && p.isGlobalPrivilege());

      // The role is re-read after the write, so permission ids reflect the stored state.
      RoleInfo newRoleInfo = this.roleReadOperationV1.getRole(id, true);
      List<String> permissionIds = newRoleInfo.getPermissionIds();
      Set<String> userOrGroupIds = new HashSet<>();
      List<PermissionInfo> permissionInfos = new ArrayList<>();
      // A null id list means the role has no permissions; the set and list then stay empty and the
      // add steps below do nothing.
      if (permissionIds != null) {
         populateUserGroupIdsAndPermissionInfos(permissionIds, userOrGroupIds, permissionInfos);
      }

      // Once no privilege applies to federation access groups, the role's assignments are removed
      // from every federation folder.
      if (!isRoleApplicableToGlobalAccessGroup) {
         removeRoleReferencesFromGlobalFolder(newRoleInfo.getName());
      }

      // A role that was scoped to local access groups but now holds only global-access-group
      // privileges loses its local-group memberships.
      if (info.isAppliesToLocalAccessGroup() && !(isRoleApplicableToAccessGroup
            || hasGlobalPrivileges) && isRoleApplicableToGlobalAccessGroup
            && permissionIds != null) {
         removePermissionsFromLocalFolder(newRoleInfo, permissionIds);
      }
      // A role newly gaining inventory or federated LDAP privileges gets a default membership on
      // the root local group.
      if (!info.isAppliesToLocalAccessGroup() && isRoleApplicableToAccessGroup) {
         addDefaultPermissionOnRootLocalFolder(newRoleInfo, userOrGroupIds, permissionInfos);
      }
      // A role newly gaining global-access-group privileges gets a default assignment on the root
      // federation folder.
      if (!info.isAppliesToFederationAccessGroup() && isRoleApplicableToGlobalAccessGroup) {
         addDefaultPermissionOnRootGlobalFolder(newRoleInfo, userOrGroupIds, permissionInfos);
      }
   }

   private void logRoleEvent(final EventType eventType, final String roleName,
                             List<AdminPrivilege> privileges) {

      // EnumMap keeps the attributes keyed by the EventAttribute enum.
      final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_ROLE_NAME, roleName);
      if (privileges != null) {
         final AdamPrivilegeTranslator translator = new AdamPrivilegeTranslator();
         // Privileges become display text in a Set, so entries that translate to the same text
         // appear once.
         final Set<String> privList = translator.getPrivilegeDisplayText(privileges);
         final String commaSeparatedPrivileges = String.join(", ", privList);
         attrs.put(EventAttribute.PROP_PRIVILEGE_NAME, commaSeparatedPrivileges);
      }
      this.eventLogger.createAndSendEvent(eventType, attrs);
   }

   /**
    * Builds the stored privilege list from the requested set. Non-selectable privileges are
    * dropped silently, an empty result is rejected, and two interactive privileges are appended.
    * When pool or machine management is present, the finer privileges it covers are removed.
    * Example: {POOL_MANAGEMENT, POOL_ENABLE} gives [POOL_MANAGEMENT, UI, SDK] after cleansing.
    */
   private List<AdminPrivilege> evaluatePrivileges(final Set<Privilege> privileges) {
      final List<AdminPrivilege> privilegesList = new ArrayList<>();
      boolean poolMgmtExists = false;
      boolean machineMgmtExists = false;
      for (final Privilege privilege : privileges) {
         final AdminPrivilege adprivilege = Privilege.convertToAdminPrivilege(privilege);
         if (!adprivilege.isSelectable()) {
            continue;
         }
         // The flags are taken from the requested privileges, so cleansing only happens for those
         // the loop kept.
         if (privilege == Privilege.MACHINE_MANAGEMENT) {
            machineMgmtExists = true;
         } else if (privilege == Privilege.POOL_MANAGEMENT) {
            poolMgmtExists = true;
         }
         privilegesList.add(adprivilege);
      }
      // Checked before any implied privilege is added, so a request with only non-selectable
      // privileges fails.
      if (privilegesList.isEmpty()) {
         throw new BadPayloadException(
               "config.role.manage.selectable.privilege.unset.error", null);
      }
      // UI interactive is added unless the only kept privilege is the one named in this check; a
      // single such privilege yields just it plus SDK interactive.
      if (privilegesList.size() > 1
            || !privilegesList.contains(AdminPrivilege.HORIZON_CLOUD_SERVICE)) {
         privilegesList.add(AdminPrivilege.GLOBAL_ADMIN_UI_INTERACTIVE);
      }
      privilegesList.add(AdminPrivilege.GLOBAL_ADMIN_SDK_INTERACTIVE); // SDK admin must exists.

      if (poolMgmtExists) {
         cleansePoolPrivileges(privilegesList);
      }
      if (machineMgmtExists) {
         cleanseMachinePrivileges(privilegesList);
      }
      return privilegesList;
   }

   private void cleansePoolPrivileges(List<AdminPrivilege> privilegesList) {
      // List.remove drops the first matching entry and does nothing when the privilege is absent.
      privilegesList.remove(AdminPrivilege.POOL_ENABLE);
      privilegesList.remove(AdminPrivilege.POOL_ENTITLE);
      privilegesList.remove(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT);
   }

   private void cleanseMachinePrivileges(List<AdminPrivilege> privilegesList) {
      // The session, maintenance, power and remote-assistance privileges are removed once machine
      // management is present.
      privilegesList.remove(AdminPrivilege.DESKTOP_MAINTENANCE);
      privilegesList.remove(AdminPrivilege.DESKTOP_USER_MANAGEMENT);
      privilegesList.remove(AdminPrivilege.DESKTOP_MANAGE_OFFLINE_SESSION);
      privilegesList.remove(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION);
      privilegesList.remove(AdminPrivilege.DESKTOP_REBOOT);
      privilegesList.remove(AdminPrivilege.MANAGE_REMOTE_PROCESS);
      privilegesList.remove(AdminPrivilege.REMOTE_ASSISTANCE);
      privilegesList.remove(AdminPrivilege.DESKTOP_SHUTDOWN);
   }

   /**
    * Runs over every federation access group; an ADAMServerException on any folder aborts the loop
    * with the update error key, even when called from deleteRole.
    */
   private void removeRoleReferencesFromGlobalFolder(String roleName) {
      this.federationAccessGroupService.listFederationAccessGroups().forEach(info -> {
         try {
            removeRoleReferences(roleName, info);
         } catch (ADAMServerException e) {
            throw new UnexpectedServerException("config.role.update.unexpected.error", null);
         }
      });
   }

   private void removeRoleReferences(String roleName, FederationAccessGroupInfo info)
         throws ADAMServerException {
      String globalFolderName = info.getName();
      // Example: the "Root" group maps to "/", a group named "Sales" maps to "sales".
      String adamGlobalFolderId = (ROOT_FOLDER_NAME.equals(globalFolderName)) ? ADAM_ROOT_ID
            : globalFolderName.toLowerCase();
      List<AdamPodAdminRoleAssignment> podAdminRoleAssignment = this.podAdminRoleAssignmentMan
            .getLocalPodAssignmentsOnFolder(vdiContext, adamGlobalFolderId);
      for (AdamPodAdminRoleAssignment assignment : podAdminRoleAssignment) {
         // Assignments are matched on role name ignoring case; each match is removed from that
         // folder.
         if (roleName.equalsIgnoreCase(assignment.getAdminRoleName())) {
            this.podAdminRoleAssignmentMan.removePodAdminRoleAssignment(vdiContext,
                  assignment.getCn(), adamGlobalFolderId);
         }
      }
   }

   /**
    * Any failure aborts the remaining removals, leaving earlier ones done.
    */
   private void removePermissionsFromLocalFolder(RoleInfo info, List<String> permissionIds) {
      permissionIds.forEach(permId -> {
         try {
            removePermission(permId, info.getName());
         } catch (ADAMServerException e) {
            throw new UnexpectedServerException("config.role.update.unexpected.error", null);
         }
      });

   }

   private void removePermission(String permId, String roleName) throws ADAMServerException {
      PermissionInfo permissionInfo = this.permissionsReadOperationV1.getPermission(permId);
      // Permissions without a local access group are skipped; for the rest the principal's member
      // attribute is removed from the role under that group's DN.
      if (permissionInfo.getLocalAccessGroupId() != null) {
         LocalAccessGroupInfo localAccessGroupInfo = this.localAccessGroupService
               .getLocalAccessGroup(permissionInfo.getLocalAccessGroupId());
         String member = Utility.buildMemberAttribute(permissionInfo.getAdUserOrGroupId());
         AdamRoleManager.getInstance().removeRoleMember(this.vdiContext, roleName,
               localAccessGroupInfo.getLocalAccessGroupDN(), member);
      }
   }

   /**
    * For each principal, adds them to the role on the root local group when they hold a permission
    * on a federation access group but none on a local one.
    */
   private void addDefaultPermissionOnRootLocalFolder(RoleInfo roleInfo, Set<String> userOrGroupIds,
                                                      List<PermissionInfo> permissionInfos)
         throws ADAMServerException {
      for (String userOrGroupId : userOrGroupIds) {
         boolean hasPermissionOnGlobalAG = permissionInfos.stream()
               .anyMatch(info -> ((info.getAdUserOrGroupId().equals(userOrGroupId))
                     && (info.getFederationAccessGroupId() != null)));
         boolean hasPermissionOnLocalAG = permissionInfos.stream()
               .anyMatch(info -> ((info.getAdUserOrGroupId().equals(userOrGroupId))
                     && (info.getLocalAccessGroupId() != null)));
         if (hasPermissionOnGlobalAG && !hasPermissionOnLocalAG) {
            String member = Utility.buildMemberAttribute(userOrGroupId);
            AdamRoleManager.getInstance().appendRoleMember(this.vdiContext, roleInfo.getName(),
                  com.solbevo.vdi.rest.common.utils.Constants.getGroupLocalDn(), member);
         }
      }
   }

   /**
    * Mirror of the local case: principals with a local-group permission but no federation-group
    * one get the role on the root federation folder.
    */
   private void addDefaultPermissionOnRootGlobalFolder(RoleInfo roleInfo, Set<String> userOrGroupIds,
                                                       List<PermissionInfo> permissionInfos)
         throws ADAMServerException {
      for (String userOrGroupId : userOrGroupIds) {
         boolean hasPermissionOnLocalAG = permissionInfos.stream()
               .anyMatch(info -> ((info.getAdUserOrGroupId().equals(userOrGroupId))
                     && (info.getLocalAccessGroupId() != null)));
         boolean hasPermissionOnGlobalAG = permissionInfos.stream()
               .anyMatch(info -> ((info.getAdUserOrGroupId().equals(userOrGroupId))
                     && (info.getFederationAccessGroupId() != null)));
         if (hasPermissionOnLocalAG && !hasPermissionOnGlobalAG) {
            addPermissionOnRootGlobalFolder(roleInfo, userOrGroupId);
         }
      }

   }

   /**
    * Fills both out-parameters; the set removes repeated principals. A permission that cannot be
    * read is skipped, so it is left out of the reconciliation.
    */
   private void populateUserGroupIdsAndPermissionInfos(List<String> permissionIds,
                                                       Set<String> userOrGroupIds,
                                                       List<PermissionInfo> permissionInfos) {
      for (String permId : permissionIds) {
         try {
            PermissionInfo permissionInfo = this.permissionsReadOperationV1.getPermission(permId);
            userOrGroupIds.add(permissionInfo.getAdUserOrGroupId());
            permissionInfos.add(permissionInfo);

         } catch (Exception e) {
            // skip permissions that cannot be read
         }
      }
   }

   /**
    * Adds the principal as a member of the role's assignment on the root folder "/", looked up by
    * role CN. With no such assignment, a new one is created under a random UUID CN, in the root
    * directory for the local pod, with this principal as its only member.
    */
   private void addPermissionOnRootGlobalFolder(RoleInfo roleInfo, String userOrGroupId)
         throws ADAMServerException {
      String roleCN = LDAPObjectStoreFactories.getCommonName(roleInfo.getRoleDN());
      AdamPodAdminRoleAssignmentManager podAdminAssignmentMan = AdamPodAdminRoleAssignmentManager
            .getInstance();

      AdamPodAdminRoleAssignment assignment = podAdminAssignmentMan
            .getAdamPodAdminRoleAssignment(vdiContext, ADAM_ROOT_ID,
                  roleCN);
      List<String> members = new ArrayList<String>();
      members.add(Utility.buildMemberAttribute(userOrGroupId));
      if (assignment != null) {
         podAdminAssignmentMan.addMembers(vdiContext, assignment.getCn(), members,
               ADAM_ROOT_ID);
      } else {

         assignment = new AdamPodAdminRoleAssignment(UUID.randomUUID().toString(),
               podAdminAssignmentMan.getGlobalAccessGroupRootDir(vdiContext,
                     ADAM_ROOT_ID),
               FederationUtil.getLMVLocalPodGuid(), roleInfo.getRoleDN(), roleInfo.getName(),
               members, null);
         podAdminAssignmentMan.create(vdiContext, assignment);
      }

   }
}
