/*
 * Holds the monitoring snapshot of one True SSO connector as a plain mutable bean for the REST
 * layer. It carries the connector's identity and state, two enrollment server entries, and reason
 * lists kept per enrollment server for both the AD domain and the template. It also carries the
 * certificate server entries and the summary status for the domain and the template. No method
 * here validates, derives or combines values, so whoever fills the object must keep the status
 * fields consistent with the reason lists. The two nested subclasses add reason lists on top of
 * the base EnrollmentServerDetails and CertificateServerDetails types from TrueSSOMonitorInfo.
 * Every field keeps its default until its setter runs, and the setters can be called in any order.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.CertificateServerStateReasons;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.DomainStatus;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.EnrollmentServerStateReasons;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.Status;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.TemplateEnrollmentServerStateReasons;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.TemplateStatus;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.TrueSSOConnectorDomainStateReasons;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorInfo.CertificateServerDetails;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorInfo.EnrollmentServerDetails;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * V2 Model object to keep track of a TrueSSO server's monitor information.
 */
@Schema(description = "Monitoring information related to the True SSO Connector.")
public class TrueSSOMonitorInfoV2 {
   /**
    * Each String field here stays null until its setter is called, and nothing in this class
    * checks its format, so the UUID and SID shapes shown in the examples are not enforced.
    */
   @Schema(description = "Unique ID of the True SSO Connector.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
   private String id;

   @Schema(description = "True SSO connector name.", example = "true-sso.example.com")
   private String name;

   /**
    * A primitive boolean, so it can never be null; an object built with the no-argument
    * constructor reports false until setEnabled(true) is called.
    */
   @Schema(description = "Indicates if the True SSO connector is enabled.", example = "true")
   private boolean enabled;

   /**
    * Stored exactly as given and never derived here from the enrollment server or reason fields.
    */
   @Schema(description = "Overall status of the True SSO connector.", example = "OK")
   private Status status;

   /**
    * Both enrollment server slots use the V2 subclass, so each can carry its own stateReasons list
    * alongside the fields inherited from EnrollmentServerDetails; either slot may stay null if
    * never set.
    */
   @Schema(description = "The primary enrollment server details.")
   private EnrollmentServerDetailsV2 primaryEnrollmentServer;

   @Schema(description = "The secondary enrollment server details.")
   private EnrollmentServerDetailsV2 secondaryEnrollmentServer;

   /**
    * The domain reason lists and the template reason lists are split into primary and secondary,
    * and they use different enum types: the domain lists hold TrueSSOConnectorDomainStateReasons,
    * while the template lists hold TemplateEnrollmentServerStateReasons.
    */
   @Schema(description = "Reasons for the state from the primary enrollment server.", example = "CONNECTION_ESTABLISHING")
   private List<TrueSSOConnectorDomainStateReasons> adDomainPrimaryEnrollmentServerStateReasons;

   @Schema(description = "Reasons for the state from the secondary enrollment server.", example = "REPLICATION_DEGRADED")
   private List<TrueSSOConnectorDomainStateReasons> adDomainSecondaryEnrollmentServerStateReasons;
  
   @Schema(description = "Reasons for the state from the primary enrollment server.", example = "SUPPORTED_NOT_OPTIMAL")
   private List<TemplateEnrollmentServerStateReasons> templatePrimaryEnrollmentServerStateReasons;

   @Schema(description = "Reasons for the state from the secondary enrollment server.", example = "NO_CAPABILITY")
   private List<TemplateEnrollmentServerStateReasons> templateSecondaryEnrollmentServerStateReasons;

   /**
    * Each element is a CertificateServerDetailsV2, which adds separate primary and secondary
    * reason lists to the base certificate server fields.
    */
   @Schema(description = "Details of each certificate server.")
   private List<CertificateServerDetailsV2> certificateServerDetails;
   
   @Schema(description = "Unique SID of the AD Domain.", example = "S-1-5-21-1085031214-1563985344-725345543")
   private String adDomainId;

   @Schema(description = "The DNS name of the domain.", example = "ad-domain.example.com")
   private String adDomainDnsName;

   /**
    * Only stored here; the most-severe rule in the description is not applied by this class, so
    * the caller must pick the worse of the two enrollment servers' results before calling
    * setAdDomainStatus.
    */
   @Schema(description = "The state of the domain health, taken as the most severe reported by one of the enrollment servers.", example = "OK")
   private DomainStatus adDomainStatus;

   @Schema(description = "Unique name for the True SSO template.", example = "TrueSSO Template")
   private String templateName;
   
   /**
    * Like adDomainStatus, this is a plain stored value and is not computed from the template
    * reason lists.
    */
   @Schema(description = "The state of the template health, taken as the most severe reported by one of the enrollment servers.", example = "OK")
   private TemplateStatus templateStatus;

   /**
    * Leaves every reference field null and enabled false, so code reading the getters must handle
    * null for any field that was not explicitly set.
    */
   public TrueSSOMonitorInfoV2() {
   }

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

   public boolean isEnabled() {
       return enabled;
   }

   public void setEnabled(boolean enabled) {
       this.enabled = enabled;
   }

   public Status getStatus() {
       return status;
   }

   public void setStatus(Status status) {
       this.status = status;
   }

   public String getAdDomainId() {
      return adDomainId;
   }

   public void setAdDomainId(String adDomainId) {
      this.adDomainId = adDomainId;
   }

   public String getAdDomainDnsName() {
      return adDomainDnsName;
   }

   public void setAdDomainDnsName(String adDomainDnsName) {
      this.adDomainDnsName = adDomainDnsName;
   }

   public DomainStatus getAdDomainStatus() {
       return adDomainStatus;
   }

   public void setAdDomainStatus(DomainStatus adDomainStatus) {
       this.adDomainStatus = adDomainStatus;
   }

   public String getTemplateName() {
      return templateName;
   }

   public void setTemplateName(String templateName) {
      this.templateName = templateName;
   }
   
   public TemplateStatus getTemplateStatus() {
      return templateStatus;
   }

   public void setTemplateStatus(TemplateStatus templateStatus) {
      this.templateStatus = templateStatus;
   }


   public EnrollmentServerDetailsV2 getPrimaryEnrollmentServer() {
       return primaryEnrollmentServer;
   }

   public void setPrimaryEnrollmentServer(EnrollmentServerDetailsV2 primaryEnrollmentServer) {
       this.primaryEnrollmentServer = primaryEnrollmentServer;
   }

   public EnrollmentServerDetailsV2 getSecondaryEnrollmentServer() {
       return secondaryEnrollmentServer;
   }

   public void setSecondaryEnrollmentServer(EnrollmentServerDetailsV2 secondaryEnrollmentServer) {
       this.secondaryEnrollmentServer = secondaryEnrollmentServer;
   }

   public List<TrueSSOConnectorDomainStateReasons> getAdDomainPrimaryEnrollmentServerStateReasons() {
      return adDomainPrimaryEnrollmentServerStateReasons;
   }

   /**
    * The setter keeps the caller's list reference rather than a copy, and the getter returns that
    * same reference, so later changes to the list on either side show up in this object; every
    * list setter in this class behaves this way.
    */
   public void setAdDomainPrimaryEnrollmentServerStateReasons(
         List<TrueSSOConnectorDomainStateReasons> adDomainPrimaryEnrollmentServerStateReasons) {
      this.adDomainPrimaryEnrollmentServerStateReasons = adDomainPrimaryEnrollmentServerStateReasons;
   }

   public List<TrueSSOConnectorDomainStateReasons> getAdDomainSecondaryEnrollmentServerStateReasons() {
      return adDomainSecondaryEnrollmentServerStateReasons;
   }

   public void setAdDomainSecondaryEnrollmentServerStateReasons(
         List<TrueSSOConnectorDomainStateReasons> adDomainSecondaryEnrollmentServerStateReasons) {
      this.adDomainSecondaryEnrollmentServerStateReasons = adDomainSecondaryEnrollmentServerStateReasons;
   }

   public List<TemplateEnrollmentServerStateReasons> getTemplatePrimaryEnrollmentServerStateReasons() {
      return templatePrimaryEnrollmentServerStateReasons;
   }

   public void setTemplatePrimaryEnrollmentServerStateReasons(
         List<TemplateEnrollmentServerStateReasons> templatePrimaryEnrollmentServerStateReasons) {
      this.templatePrimaryEnrollmentServerStateReasons = templatePrimaryEnrollmentServerStateReasons;
   }

   public List<TemplateEnrollmentServerStateReasons> getTemplateSecondaryEnrollmentServerStateReasons() {
      return templateSecondaryEnrollmentServerStateReasons;
   }

   public void setTemplateSecondaryEnrollmentServerStateReasons(
         List<TemplateEnrollmentServerStateReasons> templateSecondaryEnrollmentServerStateReasons) {
      this.templateSecondaryEnrollmentServerStateReasons = templateSecondaryEnrollmentServerStateReasons;
   }

   public List<CertificateServerDetailsV2> getCertificateServerDetails() {
      return certificateServerDetails;
   }

   public void setCertificateServerDetails(List<CertificateServerDetailsV2> certificateServerDetails) {
      this.certificateServerDetails = certificateServerDetails;
   }

   /**
    * V2 Holds monitor information related a enrollment server.
    */
   public static class EnrollmentServerDetailsV2
   extends EnrollmentServerDetails {
       /**
        * Reasons for this enrollment server's state, typed by EnrollmentServerStateReasons; a null
        * value here means the list was never set, which is not the same as an empty list.
        */
       @Schema(description = "Error state reasons.", example = "UNREACHABLE_ON_LOCAL_BROKER")
       private List<EnrollmentServerStateReasons> stateReasons;

       /**
        * Does nothing beyond the implicit call to the EnrollmentServerDetails no-argument
        * constructor, so stateReasons starts out null.
        */
       public EnrollmentServerDetailsV2() {

       }

       public List<EnrollmentServerStateReasons> getStateReasons() {
           return stateReasons;
       }

       public void setStateReasons(List<EnrollmentServerStateReasons> stateReasons) {
           this.stateReasons = stateReasons;
       }

   }

   /**
    * V2 Holds monitor information related a certificate server in the template.
    */
   public static class CertificateServerDetailsV2
   extends  CertificateServerDetails{
       /**
        * The certificate server reasons are split by enrollment server, so the same certificate
        * server can report different reasons through the primary and the secondary; both lists use
        * the CertificateServerStateReasons type.
        */
       @Schema(description = "Reasons for the state from the primary enrollment server.", example = "SUPPORTED_NOT_OPTIMAL")
       private List<CertificateServerStateReasons> primaryEnrollmentServerStateReasons;

       @Schema(description = "Reasons for the state from the secondary enrollment server.", example = "NO_CAPABILITY")
       private List<CertificateServerStateReasons> secondaryEnrollmentServerStateReasons;

      public List<CertificateServerStateReasons> getPrimaryEnrollmentServerStateReasons() {
         return primaryEnrollmentServerStateReasons;
      }

      public void setPrimaryEnrollmentServerStateReasons(
            List<CertificateServerStateReasons> primaryEnrollmentServerStateReasons) {
         this.primaryEnrollmentServerStateReasons = primaryEnrollmentServerStateReasons;
      }

      public List<CertificateServerStateReasons> getSecondaryEnrollmentServerStateReasons() {
         return secondaryEnrollmentServerStateReasons;
      }

      public void setSecondaryEnrollmentServerStateReasons(
            List<CertificateServerStateReasons> secondaryEnrollmentServerStateReasons) {
         this.secondaryEnrollmentServerStateReasons = secondaryEnrollmentServerStateReasons;
      }
  }
}
