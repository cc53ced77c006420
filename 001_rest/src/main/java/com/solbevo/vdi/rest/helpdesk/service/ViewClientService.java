/*
 * Spring service that answers view-client information requests by passing the internal session and
 * pod identifiers straight to a version-one read operation, which is built once in the
 * constructor.
 */
package com.solbevo.vdi.rest.helpdesk.service;

import com.solbevo.vdi.rest.helpdesk.helper.HelpdeskHelper;
import com.solbevo.vdi.rest.helpdesk.helper.ViewClientReadOperation;
import com.solbevo.vdi.rest.helpdesk.helper.ViewClientReadOperationV1;
import com.solbevo.vdi.rest.helpdesk.model.ViewClientInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service public class ViewClientService {
   private final ViewClientReadOperation<ViewClientInfo> viewClientReadOperationV1;

   /**
    * The read operation is created here instead of being injected, so each service instance owns
    * one bound to the injected helper.
    */
   @Autowired public ViewClientService(HelpdeskHelper helpdeskHelper) {
      viewClientReadOperationV1 = new ViewClientReadOperationV1<>(helpdeskHelper);
   }

   public ViewClientInfo getClientInformation(String internalSessionId, String podId) {
      return viewClientReadOperationV1.getClientInfo(internalSessionId, podId);
   }
}
