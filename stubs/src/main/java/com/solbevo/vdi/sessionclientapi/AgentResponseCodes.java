// Stand-in for the host: the error codes that agents report.
package com.solbevo.vdi.sessionclientapi;

public class AgentResponseCodes  {
   public enum AgentErrorCode {
      AGENT_ERR_NONE, AGENT_ERR_STARTUP_IN_PROGRESS, AGENT_ERR_WAIT_FOR_HYBRID_JOIN, AGENT_ERR_DISABLED, AGENT_ERR_INVALID_IP,
      AGENT_ERR_NEED_REBOOT, AGENT_ERR_DOMAIN_FAILURE, AGENT_ERR_PROTOCOL_FAILURE
   }

   /** Maps the agent's numeric error code to its name; an unknown code is AGENT_ERR_NONE. */
   public static AgentErrorCode getAgentErrorCode(int code) {
      AgentErrorCode[] all = AgentErrorCode.values();
      return code > 0 && code < all.length ? all[code] : AgentErrorCode.AGENT_ERR_NONE;
   }
}
