/*
 * Declares a managed remote interface for global application entitlements, with six operations
 * that create, read, update, delete, add applications to, and list backup candidates for an
 * entitlement keyed by GlobalApplicationEntitlementId, plus the data classes those operations
 * exchange. A caller fills a GlobalApplicationEntitlementBase and passes it to create, which
 * returns an id. get and listCompatibleBackupGAEs return GlobalApplicationEntitlementInfo, which
 * bundles the id with a Base, a Data of counts and member pods, and an ExecutionData. Later
 * changes go through update as a MapEntry array rather than a fresh Base. Each data class is a
 * mutable bean whose getters and setters read and write public fields directly, and whose toString
 * prints dynamicType, dynamicProperty and then every property in its propertyOrder order.
 */
package com.solbevo.vdi.vlsi.binding.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationIconId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalAccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.fault.PartialFailureFault;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.version.version10;
import com.solbevo.vdi.vlsi.binding.vdi.version.version12;
import com.solbevo.vdi.vlsi.binding.vdi.version.version13;
import com.solbevo.vdi.vlsi.binding.vdi.version.version16;
import com.solbevo.vdi.vlsi.binding.vdi.version.version18;
import com.solbevo.vdi.vlsi.binding.vdi.version.version20;
import com.solbevo.vdi.vlsi.binding.vdi.version.version21;
import com.solbevo.vdi.vlsi.binding.vdi.version.version28;
import com.solbevo.vdi.vlsi.binding.vdi.version.version29;
import com.solbevo.vdi.vlsi.binding.vdi.version.version3;
import com.solbevo.vdi.vlsi.binding.vdi.version.version30;
import com.solbevo.vdi.vlsi.binding.vdi.version.version33;
import com.solbevo.vdi.vlsi.binding.vdi.version.version6;
import com.solbevo.vdi.vlsi.binding.vdi.version.version7;
import com.solbevo.vdi.vlsi.binding.vdi.version.version8;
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
 * Managed Object representing a Global Application Entitlement.
 */
@fullyQualifiedVmodlName("vdi.federation.GlobalApplicationEntitlement")
@managed
@versionClass(version3.class)
@wsdlName("GlobalApplicationEntitlement")
public interface GlobalApplicationEntitlement extends ManagedObject {

    /**
     * Create an individual Global Application Entitlement and return the id of the
     * entity created.
     *
     * @param base the requested Global Application Entitlement
     * @return An Global Application Entitlement id.
     */
    @versionClass(version3.class)
    @wsdlName("GlobalApplicationEntitlement_Create")
    public GlobalApplicationEntitlementId create(
        @name("base") @versionClass(version3.class)
            final GlobalApplicationEntitlementBase base);

    /**
     * Get a single GlobalApplicationEntitlement for the specified entity id.
     *
     * @param id Id of the Global Application Entitlement requested
     * @return info of the requested Global Application Entitlement
     */
    @versionClass(version3.class)
    @wsdlName("GlobalApplicationEntitlement_Get")
    public GlobalApplicationEntitlementInfo get(
        @name("id") @versionClass(version3.class)
            final GlobalApplicationEntitlementId id);

    /**
     * Update the given Global Application Entitlement based on the given update
     * payload.
     * <p/>
     * The value to be updated must be passed in via a MapEntry.
     *
     * @param id      Id of the Global Application Entitlement to be updated
     * @param updates the update payload
     */
    @versionClass(version3.class)
    @wsdlName("GlobalApplicationEntitlement_Update")
    public void update(
        @name("id") @versionClass(version3.class)
            final GlobalApplicationEntitlementId id,
        @name("updates") @versionClass(version3.class) @map
            final MapEntry[] updates);

    /**
     * Delete the specified Global Application Entitlement.
     *
     * @param id Id of the Global Application Entitlement to be deleted
     */
    @versionClass(version3.class)
    @wsdlName("GlobalApplicationEntitlement_Delete")
    public void delete(
        @name("id") @versionClass(version3.class)
            final GlobalApplicationEntitlementId id);

    /**
     * Add applications to the given Global Application Entitlement.
     *
     * @param id           Id of the Global Application Entitlement to add the
     *                     applications to
     * @param applications List of application ids to add
     * @throws PartialFailureFault when only some of the applications could be added
     */
    @versionClass(version13.class)
    @wsdlName("GlobalApplicationEntitlement_AddApplicationsToGAE")
    @faults("PartialFailureFault")
    void addApplicationsToGAE(
        @name("id") @versionClass(version13.class)
            final GlobalApplicationEntitlementId id,
        @name("applications") @versionClass(version13.class) @list
            final ApplicationId[] applications)
            throws PartialFailureFault;

    /**
     * Get the list of compatible GAEs for the backupGAE property for the provided
     * GAE.
     *
     * @param id the Id of the GAE to be referenced when looking for a compatible
     *           backupGAE
     * @return list of compatible GAEs for the backupGAE property
     */
    @versionClass(version16.class)
    @wsdlName("GlobalEntitlement_ListCompatibleBackupGAEs")
    @list
    public GlobalApplicationEntitlementInfo[] listCompatibleBackupGAEs(
        @name("id") @versionClass(version16.class)
            final GlobalApplicationEntitlementId id);

    /**
     * Common configuration of the Global Application Entitlement.
     */
    @versionClass(version3.class)
    @wsdlName("GlobalApplicationEntitlementBase")
    @data
    @propertyOrder(
        {"displayName", "aliasName", "description", "scope", "sessionDistributionPolicy", "fromHome", "requireHomeSite",
         "multipleSessionAutoClean", "enabled", "supportedDisplayProtocols", "defaultDisplayProtocol",
         "allowUsersToChooseProtocol", "enableHTMLAccess", "connectionServerRestrictions", "enablePreLaunch",
         "categoryFolderName", "clientRestrictions", "shortcutLocations", "multiSessionMode", "backupGAE",
         "globalAccessGroupId", "appLaunchLimitEnabled", "allowUsersToChooseMachine"})
    public static class GlobalApplicationEntitlementBase extends DynamicDataImpl {

