/*
 * V1 variant of the TrueSSO enrollment server write operation. It hands its four helpers to the
 * abstract base and leaves both create hooks empty, so creation runs on the base logic alone.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.model.TrueSSOEnrollmentServerCreateSpec;
import com.vmware.vdi.rest.config.model.TrueSSOEnrollmentServerInfo;
import com.vmware.vdi.rest.external.helper.ADDomainHelper;

/**
 * TrueSSO Enrollment Server write operation for V1 API
 */
public class TrueSSOEnrollmentServerWriteOperationV1<C extends TrueSSOEnrollmentServerCreateSpec, S extends TrueSSOEnrollmentServerInfo> extends AbstractTrueSSOEnrollmentServerWriteOperation<C, S> {
   public TrueSSOEnrollmentServerWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger restEventLogger, DefaultDALContext dalContext, ADDomainHelper adDomainHelper) {
      super(permissionHelper, restEventLogger, dalContext, adDomainHelper);
   }

   /**
    * Empty on purpose: the partial object passes on exactly as the base built it from the spec,
    * and the same holds after creation.
    */
   @Override
   protected void preProcessForCreate(C spec, DALObjectStore.DALPartialObject partialObject) {
      // No pre-processing required in V1
   }

   @Override
   protected void postProcessForCreate(C spec, DALObjectStore.DALPartialObject partialObject) {
      // No post-processing required in V1
   }
}
