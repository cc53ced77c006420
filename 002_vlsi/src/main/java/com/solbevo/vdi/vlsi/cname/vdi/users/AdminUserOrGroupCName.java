/*
 * Builds typed, dotted path names for admin users and groups, their permission data, and the
 * privilege records in their login view. The info class takes its base attributes from
 * ADUserOrGroupBaseCName and adds a nested permission data tree, so from the root the permission
 * path is "permissionData.permissions". The login view keeps its per-group and global privilege
 * lists as array leaves, and the records those arrays hold have their own name classes.
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.AccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalAccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PermissionId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.users.AccessGroup;
import com.solbevo.vdi.vlsi.binding.vdi.users.AdminUserOrGroup;
import com.solbevo.vdi.vlsi.binding.vdi.users.GlobalAccessGroup;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Covers the call to the deprecated ADUserOrGroupBaseCName(String) constructor. That constructor
 * is in another top-level class, so Java would otherwise warn about the call.
 */
@SuppressWarnings("deprecation")
public class AdminUserOrGroupCName
{
    public static class AdminUserOrGroupInfoCName
        extends CName<AdminUserOrGroup.AdminUserOrGroupInfo>
    {
        /**
         * Shared root instance built with no parent, so its names include "id", "base.loginName"
         * and "permissionData.permissions".
         */
        public static final AdminUserOrGroupInfoCName ADMIN_USER_OR_GROUP_INFO_CNAME = new AdminUserOrGroupInfoCName();

        public final CName<UserOrGroupId> id;
        public final ADUserOrGroupCName.ADUserOrGroupBaseCName base;
        public final AdminUserOrGroupPermissionDataCName permissionData;

        public AdminUserOrGroupInfoCName()
        {
            this(null);
        }

        @Deprecated
        public AdminUserOrGroupInfoCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.id = new CName<UserOrGroupId>(prefix + "id");
            // Base attributes come from the directory user name class; with the parent "a" its sid
            // is named "a.base.sid".
            this.base = new ADUserOrGroupCName.ADUserOrGroupBaseCName(prefix + "base");
            this.permissionData = new AdminUserOrGroupPermissionDataCName(prefix + "permissionData");
        }
    }

    /**
     * Holds only the permission id array leaf; its name is whatever path the owner passes, e.g.
     * "permissionData".
     */
    public static class AdminUserOrGroupPermissionDataCName
        extends CName<AdminUserOrGroup.AdminUserOrGroupPermissionData>
    {
        public final CName<PermissionId[]> permissions;

        public AdminUserOrGroupPermissionDataCName()
        {
            this(null);
        }

        @Deprecated
        public AdminUserOrGroupPermissionDataCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.permissions = new CName<PermissionId[]>(prefix + "permissions");
        }
    }

    /**
     * Login view names: the id, both privilege lists as single array leaves, and the helpdeskAdmin
     * flag; no names are built for elements inside the lists.
     */
    public static class AdminUserOrGroupLoginViewCName
        extends CName<AdminUserOrGroup.AdminUserOrGroupLoginView>
    {
        public final CName<UserOrGroupId> id;
        public final CName<AdminUserOrGroup.AdminUserOrGroupPrivilegesInfo[]> privilegesInfo;
        public final CName<AdminUserOrGroup.GlobalAdminUserOrGroupPrivilegesInfo[]> globalPrivilegesInfo;
        public final CName<Boolean> helpdeskAdmin;

        public AdminUserOrGroupLoginViewCName()
        {
            this(null);
        }

        @Deprecated
        public AdminUserOrGroupLoginViewCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            // From the root these come out as "id", "privilegesInfo", "globalPrivilegesInfo" and
            // "helpdeskAdmin".
            this.id = new CName<UserOrGroupId>(prefix + "id");
            this.privilegesInfo = new CName<AdminUserOrGroup.AdminUserOrGroupPrivilegesInfo[]>(prefix + "privilegesInfo");
            this.globalPrivilegesInfo = new CName<AdminUserOrGroup.GlobalAdminUserOrGroupPrivilegesInfo[]>(prefix + "globalPrivilegesInfo");
            this.helpdeskAdmin = new CName<Boolean>(prefix + "helpdeskAdmin");
        }

    }

    /**
     * Names for one access group's privileges. children is an array leaf whose element type is the
     * access group summary view, but it is not built from AccessGroupSummaryViewCName.
     */
    public static class AdminUserOrGroupPrivilegesInfoCName
        extends CName<AdminUserOrGroup.AdminUserOrGroupPrivilegesInfo>
    {
        public final CName<AccessGroupId> accessGroupId;
        public final CName<String> accessGroupName;
        public final CName<String[]> privileges;
        public final CName<AccessGroup.AccessGroupSummaryView[]> children;

        public AdminUserOrGroupPrivilegesInfoCName()
        {
            this(null);
        }

        @Deprecated
        public AdminUserOrGroupPrivilegesInfoCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.accessGroupId = new CName<AccessGroupId>(prefix + "accessGroupId");
            this.accessGroupName = new CName<String>(prefix + "accessGroupName");
            this.privileges = new CName<String[]>(prefix + "privileges");
            this.children = new CName<AccessGroup.AccessGroupSummaryView[]>(prefix + "children");
        }
    }

    /**
     * Global counterpart of the record above, with the same four-field shape but keyed by global
     * access group id and name.
     */
    public static class GlobalAdminUserOrGroupPrivilegesInfoCName
        extends CName<AdminUserOrGroup.GlobalAdminUserOrGroupPrivilegesInfo>
    {
        public final CName<GlobalAccessGroupId> globalAccessGroupId;
        public final CName<String> globalAccessGroupName;
        public final CName<String[]> privileges;
        public final CName<GlobalAccessGroup.GlobalAccessGroupSummaryView[]> children;

        public GlobalAdminUserOrGroupPrivilegesInfoCName()
        {
            this(null);
        }

        @Deprecated
        public GlobalAdminUserOrGroupPrivilegesInfoCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.globalAccessGroupId = new CName<GlobalAccessGroupId>(prefix + "globalAccessGroupId");
            this.globalAccessGroupName = new CName<String>(prefix + "globalAccessGroupName");
            this.privileges = new CName<String[]>(prefix + "privileges");
            // As with the per-group record, children stays one array leaf, so no names exist below
            // "children".
            this.children = new CName<GlobalAccessGroup.GlobalAccessGroupSummaryView[]>(prefix + "children");
        }
    }
}
