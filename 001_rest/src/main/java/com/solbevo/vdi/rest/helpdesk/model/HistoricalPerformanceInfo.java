/*
 * Holds one sample of performance readings for the REST API: a collection timestamp plus CPU,
 * memory, protocol latency and disk figures. It is a plain get/set bean, and its Schema
 * annotations describe each field in the generated OpenAPI documentation. Every field is a
 * primitive, so a reading that is never set reads back as 0 or 0.0 rather than null. Nothing here
 * checks ranges or relations between the values.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about historical performance data.")
public class HistoricalPerformanceInfo {
    /**
     * Kept as a long with no unit conversion, so whatever epoch value the producer stores is
     * returned unchanged by getTimestamp.
     */
    @Schema(description = "The timestamp for data collection time.", example = "1687202598")
    private long timestamp;

    /**
     * The overall pair and the plain cpu and memory pair below are independent fields. No code
     * here derives one from the other, so each must be set on its own.
     */
    @Schema(description = "The overall cpu utilization.", example = "0.35")
    private double overallCPU;

    @Schema(description = "The overall memory utilization.", example = "9.825")
    private double overallMemory;

    @Schema(description = "The cpu utilization.", example = "3.96")
    private double cpu;

    @Schema(description = "The memory utilization.", example = "0.075")
    private double memory;

    @Schema(description = "The PCoIP/Blast protocol round trip latency (ms).", example = "1687202598")
    private long latency;

    /**
     * No check ties this average to the read and write counts that follow. For example, diskIOPs
     * may hold 10 while the read and write fields hold 4 and 3.
     */
    @Schema(description = "The disk average IOPS.", example = "1687202598")
    private long diskIOPs;

    @Schema(description = "The disk read IO requests completed over a period of one second.", example = "1687202598")
    private long diskReadIOPs;

    @Schema(description = "The disk write IO requests completed over a period of one second.", example = "1687202598")
    private long diskWriteIOPs;

    @Schema(description = "The disk average latency (ms).", example = "1687202598")
    private long diskLatency;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getOverallCPU() {
        return overallCPU;
    }

    public void setOverallCPU(double overallCPU) {
        this.overallCPU = overallCPU;
    }

    public double getOverallMemory() {
        return overallMemory;
    }

    public void setOverallMemory(double overallMemory) {
        this.overallMemory = overallMemory;
    }

    public double getCpu() {
        return cpu;
    }

    public void setCpu(double cpu) {
        this.cpu = cpu;
    }

    public double getMemory() {
        return memory;
    }

    public void setMemory(double memory) {
        this.memory = memory;
    }

    public long getLatency() {
        return latency;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public long getDiskIOPs() {
        return diskIOPs;
    }

    public void setDiskIOPs(long diskIOPs) {
        this.diskIOPs = diskIOPs;
    }

    public long getDiskReadIOPs() {
        return diskReadIOPs;
    }

    public void setDiskReadIOPs(long diskReadIOPs) {
        this.diskReadIOPs = diskReadIOPs;
    }

    public long getDiskWriteIOPs() {
        return diskWriteIOPs;
    }

    public void setDiskWriteIOPs(long diskWriteIOPs) {
        this.diskWriteIOPs = diskWriteIOPs;
    }

    public long getDiskLatency() {
        return diskLatency;
    }

    public void setDiskLatency(long diskLatency) {
        this.diskLatency = diskLatency;
    }
}
