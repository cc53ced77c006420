package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.config.model.OnRampSpec;
import com.solbevo.vdi.rest.config.model.PartitionMigrationEnums.GlobalLdapExportAction;
import com.solbevo.vdi.rest.config.model.PartitionMigrationEnums.LdapMigrationAction;
import com.solbevo.vdi.rest.config.model.PartitionMigrationStatusInfo;
import com.solbevo.vdi.rest.config.model.PublicKeyInfo;

import java.util.List;
import java.util.Set;

public interface ConnectionServerWriteOperation<U, I> {

    /**
     * Updates the connection server with the given name.
     * 
     * @param name
     *            the name of connection server that operation intends.
     * @param updateSpecModel
     *            the update specification
     * @param poContext
     *            related partialObject of connection server
     */
    void updateConnectionServer(String name, U updateSpecModel, I poContext);

    /**
     * Bulk operations return one response item per requested name, so one failing server does not
     * stop the others.
     */
    List<BulkItemResponseInfo> enableConnectionServers(Set<String> names);

    List<BulkItemResponseInfo> disableConnectionServers(Set<String> names);

    /**
     * Enabling on-ramp returns a public key.
     */
    PublicKeyInfo enableOnRamp(OnRampSpec model);

    void disableOnRamp();

    void updateOnRampConfig(OnRampSpec model);

    /**
     * Starts LDAP backups on the named servers.
     */
    List<BulkItemResponseInfo> initiateConnectionSeverBackup(Set<String> names);

    PartitionMigrationStatusInfo performPartitionMigration(LdapMigrationAction ldapMigrationRequest);

    PartitionMigrationStatusInfo updateGlobalLdapExportedFlag(GlobalLdapExportAction globalLdapExported);
}
