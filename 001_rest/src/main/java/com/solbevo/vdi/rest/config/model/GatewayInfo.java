/*
 * Describes one gateway: its identity, address, version, type and whether it is internal. The type
 * field reuses GatewayMonitorEnums.GatewayType from the monitor model package, so this config
 * model and the monitor model share one set of gateway type values.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.monitor.model.GatewayMonitorEnums;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about Gateway.")
public class GatewayInfo {

  @Schema(description = "Unique ID of the Gateway.",
          example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
  private String id;

  @Schema(description = "Gateway name.", example = "uag1.example.com")
  private String name;

  @Schema(description = "Gateway host name or IP address.", example = "uag1.example.com")
  private String address;

  /**
   * Primitive boolean: it is false until setInternal is called, so an object built without that
   * call reports false.
   */
  @Schema(description = "Indicates whether the gateway is internal.", example = "false")
  private boolean internal;

  @Schema(description = "Version of the Gateway.", example = "3.5.0")
  private String version;

  @Schema(description = "Type of the Gateway.", example = "UAG")
  private GatewayMonitorEnums.GatewayType type;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public boolean isInternal() {
    return internal;
  }

  /**
   * The parameter is named isInternal, while the method is setInternal and pairs with isInternal()
   * as the boolean accessors.
   */
  public void setInternal(boolean isInternal) {
    this.internal = isInternal;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public GatewayMonitorEnums.GatewayType getType() {
    return type;
  }

  public void setType(GatewayMonitorEnums.GatewayType type) {
    this.type = type;
  }

}
