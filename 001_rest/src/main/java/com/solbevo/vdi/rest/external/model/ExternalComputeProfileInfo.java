/*
 * A compute profile entry that reuses ResourceInfo's fields and adds none.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to the capacity provider's compute profiles.")
public class ExternalComputeProfileInfo extends ResourceInfo {
}
