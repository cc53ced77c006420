/*
 * Builds dotted path strings for the fields of an entitled user or group record and its local,
 * global and session parts. Each nested class extends CName for one binding type and holds one
 * final CName per field. Its constructor makes each field's path by adding a dot and the field
 * name to its own path. The three top-level classes compose the three leaf classes and a base from
 * ADUserOrGroupCName. Their static constants build them with no argument, so paths start at the
 * root, for example "localData.machines".
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DesktopId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.MachineId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PersistentDiskId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodAssignmentId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SessionId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.URLRedirectionId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserHomeSiteId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.users.EntitledUserOrGroup;
import com.solbevo.vdi.vlsi.cname.CName;

public class EntitledUserOrGroupCName {
    /**
     * Leaf holder with four CName fields: two counts typed Integer and two lists typed
     * SessionId[]. Built with base path "sessionData", it produces
     * "sessionData.desktopLocalSessions" and the other paths the same way.
     */
    public static class UserSessionDataCName extends CName<EntitledUserOrGroup.UserSessionData> {
        public final CName<Integer> desktopLocalSessionCount;
        public final CName<SessionId[]> desktopLocalSessions;
        public final CName<Integer> applicationLocalSessionCount;
        public final CName<SessionId[]> applicationLocalSessions;

        /**
         * Delegates with null, so this object's own path becomes "" and each field's path is its
         * bare name, such as "desktopLocalSessionCount".
         */
        public UserSessionDataCName() {
            this(null);
        }

        @Deprecated
        public UserSessionDataCName(String basePath) {
            // The superclass gets the caller's path unchanged, or "" for null, before any dot is
            // added, so this object's own name never ends in a dot.
            super(basePath != null ? basePath : "");
            // Reuses the parameter as the child prefix. Null gives no prefix, but any non-null
            // value gets a dot, so an empty string gives ".desktopLocalSessionCount" where null
            // gives "desktopLocalSessionCount".
            basePath =  (basePath != null) ? basePath + "." : "";
            this.desktopLocalSessionCount = new CName<>(basePath + "desktopLocalSessionCount");
            this.desktopLocalSessions = new CName<>(basePath + "desktopLocalSessions");
            this.applicationLocalSessionCount = new CName<>(basePath + "applicationLocalSessionCount");
            this.applicationLocalSessions = new CName<>(basePath + "applicationLocalSessions");
        }
    }

    /**
     * Leaf holder with nine array-typed fields for machines, disks, desktops, applications, URL
     * redirection settings and the user entitlements for each. The deprecated persistentDisks path
     * is still built next to persistentDiskRefIds, so both paths exist on every instance.
     */
    public static class LocallyEntitledDataCName extends CName<EntitledUserOrGroup.LocallyEntitledData> {
        public final CName<MachineId[]> machines;
        @Deprecated
        public final CName<PersistentDiskId[]> persistentDisks;
        public final CName<String[]> persistentDiskRefIds;
        public final CName<DesktopId[]> desktops;
        public final CName<UserEntitlementId[]> desktopUserEntitlements;
        public final CName<ApplicationId[]> applications;
        public final CName<UserEntitlementId[]> applicationUserEntitlements;
        public final CName<URLRedirectionId[]> urlRedirectionSettings;
        public final CName<UserEntitlementId[]> urlRedirectionUserEntitlements;

        public LocallyEntitledDataCName() {
            this(null);
        }

        @Deprecated
        public LocallyEntitledDataCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            // Under the info root these paths become "localData.machines", "localData.desktops"
            // and so on, because the parent passes "localData" as the base path.
            this.machines = new CName<>(basePath + "machines");
            this.persistentDisks = new CName<>(basePath + "persistentDisks");
            this.persistentDiskRefIds = new CName<>(basePath + "persistentDiskRefIds");
            this.desktops = new CName<>(basePath + "desktops");
            this.desktopUserEntitlements = new CName<>(basePath + "desktopUserEntitlements");
            this.applications = new CName<>(basePath + "applications");
            this.applicationUserEntitlements = new CName<>(basePath + "applicationUserEntitlements");
            this.urlRedirectionSettings = new CName<>(basePath + "urlRedirectionSettings");
            this.urlRedirectionUserEntitlements = new CName<>(basePath + "urlRedirectionUserEntitlements");
        }
    }

    /**
     * Leaf holder with eight array-typed fields. urlRedirectionSettings and
     * urlRedirectionUserEntitlements share field names with LocallyEntitledDataCName, but their
     * full paths differ by prefix: "globalData.urlRedirectionSettings" here and
     * "localData.urlRedirectionSettings" there.
     */
    public static class GloballyEntitledDataCName extends CName<EntitledUserOrGroup.GloballyEntitledData> {
        public final CName<GlobalEntitlementId[]> globalEntitlements;
        public final CName<UserEntitlementId[]> globalUserEntitlements;
        public final CName<GlobalApplicationEntitlementId[]> globalApplicationEntitlements;
        public final CName<UserEntitlementId[]> globalUserApplicationEntitlements;
        public final CName<UserHomeSiteId[]> userHomeSites;
        public final CName<PodAssignmentId[]> podAssignments;
        public final CName<URLRedirectionId[]> urlRedirectionSettings;
        public final CName<UserEntitlementId[]> urlRedirectionUserEntitlements;

        public GloballyEntitledDataCName() {
            this(null);
        }

        @Deprecated
        public GloballyEntitledDataCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.globalEntitlements = new CName<>(basePath + "globalEntitlements");
            this.globalUserEntitlements = new CName<>(basePath + "globalUserEntitlements");
            this.globalApplicationEntitlements = new CName<>(basePath + "globalApplicationEntitlements");
            this.globalUserApplicationEntitlements = new CName<>(basePath + "globalUserApplicationEntitlements");
            this.userHomeSites = new CName<>(basePath + "userHomeSites");
            this.podAssignments = new CName<>(basePath + "podAssignments");
            this.urlRedirectionSettings = new CName<>(basePath + "urlRedirectionSettings");
            this.urlRedirectionUserEntitlements = new CName<>(basePath + "urlRedirectionUserEntitlements");
        }
    }

    /**
     * Composite that combines an id, the AD base, and the local, session and global holders. Each
     * nested holder is built with this object's prefix, so the paths compose across three levels.
     */
    public static class EntitledUserOrGroupInfoCName extends CName<EntitledUserOrGroup.EntitledUserOrGroupInfo> {
        /**
         * Built once at class load with the no-argument constructor, so every path under it starts
         * at the root, such as "id" or "globalData.userHomeSites". All fields are final, so it can
         * be shared.
         */
        public static final EntitledUserOrGroupInfoCName ENTITLED_USER_OR_GROUP_INFO_CNAME = new EntitledUserOrGroupInfoCName();

        public final CName<UserOrGroupId> id;
        public final ADUserOrGroupCName.ADUserOrGroupBaseCName base;
        public final LocallyEntitledDataCName localData;
        public final UserSessionDataCName sessionData;
        public final GloballyEntitledDataCName globalData;

        public EntitledUserOrGroupInfoCName() {
            this(null);
        }

        @Deprecated
        public EntitledUserOrGroupInfoCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            // The id is a plain CName. The four members below are holder objects, each built from
            // the same prefix plus its own field name.
            this.id = new CName<>(basePath + "id");
            // ADUserOrGroupBaseCName is passed "base" or "<prefix>.base" here, and it appends its
            // own field names in the same way.
            this.base = new ADUserOrGroupCName.ADUserOrGroupBaseCName(basePath + "base");
            // A root path of "info" gives this holder the path "info.localData" and its fields
            // paths such as "info.localData.machines".
            this.localData = new LocallyEntitledDataCName(basePath + "localData");
            this.sessionData = new UserSessionDataCName(basePath + "sessionData");
            this.globalData = new GloballyEntitledDataCName(basePath + "globalData");
        }
    }

    /**
     * Same as the info composite without globalData: it has id, base, localData and sessionData,
     * built the same way, so their paths match the info constant's paths.
     */
    public static class EntitledUserOrGroupLocalSummaryViewCName extends CName<EntitledUserOrGroup.EntitledUserOrGroupLocalSummaryView> {
        public static final EntitledUserOrGroupLocalSummaryViewCName ENTITLED_USER_OR_GROUP_LOCAL_SUMMARY_VIEW_CNAME = new EntitledUserOrGroupLocalSummaryViewCName();

        public final CName<UserOrGroupId> id;
        public final ADUserOrGroupCName.ADUserOrGroupBaseCName base;
        public final LocallyEntitledDataCName localData;
        public final UserSessionDataCName sessionData;

        public EntitledUserOrGroupLocalSummaryViewCName() {
            this(null);
        }

        @Deprecated
        public EntitledUserOrGroupLocalSummaryViewCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.id = new CName<>(basePath + "id");
            this.base = new ADUserOrGroupCName.ADUserOrGroupBaseCName(basePath + "base");
            this.localData = new LocallyEntitledDataCName(basePath + "localData");
            this.sessionData = new UserSessionDataCName(basePath + "sessionData");
        }
    }

    /**
     * Mirrors the local summary but holds globalData instead of localData. Field declaration order
     * here differs from the info class, but the strings passed to each constructor do not depend
     * on that order.
     */
    public static class EntitledUserOrGroupGlobalSummaryViewCName extends CName<EntitledUserOrGroup.EntitledUserOrGroupGlobalSummaryView> {
        public static final EntitledUserOrGroupGlobalSummaryViewCName ENTITLED_USER_OR_GROUP_GLOBAL_SUMMARY_VIEW_CNAME = new EntitledUserOrGroupGlobalSummaryViewCName();

        public final CName<UserOrGroupId> id;
        public final ADUserOrGroupCName.ADUserOrGroupBaseCName base;
        public final GloballyEntitledDataCName globalData;
        public final UserSessionDataCName sessionData;

        public EntitledUserOrGroupGlobalSummaryViewCName() {
            this(null);
        }

        @Deprecated
        public EntitledUserOrGroupGlobalSummaryViewCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.id = new CName<>(basePath + "id");
            this.base = new ADUserOrGroupCName.ADUserOrGroupBaseCName(basePath + "base");
            this.globalData = new GloballyEntitledDataCName(basePath + "globalData");
            this.sessionData = new UserSessionDataCName(basePath + "sessionData");
        }
    }



}
