/*
 * Identifies one process on a remote machine by its id, creation time stamp and name, as a bean
 * whose fields carry Bean Validation constraints with message keys.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "The basic remote process information.")
public class RemoteProcessSpec {

    @Schema(description = "The process id.", example = "1636", required = true)
    @NotNull(message = "attr.helpdesk.remote_process_id.null")
    private long processId;

    @Schema(description = "The process creation time stamp.", example = "1687202598", required = true)
    @NotNull(message = "attr.helpdesk.remote_process_create_time.null")
    private long createTimeStamp;

    /**
     * When Bean Validation runs on this object, a null name fails with the
     * attr.helpdesk.remote_process_name.null message key. An empty string is not rejected by
     * NotNull.
     */
    @Schema(description = "The name of the process", example = "svchost.exe", required = true)
    @NotNull(message = "attr.helpdesk.remote_process_name.null")
    private String name;

    public long getProcessId() {
        return processId;
    }

    public void setProcessId(long processId) {
        this.processId = processId;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
