/*
 * Holds one day's license usage: the day as a text date and the peak concurrent usage count
 * recorded for it.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "License usage trends for a single day")
public class LicenseUsageTrendsInfo {

    /**
     * The date is stored as given, and nothing here parses it or checks it against the yyyy-MM-dd
     * pattern.
     */
    @Schema(description = "Date in yyyy-MM-dd format", example = "2026-01-01")
    private String date;
    @Schema(description = "Peak CCU count observed on that day", example = "1200")
    private int consumed;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getConsumed() {
        return consumed;
    }

    public void setConsumed(int consumed) {
        this.consumed = consumed;
    }
}
