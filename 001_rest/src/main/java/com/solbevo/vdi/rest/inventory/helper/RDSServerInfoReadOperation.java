/*
 * Contract for fetching one RDS server's info by ID and listing all servers.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.inventory.model.RDSServerInfo;

import java.util.List;

public interface RDSServerInfoReadOperation<T extends RDSServerInfo> {

    public T getRDSServerInfo(String serverId);
    public List<T> listRDSServers();

}
