/*
 * Data model for Connection Server monitoring results. It adds to the inherited V3 properties
 * resource usage counters, three certificate slots, gateway bypass flags, unauthenticated access
 * settings, session counts and replication entries. Every field is private and reached through a
 * plain getter and setter pair, and no accessor holds logic. @Schema feeds the OpenAPI
 * description, @Min adds Bean Validation bounds, and @JsonIgnore hides one list from JSON. Boxed
 * fields stay null until set, while primitive fields start at false or 0.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

import java.util.List;

/**
 * An instance carries the inherited V3 properties plus the fields below. Nothing is computed: each
 * getter returns what its setter last stored, or the field's default.
 */
@Schema(description = "Monitoring information related to Connection Server.")
public class ConnectionServerMonitorInfoV4 extends ConnectionServerMonitorInfoV3 {

    /**
     * Held as Integer, so null can stand for a reading that was never supplied while 0 stays a
     * real value. The setter stores whatever it receives, so keeping it within 0 to 100 is up to
     * the caller.
     */
    @Schema(description = "Percentage of the CPU being used.", example = "60")
    private Integer cpuUsagePercentage;
    @Schema(description = "Percentage of the memory being used.", example = "60")
    private Integer memoryUsagePercentage;
    /**
     * Typed as CertificateMonitorInfoV2 to match the overriding getCertificate below. The signing
     * and encryption certificates are kept in separate fields of the same type.
     */
    @Schema(description = "Connection Server certificate information.")
    private CertificateMonitorInfoV2 certificate;
    @Schema(description = "Connection Server Signing certificate information.")
    private CertificateMonitorInfoV2 signingCertificate;
    @Schema(description = "Connection Server Encryption certificate information.")
    private CertificateMonitorInfoV2 encryptionCertificate;
    /**
     * Primitive boolean, so an unset flag reads false and callers cannot tell a missing value from
     * an explicit false. The two bypass flags below behave the same way.
     */
    @Schema(description = "Indicates whether a secure tunnel on this connection server instance is enabled.\r\n"
            + "If this is set to false, a secure tunnel on this Connection Server instance is enabled and horizon clents can connect to desktop pools through the secure tunnel,\r\n"
            + "which carries RDP and other data over HTTPS. PCoIP and HTML Access connections use separate secure gateways.", example = "false")
    private boolean bypassTunnel;
    @Schema(description = "Indicates whether the PCoIP traffic bypasses the secure gateway.", example = "true")
    private boolean bypassPcoipGateway;
    @Schema(description = "Indicates whether a bypassing blast secure gateway is enabled for this connection server instance.\r\n"
            + "If this is set to true, web browsers make direct connections to Horizon machines bypassing connection server.", example = "false")
    private boolean bypassAppBlastGateway;
    /**
     * Boxed Boolean, unlike the bypass flags, so it can hold null when the setting has not been
     * filled in.
     */
    @Schema(description = "Whether unauthenticated access is enabled.", example = "false")
    private Boolean unauthenticatedAccess;
    @Schema(description = "Default username for unauthenticated access.", example = "testUser")
    private String defaultUnauthenticatedAccessUser;
    /**
     * Primitive int, so it starts at 0 and is never null, and a count that was never set reads as
     * zero.
     */
    @Schema(description = "Number of unrecognized Blast Secure Gateway requests.", example = "3")
    private int unrecognizedBlastRequestsCount;
    /**
     * Megabytes, per the schema text. The class does not relate this value or brokerFreeMemory to
     * memoryUsagePercentage, so each must be set on its own.
     */
    @Schema(description = "Total physical memory installed, in MB.", example = "8387")
    private Integer brokerTotalMemory;
    @Schema(description = "Total physical memory available, in MB.", example = "4644")
    private Integer brokerFreeMemory;
    /**
     * Like the other Integer counters in this block, it is null until a value is set, which
     * separates "not reported" from a reading of 0.
     */
    @Schema(description = "Number of threads in the processor queue.This counter shows ready threads only, not threads that are running.", example = "0")
    private Integer procQueueLength;
    @Schema(description = "Rate at which pages are read from disk to resolve hard page faults.", example = "0")
    private Integer memoryPagesInputPerSec;
    @Schema(description = "Rate at which pages are written to disk to free up space in physical memory."
            + "A high rate of pages output might indicate a memory shortage.", example = "0")
    private Integer memoryPagesOutputPerSec;
    @Schema(description = "Rate of read and write operations on the disk.", example = "0")
    private Integer diskIOPS;
    @Schema(description = "Number of requests outstanding on the disk.", example = "0")
    private Integer diskQueueLength;
    /**
     * Whole seconds held in an Integer, so an average below one second can only appear here as 0.
     * The write figure below has the same limit.
     */
    @Schema(description = "Average time, in seconds, of a read of data from the disk.", example = "0")
    private Integer avgDiskSecPerRead;
    @Schema(description = "Average time, in seconds, of a write of data to the disk.", example = "0")
    private Integer avgDiskSecPerWrite;
    @Schema(description = "OS version of Connection server VM.", example = "Windows Server 2019 Standard")
    private String osVersion;
    @Schema(description = "VMware tools information on connection server VMs.")
    private VMToolsInfo guestSupport;
    @Schema(description = "The high water mark of connections to this connection server.", example = "6")
    @Min(0)
    private Integer connectionCountHigh;

