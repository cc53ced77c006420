/*
 * Extends the V1 preference read with a subscription banner flag that defaults to shown.
 * getPreferences loads the stored preferences object itself. It runs the shared post-processing
 * only when both that object and its name-value map exist; otherwise it returns a fresh model with
 * only the banner flag set.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.rest.config.entity.AdminUsersOrGroupsPreferencesEntityDefinition;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupEnums;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPreferencesInfoV2;

public class AdminPreferencesReadOperationV2<T extends AdminUserOrGroupPreferencesInfoV2>
      extends AdminPreferencesReadOperationV1<T> {
   /**
    * Kept here so getPreferences can load the preferences partial object directly.
    */
   private final AdminUsersOrGroupsHelper adminUsersOrGroupsHelper;

   public AdminPreferencesReadOperationV2(AdminUsersOrGroupsHelper adminUsersOrGroupsHelper) {
      super(adminUsersOrGroupsHelper);
      this.adminUsersOrGroupsHelper = adminUsersOrGroupsHelper;
   }

   @Override
   protected T createModel() {
      // Unchecked cast, valid for T equal to AdminUserOrGroupPreferencesInfoV2.
      return (T) new AdminUserOrGroupPreferencesInfoV2();
   }

   @Override
   public T getPreferences() {
      final T info = createModel();
      final DALObjectStore.DALPartialObject po = adminUsersOrGroupsHelper.getPreferencesPartialObject();

      // A missing object and a missing map both fall through to the default model: banner shown,
      // no timeout and no grid preferences.
      if (po != null) {
         final ChangeTrackingMap<String, String> nvp =
               po.get(AdminUsersOrGroupsPreferencesEntityDefinition.NAME_VALUE_PAIR);

         if (nvp != null) {
            postProcessInfo(info, po, nvp);
            return info;
         }
      }

      // we want to show the banner when there are no stored preferences
      info.setDisplaySubscriptionBanner(true);
      return info;
   }

   @Override
   protected void postProcessInfo(final T info, DALObjectStore.DALPartialObject po, ChangeTrackingMap<String, String> nvp) {
      // Runs the V1 timeout and grid decoding before adding the banner flag.
      super.postProcessInfo(info, po, nvp);

      // An absent entry counts as true; otherwise Boolean.parseBoolean decides, so "TRUE" gives
      // true and "yes" or "false" give false.
      final String displaySubscriptionBanner = nvp.get(AdminUserOrGroupEnums.PreferenceEnum.DISPLAY_SUBSCRIPTION_BANNER.toString());
      info.setDisplaySubscriptionBanner(displaySubscriptionBanner == null || Boolean.parseBoolean(displaySubscriptionBanner));
   }
}
