package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * This interface provides different enums related to an ApplicationIcon.
 */
public interface ApplicationIconEnums {

    /**
     * This enum represents source of the application icon.
     */
    enum IconSource {
        /**
         * The icon is from the machine/RDS agent.
         */
        @ApiEnum("When the icon is from machine/RDS agent.")
        HORIZON_AGENT,

        /**
         * The icon is uploaded by the administrator through connection server.
         */
        @ApiEnum("When the icon is uploaded by the administrator through connection server.")
        HORIZON_CONNECTION_SERVER;

        /**
         * Method to get the enum. Any non-null value maps to HORIZON_CONNECTION_SERVER.
         *
         * @param iconSource iconSource
         * @return iconSource
         */
        public static IconSource getValueOf(String iconSource) {
            // Only null versus non-null is tested, so the text itself is ignored: "HORIZON_AGENT"
            // maps to HORIZON_CONNECTION_SERVER just like any other string, and only null gives
            // HORIZON_AGENT.
            return (iconSource == null) ? HORIZON_AGENT : HORIZON_CONNECTION_SERVER;
        }
    }
}
