/*
 * Base gateway monitor read: builds plain GatewayMonitorInfo models and adds nothing in
 * postProcessInfo, giving later versions a hook to chain through super.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.coreadmin.monitor.GWMonitor;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfo;

public class GatewayMonitorReadOperationV1<T extends GatewayMonitorInfo> extends AbstractGatewayMonitorReadOperation<T> {
    public GatewayMonitorReadOperationV1(DefaultDALContext ctx) {
        super(ctx);
    }

    @Override
    protected T createModel() {
        return (T) new GatewayMonitorInfo();
    }

    /**
     * Does nothing; V2 onward call it through super first, so anything added here reaches every
     * version.
     */
    @Override
    protected void postProcessInfo(T info, GWMonitor gwMonitor) {

    }
}
