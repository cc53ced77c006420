// Stand-in for the host: sends a request to the other pods of the pod federation. No other pod is
// reached here: with this pod alone the request succeeds; each other pod is reported as failed.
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
