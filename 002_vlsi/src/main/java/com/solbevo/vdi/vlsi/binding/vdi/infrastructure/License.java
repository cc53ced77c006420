/*
 * Declares a remote managed-object interface for reading and changing licensing, along with the
 * LicenseInfo record that it returns. Only get and setLicenseMode return a LicenseInfo. The other
 * three calls, set, setSubscriptionLicense and setSubscriptionLicenseDataKey, return nothing, so
 * the record is read only through those two methods. LicenseInfo is a plain holder: public fields
 * mirrored by accessors, filled either one field at a time or through a single 20-argument
 * constructor whose order follows @propertyOrder. Every member carries a @versionClass tag, and
 * toString renders the record as an indented text block.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version11;
import com.solbevo.vdi.vlsi.binding.vdi.version.version14;
import com.solbevo.vdi.vlsi.binding.vdi.version.version26;
import com.solbevo.vdi.vlsi.binding.vdi.version.version3;
import com.solbevo.vdi.vlsi.binding.vdi.version.version31;
import com.solbevo.vdi.vlsi.binding.vdi.version.version32;
import com.solbevo.vdi.vlsi.binding.vdi.version.version4;
import com.solbevo.vdi.vlsi.binding.vdi.version.version8;
import com.solbevo.vdi.vlsi.binding.vdi.version.version9;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

import java.util.Calendar;

@managed
@wsdlName("License")
@versionClass(version1.class)
@fullyQualifiedVmodlName("vdi.infrastructure.License")
public interface License extends ManagedObject {

   /**
    * Returns the whole LicenseInfo record; it carries the same version1 tag as the interface,
    * whereas the calls below are tagged version31 or version11.
    */
   @wsdlName("License_Get")
   @versionClass(version1.class)
   License.LicenseInfo get();

   /**
    * Key and consent arrive together, and consent is a primitive boolean here, so it cannot be
    * null, unlike the nullable Boolean consent field in LicenseInfo.
    */
   @wsdlName("License_Set")
   @versionClass(version31.class)
   void set(@name("licenseKey") @versionClass(version31.class) String licenseKey, @name("consent") @versionClass(version31.class) boolean consent);

   @internal
   @wsdlName("License_SetSubscriptionLicense")
   @versionClass(version11.class)
   void setSubscriptionLicense(@name("subscriptionLicenseData") @versionClass(version11.class) String subscriptionLicenseData);

   /**
    * The only setter-style call that returns a LicenseInfo, so the caller receives a record from
    * the same round trip as the mode change.
    */
   @internal
   @wsdlName("License_SetLicenseMode")
   @versionClass(version11.class)
   License.LicenseInfo setLicenseMode(@name("licenseMode") @versionClass(version11.class) String licenseMode);

   /**
    * Separate from setSubscriptionLicense; each call takes its own single String argument.
    */
   @internal
   @wsdlName("License_SetSubscriptionLicenseDataKey")
   @versionClass(version11.class)
   void setSubscriptionLicenseDataKey(@name("subscriptionLicenseDataKey") @versionClass(version11.class) String subscriptionLicenseDataKey);

   @data
   @wsdlName("LicenseInfo")
   @versionClass(version1.class)
   @propertyOrder({"licensed", "licenseKey", "expirationTime", "viewComposerEnabled", "desktopLaunchingEnabled", "applicationLaunchingEnabled", "instantCloneEnabled", "helpDeskEnabled", "collaborationEnabled", "agentAutoUpgradeEnabled", "licenseEdition", "usageModel", "licenseMode", "gracePeriodDays", "daysRemainingToMigrateLicenseKey", "subscriptionSliceExpiry", "licenseHealth", "licenseSyncTime", "consent", "originator"})
   public static class LicenseInfo extends DynamicDataImpl {

      private static final long serialVersionUID = 1L;
      // licensed and the three flags that follow it are primitive boolean, so they default to
      // false and can never be null; from instantCloneEnabled onward the flags are boxed and
      // default to null.
      public boolean licensed;
      public String licenseKey;
      public Calendar expirationTime;
      public boolean viewComposerEnabled;
      public boolean desktopLaunchingEnabled;
      public boolean applicationLaunchingEnabled;
      // Each boxed flag from here on has a deprecated isX and a getX that both read the same field
      // and may return null.
      public Boolean instantCloneEnabled;
      public Boolean helpDeskEnabled;
      public Boolean collaborationEnabled;
      public Boolean agentAutoUpgradeEnabled;
      public String licenseEdition;
      public String usageModel;
      public String licenseMode;
      // gracePeriodDays and daysRemainingToMigrateLicenseKey are Integer, so an unset value is
      // null rather than 0; unboxing either one without a null check throws NullPointerException.
      public Integer gracePeriodDays;
      public Integer daysRemainingToMigrateLicenseKey;
      public Calendar subscriptionSliceExpiry;
      public String licenseHealth;
      public Calendar licenseSyncTime;
      public Boolean consent;
      public Boolean originator;

      // Leaves every primitive flag false and every reference field null; the caller then fills
      // the record through setters or direct field writes.
      public LicenseInfo() {}

      // Arguments map one to one onto fields in @propertyOrder order. Many neighbours share a
      // type: three booleans, four Booleans, three Strings, two Integers. Swapping two of them
      // compiles silently and stores the values in the wrong fields.
      public LicenseInfo(boolean licensed, String licenseKey, Calendar expirationTime, boolean viewComposerEnabled,
            boolean desktopLaunchingEnabled, boolean applicationLaunchingEnabled, Boolean instantCloneEnabled,
            Boolean helpDeskEnabled, Boolean collaborationEnabled, Boolean agentAutoUpgradeEnabled,
            String licenseEdition, String usageModel, String licenseMode, Integer gracePeriodDays,
            Integer daysRemainingToMigrateLicenseKey, Calendar subscriptionSliceExpiry, String licenseHealth,
            Calendar licenseSyncTime, Boolean consent, Boolean originator) {
         // References are stored as given; Calendar arguments are not copied, so a later change to
         // the caller's Calendar shows through this record.
         this.licensed = licensed;
         this.licenseKey = licenseKey;
         this.expirationTime = expirationTime;
         this.viewComposerEnabled = viewComposerEnabled;
         this.desktopLaunchingEnabled = desktopLaunchingEnabled;
         this.applicationLaunchingEnabled = applicationLaunchingEnabled;
         this.instantCloneEnabled = instantCloneEnabled;
         this.helpDeskEnabled = helpDeskEnabled;
         this.collaborationEnabled = collaborationEnabled;
         this.agentAutoUpgradeEnabled = agentAutoUpgradeEnabled;
         this.licenseEdition = licenseEdition;
         this.usageModel = usageModel;
         this.licenseMode = licenseMode;
         this.gracePeriodDays = gracePeriodDays;
         this.daysRemainingToMigrateLicenseKey = daysRemainingToMigrateLicenseKey;
         this.subscriptionSliceExpiry = subscriptionSliceExpiry;
         this.licenseHealth = licenseHealth;
         this.licenseSyncTime = licenseSyncTime;
         this.consent = consent;
         this.originator = originator;
      }

      // Because the field is primitive, this returns false both when the record says unlicensed
      // and when licensed was never set.
      @versionClass(version1.class)
      public boolean isLicensed() {
         return licensed;
      }

      @versionClass(version1.class)
      public void setLicensed(boolean licensed) {
         this.licensed = licensed;
      }

      // Tagged version3 although LicenseInfo itself is tagged version1; it returns null when no
      // key was stored.
      @optional
      @versionClass(version3.class)
      public String getLicenseKey() {
         return licenseKey;
      }

      @optional
      @versionClass(version3.class)
      public void setLicenseKey(String licenseKey) {
         this.licenseKey = licenseKey;
      }

      @optional
      @versionClass(version1.class)
      public Calendar getExpirationTime() {
         return expirationTime;
      }

      @optional
      @versionClass(version1.class)
      public void setExpirationTime(Calendar expirationTime) {
         this.expirationTime = expirationTime;
      }

      // Deprecated, yet toString still prints it; it is a primitive and has only the is form, with
      // no get variant.
      @versionClass(version1.class)
      @Deprecated
      public boolean isViewComposerEnabled() {
         return viewComposerEnabled;
      }

      @versionClass(version1.class)
      @Deprecated
      public void setViewComposerEnabled(boolean viewComposerEnabled) {
         this.viewComposerEnabled = viewComposerEnabled;
      }

      @versionClass(version1.class)
      public boolean isDesktopLaunchingEnabled() {
         return desktopLaunchingEnabled;
      }

      @versionClass(version1.class)
      public void setDesktopLaunchingEnabled(boolean desktopLaunchingEnabled) {
         this.desktopLaunchingEnabled = desktopLaunchingEnabled;
      }

      @versionClass(version1.class)
      public boolean isApplicationLaunchingEnabled() {
         return applicationLaunchingEnabled;
      }

      @versionClass(version1.class)
      public void setApplicationLaunchingEnabled(boolean applicationLaunchingEnabled) {
         this.applicationLaunchingEnabled = applicationLaunchingEnabled;
      }

      // This deprecated is form returns a Boolean, not a boolean; it and getInstantCloneEnabled
      // read the same field, so both return null when it is unset.
      @optional
      @versionClass(version4.class)
      @Deprecated
      public Boolean isInstantCloneEnabled() {
         return instantCloneEnabled;
      }

      @optional
      @versionClass(version4.class)
      public Boolean getInstantCloneEnabled() {
         return instantCloneEnabled;
      }

      @optional
      @versionClass(version4.class)
      public void setInstantCloneEnabled(Boolean instantCloneEnabled) {
         this.instantCloneEnabled = instantCloneEnabled;
      }

      // Same is/get pair pattern, tagged version8; null means the flag was never set.
      @optional
      @versionClass(version8.class)
      @Deprecated
      public Boolean isHelpDeskEnabled() {
         return helpDeskEnabled;
      }

      @optional
      @versionClass(version8.class)
      public Boolean getHelpDeskEnabled() {
         return helpDeskEnabled;
      }

      @optional
      @versionClass(version8.class)
      public void setHelpDeskEnabled(Boolean helpDeskEnabled) {
         this.helpDeskEnabled = helpDeskEnabled;
      }

      // Same is/get pair pattern, tagged version9.
      @optional
      @versionClass(version9.class)
      @Deprecated
      public Boolean isCollaborationEnabled() {
         return collaborationEnabled;
      }

      @optional
      @versionClass(version9.class)
      public Boolean getCollaborationEnabled() {
         return collaborationEnabled;
      }

      @optional
      @versionClass(version9.class)
      public void setCollaborationEnabled(Boolean collaborationEnabled) {
         this.collaborationEnabled = collaborationEnabled;
      }

      // Same is/get pair pattern, tagged version26.
      @optional
      @versionClass(version26.class)
      @Deprecated
      public Boolean isAgentAutoUpgradeEnabled() {
         return agentAutoUpgradeEnabled;
      }

      @optional
      @versionClass(version26.class)
      public Boolean getAgentAutoUpgradeEnabled() {
         return agentAutoUpgradeEnabled;
      }

      @optional
      @versionClass(version26.class)
      public void setAgentAutoUpgradeEnabled(Boolean agentAutoUpgradeEnabled) {
         this.agentAutoUpgradeEnabled = agentAutoUpgradeEnabled;
      }

      // Tagged version14; it is a free-form String with no check on its value.
      @optional
      @versionClass(version14.class)
      public String getLicenseEdition() {
         return licenseEdition;
      }

      @optional
      @versionClass(version14.class)
      public void setLicenseEdition(String licenseEdition) {
         this.licenseEdition = licenseEdition;
      }

      @optional
      @versionClass(version1.class)
      public String getUsageModel() {
         return usageModel;
      }

      @optional
      @versionClass(version1.class)
      public void setUsageModel(String usageModel) {
         this.usageModel = usageModel;
      }

      // This setter only assigns the field on this object; setLicenseMode on the interface is a
      // separate remote call that returns its own record.
      @optional
      @versionClass(version11.class)
      public String getLicenseMode() {
         return licenseMode;
      }

      @optional
      @versionClass(version11.class)
      public void setLicenseMode(String licenseMode) {
         this.licenseMode = licenseMode;
      }

      @optional
      @versionClass(version11.class)
      public Integer getGracePeriodDays() {
         return gracePeriodDays;
      }

      @optional
      @versionClass(version11.class)
      public void setGracePeriodDays(Integer gracePeriodDays) {
         this.gracePeriodDays = gracePeriodDays;
      }

      // Tagged version32, the highest version tag among the members of this record.
      @optional
      @versionClass(version32.class)
      public Integer getDaysRemainingToMigrateLicenseKey() {
         return daysRemainingToMigrateLicenseKey;
      }

      @optional
      @versionClass(version32.class)
      public void setDaysRemainingToMigrateLicenseKey(Integer daysRemainingToMigrateLicenseKey) {
         this.daysRemainingToMigrateLicenseKey = daysRemainingToMigrateLicenseKey;
      }

      @optional
      @versionClass(version11.class)
      public Calendar getSubscriptionSliceExpiry() {
         return subscriptionSliceExpiry;
      }

      @optional
      @versionClass(version11.class)
      public void setSubscriptionSliceExpiry(Calendar subscriptionSliceExpiry) {
         this.subscriptionSliceExpiry = subscriptionSliceExpiry;
      }

      @optional
      @versionClass(version11.class)
      public String getLicenseHealth() {
         return licenseHealth;
      }

      @optional
      @versionClass(version11.class)
      public void setLicenseHealth(String licenseHealth) {
         this.licenseHealth = licenseHealth;
      }

      // Like the other Calendar fields, it returns the stored reference itself.
      @optional
      @versionClass(version31.class)
      public Calendar getLicenseSyncTime() {
         return licenseSyncTime;
      }

      @optional
      @versionClass(version31.class)
      public void setLicenseSyncTime(Calendar licenseSyncTime) {
         this.licenseSyncTime = licenseSyncTime;
      }

      // Nullable here, whereas set on the interface takes consent as a primitive boolean.
      @optional
      @versionClass(version31.class)
      @Deprecated
      public Boolean isConsent() {
         return consent;
      }

      @optional
      @versionClass(version31.class)
      public Boolean getConsent() {
         return consent;
      }

      @optional
      @versionClass(version31.class)
      public void setConsent(Boolean consent) {
         this.consent = consent;
      }

      // Same deprecated is/get pattern; both forms read the originator field.
      @optional
      @versionClass(version31.class)
      @Deprecated
      public Boolean isOriginator() {
         return originator;
      }

      @optional
      @versionClass(version31.class)
      public Boolean getOriginator() {
         return originator;
      }

      @optional
      @versionClass(version31.class)
      public void setOriginator(Boolean originator) {
         this.originator = originator;
      }

      // Builds a multi-line dump. The header names the vmodl type and is followed by dynamicType
      // and dynamicProperty, then all 20 properties in @propertyOrder order. Each sits on its own
      // line with a three-space indent and a trailing comma, except the last.
      @Override
      public String toString() {
         // 880 is only the initial capacity; the StringBuilder grows if the text is longer.
         StringBuilder builder = new StringBuilder(880);
         builder.append("(vdi.infrastructure.LicenseInfo) {\n");
         builder.append("   ");
         builder.append("dynamicType = ");
         builder.append(getDynamicType());
         builder.append(",\n");
         builder.append("   ");
         builder.append("dynamicProperty = ");
         // A null array prints the word null; an empty array prints the opening bracket line
         // followed directly by the closing bracket.
         if (getDynamicProperty() == null) {
            builder.append("null");
         } else {
            builder.append("(vmodl.DynamicProperty) [\n");
            // Each element is indented through StringUtil.indent with true as the second argument.
            // A comma follows every element except the last, so with two properties only the first
            // line ends in a comma.
            for (int i = 0; i < getDynamicProperty().length; i++) {
               builder.append("      ");
               builder.append(StringUtil.indent("" + getDynamicProperty()[i], true));
               if (i < getDynamicProperty().length - 1) {
                  builder.append(",");
               }
               builder.append("\n");
            }
            builder.append("   ");
            builder.append("]");
         }
         builder.append(",\n");
         builder.append("   ");
         builder.append("licensed = ");
         builder.append(isLicensed());
         builder.append(",\n");
         builder.append("   ");
         builder.append("licenseKey = ");
         builder.append(getLicenseKey());
         builder.append(",\n");
         builder.append("   ");
         builder.append("expirationTime = ");
         builder.append(getExpirationTime());
         builder.append(",\n");
         builder.append("   ");
         builder.append("viewComposerEnabled = ");
         builder.append(isViewComposerEnabled());
         builder.append(",\n");
         builder.append("   ");
         builder.append("desktopLaunchingEnabled = ");
         builder.append(isDesktopLaunchingEnabled());
         builder.append(",\n");
         builder.append("   ");
         builder.append("applicationLaunchingEnabled = ");
         builder.append(isApplicationLaunchingEnabled());
         builder.append(",\n");
         builder.append("   ");
         builder.append("instantCloneEnabled = ");
         // A Boolean binds to append(Object), so a null flag prints as null instead of throwing.
         // The deprecated is form is called, but it reads the same field as getX.
         builder.append(isInstantCloneEnabled());
         builder.append(",\n");
         builder.append("   ");
         builder.append("helpDeskEnabled = ");
         builder.append(isHelpDeskEnabled());
         builder.append(",\n");
         builder.append("   ");
         builder.append("collaborationEnabled = ");
         builder.append(isCollaborationEnabled());
         builder.append(",\n");
         builder.append("   ");
         builder.append("agentAutoUpgradeEnabled = ");
         builder.append(isAgentAutoUpgradeEnabled());
         builder.append(",\n");
         builder.append("   ");
         builder.append("licenseEdition = ");
         builder.append(getLicenseEdition());
         builder.append(",\n");
         builder.append("   ");
         builder.append("usageModel = ");
         builder.append(getUsageModel());
         builder.append(",\n");
         builder.append("   ");
         builder.append("licenseMode = ");
         builder.append(getLicenseMode());
         builder.append(",\n");
         builder.append("   ");
         builder.append("gracePeriodDays = ");
         // An Integer also goes through append(Object), so an unset value prints null, not 0.
         builder.append(getGracePeriodDays());
         builder.append(",\n");
         builder.append("   ");
         builder.append("daysRemainingToMigrateLicenseKey = ");
         builder.append(getDaysRemainingToMigrateLicenseKey());
         builder.append(",\n");
         builder.append("   ");
         builder.append("subscriptionSliceExpiry = ");
         // A Calendar prints through its own toString, which is the full field dump rather than a
         // short date.
         builder.append(getSubscriptionSliceExpiry());
         builder.append(",\n");
         builder.append("   ");
         builder.append("licenseHealth = ");
         builder.append(getLicenseHealth());
         builder.append(",\n");
         builder.append("   ");
         builder.append("licenseSyncTime = ");
         builder.append(getLicenseSyncTime());
         builder.append(",\n");
         builder.append("   ");
         builder.append("consent = ");
         builder.append(isConsent());
         builder.append(",\n");
         builder.append("   ");
         builder.append("originator = ");
         // The last property gets no trailing comma; the closing brace follows on its own line.
         builder.append(isOriginator());
         builder.append("\n}");
         return builder.toString();
      }
   }
}
