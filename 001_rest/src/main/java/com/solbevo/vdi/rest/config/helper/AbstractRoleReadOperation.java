/*
 * Reads admin roles from the role manager and turns each one into a REST role model whose concrete
 * type the subclass supplies through createModel. listRoles and getRole both check the caller for
 * GLOBAL_ROLE_VIEW (getRole only when asked to), load all roles, drop the excluded names, and
 * build each model with populateRoleInfo. populateRoleInfo fills in identity, privileges,
 * access-group flags, built-in type and permission ids, then passes the model and role to the
 * subclass's postProcessInfo. Directory read failures are logged at debug level and rethrown as
 * UnexpectedServerException carrying only a message key.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.admin.be.roles.AdminRole;
import com.solbevo.vdi.admin.be.roles.DefinedPermissions;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.admin.be.roles.RoleManager_internal;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.RoleInfo;
import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @see RoleReadOperation
 */
public abstract class AbstractRoleReadOperation<T extends RoleInfo> implements RoleReadOperation<T> {
    private static final Logger LOGGER = Logger.getLogger(AbstractRoleReadOperation.class);
    private static final String FETCH_PERMISSIONS_FAILED = "Unexpected error occurred while trying to read permission(s).";
    /**
     * Keys are role cn values and are matched exactly, case included; a built-in role whose cn is
     * not a key gets a null built-in type from get.
     */
    private static final Map<String, RolePrivilegeEnums.BuiltinRoleType> roleTypeMap = Map.ofEntries(
            Map.entry("Directory Administrators", RolePrivilegeEnums.BuiltinRoleType.ADMINISTRATOR),
            Map.entry("Administrators (Read only)", RolePrivilegeEnums.BuiltinRoleType.ADMINISTRATOR_READ_ONLY),
            Map.entry("Agent Registration Administrators", RolePrivilegeEnums.BuiltinRoleType.AGENT_REGISTRATION_ADMIN),
            Map.entry("Global Configuration and Policy Administrators", RolePrivilegeEnums.BuiltinRoleType.GLOBAL_CONFIG_AND_POLICY_ADMIN),
            Map.entry("Global Configuration and Policy Administrators (Read Only)", RolePrivilegeEnums.BuiltinRoleType.GLOBAL_CONFIG_AND_POLICY_ADMIN_READ_ONLY),
            Map.entry("Help Desk Administrators", RolePrivilegeEnums.BuiltinRoleType.HELP_DESK_ADMIN),
            Map.entry("Help Desk Administrators (Read Only)", RolePrivilegeEnums.BuiltinRoleType.HELP_DESK_ADMIN_READ_ONLY),
            Map.entry("Inventory Administrators", RolePrivilegeEnums.BuiltinRoleType.INVENTORY_ADMIN),
            Map.entry("Inventory Administrators (Read only)", RolePrivilegeEnums.BuiltinRoleType.INVENTORY_ADMIN_READ_ONLY),
            Map.entry("Local Administrators", RolePrivilegeEnums.BuiltinRoleType.LOCAL_ADMIN),
            Map.entry("Local Administrators (Read only)", RolePrivilegeEnums.BuiltinRoleType.LOCAL_ADMIN_READ_ONLY));

    private static final String FETCH_ROLES_FAILED = "Unexpected error occurred while trying to read role(s).";

    /**
     * These names are lowercased before removal, so they only take effect if the role map is keyed
     * by lowercase names.
     */
    private static final List<String> blackListedRoles = Arrays.asList("Endpoint Console Administrators",
            "Endpoint Registration Administrators");
    protected final PermissionHelper permissionHelper;
    protected final VDIContext vdiContext;
    protected final PermissionManager_internal internalPermMan;
    protected final RoleManager_internal internalRoleMan;

    /**
     * Called once per role by populateRoleInfo, so each call must return a new instance.
     */
    protected abstract T createModel();

    /**
     * Runs last in populateRoleInfo, after every base field has been set, so subclasses can read
     * or override those fields.
     */
    protected abstract void postProcessInfo(T info, AdminRole role);

