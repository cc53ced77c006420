/*
 * A workload container entry that reuses ResourceInfo's fields and adds none.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a capacity provider's workload containers.")
public class WorkloadContainerInfo extends ResourceInfo {

}
