/*
 * Declares add, update and delete for external deployments; add returns a String, and update also
 * receives the existing info.
 */
package com.solbevo.vdi.rest.config.helper;

public interface ExternalDeploymentsWriteOperation<C, U, I> {
    String addExternalDeployment(C deploymentSpec);
    void updateExternalDeployment(String deploymentId, U externalDeploymentUpdateSpec, I existingInfo);
    void deleteExternalDeployment(String deploymentId);
}
