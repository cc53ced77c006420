/*
 * Extends the V2 gateway read with counts of unrecognized PCoIP, tunnel and XML API requests,
 * copied directly from GWMonitor.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.coreadmin.monitor.GWMonitor;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfoV3;

public class GatewayMonitorReadOperationV3<T extends GatewayMonitorInfoV3> extends GatewayMonitorReadOperationV2<T> {
    public GatewayMonitorReadOperationV3(DefaultDALContext ctx) {
        super(ctx);
    }

    @Override
    protected T createModel() {
        return (T) new GatewayMonitorInfoV3();
    }

    @Override
    protected void postProcessInfo(T info, GWMonitor gwMonitor) {
        // Calling super first keeps the V1 and V2 fields, including the timestamp, filled before
        // the counters are added.
        super.postProcessInfo(info, gwMonitor);

        info.setUnrecognizedPcoipRequestsCount(gwMonitor.getUnrecognizedPcoipRequestsCount());
        info.setUnrecognizedTunnelRequestsCount(gwMonitor.getUnrecognizedTunnelRequestsCount());
        info.setUnrecognizedXMLApiRequestsCount(gwMonitor.getUnrecognizedXMLApiRequestsCount());
    }
}
