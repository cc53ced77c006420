/*
 * Adds the unrecognized Blast request count on top of everything V3 fills, keeping the super-first
 * chain so the model gathers the fields of every earlier version.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.coreadmin.monitor.GWMonitor;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfoV4;

public class GatewayMonitorReadOperationV4<T extends GatewayMonitorInfoV4> extends GatewayMonitorReadOperationV3<T> {
    public GatewayMonitorReadOperationV4(DefaultDALContext ctx) {
        super(ctx);
    }

    @Override
    protected T createModel() {
        return (T) new GatewayMonitorInfoV4();
    }

    @Override
    protected void postProcessInfo(T info, GWMonitor gwMonitor) {
        super.postProcessInfo(info, gwMonitor);
        info.setUnrecognizedBlastRequestsCount(gwMonitor.getUnrecognizedBlastRequestsCount());
    }
}
