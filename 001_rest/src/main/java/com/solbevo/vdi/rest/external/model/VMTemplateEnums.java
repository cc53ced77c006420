/*
 * Lists why a VM template may be rejected; the one reason, UNSUPPORTED_OS, flags a template whose
 * operating system is not supported.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface VMTemplateEnums {
   public enum VMTemplateIncompatibleReason {

      @ApiEnum(
            "This VMTemplate has an unsupported operating system. Certain server operating systems are only supported when SettingsInfo.GeneralSettings.enableServerInSingleUserMode is true.")
      UNSUPPORTED_OS;
   }
}
