/*
 * Names a held AD user or group by its SID string, as in the example beginning S-1-5-21. The value
 * is stored without any format check.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a held user or group.")
public class HeldUserOrGroupInfo {

    @Schema(description = "SID of the held AD user or group.", example = "S-1-5-21-1004336348-1177238915-682003330-1104")
    private String adUserOrGroupId;

    public String getAdUserOrGroupId() {
        return adUserOrGroupId;
    }

    public void setAdUserOrGroupId(String adUserOrGroupId) {
        this.adUserOrGroupId = adUserOrGroupId;
    }
}
