/*
 * Carries one log collection task for the REST layer: the component it targets, that component's
 * type, the task id, start and end times, who started it and its current state. The class-level
 * FilterMask and the per-field Filterable and Sortable annotations declare which query filters and
 * sort keys callers may use against this model. The class itself has no logic: every field is read
 * and written through a plain getter and setter, with no validation or defaults.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter.AndFilter;
import com.solbevo.vdi.rest.common.model.Filter.BetweenFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.OrFilter;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorComponentType;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorTaskState;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Limits query filters on this model to And, Or, Equals and Between. Each field's own Filterable
 * annotation then narrows what applies to it: startTime accepts Between and Equals, while
 * componentId has no Filterable annotation, so it offers no field-level filter.
 */
@FilterMask(filterMasks = {AndFilter.class, OrFilter.class, EqualsFilter.class, BetweenFilter.class})
@Schema(description = "Information about Log collector Task.")
public class LogCollectorTaskInfo {
    // What this id points to depends on componentType, as the schema text spells out. Without
    // Filterable or Sortable it cannot be used as a filter or sort key, unlike every other field
    // here.
    @Schema(
            description =
                    """
                    Represents the ID of the log collector component type for which logs are to be collected.

                    Represents CS id if CS logs are collected, Machine id if Agent logs are collected and

                    RDS server id if Agent RDS logs are collected.\
                    """,
            example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String    componentId;
    // Accepts only an Equals filter and may be used for sorting. The value is one of the
    // LogCollectorComponentType constants, shown in the example as AGENT.
    @Filterable(filterTypes = {EqualsFilter.class})
    @Schema(
            description =
                         """
                         Represents the type of the log collector component.
                         Supported Filters : 'Equals'.
                         This property can be used for sorting.\
                         """,
             example = "AGENT")
    @Sortable
    private LogCollectorComponentType componentType;
    // Task identifier, filterable by Equals and sortable. Nothing in this class checks its format
    // or uniqueness.
    @Filterable(filterTypes = EqualsFilter.class)
    @Schema(description =
                         """
                         Unique identifier of a log collector task.
                         Supported Filters : 'Equals'.
                         This property can be used for sorting.\
                         """,
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    @Sortable
    private String                   id;
    // Boxed Long, so it stays null until set. Accepts Between and Equals filters and may be used
    // for sorting.
    @Filterable(filterTypes = {
            BetweenFilter.class,
            EqualsFilter.class
    })
    @Schema(
            description =
                         """
                         Start time of the log collection.
                         Supported Filters : 'Between', 'Equals.
                         This property can be used for sorting.\
                         """,
            example = "1656527400000")
    @Sortable
    private Long                           startTime;
    // Boxed Long with the same filters as startTime. Nothing in this class checks how endTime
    // relates to startTime.
    @Filterable(filterTypes = {
            BetweenFilter.class,
            EqualsFilter.class
    })
    @Schema(
            description =
                         """
                         End time of the log collection.
                         Supported Filters : 'Between', 'Equals.
                         This property can be used for sorting.\
                         """,
            example = "1652079610000")
    @Sortable
    private Long            endTime;
    // Stores the initiating user as a string; the example uses a Windows security identifier form.
    // Filterable by Equals and sortable.
    @Filterable(filterTypes = EqualsFilter.class)
    @Schema(
            description =
                         """
                         User identity information.
                         Supported Filters : 'Equals.
                         This property can be used for sorting.\
                         """,
             example = "S-1-5-21-1111111111-2222222222-3333333333-500")
    @Sortable
    private String                         initiatedBy;
    // Holds a LogCollectorTaskState constant, filterable by Equals and sortable; the example value
    // is IDLE.
    @Filterable(filterTypes = EqualsFilter.class)
    @Schema(
            description =
                         """
                         Log collector task state.
                         Supported Filters : 'Equals'.
                         This property can be used for sorting.\
                         """,
            example = "IDLE")
    @Sortable
    private LogCollectorTaskState                  taskState;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public LogCollectorComponentType getComponentType() {
        return this.componentType;
    }

    public void setComponentType(LogCollectorComponentType componentType) {
        this.componentType = componentType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    // Returns null when no start time has been set, so callers unboxing to long must check for
    // null first.
    public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getInitiatedBy() {
        return initiatedBy;
    }

    public void setInitiatedBy(String initiatedBy) {
        this.initiatedBy = initiatedBy;
    }

    public LogCollectorTaskState getTaskState() {
        return this.taskState;
    }

    public void setTaskState(LogCollectorTaskState taskState) {
        this.taskState = taskState;
    }
}
