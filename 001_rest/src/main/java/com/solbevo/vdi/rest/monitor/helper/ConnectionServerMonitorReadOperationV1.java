/*
 * Provides the first-version connection-server monitor models: the factory hooks return plain base
 * model instances and both post-processing hooks are empty, so this version adds no fields beyond
 * what the parent reads.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfo;

import java.util.List;

public class ConnectionServerMonitorReadOperationV1<T extends ConnectionServerMonitorInfo, U extends ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication>
        extends AbstractConnectionServerMonitorReadOperation<T, U> {

    public ConnectionServerMonitorReadOperationV1(DefaultDALContext defaultDALContext, SessionService sessionService) {
        super(defaultDALContext, sessionService);
    }

    @Override
    protected Class<T> getModelClass() {
        // The unchecked cast only matches when T is the base model; V2 and V3 override this and
        // createModel so their wider T still gets a matching class.
        return (Class<T>) ConnectionServerMonitorInfo.class;
    }

    @Override
    protected T createModel() {
        // A caller that binds T to a subclass without overriding this would get a base instance
        // and a ClassCastException where it is used as T.
        return (T) new ConnectionServerMonitorInfo();
    }

    @Override
    protected U createCSReplicationModel() {
        return (U) new ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject cbHealthPO,
            DALObjectStore.DALPartialObject clusterHealthPO, DALObjectStore.DALPartialObject sgHealthPO,
            DALObjectStore.DALPartialObject ldapPo, String objectId, List<U> csReplications) {
        //do nothing in v1
    }

    @Override
    protected void postProcessCSReplicationsInfo(U ldapReplicationStatus, String message) {
        //do nothing in v1
    }

}
