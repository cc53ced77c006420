/*
 * Adds the instant clone debug setting to the create and update flows inherited from
 * VirtualCenterWriteOperationV2 by overriding its two protected hook methods. The type bounds
 * restrict the specs to VirtualCenterCreateSpecV4 and VirtualCenterUpdateSpecV4 or their
 * subclasses, which is what makes getInstantCloneDebugEnabled callable on them.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.VirtualCenterCreateSpecV4;
import com.solbevo.vdi.rest.config.model.VirtualCenterUpdateSpecV4;

/*
 * Extends the create and update handling of VirtualCenterWriteOperationV2 with the instant clone debug setting.
 */
public class VirtualCenterWriteOperationV3<C extends VirtualCenterCreateSpecV4, U extends VirtualCenterUpdateSpecV4> extends VirtualCenterWriteOperationV2<C, U>  {
   /**
    * Constructor.
    * 
    * @param vdiContext            VDIContext.
    * @param permissionHelper      Permission helper.
    * @param eventLogger           Event logger.
    * @param keyAgreementService   KeyAgreement service.
    */
   public VirtualCenterWriteOperationV3(final VDIContext vdiContext, final PermissionHelper permissionHelper, final RestEventLogger eventLogger, final KeyAgreementService keyAgreementService) {
      // All four collaborators go straight to the parent; this class keeps no state of its own.
      super(vdiContext, permissionHelper, eventLogger, keyAgreementService);
   }

   @Override
   protected void extendVcConfigForCreate(VC vcToCreate, C vCCreateSpec) {
      // On create, the spec's value is copied without a null check, unlike the update path below.
      vcToCreate.setInstantCloneDebugEnabled(vCCreateSpec.getInstantCloneDebugEnabled());
   }

   @Override
   protected void extendVcConfigForUpdate(VC vc, U vCUpdateSpec) {
      // A null value counts as left out of the request, so the VC keeps its current setting; only
      // an explicit true or false replaces it.
      if (vCUpdateSpec.getInstantCloneDebugEnabled() != null) {
         vc.setInstantCloneDebugEnabled(vCUpdateSpec.getInstantCloneDebugEnabled());
      }
   }

}
