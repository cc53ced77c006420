/*
 * Builds the path for a privilege record's single name field: "name" with no argument, or
 * "<prefix>.name" with a base path.
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.users.Privilege;
import com.solbevo.vdi.vlsi.cname.CName;

public class PrivilegeCName {
    public static class PrivilegeInfoCName extends CName<Privilege.PrivilegeInfo> {
        public final CName<String> name;

        public PrivilegeInfoCName() {
            this(null);
        }

        @Deprecated
        public PrivilegeInfoCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.name = new CName<>(basePath + "name");
        }
    }



}
