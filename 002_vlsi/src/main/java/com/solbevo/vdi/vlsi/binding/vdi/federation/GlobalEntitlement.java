/*
 * Declares a managed interface for global entitlements and the four data classes it takes and
 * returns. Vmodl annotations bind each Java name to a wire name and tag each member with the
 * version class that introduced it. A caller gets a GlobalEntitlementId from create by passing a
 * GlobalEntitlementBase, then passes that id to get, getSummaryView, update, delete,
 * listCompatibleBackupGEs and the two desktop association methods. GlobalEntitlementInfo and
 * GlobalEntitlementSummaryView each wrap an id around a GlobalEntitlementBase, and Info can also
 * hold a GlobalEntitlementData of counts and member pods. Each data class has public fields,
 * getter and setter pairs, and a toString that writes every property as an indented block.
 */
package com.solbevo.vdi.vlsi.binding.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.DesktopId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalAccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.fault.PartialFailureFault;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version10;
import com.solbevo.vdi.vlsi.binding.vdi.version.version13;
import com.solbevo.vdi.vlsi.binding.vdi.version.version14;
import com.solbevo.vdi.vlsi.binding.vdi.version.version16;
import com.solbevo.vdi.vlsi.binding.vdi.version.version17;
import com.solbevo.vdi.vlsi.binding.vdi.version.version18;
import com.solbevo.vdi.vlsi.binding.vdi.version.version19;
import com.solbevo.vdi.vlsi.binding.vdi.version.version20;
import com.solbevo.vdi.vlsi.binding.vdi.version.version21;
import com.solbevo.vdi.vlsi.binding.vdi.version.version28;
import com.solbevo.vdi.vlsi.binding.vdi.version.version3;
import com.solbevo.vdi.vlsi.binding.vdi.version.version30;
import com.solbevo.vdi.vlsi.binding.vdi.version.version31;
import com.solbevo.vdi.vlsi.binding.vdi.version.version33;
import com.solbevo.vdi.vlsi.binding.vdi.version.version6;
import com.solbevo.vdi.vlsi.binding.vdi.version.version8;
import com.solbevo.vdi.vlsi.binding.vdi.version.version9;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.set;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The wire name, the fully qualified vmodl name and version1 apply to the interface as a whole.
 * Each method below repeats its own wsdlName and versionClass, so a later method, such as
 * addDesktopsToGE under version13, is tagged apart from this baseline. Only addDesktopsToGE
 * declares a fault. It names PartialFailureFault both in its faults annotation and in its throws
 * clause, so a change to its fault list touches both places.
 */
@wsdlName(value = "GlobalEntitlement")
@fullyQualifiedVmodlName(value = "vdi.federation.GlobalEntitlement")
@versionClass(value = version1.class)
@managed
public interface GlobalEntitlement extends ManagedObject  {
    /**
     * Create a new global entitlement
     * @param base The base of new global entitlement to be created
     * @return ID of the GlobalEntitlement
     */
    @wsdlName(value = "GlobalEntitlement_Create")
    @versionClass(value = version1.class)
    GlobalEntitlementId create(
            @name(value = "base")
            @versionClass(value = version1.class)
            GlobalEntitlementBase base);
    /**
     * Get GlobalEntitlementInfo of a global entitlement
     * @param id Id of global entitlement
     * @return GlobalEntitlementInfo
     */
    @wsdlName(value = "GlobalEntitlement_Get")
    @versionClass(value = version1.class)
    GlobalEntitlementInfo get(
            @name(value = "id")
            @versionClass(value = version1.class)
            GlobalEntitlementId id);
    /**
     * Get GlobalEntitlementSummaryView of a global entitlement
     * @param id Id of global entitlement
     * @return GlobalEntitlementSummaryView
     */
    @wsdlName(value = "GlobalEntitlement_GetSummaryView")
    @versionClass(value = version1.class)
    GlobalEntitlementSummaryView getSummaryView(
           @name(value = "id")
           @versionClass(value = version1.class)
           GlobalEntitlementId id);
    /**
     * Get GlobalEntitlementSummaryViews of the given global entitlements
     * @param ids An array of global entitlement IDs
     * @return An array of GlobalEntitlementSummaryViews
     */
    @wsdlName(value = "GlobalEntitlement_GetSummaryViews")
    @versionClass(value = version1.class)
    @list GlobalEntitlementSummaryView[] getSummaryViews(
            @name(value = "ids")
            @versionClass(value = version1.class)
            @list GlobalEntitlementId[] ids);
    /**
     * Update GlobalEntitlementBase for a global entitlement
     * @param id Id of global entitlement
     * @param updates A map of all updated fields
     */
    @wsdlName(value = "GlobalEntitlement_Update")
    @versionClass(value = version1.class)
    void update(
            @name(value = "id")
            @versionClass(value = version1.class)
            GlobalEntitlementId id,
            @name(value = "updates")
            @versionClass(value = version1.class)
            @map MapEntry[] updates);
    /**
     * Delete a global entitlement
     * @param id Id of global entitlement
     */
    @wsdlName(value = "GlobalEntitlement_Delete")
    @versionClass(value = version1.class)
    void delete(
            @name(value = "id")
            @versionClass(value = version1.class)
            GlobalEntitlementId id);
    /**
     * Associate desktop pools to a global entitlement
     * @param id Id of global entitlement
     * @param desktops An array of desktops you want to associate with this global entitlement
     */
    @wsdlName(value = "GlobalEntitlement_AddDesktopsToGE")
    @versionClass(value = version13.class)
    @faults(value = {"PartialFailureFault"})
    void addDesktopsToGE(
            @name(value = "id")
            @versionClass(value = version13.class)
            GlobalEntitlementId id,
            @name(value = "desktops")
            @versionClass(value = version13.class)
            @list DesktopId[] desktops) throws PartialFailureFault;
    /**
     * Remove desktop associations from a global entitlement
     * @param id Id of global entitlement
     * @param desktops An array of desktops you want to remove from this global entitlement
     */
    @wsdlName(value = "GlobalEntitlement_RemoveDesktopsFromGE")
    @versionClass(value = version14.class)
    void removeDesktopsFromGE(
            @name(value = "id")
            @versionClass(value = version14.class)
            GlobalEntitlementId id,
            @name(value = "desktops")
            @versionClass(value = version14.class)
            @list DesktopId[] desktops);
    /**
     * Get list of backup global entitlements that are compatible with given global entitlement
     * @param id Global entitlement id whose backup global entitlements are to be found.
     * @return An array of compatible backup global entitlement for the given global entitlement.
     */
    @wsdlName(value = "GlobalEntitlement_ListCompatibleBackupGEs")
    @versionClass(value = version16.class)
    @list GlobalEntitlementInfo[] listCompatibleBackupGEs(
            @name(value = "id")
            @versionClass(value = version16.class)
            GlobalEntitlementId id);

