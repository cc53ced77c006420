/*
 * Builds a model of one user's or group's admin privileges in two ways. For the calling principal,
 * it refreshes and reads that principal's own permissions. For a given SID, it filters all
 * propagated folder permissions down to that SID's effective entries. Both paths set the id, the
 * per-folder local privilege infos, the per-global-folder federated privilege infos and a
 * help-desk-admin flag on a model that the subclass creates. The helper turns privilege sets into
 * info objects. Directory and auth failures are rethrown as UnexpectedServerException.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.admin.be.roles.DefinedPermissions;
import com.solbevo.vdi.admin.be.roles.MyPermission;
import com.solbevo.vdi.admin.be.roles.PermissionManager;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPermissionsInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractAdminUsersOrGroupsReadOperation<T extends AdminUserOrGroupPermissionsInfo>
        implements AdminUsersOrGroupsReadOperation<T> {
    
    private static final Logger      LOGGER = Logger.getLogger(AbstractAdminUsersOrGroupsReadOperation.class);
    
    /**
     * Used only on the principal path, to refresh and then read the caller's own permissions.
     */
    private final PermissionManager  permissionManager;
    
    private final AdminUsersOrGroupsHelper adminUsersOrGroupsHelper;
    
    private final ADUserOrGroupService adUserOrGroupService;

    /**
     * Context fixed at construction and used only by the SID path; the principal path gets a fresh
     * context from the helper on each call.
     */
    private final VDIContext vdiContext;
    
    /**
     * Source of every propagated permission across local and global folders, which the SID path
     * filters per SID.
     */
    private final PermissionManager_internal internalPermMan;
    
    protected AbstractAdminUsersOrGroupsReadOperation(AdminUsersOrGroupsHelper adminUsersOrGroupsHelper,
            ADUserOrGroupService adUserOrGroupService,
            VDIContext vdiContext) {
        this.adminUsersOrGroupsHelper = adminUsersOrGroupsHelper;
        // Both permission managers come from getInstance rather than from the constructor
        // arguments.
        this.permissionManager = PermissionManager.getInstance();
        this.adUserOrGroupService = adUserOrGroupService;
        this.vdiContext = vdiContext;
        this.internalPermMan = PermissionManager_internal.getInstance();
    }
    
    protected abstract T createModel();
    
    /**
     * Called only by getAdminUsersOrGroupsPermissions, after the model is populated; the SID path
     * never invokes it.
     */
    protected abstract void postProcessInfo(T permissionsInfo, VDIContext principalUserVdiContext);
    
    @Override
    public T getAdminUsersOrGroupsPermissions() {
        final T permissionsInfo = createModel();
        try {
            VDIContext principalUserVdiContext = adminUsersOrGroupsHelper.getPrincipalUserVdiContext();
            String principalUserSID = principalUserVdiContext.getUserContext().getUserSID();
            populateAdminUserOrGroupsPermissionsInfo(permissionsInfo, principalUserVdiContext, principalUserSID);
            // Runs after population, so the subclass sees id, privilege lists and help-desk flag
            // already set.
            postProcessInfo(permissionsInfo, principalUserVdiContext);
            return permissionsInfo;
        } catch (WinAuthException | ADAMServerException e) {
            final String errorMessage = "Unable to read permissions on admin user or group.";
            // The cause is logged only at debug level and is not attached to the thrown exception,
            // which carries just a message key.
            LOGGER.debug(errorMessage, e);
            throw new UnexpectedServerException(
                    "config.admin-users-or-groups.permission.read.unexpected.error",
                    null);
        }
    }
    
    @Override
    public T getAdminUsersOrGroupsPermissionsByAdUserOrGroupId(String adminUserOrGroupSid) {
        // check if sid belongs to an existing AD group/user
        adUserOrGroupService.getADUserOrGroupInfo(adminUserOrGroupSid);
        
        // Getting here means the lookup above did not throw; its return value is discarded.
        return fetchAdminUserOrGroupPermissionsInfo(adminUserOrGroupSid);
    }
    
    /**
     * Builds the model for an arbitrary SID, or throws EntityNotFoundException when the SID holds
     * no privilege in any local or global folder. In that case the freshly created model is
     * dropped.
     */
    private T fetchAdminUserOrGroupPermissionsInfo(String adminUserOrGroupSid) {
        T permissionInfo = createModel();
        DefinedPermissions allDefinedPermissions = getAllPropagatedPermissions(vdiContext);

        Map<String, List<AdminPermission>> localFolders2permissions = allDefinedPermissions.getPermissionsForLocalFolders();

        Map<String, List<AdminPermission>> globalFolders2permissions =
                allDefinedPermissions.getPermissionsForGlobalFolders();

        // Collect all the effective permissions across all the folders (Local roles) for this user
        Map<String, List<AdminPermission>> localEffectivePrivileges =
                getEffectivePrivilegesForSID(adminUserOrGroupSid, localFolders2permissions);

        // Collect all the effective permissions across all the global folders (Federated role) for this user
        Map<String, List<AdminPermission>> globalEffectivePrivileges =
                getEffectivePrivilegesForSID(adminUserOrGroupSid, globalFolders2permissions);
        List<AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo> localPrivilegeInfo =
                getLocalPrivilegeInfos(localEffectivePrivileges);
        List<AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo> federatedPrivilegeInfo =
                getFederatedPrivilegeInfos(globalEffectivePrivileges);
        // Both lists are already stripped of infos with empty privileges, and allMatch is true on
        // an empty stream, so this condition holds exactly when both lists are empty.
        if (localPrivilegeInfo.stream()
                .allMatch(privilege -> privilege.getPrivileges().isEmpty())
                && federatedPrivilegeInfo.stream()
                        .allMatch(privilege -> privilege.getPrivileges().isEmpty())) {
            // throw entity not found exception when no privileges both local and global/federated are assigned
            throw new EntityNotFoundException("config.admin-users-or-groups.find.error",
                    null, adminUserOrGroupSid);
        }
        permissionInfo.setId(adminUserOrGroupSid);
        permissionInfo.setLocalPrivilegesInfo(localPrivilegeInfo);
        permissionInfo.setFederatedPrivilegesInfo(federatedPrivilegeInfo);
        // isHelpDeskAdmin requires both maps to pass, so the order of the two arguments does not
        // change the result.
        permissionInfo.setHelpDeskAdmin(isHelpDeskAdmin(globalEffectivePrivileges, localEffectivePrivileges));
        return permissionInfo;
    }
    
    /**
     * Keeps every folder key, mapping folders where the SID has nothing to an empty list. Example:
     * {A:[p1 by X effective, p2 by Y], B:[p3 by X not effective]} for X gives {A:[p1], B:[]}.
     */
    private static Map<String, List<AdminPermission>> getEffectivePrivilegesForSID(String adminUserOrGroupSid, Map<String, List<AdminPermission>> folders2permissions) {
        return folders2permissions.entrySet().stream().collect(Collectors.toMap(Entry::getKey,
                entry -> entry.getValue().stream()
                .filter(permission -> permission.getUserOrGroupSID().equals(adminUserOrGroupSid) && permission.isEffective() )
                .collect(Collectors.toList())));
    }

    private DefinedPermissions getAllPropagatedPermissions(VDIContext vdiCtx) {
        try {
            // The ADAMServerException cause is not passed on; callers see only the generic read
            // error.
            return internalPermMan.getAllPropagatedPermissions_internal(vdiCtx);
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("config.permission.read.unexpected.error", null,
                    null);
        }
    }
    
    /**
     * For each global folder, this unions the privileges of every permission's role that apply to
     * global access groups. FOLDER_VIEW is added whenever that union is non-empty. Example: a role
     * granting applicable X and non-applicable Y yields {X, FOLDER_VIEW}. Folders left empty still
     * reach the helper, and their infos are removed at the end.
     */
    private List<AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo> getFederatedPrivilegeInfos(Map<String, List<AdminPermission>> effectivePermissions) {
        ArrayList<AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo> privilegeInfos = new ArrayList<>();
        HashMap<String, Set<AdminPrivilege>> effectivePrivileges = new HashMap<>();
        for(Entry<String, List<AdminPermission>> permission:effectivePermissions.entrySet()) {
            HashSet<AdminPrivilege> privileges = new HashSet<>();
            permission.getValue().forEach(e -> privileges.addAll(e.getRole().getEffectivePrivileges()
                    .stream()
                    .filter(AdminPrivilege::isGlobalAccessGroupApplicablePrivilege)
                    .collect(Collectors.toList())));
            if (!privileges.isEmpty()) {
                // if a global role is set, assign Folder View privileges as well.
                privileges.add(AdminPrivilege.FOLDER_VIEW);
            }
            effectivePrivileges.put(permission.getKey(), privileges);
        }
        
        for (Entry<String, Set<AdminPrivilege>> privilege : effectivePrivileges.entrySet()) {
            privilegeInfos.add(adminUsersOrGroupsHelper.getGlobalPrivilegeInfo(privilege.getKey(), privilege.getValue()));
        }
        
        return privilegeInfos.stream()
                .filter(privlege -> !privlege.getPrivileges().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * refreshMyPermissions runs before getMyPermissions, so the values read come after the
     * refresh. The method is protected so subclasses can override it.
     */
    protected void populateAdminUserOrGroupsPermissionsInfo(T permissionsInfo,
            VDIContext principalUserVdiContext, String id) throws ADAMServerException {
        permissionManager.refreshMyPermissions(principalUserVdiContext);
        MyPermission userPermission = permissionManager.getMyPermissions(principalUserVdiContext);
        permissionsInfo.setId(id);
        permissionsInfo.setLocalPrivilegesInfo(getLocalPrivilegeInfos(userPermission.getEffectivePermissions()));
        // This overload takes privileges straight from getEffectiveGlobalFolderPrivileges. Unlike
        // the map overload, it neither adds FOLDER_VIEW nor drops infos with empty privileges.
        permissionsInfo.setFederatedPrivilegesInfo(getFederatedPrivilegeInfos(userPermission));
        permissionsInfo.setHelpDeskAdmin(isHelpDeskAdmin(userPermission.getEffectivePermissions(),
                userPermission.getEffectiveGlobalFolderPermissions()));
    }
    
    /**
     * The helper groups the permissions into access-group keys with privilege sets; each becomes a
     * local info, and infos with empty privileges are removed.
     */
    private List<AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo> getLocalPrivilegeInfos(Map<String, List<AdminPermission>> effectivePermissions) {
        ArrayList<AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo> privilegeInfos = new ArrayList<>();
        Map<String, Set<AdminPrivilege>> effectivePrivileges = adminUsersOrGroupsHelper.getAccessGroupPrivilegeMap(effectivePermissions);
        for (Entry<String, Set<AdminPrivilege>> privilege : effectivePrivileges.entrySet()) {
            privilegeInfos.add(adminUsersOrGroupsHelper.getLocalPrivilegeInfo(privilege.getKey(), privilege.getValue()));
        }
        
        return privilegeInfos.stream().filter(privilege -> !privilege.getPrivileges().isEmpty()).collect(Collectors.toList());
    }
    
    private List<AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo> getFederatedPrivilegeInfos(MyPermission userPermission) {
        ArrayList<AdminUserOrGroupPermissionsInfo.AdminUserOrGroupPrivilegesInfo> privilegeInfos = new ArrayList<>();
        for (Entry<String, Set<AdminPrivilege>> privilege : userPermission.getEffectiveGlobalFolderPrivileges().entrySet()) {
            privilegeInfos.add(adminUsersOrGroupsHelper.getGlobalPrivilegeInfo(privilege.getKey(), privilege.getValue()));
        }
        return privilegeInfos;
    }
    
    /**
     * True only when every permission list in both maps passes the helper's check. An empty map
     * passes vacuously, so a principal with no folders at all counts as a help-desk admin. The
     * global map is checked only when the local one passes.
     */
    private boolean isHelpDeskAdmin(Map<String, List<AdminPermission>> localEffectivePermissions, Map<String, List<AdminPermission>> globalEffectivePermissions) {
        boolean allLocalHelpDeskAdmin = localEffectivePermissions.entrySet().stream().allMatch(e -> adminUsersOrGroupsHelper.allHelpDeskAdminRoles(e.getValue()));
        if (allLocalHelpDeskAdmin) {
            return globalEffectivePermissions.entrySet().stream().allMatch(e -> adminUsersOrGroupsHelper.allHelpDeskAdminRoles(e.getValue()));
        } else {
            return false;
        }
    }
}
