/*
 * Extends the V3 update request with two optional flags that pick which name the client shows for
 * a user's assigned machine. Both are boxed, so an omitted property arrives as null rather than
 * false.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update a desktop pool.")
public class CPDesktopPoolUpdateSpecV4 extends CPDesktopPoolUpdateSpecV3 {

  /**
   * The text block's line-ending backslashes join its lines into one string and \" yields a
   * literal quote, so the published description is a single paragraph with no embedded newlines;
   * incidental indentation is stripped.
   */
  @Schema(
      description =
          """
        Applicable To: Dedicated desktop pools with default value as false.<br>Indicates whether users should see the hostname of the machine \
        assigned to them instead of display_name when they connect using Horizon Client. If no machine is assigned to the user then \
        \"display_name (No machine assigned)\" will be displayed in the client. \
        If omitted, the existing value on the pool is preserved.<br>\
        """,
      example = "false")
  private Boolean displayAssignedMachineName;

  /**
   * This class stores the two display flags independently and checks no combination of them.
   */
  @Schema(
      description =
          """
        Applicable To: Dedicated desktop pools with default value as false.<br>Indicates whether users should see the machine alias of \
        the machine assigned to them instead of display_name when they connect using Horizon Client. \
        If no machine is assigned to the user then \"display_name (No machine assigned)\" will be displayed in the client. \
        If both display_assigned_machine_name and this property is set to true, machine alias of the assigned machine is \
        displayed if the user has machine alias set. Otherwise hostname will be displayed. \
        If omitted, the existing value on the pool is preserved.<br>\
        """,
      example = "false")
  private Boolean displayMachineAlias;

  /**
   * Returns null when the request omitted the property, which is distinct from an explicit false.
   */
  public Boolean getDisplayAssignedMachineName() {
    return displayAssignedMachineName;
  }

  public void setDisplayAssignedMachineName(Boolean displayAssignedMachineName) {
    this.displayAssignedMachineName = displayAssignedMachineName;
  }

  public Boolean getDisplayMachineAlias() {
    return displayMachineAlias;
  }

  public void setDisplayMachineAlias(Boolean displayMachineAlias) {
    this.displayMachineAlias = displayMachineAlias;
  }
}
