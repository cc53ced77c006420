/*
 * Models one process on a remote session by its process id, creation time stamp and name. Schema
 * annotations describe each field, and each validation message is keyed to its attribute. The
 * class only holds state, and its getters and setters read and write the three fields directly.
 */
package com.vmware.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "The basic remote process information.")
public class RemoteProcessSpec {

    /**
     * The id and the creation time stamp are primitive longs, so a value that is never set reads
     * as 0, not null.
     */
    @Schema(
            description = "The process id.",
            example = "1636", required = true)
    @NotNull(message = "attr.helpdesk.remote_process_id.null")
    private long processId;

    @Schema(
            description = "The process creation time stamp.",
            example = "1687202598",
            required = true)
    @NotNull(message = "attr.helpdesk.remote_process_create_time.null")
    private long createTimeStamp;
    /**
     * Name is the only field with a reference type, so it is the only one that can hold null.
     */
    @Schema(
            description = "The name of the process",
            example = "svchost.exe",
            required = true)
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
