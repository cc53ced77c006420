/*
 * Holds just the id of the task that runs a pod federation operation; the response carries no
 * other result of the operation.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Response of a pod federation operation that runs as a task.")
public class CPATaskResponseInfo {

   @Schema(description = "Id of the task that performs the operation.", example = "6b2ae5d0-4b6f-4a15-9e8c-3c1f5a8f2d11")
   private String taskId;

   public String getTaskId() {
      return taskId;
   }

   public void setTaskId(String taskId) {
      this.taskId = taskId;
   }
}
