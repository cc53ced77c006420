/*
 * Adds a load index to the desktop pool metrics. The inherited counts are unchanged.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Metrics related to desktop pool.")
public class DesktopPoolMetricsInfoV2 extends DesktopPoolMetricsInfo {

    /**
     * Boxed Double, so null means no index was supplied. The 0 to 100 range comes only from the
     * schema text.
     */
    @Schema(description = "Load Index is a number between 0-100 and it indicates the current load on the desktop pool. ", example = "75.9")
    private Double loadIndex;

    public Double getLoadIndex() {
        return loadIndex;
    }

    public void setLoadIndex(Double loadIndex) {
        this.loadIndex = loadIndex;
    }
}
