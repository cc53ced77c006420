/*
 * Namespaces the HybridLogonMode enum inside a holder class that cannot be instantiated.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public final class UnauthenticatedAccessUserEnums {
    public enum HybridLogonMode {
        @ApiEnum("Hybrid logon via username and password.")
        PASSWORD,

        @ApiEnum("Hybrid logon via True SSO.")
        TRUESSO,

        @ApiEnum("Hybrid logon disabled.")
        DISABLED;
    }

    /**
     * Throws on any call, including one made by reflection, so no instance of the holder is ever
     * created.
     */
    private UnauthenticatedAccessUserEnums() {
        throw new IllegalStateException("Enum class");
    }
}
