/*
 * Spring service for Workspace ONE Assist actions on sessions. The constructor builds a single
 * version-one operation object from the injected session services, event logger and helper. Both
 * public methods pass their arguments to that object unchanged and return its result, so any
 * lookup, checking or event logging happens inside the operation, not in this class.
 */
package com.solbevo.vdi.rest.helpdesk.service;

import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.helpdesk.helper.HelpdeskHelper;
import com.solbevo.vdi.rest.helpdesk.helper.Ws1AssistReadOperation;
import com.solbevo.vdi.rest.helpdesk.helper.Ws1AssistReadOperationV1;
import com.solbevo.vdi.rest.helpdesk.model.Ws1AssistInfo;
import com.solbevo.vdi.rest.helpdesk.model.Ws1AssistSpec;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service public class Ws1AssistService {
   /**
    * Final and set only in the constructor, so both methods share the same operation instance for
    * the service's lifetime.
    */
   private final Ws1AssistReadOperation<Ws1AssistInfo> ws1AssistReadOperationV1;

   @Autowired public Ws1AssistService(SessionService sessionService, GlobalSessionService globalSessionService,
           RestEventLogger eventLogger, HelpdeskHelper helpdeskHelper) {
      ws1AssistReadOperationV1 = new Ws1AssistReadOperationV1<>(sessionService, globalSessionService, eventLogger,
              helpdeskHelper);
   }

   // Initiates a Workspace ONE Assist for the given spec
   public Ws1AssistInfo initiateWs1Assist(Ws1AssistSpec ws1AssistSpec) {
      return ws1AssistReadOperationV1.initiateWs1Assist(ws1AssistSpec);
   }

   /**
    * Get the Workspace ONE Assist agent status for a session.
    */
   public Ws1AssistInfo getWs1AssistAgentStatus(String sessionId, String podId) {
      // The session and pod identifiers are forwarded as given, and this layer does no validation
      // or null handling.
      return ws1AssistReadOperationV1.getWs1AssistAgentStatusInfo(sessionId, podId);
   }

}
