/*
 * Exposes administrator permission and preference operations by delegating each call to a
 * versioned read or write operation object. The constructor builds those objects once from the
 * injected collaborators and keeps them in final fields for the life of the service. Only the
 * lookup by user or group id applies checks in this class: it first requires the global permission
 * view privilege, then resolves the caller's SID from the authentication context, and serves a
 * request for the caller's own id from the caller's own permissions. The V1 and V2 preference
 * paths use separate operation objects and model types and never call each other.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.AdminPreferencesReadOperation;
import com.solbevo.vdi.rest.config.helper.AdminPreferencesReadOperationV1;
import com.solbevo.vdi.rest.config.helper.AdminPreferencesReadOperationV2;
import com.solbevo.vdi.rest.config.helper.AdminPreferencesWriteOperation;
import com.solbevo.vdi.rest.config.helper.AdminPreferencesWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.AdminPreferencesWriteOperationV2;
import com.solbevo.vdi.rest.config.helper.AdminUsersOrGroupsHelper;
import com.solbevo.vdi.rest.config.helper.AdminUsersOrGroupsReadOperation;
import com.solbevo.vdi.rest.config.helper.AdminUsersOrGroupsReadOperationV1;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPermissionsInfo;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPreferencesInfo;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPreferencesInfoV2;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPreferencesUpdateSpec;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPreferencesUpdateSpecV2;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Marks the class as a Spring service, so the container creates it and injects the constructor
 * arguments.
 */
@Service
/**
 * Implementation of Administrator user service to expose operations.
 */
public class AdminUsersOrGroupsService {

    /**
     * Helper used to enforce the caller's privileges.
     */
    private final PermissionHelper permissionHelper;

    /**
     * Admin users or groups permissions read operation V1.
     */
    private final AdminUsersOrGroupsReadOperation<AdminUserOrGroupPermissionsInfo> adminUsersOrGroupsReadOperationV1;

    /**
     * Preferences read operation V1.
     */
    private final AdminPreferencesReadOperation<AdminUserOrGroupPreferencesInfo> adminPreferencesReadOperationV1;

    /**
     * Preferences read operation V2.
     */
    private final AdminPreferencesReadOperation<AdminUserOrGroupPreferencesInfoV2> adminPreferencesReadOperationV2;

    /**
     * Preferences write operation V1.
     */
    private final AdminPreferencesWriteOperation<AdminUserOrGroupPreferencesUpdateSpec>
            adminPreferencesWriteOperationV1;

    /**
     *  Preferences write operation V2
     */
    private final AdminPreferencesWriteOperation<AdminUserOrGroupPreferencesUpdateSpecV2>
                                                  adminPreferencesWriteOperationV2;

    /**
     * Spring supplies all six arguments. Only permissionHelper is kept as a field; the others are
     * handed to the operation objects built below.
     */
    @Autowired
    public AdminUsersOrGroupsService(AdminUsersOrGroupsHelper adminUsersOrGroupsHelper,
                                     DALContext defaultDADalContext,
                                     RestEventLogger restEventLogger,
                                     ADUserOrGroupService adUserOrGroupService,
                                     VDIContext vdiContext,
                                     PermissionHelper permissionHelper) {
        // The diamond operator infers the type argument from the field's declared type. Only this
        // read operation receives the AD user or group service and the VDI context.
        this.adminUsersOrGroupsReadOperationV1 = new AdminUsersOrGroupsReadOperationV1<>(adminUsersOrGroupsHelper,
                adUserOrGroupService, vdiContext);
        // The preference read operations need only the helper, not the data access context or the
        // event logger.
        this.adminPreferencesReadOperationV1 = new AdminPreferencesReadOperationV1<>(adminUsersOrGroupsHelper);
        this.adminPreferencesReadOperationV2 = new AdminPreferencesReadOperationV2<>(adminUsersOrGroupsHelper);
        // Both write operations also receive the data access context and the event logger, which
        // the read operations do not get.
        this.adminPreferencesWriteOperationV1 = new AdminPreferencesWriteOperationV1<>(adminUsersOrGroupsHelper, defaultDADalContext,
                restEventLogger);
        this.adminPreferencesWriteOperationV2 = new AdminPreferencesWriteOperationV2<>(adminUsersOrGroupsHelper, defaultDADalContext,
                restEventLogger);
        this.permissionHelper = permissionHelper;
    }

    /**
     * Returns administrator users or groups permissions.
     *
     * @return the AdminUserOrGroupPermissionsInfo.
     */
    public AdminUserOrGroupPermissionsInfo getAdminUsersOrGroupsPermissions() {
        // No privilege is enforced in this method; the read operation decides what is returned.
        return adminUsersOrGroupsReadOperationV1.getAdminUsersOrGroupsPermissions();
    }

    /**
     * Returns the AdminUserOrGroupPermissionsInfo.
     *
     * @param adminUserOrGroupId the AD user or group id.
     * @return the AdminUserOrGroupPermissionsInfo.
     */
    public AdminUserOrGroupPermissionsInfo getAdminUsersOrGroupsPermissionsByAdUserOrGroupId(String
                                                                                                  adminUserOrGroupId) {
        // The privilege check runs before the SID lookup. List.of builds an immutable
        // single-element list holding GLOBAL_PERMISSION_VIEW.
        permissionHelper.enforcePrivileges("config.permission.read.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_PERMISSION_VIEW));
        // orElseThrow turns an empty Optional into an UnexpectedServerException, so a request
        // without a resolvable principal SID goes no further.
        String currentSID = AuthenticationUtil.getPrincipalUserSID().orElseThrow(
                () -> new UnexpectedServerException("config.admin-users-or-groups.permission.read.unexpected.error",
                        null));
        // A request for the caller's own id is served from the caller's permissions.
        if (currentSID.equals(adminUserOrGroupId)) {
            return getAdminUsersOrGroupsPermissions();
        }
        // Any id other than the caller's own is resolved by the V1 read operation.
        return adminUsersOrGroupsReadOperationV1.getAdminUsersOrGroupsPermissionsByAdUserOrGroupId(adminUserOrGroupId);
    }

    /**
     * Returns the V1 preferences model from the V1 read operation.
     */
    public AdminUserOrGroupPreferencesInfo getPreferences() {
        return adminPreferencesReadOperationV1.getPreferences();
    }

    /**
     * The update is written by the V1 write operation, which was built with the data access
     * context and event logger.
     */
    public void updatePreferences(AdminUserOrGroupPreferencesUpdateSpec updateSpec) {
        adminPreferencesWriteOperationV1.updatePreferences(updateSpec);
    }

    /**
     * Uses the separate V2 read operation and returns the V2 preferences model.
     */
    public AdminUserOrGroupPreferencesInfoV2 getPreferencesV2() {
        return adminPreferencesReadOperationV2.getPreferences();
    }

    /**
     * Accepts the V2 update spec and hands it to the V2 write operation, independent of the V1
     * path.
     */
    public void updatePreferencesV2(AdminUserOrGroupPreferencesUpdateSpecV2 updateSpec) {
        adminPreferencesWriteOperationV2.updatePreferences(updateSpec);
    }
}
