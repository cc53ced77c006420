/*
 * Groups the reasons a VM snapshot can be reported as unusable for clone-based pool creation, with
 * each constant carrying its API description through ApiEnum.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface BaseSnapshotEnums {

   enum BaseSnapshotIncompatibleReason {
      @ApiEnum("When the VM is powered ON.") POWERED_ON,
      @ApiEnum("When the hardware version is not 11 or above, the VM cannot be used in instant clone desktop pool creation.")
      INCOMPATIBLE_HARDWARE_VERSION
   }
}
