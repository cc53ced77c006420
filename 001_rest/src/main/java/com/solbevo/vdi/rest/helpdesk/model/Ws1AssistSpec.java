/*
 * Carries a request tied to one remote session: the session id, an optional pod id, an agent id
 * and an encoded assist spec token. Bean Validation rejects the required fields when they are
 * blank.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Ws1 assist session specific information.")
public class Ws1AssistSpec {

    /**
     * NotBlank rejects null, empty and whitespace-only values, and each such field reports its own
     * message key when validation runs.
     */
    @Schema(description = "ID of the session.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b")
    @NotBlank(message = "helpdesk.session.id.blank.error")
    private String sessionId;

    /**
     * Left unvalidated, so a null or blank value passes. No code here ties its presence to any
     * other field.
     */
    @Schema(description = "ID of the pod that hosted the session, Applicable for global sessions only.", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e")
    private String podId;

    @Schema(description = "The agent ID of the machine.", required = true, example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
    @NotBlank(message = "attr.helpdesk.ws1_assist_agent_id.blank.error")
    private String agentId;

    /**
     * Kept as the encoded string. Nothing in this class decodes or verifies the token.
     */
    @Schema(description = "The base 64 encoded Workspace ONE Assist spec JWT.", required = true, example = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9")
    @NotBlank(message = "attr.helpdesk.ws1_assist_spec.blank.error")
    private String assistSpec;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPodId() {
        return podId;
    }

    public void setPodId(String podId) {
        this.podId = podId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAssistSpec() {
        return assistSpec;
    }

    public void setAssistSpec(String assistSpec) {
        this.assistSpec = assistSpec;
    }
}
