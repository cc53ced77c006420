/*
 * Carries who owns the LDAP Schema Master, whether it is reachable, and whether the LDAP is local
 * or global. Each field is null until set.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Schema(description = "Monitoring information related to Connection Server LDAP Schema Master.")
public class ConnectionServerLdapSchemaMasterInfo {
    @Schema(description = "Current Schema Master owner hostname or IP address.", example = "cs1.example.com")
    @Getter
    @Setter
    private String owner;

    @Schema(description = "Current Schema Master status.", example = "AVAILABLE")
    @Getter
    @Setter
    private ConnectionServerMonitorEnums.SchemaMasterStatus status;

    @Schema(description = "LDAP Type.", example = "LOCAL_LDAP")
    @Getter
    @Setter
    private ConnectionServerMonitorEnums.LdapType ldapType;
}
