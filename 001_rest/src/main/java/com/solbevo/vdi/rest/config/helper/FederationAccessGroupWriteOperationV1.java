/*
 * First version of federation access group writes. Creation and deletion come from the abstract
 * parent, and the create pre-process hook is empty, so V1 specs pass with no extra checks.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.FederationAccessGroupCreateSpec;

public class FederationAccessGroupWriteOperationV1<T extends FederationAccessGroupCreateSpec> extends
      AbstractFederationAccessGroupWriteOperation<T> {
   public FederationAccessGroupWriteOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper,
         FederationAccessGroupHelper federationAccessGroupHelper, RestEventLogger eventLogger) {
      super(vdiContext, permissionHelper, federationAccessGroupHelper, eventLogger);
   }

   @Override
   protected void preprocessForCreateFederationAccessGroup(T spec) {

   }
}
