/*
 * Defines the audit event record exchanged by the REST layer as a plain mutable bean. Each field
 * is a private property with a matching getter and setter and no validation, so any value is
 * stored as given, including null for the String and enum fields. Annotations on the class and on
 * each field declare which filter kinds a query may use on that property and which properties
 * accept sorting, and they supply schema text and examples. The nested Severity enum holds the
 * allowed severity values and maps raw strings onto them, falling back to UNKNOWN.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The class-level mask lists the filter kinds a query on this type may combine: And, Or, Equals,
 * Between and Contains. Each field's Filterable annotation then narrows which of these apply to
 * that field.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.BetweenFilter.class, Filter.ContainsFilter.class })
@Schema(description = "Information related to Audit Events.<br> Supported Filters : 'And', 'Or', 'Equals' and 'Between'."
      + "<br>See the field description to know the filter types it supports.")
public class AuditEventSummary {

   // Primitive long, so an event that never had setId called reports 0 rather than null. Only
   // Equals filtering is declared, and the field is not marked Sortable.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Unique id representing an event.\nSupported Filters : 'Equals'.", example = "1001")
   private long id;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Sid of the user associated with this event.\nSupported Filters : 'Equals'.",
         example = "S-1-5-21-1111111111-2222222222-3333333333-500")
   private String userId;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description =
         "Event name that corresponds to an item in the message catalog.\nSupported Filters : 'Equals'.\n" +
               "This property can be used for sorting.",
         example = "AGENT_CONNECTED")
   private String type;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description =
         "Severity type of the event.\nSupported Filters : 'Equals'.\nThis property can be used for sorting.",
         example = "AUDIT_SUCCESS")
   private Severity severity;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description =
         "Horizon component that has logged this event.\nSupported Filters : 'Equals'.\n" +
               "This property can be used for sorting.",
         example = "Broker")
   private String module;

   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class })
   @Sortable
   @Schema(description =
         "FQDN of the machine in the Pod that has logged this event.\nSupported Filters : 'Equals', 'ContainsFilter'.\n" +
               "This property can be used for sorting.",
         example = "broker.domain.com")
   private String machineDnsName;

   // Only the Between filter is declared, so this property supports range queries but not exact
   // matches. As a primitive it reads 0 until set.
   @Filterable(filterTypes = Filter.BetweenFilter.class)
   @Sortable
   @Schema(description =
         "Time at which the event occurred.\nSupported Filters : 'Between'.\n" +
               "This property can be used for sorting.",
         example = "1582181831000")
   private long time;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description =
         "Desktop Pool associated with this event. Will be unset if there is no desktop association for this event." +
               "\nSupported Filters : 'Equals'.\nThis property can be used for sorting.",
         example = "manual pool")
   private String desktopPoolName;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description =
         "Application Pool associated with this event. Will be unset if there is no application association for this event."
               +
               "\nSupported Filters : 'Equals'.\nThis property can be used for sorting.",
         example = "calculator")
   private String applicationPoolName;

   // Declared filterable by Equals but, unlike the pool names beside it, not marked Sortable.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description =
         "Machine associated with this event. Will be unset if there is no machine association for this event.\n" +
               "Supported Filters : 'Equals'.",
         example = "3d78ef58-20a6-4f0e-923d-cb61938002bb")
   private String machineId;

   // Together with machineDnsName, one of only two properties in this class that also accept the
   // Contains filter.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class })
   @Sortable
   @Schema(description =
         "Audit event message.\nSupported Filters : 'Equals', 'ContainsFilter'.\nThis property can be used for sorting.",
         example = "Broker broker1 has started handling events")
   private String message;

   public long getId() {
      return id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public Severity getSeverity() {
      return severity;
   }

   public void setSeverity(Severity severity) {
      this.severity = severity;
   }

   public String getModule() {
      return module;
   }

   public void setModule(String module) {
      this.module = module;
   }

   public String getMachineDnsName() {
      return machineDnsName;
   }

   public void setMachineDnsName(String machineDnsName) {
      this.machineDnsName = machineDnsName;
   }

   public long getTime() {
      return time;
   }

   public void setTime(long time) {
      this.time = time;
   }

   public String getDesktopPoolName() {
      return desktopPoolName;
   }

   public void setDesktopPoolName(String desktopPoolName) {
      this.desktopPoolName = desktopPoolName;
   }

   public String getApplicationPoolName() {
      return applicationPoolName;
   }

   public void setApplicationPoolName(String applicationPoolName) {
      this.applicationPoolName = applicationPoolName;
   }

   public String getMachineId() {
      return machineId;
   }

   public void setMachineId(String machineId) {
      this.machineId = machineId;
   }

   public String getMessage() {
      return message;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   // Severity values exposed to API clients. UNKNOWN is the catch-all used when an incoming string
   // names no other constant.
   public enum Severity {

      @ApiEnum("Audit event is of INFO severity.") INFO,

      @ApiEnum("Audit event is of WARNING severity") WARNING,

      @ApiEnum("Audit event is of ERROR severity") ERROR,

      @ApiEnum("Audit event is of AUDIT_SUCCESS severity") AUDIT_SUCCESS,

      @ApiEnum("Audit event is of AUDIT_FAIL severity") AUDIT_FAIL,

      @ApiEnum("Not able to identify severity") UNKNOWN;

      /**
       * Resolves a string through Enum.valueOf, which needs an exact, case-sensitive match of the
       * constant name. "AUDIT_FAIL" gives AUDIT_FAIL, while "audit_fail" or "Fail" raises
       * IllegalArgumentException, which is mapped to UNKNOWN. A null argument makes valueOf throw
       * NullPointerException, which this catch does not handle, so it reaches the caller.
       */
      public static Severity getSeverityFromString(String severityString) {
         try {
            return Severity.valueOf(severityString);
         } catch (IllegalArgumentException e) {
            return Severity.UNKNOWN;
         }
      }
   }
}