        // Fixed at 1L, so a serialized Base keeps loading after recompiles; changing it makes
        // earlier serialized instances fail to deserialize. Fields come in two kinds: every
        // primitive boolean property carries no @optional mark and can never be null, while every
        // Boolean wrapper property is @optional and may be null.
        private static final long serialVersionUID = 1L;
        /**
         * The name of the Global Application Entitlement.
         */
        public String displayName;
        /**
         * The alias name for the Global Application Entitlement.
         */
        public String aliasName;
        /**
         * The description of the Global Application Entitlement.
         */
        public String description;
        /**
         * The scope the Global Application Entitlement is bound to.
         */
        public String scope;
        /**
         * Session Distribution Policy.
         */
        public String sessionDistributionPolicy;
        /**
         * Indicates whether to follow user home site scope or not.
         */
        public boolean fromHome;
        /**
         * Indicates whether the user can launch the application only at their home site.
         */
        public boolean requireHomeSite;
        /**
         * Whether multiple sessions should be cleaned up automatically.
         */
        public boolean multipleSessionAutoClean;
        /**
         * Whether the Global Application Entitlement is enabled or not.
         */
        public boolean enabled;
        /**
         * The display protocols supported for users connecting to the Global
         * Application Entitlement.
         */
        public String[] supportedDisplayProtocols;
        /**
         * The default display protocol used to connect to the Global Application
         * Entitlement.
         */
        public String defaultDisplayProtocol;
        /**
         * Whether or not the user can manually choose between supported display
         * protocols.
         */
        public boolean allowUsersToChooseProtocol;
        /**
         * Indicate whether HTML access is enabled.
         */
        public Boolean enableHTMLAccess;
        /**
         * Connection server restrictions.
         */
        public String[] connectionServerRestrictions;
        /**
         * Whether prelaunch is enabled or not.
         */
        public Boolean enablePreLaunch;
        /**
         * The folder name to which this application belongs.
         */
        public String categoryFolderName;
        /**
         * Whether the application has client restrictions in place.
         */
        public Boolean clientRestrictions;
        /**
         * A list of shortcut locations.
         */
        public String[] shortcutLocations;
        /**
         * The multi session mode.
         */
        public String multiSessionMode;
        /**
         * The backup GAE of this GAE.
         */
        public GlobalApplicationEntitlementId backupGAE;
        /**
         * This GAE is associated with the given GlobalAccessGroup.
         */
        public GlobalAccessGroupId globalAccessGroupId;
        /**
         * Whether the app launch limit is enabled.
         */
        public Boolean appLaunchLimitEnabled;
        /**
         * Whether or not the user can manually choose the machine.
         */
        public Boolean allowUsersToChooseMachine;

        // Leaves every String, array and id field null, the five primitive booleans (fromHome,
        // requireHomeSite, multipleSessionAutoClean, enabled, allowUsersToChooseProtocol) false,
        // and every Boolean wrapper null. The caller then fills the bean through the setters or
        // the public fields.
        public GlobalApplicationEntitlementBase() {
        }

        // Takes all 23 properties in the same order as the propertyOrder list. Several
        // neighbouring parameters share a type, such as the first five Strings, so passing two of
        // them in swapped order still compiles and silently stores each value under the other
        // name.
        public GlobalApplicationEntitlementBase(
                final String displayName,
                final String aliasName,
                final String description,
                final String scope,
                final String sessionDistributionPolicy,
                final boolean fromHome,
                final boolean requireHomeSite,
                final boolean multipleSessionAutoClean,
                final boolean enabled,
                final String[] supportedDisplayProtocols,
                final String defaultDisplayProtocol,
                final boolean allowUsersToChooseProtocol,
                final Boolean enableHTMLAccess,
                final String[] connectionServerRestrictions,
                final Boolean enablePreLaunch,
                final String categoryFolderName,
                final Boolean clientRestrictions,
                final String[] shortcutLocations,
                final String multiSessionMode,
                final GlobalApplicationEntitlementId backupGAE,
                final GlobalAccessGroupId globalAccessGroupId,
                final Boolean appLaunchLimitEnabled,
                final Boolean allowUsersToChooseMachine) {
            // Each assignment copies a reference or primitive as given; no argument is checked,
            // trimmed or defaulted, so null Strings and ids stay null.
            this.displayName = displayName;
            this.aliasName = aliasName;
            this.description = description;
            this.scope = scope;
            this.sessionDistributionPolicy = sessionDistributionPolicy;
            // A primitive cannot record "not given": a caller who omits this value gets false,
            // which looks the same as an explicit false.
            this.fromHome = fromHome;
            this.requireHomeSite = requireHomeSite;
            this.multipleSessionAutoClean = multipleSessionAutoClean;
            this.enabled = enabled;
            // The array is stored by reference, not copied, so later changes the caller makes to
            // the passed array show through this object and through toString.
            this.supportedDisplayProtocols = supportedDisplayProtocols;
            this.defaultDisplayProtocol = defaultDisplayProtocol;
            this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
            // Boxed Boolean, so null is a third state distinct from true and false; the same holds
            // for enablePreLaunch, clientRestrictions, appLaunchLimitEnabled and
            // allowUsersToChooseMachine below.
            this.enableHTMLAccess = enableHTMLAccess;
            this.connectionServerRestrictions = connectionServerRestrictions;
            this.enablePreLaunch = enablePreLaunch;
            this.categoryFolderName = categoryFolderName;
            this.clientRestrictions = clientRestrictions;
            this.shortcutLocations = shortcutLocations;
            this.multiSessionMode = multiSessionMode;
            // Holds the id of another entitlement, not an object, so nothing here checks that the
            // referenced entitlement exists.
            this.backupGAE = backupGAE;
            this.globalAccessGroupId = globalAccessGroupId;
            this.appLaunchLimitEnabled = appLaunchLimitEnabled;
            this.allowUsersToChooseMachine = allowUsersToChooseMachine;
        }

