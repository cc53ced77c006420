/*
 * Adds a deployment type, a virtual-TPM pool flag and a maintenance flag to the Virtual Center
 * response model. It also hides the parent's VMC deployment flag from JSON output, while the
 * stored value stays readable in code.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Virtual Center.")
public class VirtualCenterInfoV2 extends VirtualCenterInfo {

   /**
    * horizon environments for virtual center.
    */
   @Schema(description = "Indicates different environments that Horizon can be deployed into.")
   private EnvironmentEnums.DeploymentType deploymentType;

   /**
    * Indicates if there is any instant clone Desktop pool associated with this
    * Virtual Center which has addVirtualTPM set.
    */
   @Schema(description = "Indicates if there is any instant clone Desktop pool associated with this Virtual Center "
         + "which has addVirtualTPM set")

   private boolean hasVirtualTPMPools;

   /*
    * Indicates if there is any maintenance or upgrade task scheduled.
    */
   @Schema(description = "Indicates if maintenance or upgrade task is scheduled on Virtual center or hosts")   
   private boolean maintenanceMode;
   
   /**
    * JsonIgnore on this override keeps the inherited flag out of serialized output for this class
    * and its subclasses; delegating to super still returns the stored value.
    */
   @Override
   @JsonIgnore
   public boolean isVmcDeployment() {
      return super.isVmcDeployment();
   }

   public EnvironmentEnums.DeploymentType getDeploymentType() {
      return deploymentType;
   }

   public void setDeploymentType(EnvironmentEnums.DeploymentType deploymentType) {
      this.deploymentType = deploymentType;
   }

   /**
    * The method name has no get or is prefix, so Jackson would not detect it on its own;
    * JsonProperty exposes it and fixes its JSON name.
    */
   @JsonProperty("has_virtual_tpm_pools")
   public boolean hasVirtualTPMPools() {
      return hasVirtualTPMPools;
   }

   public void setVirtualTPMPools(boolean hasVirtualTPMPools) {
      this.hasVirtualTPMPools = hasVirtualTPMPools;
   }

   public boolean getMaintenanceMode() {
      return maintenanceMode;
   }
   
 public void setMaintenanceMode(boolean maintenanceMode) {
    this.maintenanceMode = maintenanceMode;
   }
   
}
