package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.rest.config.model.OnRampInfo;
import com.solbevo.vdi.rest.config.model.PartitionMigrationEnums.LdapMigrationPrecheck;
import com.solbevo.vdi.rest.config.model.PartitionMigrationStatusInfo;

import java.util.List;

/**
 * Read side of connection server access; T is the info model returned, which differs per API
 * version.
 */
public interface ConnectionServerReadOperation<T> {

    /**
     * List all connection servers.
     * 
     * @return the list of connection server info
     */
    List<T> listConnectionServers();

    /**
     * Gets a connection server by name.
     * 
     * @param name
     *            the name of connection server that operation intends.
     * @return the connection server info
     */
    T getConnectionServer(String name);

    /**
     * Returns on-ramp settings; no server name is taken.
     */
    OnRampInfo getOnRampInfo();

    PartitionMigrationStatusInfo validateMigrationStatus(LdapMigrationPrecheck ldapMigrationRequest);
}
