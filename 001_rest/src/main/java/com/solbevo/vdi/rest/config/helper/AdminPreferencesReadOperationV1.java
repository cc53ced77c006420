/*
 * Maps stored admin preferences from a name-value map into the V1 model. That covers an optional
 * integer admin timeout and per-grid column lists, decoded from keys that start with "grid-". V2
 * reuses both the decoding and the post-processing through inheritance.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupEnums;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPreferencesInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminPreferencesReadOperationV1<T extends AdminUserOrGroupPreferencesInfo>
      extends AbstractAdminPreferencesReadOperation<T> {

   public AdminPreferencesReadOperationV1(AdminUsersOrGroupsHelper adminUsersOrGroupsHelper) {
      super(adminUsersOrGroupsHelper);
   }

   @Override
   protected T createModel() {
      // Unchecked cast that holds only when T is AdminUserOrGroupPreferencesInfo itself, so
      // subclasses with a narrower T override this.
      return (T) new AdminUserOrGroupPreferencesInfo();
   }

   @Override
   protected void postProcessInfo(final T info, final DALObjectStore.DALPartialObject po, final ChangeTrackingMap<String, String> nvp) {
      final String adminTimeoutInMinutesStr = nvp.get(AdminUserOrGroupEnums.PreferenceEnum.ADMIN_TIMEOUT_IN_MINUTES.toString());

      // A missing entry leaves the timeout at the model default; a non-numeric value makes
      // Integer.parseInt throw NumberFormatException.
      if (adminTimeoutInMinutesStr != null) {
         info.setAdminTimeoutInMinutes(Integer.parseInt(adminTimeoutInMinutesStr));
      }

      info.setGridPreferences(getGridPreferences(nvp));
   }


   /**
    * Example: grid-users = "name,status" and grid-pools = null give users -> [name, status] and
    * pools -> []. Keys without the prefix are ignored, and the lists are immutable.
    */
   protected Map<String, List<String>> getGridPreferences(final ChangeTrackingMap<String, String> nvp) {
      final Map<String, List<String>> gridPreferences = new HashMap<>();

      nvp.forEach((key, value) -> {
         if (key.startsWith("grid-")) {
            final String uiGridIdentifier = key.substring("grid-".length());
            List<String> preferencesList = Collections.emptyList();

            if (value != null) {
               preferencesList = List.of(value.split(","));
            }

            gridPreferences.put(uiGridIdentifier, preferencesList);
         }
      });

      return gridPreferences;
   }

}
