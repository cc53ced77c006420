/*
 * Groups the capacity-provider enums; ProviderType has a single constant, AWS_CORE.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface CapacityProviderEnums {

  public enum ProviderType {
    @ApiEnum("AWS core capacity provider.")
    AWS_CORE;

    /**
     * Matches the exact, case-sensitive name, so "AWS_CORE" gives true and "aws_core" or null
     * gives false.
     */
    public static boolean isPresent(String type) {
      return java.util.Arrays.stream(values()).anyMatch(value -> value.name().equals(type));
    }
  }
}
