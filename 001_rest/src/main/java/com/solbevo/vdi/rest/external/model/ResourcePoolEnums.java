/*
 * Defines the kinds of node in a resource pool tree. Hosts, clusters and regular resource pools
 * can back a desktop pool or farm, while OTHER marks nodes that cannot.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface ResourcePoolEnums {
   public enum ResourcePoolType {
      @ApiEnum("Host used as a resource pool suitable for use in desktop pool/farm.")
      HOST,
      @ApiEnum("Cluster used as a resource pool suitable for use in desktop pool/farm.")
      CLUSTER,
      @ApiEnum("Regular resource pool suitable for use in desktop pool/farm.")
      RESOURCE_POOL,
      @ApiEnum("Other resource type which cannot be used in desktop pool/farm.")
      OTHER;
   }
}
