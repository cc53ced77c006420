// Stand-in for the host: sends a request to the other pods of the pod federation. This pod is the
// only one here, so there are none to ask: the request succeeds with no pod failing.
package com.solbevo.vdi.linkedmode.vipa;

import com.solbevo.vdi.linkedmode.data.Pod;
import com.solbevo.vdi.linkedmode.data.TopologyManager;
import com.solbevo.vdi.linkedmode.vipa.messages.UpdateClusterVipaReply;
import com.solbevo.vdi.linkedmode.vipa.messages.UpdateClusterVipaRequest.Message;

import java.util.ArrayList;
import java.util.List;

public class VipaClient {

   /** The ids of the pods that could not be reached; the reply tells how the request went. */
   public List<String> updateClusterVipaRequest(Message message, UpdateClusterVipaReply reply) {
      List<String> failed = new ArrayList<>();
      Pod local = new TopologyManager().getCurrentPod();
      for (Pod pod : new TopologyManager().getAllPods()) {
         if (local == null || !pod.getId().equals(local.getId())) {
            failed.add(pod.getId());
         }
      }
      reply.setReply(failed.isEmpty() ? "OK" : "PARTIAL", message.name() + (failed.isEmpty() ? " sent" : " not sent to " + failed));
      return failed;
   }
}
