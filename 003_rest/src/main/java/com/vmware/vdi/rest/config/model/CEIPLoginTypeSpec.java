/*
 * Request body carrying a single CEIP login type, which validation rejects when null.
 */
package com.vmware.vdi.rest.config.model;

import jakarta.validation.constraints.NotNull;

public class CEIPLoginTypeSpec {
    @NotNull(message = "attr.config.ceip.login_type.null")
    CEIPEnums.LoginTypeEnum type;

    public CEIPEnums.LoginTypeEnum getType() {
        return type;
    }

    public void setType(CEIPEnums.LoginTypeEnum type) {
        this.type = type;
    }
}
