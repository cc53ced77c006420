/*
 * A network entry that reuses ResourceInfo's fields and adds none.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to capacity provider networks.")
public class NetworkInfoV2 extends ResourceInfo {
}