    /**
     * The propertyOrder list names all 28 fields in the same order as the field declarations and
     * the positional constructor. A new property needs an entry here, a field, a constructor
     * parameter in the matching slot, tagged accessors and a line in toString. The class itself
     * stays tagged version1. Its accessors carry their own tags, from version1 for displayName up
     * to version31 for enablePcoipUltraProtocol.
     */
    @wsdlName(value = "GlobalEntitlementBase")
    @versionClass(value = version1.class)
    @data
    @propertyOrder(value = {"displayName","aliasName","description","scope","sessionDistributionPolicy","dedicated","fromHome","requireHomeSite",
            "multipleSessionAutoClean","enabled","supportedDisplayProtocols","defaultDisplayProtocol",
            "allowUsersToChooseProtocol","allowUsersToResetMachines","enableHTMLAccess","allowMultipleSessionsPerUser",
            "connectionServerRestrictions","categoryFolderName","clientRestrictions","enableCollaboration","shortcutLocations",
            "cloudManaged","backupGE","displayAssignedMachineName","displayMachineAlias","globalAccessGroupId",
            "allowUsersToChooseMachine","enablePcoipUltraProtocol"})
    public static class GlobalEntitlementBase extends DynamicDataImpl {
        // Fixed serialization version for this class; when instances are serialized, Java rejects
        // a stream whose recorded value differs from this one, so changing it breaks reading older
        // streams.
        private static final long serialVersionUID = 1L;
        // displayName is the only String property in this class whose accessors are not marked
        // @optional. Every other String property here is optional.
        public String displayName;
        // Its accessors are tagged version18, later than the version1 properties around it, and
        // both are optional.
        public String aliasName;
        public String description;
        public String scope;
        // Its accessors are tagged version28, the latest version class on any String property in
        // this class. No value check is made here.
        public String sessionDistributionPolicy;
        // This field and the four booleans after it are primitives with non-optional accessors.
        // They always hold true or false and default to false with the no-argument constructor.
        // Unlike the Boolean wrappers below, they cannot express an unset value.
        public boolean dedicated;
        public boolean fromHome;
        public boolean requireHomeSite;
        public boolean multipleSessionAutoClean;
        public boolean enabled;
        // Its accessors are marked @set, while the other two String arrays in this class carry
        // @map. A null array means no value, and toString prints each element on its own line.
        public String[] supportedDisplayProtocols;
        public String defaultDisplayProtocol;
        // From here on every flag is a Boolean wrapper with optional accessors, so null is a third
        // state distinct from false. Unboxing one of these into a boolean without a null check
        // throws NullPointerException.
        public Boolean allowUsersToChooseProtocol;
        public Boolean allowUsersToResetMachines;
        public Boolean enableHTMLAccess;
        public Boolean allowMultipleSessionsPerUser;
        // A flat String array whose accessors carry @map. This class stores and returns it
        // unchanged, and toString prints it element by element like the other arrays.
        public String[] connectionServerRestrictions;
        public String categoryFolderName;
        public Boolean clientRestrictions;
        public Boolean enableCollaboration;
        // Another flat String array marked @map on its accessors, tagged version10; it is handled
        // the same way as connectionServerRestrictions.
        public String[] shortcutLocations;
        public Boolean cloudManaged;
        // Holds the id of another global entitlement. It is tagged version16, the same version as
        // listCompatibleBackupGEs and GlobalEntitlementInfo.primaryGE, and is null when unset.
        public GlobalEntitlementId backupGE;
        public Boolean displayAssignedMachineName;
        public Boolean displayMachineAlias;
        // Tagged version21. toString prints null when it is unset and otherwise the id's own
        // string form passed through StringUtil.indent.
        public GlobalAccessGroupId globalAccessGroupId;
        public Boolean allowUsersToChooseMachine;
        public Boolean enablePcoipUltraProtocol;

        // Leaves every reference field null and every primitive boolean false. A base built this
        // way and filled only through setters still holds null for any optional property never
        // set.
        public GlobalEntitlementBase() {
        }

