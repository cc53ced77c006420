/*
 * Adds per-service errors and TLS certificate health to the V4 gateway model, parsing both from
 * string fields of GWMonitor after the earlier versions have run.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.coreadmin.monitor.GWMonitor;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfoV5;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class GatewayMonitorReadOperationV5<T extends GatewayMonitorInfoV5> extends GatewayMonitorReadOperationV4<T> {
    public GatewayMonitorReadOperationV5(DefaultDALContext ctx) {
        super(ctx);
    }

    @Override
    protected T createModel() {
        return (T) new GatewayMonitorInfoV5();
    }

    @Override
    protected void postProcessInfo(T info, GWMonitor gwMonitor) {
        super.postProcessInfo(info, gwMonitor);
        // Null leaves the service error list unset. Otherwise each entry must read name:code; for
        // example " svc:42 " is trimmed and split into service svc and code 42. An entry without a
        // colon throws at values[1], and anything after a second colon is dropped.
        if (gwMonitor.getServiceErrors() != null) {
            List<GatewayMonitorInfoV5.ServiceErrorInfo> serviceErrorInfos = new ArrayList<>();
            gwMonitor.getServiceErrors().forEach(srvError -> {
                GatewayMonitorInfoV5.ServiceErrorInfo serviceErrorInfo = new GatewayMonitorInfoV5.ServiceErrorInfo();
                String[] values = srvError.trim().split(":");
                serviceErrorInfo.setServiceName(values[0]);
                serviceErrorInfo.setErrorCode(values[1]);
                serviceErrorInfos.add(serviceErrorInfo);
            });
            info.setServiceErrorInfos(serviceErrorInfos);
        }
        GatewayMonitorInfoV5.GatewayTlsCertificateHealth certificateHealth = new GatewayMonitorInfoV5.GatewayTlsCertificateHealth();
        // A blank validity string means no certificate data, so the health object is discarded and
        // null is set on the model.
        if (RestStringUtils.isBlank(gwMonitor.getGwTlsCertValid())) {
            certificateHealth = null; // no data present for the gateway certificate
        } else if ("VALID".equalsIgnoreCase(gwMonitor.getGwTlsCertValid())) {
            certificateHealth.setValid(true);
            certificateHealth.setDaysBeforeExpiry(Integer.parseInt(gwMonitor.getGwTlsCertDaysToExpire()));
        } else {
            certificateHealth.setValid(false);
            // Reasons are comma-separated and trimmed, so "expired, untrusted" becomes [expired,
            // untrusted]; null reasons leave the list unset.
            if (null != gwMonitor.getGwTlsCertInvalidReasons()) {
                certificateHealth.setInvalidReasons(Stream.of(gwMonitor.getGwTlsCertInvalidReasons().split(","))
                        .map(String::trim)
                        .toList());
            }
        }
        info.setGatewayCertificateHealth(certificateHealth);
    }
}
