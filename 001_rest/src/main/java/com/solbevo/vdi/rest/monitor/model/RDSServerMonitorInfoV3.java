/*
 * Third version of the RDS server monitor model: it replaces the inherited details payload with a
 * detailsV2 object, whose nested class adds the configured max sessions type to the inherited
 * details. The seven filter classes listed in @FilterMask match the filters named in the schema
 * text for list queries.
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
public class RDSServerMonitorInfoV3 extends RDSServerMonitorInfoV2 {

    // Shadows the inherited details field and keeps it out of JSON.
    @JsonIgnore
    private RDSServerMonitorDetails details;

    // Starts as an empty details object, so getDetailsV2 returns non-null unless setDetailsV2 is
    // given null, and callers can fill it in place.
    @Schema(description = "Server details of RDS Server.")
    private RDSServerMonitorDetailsV2 detailsV2 = new RDSServerMonitorDetailsV2();

    public RDSServerMonitorDetailsV2 getDetailsV2() {
        return detailsV2;
    }

    public void setDetailsV2(RDSServerMonitorDetailsV2 detailsV2) {
        this.detailsV2 = detailsV2;
    }

    @Schema(description = "Details of RDS Server.")
    public static class RDSServerMonitorDetailsV2 extends RDSServerMonitorDetails {

        /**
         * Typed by the inventory module's enum, so this monitor model shares its configured max
         * sessions values with inventory data.
         */
        @Schema(description = "The configured RDS Server max sessions type. If the RDS Server is part of an automated farm, this value is inherited from the farm configuration. This property has a default value of UNCONFIGURED.", example="LIMITED")
        private RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured;

        public RDSServerMonitorDetailsV2() {
        }

        public RDSServerEnums.MaxSessionTypeConfigured getMaxSessionsTypeConfigured() {
            return maxSessionsTypeConfigured;
        }

        /**
         * The parameter name differs from the field's name, but the assignment still targets the
         * field through this.
         */
        public void setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured maxSessionTypeConfigured) {
            this.maxSessionsTypeConfigured = maxSessionTypeConfigured;
        }
    }

}