    @Schema(description = "The number of PCoIP Secure Gateway sessions.", example = "2")
    @Min(0)
    private Integer numPsgSessions;
    @Schema(description = "The number of Blast Secure Gateway sessions.", example = "2")
    @Min(0)
    private Integer numBsgSessions;
    @Schema(description = "The number of Secure Gateway sessions with the RDP.", example = "2")
    @Min(0)
    private Integer numRdpGatewayedSessions;
    @JsonIgnore
    @Schema(description = "Connection Server replication status with respect to the Peer Connection Servers in the same cluster.")
    private List<ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication> csReplications;
    /**
     * Each element is the nested V2 entry type, which adds a status message to the inherited
     * replication fields.
     */
    @Schema(description = "Connection Server replication status with respect to the Peer Connection Servers in the same cluster.")
    private List<ConnectionServerMonitorCSReplicationV2> csReplicationsV2;

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object.
     * It returns null if nothing was set.
     */
    public List<ConnectionServerMonitorCSReplicationV2> getCsReplicationsV2() {
        return csReplicationsV2;
    }

    /**
     * Keeps the given list reference as is, so later changes by the caller show through this
     * object.
     */
    public void setCsReplicationsV2(List<ConnectionServerMonitorCSReplicationV2> csReplicationsV2) {
        this.csReplicationsV2 = csReplicationsV2;
    }

    public Integer getCpuUsagePercentage() {
        return cpuUsagePercentage;
    }

    public void setCpuUsagePercentage(Integer cpuUsagePercentage) {
        this.cpuUsagePercentage = cpuUsagePercentage;
    }

    public Integer getMemoryUsagePercentage() {
        return memoryUsagePercentage;
    }

    public void setMemoryUsagePercentage(Integer memoryUsagePercentage) {
        this.memoryUsagePercentage = memoryUsagePercentage;
    }

    /**
     * Overrides the inherited getter, so code holding a V3 reference also receives this class's
     * certificate field. Java allows the narrower return type only because it is a subtype of the
     * parent getter's return type.
     */
    @Override
    public CertificateMonitorInfoV2 getCertificate() {
        return certificate;
    }

    public void setCertificate(CertificateMonitorInfoV2 certificate) {
        this.certificate = certificate;
    }

    public CertificateMonitorInfoV2 getSigningCertificate() {
        return signingCertificate;
    }

    public void setSigningCertificate(CertificateMonitorInfoV2 signingCertificate) {
        this.signingCertificate = signingCertificate;
    }

    public CertificateMonitorInfoV2 getEncryptionCertificate() {
        return encryptionCertificate;
    }

    public void setEncryptionCertificate(CertificateMonitorInfoV2 encryptionCertificate) {
        this.encryptionCertificate = encryptionCertificate;
    }

    /**
     * The "is" prefix on a primitive boolean getter is the JavaBeans form that Jackson recognises
     * as the accessor for the bypassTunnel property.
     */
    public boolean isBypassTunnel() {
        return bypassTunnel;
    }

    public void setBypassTunnel(boolean bypassTunnel) {
        this.bypassTunnel = bypassTunnel;
    }

    public boolean isBypassPcoipGateway() {
        return bypassPcoipGateway;
    }

    public void setBypassPcoipGateway(boolean bypassPcoipGateway) {
        this.bypassPcoipGateway = bypassPcoipGateway;
    }

    public boolean isBypassAppBlastGateway() {
        return bypassAppBlastGateway;
    }

    public void setBypassAppBlastGateway(boolean bypassAppBlastGateway) {
        this.bypassAppBlastGateway = bypassAppBlastGateway;
    }

    /**
     * Returns the boxed value and may return null. Assigning the result to a primitive boolean
     * without a null check throws NullPointerException.
     */
    public Boolean isUnauthenticatedAccess() {
        return unauthenticatedAccess;
    }