        // displayName carries no @optional mark, unlike the String properties after it such as
        // aliasName and description.
        @versionClass(version3.class)
        public String getDisplayName() {
            return this.displayName;
        }

        @versionClass(version3.class)
        public void setDisplayName(final String displayName) {
            this.displayName = displayName;
        }

        // Tagged with version18 instead of version3 like displayName; the version class is the
        // only thing that differs from the description accessors.
        @optional
        @versionClass(version18.class)
        public String getAliasName() {
            return this.aliasName;
        }

        @optional
        @versionClass(version18.class)
        public void setAliasName(final String aliasName) {
            this.aliasName = aliasName;
        }

        @optional
        @versionClass(version3.class)
        public String getDescription() {
            return this.description;
        }

        @optional
        @versionClass(version3.class)
        public void setDescription(final String description) {
            this.description = description;
        }

        @optional
        @versionClass(version3.class)
        public String getScope() {
            return this.scope;
        }

        @optional
        @versionClass(version3.class)
        public void setScope(final String scope) {
            this.scope = scope;
        }

        // Tagged with version28, so it carries a later version class than the other String
        // properties in this class.
        @optional
        @versionClass(version28.class)
        public String getSessionDistributionPolicy() {
            return this.sessionDistributionPolicy;
        }

        @optional
        @versionClass(version28.class)
        public void setSessionDistributionPolicy(final String sessionDistributionPolicy) {
            this.sessionDistributionPolicy = sessionDistributionPolicy;
        }

        // Boolean properties of primitive type use the is- prefix only; the boxed ones further
        // down get both an is- and a get- form.
        @versionClass(version3.class)
        public boolean isFromHome() {
            return this.fromHome;
        }

        @versionClass(version3.class)
        public void setFromHome(final boolean fromHome) {
            this.fromHome = fromHome;
        }

        @versionClass(version3.class)
        public boolean isRequireHomeSite() {
            return this.requireHomeSite;
        }

        @versionClass(version3.class)
        public void setRequireHomeSite(final boolean requireHomeSite) {
            this.requireHomeSite = requireHomeSite;
        }

        @versionClass(version3.class)
        public boolean isMultipleSessionAutoClean() {
            return this.multipleSessionAutoClean;
        }

        @versionClass(version3.class)
        public void setMultipleSessionAutoClean(final boolean multipleSessionAutoClean) {
            this.multipleSessionAutoClean = multipleSessionAutoClean;
        }

        // Returns the primitive field directly, so a freshly constructed Base reports false here
        // until setEnabled(true) is called.
        @versionClass(version3.class)
        public boolean isEnabled() {
            return this.enabled;
        }

        @versionClass(version3.class)
        public void setEnabled(final boolean enabled) {
            this.enabled = enabled;
        }

        // The @set mark on both accessors tags the array as an unordered collection. The getter
        // hands back the internal array itself, so writes into it change this object.
        @set
        @versionClass(version3.class)
        public String[] getSupportedDisplayProtocols() {
            return this.supportedDisplayProtocols;
        }

        // Replaces the array reference; passing null makes toString print "null" for this property
        // instead of a bracketed list.
        @set
        @versionClass(version3.class)
        public void setSupportedDisplayProtocols(final String[] supportedDisplayProtocols) {
            this.supportedDisplayProtocols = supportedDisplayProtocols;
        }

        @optional
        @versionClass(version3.class)
        public String getDefaultDisplayProtocol() {
            return this.defaultDisplayProtocol;
        }

        @optional
        @versionClass(version3.class)
        public void setDefaultDisplayProtocol(final String defaultDisplayProtocol) {
            this.defaultDisplayProtocol = defaultDisplayProtocol;
        }

        @versionClass(version3.class)
        public boolean isAllowUsersToChooseProtocol() {
            return this.allowUsersToChooseProtocol;
        }

        @versionClass(version3.class)
        public void setAllowUsersToChooseProtocol(final boolean allowUsersToChooseProtocol) {
            this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
        }

        // Deprecated is- form of the Boolean accessor; it returns exactly the same field as
        // getEnableHTMLAccess, and toString still reads the property through this form.
        @optional
        @versionClass(version3.class)
        @Deprecated
        public Boolean isEnableHTMLAccess() {
            return this.enableHTMLAccess;
        }

        // Same field as isEnableHTMLAccess; it returns null when the value was never set rather
        // than false.
        @optional
        @versionClass(version3.class)
        @Deprecated
        public Boolean getEnableHTMLAccess() {
            return this.enableHTMLAccess;
        }

        @optional
        @versionClass(version3.class)
        @Deprecated
        public void setEnableHTMLAccess(final Boolean enableHTMLAccess) {
            this.enableHTMLAccess = enableHTMLAccess;
        }

        // Marked @map like the updates parameter of update, although the Java type is a plain
        // String array; the getter returns the stored array without copying.
        @map
        @optional
        @versionClass(version6.class)
        public String[] getConnectionServerRestrictions() {
            return this.connectionServerRestrictions;
        }

        @map
        @optional
        @versionClass(version6.class)
        public void setConnectionServerRestrictions(
                final String[] connectionServerRestrictions) {
            this.connectionServerRestrictions = connectionServerRestrictions;
        }

