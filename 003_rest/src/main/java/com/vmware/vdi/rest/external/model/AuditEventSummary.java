/*
 * Describes one audit event as returned by list APIs: its id, user SID, event type, severity,
 * logging module, machine, time, and optional pool, application, machine and message details.
 * Annotations drive querying. FilterMask lists the filter kinds a query may use on this type,
 * Filterable names the ones each field accepts, and Sortable marks the fields a result may be
 * ordered by. The nested Severity enum maps severity strings to constants and falls back to
 * UNKNOWN.
 */
package com.vmware.vdi.rest.external.model;

import com.vmware.vdi.rest.common.annotation.ApiEnum;
import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.annotation.Sortable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Summary information related to Audit events.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
    Filter.BetweenFilter.class, Filter.ContainsFilter.class })
@Schema(description = "Information related to Audit Events.<br>"
      + " Supported Filters : 'And', 'Or', 'Equals' and 'Between'.<br>"
      + "See the field description to know the filter types it supports.")
public class AuditEventSummary {

  public enum Severity {
    @ApiEnum("Audit event is of INFO severity.")
    INFO,
    @ApiEnum("Audit event is of WARNING severity")
    WARNING,
    @ApiEnum("Audit event is of ERROR severity")
    ERROR,
    @ApiEnum("Audit event is of AUDIT_SUCCESS severity")
    AUDIT_SUCCESS,
    @ApiEnum("Audit event is of AUDIT_FAIL severity")
    AUDIT_FAIL,
    /**
     * Serves as the fallback for names that match no other constant.
     */
    @ApiEnum("Not able to identify severity")
    UNKNOWN;

    /**
     * Maps a name to a constant through Enum.valueOf, which matches exact, case-sensitive names.
     * For example, "ERROR" gives ERROR, while "error" or "CRITICAL" gives UNKNOWN. A null argument
     * makes valueOf throw NullPointerException, which this catch does not cover.
     */
    public static Severity getSeverityFromString(String severityString) {
      try {
        return Severity.valueOf(severityString);
      } catch (IllegalArgumentException e) {
        return UNKNOWN;
      }
    }
  }

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "Unique id representing an event.\n" + "Supported Filters : 'Equals'.",
      example = "1001")
  private long id;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "Sid of the user associated with this event.\n"
      + "Supported Filters : 'Equals'.", example = "S-1-5-21-1111111111-2222222222-3333333333-500")
  private String userId;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "Event name that corresponds to an item in the message catalog.\n"
                      + "Supported Filters : 'Equals'.\n"
                      + "This property can be used for sorting.",
          example = "AGENT_CONNECTED")
  @Sortable
  private String type;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "Severity type of the event.\n"
                      + "Supported Filters : 'Equals'.\n"
                      + "This property can be used for sorting.",
          example = "AUDIT_SUCCESS")
  @Sortable
  private Severity severity;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "Horizon component that has logged this event.\n"
                      + "Supported Filters : 'Equals'.\n"
                      + "This property can be used for sorting.",
          example = "Broker")
  @Sortable
  private String module;

  @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class })
  @Schema(description = "FQDN of the machine in the Pod that has logged this event.\n"
      + "Supported Filters : 'Equals', 'ContainsFilter'.\n"
      + "This property can be used for sorting.",
      example = "broker.domain.com")
  @Sortable
  private String machineDnsName;

  @Filterable(filterTypes = { Filter.BetweenFilter.class })
  @Schema(description = "Time at which the event occurred.\n"
                      + "Supported Filters : 'Between'.\n"
                      + "This property can be used for sorting.",
                      example = "1582181831000")
  @Sortable
  private long time;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "Desktop Pool associated with this event. "
          + "Will be unset if there is no desktop association for this event.\n"
          + "Supported Filters : 'Equals'.\n"
          + "This property can be used for sorting.",
          example = "manual pool")
  @Sortable
  private String desktopPoolName;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "Application Pool associated with this event. Will be unset if there "
                      + "is no application association for this event.\n"
                      + "Supported Filters : 'Equals'.\n"
                      + "This property can be used for sorting.",
          example = "calculator")
  @Sortable
  private String applicationPoolName;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "Machine associated with this event. Will be unset if there is no machine"
                      + " association for this event.\n"
                      + "Supported Filters : 'Equals'.",
          example = "3d78ef58-20a6-4f0e-923d-cb61938002bb")
  private String machineId;

  @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class })
  @Sortable
  @Schema(description = "Audit event message.\n"
      + "Supported Filters : 'Equals', 'ContainsFilter'.\n"
      + "This property can be used for sorting.",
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
}
