/*
 * Lists the reasons a customization specification can be marked unusable, each constant carrying
 * its @ApiEnum text for the API description.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface CustomizationSpecEnums {

   enum CustomizationSpecIncompatibleReason {
      @ApiEnum("The customization specification does not configure DHCP.") DHCP_NOT_CONFIGURED,
      @ApiEnum("The guest operating system of the customization specification is not supported.") UNSUPPORTED_OS
   }
}
