/*
 * Supplies the version 1 choices to the abstract connection server read operation: a plain
 * ConnectionServerInfo model, the V1 read entity definition and no extra processing of each read
 * object.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfo;
import com.solbevo.vdi.rest.monitor.service.ConnectionServerMonitorService;

public class ConnectionServerReadOperationV1<T extends ConnectionServerInfo> extends AbstractConnectionServerReadOperation<T> {

    public ConnectionServerReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper,
            LdapMigrationHelper ldapMigrationStatusHelper, ConnectionServerMonitorService connectionServerMonitorService) {
        super(defaultDALContext, permissionHelper, ldapMigrationStatusHelper, connectionServerMonitorService);
    }

    @Override
    protected T createModel() {
        // The cast is unchecked, so a subclass that binds T to a narrower type overrides this
        // method, as ConnectionServerReadOperationV2 does.
        return (T) new ConnectionServerInfo();
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return ConnectionServerEntityDefinition.CONNECTION_SERVER_READ_ENTITY_V1;
    }

    @Override
    protected void postProcessInfo(T info, DALPartialObject po) {
        // Nothing to do for v1.
    }

}
