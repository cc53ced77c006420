/*
 * Groups two enums describing an RDS server's maximum-session setting, with each constant
 * documented for the API through @ApiEnum.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface RDSServerEnums {
    /**
     * Adds UNCONFIGURED to MaxSessionType's two values, for servers whose limit is not yet
     * defined.
     */
    enum MaxSessionTypeConfigured {
        @ApiEnum(value = "The RDS Server has an unlimited number of sessions.")
        UNLIMITED,

        @ApiEnum(value = "The RDS Server has a limited number of sessions.")
        LIMITED,

        @ApiEnum(value = "The max number of sessions has not yet been defined for the RDSServer.")
        UNCONFIGURED
    }

    enum MaxSessionType {
        @ApiEnum(value = "The RDS Server has an unlimited number of sessions.")
        UNLIMITED,

        @ApiEnum(value = "The RDS Server has a limited number of sessions.")
        LIMITED;
    }
}
