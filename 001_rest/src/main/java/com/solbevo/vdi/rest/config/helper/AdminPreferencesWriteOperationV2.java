/*
 * Extends the V1 admin preferences write with one more preference, the subscription-banner flag.
 * When the base write calls postProcess, the timeout, grid preferences and banner values from the
 * spec are written into the name-value map. That map is then stored on the partial object.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.AdminUsersOrGroupsPreferencesEntityDefinition;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupEnums;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPreferencesUpdateSpecV2;

/**
 * Admin preferences write operation for V2
 */
public class AdminPreferencesWriteOperationV2<T extends AdminUserOrGroupPreferencesUpdateSpecV2>
      extends AdminPreferencesWriteOperationV1<T> {

   public AdminPreferencesWriteOperationV2(final AdminUsersOrGroupsHelper adminUsersOrGroupsHelper,
         final DALContext defaultDALContext, final RestEventLogger restEventLogger) {
      super(adminUsersOrGroupsHelper, defaultDALContext, restEventLogger);
   }

   @Override
   protected void postProcess(final T spec, final DALObjectStore.DALPartialObject po,
         final ChangeTrackingMap<String, String> nvp) {
      setAdminTimeoutInMinutes(nvp, spec.getAdminTimeoutInMinutes());
      setGridPreferences(nvp, spec.getGridPreferences());
      setDisplaySubscriptionBanner(nvp, spec.isDisplaySubscriptionBanner());
      // The map is stored only after all three puts, so the partial object gets every value set
      // here in one assignment.
      po.set(AdminUsersOrGroupsPreferencesEntityDefinition.NAME_VALUE_PAIR, nvp);
   }

   /**
    * Method to set Display subscription banner
    */
   protected void setDisplaySubscriptionBanner(final ChangeTrackingMap<String, String> nvp,
         final Boolean displaySubscriptionBanner) {
      // A null flag stores a null value under the banner key instead of skipping the key. A set
      // flag is stored as the text "true" or "false".
      nvp.put(AdminUserOrGroupEnums.PreferenceEnum.DISPLAY_SUBSCRIPTION_BANNER.toString(),
            displaySubscriptionBanner == null ? null
                  : Boolean.toString(displaySubscriptionBanner.booleanValue()));
   }
}
