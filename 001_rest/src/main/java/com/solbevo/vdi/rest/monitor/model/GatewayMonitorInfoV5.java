/*
 * Extends GatewayMonitorInfoV4 with a list of gateway services in error and a TLS certificate
 * health summary, each modeled by a nested class. Both new fields stay null until their setters
 * run, so an unset list is distinct from an empty one.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Model representing Monitoring information related to Gateway registered in the environment.
 */

@Schema(description = "Monitoring information related to Gateways registered in the environment.")
public class GatewayMonitorInfoV5 extends GatewayMonitorInfoV4 {
   
   /**
    * The setter keeps the caller's list reference rather than copying it.
    */
   @Schema(description = "List containing gateway services in error state.")
   private List<ServiceErrorInfo> serviceErrorInfos;
   
   @Schema(description = "Gateway certificate health information.")
   private GatewayTlsCertificateHealth gatewayTlsCertificateHealth;

   public List<ServiceErrorInfo> getServiceErrorInfos() {
      return serviceErrorInfos;
   }

   public void setServiceErrorInfos(List<ServiceErrorInfo> serviceErrorInfos) {
      this.serviceErrorInfos = serviceErrorInfos;
   }

   /**
    * This accessor pair reads and writes the gatewayTlsCertificateHealth field under the shorter
    * name GatewayCertificateHealth, so renaming either side means changing both.
    */
   public GatewayTlsCertificateHealth getGatewayCertificateHealth() {
      return gatewayTlsCertificateHealth;
   }

   public void setGatewayCertificateHealth(GatewayTlsCertificateHealth gatewayTlsCertificateHealth) {
      this.gatewayTlsCertificateHealth = gatewayTlsCertificateHealth;
   }

   @Schema(description = "Information about gateway service errors.")
   public static class ServiceErrorInfo {

      /**
       * Pairs a service name with an error code, both plain strings with no Schema annotation and
       * no format checked here.
       */
      private String serviceName;
      private String errorCode;

      public String getServiceName() {
         return serviceName;
      }

      public void setServiceName(String serviceName) {
         this.serviceName = serviceName;
      }

      public String getErrorCode() {
         return errorCode;
      }

      public void setErrorCode(String errorCode) {
         this.errorCode = errorCode;
      }
   }

   @Schema(description = "Information about gateway TLS certificate.")
   public static class GatewayTlsCertificateHealth {

      /**
       * Primitive boolean, so an unset value reads as false, meaning invalid.
       */
      @Schema(description = "Indicates if the certificate is valid.", example = "true")
      private boolean valid;

      /**
       * Boxed Integer, so unlike valid it can be null when no expiry count is supplied.
       */
      @Schema(description = "Indicates days remaining before certificate expiry.", example = "30")
      private Integer daysBeforeExpiry;

      /**
       * Free-form strings; nothing here limits them to values like NAME_MISMATCH or NOT_TRUSTED
       * from the example.
       */
      @Schema(description = "Indicates the reason for invalid certificate.", example = "[\"NAME_MISMATCH\",\"NOT_TRUSTED\"]")
      private List<String> invalidReasons;

      public boolean isValid() {
         return valid;
      }

      public void setValid(boolean valid) {
         this.valid = valid;
      }

      public Integer getDaysBeforeExpiry() {
         return daysBeforeExpiry;
      }

      public void setDaysBeforeExpiry(Integer daysBeforeExpiry) {
         this.daysBeforeExpiry = daysBeforeExpiry;
      }

      public List<String> getInvalidReasons() {
         return invalidReasons;
      }

      public void setInvalidReasons(List<String> invalidReasons) {
         this.invalidReasons = invalidReasons;
      }
   }
}
