/*
 * Builds the list of admin privileges that can be picked for roles, each with its sub-privileges,
 * once the caller is shown to hold GLOBAL_ROLE_VIEW. listSelectablePrivileges takes every
 * privilege from the role manager singleton. It drops a fixed set of CVP privileges and any that
 * are not selectable, then hands each one left to populatePrivilegeInfo. That helper gets the
 * child privileges from the internal role manager and converts the privilege and its children to
 * the REST enum form.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.admin.be.roles.RoleManager;
import com.solbevo.vdi.admin.be.roles.RoleManager_internal;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.PrivilegeInfo;
import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PrivilegeService {
    /**
     * These are dropped even if isSelectable would accept them, because removal happens before the
     * isSelectable filter.
     */
    private final static List<AdminPrivilege> blackListedSelectablePrivileges = Arrays.asList(
            AdminPrivilege.CVP_INTERACTIVE,
            AdminPrivilege.CVP_MANAGEMENT,
            AdminPrivilege.CVP_OWNERSHIP,
            AdminPrivilege.GLOBAL_CVP_PUBLICATION,
            AdminPrivilege.GLOBAL_CVP_REGISTER);

    private final PermissionHelper permissionHelper;
    private final RoleManager roleManager;
    private final VDIContext vdiContext;
    private final RoleManager_internal internalRoleMan;

    @Autowired
    public PrivilegeService(VDIContext vdiContext, PermissionHelper permissionHelper) {
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
        // Both role managers are fetched as singletons here rather than injected, so only the
        // context and permission helper come from Spring.
        this.roleManager = RoleManager.getInstance();
        this.internalRoleMan = RoleManager_internal.getInstance();
    }

    public List<PrivilegeInfo> listSelectablePrivileges() {
        // This runs before any lookup, so privileges are only read once the caller is shown to
        // hold GLOBAL_ROLE_VIEW.
        permissionHelper.enforcePrivileges("config.privilege.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_ROLE_VIEW));

        List<AdminPrivilege> allPrivileges = roleManager.getAllPrevileges(this.vdiContext);
        // Removes entries in place from the list the role manager returned, so every blacklisted
        // privilege is gone before the stream starts.
        allPrivileges.removeAll(blackListedSelectablePrivileges);
        return allPrivileges.stream()
                .filter(AdminPrivilege::isSelectable)
                .map(this::populatePrivilegeInfo)
                .collect(Collectors.toList());
    }

    private PrivilegeInfo populatePrivilegeInfo(AdminPrivilege privilege) {
        PrivilegeInfo privilegeInfo = new PrivilegeInfo();
        privilegeInfo.setName(RolePrivilegeEnums.Privilege.getValueOfAdminPrivilege(privilege));

        // Children are converted with the same enum mapping as the name, which lets the removal
        // below match the privilege's own value.
        Set<AdminPrivilege> adminPrivileges = internalRoleMan.getChildPrivileges(privilege);
        List<RolePrivilegeEnums.Privilege> privilegeList = adminPrivileges.stream()
                .map(RolePrivilegeEnums.Privilege::getValueOfAdminPrivilege)
                .collect(Collectors.toList());

        // Remove the 1:1 relation from privileges that are same as their child privilege
        privilegeList.remove(RolePrivilegeEnums.Privilege.getValueOfAdminPrivilege(privilege));
        // List.remove drops only the first match, so for privilege P, children {P, Q} give
        // sub-privileges [Q], while children {Q} stay [Q].
        privilegeInfo.setSubPrivileges(privilegeList);

        return privilegeInfo;
    }
}
