/*
 * Extends the second version with a model that also reports counts of unrecognized requests.
 * Through the super chain, each record first gets the second version's timestamp. It then gets the
 * XML API count from the connection-broker health object, and the tunnel and PCoIP counts from the
 * security-gateway health object. Each source is checked for null on its own.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.entity.ConnectionServerMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV3;

import java.util.List;

public class ConnectionServerMonitorReadOperationV3<T extends ConnectionServerMonitorInfoV3, U extends ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication>
        extends ConnectionServerMonitorReadOperationV2<T, U> {

    public ConnectionServerMonitorReadOperationV3(DefaultDALContext defaultDALContext, SessionService sessionService) {
        super(defaultDALContext, sessionService);
    }

    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) ConnectionServerMonitorInfoV3.class;
    }

    @Override
    protected T createModel() {
        return (T) new ConnectionServerMonitorInfoV3();
    }

    @Override
    protected U createCSReplicationModel() {
        return (U) new ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject cbHealthPO,
            DALObjectStore.DALPartialObject clusterHealthPO, DALObjectStore.DALPartialObject sgHealthPO,
            DALObjectStore.DALPartialObject ldapPo, String objectId, List<U> csReplications) {
        // The chain runs V1 then V2 before these fields, so the timestamp is already set here.
        super.postProcessInfo(info, cbHealthPO, clusterHealthPO, sgHealthPO, ldapPo, objectId, csReplications);
        // Only the XML API count comes from this object; if it is null that count stays unset
        // while the other two can still be filled.
        if (cbHealthPO != null) {
            info.setUnrecognizedXMLApiRequestsCount(cbHealthPO
                    .get(ConnectionServerMonitorEntityDefinition.UNRECOGNISED_XMLAPI_REQUEST_STORED));
        }
        // Tunnel and PCoIP counts share one source, so both are set together or both stay unset.
        if (sgHealthPO != null) {
            info.setUnrecognizedTunnelRequestsCount(sgHealthPO
                    .get(ConnectionServerMonitorEntityDefinition.UNRECOGNISED_TUNNEL_REQUEST_STORED));
            info.setUnrecognizedPcoipRequestsCount(sgHealthPO
                    .get(ConnectionServerMonitorEntityDefinition.UNRECOGNISED_PCOIP_REQUEST_STORED));
        }
    }

    @Override
    protected void postProcessCSReplicationsInfo(U ldapReplicationStatus, String message) {
        // Replication entries need nothing new in this version, so the inherited handling is
        // reused as is.
        super.postProcessCSReplicationsInfo(ldapReplicationStatus, message);
    }

}
