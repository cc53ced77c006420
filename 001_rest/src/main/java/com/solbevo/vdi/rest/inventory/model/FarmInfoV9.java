/*
 * Models the farm details returned to administrators. It extends FarmInfoV8 with an Entra SSO flag
 * and narrows the load balancer settings to RDSHLoadBalancerSettingsV3, which adds a load-index
 * balancing flag. @FilterMask names the And, Or, Equals, StartsWith, Contains and EndsWith filter
 * classes for list searches, and @Schema supplies the OpenAPI text. Every member here is a plain
 * field accessor, so the object is filled by setters or deserialization and read back unchanged.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The information interested by admin for showing details related to a Farm.
 */
@FilterMask(filterMasks = {
    Filter.AndFilter.class,
    Filter.OrFilter.class,
    Filter.EqualsFilter.class,
    Filter.StartsWithFilter.class,
    Filter.ContainsFilter.class,
    Filter.EndsWithFilter.class
})
@Schema(description = "Information related to Farm."
    + "<br>List API returning this information can use search filter query to filter on specific fields "
    + "supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'."
    + "<br>See the field description to know the filter types it supports.")
public class FarmInfoV9 extends FarmInfoV8 {

    /**
     * RDSH load balancer settings for the farm. 
     */
    @Schema(description = "RDSH load balancer settings for the farm. This is set when "
      + "use_custom_script_for_load_balancing is false.")
    private RDSHLoadBalancerSettingsV3 loadBalancerSettings;

    /**
     * Determines whether Entra SSO is enabled for the farm.
     */
    @Schema(description = "Indicates whether Entra SSO is enabled for the farm", requiredMode = Schema.RequiredMode.REQUIRED, example = "false")
    private boolean entraSsoEnabled;

    // The primitive field defaults to false and is boxed on return, so this never yields null.
    public Boolean isEntraSsoEnabled() {
        return entraSsoEnabled;
    }

    // The argument is unboxed into a primitive field, so passing null throws NullPointerException.
    public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
        this.entraSsoEnabled = entraSsoEnabled;
    }

    // The narrower return type means code holding a FarmInfoV8 reference reads this class's field,
    // which stays null until setLoadBalancerSettings stores a value.
    @Override
    public RDSHLoadBalancerSettingsV3 getLoadBalancerSettings() {
        return loadBalancerSettings;
    }

    public void setLoadBalancerSettings(RDSHLoadBalancerSettingsV3 loadBalancerSettings) {
        this.loadBalancerSettings = loadBalancerSettings;
    }

    // Published under the schema name RDSHLoadBalancerSettingsInfoV3 rather than under the class
    // name.
    @Schema(description = "RDSH load balancer settings for the farm.", name = "RDSHLoadBalancerSettingsInfoV3")
    public static class RDSHLoadBalancerSettingsV3 extends FarmInfoV4.RDSHLoadBalancerSettingsV2 {

        /**
         * Indicates whether load index based load balancing is enabled.
         */
        @Schema(description = "Indicates if load index based load balancing is enabled.")
        private boolean loadIndexLbEnabled;

        public boolean isLoadIndexLbEnabled() {
            return loadIndexLbEnabled;
        }

        public void setLoadIndexLbEnabled(boolean loadIndexLbEnabled) {
            this.loadIndexLbEnabled = loadIndexLbEnabled;
        }
    }
}