    protected AbstractRoleReadOperation(final VDIContext vdiContext, final PermissionHelper permissionHelper,
            final PermissionManager_internal internalPermMan, final RoleManager_internal internalRoleMan) {
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.internalPermMan = internalPermMan;
        this.internalRoleMan = internalRoleMan;
    }

    @Override
    public List<T> listRoles() {
        enforcePrivilegeForRoles();
        try {
            // Defined permissions are fetched inside the map step, once for each role. A failure
            // there is already an UnexpectedServerException, so it passes through this catch
            // unchanged.
            return getAllNonBlackListedRolesInternal().values()
                    .stream()
                    .map(role -> populateRoleInfo(role, getAllDefinedPermissions(vdiContext)))
                    .collect(Collectors.toList());
        } catch (ADAMServerException e) {
            LOGGER.debug(FETCH_ROLES_FAILED, e);
            // The cause appears only in the debug log; the thrown exception carries just the
            // message key.
            throw new UnexpectedServerException("config.role.read.unexpected.error", null);
        }
    }

    @Override
    public T getRole(final String id, final boolean checkPrivileges) {
        // Passing false lets callers that have already checked access skip the GLOBAL_ROLE_VIEW
        // check.
        if(checkPrivileges) {
            enforcePrivilegeForRoles();
        }
        try {
            // Roles store no id; each role's UUID string is rebuilt from its cn and compared with
            // the requested id. If nothing matches, EntityNotFoundException is thrown with that id
            // as its argument.
            return getAllNonBlackListedRolesInternal().values()
                    .stream()
                    .filter(role -> id.equals(RestStringUtils.generateUUIDString(role.getCn())))
                    .findAny()
                    .map(role -> populateRoleInfo(role, getAllDefinedPermissions(vdiContext)))
                    .orElseThrow(() -> new EntityNotFoundException("config.role.find.error", null, id));
        } catch (ADAMServerException e) {
            LOGGER.debug(FETCH_ROLES_FAILED, e);
            throw new UnexpectedServerException("config.role.read.unexpected.error", null);
        }
    }

    private void enforcePrivilegeForRoles() {
        // Checks the caller for GLOBAL_ROLE_VIEW and passes the read-permission error key for use
        // when the check fails.
        this.permissionHelper.enforcePrivileges("config.role.read.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_ROLE_VIEW));
    }

    private Map<String, AdminRole> getAllNonBlackListedRolesInternal() throws ADAMServerException {
        // The returned map is changed in place by the removal below, so it must be mutable; an
        // immutable map would throw UnsupportedOperationException.
        Map<String, AdminRole> names2roles = this.internalRoleMan.getAllRoles_internal(vdiContext, true);
        blackListedRoles.forEach(roleToRemove -> names2roles.remove(roleToRemove.toLowerCase()));
        LOGGER.trace("Number of Roles found : {}", names2roles.size());
        return names2roles;
    }

    private T populateRoleInfo(final AdminRole adminRole, final DefinedPermissions definedPermissions) {
        T roleInfo = createModel();
        // Uses the same cn-to-UUID derivation that getRole filters on, so an id returned by
        // listRoles can be passed back to getRole.
        String id = RestStringUtils.generateUUIDString(adminRole.getCn());
        roleInfo.setId(id);
        roleInfo.setName(adminRole.getDisplayName());
        roleInfo.setDescription(adminRole.getDescription());
        roleInfo.setRoleDN(adminRole.getDn());

        // Each effective privilege maps to its REST enum, and the order of getEffectivePrivileges
        // is kept.
        final List<RolePrivilegeEnums.Privilege> privilegeList = adminRole.getEffectivePrivileges().stream()
                .map(RolePrivilegeEnums.Privilege::getValueOfAdminPrivilege).collect(Collectors.toList());
        roleInfo.setPrivileges(privilegeList);

        // True when at least one privilege is an inventory privilege; a role with no privileges
        // gets false.
        boolean appliesToAccessGroup = adminRole.getEffectivePrivileges().stream().anyMatch(AdminPrivilege::isInventoryPrivilege);
        roleInfo.setAppliesToLocalAccessGroup(appliesToAccessGroup);

        boolean appliesToGlobalAccessGroup = adminRole.getEffectivePrivileges()
                .stream()
                .anyMatch(AdminPrivilege::isGlobalAccessGroupApplicablePrivilege);
        roleInfo.setAppliesToFederationAccessGroup(appliesToGlobalAccessGroup);

        /* Preparing builtin role type */
        if (adminRole.isBuiltInRole()) {
            // Roles that are not built in keep whatever default the model sets for this field.
            roleInfo.setBuiltInRoleType(roleTypeMap.get(adminRole.getCn()));
        }
        /* Prepare permission ID */
        List<String> permissions = getPermissionIdsByRole(adminRole.getCn(), definedPermissions);
        roleInfo.setPermissionIds(permissions);
        /* Step for sub classes */
        postProcessInfo(roleInfo, adminRole);
        return roleInfo;
    }

    private List<String> getPermissionIdsByRole(final String roleCn, DefinedPermissions allDefinedPermissions) {
        List<String> permissionIdList = new ArrayList<>();
        // The caller lacks GLOBAL_PERMISSION_VIEW, so the role's permission ids are left null
        // rather than set to an empty list.
        if (!this.permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_PERMISSION_VIEW))) {
            return null;
        }
        Map<String, List<AdminPermission>> folderPerms = allDefinedPermissions.getPermissionsForLocalFolders();

