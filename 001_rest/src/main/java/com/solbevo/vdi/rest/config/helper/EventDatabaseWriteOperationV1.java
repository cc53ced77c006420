/*
 * Writes event database settings for the first API version. The authentication mode is fixed to
 * SQL user authentication regardless of the request. The Windows authentication hook and the
 * post-processing hook are empty, so the base write operation does all the work. V2 overrides both
 * the mode selection and the Windows hook.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.EventsDatabase;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dbwrapper.DatabaseAuthMode;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfo;
import com.solbevo.vdi.rest.config.model.EventDatabaseUpdateSpec;

public class EventDatabaseWriteOperationV1<T extends EventDatabaseUpdateSpec, I extends EventDatabaseInfo>
      extends AbstractEventDatabaseWriteOperation<T, I> {

   public EventDatabaseWriteOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper,
                                        RestEventLogger restEventLogger, KeyAgreementService keyAgreementService) {
      super(dalContext, permissionHelper, restEventLogger, keyAgreementService);
   }

   @Override
   protected DALEntityDefinition getDALEntityDefinition() {
      return EventDBEntityDefinition.EVENTDB_ENTITY;
   }

   @Override
   protected DatabaseAuthMode getDatabaseAuthModeForConfig(T updateSpec) {
      // The update spec is ignored here, because this version has no field for choosing the
      // authentication mode.
      return DatabaseAuthMode.SQL_USER_AUTH;
   }

   @Override
   protected void configureWindowsAuth(I info, EventsDatabase dbConfig, DALObjectStore.DALPartialObject dbPo, String encryptedPassword, DatabaseAuthMode prevDBAuthMode) {
   }

   @Override
   protected void postProcess(T updateSpec, DALObjectStore.DALPartialObject dbPo, DALObjectStore.DALPartialObject eventsNewForDaysPo) {
   }

}