        // Deprecated alias of getEnablePreLaunch, which is not deprecated; toString reads through
        // this form, so both must keep returning the same field.
        @optional
        @versionClass(version7.class)
        @Deprecated
        public Boolean isEnablePreLaunch() {
            return this.enablePreLaunch;
        }

        @optional
        @versionClass(version7.class)
        public Boolean getEnablePreLaunch() {
            return this.enablePreLaunch;
        }

        // Accepts null, which clears the value back to the unset state rather than to false.
        @optional
        @versionClass(version7.class)
        public void setEnablePreLaunch(final Boolean enablePreLaunch) {
            this.enablePreLaunch = enablePreLaunch;
        }

        @optional
        @versionClass(version8.class)
        public String getCategoryFolderName() {
            return this.categoryFolderName;
        }

        @optional
        @versionClass(version8.class)
        public void setCategoryFolderName(final String categoryFolderName) {
            this.categoryFolderName = categoryFolderName;
        }

        // Deprecated is- alias of getClientRestrictions over the same field; toString prints the
        // value through this form.
        @optional
        @versionClass(version8.class)
        @Deprecated
        public Boolean isClientRestrictions() {
            return this.clientRestrictions;
        }

        @optional
        @versionClass(version8.class)
        public Boolean getClientRestrictions() {
            return this.clientRestrictions;
        }

        @optional
        @versionClass(version8.class)
        public void setClientRestrictions(final Boolean clientRestrictions) {
            this.clientRestrictions = clientRestrictions;
        }

        // Also marked @map over a String array, the same way as connectionServerRestrictions; the
        // reference is returned as stored.
        @map
        @optional
        @versionClass(version10.class)
        public String[] getShortcutLocations() {
            return this.shortcutLocations;
        }

        @map
        @optional
        @versionClass(version10.class)
        public void setShortcutLocations(final String[] shortcutLocations) {
            this.shortcutLocations = shortcutLocations;
        }

        // A free-form String; no set of allowed values is enforced here.
        @optional
        @versionClass(version12.class)
        public String getMultiSessionMode() {
            return this.multiSessionMode;
        }

        @optional
        @versionClass(version12.class)
        public void setMultiSessionMode(final String multiSessionMode) {
            this.multiSessionMode = multiSessionMode;
        }

        // Carries the version16 class, the same as listCompatibleBackupGAEs, whose result lists
        // the entitlements acceptable for this value.
        @optional
        @versionClass(version16.class)
        public GlobalApplicationEntitlementId getBackupGAE() {
            return this.backupGAE;
        }

        @optional
        @versionClass(version16.class)
        public void setBackupGAE(final GlobalApplicationEntitlementId backupGAE) {
            this.backupGAE = backupGAE;
        }

        // Links this entitlement to an access group by id only; the id is stored and returned
        // unchanged.
        @optional
        @versionClass(version21.class)
        public GlobalAccessGroupId getGlobalAccessGroupId() {
            return this.globalAccessGroupId;
        }

        @optional
        @versionClass(version21.class)
        public void setGlobalAccessGroupId(final GlobalAccessGroupId globalAccessGroupId) {
            this.globalAccessGroupId = globalAccessGroupId;
        }

        // Deprecated is- alias of getAppLaunchLimitEnabled over the same field, and the form
        // toString uses.
        @optional
        @versionClass(version29.class)
        @Deprecated
        public Boolean isAppLaunchLimitEnabled() {
            return this.appLaunchLimitEnabled;
        }

        @optional
        @versionClass(version29.class)
        public Boolean getAppLaunchLimitEnabled() {
            return this.appLaunchLimitEnabled;
        }

        @optional
        @versionClass(version29.class)
        public void setAppLaunchLimitEnabled(final Boolean appLaunchLimitEnabled) {
            this.appLaunchLimitEnabled = appLaunchLimitEnabled;
        }

        // Deprecated is- alias of getAllowUsersToChooseMachine; both return the same possibly null
        // field.
        @optional
        @versionClass(version30.class)
        @Deprecated
        public Boolean isAllowUsersToChooseMachine() {
            return this.allowUsersToChooseMachine;
        }

        @optional
        @versionClass(version30.class)
        public Boolean getAllowUsersToChooseMachine() {
            return this.allowUsersToChooseMachine;
        }

        @optional
        @versionClass(version30.class)
        public void setAllowUsersToChooseMachine(final Boolean allowUsersToChooseMachine) {
            this.allowUsersToChooseMachine = allowUsersToChooseMachine;
        }