        // Assigns each argument to the field of the same name, in propertyOrder order. Arrays and
        // ids are stored by reference, not copied, so a later change to a passed array shows
        // through this object. With 28 positional parameters, several of the same type in a row,
        // swapping two adjacent Booleans or Strings compiles silently.
        public GlobalEntitlementBase(
                String displayName,
                String aliasName,
                String description,
                String scope,
                String sessionDistributionPolicy,
                boolean dedicated,
                boolean fromHome,
                boolean requireHomeSite,
                boolean multipleSessionAutoClean,
                boolean enabled,
                String[] supportedDisplayProtocols,
                String defaultDisplayProtocol,
                Boolean allowUsersToChooseProtocol,
                Boolean allowUsersToResetMachines,
                Boolean enableHTMLAccess,
                Boolean allowMultipleSessionsPerUser,
                String[] connectionServerRestrictions,
                String categoryFolderName,
                Boolean clientRestrictions,
                Boolean enableCollaboration,
                String[] shortcutLocations,
                Boolean cloudManaged,
                GlobalEntitlementId backupGE,
                Boolean displayAssignedMachineName,
                Boolean displayMachineAlias,
                GlobalAccessGroupId globalAccessGroupId,
                Boolean allowUsersToChooseMachine,
                Boolean enablePcoipUltraProtocol) {
            this.displayName = displayName;
            this.aliasName = aliasName;
            this.description = description;
            this.scope = scope;
            this.sessionDistributionPolicy = sessionDistributionPolicy;
            this.dedicated = dedicated;
            this.fromHome = fromHome;
            this.requireHomeSite = requireHomeSite;
            this.multipleSessionAutoClean = multipleSessionAutoClean;
            this.enabled = enabled;
            this.supportedDisplayProtocols = supportedDisplayProtocols;
            this.defaultDisplayProtocol = defaultDisplayProtocol;
            this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
            this.allowUsersToResetMachines = allowUsersToResetMachines;
            this.enableHTMLAccess = enableHTMLAccess;
            this.allowMultipleSessionsPerUser = allowMultipleSessionsPerUser;
            this.connectionServerRestrictions = connectionServerRestrictions;
            this.categoryFolderName = categoryFolderName;
            this.clientRestrictions = clientRestrictions;
            this.enableCollaboration = enableCollaboration;
            this.shortcutLocations = shortcutLocations;
            this.cloudManaged = cloudManaged;
            this.backupGE = backupGE;
            this.displayAssignedMachineName = displayAssignedMachineName;
            this.displayMachineAlias = displayMachineAlias;
            this.globalAccessGroupId = globalAccessGroupId;
            this.allowUsersToChooseMachine = allowUsersToChooseMachine;
            this.enablePcoipUltraProtocol = enablePcoipUltraProtocol;
        }

        // Returns the public field directly. Code that reads or writes displayName as a field sees
        // the same value as these accessors.
        @versionClass(value = version1.class)
        public String getDisplayName() {return displayName;}

        @versionClass(value = version1.class)
        public void setDisplayName(String displayName) {this.displayName = displayName;}

        // Both getter and setter carry @optional and version18. Every accessor pair in this class
        // repeats the same versionClass, optional, set and map tags on both halves.
        @versionClass(value = version18.class)
        @optional
        public String getAliasName() {return aliasName;}

        @versionClass(value = version18.class)
        @optional
        public void setAliasName(String aliasName) {this.aliasName = aliasName;}

        @versionClass(value = version1.class)
        @optional
        public String getDescription() {return description;}

        @versionClass(value = version1.class)
        @optional
        public void setDescription(String description) {this.description = description;}

        @versionClass(value = version1.class)
        @optional
        public String getScope() {return scope;}

        @versionClass(value = version1.class)
        @optional
        public void setScope(String scope) {this.scope = scope;}

        // Tagged version28 on both accessors. The value is a free String and nothing here checks
        // it against a fixed set.
        @versionClass(value = version28.class)
        @optional
        public String getSessionDistributionPolicy() {
            return sessionDistributionPolicy;
        }

        @versionClass(value = version28.class)
        @optional
        public void setSessionDistributionPolicy(String sessionDistributionPolicy) {
            this.sessionDistributionPolicy = sessionDistributionPolicy;
        }
        // Primitive getters use the is prefix. toString reads all five primitive flags through
        // them.
        @versionClass(value = version1.class)
        public boolean isDedicated() {
            return dedicated;
        }

        @versionClass(value = version1.class)
        public void setDedicated(boolean dedicated) {
            this.dedicated = dedicated;
        }

        @versionClass(value = version1.class)
        public boolean isFromHome() {
            return fromHome;
        }

        @versionClass(value = version1.class)
        public void setFromHome(boolean fromHome) {
            this.fromHome = fromHome;
        }

        @versionClass(value = version1.class)
        public boolean isRequireHomeSite() {
            return requireHomeSite;
        }

        @versionClass(value = version1.class)
        public void setRequireHomeSite(boolean requireHomeSite) {
            this.requireHomeSite = requireHomeSite;
        }

        @versionClass(value = version1.class)
        public boolean isMultipleSessionAutoClean() {
            return multipleSessionAutoClean;
        }

        @versionClass(value = version1.class)
        public void setMultipleSessionAutoClean(boolean multipleSessionAutoClean) {
            this.multipleSessionAutoClean = multipleSessionAutoClean;
        }

        @versionClass(value = version1.class)
        public boolean isEnabled() {
            return enabled;
        }

        @versionClass(value = version1.class)
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }


        // @set is repeated on both accessors of this array. The getter returns the stored array
        // itself, so writing into the returned array changes this object.
        @set
        @versionClass(value = version1.class)
        @optional
        public String[] getSupportedDisplayProtocols() {
            return supportedDisplayProtocols;
        }

        @set
        @versionClass(value = version1.class)
        @optional
        public void setSupportedDisplayProtocols(String[] supportedDisplayProtocols) {
            this.supportedDisplayProtocols = supportedDisplayProtocols;
        }

        @versionClass(value = version1.class)
        @optional
        public String getDefaultDisplayProtocol() {
            return defaultDisplayProtocol;
        }

        // Sets the default apart from supportedDisplayProtocols. This class does not check that
        // the default appears in that array.
        @versionClass(value = version1.class)
        @optional
        public void setDefaultDisplayProtocol(String defaultDisplayProtocol) {
           this.defaultDisplayProtocol = defaultDisplayProtocol;
        }

