/*
 * Resolves the signed-in administrator and turns role-based permissions into privilege summaries
 * per access group. The caller's VDI context comes from the authentication utility, and its SID
 * selects the stored preferences object. For privilege info, a folder name is turned into a DN and
 * matched case-insensitively against a DN-to-id map from the inventory helper. On a match, both
 * the id and the name read back from the stored DN are used. Effective privileges per folder are
 * built by merging the role privileges of each permission.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminEntity;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.UserContext;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.entity.AdminUsersOrGroupsPreferencesEntityDefinition;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPermissionsInfo;
import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AdminUsersOrGroupsHelper {

   private static final Logger LOGGER = Logger.getLogger(AdminUsersOrGroupsHelper.class);

   private final InventoryHelper inventoryHelper;

   /**
    * The preferences store is taken from the entity definition once at construction, bound to the
    * given DAL context, and reused by every lookup.
    */
   private final DALObjectStore adminPreferencesObjectStore;

   @Autowired
   public AdminUsersOrGroupsHelper(final InventoryHelper inventoryHelper,
         final DALContext defaultDALContext) {
      this.inventoryHelper = inventoryHelper;
      this.adminPreferencesObjectStore = AdminUsersOrGroupsPreferencesEntityDefinition.ADMIN_USER_PREFERENCES_ENTITY
            .getObjectStore(defaultDALContext);
   }

   /**
    * Looks up the preferences object whose origin attribute contains the caller's foreign security
    * principal DN, which is built from the caller's SID. It throws UnexpectedServerException when
    * no context is bound or the SID cannot be read.
    */
   public DALObjectStore.DALPartialObject getPreferencesPartialObject() {

      final UserContext userContext = getPrincipalUserVdiContext().getUserContext();
      final String userSid;
      try {
         userSid = userContext.getUserSID();
      } catch (WinAuthException e) {
         LOGGER.debug("Unable to fetch SID for administrator.", e);
         // The SID failure is logged at debug level and reaches the client only as a generic
         // preferences read error.
         throw new UnexpectedServerException(
               "config.admin-users-or-groups.preferences.read.unexpected.error", null);
      }
      final String userDN = LocalLDAPObjectStoreFactories.FOREIGN_SECURITY_PRINCIPAL
            .getDN(userSid);
      final var originFilter = AttrFilter.Contains(
            AdminUsersOrGroupsPreferencesEntityDefinition.ATTR_ORIGIN, Arrays.asList(userDN));
      final var pagedResult = adminPreferencesObjectStore.filter(originFilter);
      // Only the first match is returned, and only when the paged result reports more entries.
      // Otherwise the method returns null, so callers must handle a missing preferences object.
      if (pagedResult.hasMore()) {
         return pagedResult.iterator().next();
      }
      return null;
   }

   /**
    * If no folder DN matches, the given name is kept and the id stays null. On a match, the name
    * is rebuilt from the stored DN, so the reply uses the stored spelling rather than the caller's
    * casing. An ADAMServerException from building the map becomes UnexpectedServerException.
    */
   public AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo getLocalPrivilegeInfo(
         final String accessGroupName, final Set<AdminPrivilege> effectivePrivilegeSet) {
      try {
         String accessGroupName1 = accessGroupName;
         final var adamLocalFolderDnToIdMap = inventoryHelper.prepareAdamFolderDnToIdMap();
         final var accessGroupDn = AccessGroupUtil.transformLocalFolderToDN(accessGroupName1);
         final var accessGroupDnIdEntry = getAccessGroupIdFromMap(adamLocalFolderDnToIdMap,
               accessGroupDn);
         String accessGroupId = null;
         if (accessGroupDnIdEntry.isPresent()) {
            accessGroupId = accessGroupDnIdEntry.get().getValue();
            accessGroupName1 = AccessGroupUtil
                  .getAccessGroupNameFromFolderDn(accessGroupDnIdEntry.get().getKey());
         }
         return getPrivilegeInfo(effectivePrivilegeSet, accessGroupName1, accessGroupId);
      } catch (ADAMServerException e) {
         throw new UnexpectedServerException(
               "config.admin-users-or-groups.permission.read.unexpected.error", null, e);
      }
   }

   public AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo getGlobalPrivilegeInfo(
         final String accessGroupName, final Set<AdminPrivilege> effectivePrivilegeSet) {
      try {
         String accessGroupName1 = accessGroupName;
         String accessGroupId = null;
         // Global folders are consulted only once pod federation is initialized. Before that, the
         // given name is returned with a null id.
         if (FederationUtil.isPodFederationInitialized()) {
            final var adamGlobalFolderDnToIdMap = inventoryHelper.prepareAdamGlobalFolderDnToIdMap();
            final var accessGroupDn = AccessGroupUtil.transformGlobalFolderToDN(accessGroupName1);
            final var accessGroupDnIdEntry = getAccessGroupIdFromMap(adamGlobalFolderDnToIdMap,
                  accessGroupDn);
            if (accessGroupDnIdEntry.isPresent()) {
               accessGroupId = accessGroupDnIdEntry.get().getValue();
               accessGroupName1 = AccessGroupUtil
                     .getAccessGroupNameFromFolderDn(accessGroupDnIdEntry.get().getKey());
            }
         }

         return getPrivilegeInfo(effectivePrivilegeSet, accessGroupName1, accessGroupId);

      } catch (ADAMServerException e) {
         throw new UnexpectedServerException(
               "config.admin-users-or-groups.permission.read.unexpected.error", null, e);
      }
   }

   private AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo getPrivilegeInfo(
         final Set<AdminPrivilege> effectivePrivilegeSet, final String accessGroupName1,
         final String accessGroupId) {
      final var privilegeInfo = new AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo();
      // The name goes through the root-OU transform before it is set, so the reply carries its
      // display form.
      privilegeInfo.setAccessGroupName(AccessGroupUtil.transformRootOUToName(accessGroupName1));
      privilegeInfo.setAccessGroupId(accessGroupId);
      // Each privilege is mapped to its REST enum and sorted by name. The LinkedHashSet keeps that
      // sorted order and drops duplicates, so two admin privileges that map to the same enum
      // appear once.
      final var privileges = effectivePrivilegeSet.stream()
            .map(RolePrivilegeEnums.Privilege::getValueOfAdminPrivilege)
            .sorted(Comparator.comparing(Enum::toString))
            .collect(Collectors.toCollection(LinkedHashSet::new));

      privilegeInfo.setPrivileges(privileges);
      return privilegeInfo;
   }

   /**
    * allMatch on an empty list is true, so having no permissions counts as all help-desk roles.
    */
   public boolean allHelpDeskAdminRoles(final List<AdminPermission> adminPermissions) {
      return adminPermissions.stream().allMatch(permission -> permission.getRole().isHelpdeskRole());
   }

   /**
    * Throws UnexpectedServerException with the permission read error key when no VDI context is
    * bound to the current request.
    */
   public VDIContext getPrincipalUserVdiContext() {
      return AuthenticationUtil.getUserVDIContext()
            .orElseThrow(() -> new UnexpectedServerException(
                  "config.admin-users-or-groups.permission.read.unexpected.error", null));
   }

   public Map<String, Set<AdminPrivilege>> getAccessGroupPrivilegeMap(
         final Map<String, List<AdminPermission>> effectivePermissions) {
      final var globalPrivileges = new HashSet<AdminPrivilege>();
      final var accessGroupPrivilegesMap = new HashMap<String, Set<AdminPrivilege>>();

      // Keys come from the input map, so each folder id appears once and gets one privilege set.
      // globalPrivileges gathers global privileges across all folders while the loop runs.
      for (var permission : effectivePermissions.entrySet()) {
         populateAccessGroupPrivilegesMap(permission.getKey(), permission.getValue(),
               accessGroupPrivilegesMap, globalPrivileges);
      }
      return accessGroupPrivilegesMap;
   }

   private void populateAccessGroupPrivilegesMap(final String folderId,
         final List<AdminPermission> permissions,
         final HashMap<String, Set<AdminPrivilege>> accessGroupPrivilegesMap,
         final Set<AdminPrivilege> globalPrivileges) {
      // A fresh set per folder merges the effective privileges of every role on that folder, so a
      // privilege granted by two roles counts once.
      final var privileges = new HashSet<AdminPrivilege>();
      permissions.forEach(e -> privileges.addAll(e.getRole().getEffectivePrivileges()));
      accessGroupPrivilegesMap.put(folderId, privileges);
      // Only GLOBAL privileges that do not apply to global access groups go into the shared set.
      // They are gathered before FOLDER_VIEW is added, so this step never copies FOLDER_VIEW
      // there.
      globalPrivileges.addAll(
            privileges.stream().filter(e -> e.getType() == AdminEntity.EntityType.GLOBAL
                  && !e.isGlobalAccessGroupApplicablePrivilege()).collect(Collectors.toSet()));
      // Any inventory privilege implies FOLDER_VIEW on the same folder. For example, a folder
      // whose roles grant one inventory privilege and no FOLDER_VIEW ends with two entries. The
      // set is already in the map, so the addition shows through it.
      if (privileges.stream().anyMatch(AdminPrivilege::isInventoryPrivilege)) {
         privileges.add(AdminPrivilege.FOLDER_VIEW);
      }
   }

   /**
    * Merges the global privileges into the "/" entry. When there is no root entry, the given set
    * itself becomes the root's value, so later changes to either one are shared.
    */
   private void addGlobalPrivilegesToRootAccessGroup(final Set<AdminPrivilege> globalPrivileges,
         final HashMap<String, Set<AdminPrivilege>> accessGroupPrivilegesMap) {
      var rootAccessGroup = "/";
      if (accessGroupPrivilegesMap.containsKey(rootAccessGroup)) {
         final var rootFolderPrivileges = accessGroupPrivilegesMap.get(rootAccessGroup);
         rootFolderPrivileges.addAll(globalPrivileges);
      } else {
         accessGroupPrivilegesMap.put(rootAccessGroup, globalPrivileges);
      }
   }

   private Optional<Map.Entry<String, String>> getAccessGroupIdFromMap(
         final Map<String, String> adamGlobalFolderDnToIdMap, final String accessGroupDn) {
      // Linear, case-insensitive scan of the keys. If several keys differ only in case, findAny
      // may return any of them.
      return adamGlobalFolderDnToIdMap.entrySet().stream()
            .filter(e -> accessGroupDn.equalsIgnoreCase(e.getKey())).findAny();
   }
}
