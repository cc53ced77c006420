/*
 * Groups the three enum types used by image management asset specs and info: lifecycle status,
 * clone type and image type. As members of an interface they are implicitly public and static and
 * are referenced as ImageManagementAssetEnums.Status and so on. Each constant carries its
 * description text in an @ApiEnum annotation.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface ImageManagementAssetEnums {

  /**
   * The constants are in alphabetical order, so ordinal() says nothing about where an asset stands
   * in its lifecycle.
   */
  public enum Status {
    @ApiEnum("Image management asset is available for desktop pools/farms to be created.")
    AVAILABLE,

    @ApiEnum("Image management asset has been deleted.")
    DELETED,

    @ApiEnum("Image management asset is deploying VM on the virtual center.")
    DEPLOYING_VM,

    @ApiEnum("Image management asset VM deployed on the virtual center.")
    DEPLOYMENT_DONE,

    @ApiEnum("Image management asset has been disabled and no further pool/farm operation can be done using the same.")
    DISABLED,

    @ApiEnum("Image management asset creation has failed.")
    FAILED,

    @ApiEnum("Copying the specialized images across all virtual centers.")
    REPLICATING,

    @ApiEnum("When image management asset creation has failed, retry action is pending for asset to be created.")
    RETRY_PENDING,

    @ApiEnum("Image management asset is being published and specialized internally like installing agents etc.")
    SPECIALIZING_VM
  }

  public enum CloneType {
    @ApiEnum("Image management asset to be used in full clone automated desktop pool.")
    FULL_CLONE,

    @ApiEnum("Image management asset to be used in instant clone desktop pool/farm.")
    INSTANT_CLONE
  }

  public enum ImageType {
    @ApiEnum("Image management asset to be used for farm creation which is be used in application.")
    RDSH_APPS,

    @ApiEnum("Image management asset is for farm creation to be created.")
    RDSH_DESKTOP,

    /**
     * The trailing comma after the last constant is legal Java and has no effect.
     */
    @ApiEnum("Image management asset is available for desktops/farms to be created.")
    VDI_DESKTOP,
  }

}
