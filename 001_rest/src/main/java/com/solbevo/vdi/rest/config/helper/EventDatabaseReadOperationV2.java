/*
 * Reads event database settings for the second API version. It uses the same entity definition but
 * creates an `EventDatabaseInfoV2`. After the base read, it copies the stored database
 * authentication mode into the model.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfoV2;

public class EventDatabaseReadOperationV2<T extends EventDatabaseInfoV2> extends EventDatabaseReadOperationV1<T> {

   public EventDatabaseReadOperationV2(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
      super(dalContext, permissionHelper);
   }

   @Override
   protected DALEntityDefinition getDALEntityDefinition() {
      return EventDBEntityDefinition.EVENTDB_ENTITY;
   }

   @Override
   protected T createModel() {
      return (T) new EventDatabaseInfoV2();
   }

   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
      // Copies the stored string value as-is; `EventDatabaseWriteOperationV2.configureWindowsAuth`
      // stores this attribute as the enum name for Windows modes.
      info.setDatabaseAuthMode(po.get(EventDBEntityDefinition.DATABASE_AUTH_MODE));
   }

}
