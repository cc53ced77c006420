/*
 * V1 writer for unauthenticated access users that passes its six dependencies to the abstract
 * base. Of the four hooks it overrides, only the post-create hook does any work. It writes the
 * LDAP GUID into both the GUID and the CN fields of the partial object. The pre-create hook and
 * both update hooks are empty, so V1 changes nothing else the base prepares.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition;
import com.vmware.vdi.rest.config.model.UnauthenticatedAccessUserCreateSpec;
import com.vmware.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.vmware.vdi.rest.config.model.UnauthenticatedAccessUserUpdateSpec;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;

public class UnauthenticatedAccessUserWriteOperationV1<T extends UnauthenticatedAccessUserCreateSpec, S extends UnauthenticatedAccessUserInfo, U extends UnauthenticatedAccessUserUpdateSpec>
              extends AbstractUnauthenticatedAccessUserWriteOperation<T, S, U> {
   public UnauthenticatedAccessUserWriteOperationV1(ADUserOrGroupService adUserOrGroupService,
                                                    ConnectionServerHelper connectionServerHelper,
                                                    DefaultDALContext dalContext,
                                                    FSPHelper fspHelper,
                                                    RestEventLogger eventLogger,
                                                    PermissionHelper permissionHelper) {
      super(adUserOrGroupService, connectionServerHelper, dalContext, fspHelper, eventLogger,
         permissionHelper);
   }

   @Override
   void preProcessForCreate(T userCreateSpec, DALObjectStore.DALPartialObject partialObject) {
   }

   /**
    * Uses one value for two fields. For example, a GUID value g yields GUID = g and CN = g. So in
    * V1 the CN carries no separate name, and a lookup by CN for such a record has to be given the
    * GUID value.
    */
   @Override
   void postProcessForCreate(T userCreateSpec, DALObjectStore.DALPartialObject partialObject, String ldapGuid) {
      partialObject.set(UnauthenticatedAccessUserEntityDefinition.GUID, ldapGuid);
      partialObject.set(UnauthenticatedAccessUserEntityDefinition.CN, ldapGuid);
   }

   /**
    * Empty, as is postProcessForUpdate below: V1 leaves the partial object for updates as the base
    * prepared it.
    */
   @Override
   void preProcessForUpdate(U userUpdateSpec, DALObjectStore.DALPartialObject partialObject) {
   }

   @Override
   void postProcessForUpdate(U userUpdateSpec, DALObjectStore.DALPartialObject partialObject) {
   }
}
