/*
 * Carries the request body for upgrading the agent on a set of machines: the installer package to
 * use, the target machine IDs, a start and end time, and two install options. It is a plain
 * mutable bean filled through setters and read through getters, with Bean Validation constraints
 * and OpenAPI schema metadata on its fields. The constraint messages are message keys, not literal
 * text.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

public class MachineAgentUpgradeSpec {

  /**
   * Blank means null, empty or only whitespace; this constraint has no group, so it belongs to the
   * Default group.
   */
  @Schema(
      description = "ID of the agent installer package.",
      example = "2b6eaeb8-2e91-11ed-a261-0242ac120002")
  @NotBlank(message = "attr.inventory.agent.installer.package.id.blank")
  private String agentInstallerPackageId;

  /**
   * Being a Set, repeated IDs in the input collapse to one entry. The NotEmpty check is placed in
   * ValidationGroups.V1 only, so it runs when validation asks for that group (or one extending
   * it), not in a Default-only validation.
   */
  @Schema(
      description = "Machine Ids representing the machines to be upgraded.",
      required = true,
      example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\", \"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]")
  @NotEmpty(message = "attr.inventory.machine_ids.empty", groups = ValidationGroups.V1.class)
  private Set<String> machineIds;

  /**
   * Boxed Long so that an absent value stays null and is reported by the NotNull check instead of
   * silently becoming 0.
   */
  @Schema(
      required = true,
      description = "Agent upgrade start time.",
      example = "1652079610000")
  @NotNull(message = "attr.inventory.agent.upgrade.start.time.null")
  private Long startTime;

  @Schema(
      required = true,
      description = "Agent upgrade end time.",
      example = "1652079610000")
  @NotNull(message = "attr.inventory.agent.upgrade.end.time.null")
  private Long endTime;

  /**
   * Starts as true for any object built by the no-arg constructor, so leaving it unset means skip;
   * the setter accepts null, which replaces that default.
   */
  @Schema(
      description = "Indicates whether to skip agent upgrade for logged in users.",
      example = "true")
  private Boolean skipForLoggedInUsers = true;

  /**
   * Optional free text with no constraint, so null or empty passes validation.
   */
  @Schema(
      description = "Indicates any parameters to be used by the agent for silent install.",
      example = "ADDLOCAL=Core,USB")
  private String customInstallParameters;

  public String getAgentInstallerPackageId() {
    return agentInstallerPackageId;
  }

  public void setAgentInstallerPackageId(String agentInstallerPackageId) {
    this.agentInstallerPackageId = agentInstallerPackageId;
  }

  public Set<String> getMachineIds() {
    return machineIds;
  }

  public void setMachineIds(Set<String> machineIds) {
    this.machineIds = machineIds;
  }

  public Long getStartTime() {
    return startTime;
  }

  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  public Long getEndTime() {
    return endTime;
  }

  public void setEndTime(Long endTime) {
    this.endTime = endTime;
  }

  public Boolean getSkipForLoggedInUsers() {
    return skipForLoggedInUsers;
  }

  public void setSkipForLoggedInUsers(Boolean skipForLoggedInUsers) {
    this.skipForLoggedInUsers = skipForLoggedInUsers;
  }

  public String getCustomInstallParameters() {
    return customInstallParameters;
  }

  public void setCustomInstallParameters(String customInstallParameters) {
    this.customInstallParameters = customInstallParameters;
  }

}
