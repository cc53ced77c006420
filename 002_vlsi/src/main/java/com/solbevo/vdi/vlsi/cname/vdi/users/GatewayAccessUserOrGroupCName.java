/*
 * Builds dotted path strings for a gateway access user or group record. The data class makes six
 * paths from its base path: four strings, one Boolean flag and the sid. The info class pairs a
 * userOrGroupId path with a data holder built under "<prefix>.data". Neither class declares a
 * static instance, so callers construct their own; with no argument the paths start at
 * "userOrGroupId" and "data.sid".
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.users.GatewayAccessUserOrGroup;
import com.solbevo.vdi.vlsi.cname.CName;

public class GatewayAccessUserOrGroupCName {
    /**
     * Leaf holder. When built with the info class's "data" path, its fields become "data.sid",
     * "data.group", "data.domain" and so on.
     */
    public static class GatewayAccessUserOrGroupDataCName extends CName<GatewayAccessUserOrGroup.GatewayAccessUserOrGroupData> {
        public final CName<String> sid;
        public final CName<Boolean> group;
        public final CName<String> domain;
        public final CName<String> name;
        public final CName<String> phone;
        public final CName<String> email;

        public GatewayAccessUserOrGroupDataCName() {
            this(null);
        }

        @Deprecated
        public GatewayAccessUserOrGroupDataCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.sid = new CName<>(basePath + "sid");
            this.group = new CName<>(basePath + "group");
            this.domain = new CName<>(basePath + "domain");
            this.name = new CName<>(basePath + "name");
            this.phone = new CName<>(basePath + "phone");
            this.email = new CName<>(basePath + "email");
        }
    }

    public static class GatewayAccessUserOrGroupInfoCName extends CName<GatewayAccessUserOrGroup.GatewayAccessUserOrGroupInfo> {
        public final CName<UserOrGroupId> userOrGroupId;
        public final GatewayAccessUserOrGroupDataCName data;

        public GatewayAccessUserOrGroupInfoCName() {
            this(null);
        }

        @Deprecated
        public GatewayAccessUserOrGroupInfoCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.userOrGroupId = new CName<>(basePath + "userOrGroupId");
            // The nested holder receives "data" when the prefix is empty, so its fields' paths are
            // "data.name" rather than "name".
            this.data = new GatewayAccessUserOrGroupDataCName(basePath + "data");
        }
    }



}