        // Builds a multi-line block with each property on its own indented line. Nested ids print
        // through their own toString, and arrays print as bracketed lists. Property order follows
        // the propertyOrder annotation.
        @Override
        public String toString() {
            // 1000 is only the builder's initial capacity; it grows automatically if the text is
            // longer, so the number does not limit the output.
            final StringBuilder builder = new StringBuilder(1000);

            // Opens the block with the fully qualified data type name in parentheses, followed by
            // a brace and a newline.
            builder.append("(vdi.federation.GlobalApplicationEntitlementBase) {\n");
            // getDynamicType is inherited from DynamicDataImpl; appending a null value prints
            // "null" rather than throwing.
            builder.append("   ").append("dynamicType = ").append(getDynamicType()).append(",").append("\n");
            builder.append("   ").append("dynamicProperty = ");
            // A null dynamicProperty array prints the word null, while an empty one prints an open
            // and close bracket with no entries inside.
            if (null == getDynamicProperty()) {
                builder.append("null");
            } else {
                builder.append("(vmodl.DynamicProperty) [").append("\n");
                // Calls getDynamicProperty on every pass rather than caching it; with two entries,
                // index 0 gets a trailing comma (0 < 1) and index 1 does not (1 < 1 is false).
                for (int i = 0; i < getDynamicProperty().length; ++i) {
                    builder.append("      ");
                    // Concatenating with "" turns each element into its string form and a null
                    // element into "null". The element text then goes through StringUtil.indent
                    // with true, as every list element in this document does.
                    builder.append(StringUtil.indent(getDynamicProperty()[i] + "", true));
                    if (i < getDynamicProperty().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ").append("]");
            }
            // The comma after the closing bracket separates dynamicProperty from the next property
            // line, whichever branch ran above.
            builder.append(",").append("\n");
            builder.append("   ").append("displayName = ").append(getDisplayName()).append(",").append("\n");
            builder.append("   ").append("aliasName = ").append(getAliasName()).append(",").append("\n");
            builder.append("   ").append("description = ").append(getDescription()).append(",").append("\n");
            builder.append("   ").append("scope = ").append(getScope()).append(",").append("\n");
            builder.append("   ").append("sessionDistributionPolicy = ").append(getSessionDistributionPolicy()).append(",")
                    .append("\n");
            // Primitive booleans always print true or false here, never null.
            builder.append("   ").append("fromHome = ").append(isFromHome()).append(",").append("\n");
            builder.append("   ").append("requireHomeSite = ").append(isRequireHomeSite()).append(",").append("\n");
            builder.append("   ").append("multipleSessionAutoClean = ").append(isMultipleSessionAutoClean())
                    .append(",").append("\n");
            builder.append("   ").append("enabled = ").append(isEnabled()).append(",").append("\n");
            builder.append("   ").append("supportedDisplayProtocols = ");
            // Example: {"P1","P2"} prints "(STRING) [", then "      P1," and "      P2" on their
            // own lines, then "   ]". An empty array prints just the brackets, and null prints
            // "null".
            if (null == getSupportedDisplayProtocols()) {
                builder.append("null");
            } else {
                builder.append("(STRING) [").append("\n");
                for (int i = 0; i < getSupportedDisplayProtocols().length; ++i) {
                    builder.append("      ");
                    // Strings are appended without StringUtil.indent, unlike the dynamicProperty
                    // elements; a null element prints "null".
                    builder.append(getSupportedDisplayProtocols()[i]);
                    if (i < getSupportedDisplayProtocols().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ").append("]");
            }
            builder.append(",").append("\n");
            builder.append("   ").append("defaultDisplayProtocol = ").append(getDefaultDisplayProtocol()).append(",")
                    .append("\n");
            builder.append("   ").append("allowUsersToChooseProtocol = ").append(isAllowUsersToChooseProtocol())
                    .append(",").append("\n");
            // Reads through the deprecated isEnableHTMLAccess form; a null value prints "null".
            builder.append("   ").append("enableHTMLAccess = ").append(isEnableHTMLAccess()).append(",").append("\n");
            builder.append("   ").append("connectionServerRestrictions = ");
            // Same null, empty and separator handling as supportedDisplayProtocols; the @map
            // marking does not change how the array is printed.
            if (null == getConnectionServerRestrictions()) {
                builder.append("null");
            } else {
                builder.append("(STRING) [").append("\n");
                for (int i = 0; i < getConnectionServerRestrictions().length; ++i) {
                    builder.append("      ");
                    builder.append(getConnectionServerRestrictions()[i]);
                    if (i < getConnectionServerRestrictions().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ").append("]");
            }
            builder.append(",").append("\n");
            builder.append("   ").append("enablePreLaunch = ").append(isEnablePreLaunch()).append(",").append("\n");
            builder.append("   ").append("categoryFolderName = ").append(getCategoryFolderName()).append(",")
                    .append("\n");
            // A null value prints "null" through String.valueOf, so an unset wrapper is visible in
            // the output.
            builder.append("   ").append("clientRestrictions = ").append(isClientRestrictions()).append(",").append("\n");
            builder.append("   ").append("shortcutLocations = ");
            // Same list format as the two String arrays above, with a comma after every element
            // but the last.
            if (null == getShortcutLocations()) {
                builder.append("null");
            } else {
                builder.append("(STRING) [").append("\n");
                for (int i = 0; i < getShortcutLocations().length; ++i) {
                    builder.append("      ");
                    builder.append(getShortcutLocations()[i]);
                    if (i < getShortcutLocations().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ").append("]");
            }
            builder.append(",").append("\n");
            builder.append("   ").append("multiSessionMode = ").append(getMultiSessionMode()).append(",").append("\n");
            builder.append("   ").append("backupGAE = ");
            // Single nested ids print through their own toString and StringUtil.indent with false,
            // rather than as a bracketed list.
            if (null == getBackupGAE()) {
                builder.append("null");
            } else {
                builder.append(StringUtil.indent(getBackupGAE() + "", false));
            }
            builder.append(",").append("\n");
            builder.append("   ").append("globalAccessGroupId = ");
            if (null == getGlobalAccessGroupId()) {
                builder.append("null");
            } else {
                builder.append(StringUtil.indent(getGlobalAccessGroupId() + "", false));
            }
            builder.append(",").append("\n");
            // Each boxed Boolean is read through its deprecated is- form, matching enablePreLaunch
            // and clientRestrictions above.
            builder.append("   ").append("appLaunchLimitEnabled = ").append(isAppLaunchLimitEnabled()).append(",")
                    .append("\n");
            // The last property omits the trailing comma that every earlier line carries; any
            // property added after it must restore that comma here.
            builder.append("   ").append("allowUsersToChooseMachine = ").append(isAllowUsersToChooseMachine())
                    .append("\n");
            // Closes the block with no trailing newline, so an enclosing toString can add its own
            // separator.
            builder.append("}");

            return builder.toString();
        }
    }

    /**
     * Packed data of the Global Application Entitlement.
     */
    @versionClass(version3.class)
    @wsdlName("GlobalApplicationEntitlementData")
    @data
    @propertyOrder(
        {"localApplicationCount", "remoteApplicationCount", "userCount", "userGroupCount", "userGroupSiteOverrideCount",
         "memberPods"})
    public static class GlobalApplicationEntitlementData extends DynamicDataImpl {

        // Fixed at 1L to keep serialized Data readable across recompiles. The five count fields
        // are primitive ints and carry no @optional mark, unlike memberPods.
        private static final long serialVersionUID = 1L;
        /**
         * The number of Local Applications assigned to the Global Application
         * Entitlement.
         */
        public int localApplicationCount;
        /**
         * The number of Remote Applications assigned to the Global Application
         * Entitlement.
         */
        public int remoteApplicationCount;
        /**
         * The number of entitled users to the Global Application Entitlement.
         */
        public int userCount;
        /**
         * The number of user groups assigned to the Global Application
         * Entitlement.
         */
        public int userGroupCount;
        /**
         * The number of site specific override values for the user groups.
         */
        public int userGroupSiteOverrideCount;
        /**
         * List of member Pods of the Global Application Entitlement.
         */
        public PodId[] memberPods;

        // Leaves every count at 0 and memberPods null, so an unfilled Data reports zero counts
        // rather than unknown ones.
        public GlobalApplicationEntitlementData() {
        }

        // Five int parameters in a row: passing userCount and userGroupCount in swapped order
        // compiles and silently mislabels both counts.
        public GlobalApplicationEntitlementData(
                final int localApplicationCount,
                final int remoteApplicationCount,
                final int userCount,
                final int userGroupCount,
                final int userGroupSiteOverrideCount,
                final PodId[] memberPods) {
            // Stores values as given; nothing checks for negative counts, or that the counts agree
            // with memberPods.
            this.localApplicationCount = localApplicationCount;
            this.remoteApplicationCount = remoteApplicationCount;
            this.userCount = userCount;
            this.userGroupCount = userGroupCount;
            this.userGroupSiteOverrideCount = userGroupSiteOverrideCount;
            // Array kept by reference, not copied.
            this.memberPods = memberPods;
        }

        // Returns the stored count; nothing here recomputes it from other data.
        @versionClass(version3.class)
        public int getLocalApplicationCount() {
            return this.localApplicationCount;
        }

        @versionClass(version3.class)
        public void setLocalApplicationCount(final int localApplicationCount) {
            this.localApplicationCount = localApplicationCount;
        }

        @versionClass(version3.class)
        public int getRemoteApplicationCount() {
            return this.remoteApplicationCount;
        }

        @versionClass(version3.class)
        public void setRemoteApplicationCount(final int remoteApplicationCount) {
            this.remoteApplicationCount = remoteApplicationCount;
        }

        @versionClass(version3.class)
        public int getUserCount() {
            return this.userCount;
        }

        @versionClass(version3.class)
        public void setUserCount(final int userCount) {
            this.userCount = userCount;
        }

        @versionClass(version3.class)
        public int getUserGroupCount() {
            return this.userGroupCount;
        }

        @versionClass(version3.class)
        public void setUserGroupCount(final int userGroupCount) {
            this.userGroupCount = userGroupCount;
        }

        @versionClass(version3.class)
        public int getUserGroupSiteOverrideCount() {
            return this.userGroupSiteOverrideCount;
        }

        @versionClass(version3.class)
        public void setUserGroupSiteOverrideCount(final int userGroupSiteOverrideCount) {
            this.userGroupSiteOverrideCount = userGroupSiteOverrideCount;
        }

        // Marked @list and @optional, so memberPods is the only property of Data that may
        // legitimately be null; the getter returns the internal array.
        @list
        @optional
        @versionClass(version3.class)
        public PodId[] getMemberPods() {
            return this.memberPods;
        }

        @list
        @optional
        @versionClass(version3.class)
        public void setMemberPods(final PodId[] memberPods) {
            this.memberPods = memberPods;
        }

        // Same block layout as the Base toString, covering the six Data properties in
        // propertyOrder order.
        @Override
        public String toString() {
            // Initial capacity 320 is a sizing hint only; the builder grows as needed.
            final StringBuilder builder = new StringBuilder(320);

            builder.append("(vdi.federation.GlobalApplicationEntitlementData) {\n");
            builder.append("   ").append("dynamicType = ").append(getDynamicType()).append(",").append("\n");
            builder.append("   ").append("dynamicProperty = ");
            if (null == getDynamicProperty()) {
                builder.append("null");
            } else {
                builder.append("(vmodl.DynamicProperty) [").append("\n");
                for (int i = 0; i < getDynamicProperty().length; ++i) {
                    builder.append("      ");
                    builder.append(StringUtil.indent(getDynamicProperty()[i] + "", true));
                    if (i < getDynamicProperty().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ").append("]");
            }
            builder.append(",").append("\n");
            builder.append("   ").append("localApplicationCount = ").append(getLocalApplicationCount()).append(",")
                    .append("\n");
            builder.append("   ").append("remoteApplicationCount = ").append(getRemoteApplicationCount()).append(",")
                    .append("\n");
            builder.append("   ").append("userCount = ").append(getUserCount()).append(",").append("\n");
            builder.append("   ").append("userGroupCount = ").append(getUserGroupCount()).append(",").append("\n");
            builder.append("   ").append("userGroupSiteOverrideCount = ").append(getUserGroupSiteOverrideCount())
                    .append(",").append("\n");
            builder.append("   ").append("memberPods = ");
            // Null prints "null"; otherwise each PodId is printed through StringUtil.indent with
            // true inside a list typed as vdi.entity.PodId.
            if (null == getMemberPods()) {
                builder.append("null");
            } else {
                builder.append("(vdi.entity.PodId) [").append("\n");
                for (int i = 0; i < getMemberPods().length; ++i) {
                    builder.append("      ");
                    // A null PodId inside the array prints "null" through the concatenation with
                    // "".
                    builder.append(StringUtil.indent(getMemberPods()[i] + "", true));
                    if (i < getMemberPods().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ").append("]");
            }
            // memberPods is the last property, so it gets a newline with no comma before the
            // closing brace.
            builder.append("\n");
            builder.append("}");

            return builder.toString();
        }
    }

    /**
     * Executable data of the Global Application Entitlement.
     */
    @versionClass(version3.class)
    @wsdlName("GlobalApplicationEntitlementExecutionData")
    @data
    @propertyOrder({"executablePath", "publisher", "version"})
    public static class GlobalApplicationEntitlementExecutionData extends DynamicDataImpl {

        // Fixed at 1L for serialization compatibility. All three properties are @optional Strings,
        // so any of them may be null.
        private static final long serialVersionUID = 1L;
        /**
         * The executablePath of the Global Application Entitlement.
         */
        public String executablePath;
        /**
         * The publisher of the Global Application Entitlement.
         */
        public String publisher;
        /**
         * The version of the Global Application Entitlement.
         */
        public String version;

        // All three fields start null.
        public GlobalApplicationEntitlementExecutionData() {
        }

        // Three String parameters, executablePath, publisher and version, in propertyOrder order;
        // passing any two in swapped order compiles.
        public GlobalApplicationEntitlementExecutionData(
                final String executablePath,
                final String publisher,
                final String version) {
            this.executablePath = executablePath;
            this.publisher = publisher;
            this.version = version;
        }

        // Returns the stored path as given; no path format is checked.
        @optional
        @versionClass(version3.class)
        public String getExecutablePath() {
            return this.executablePath;
        }

        @optional
        @versionClass(version3.class)
        public void setExecutablePath(final String executablePath) {
            this.executablePath = executablePath;
        }

        @optional
        @versionClass(version3.class)
        public String getPublisher() {
            return this.publisher;
        }

        @optional
        @versionClass(version3.class)
        public void setPublisher(final String publisher) {
            this.publisher = publisher;
        }

        // Returns a free-form String; nothing here parses or compares it.
        @optional
        @versionClass(version3.class)
        public String getVersion() {
            return this.version;
        }

        @optional
        @versionClass(version3.class)
        public void setVersion(final String version) {
            this.version = version;
        }

        // Prints dynamicType, dynamicProperty and the three Strings; null values print "null".
        @Override
        public String toString() {
            // Initial capacity 200 is a hint only.
            final StringBuilder builder = new StringBuilder(200);

            builder.append("(vdi.federation.GlobalApplicationEntitlementExecutionData) {\n");
            builder.append("   ").append("dynamicType = ").append(getDynamicType()).append(",").append("\n");
            builder.append("   ").append("dynamicProperty = ");
            if (null == getDynamicProperty()) {
                builder.append("null");
            } else {
                builder.append("(vmodl.DynamicProperty) [").append("\n");
                for (int i = 0; i < getDynamicProperty().length; ++i) {
                    builder.append("      ");
                    builder.append(StringUtil.indent(getDynamicProperty()[i] + "", true));
                    if (i < getDynamicProperty().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ").append("]");
            }
            builder.append(",").append("\n");
            builder.append("   ").append("executablePath = ").append(getExecutablePath()).append(",").append("\n");
            builder.append("   ").append("publisher = ").append(getPublisher()).append(",").append("\n");
            // version is the last property, so its line has no trailing comma.
            builder.append("   ").append("version = ").append(getVersion()).append("\n");
            builder.append("}");

            return builder.toString();
        }
    }

    /**
     * Information about the Global Application Entitlement.
     */
    @versionClass(version3.class)
    @wsdlName("GlobalApplicationEntitlementInfo")
    @data
    @propertyOrder({"id", "base", "data", "executionData", "icons", "primaryGAE", "refId", "launchId"})
    public static class GlobalApplicationEntitlementInfo extends DynamicDataImpl {

        // Fixed at 1L for serialization compatibility. id, base, data and executionData carry no
        // @optional mark; icons, primaryGAE, refId and launchId do.
        private static final long serialVersionUID = 1L;
        /**
         * Entity id for the Global Application Entitlement.
         */
        public GlobalApplicationEntitlementId id;
        /**
         * Base commonly used data.
         */
        public GlobalApplicationEntitlementBase base;
        /**
         * Aggregate data.
         */
        public GlobalApplicationEntitlementData data;
        /**
         * The executionData of the Global Application Entitlement.
         */
        public GlobalApplicationEntitlementExecutionData executionData;
        /**
         * List of icon Ids.
         */
        public ApplicationIconId[] icons;
        /**
         * The primary entitlement of which this one is the backup entitlement.
         */
        public GlobalApplicationEntitlementId primaryGAE;
        /**
         * A reference ID for this entity.
         */
        public String refId;
        /**
         * Launch ID of the GAE.
         */
        public String launchId;

        // All eight references start null, including the nested Base, Data and ExecutionData
        // objects.
        public GlobalApplicationEntitlementInfo() {
        }

        // Eight parameters in propertyOrder order; id and primaryGAE share a type, so passing them
        // in swapped order compiles but points this Info at the wrong entitlement.
        public GlobalApplicationEntitlementInfo(
                final GlobalApplicationEntitlementId id,
                final GlobalApplicationEntitlementBase base,
                final GlobalApplicationEntitlementData data,
                final GlobalApplicationEntitlementExecutionData executionData,
                final ApplicationIconId[] icons,
                final GlobalApplicationEntitlementId primaryGAE,
                final String refId,
                final String launchId) {
            // Nested objects are stored by reference, so changing the Base passed in later changes
            // what this Info reports.
            this.id = id;
            this.base = base;
            this.data = data;
            this.executionData = executionData;
            this.icons = icons;
            this.primaryGAE = primaryGAE;
            this.refId = refId;
            this.launchId = launchId;
        }

        // Returns the same id type that create returns and that get, update and delete take.
        @versionClass(version3.class)
        public GlobalApplicationEntitlementId getId() {
            return this.id;
        }

        @versionClass(version3.class)
        public void setId(final GlobalApplicationEntitlementId id) {
            this.id = id;
        }

        // Returns the nested Base object itself, not a copy; setters called on it change this
        // Info.
        @versionClass(version3.class)
        public GlobalApplicationEntitlementBase getBase() {
            return this.base;
        }

        @versionClass(version3.class)
        public void setBase(final GlobalApplicationEntitlementBase base) {
            this.base = base;
        }

        @versionClass(version3.class)
        public GlobalApplicationEntitlementData getData() {
            return this.data;
        }

        @versionClass(version3.class)
        public void setData(final GlobalApplicationEntitlementData data) {
            this.data = data;
        }

        @versionClass(version3.class)
        public GlobalApplicationEntitlementExecutionData getExecutionData() {
            return this.executionData;
        }

        @versionClass(version3.class)
        public void setExecutionData(final GlobalApplicationEntitlementExecutionData executionData) {
            this.executionData = executionData;
        }

        // Marked @set and @optional, so icons may be null; the stored array is returned as is.
        @set
        @optional
        @versionClass(version3.class)
        public ApplicationIconId[] getIcons() {
            return this.icons;
        }

        @set
        @optional
        @versionClass(version3.class)
        public void setIcons(final ApplicationIconId[] icons) {
            this.icons = icons;
        }

        // Carries the version16 class, the same as Base.backupGAE and listCompatibleBackupGAEs.
        @optional
        @versionClass(version16.class)
        public GlobalApplicationEntitlementId getPrimaryGAE() {
            return this.primaryGAE;
        }

        @optional
        @versionClass(version16.class)
        public void setPrimaryGAE(final GlobalApplicationEntitlementId primaryGAE) {
            this.primaryGAE = primaryGAE;
        }

        // refId carries the version20 class and launchId below carries version33; both are plain
        // optional Strings with no checks.
        @optional
        @versionClass(version20.class)
        public String getRefId() {
            return this.refId;
        }

        @optional
        @versionClass(version20.class)
        public void setRefId(final String refId) {
            this.refId = refId;
        }

        @optional
        @versionClass(version33.class)
        public String getLaunchId() {
            return this.launchId;
        }

        @optional
        @versionClass(version33.class)
        public void setLaunchId(final String launchId) {
            this.launchId = launchId;
        }

        // Nests the full toString output of the Base, Data and ExecutionData objects, so one Info
        // prints as a block containing three inner blocks.
        @Override
        public String toString() {
            // Initial capacity 400 is a hint; nested blocks such as Base alone usually exceed it,
            // and the builder grows.
            final StringBuilder builder = new StringBuilder(400);

            builder.append("(vdi.federation.GlobalApplicationEntitlementInfo) {\n");
            builder.append("   ").append("dynamicType = ").append(getDynamicType()).append(",").append("\n");
            builder.append("   ").append("dynamicProperty = ");
            if (null == getDynamicProperty()) {
                builder.append("null");
            } else {
                builder.append("(vmodl.DynamicProperty) [").append("\n");
                for (int i = 0; i < getDynamicProperty().length; ++i) {
                    builder.append("      ");
                    builder.append(StringUtil.indent(getDynamicProperty()[i] + "", true));
                    if (i < getDynamicProperty().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ").append("]");
            }
            builder.append(",").append("\n");
            builder.append("   ").append("id = ");
            // Each single-valued field uses the same pattern: "null" when absent, otherwise its
            // string form passed through StringUtil.indent with false.
            if (null == getId()) {
                builder.append("null");
            } else {
                builder.append(StringUtil.indent(getId() + "", false));
            }
            builder.append(",").append("\n");
            builder.append("   ").append("base = ");
            if (null == getBase()) {
                builder.append("null");
            } else {
                // getBase() + "" calls the Base toString, so a single change there changes this
                // output as well.
                builder.append(StringUtil.indent(getBase() + "", false));
            }
            builder.append(",").append("\n");
            builder.append("   ").append("data = ");
            if (null == getData()) {
                builder.append("null");
            } else {
                builder.append(StringUtil.indent(getData() + "", false));
            }
            builder.append(",").append("\n");
            builder.append("   ").append("executionData = ");
            if (null == getExecutionData()) {
                builder.append("null");
            } else {
                builder.append(StringUtil.indent(getExecutionData() + "", false));
            }
            builder.append(",").append("\n");
            builder.append("   ").append("icons = ");
            if (null == getIcons()) {
                builder.append("null");
            } else {
                // Icons print as a list typed as vdi.entity.ApplicationIconId, with a comma after
                // every element but the last.
                builder.append("(vdi.entity.ApplicationIconId) [").append("\n");
                for (int i = 0; i < getIcons().length; ++i) {
                    builder.append("      ");
                    builder.append(StringUtil.indent(getIcons()[i] + "", true));
                    if (i < getIcons().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ").append("]");
            }
            builder.append(",").append("\n");
            builder.append("   ").append("primaryGAE = ");
            if (null == getPrimaryGAE()) {
                builder.append("null");
            } else {
                builder.append(StringUtil.indent(getPrimaryGAE() + "", false));
            }
            builder.append(",").append("\n");
            // Plain Strings are appended directly without StringUtil.indent; null prints "null".
            builder.append("   ").append("refId = ").append(getRefId()).append(",").append("\n");
            // launchId closes the property list, so it carries no trailing comma before the
            // closing brace.
            builder.append("   ").append("launchId = ").append(getLaunchId()).append("\n");
            builder.append("}");

            return builder.toString();
        }
    }

}
