package com.solbevo.vdi.rest.config.helper;

/**
 * C is the gateway create spec and T is the certificate spec.
 */
public interface GatewayWriteOperation<C, T> {

    /**
     * The API registers a gateway.
     *
     * @param gatewayCreateSpec gateway create spec.
     * @return gatewayID.
     */
    public String registerGateway(C gatewayCreateSpec);

    /**
     * The API unregisters a gateway.
     *
     * @param gatewayId gateway ID to be removed.
     */
    public void unregisterGateway(String gatewayId);

    /**
     * The API adds gateway certificate to the gateway.
     * @param gatewayCertificateSpec certificate spec.
     * @return certificate ID.
     */
    public String addGatewayCertificate(T gatewayCertificateSpec);

    /**
     * The API Deletes gateway certificate from the gateway.
     * @param certificateId certificateId to be deleted.
     */
    public void deleteGatewayCertificate(String certificateId);

}