    public void setUnauthenticatedAccess(Boolean unauthenticatedAccess) {
        this.unauthenticatedAccess = unauthenticatedAccess;
    }

    public String getDefaultUnauthenticatedAccessUser() {
        return defaultUnauthenticatedAccessUser;
    }

    public void setDefaultUnauthenticatedAccessUser(String defaultUnauthenticatedAccessUser) {
        this.defaultUnauthenticatedAccessUser = defaultUnauthenticatedAccessUser;
    }

    public int getUnrecognizedBlastRequestsCount() {
        return unrecognizedBlastRequestsCount;
    }

    public void setUnrecognizedBlastRequestsCount(int unrecognizedBlastRequestsCount) {
        this.unrecognizedBlastRequestsCount = unrecognizedBlastRequestsCount;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public Integer getBrokerTotalMemory() {
        return brokerTotalMemory;
    }

    public void setBrokerTotalMemory(Integer brokerTotalMemory) {
        this.brokerTotalMemory = brokerTotalMemory;
    }

    public Integer getBrokerFreeMemory() {
        return brokerFreeMemory;
    }

    public void setBrokerFreeMemory(Integer brokerFreeMemory) {
        this.brokerFreeMemory = brokerFreeMemory;
    }

    public Integer getProcQueueLength() {
        return procQueueLength;
    }

    public void setProcQueueLength(Integer procQueueLength) {
        this.procQueueLength = procQueueLength;
    }

    public Integer getMemoryPagesInputPerSec() {
        return memoryPagesInputPerSec;
    }

    public void setMemoryPagesInputPerSec(Integer memoryPagesInputPerSec) {
        this.memoryPagesInputPerSec = memoryPagesInputPerSec;
    }

    public Integer getMemoryPagesOutputPerSec() {
        return memoryPagesOutputPerSec;
    }

    public void setMemoryPagesOutputPerSec(Integer memoryPagesOutputPerSec) {
        this.memoryPagesOutputPerSec = memoryPagesOutputPerSec;
    }

    public Integer getDiskIOPS() {
        return diskIOPS;
    }

    public void setDiskIOPS(Integer diskIOPS) {
        this.diskIOPS = diskIOPS;
    }

    public Integer getDiskQueueLength() {
        return diskQueueLength;
    }

    public void setDiskQueueLength(Integer diskQueueLength) {
        this.diskQueueLength = diskQueueLength;
    }

    public Integer getAvgDiskSecPerRead() {
        return avgDiskSecPerRead;
    }

    public void setAvgDiskSecPerRead(Integer avgDiskSecPerRead) {
        this.avgDiskSecPerRead = avgDiskSecPerRead;
    }

    public Integer getAvgDiskSecPerWrite() {
        return avgDiskSecPerWrite;
    }

    public void setAvgDiskSecPerWrite(Integer avgDiskSecPerWrite) {
        this.avgDiskSecPerWrite = avgDiskSecPerWrite;
    }

    public VMToolsInfo getGuestSupport() {
        return guestSupport;
    }

    public void setGuestSupport(VMToolsInfo guestSupport) {
        this.guestSupport = guestSupport;
    }

    public Integer getConnectionCountHigh() {
        return connectionCountHigh;
    }

    public void setConnectionCountHigh(Integer connectionCountHigh) {
        this.connectionCountHigh = connectionCountHigh;
    }

    public Integer getNumPsgSessions() {
        return numPsgSessions;
    }

    public void setNumPsgSessions(Integer numPsgSessions) {
        this.numPsgSessions = numPsgSessions;
    }

    public Integer getNumBsgSessions() {
        return numBsgSessions;
    }

    public void setNumBsgSessions(Integer numBsgSessions) {
        this.numBsgSessions = numBsgSessions;
    }

    public Integer getNumRdpGatewayedSessions() {
        return numRdpGatewayedSessions;
    }

    public void setNumRdpGatewayedSessions(Integer numRdpGatewayedSessions) {
        this.numRdpGatewayedSessions = numRdpGatewayedSessions;
    }

    /**
     * Declared static, so it can be created without an enclosing ConnectionServerMonitorInfoV4
     * instance. Jackson needs that to build the list elements from JSON.
     */
    @Schema(description = "Replication status with respect to Peer Connection Servers in the same cluster.")
    public static class ConnectionServerMonitorCSReplicationV2
            extends ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication {
        /**
         * This is the only field the V2 entry adds. It starts as null, and the inherited
         * replication fields are untouched.
         */
        @Schema(description = "Status message.", example = "status")
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
