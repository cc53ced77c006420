/*
 * Extends the V5 connection server monitor read by marking whether the reported server is the one
 * running this code. After all parent steps, it compares the record's object ID with the local
 * NetBIOS computer name.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV6;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unchecked")
public class ConnectionServerMonitorReadOperationV6<T extends ConnectionServerMonitorInfoV6, U extends ConnectionServerMonitorInfoV4.ConnectionServerMonitorCSReplicationV2>
        extends ConnectionServerMonitorReadOperationV5<T, U> {
    private static final Logger LOGGER = Logger.getLogger(ConnectionServerMonitorReadOperationV6.class);

    public ConnectionServerMonitorReadOperationV6(DefaultDALContext defaultDALContext, SessionService sessionService) {
        super(defaultDALContext, sessionService);
    }

    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) ConnectionServerMonitorInfoV6.class;
    }

    @Override
    protected T createModel() {
        return (T) new ConnectionServerMonitorInfoV6();
    }

    @Override
    protected void postProcessInfo(T info, DALPartialObject cbHealthPO, DALPartialObject clusterHealthPO, DALPartialObject sgHealthPO, DALPartialObject ldapPo,
            String objectId, List<U> csReplications) {
        super.postProcessInfo(info, cbHealthPO, clusterHealthPO, sgHealthPO, ldapPo, objectId, csReplications);
        // Runs last, after every inherited step, and depends only on the object ID.
        info.setLocalConnectionServer(isLocalConnectionServer(objectId));
    }

    /**
     * The match ignores case, so "CS01" equals "cs01", and a blank ID is never local. Any
     * exception from the name lookup is logged and treated as not local, so post-processing never
     * fails on this step.
     */
    private boolean isLocalConnectionServer(String objectId) {
        try {
            String localCSInternalId = WinAuthUtils.getNetBIOSComputerName();
            return StringUtils.isNotBlank(objectId) && objectId.equalsIgnoreCase(localCSInternalId);
        } catch (Exception e) {
            LOGGER.error("Unable to determine the local Connection Server name", e);
            return false;
        }
    }
}
