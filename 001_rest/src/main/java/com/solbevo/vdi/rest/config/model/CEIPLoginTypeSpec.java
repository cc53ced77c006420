/*
 * Wraps a single login type enum in a bean whose validation rejects a request that leaves it out.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.CEIPEnums.LoginTypeEnum;

import jakarta.validation.constraints.NotNull;

public class CEIPLoginTypeSpec {

    @NotNull(message = "attr.config.ceip.login_type.null")
    LoginTypeEnum type;

    public LoginTypeEnum getType() {
        return type;
    }

    public void setType(LoginTypeEnum type) {
        this.type = type;
    }
}
