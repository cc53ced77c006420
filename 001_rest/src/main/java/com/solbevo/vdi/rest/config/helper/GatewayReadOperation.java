package com.solbevo.vdi.rest.config.helper;

import java.util.List;

/**
 * Interface for providing read API for access gateways.
 *
 * @param <T> Info model for gateway read API.
 * @param <C> Gateway certificate model for gateway certificate read API.
 */
public interface GatewayReadOperation<T,C> {

    /**
     * Lists every registered gateway.
     */
    public List<T> listGateways();

    /**
     * Looks up one gateway by its ID.
     */
    public T getGateway(String gatewayId);

    public List<C> listGatewayCertificates();

}
