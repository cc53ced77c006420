/*
 * Lists the three states a message client can report, each constant annotated with a short
 * description.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public enum MessageClientStatus {
   @ApiEnum("Connected.") CONNECTED,
   @ApiEnum("Disconnected.") DISCONNECTED,
   @ApiEnum("Registered.") REGISTERED;

}
