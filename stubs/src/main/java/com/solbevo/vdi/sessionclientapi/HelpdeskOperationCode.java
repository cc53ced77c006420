// Stand-in for the host: the helpdesk operations that an agent in a session answers.
package com.solbevo.vdi.sessionclientapi;

public enum HelpdeskOperationCode  {
   PROTOCOL_PERFORMANCE, APPLICATION_STATISTICS, PROCESS_PERFORMANCE, HISTORICAL_PERFORMANCE, END_PROCESS,
   END_APPLICATION, S4B_PAIRING_MODE, VIEW_CLIENT_INFO, BLAST_TELEMETRY, REMOTEASSISTANT, WS1_ASSIST_AGENT_ID,
   WS1_ASSIST_AGENT_STATUS;
}
