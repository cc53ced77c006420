/*
 * Declares no members of its own; all its content comes from ResourceInfo.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to capacity provider's resource containers.")
public class ComputeContainerInfo extends ResourceInfo {

}
