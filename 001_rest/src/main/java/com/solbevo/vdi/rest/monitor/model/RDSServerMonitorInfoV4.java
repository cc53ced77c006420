/*
 * Fourth version of the RDS server monitor model, repeating the V3 pattern one level down: the
 * inherited detailsV2 is masked and detailsV3 is exposed in its place. The nested class of
 * detailsV3 extends the V2 details with the max sessions type and count reported by the agent.
 * Since RDSServerMonitorDetailsV3 inherits the configured type, a single detailsV3 object carries
 * both the configured and the reported session settings. The filter set matches the one in V3.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {
        Filter.AndFilter.class,
        Filter.OrFilter.class,
        Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class,
        Filter.StartsWithFilter.class,
        Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class
})
@Schema(description = "RDS Server Monitor Information.<br>" +
        "List API returning this summary information can use filter query to filter on specific fields supported by filters.<br>" +
        "Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains', 'EndsWith'.<br>" +
        "See the field description to know the filter types it supports." )
public class RDSServerMonitorInfoV4 extends RDSServerMonitorInfoV3 {

    // Shadows the inherited detailsV2 field and keeps it out of JSON.
    @JsonIgnore
    @Schema(description = "Server details of RDS Server.")
    private RDSServerMonitorDetailsV2 detailsV2;

    // Starts as an empty object, so getDetailsV3 is non-null until a setter passes null.
    @Schema(description = "Server details of RDS Server.")
    private RDSServerMonitorDetailsV3 detailsV3 = new RDSServerMonitorDetailsV3();

    public RDSServerMonitorDetailsV3 getDetailsV3() {
        return detailsV3;
    }

    public void setDetailsV3(RDSServerMonitorDetailsV3 detailsV3) {
        this.detailsV3 = detailsV3;
    }

    @Schema(description = "Details of RDS Server.")
    public static class RDSServerMonitorDetailsV3 extends RDSServerMonitorDetailsV2 {

        /**
         * The reported value is held apart from the inherited configured type, so the two fields
         * can hold different values.
         */
        @Schema(description = "RDS Server max sessions type as reported by the Horizon Agent.", example="LIMITED")
        private RDSServerEnums.MaxSessionType maxSessionsType;

        /**
         * Integer rather than int, so an unconfigured limit stays null and can be told apart from
         * a reported count of 0.
         */
        @Schema(description = "Maximum number of sessions for RDS server as reported by the Horizon Agent. This will be unset if the value is not configured.", example="123")
        private Integer maxSessionsCount;

        public RDSServerMonitorDetailsV3() {
        }

        public RDSServerEnums.MaxSessionType getMaxSessionsType() {
            return maxSessionsType;
        }

        public void setMaxSessionsType(RDSServerEnums.MaxSessionType maxSessionType) {
            this.maxSessionsType = maxSessionType;
        }

        public Integer getMaxSessionsCount() {
            return maxSessionsCount;
        }

        public void setMaxSessionsCount(Integer maxSessionsCount) {
            this.maxSessionsCount = maxSessionsCount;
        }

    }

}
