/*
 * Supplies the V2 MCS monitor model to the shared MCS read operation and adds no post-processing,
 * so only the model type it creates differs from V1.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.rest.monitor.model.MessageClientMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.MessageClientMonitorInfoV2;

/**
 * Gets MCS health info in V2 format 
 *
 */
public class MessageClientMonitorReadOperationV2<T extends MessageClientMonitorInfo> extends AbstractMessageClientMonitorReadOperation<T> {

    @Override
    protected void postProcessInfo(T monitorInfo) {
        // Nothing to do
    }

    @Override
    protected T createModel() {
        return (T)new MessageClientMonitorInfoV2();
    }
}
