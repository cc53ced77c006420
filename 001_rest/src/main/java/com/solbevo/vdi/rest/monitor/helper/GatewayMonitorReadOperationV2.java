/*
 * Adds the gateway's last update time to the V1 model. Each later gateway version extends this
 * class and calls its postProcessInfo through super.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.coreadmin.monitor.GWMonitor;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfoV2;

public class GatewayMonitorReadOperationV2<T extends GatewayMonitorInfoV2> extends GatewayMonitorReadOperationV1<T> {
    public GatewayMonitorReadOperationV2(DefaultDALContext ctx) {
        super(ctx);
    }

    @Override
    protected T createModel() {
        // Unchecked cast that is valid only while T is GatewayMonitorInfoV2 itself, which is why
        // V3 overrides it.
        return (T) new GatewayMonitorInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, GWMonitor gwMonitor) {
        super.postProcessInfo(info, gwMonitor);

        info.setLastUpdatedTimestamp(gwMonitor.getLastUpdateTime());
    }
}
