/*
 * Serves gateway health data by forwarding each public call to one of five versioned read
 * operations and returning its result unchanged. All five operations are built once in the
 * constructor from the same DAL context and kept for the service's lifetime. The method suffixes
 * do not always match the operation behind them: getGatewayMonitorInfo reads through V2 and
 * getGatewayMonitorInfoV2 reads through V3. Callers should check which operation a method uses
 * before relying on its model type.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.monitor.helper.GatewayMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.GatewayMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.GatewayMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.helper.GatewayMonitorReadOperationV3;
import com.solbevo.vdi.rest.monitor.helper.GatewayMonitorReadOperationV4;
import com.solbevo.vdi.rest.monitor.helper.GatewayMonitorReadOperationV5;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfoV5;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service used to retrieve health information of gateways.
 */
@Service
public class GatewayMonitorService {
    /**
     * Each field is typed by the model its operation yields; V1 produces the unsuffixed
     * GatewayMonitorInfo model.
     */
    private GatewayMonitorReadOperation<GatewayMonitorInfo> gatewayMonitorReadOperationV1;
    private GatewayMonitorReadOperation<GatewayMonitorInfoV2> gatewayMonitorReadOperationV2;
    private GatewayMonitorReadOperation<GatewayMonitorInfoV3> gatewayMonitorReadOperationV3;
    private GatewayMonitorReadOperation<GatewayMonitorInfoV4> gatewayMonitorReadOperationV4;
    private GatewayMonitorReadOperation<GatewayMonitorInfoV5> gatewayMonitorReadOperationV5;

    /**
     * Spring injects a single DefaultDALContext, and every read operation below reads through it.
     */
    @Autowired
    public GatewayMonitorService(final DefaultDALContext ctx) {
        this.gatewayMonitorReadOperationV1 = new GatewayMonitorReadOperationV1<>(ctx);       
        this.gatewayMonitorReadOperationV2 = new GatewayMonitorReadOperationV2<>(ctx);  
        this.gatewayMonitorReadOperationV3 = new GatewayMonitorReadOperationV3<>(ctx);
        this.gatewayMonitorReadOperationV4 = new GatewayMonitorReadOperationV4<>(ctx);
        this.gatewayMonitorReadOperationV5 = new GatewayMonitorReadOperationV5<>(ctx);
    }

    /**
     * Retrieves gateway info.
     * 
     * @return- list of {@link GatewayMonitorInfo}.
     */
    public List<GatewayMonitorInfo> listGatewayMonitorInfoV1(){
        // Lists gateways in the original model shape via the V1 operation, with no filtering or
        // permission check added here.
        return gatewayMonitorReadOperationV1.listGatewayMonitorInfo();
    }
    
    public List<GatewayMonitorInfoV2> listGatewayMonitorInfoV2(){
    	return gatewayMonitorReadOperationV2.listGatewayMonitorInfo();
    }
    
    /**
     * Looks up one gateway by id through the V2 operation, although the name carries no suffix;
     * the V2 operation decides what an unknown id returns.
     */
    public GatewayMonitorInfoV2 getGatewayMonitorInfo(String id){
    	return gatewayMonitorReadOperationV2.getGatewayMonitorInfo(id);
    }

    public List<GatewayMonitorInfoV3> listGatewayMonitorInfoV3(){
        return gatewayMonitorReadOperationV3.listGatewayMonitorInfo();
    }

    /**
     * Despite its V2 suffix, this returns the V3 model, read through the V3 operation.
     */
    public GatewayMonitorInfoV3 getGatewayMonitorInfoV2(String id){
        return gatewayMonitorReadOperationV3.getGatewayMonitorInfo(id);
    }

    /**
     * The V4 and V5 single-gateway lookups follow the same pattern, each pairing with its matching
     * list method further down.
     */
    public GatewayMonitorInfoV4 getGatewayMonitorInfoV4(String id){
        return gatewayMonitorReadOperationV4.getGatewayMonitorInfo(id);
    }

    public GatewayMonitorInfoV5 getGatewayMonitorInfoV5(String id){
        return gatewayMonitorReadOperationV5.getGatewayMonitorInfo(id);
    }

    public List<GatewayMonitorInfoV4> listGatewayMonitorInfoV4(){
        return gatewayMonitorReadOperationV4.listGatewayMonitorInfo();
    }

    public List<GatewayMonitorInfoV5> listGatewayMonitorInfoV5(){
        return gatewayMonitorReadOperationV5.listGatewayMonitorInfo();
    }
}
