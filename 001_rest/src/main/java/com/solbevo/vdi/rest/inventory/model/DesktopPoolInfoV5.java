/*
 * Extends DesktopPoolInfoV4 with a count of user or group entitlements, a pool naming method, a
 * set-based replacement for the shortcut location list, and a newer session settings type. The
 * shortcut list and session settings getters override the parent's and return fields declared in
 * this class, so values reach them only through the setters here. The nested
 * DesktopPoolSessionSettingsV3 adds a session timeout policy to the V2 session settings, and
 * getSessionSettings returns that type.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

@FilterMask(filterMasks = { Filter.AndFilter.class,
                            Filter.OrFilter.class,
                            Filter.EqualsFilter.class,
                            Filter.StartsWithFilter.class,
                            Filter.ContainsFilter.class,
                            Filter.EndsWithFilter.class })
@Schema(description = "Information related to Desktop Pool.<br>List API returning " +
                      "this information can use search filter query to filter on specific fields " +
                      "supported by filters.<br>" +
                      "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
                      "See the field description to know the filter types it supports.")
public class DesktopPoolInfoV5
      extends DesktopPoolInfoV4 {

   /**
    * @return the user group count
    */
   public int getUserGroupCount() {
      return userGroupCount;
   }

   /**
    * @param count
    *           the user group count
    */
   public void setUserGroupCount(final int count) {
      userGroupCount = count;
   }

   // A primitive, so a pool whose count was never set reports 0 rather than null.
   @Sortable
   @Schema(description = "Count of user or group entitlements present for the desktop pool.\nThis property can be used for sorting.", example = "1")
   private int userGroupCount;

   // JsonIgnore on the field keeps this property out of Jackson's JSON, so the getter and setter
   // below affect only in-memory use. In the JSON, shortcut locations are carried by
   // shortcutLocationsV2.
   @JsonIgnore
   private List<String> shortcutLocations;

   /**
    * @return shortcutLocations
    */
   @Deprecated(since = "8.4")
   @Override
   public List<String> getShortcutLocations() {
      // Reads the field declared in this class, which only setShortcutLocations below writes.
      return shortcutLocations;
   }

   /**
    * @param shortcutLocations to set
    */
   @Deprecated(since = "8.4")
   @Override
   public void setShortcutLocations(final List<String> shortcutLocations) {
      this.shortcutLocations = shortcutLocations;
   }

   /**
    * @return shortcutLocationsV2
    */
   public Set<InventoryEnums.ShortcutLocations> getShortcutLocationsV2() {
      return shortcutLocationsV2;
   }

   /**
    * @param shortcutLocationsV2 to set
    */
   public void setShortcutLocationsV2(final Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2) {
      this.shortcutLocationsV2 = shortcutLocationsV2;
   }

   // Being a Set of enum values, it holds each location at most once, unlike the older string
   // list. It is null when unset.
   @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop pool.\n",
         example = "[\"DESKTOP\"]")
   private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

   /**
    * @return namingMethod
    */
   public DesktopPoolEnums.DesktopPoolNamingMethod getNamingMethod() {
      return namingMethod;
   }

   /**
    * @param namingMethod
    */
   public void setNamingMethod(final DesktopPoolEnums.DesktopPoolNamingMethod namingMethod) {
      this.namingMethod = namingMethod;
   }

   @Sortable
   @Schema(description = "Naming method for the desktop pool.\nThis property can be used for sorting.", example = "SPECIFIED")
   private DesktopPoolEnums.DesktopPoolNamingMethod namingMethod;

   /**
    * @return sessionSettings
    */
   @Override
   public DesktopPoolSessionSettingsV3 getSessionSettings() {
      // Narrows the parent's return type to DesktopPoolSessionSettingsV3 and returns the field
      // declared here, which only setSessionSettings in this class writes.
      return sessionSettings;
   }

   /**
    * @param sessionSettings to set
    */
   public void setSessionSettings(final DesktopPoolSessionSettingsV3 sessionSettings) {
      this.sessionSettings = sessionSettings;
   }

   // Sortable is marked with isNestedClass = true, unlike the scalar fields above, because the
   // value is an object. Its inner sessionTimeoutPolicy field carries its own Sortable annotation.
   @Sortable(isNestedClass = true)
   @Schema(description = "Includes machine settings applicable when a user logs off or when a desktop pool is no longer keeping a machine as a spare.")
   private DesktopPoolSessionSettingsV3 sessionSettings;

   /**
    * Machine settings applicable when a user logs off or when a desktop pool is no longer keeping a
    * machine as a spare.
    */
   @Schema(description = "Machine settings applicable when a user logs off or when a desktop pool is no longer keeping a machine as a spare.")
   public static class DesktopPoolSessionSettingsV3
         extends
            DesktopPoolInfoV2.DesktopPoolSessionSettingsV2 {

      /**
       * @return the sessionTimeoutPolicy
       */
      public InventoryEnums.SessionTimeoutPolicy getSessionTimeoutPolicy() {
         return sessionTimeoutPolicy;
      }

      /**
       * @param sessionTimeoutPolicy
       *           the sessionTimeoutPolicy to set
       */
      public void setSessionTimeoutPolicy(final InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy) {
         this.sessionTimeoutPolicy = sessionTimeoutPolicy;
      }

      /**
       * A nullable enum that stays null until set.
       */
      @Sortable
      @Schema(description = "Session timeout policy.\nThis property can be used for sorting.", example = "DEFAULT")
      private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy;
   }
}
