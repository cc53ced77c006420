package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.rest.monitor.model.MessageClientMonitorInfo;

/**
 * Gets MCS health info in V1 format 
 *
 */
public class MessageClientMonitorReadOperationV1<T extends MessageClientMonitorInfo> extends AbstractMessageClientMonitorReadOperation<T> {

    /**
     * V1 adds nothing beyond what the base read fills.
     */
    @Override
    protected void postProcessInfo(T monitorInfo) {
        // Nothing to do
    }

    @Override
    protected T createModel() {
        // Unchecked cast; valid only when T is MessageClientMonitorInfo itself.
        return (T)new MessageClientMonitorInfo();
    }
}
