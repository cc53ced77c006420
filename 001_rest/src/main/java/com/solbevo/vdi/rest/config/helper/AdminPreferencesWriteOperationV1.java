/*
 * Applies V1 admin preference updates. preProcess checks the requested timeout against the refresh
 * token timeout in settings. postProcess copies the timeout and grid column lists into the
 * name-value map and sets the map back on the preferences object. Only values present in the spec
 * are written, so omitted ones keep their stored entries.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.AdminUsersOrGroupsPreferencesEntityDefinition;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupEnums;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPreferencesUpdateSpec;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdminPreferencesWriteOperationV1<T extends AdminUserOrGroupPreferencesUpdateSpec>
      extends AbstractAdminPreferencesWriteOperation<T> {

   public AdminPreferencesWriteOperationV1(AdminUsersOrGroupsHelper adminUsersOrGroupsHelper,
                                           DALContext defaultDALContext, RestEventLogger restEventLogger) {
      super(adminUsersOrGroupsHelper, defaultDALContext, restEventLogger);
   }

   @Override
   protected void postProcess(final T spec, final DALObjectStore.DALPartialObject po,
                              final ChangeTrackingMap<String, String> nvp) {
      setAdminTimeoutInMinutes(nvp, spec.getAdminTimeoutInMinutes());
      setGridPreferences(nvp, spec.getGridPreferences());
      // The updated map is set back on the partial object so the changes are recorded on it.
      po.set(AdminUsersOrGroupsPreferencesEntityDefinition.NAME_VALUE_PAIR, nvp);
   }

   @Override
   protected void preProcess(final T spec, final DALObjectStore.DALPartialObject settingsPo) {
      // Admin timeout in minutes should be less than or equal to the refresh token timeout.
      if (spec.getAdminTimeoutInMinutes() != null) {
         // Example: a timeout of 30 with a refresh token timeout of 20 is rejected, while 20 or
         // less passes. A null timeout skips the check.
         if (spec.getAdminTimeoutInMinutes() > ((int) settingsPo.get(SettingsEntityDefinition.REFRESH_TOKEN_TIMEOUT_MINUTES))) {
            // The message arguments name the two API fields being compared.
            throw new BadPayloadException("config.admin-users-or-groups.preferences.admin_timeout_in_minutes.invalid.error",
                  new Object[] { "admin_timeout_in_minutes", "api_session_timeout_minutes" }, null);
         }
      }
   }

   /**
    * Stored as a decimal string, e.g. 15 becomes "15"; null leaves any existing entry unchanged.
    */
   protected void setAdminTimeoutInMinutes(final ChangeTrackingMap<String, String> nvp, final Integer adminTimeoutInMinutes) {
      if (adminTimeoutInMinutes != null) {
         nvp.put(AdminUserOrGroupEnums.PreferenceEnum.ADMIN_TIMEOUT_IN_MINUTES.toString(), adminTimeoutInMinutes.toString());
      }
   }

   /**
    * Example: users -> [name, status] is stored as grid-users = "name,status", and a null list as
    * an empty string. Grids not in the map keep their existing entries.
    */
   protected void setGridPreferences(final ChangeTrackingMap<String, String> nvp,
                                     final Map<String, List<String>> gridPreferences) {
      if (gridPreferences != null) {
         gridPreferences.forEach((key, value) -> nvp.put("grid-" + key,
               String.join(",", value == null ? Collections.emptyList() : value)));
      }
   }
}
