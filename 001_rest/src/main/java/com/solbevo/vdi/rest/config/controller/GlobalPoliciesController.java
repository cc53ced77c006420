/*
 * Serves the REST endpoints that read and replace the environment-wide policy settings, passing
 * each call on to GlobalPoliciesService. A PUT goes through validatePoliciesSettingsUpdateSpec
 * first, and the service is reached only if that check does not throw. The constants build
 * Markdown privilege tables that become the OpenAPI description of each operation.
 */
package com.solbevo.vdi.rest.config.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;
import com.solbevo.vdi.rest.common.model.PoliciesSettingsUpdateSpec;
import com.solbevo.vdi.rest.common.model.PolicyEnums.PoliciesOptions;
import com.solbevo.vdi.rest.config.service.GlobalPoliciesService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/config/v1/global-policies")
@Tag(name = "Config")
@LatestVersion
public class GlobalPoliciesController {

   /**
    * Markdown table row naming the read privilege; it is concatenated into RBAC_NOTES_READ below.
    */
   private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";

   /**
    * Markdown table row naming the management privilege; it is concatenated into RBAC_NOTES_WRITE
    * below.
    */
   private static final String GLOBAL_CONFIG_MANAGEMENT_NOTES = "| GLOBAL_CONFIG_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";

   /**
    * Header, separator and privilege row form a Markdown table, and it is used as the description
    * of the GET operation.
    */
   private static final String RBAC_NOTES_READ = "All the listed privileges are required - " +" \n" +
         "| Privileges | Description |\n" +
         "| ---- | ---- |\n" +
         GLOBAL_CONFIG_VIEW_NOTES;

   /**
    * Same table layout as the read notes, but listing the management privilege, and it is used as
    * the description of the PUT operation.
    */
   private static final String RBAC_NOTES_WRITE = "All the listed privileges are required - " + " \n" +
         "| Privileges | Description |\n" +
         "| ---- | ---- |\n" +
         GLOBAL_CONFIG_MANAGEMENT_NOTES;

   /**
    * Field-injected by Spring, so it is null if the controller is built with new outside the
    * container.
    */
   @Autowired
   private GlobalPoliciesService globalPoliciesService;

   /**
    * <p>
    *    This returns the policies at Global level.
    * </p>
    *
    * @return PoliciesSettings
    */
   @GetMapping
   @Operation(summary = "Returns the global policies in the environment.", operationId = "getGlobalPolicies", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden=true))),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden=true))) })
   public PoliciesSettings getGlobalPolicies() {
      // Returns the service result unchanged, and Spring serialises it as the 200 body.
      return globalPoliciesService.getGlobalPolicies();
   }

   /**
    * This updates the global policies at Global level.
    *
    * @param policiesSettingsUpdateSpec
    */
   @PutMapping
   @Operation(summary = "Updates the global policies in the environment.", operationId = "updateGlobalPolicies", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_WRITE)
   @ApiResponses(value = { @ApiResponse(responseCode = "204", description = "No Content"),
                           @ApiResponse(responseCode = "400", description = "Bad Request"),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden=true))),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden=true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void updateGlobalPolicies(
         @Parameter(name = "body", description = "Policies Settings to be updated.", required = true) @Valid @RequestBody PoliciesSettingsUpdateSpec policiesSettingsUpdateSpec) {
      // Validation runs before the service call, so a rejected payload throws before any update is
      // attempted.
      validatePoliciesSettingsUpdateSpec(policiesSettingsUpdateSpec);
      globalPoliciesService.updateGlobalPolicies(policiesSettingsUpdateSpec);
   }

   /**
    * Checks for supported Policy options and pcoip hardware acceleration priority based on the value.
    * @param policiesSettingsUpdateSpec
    */
   private void validatePoliciesSettingsUpdateSpec(PoliciesSettingsUpdateSpec policiesSettingsUpdateSpec) {
      // Rejects INHERIT on any of the four option fields at this level, and reports it with the
      // INHERIT value as the message argument. A null field does not equal INHERIT and passes this
      // check.
      if (policiesSettingsUpdateSpec.getAllowMultimediaRedirection() == PoliciesOptions.INHERIT
            || policiesSettingsUpdateSpec.getAllowRemoteMode() == PoliciesOptions.INHERIT
            || policiesSettingsUpdateSpec.getAllowPcoipHardwareAcceleration() == PoliciesOptions.INHERIT
            || policiesSettingsUpdateSpec.getAllowUsbAccess() == PoliciesOptions.INHERIT) {
         throw new BadPayloadException("config.global-policies.policy.option.unsupported.error", "INHERIT");
      }
      // The XOR fails when exactly one side holds. ALLOW with a null priority gives true ^ false
      // and throws. A priority with any other option, or with a null option, gives false ^ true
      // and throws. ALLOW with a priority, or neither, passes.
      if ((policiesSettingsUpdateSpec.getAllowPcoipHardwareAcceleration() == PoliciesOptions.ALLOW)
            ^ (policiesSettingsUpdateSpec.getPcoipHardwareAccelerationPriority() != null)) {
         // The two field names and ALLOW are passed as message arguments for the localised error
         // text.
         throw new BadPayloadException("config.global-policies.pcoip_hardware_acceleration_priority.set.unset.error", "pcoip_hardware_accleration_priority",
               "allow_pcoip_hardware_acceleration", "ALLOW");
      }
   }

}
