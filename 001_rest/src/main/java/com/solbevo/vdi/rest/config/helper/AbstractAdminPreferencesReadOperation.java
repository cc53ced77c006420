/*
 * Reads the current administrator's console preferences into a model of type T. getPreferences
 * always starts from the model returned by createModel, gets the preferences partial object from
 * AdminUsersOrGroupsHelper, and passes it with its NAME_VALUE_PAIR map to the subclass's
 * postProcessInfo. If no object or map is stored, the new model is returned unchanged.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.rest.config.entity.AdminUsersOrGroupsPreferencesEntityDefinition;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPreferencesInfo;

public abstract class AbstractAdminPreferencesReadOperation<T extends AdminUserOrGroupPreferencesInfo> implements AdminPreferencesReadOperation<T> {

   private final AdminUsersOrGroupsHelper adminUsersOrGroupsHelper;

   protected AbstractAdminPreferencesReadOperation(final AdminUsersOrGroupsHelper adminUsersOrGroupsHelper) {
      this.adminUsersOrGroupsHelper = adminUsersOrGroupsHelper;
   }

   protected abstract T createModel();

   protected abstract void postProcessInfo(T info,
                                           DALObjectStore.DALPartialObject po,
                                           ChangeTrackingMap<String, String> nvp);

   @Override
   public T getPreferences() {
      // The model is created first so that a caller gets a non-null result even when nothing is
      // stored.
      final  T info = createModel();
      final DALObjectStore.DALPartialObject po = this.adminUsersOrGroupsHelper.getPreferencesPartialObject();
      if (po != null) {
         final ChangeTrackingMap<String, String> nvp = po.get(AdminUsersOrGroupsPreferencesEntityDefinition.NAME_VALUE_PAIR);
         // postProcessInfo runs only when both the partial object and its name-value map exist, so
         // subclasses can assume non-null arguments.
         if (nvp != null) {
            postProcessInfo(info, po, nvp);
            return info;
         }
      }

      return info;
   }
}
