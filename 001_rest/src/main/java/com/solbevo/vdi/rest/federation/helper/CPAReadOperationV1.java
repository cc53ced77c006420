/*
 * Version 1 of the pod federation read. newInfo supplies a fresh PodFederationInfo for each read,
 * and postProcess leaves the result untouched, so no extra attributes are read from the partial
 * object.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.federation.model.PodFederationInfo;
import com.solbevo.vdi.rest.federation.service.SiteService;

public class CPAReadOperationV1 extends AbstractCPAReadOperation<PodFederationInfo> {

   public CPAReadOperationV1(PermissionHelper permissionHelper, SiteService siteService, DALObjectStore globalCommonConfigStore) {
      super(permissionHelper, siteService, globalCommonConfigStore);
   }

   @Override
   protected PodFederationInfo newInfo() {
      return new PodFederationInfo();
   }

   @Override
   protected void postProcess(PodFederationInfo info, DALObjectStore.DALPartialObject po) {
      //no change
   }

}
