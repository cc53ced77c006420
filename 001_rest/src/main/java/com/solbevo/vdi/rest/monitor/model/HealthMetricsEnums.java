/*
 * Declares the Component enumeration, which names the kinds of environment components covered by
 * the health metrics endpoints and includes ALL as a value that stands for every component.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Enum for health metrics endpoints.
 */

public interface HealthMetricsEnums {

    /**
     * Holds fifteen constants in declaration order, which values() and ordinal() follow, with ALL
     * last; adding a constant before ALL shifts ALL's ordinal.
     */
    enum Component {

        @ApiEnum("Connection Server.")
        CONNECTION_SERVER,

        @ApiEnum("Event Database.")
        EVENT_DATABASE,

        @ApiEnum("TRUE SSO Connector.")
        TRUE_SSO,

        @ApiEnum("Virtual Center.")
        VIRTUAL_CENTER,

        @ApiEnum("ESX Host managed by one of the Virtual Center Configured.")
        ESX_HOST,

        @ApiEnum("Datastore of the ESX Host.")
        DATASTORE,

        @ApiEnum("Gateway configured.")
        GATEWAY,

        @ApiEnum("RDS Server.")
        RDS_SERVER,

        @ApiEnum("Farm.")
        FARM,

        @ApiEnum("AD Domain controller.")
        AD_DOMAIN,

        @ApiEnum("SAML 2.0 Authenticator.")
        SAML_AUTHENTICATOR,

        @ApiEnum("Connection Server from the Remote Pod.")
        REMOTE_CONNECTION_SERVER,

        @ApiEnum("License added to the connection server.")
        LICENSE,

        @ApiEnum("Message client.")
        MESSAGE_CLIENT,

        @ApiEnum("Represents all the components.")
        ALL
    }

}
