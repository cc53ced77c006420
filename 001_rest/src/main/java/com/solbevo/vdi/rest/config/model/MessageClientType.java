/*
 * Lists the message client kinds, and each constant keeps a lowercase string in the public final
 * clientType field.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public enum MessageClientType {
    @ApiEnum("EDGE Gateway user.")
EDGE("edge"),
    @ApiEnum("CSMS user.")
CSMS("csms");
    public final String clientType;
    MessageClientType(String clientType) {
        this.clientType = clientType;
    }
}