        // Local
        permissionIdList.addAll(getPermissionIds(roleCn, folderPerms, AccessGroupUtil::transformLocalFolderToDN));
        // Global
        if (FederationUtil.isPodFederationInitialized()) {
            // Global folders are only read once pod federation is initialized, because global
            // access groups are only considered then.
            folderPerms = allDefinedPermissions.getPermissionsForGlobalFolders();
            permissionIdList.addAll(getPermissionIds(roleCn, folderPerms, AccessGroupUtil::transformGlobalFolderToDN));
        }
        // An empty result becomes null, so callers see the same null as in the no-privilege case.
        return permissionIdList.isEmpty() ? null : permissionIdList;
    }

    private DefinedPermissions getAllDefinedPermissions(final VDIContext vdiCtx) {
        DefinedPermissions allDefinedPermissions = null;
        try {
            // Errors here are turned into the permission-specific unexpected error rather than the
            // role one.
            allDefinedPermissions = this.internalPermMan.getAllDefinedPermissions_internal(vdiCtx);
        } catch (ADAMServerException e) {
            LOGGER.debug(FETCH_PERMISSIONS_FAILED, e);
            throw new UnexpectedServerException("config.permission.read.unexpected.error", null);
        }
        return allDefinedPermissions;
    }

    private List<String> getPermissionIds(final String roleCn, final Map<String, List<AdminPermission>> folderPerms,
                                          Function<String, String> accessGroupNameToDNMapping) {
        // Folders whose permission list is null are skipped; the lists from the remaining folders
        // are flattened into one list in the order of the map's entries.
        return
                folderPerms.entrySet().stream()
                        .filter(entry -> entry.getValue() != null)
                        .map(entry -> getPermissionIdsForFolder(roleCn, entry, accessGroupNameToDNMapping))
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList());
    }

    private List<String> getPermissionIdsForFolder(final String roleCn, final Map.Entry<String, List<AdminPermission>> folderToAdminPermissions
            , Function<String, String> accessGroupNameToDNMapping) {
        // Only permissions whose role cn equals the requested cn count; other roles' entries in
        // the same folder are dropped.
        return folderToAdminPermissions.getValue()
                .stream()
                .filter(adminPermission -> roleCn.equals(adminPermission.getRole().getCn()))
                .map(adminPermission -> {
                    // The folder key is the access group name and becomes a DN through the local
                    // or global mapping the caller passed in.
                    final String accessGroupDn = accessGroupNameToDNMapping.apply(folderToAdminPermissions.getKey());
                    // The id combines the user or group SID, the role cn and the access group DN,
                    // so one principal holding the same role in two folders gets two distinct ids.
                    return PermissionHelper.getPermissionId(adminPermission.getUserOrGroupSID(), adminPermission.getRole().getCn(), accessGroupDn);
                })
                .collect(Collectors.toList());
    }
}
