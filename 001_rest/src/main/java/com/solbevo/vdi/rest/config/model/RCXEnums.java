/*
 * Defines the three status values reported for an RCX server; nesting the enum in an interface
 * makes it implicitly public and static.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface RCXEnums {
    enum RCXServerStatus {
        @ApiEnum("RCX server is running.") UP,
        @ApiEnum("RCX server is down.") DOWN,
        @ApiEnum("RCX server status is unknown.") UNKNOWN
    }
}
