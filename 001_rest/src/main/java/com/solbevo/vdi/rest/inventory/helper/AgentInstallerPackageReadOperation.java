package com.solbevo.vdi.rest.inventory.helper;

import java.util.List;

/**
 * Read access to agent installer packages, typed by the model version returned.
 */
public interface AgentInstallerPackageReadOperation<T> {

    /**
     * Read the agent installer packages
     *
     * @return the list of agent installer packages
     */
    List<T> listAgentInstallerPackages();

    /**
     * Get agent installer package by id
     *
     * @param id the id of the agent installer package
     * @return the agent installer package
     */
    T getAgentInstallerPackage(String id);
}
