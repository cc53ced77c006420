/*
 * Read contract for external deployments: list them, or fetch one by id.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface ExternalDeploymentsReadOperations<T> {

   List<T> listExternalDeployments();

   T getExternalDeployment(String id);

}
