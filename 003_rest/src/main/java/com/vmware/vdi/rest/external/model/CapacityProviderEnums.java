package com.vmware.vdi.rest.external.model;

import com.vmware.vdi.rest.common.annotation.ApiEnum;

public interface CapacityProviderEnums {

  /**
   * Constant names are the values clients send in the type field.
   */
  public enum ProviderType {
    @ApiEnum("AWS core capacity provider.")
    AWS_CORE
  }
}
