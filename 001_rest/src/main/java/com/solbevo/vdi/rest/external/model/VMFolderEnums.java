/*
 * Defines how VM folder nodes are classified: DATACENTER and FOLDER can be used for desktop pools
 * or farms, and OTHER cannot. It also lists why a folder can be excluded: it is in use elsewhere,
 * or it holds clone replicas.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface VMFolderEnums {
   public enum VMFolderType {
      @ApiEnum("A datacenter that serves as a folder suitable for use in desktop pool/farm.")
      DATACENTER,
      @ApiEnum("A regular folder suitable for use in desktop pool/farm.")
      FOLDER,
      @ApiEnum("Other folder type that cannot be used in desktop pool/farm.")
      OTHER;
   }
   
   public enum VMFolderIncompatibleReason {
      @ApiEnum(
            "When the VM folder is in use by another desktop/farm, this cannot be used in desktop pool/farm.")
      IN_USE,

      @ApiEnum(
            "When the VM folder currently holds View Composer or Instant Clone Engine replicas this VM folder cannot be used in linked or instant clone desktop pool/farm.")
      REPLICA_FOLDER
   }

}
