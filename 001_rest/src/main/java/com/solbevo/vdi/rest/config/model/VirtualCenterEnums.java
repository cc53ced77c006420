package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;

/**
 * Enumeration values associated with Virtual Center model classes.
 */
public interface VirtualCenterEnums {


   /**
    * Validation status for vSAN on an existing Virtual Center.
    */
   public enum VSANValidationStatus {

      /**
       * vSAN is compatible with the virtual center.
       */
      @ApiEnum("vSAN is compatible with the virtual center.")
      OK,

      /**
       * vSAN is not supported on the virtual center.
       */
      @ApiEnum("vSAN is not supported on the virtual center.")
      UNSUPPORTED_VC,

      /**
       * vSAN is not supported on the host or cluster.
       */
      @ApiEnum("vSAN is not supported on the host or cluster.")
      UNSUPPORTED_HOST_OR_CLUSTER,

      /**
       * vSAN is not configured on the virtual center.
       */
      @ApiEnum("vSAN is not configured on the virtual center.")
      NOT_CONFIGURED;

      /**
       * Maps the Virtual Center SDK vSAN validation status to this enum.
       *
       * @param vsanValidationStatus
       *            the Virtual Center SDK equivalent of the vSAN validation
       *            status.
       * @return the matching status; any unmapped value yields UNSUPPORTED_VC.
       */
      public static VSANValidationStatus getValueOf(IVirtualCenter.VsanValidationStatus vsanValidationStatus) {
         // Switching on a null argument throws NullPointerException, so callers must pass a
         // non-null status.
         switch (vsanValidationStatus) {
            case VSAN_VALIDATION_OK:
               return OK;
            case VSAN_NOT_CONFIGURED:
               return NOT_CONFIGURED;
            case VSAN_UNSUPPORTED_HOST_OR_CLUSTER:
               return UNSUPPORTED_HOST_OR_CLUSTER;
            // Every SDK status not listed above, including any added later, maps to
            // UNSUPPORTED_VC.
            default:
               return UNSUPPORTED_VC;
         }
      }
   }

   /**
    * Validation status for Storage Accelerator on an existing Virtual Center.
    */
   public enum StorageAcceleratorStatus {

      /**
       * Virtual center supports View Storage Accelerator.
       */
      @ApiEnum("Virtual center supports View Storage Accelerator.")
      VALIDATION_OK,

      /**
       * Virtual center does not support View Storage Accelerator.
       */
      @ApiEnum("Virtual center does not support View Storage Accelerator.")
      UNSUPPORTED_VC

   }

   /**
    * Status of Space Efficient granular space reclamation support.
    */
   public enum SpaceReclamationStatus {
      
      /**
       * Virtual center supports space reclamation.
       */
      @ApiEnum("Virtual center supports space reclamation.")
      VALIDATION_OK,

      /**
       * Virtual center does not support space reclamation.
       */
      @ApiEnum("Virtual center does not support space reclamation.")
      UNSUPPORTED_VC,
      
      /**
       * Space reclamation has been disabled for the virtual center.
       */
      @ApiEnum("The feature has been disabled for the virtual center.")
      RECLAMATION_DISABLED,
      
      /**
       * Space reclamation has been disabled globally.
       */
      @ApiEnum("Space reclamation has been disabled globally.")
      FEATURE_DISABLED
      
   }
   
}
