/*
 * Home site assignment kinds, each paired with a stored text that differs from its constant name;
 * getValueOf maps that stored text back to the constant.
 */
package com.solbevo.vdi.rest.federation.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface HomeSiteEnums {
    enum Type {

        @ApiEnum("Indicates that a home site override is "
                + "associated with a global entitlement for the user.")
        USER_OVERRIDE("DIRECT_USER"),

        @ApiEnum("Indicates that a home site override is "
                + "associated with a global entitlement for a group that the user belongs to.")
        GROUP_OVERRIDE("DIRECT_GROUP"),

        @ApiEnum("Indicates that a home site is directly assigned to the user.")
        USER_DEFAULT("DEFAULT_USER"),

        @ApiEnum("Indicates that a home site is directly assigned to a group that the user belongs to.")
        GROUP_DEFAULT("DEFAULT_GROUP");

        private final String storedValue;

        Type(String storedValue) {
            this.storedValue = storedValue;
        }

        public String getStoredValue() {
            return this.storedValue;
        }

        /**
         * Matches the stored value ignoring case, not the constant name: "direct_group" gives
         * GROUP_OVERRIDE while "GROUP_OVERRIDE" gives null. The argument must be non-null since it
         * is the receiver of equalsIgnoreCase.
         */
        public static Type getValueOf(String storedValue) {
            return Arrays.stream(values()).filter(type -> storedValue.equalsIgnoreCase(type.getStoredValue()))
                    .findFirst().orElse(null);
        }
    }
}
