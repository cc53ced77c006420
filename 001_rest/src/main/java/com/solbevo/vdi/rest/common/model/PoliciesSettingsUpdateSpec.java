/*
 * Describes the request body for updating policy settings. The four allow flags carry NotNull
 * constraints and have no initializers, so a request that leaves any of them out fails when a Bean
 * Validation validator checks the object. The hardware acceleration priority is optional. Unlike
 * PoliciesSettings, no field here has a default, so an unvalidated instance starts with all five
 * values null.
 */
package com.solbevo.vdi.rest.common.model;

import com.solbevo.vdi.rest.common.model.PolicyEnums.PCoIPHardwareAccelerationPriority;
import com.solbevo.vdi.rest.common.model.PolicyEnums.PoliciesOptions;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description="Information related to Policies settings.")
public class PoliciesSettingsUpdateSpec {

  /**
   * When validation fails, the message attribute string is what gets reported for this field.
   */
  @Schema(description = "Determines whether MMR (Multimedia Redirection, a Microsoft DirectShow filter) is enabled for client systems.", example = "ALLOW")
  @NotNull(message = "attr.common.allow_multimedia_redirection.null")
  private PoliciesOptions allowMultimediaRedirection;

  @Schema(description = "Determines whether machines can use USB devices connected to the client system.", example = "ALLOW")
  @NotNull(message = "attr.common.allow_usb_access.null")
  private PoliciesOptions allowUsbAccess;

  @Schema(description = "Determines whether users can connect to and use machines running on vCenter Server instances. If set to deny, machines must be used in local mode.", example = "ALLOW")
  @NotNull(message = "attr.common.allow_remote_mode.null")
  private PoliciesOptions allowRemoteMode;

  /**
   * Required like the other three flags; with no initializer, its value has to come from the
   * request.
   */
  @Schema(description = "Determines whether to enable hardware acceleration of the PCoIP display protocol. Default value is ALLOW. If the property is set, pcoip_hardware_acceleration_priority must be set. This setting has an effect only if a PCoIP hardware acceleration device is present on the physical computer that hosts the machine.", example = "ALLOW")
  @NotNull(message = "attr.common.allow_pcoip_hardware_acceleration.null")
  private PoliciesOptions allowPcoipHardwareAcceleration;

  /**
   * The only field without NotNull, so it may be omitted and then stays null.
   */
  @Schema(description = "Determines priority for hardware acceleration. This property is ignored, if allow_pcoip_hardware_acceleration is not set to ALLOW. Default value is MEDIUM priority.", example = "MEDIUM")
  private PCoIPHardwareAccelerationPriority pcoipHardwareAccelerationPriority;

  public PoliciesOptions getAllowMultimediaRedirection() {
    return allowMultimediaRedirection;
  }

  /**
   * The setters do no checking of their own; a null set after validation has run is not caught
   * here.
   */
  public void setAllowMultimediaRedirection(PoliciesOptions allowMultimediaRedirection) {
    this.allowMultimediaRedirection = allowMultimediaRedirection;
  }

  public PoliciesOptions getAllowUsbAccess() {
    return allowUsbAccess;
  }

  public void setAllowUsbAccess(PoliciesOptions allowUsbAccess) {
    this.allowUsbAccess = allowUsbAccess;
  }

  public PoliciesOptions getAllowRemoteMode() {
    return allowRemoteMode;
  }

  public void setAllowRemoteMode(PoliciesOptions allowRemoteMode) {
    this.allowRemoteMode = allowRemoteMode;
  }

  public PoliciesOptions getAllowPcoipHardwareAcceleration() {
    return allowPcoipHardwareAcceleration;
  }

  public void setAllowPcoipHardwareAcceleration(PoliciesOptions allowPcoipHardwareAcceleration) {
    this.allowPcoipHardwareAcceleration = allowPcoipHardwareAcceleration;
  }

  public PCoIPHardwareAccelerationPriority getPcoipHardwareAccelerationPriority() {
    return pcoipHardwareAccelerationPriority;
  }

  public void setPcoipHardwareAccelerationPriority(PCoIPHardwareAccelerationPriority pcoipHardwareAccelerationPriority) {
    this.pcoipHardwareAccelerationPriority = pcoipHardwareAccelerationPriority;
  }
}
