/*
 * Extends the first version with a newer model type that also carries the time of the last health
 * update. The replication model stays the same as in the first version, and the replication hook
 * only delegates upward. postProcessInfo calls the parent first and then reads the timestamp from
 * the health object when that object is present.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.entity.ConnectionServerMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV2;

import java.util.List;

public class ConnectionServerMonitorReadOperationV2<T extends ConnectionServerMonitorInfoV2, U extends ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication>
        extends ConnectionServerMonitorReadOperationV1<T, U> {

    public ConnectionServerMonitorReadOperationV2(DefaultDALContext defaultDALContext, SessionService sessionService) {
        super(defaultDALContext, sessionService);
    }

    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) ConnectionServerMonitorInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new ConnectionServerMonitorInfoV2();
    }

    @Override
    protected U createCSReplicationModel() {
        return (U) new ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject cbHealthPO,
            DALObjectStore.DALPartialObject clusterHealthPO, DALObjectStore.DALPartialObject sgHealthPO,
            DALObjectStore.DALPartialObject ldapPo, String objectId, List<U> csReplications) {
        // Calling the parent first keeps every field earlier versions set before this version's
        // own field is added.
        super.postProcessInfo(info, cbHealthPO, clusterHealthPO, sgHealthPO, ldapPo, objectId, csReplications);
        // The health object may be null; without this check the get call would throw and the whole
        // record would fail.
        if (cbHealthPO != null) {
            info.setLastUpdatedTimestamp(
                    cbHealthPO.get(ConnectionServerMonitorEntityDefinition.HEALTH_LAST_UPDATE_TIME_STORED));
        }
    }

    @Override
    protected void postProcessCSReplicationsInfo(U ldapReplicationStatus, String message) {
        // No extra replication fields exist in this version, so the parent's handling is kept
        // unchanged.
        super.postProcessCSReplicationsInfo(ldapReplicationStatus, message);
    }

}
