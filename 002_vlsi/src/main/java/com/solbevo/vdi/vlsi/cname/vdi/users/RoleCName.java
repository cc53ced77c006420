/*
 * Builds dotted path strings for a role record. The info class composes a base holder (name,
 * description, privilege names) and a data holder (built-in flag, permissions, type, two scope
 * flags). It adds id and refId paths beside them. Its static constant builds everything from the
 * root, for example "data.builtin".
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.PermissionId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.RoleId;
import com.solbevo.vdi.vlsi.binding.vdi.users.Role;
import com.solbevo.vdi.vlsi.cname.CName;

public class RoleCName {
    /**
     * Leaf holder. privileges is typed String[], so these paths refer to names, while
     * RoleDataCName's permissions field is typed PermissionId[].
     */
    public static class RoleBaseCName extends CName<Role.RoleBase> {
        public final CName<String> name;
        public final CName<String> description;
        public final CName<String[]> privileges;

        public RoleBaseCName() {
            this(null);
        }

        @Deprecated
        public RoleBaseCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.name = new CName<>(basePath + "name");
            this.description = new CName<>(basePath + "description");
            this.privileges = new CName<>(basePath + "privileges");
        }
    }

    /**
     * Leaf holder with three Boolean paths, a String type path and a permissions array path. The
     * two scope flags, appliesToAccessGroup and appliesToGlobalAccessGroup, get separate paths.
     */
    public static class RoleDataCName extends CName<Role.RoleData> {
        public final CName<Boolean> builtin;
        public final CName<PermissionId[]> permissions;
        public final CName<Boolean> appliesToAccessGroup;
        public final CName<String> type;
        public final CName<Boolean> appliesToGlobalAccessGroup;

        public RoleDataCName() {
            this(null);
        }

        @Deprecated
        public RoleDataCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.builtin = new CName<>(basePath + "builtin");
            this.permissions = new CName<>(basePath + "permissions");
            this.appliesToAccessGroup = new CName<>(basePath + "appliesToAccessGroup");
            this.type = new CName<>(basePath + "type");
            this.appliesToGlobalAccessGroup = new CName<>(basePath + "appliesToGlobalAccessGroup");
        }
    }

    public static class RoleInfoCName extends CName<Role.RoleInfo> {
        /**
         * Root instance created once with no argument; its base.name path is "base.name" and its
         * id path is "id".
         */
        public static final RoleInfoCName ROLE_INFO_CNAME = new RoleInfoCName();

        public final CName<RoleId> id;
        public final RoleBaseCName base;
        public final RoleDataCName data;
        public final CName<String> refId;

        public RoleInfoCName() {
            this(null);
        }

        @Deprecated
        public RoleInfoCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.id = new CName<>(basePath + "id");
            // The base and data holders receive "base" and "data", or the prefix plus those names,
            // so their fields nest one level below id and refId.
            this.base = new RoleBaseCName(basePath + "base");
            this.data = new RoleDataCName(basePath + "data");
            this.refId = new CName<>(basePath + "refId");
        }
    }



}