        /**
         * @deprecated
         * Use getAllowUsersToChooseProtocol() instead.
         * isAllowUsersToChooseProtocol() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version1.class)
        @optional
        public Boolean isAllowUsersToChooseProtocol() {
            // Reads the same field as getAllowUsersToChooseProtocol, so both return identical
            // values. toString still calls this deprecated form, so removing it means changing
            // toString first.
            return allowUsersToChooseProtocol;
        }

        @versionClass(value = version1.class)
        @optional
        public Boolean getAllowUsersToChooseProtocol() {
            // The preferred getter can return null when the property was never set, so a caller
            // that needs a boolean must handle that case.
            return allowUsersToChooseProtocol;
        }

        @versionClass(value = version1.class)
        @optional
        public void setAllowUsersToChooseProtocol(Boolean allowUsersToChooseProtocol) {
            this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
        }

        /**
         * @deprecated
         * Use getAllowUsersToResetMachines() instead.
         * isAllowUsersToResetMachines() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version1.class)
        @optional
        public Boolean isAllowUsersToResetMachines() {
            // Shares its field with getAllowUsersToResetMachines. toString reads the property
            // through this deprecated form.
            return allowUsersToResetMachines;
        }

        @versionClass(value = version1.class)
        @optional
        public Boolean getAllowUsersToResetMachines() {
            return allowUsersToResetMachines;
        }

        @versionClass(value = version1.class)
        @optional
        public void setAllowUsersToResetMachines(Boolean allowUsersToResetMachines) {
            this.allowUsersToResetMachines = allowUsersToResetMachines;
        }

        /**
         * @deprecated
         * Use getEnableHTMLAccess() instead.
         * isEnableHTMLAccess() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version3.class)
        @optional
        public Boolean isEnableHTMLAccess() {
            // toString reads enableHTMLAccess through this is form. All three accessors of this
            // property are tagged version3.
            return enableHTMLAccess;
        }

        // Unlike the other Boolean properties, enableHTMLAccess also has its get form and its
        // setter marked deprecated. Every accessor of this property is deprecated, though the
        // field is still written and printed.
        @Deprecated
        @versionClass(value = version3.class)
        @optional
        public Boolean getEnableHTMLAccess() {
            return enableHTMLAccess;
        }

        @Deprecated
        @versionClass(value = version3.class)
        @optional
        public void setEnableHTMLAccess(Boolean enableHTMLAccess) {
            this.enableHTMLAccess = enableHTMLAccess;
        }

        /**
         * @deprecated
         * Use getAllowMultipleSessionsPerUser() instead.
         * isAllowMultipleSessionsPerUser() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version6.class)
        @optional
        public Boolean isAllowMultipleSessionsPerUser() {
            // Shares its field with getAllowMultipleSessionsPerUser. Both are tagged version6, as
            // are the connectionServerRestrictions accessors below.
            return allowMultipleSessionsPerUser;
        }

        @versionClass(value = version6.class)
        @optional
        public Boolean getAllowMultipleSessionsPerUser() {
            return allowMultipleSessionsPerUser;
        }

        @versionClass(value = version6.class)
        @optional
        public void setAllowMultipleSessionsPerUser(Boolean allowMultipleSessionsPerUser) {
            this.allowMultipleSessionsPerUser = allowMultipleSessionsPerUser;
        }

        // Marked @map on both accessors although the value is a flat String array. The getter
        // returns the stored array itself.
        @versionClass(value = version6.class)
        @map
        @optional
        public String[] getConnectionServerRestrictions() {
            return connectionServerRestrictions;
        }

        @versionClass(value = version6.class)
        @map
        @optional
        public void setConnectionServerRestrictions(String[] connectionServerRestrictions) {
            this.connectionServerRestrictions = connectionServerRestrictions;
        }

        // Tagged version8, the same version as the clientRestrictions accessors that follow.
        @versionClass(value = version8.class)
        @optional
        public String getCategoryFolderName() {
            return categoryFolderName;
        }

        @versionClass(value = version8.class)
        @optional
        public void setCategoryFolderName(String categoryFolderName) {
            this.categoryFolderName = categoryFolderName;
        }

        /**
         * @deprecated
         * Use getClientRestrictions() instead.
         * isClientRestrictions() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version8.class)
        @optional
        public Boolean isClientRestrictions() {
            // Same field as getClientRestrictions, so both forms always agree. toString calls this
            // one.
            return clientRestrictions;
        }

        @versionClass(value = version8.class)
        @optional
        public Boolean getClientRestrictions() {
            return clientRestrictions;
        }

        @versionClass(value = version8.class)
        @optional
        public void setClientRestrictions(Boolean clientRestrictions) {
            this.clientRestrictions = clientRestrictions;
        }

        /**
         * @deprecated
         * Use getEnableCollaboration() instead.
         * isEnableCollaboration() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version9.class)
        @optional
        public Boolean isEnableCollaboration() {
            // Same field as getEnableCollaboration, tagged version9. toString reads it through
            // this deprecated form.
            return enableCollaboration;
        }
        
        @versionClass(value = version9.class)
        @optional
        public Boolean getEnableCollaboration() {
            return enableCollaboration;
        }

        @versionClass(value = version9.class)
        @optional
        public void setEnableCollaboration(Boolean enableCollaboration) {
            this.enableCollaboration = enableCollaboration;
        }

        @versionClass(value = version10.class)
        @map
        @optional
        public String[] getShortcutLocations() {
            // Returns the stored array, not a copy, so changes made through the result show up in
            // toString and in later reads.
            return shortcutLocations;
        }

        @versionClass(value = version10.class)
        @map
        @optional
        public void setShortcutLocations(String[] shortcutLocations) {
            this.shortcutLocations = shortcutLocations;
        }

        /**
         * @deprecated
         * Use getCloudManaged() instead.
         * isCloudManaged() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version14.class)
        @optional
        public Boolean isCloudManaged() {
            // Tagged version14, the same version as removeDesktopsFromGE. toString reads
            // cloudManaged through this deprecated form.
            return cloudManaged;
        }

        @versionClass(value = version14.class)
        @optional
        public Boolean getCloudManaged() {
            return cloudManaged;
        }

        @versionClass(value = version14.class)
        @optional
        public void setCloudManaged(Boolean cloudManaged) {
            this.cloudManaged = cloudManaged;
        }

        @versionClass(value = version16.class)
        @optional
        public GlobalEntitlementId getBackupGE() {
            return backupGE;
        }

        @versionClass(value = version16.class)
        @optional
        public void setBackupGE(
                GlobalEntitlementId backupGE) {
            // Stores the reference as given, and null clears it. Nothing here compares it with the
            // id of the entitlement that owns this base.
            this.backupGE = backupGE;
        }

        /**
         * @deprecated
         * Use getDisplayAssignedMachineName() instead.
         * isDisplayAssignedMachineName() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version17.class)
        @optional
        public Boolean isDisplayAssignedMachineName() {
            // Shares its field with getDisplayAssignedMachineName, tagged version17. toString
            // calls this form.
            return displayAssignedMachineName;
        }

        @versionClass(value = version17.class)
        @optional
        public Boolean getDisplayAssignedMachineName() {
            return displayAssignedMachineName;
        }

        @versionClass(value = version17.class)
        @optional
        public void setDisplayAssignedMachineName(Boolean displayAssignedMachineName) {
            this.displayAssignedMachineName = displayAssignedMachineName;
        }

        /**
         * @deprecated
         * Use getDisplayMachineAlias() instead.
         * isDisplayMachineAlias() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version19.class)
        @optional
        public Boolean isDisplayMachineAlias() {
            // Shares its field with getDisplayMachineAlias, tagged version19. toString calls this
            // form.
            return displayMachineAlias;
        }

        @versionClass(value = version19.class)
        @optional
        public Boolean getDisplayMachineAlias() {
            return displayMachineAlias;
        }

        @versionClass(value = version19.class)
        @optional
        public void setDisplayMachineAlias(Boolean displayMachineAlias) {
            this.displayMachineAlias = displayMachineAlias;
        }

        @versionClass(value = version21.class)
        @optional
        public GlobalAccessGroupId getGlobalAccessGroupId() {
            // Reads the same field the setter below writes. The explicit this makes no difference
            // to the result.
            return this.globalAccessGroupId;
        }

        @versionClass(value = version21.class)
        @optional
        public void setGlobalAccessGroupId(
                GlobalAccessGroupId globalAccessGroupId) {
            this.globalAccessGroupId = globalAccessGroupId;
        }

        /**
         * @deprecated
         * Use getAllowUsersToChooseMachine() instead.
         * isAllowUsersToChooseMachine() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version30.class)
        @optional
        public Boolean isAllowUsersToChooseMachine() {
            // Shares its field with getAllowUsersToChooseMachine, tagged version30. toString calls
            // this form.
            return allowUsersToChooseMachine;
        }

        @versionClass(value = version30.class)
        @optional
        public Boolean getAllowUsersToChooseMachine() {
            return allowUsersToChooseMachine;
        }

        @versionClass(value = version30.class)
        @optional
        public void setAllowUsersToChooseMachine(Boolean allowUsersToChooseMachine) {
            this.allowUsersToChooseMachine = allowUsersToChooseMachine;
        }

        /**
         * @deprecated
         * Use getEnablePcoipUltraProtocol() instead.
         * isEnablePcoipUltraProtocol() has broken getter convention.
         */
        @Deprecated
        @versionClass(value = version31.class)
        @optional
        public Boolean isEnablePcoipUltraProtocol() {
            // Shares its field with getEnablePcoipUltraProtocol, tagged version31. toString reads
            // the last property of the dump through this form.
            return enablePcoipUltraProtocol;
        }

