/*
 * Builds dotted path strings for a policies record. A single settings class holds five
 * String-typed paths. The info class builds four separate settings holders under the names
 * globalPolicies, resourcePolicies, userPolicies and effectivePolicies. It also builds resource
 * and userOrGroup id paths. Its static constant builds the info class with no argument, so the
 * same setting name gets four distinct paths, one per layer.
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.users.Policies;
import com.solbevo.vdi.vlsi.cname.CName;

public class PoliciesCName {
    /**
     * Leaf holder whose five fields are all typed String, not Boolean, including the allow fields.
     */
    public static class PoliciesSettingsCName extends CName<Policies.PoliciesSettings> {
        public final CName<String> allowMultimediaRedirection;
        public final CName<String> allowUSBAccess;
        public final CName<String> allowRemoteMode;
        public final CName<String> allowPCoIPHardwareAcceleration;
        public final CName<String> pcoipHardwareAccelerationPriority;

        public PoliciesSettingsCName() {
            this(null);
        }

        @Deprecated
        public PoliciesSettingsCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.allowMultimediaRedirection = new CName<>(basePath + "allowMultimediaRedirection");
            this.allowUSBAccess = new CName<>(basePath + "allowUSBAccess");
            this.allowRemoteMode = new CName<>(basePath + "allowRemoteMode");
            this.allowPCoIPHardwareAcceleration = new CName<>(basePath + "allowPCoIPHardwareAcceleration");
            this.pcoipHardwareAccelerationPriority = new CName<>(basePath + "pcoipHardwareAccelerationPriority");
        }
    }

    public static class PoliciesInfoCName extends CName<Policies.PoliciesInfo> {
        /**
         * Root instance built at class load; for example its userPolicies.allowUSBAccess path is
         * "userPolicies.allowUSBAccess".
         */
        public static final PoliciesInfoCName POLICIES_INFO_CNAME = new PoliciesInfoCName();

        public final PoliciesSettingsCName globalPolicies;
        public final CName<EntityId> resource;
        public final PoliciesSettingsCName resourcePolicies;
        public final CName<UserOrGroupId> userOrGroup;
        public final PoliciesSettingsCName userPolicies;
        public final PoliciesSettingsCName effectivePolicies;

        public PoliciesInfoCName() {
            this(null);
        }

        @Deprecated
        public PoliciesInfoCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            // Each of the four settings holders is a separate instance with its own prefix, so
            // "globalPolicies.allowRemoteMode" and "effectivePolicies.allowRemoteMode" never
            // collide.
            this.globalPolicies = new PoliciesSettingsCName(basePath + "globalPolicies");
            this.resource = new CName<>(basePath + "resource");
            this.resourcePolicies = new PoliciesSettingsCName(basePath + "resourcePolicies");
            this.userOrGroup = new CName<>(basePath + "userOrGroup");
            this.userPolicies = new PoliciesSettingsCName(basePath + "userPolicies");
            this.effectivePolicies = new PoliciesSettingsCName(basePath + "effectivePolicies");
        }
    }



}
