package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.rest.config.model.GatewayAccessUserOrGroupInfo;

import java.util.List;

/**
 * Interface for providing read API for Common Gateway access: user/group.
 *
 * @param <T> Info model for Common Gateway User/group read API.
 */
public interface GatewayAccessUserOrGroupReadOperation<T extends GatewayAccessUserOrGroupInfo> {
    /**
     * List all the users/Groups configured for common gateway access.
     *
     * @return List of Common Gateway User/Group.
     */
    List<T> listGatewayAccessUserOrGroup();
}
