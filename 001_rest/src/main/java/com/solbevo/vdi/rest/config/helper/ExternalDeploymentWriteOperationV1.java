/*
 * Writes external deployments for the first API version. It binds the generic base write operation
 * to the V1 create spec, update spec and info models. All four pre- and post-processing hooks are
 * empty, so creates and updates run only the base class logic. A later version can add validation
 * or extra attributes by overriding those hooks.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentCreateSpec;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentInfo;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentUpdateSpec;

public class ExternalDeploymentWriteOperationV1 extends
      AbstractExternalDeploymentsWriteOperation<ExternalDeploymentCreateSpec, ExternalDeploymentUpdateSpec, ExternalDeploymentInfo> {

   /**
    * Passes its dependencies straight to the base class and keeps no state of its own.
    */
   public ExternalDeploymentWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger eventLogger,
                                             DefaultDALContext defaultDALContext) {
      super(permissionHelper, eventLogger, defaultDALContext);
   }

   @Override
   protected void preProcessForCreate(ExternalDeploymentCreateSpec createSpec) {
      // nothing
   }

   @Override
   protected void preProcessForUpdate(ExternalDeploymentUpdateSpec updateSpec) {
      // nothing
   }

   @Override
   protected void postProcessForCreate(ExternalDeploymentCreateSpec createSpec, DALObjectStore.DALPartialObject po) {
      // nothing
   }

   @Override
   protected void postProcessForUpdate(ExternalDeploymentUpdateSpec updateSpec, DALObjectStore.DALPartialObject po) {
      // nothing
   }
}
