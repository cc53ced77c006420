/*
 * Builds typed, dotted path names for access group records, each field named as the parent path, a
 * dot and the field. The info class embeds the base and data name classes, so from the root the
 * group name is "base.name" and the permission list is "data.permissions". A separate summary view
 * class names only the name and id leaves.
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.AccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PermissionId;
import com.solbevo.vdi.vlsi.binding.vdi.users.AccessGroup;
import com.solbevo.vdi.vlsi.cname.CName;

public class AccessGroupCName
{
    /**
     * Info record for one group: id and refId leaves, nested base and data names, and children as
     * one array leaf, so child groups' fields get no names beneath "children".
     */
    public static class AccessGroupInfoCName
        extends CName<AccessGroup.AccessGroupInfo>
    {
        public final CName<AccessGroupId> id;
        public final AccessGroupBaseCName base;
        public final AccessGroupDataCName data;
        public final CName<AccessGroup.AccessGroupInfo[]> children;
        public final CName<String> refId;

        public AccessGroupInfoCName()
        {
            this(null);
        }

        @Deprecated
        public AccessGroupInfoCName(final String parentName)
        {
            // The parent path is this object's name; with parent "g", the nested base tree is
            // rooted at "g.base".
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.id = new CName<AccessGroupId>(prefix + "id");
            this.base = new AccessGroupBaseCName(prefix + "base");
            this.data = new AccessGroupDataCName(prefix + "data");
            this.children = new CName<AccessGroup.AccessGroupInfo[]>(prefix + "children");
            this.refId = new CName<String>(prefix + "refId");
        }
    }

    /**
     * Base attributes. parent is a plain AccessGroupId leaf, not a nested name tree, so nothing is
     * built under "base.parent".
     */
    public static class AccessGroupBaseCName
        extends CName<AccessGroup.AccessGroupBase>
    {
        public final CName<String> name;
        public final CName<String> description;
        public final CName<AccessGroupId> parent;

        public AccessGroupBaseCName()
        {
            this(null);
        }

        @Deprecated
        public AccessGroupBaseCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.name = new CName<String>(prefix + "name");
            this.description = new CName<String>(prefix + "description");
            this.parent = new CName<AccessGroupId>(prefix + "parent");
        }
    }

    /**
     * Data part: the permission ids as one array leaf and the Boolean isDeletable flag.
     */
    public static class AccessGroupDataCName
        extends CName<AccessGroup.AccessGroupData>
    {
        public final CName<PermissionId[]> permissions;
        public final CName<Boolean> isDeletable;

        public AccessGroupDataCName()
        {
            this(null);
        }

        @Deprecated
        public AccessGroupDataCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.permissions = new CName<PermissionId[]>(prefix + "permissions");
            this.isDeletable = new CName<Boolean>(prefix + "isDeletable");
        }
    }

    /**
     * Summary view: only the name and id leaves, both at the same level, with no nested names.
     */
    public static class AccessGroupSummaryViewCName
        extends CName<AccessGroup.AccessGroupSummaryView>
    {
        public final CName<String> name;
        public final CName<AccessGroupId> id;

        public AccessGroupSummaryViewCName()
        {
            this(null);
        }

        @Deprecated
        public AccessGroupSummaryViewCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.name = new CName<String>(prefix + "name");
            this.id = new CName<AccessGroupId>(prefix + "id");
        }
    }
}
