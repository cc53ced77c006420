/*
 * Reads event database settings for the first API version. It gives the base read operation the
 * event DB entity definition and a new `EventDatabaseInfo` to fill, and adds nothing after the
 * base fills it.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfo;

public class EventDatabaseReadOperationV1<T extends EventDatabaseInfo> extends AbstractEventDatabaseReadOperation<T> {

   public EventDatabaseReadOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
      super(dalContext, permissionHelper);
   }

   @Override
   protected T createModel() {
      // Unchecked cast: a subtype with a narrower `T` must override this, as V2 does, since a
      // plain `EventDatabaseInfo` is returned here.
      return (T) new EventDatabaseInfo();
   }

   @Override
   protected DALEntityDefinition getDALEntityDefinition() {
      return EventDBEntityDefinition.EVENTDB_ENTITY;
   }

   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
      // nothing
   }

}
