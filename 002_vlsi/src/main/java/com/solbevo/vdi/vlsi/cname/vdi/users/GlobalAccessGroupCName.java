/*
 * Builds dotted path strings for a global access group record. The info class composes a base
 * holder (name, description, parent) and a data holder (permissions, deletable flag) with its own
 * id and refId paths. A separate summary class holds only name and id at the top level. Each
 * constructor adds a dot and the field name to its own path. No class declares a static instance
 * here.
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalAccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PermissionId;
import com.solbevo.vdi.vlsi.binding.vdi.users.GlobalAccessGroup;
import com.solbevo.vdi.vlsi.cname.CName;

public class GlobalAccessGroupCName {
    /**
     * Leaf holder. parent is typed GlobalAccessGroupId, so a group path can point at another
     * group's id under the same type.
     */
    public static class GlobalAccessGroupBaseCName extends CName<GlobalAccessGroup.GlobalAccessGroupBase> {
        public final CName<String> name;
        public final CName<String> description;
        public final CName<GlobalAccessGroupId> parent;

        public GlobalAccessGroupBaseCName() {
            this(null);
        }

        @Deprecated
        public GlobalAccessGroupBaseCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.name = new CName<>(basePath + "name");
            this.description = new CName<>(basePath + "description");
            this.parent = new CName<>(basePath + "parent");
        }
    }

    /**
     * Leaf holder with a permissions array path and a Boolean isDeletable path. Under the info
     * class these become "data.permissions" and "data.isDeletable".
     */
    public static class GlobalAccessGroupDataCName extends CName<GlobalAccessGroup.GlobalAccessGroupData> {
        public final CName<PermissionId[]> permissions;
        public final CName<Boolean> isDeletable;

        public GlobalAccessGroupDataCName() {
            this(null);
        }

        @Deprecated
        public GlobalAccessGroupDataCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.permissions = new CName<>(basePath + "permissions");
            this.isDeletable = new CName<>(basePath + "isDeletable");
        }
    }

    /**
     * Composite whose base and data holders are built under "base" and "data". refId stays a
     * top-level path beside id, not inside either holder.
     */
    public static class GlobalAccessGroupInfoCName extends CName<GlobalAccessGroup.GlobalAccessGroupInfo> {
        public final CName<GlobalAccessGroupId> id;
        public final GlobalAccessGroupBaseCName base;
        public final GlobalAccessGroupDataCName data;
        public final CName<String> refId;

        public GlobalAccessGroupInfoCName() {
            this(null);
        }

        @Deprecated
        public GlobalAccessGroupInfoCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.id = new CName<>(basePath + "id");
            this.base = new GlobalAccessGroupBaseCName(basePath + "base");
            this.data = new GlobalAccessGroupDataCName(basePath + "data");
            this.refId = new CName<>(basePath + "refId");
        }
    }

    /**
     * Flat view. Its name path is "name" at the top level, unlike the info class, where the same
     * field sits at "base.name".
     */
    public static class GlobalAccessGroupSummaryViewCName extends CName<GlobalAccessGroup.GlobalAccessGroupSummaryView> {
        public final CName<String> name;
        public final CName<GlobalAccessGroupId> id;

        public GlobalAccessGroupSummaryViewCName() {
            this(null);
        }

        @Deprecated
        public GlobalAccessGroupSummaryViewCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.name = new CName<>(basePath + "name");
            this.id = new CName<>(basePath + "id");
        }
    }



}