        @versionClass(value = version31.class)
        @optional
        public Boolean getEnablePcoipUltraProtocol() {
            return enablePcoipUltraProtocol;
        }

        @versionClass(value = version31.class)
        @optional
        public void setEnablePcoipUltraProtocol(Boolean enablePcoipUltraProtocol) {
            this.enablePcoipUltraProtocol = enablePcoipUltraProtocol;
        }

        // Builds a multi-line dump with a header naming the vmodl type. Next come dynamicType and
        // dynamicProperty, which are not declared in this class, then one indented name = value
        // line per property in propertyOrder. Every property line except the last ends with a
        // comma.
        @Override
        public String toString() {
            // 1200 is only the starting capacity. StringBuilder grows past it, so a long dump
            // costs extra copying, not truncation.
            final StringBuilder buf = new StringBuilder(1200);
            buf.append("(vdi.federation.GlobalEntitlementBase) {\n");
            buf.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
            buf.append("   ").append("dynamicProperty = ");
            // A null dynamicProperty array prints as the word null rather than as an empty bracket
            // block.
            if (getDynamicProperty() == null) {
                buf.append("null");
            } else {
                buf.append("(vmodl.DynamicProperty) [\n");
                // Worked example: with two dynamic properties p and q, the loop writes six spaces,
                // p, a comma and a newline, then six spaces, q and a newline. Only the last
                // element lacks a comma. An empty array prints the opening and closing bracket
                // lines with nothing between them.
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    // Concatenating with the empty string turns a null element into the text null,
                    // so StringUtil.indent always receives a String.
                    buf.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        buf.append(",");
                    }
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            // The comma ending the dynamicProperty entry is written after either branch, so the
            // null form and the bracket form end the same way.
            buf.append(",\n");
            buf.append("   ").append("displayName = ").append(getDisplayName()).append(",\n");
            buf.append("   ").append("aliasName = ").append(getAliasName()).append(",\n");
            buf.append("   ").append("description = ").append(getDescription()).append(",\n");
            buf.append("   ").append("scope = ").append(getScope()).append(",\n");
            buf.append("   ").append("sessionDistributionPolicy = ").append(getSessionDistributionPolicy()).append(",\n");
            // Primitive flags print as true or false. The Boolean wrappers further down print null
            // when unset, because StringBuilder.append(Object) writes null for a null reference.
            buf.append("   ").append("dedicated = ").append(isDedicated()).append(",\n");
            buf.append("   ").append("fromHome = ").append(isFromHome()).append(",\n");
            buf.append("   ").append("requireHomeSite = ").append(isRequireHomeSite()).append(",\n");
            buf.append("   ").append("multipleSessionAutoClean = ").append(isMultipleSessionAutoClean()).append(",\n");
            buf.append("   ").append("enabled = ").append(isEnabled()).append(",\n");
            buf.append("   ").append("supportedDisplayProtocols = ");
            // String elements are appended raw, without StringUtil.indent, and a null element
            // prints as null. The array itself prints as null when absent.
            if (getSupportedDisplayProtocols() == null) {
                buf.append("null");
            } else {
                buf.append("(STRING) [\n");
                for (int i = 0; i < getSupportedDisplayProtocols().length; i++) {
                    buf.append("      ").append(getSupportedDisplayProtocols()[i]);
                    if (i < getSupportedDisplayProtocols().length - 1) {
                        buf.append(",");
                    }
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            buf.append(",\n");
            buf.append("   ").append("defaultDisplayProtocol = ").append(getDefaultDisplayProtocol()).append(",\n");
            // These calls use the deprecated is forms. They read the same fields as the get forms,
            // so the output does not depend on which form is called.
            buf.append("   ").append("allowUsersToChooseProtocol = ").append(isAllowUsersToChooseProtocol()).append(",\n");
            buf.append("   ").append("allowUsersToResetMachines = ").append(isAllowUsersToResetMachines()).append(",\n");
            buf.append("   ").append("enableHTMLAccess = ").append(isEnableHTMLAccess()).append(",\n");
            buf.append("   ").append("allowMultipleSessionsPerUser = ").append(isAllowMultipleSessionsPerUser()).append(",\n");
            buf.append("   ").append("connectionServerRestrictions = ");
            // Same bracket layout as supportedDisplayProtocols: six-space indent per element and a
            // comma after all but the last.
            if (getConnectionServerRestrictions() == null) {
                buf.append("null");
            } else {
                buf.append("(STRING) [\n");
                for (int i = 0; i < getConnectionServerRestrictions().length; i++) {
                    buf.append("      ").append(getConnectionServerRestrictions()[i]);
                    if (i < getConnectionServerRestrictions().length - 1) {
                        buf.append(",");
                    }
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            buf.append(",\n");
            buf.append("   ").append("categoryFolderName = ").append(getCategoryFolderName()).append(",\n");
            buf.append("   ").append("clientRestrictions = ").append(isClientRestrictions()).append(",\n");
            buf.append("   ").append("enableCollaboration = ").append(isEnableCollaboration()).append(",\n");
            buf.append("   ").append("shortcutLocations = ");
            // Same layout again; an empty shortcutLocations array prints an empty bracket block,
            // which is distinct from null.
            if (getShortcutLocations() == null) {
                buf.append("null");
            } else {
                buf.append("(STRING) [\n");
                for (int i = 0; i < getShortcutLocations().length; i++) {
                    buf.append("      ").append(getShortcutLocations()[i]);
                    if (i < getShortcutLocations().length - 1) {
                        buf.append(",");
                    }
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            buf.append(",\n");
            buf.append("   ").append("cloudManaged = ").append(isCloudManaged()).append(",\n");
            buf.append("   ").append("backupGE = ");
            // Nested ids go through StringUtil.indent with false, while array elements pass true.
            // A null id prints null without calling indent.
            if (getBackupGE() == null) {
                buf.append("null");
            } else {
                buf.append(StringUtil.indent("" + getBackupGE(), false));
            }
            buf.append(",\n");
            buf.append("   ").append("displayAssignedMachineName = ").append(isDisplayAssignedMachineName()).append(",\n");
            buf.append("   ").append("displayMachineAlias = ").append(isDisplayMachineAlias()).append(",\n");
            buf.append("   ").append("globalAccessGroupId = ");
            if (getGlobalAccessGroupId() == null) {
                buf.append("null");
            } else {
                // Handled like backupGE: null prints null, otherwise the id's string form is
                // indented with false.
                buf.append(StringUtil.indent("" + getGlobalAccessGroupId(), false));
            }
            buf.append(",\n");
            buf.append("   ").append("allowUsersToChooseMachine = ").append(isAllowUsersToChooseMachine()).append(",\n");
            // The last property ends with a bare newline instead of a comma, closing the block
            // before the final brace.
            buf.append("   ").append("enablePcoipUltraProtocol = ").append(isEnablePcoipUltraProtocol()).append("\n");
            buf.append("}");
            return buf.toString();
        }
    }

    /**
     * Holds five int counters and a pod array. All are tagged version1, and only memberPods is
     * optional, so the counters always hold a number, 0 when not set.
     */
    @wsdlName(value = "GlobalEntitlementData")
    @versionClass(value = version1.class)
    @data
    @propertyOrder(value = {"localDesktopCount","remoteDesktopCount","userCount","userGroupCount","userGroupSiteOverrideCount","memberPods"})
    public static class GlobalEntitlementData extends DynamicDataImpl {
        private static final long serialVersionUID = 1L;
        // Local and remote desktop counts are kept apart. This class neither adds them nor checks
        // them against memberPods or the desktops passed to addDesktopsToGE.
        public int localDesktopCount;
        public int remoteDesktopCount;
        public int userCount;
        public int userGroupCount;
        public int userGroupSiteOverrideCount;
        // The only reference field in this class. Null and an empty array differ here: toString
        // prints null for the first and an empty bracket block for the second.
        public PodId[] memberPods;

        // Every counter starts at 0 and memberPods at null.
        public GlobalEntitlementData() {
        }

        // Assigns the six values in propertyOrder order and keeps the caller's memberPods array
        // itself rather than a copy.
        public GlobalEntitlementData(
                int localDesktopCount,
                int remoteDesktopCount,
                int userCount,
                int userGroupCount,
                int userGroupSiteOverrideCount,
                PodId[] memberPods) {
            this.localDesktopCount = localDesktopCount;
            this.remoteDesktopCount = remoteDesktopCount;
            this.userCount = userCount;
            this.userGroupCount = userGroupCount;
            this.userGroupSiteOverrideCount = userGroupSiteOverrideCount;
            this.memberPods = memberPods;
        }

        @versionClass(value = version1.class)
        public int getLocalDesktopCount() {
            return localDesktopCount;
        }

        @versionClass(value = version1.class)
        public void setLocalDesktopCount(int localDesktopCount) {
            this.localDesktopCount = localDesktopCount;
        }
        @versionClass(value = version1.class)
        public int getRemoteDesktopCount() {
            return remoteDesktopCount;
        }

        @versionClass(value = version1.class)
        public void setRemoteDesktopCount(int remoteDesktopCount) {
            this.remoteDesktopCount = remoteDesktopCount;
        }

        @versionClass(value = version1.class)
        public int getUserCount() {
            return userCount;
        }

        @versionClass(value = version1.class)
        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }

        @versionClass(value = version1.class)
        public int getUserGroupCount() {
            return userGroupCount;
        }

        @versionClass(value = version1.class)
        public void setUserGroupCount(int userGroupCount) {
            this.userGroupCount = userGroupCount;
        }

        @versionClass(value = version1.class)
        public int getUserGroupSiteOverrideCount() {
            return userGroupSiteOverrideCount;
        }

        @versionClass(value = version1.class)
        public void setUserGroupSiteOverrideCount(int userGroupSiteOverrideCount) {
            this.userGroupSiteOverrideCount = userGroupSiteOverrideCount;
        }

        // @list and @optional appear on both accessors. The getter returns the stored array
        // itself.
        @versionClass(value = version1.class)
        @list
        @optional
        public PodId[] getMemberPods() {
            return memberPods;
        }

        @versionClass(value = version1.class)
        @list
        @optional
        public void setMemberPods(PodId[] memberPods) {
            this.memberPods = memberPods;
        }
        @Override
        public String toString() {
            // 320 is only an initial capacity. A long memberPods array makes the builder grow.
            final StringBuilder buf = new StringBuilder(320);
            buf.append("(vdi.federation.GlobalEntitlementData) {\n");
            buf.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
            buf.append("   ").append("dynamicProperty = ");
            if (getDynamicProperty() == null) {
                buf.append("null");
            } else {
                buf.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    buf.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        buf.append(",");
                    }
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            buf.append(",\n");
            buf.append("   ").append("localDesktopCount = ").append(getLocalDesktopCount()).append(",\n");
            buf.append("   ").append("remoteDesktopCount = ").append(getRemoteDesktopCount()).append(",\n");
            buf.append("   ").append("userCount = ").append(getUserCount()).append(",\n");
            buf.append("   ").append("userGroupCount = ").append(getUserGroupCount()).append(",\n");
            buf.append("   ").append("userGroupSiteOverrideCount = ").append(getUserGroupSiteOverrideCount()).append(",\n");
            buf.append("   ").append("memberPods = ");
            // A null pod array prints as null. Otherwise each pod is listed under a
            // vdi.entity.PodId header.
            if (getMemberPods() == null) {
                buf.append("null");
            } else {
                buf.append("(vdi.entity.PodId) [\n");
                for (int i = 0; i < getMemberPods().length; i++) {
                    // Each pod's string form is passed through StringUtil.indent with true, the
                    // same way dynamic properties are handled, and a null element becomes the text
                    // null first.
                    buf.append("      ").append(StringUtil.indent("" + getMemberPods()[i], true));
                    if (i < getMemberPods().length - 1) {
                        buf.append(",");
                    }
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            // memberPods is the last property, so its entry ends with a newline and no comma.
            buf.append("\n");
            buf.append("}");
            return buf.toString();
        }
    }


    /**
     * Returned by get for one entitlement and as an array by listCompatibleBackupGEs. It pairs an
     * id with the full base and, optionally, the counts. The id and base accessors are not
     * optional. data, primaryGE and refId are optional, with primaryGE tagged version16 and refId
     * version20.
     */
    @wsdlName(value = "GlobalEntitlementInfo")
    @versionClass(value = version1.class)
    @data
    @propertyOrder(value = {"id","base","data","primaryGE","refId"})
    public static class GlobalEntitlementInfo extends DynamicDataImpl {
        private static final long serialVersionUID = 1L;
        public GlobalEntitlementId id;
        public GlobalEntitlementBase base;
        public GlobalEntitlementData data;
        // Holds another entitlement's id, tagged version16 like backupGE in the base, and is null
        // when unset. This class does not relate it to backupGE or check it against id.
        public GlobalEntitlementId primaryGE;
        // Tagged version20, the same as refId in GlobalEntitlementSummaryView. It is a free String
        // printed as null when unset.
        public String refId;

        // Leaves all five fields null, including the non-optional id and base.
        public GlobalEntitlementInfo() {
        }

        // Stores the five arguments by reference in propertyOrder order. The base and data objects
        // are shared with the caller, not copied.
        public GlobalEntitlementInfo(
                GlobalEntitlementId id,
                GlobalEntitlementBase base,
                GlobalEntitlementData data,
                GlobalEntitlementId primaryGE,
                String refId) {
            this.id = id;
            this.base = base;
            this.data = data;
            this.primaryGE = primaryGE;
            this.refId = refId;
        }
        @versionClass(value = version1.class)
        public GlobalEntitlementId getId() {
            return id;
        }

        @versionClass(value = version1.class)
        public void setId(GlobalEntitlementId id) {
            this.id = id;
        }
        @versionClass(value = version1.class)
        public GlobalEntitlementBase getBase() {
            return base;
        }

        @versionClass(value = version1.class)
        public void setBase(GlobalEntitlementBase base) {
            this.base = base;
        }

        @versionClass(value = version1.class)
        @optional
        public GlobalEntitlementData getData() {
            // Returns null when no GlobalEntitlementData was attached, because the field is
            // optional.
            return data;
        }

        @versionClass(value = version1.class)
        @optional
        public void setData(GlobalEntitlementData data) {
            this.data = data;
        }

        @versionClass(value = version16.class)
        @optional
        public GlobalEntitlementId getPrimaryGE() {
            return primaryGE;
        }

        @versionClass(value = version16.class)
        @optional
        public void setPrimaryGE(
                GlobalEntitlementId primaryGE) {
            this.primaryGE = primaryGE;
        }

        @versionClass(value = version20.class)
        @optional
        public String getRefId() {
            return refId;
        }

        @versionClass(value = version20.class)
        @optional
        public void setRefId(String refId) {
            this.refId = refId;
        }

        @Override
        public String toString() {
            // 280 is the starting capacity. The nested base dump alone usually goes past it, so
            // the builder grows.
            final StringBuilder buf = new StringBuilder(280);
            buf.append("(vdi.federation.GlobalEntitlementInfo) {\n");
            buf.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
            buf.append("   ").append("dynamicProperty = ");
            if (getDynamicProperty() == null) {
                buf.append("null");
            } else {
                buf.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    buf.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        buf.append(",");
                    }
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            buf.append(",\n");
            buf.append("   ").append("id = ");
            // Each nested object is checked for null first. A non-null one is printed through its
            // own toString and then passed to StringUtil.indent with false.
            if (getId() == null) {
                buf.append("null");
            } else {
                buf.append(StringUtil.indent("" + getId(), false));
            }
            buf.append(",\n");
            buf.append("   ").append("base = ");
            if (getBase() == null) {
                buf.append("null");
            } else {
                // base is written by GlobalEntitlementBase.toString and then indented, so an Info
                // dump contains the full base block, including its dynamic properties, nested
                // inside it.
                buf.append(StringUtil.indent("" + getBase(), false));
            }
            buf.append(",\n");
            buf.append("   ").append("data = ");
            if (getData() == null) {
                buf.append("null");
            } else {
                // data is nested the same way, using GlobalEntitlementData.toString.
                buf.append(StringUtil.indent("" + getData(), false));
            }
            buf.append(",\n");
            buf.append("   ").append("primaryGE = ");
            if (getPrimaryGE() == null) {
                buf.append("null");
            } else {
                buf.append(StringUtil.indent("" + getPrimaryGE(), false));
            }
            buf.append(",\n");
            // refId is the last property, so its line ends without a comma. A null refId prints as
            // null.
            buf.append("   ").append("refId = ").append(getRefId()).append("\n");
            buf.append("}");
            return buf.toString();
        }
    }


    /**
     * Returned by getSummaryView for one id and by getSummaryViews for an array of ids. It has the
     * same id and base as GlobalEntitlementInfo but no data or primaryGE, plus a launchId tagged
     * version33, the latest version class in this file.
     */
    @wsdlName(value = "GlobalEntitlementSummaryView")
    @versionClass(value = version1.class)
    @data
    @propertyOrder(value = {"id","base","refId","launchId"})
    public static class GlobalEntitlementSummaryView extends DynamicDataImpl {
        private static final long serialVersionUID = 1L;
        public GlobalEntitlementId id;
        public GlobalEntitlementBase base;
        public String refId;
        // Tagged version33 and optional. Like refId, it is a plain String stored and printed as
        // given.
        public String launchId;

        // Leaves id, base, refId and launchId null.
        public GlobalEntitlementSummaryView() {
        }

        // Takes the four fields in propertyOrder order and keeps the base object by reference.
        public GlobalEntitlementSummaryView(
                GlobalEntitlementId id,
                GlobalEntitlementBase base, String refId, String launchId) {
            this.id = id;
            this.base = base;
            this.refId = refId;
            this.launchId = launchId;
        }

        @versionClass(value = version1.class)
        public GlobalEntitlementId getId() {
            return id;
        }

        @versionClass(value = version1.class)
        public void setId(GlobalEntitlementId id) {
            this.id = id;
        }

        @versionClass(value = version1.class)
        public GlobalEntitlementBase getBase() {
            return base;
        }

        @versionClass(value = version1.class)
        public void setBase(GlobalEntitlementBase base) {
            this.base = base;
        }

        @versionClass(value = version20.class)
        @optional
        public String getRefId() {
            return refId;
        }

        @versionClass(value = version20.class)
        @optional
        public void setRefId(String refId) {
            this.refId = refId;
        }

        @versionClass(value = version33.class)
        @optional
        public String getLaunchId() {
            return launchId;
        }

        @versionClass(value = version33.class)
        @optional
        public void setLaunchId(String launchId) {
            this.launchId = launchId;
        }

        @Override
        public String toString() {
            // 240 is only an initial capacity. The nested base dump makes the builder grow.
            final StringBuilder buf = new StringBuilder(240);
            buf.append("(vdi.federation.GlobalEntitlementSummaryView) {\n");
            buf.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
            buf.append("   ").append("dynamicProperty = ");
            if (getDynamicProperty() == null) {
                buf.append("null");
            } else {
                buf.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    buf.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        buf.append(",");
                    }
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            buf.append(",\n");
            buf.append("   ").append("id = ");
            if (getId() == null) {
                buf.append("null");
            } else {
                // The id is indented with false, the same way GlobalEntitlementInfo nests its id,
                // and null prints null.
                buf.append(StringUtil.indent("" + getId(), false));
            }
            buf.append(",\n");
            buf.append("   ").append("base = ");
            if (getBase() == null) {
                buf.append("null");
            } else {
                // The full base dump is nested here, so a summary view prints every base property,
                // not a reduced set.
                buf.append(StringUtil.indent("" + getBase(), false));
            }
            buf.append(",\n");
            buf.append("   ").append("refId = ").append(getRefId()).append(",\n");
            // launchId is the last property, so its line ends without a comma before the closing
            // brace.
            buf.append("   ").append("launchId = ").append(getLaunchId()).append("\n");
            buf.append("}");
            return buf.toString();
        }
    }

}
