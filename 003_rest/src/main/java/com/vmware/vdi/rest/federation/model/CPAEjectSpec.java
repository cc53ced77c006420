/*
 * Request body naming the pod to remove from the pod federation; validation rejects a missing or
 * blank pod ID with the given message key.
 */
package com.vmware.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

public class CPAEjectSpec {
   /**
    * NotBlank fails on null, empty and whitespace-only IDs.
    */
   @NotBlank(message = "attr.federation.pod_id.blank")
   @Schema(required = true,
           description = "The ID of the pod that has to be removed from Pod Federation.",
           example = "9e94a90d-e7c2-40b6-a702-bd781512408d")
   private String podId;

   public String getPodId() {
      return podId;
   }

   public void setPodId(String podId) {
      this.podId = podId;
   }
}
