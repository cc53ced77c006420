/*
 * Models the monitoring view of one virtual center for the REST API as a tree of plain beans. The
 * top object carries the center's id and name, a per-connection-server status list, the hosts it
 * manages with their hardware figures, its datastores with capacity and free space, a count of
 * desktop pools and farms, and version details. Each nested class pairs a status enum from
 * VirtualCenterMonitorEnums with numeric readings and a separate details object for names and
 * versions. Objects are filled through setters and hold references only; nothing here computes,
 * sorts or checks values. The NotBlank constraints apply only when a Jakarta Validation validator
 * runs.
 */
package com.vmware.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

/**
 * Unlike the composer and authenticator models, this class declares no constructor, so Java
 * supplies the public no-argument default constructor.
 */
@Schema(description = "Monitoring information related to a Virtual Center")
public class VirtualCenterMonitorInfo {
    /**
     * Both id and name are NotBlank, so a validator rejects the object if either is null, empty or
     * only whitespace.
     */
    @Schema(description = "Unique ID of the Virtual Center.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    @NotBlank
    private String id;

    @Schema(description = "Virtual Center server name or IP address.", example = "vc1.example.com")
    @NotBlank
    private String name;

    /**
     * Lists are null until set, and each getter returns the stored reference, so a caller that
     * mutates a returned list mutates this object's state.
     */
    @Schema(description = "Information about the Virtual Center connections from each of the connection servers.")
    private List<VCMonitorConnectionServer> connectionServers;

    /**
     * Hosts and datastores are separate flat lists on the center; a VCMonitorDatastore holds no
     * link to the hosts that see it.
     */
    @Schema(description = "Information about the ESX hosts added in the Virtual Center.")
    private List<VCMonitorHost> hosts;

    @Schema(description = "Information about the datastores of the Virtual Center.")
    private List<VCMonitorDatastore> datastores;

    /**
     * Primitive int, so an unset count reads 0 and cannot be told apart from a center with no
     * pools or farms, unlike the nullable Integer readings on hosts and datastores.
     */
    @Schema(description = "Number of Desktop Pools And Farms managed by the virtual center.")
    private int desktopsCount;

    /**
     * Null until setDetails is called.
     */
    @Schema(description = "Details about the Virtual Center.")
    private VCMonitorDetails details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<VCMonitorConnectionServer> getConnectionServers() {
        return connectionServers;
    }

    public void setConnectionServers(List<VCMonitorConnectionServer> connectionServers) {
        this.connectionServers = connectionServers;
    }

    public List<VCMonitorHost> getHosts() {
        return hosts;
    }

    public void setHosts(List<VCMonitorHost> hosts) {
        this.hosts = hosts;
    }

    public List<VCMonitorDatastore> getDatastores() {
        return datastores;
    }

    public void setDatastores(List<VCMonitorDatastore> datastores) {
        this.datastores = datastores;
    }

    public VCMonitorDetails getDetails() { return details; }

    public void setDetails(VCMonitorDetails details) { this.details = details; }

    public int getDesktopsCount() { return desktopsCount; }

    public void setDesktopsCount(final int desktopsCount) { this.desktopsCount = desktopsCount; }

    /**
     * Same shape as the composer model's connection entry (id, name, status, thumbprint flag and
     * certificate), but its status type is VCMonitorCSConnectionStatus.
     */
    @Schema(description = "Information about connection to Virtual Center from Connection Server.")
    public static class VCMonitorConnectionServer {
        @Schema(description = "Unique ID of the Connection Server.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
        private String id;

        @Schema(description = "Connection server host name or IP address.", example = "cs1.example.com")
        private String name;

        @Schema(description = "Status of the Virtual Center Connection with respect to this Connection Server.", example = "OK")
        private VirtualCenterMonitorEnums.VCMonitorCSConnectionStatus status;

        /**
         * Primitive boolean; reads false until set.
         */
        @Schema(description = "Indicates if the thumbprints of the Virtual Center was accepted.", example = "true")
        private boolean thumbprintAccepted;

        /**
         * Null unless set; shares the CertificateMonitorInfo type with the composer model's
         * connection entries.
         */
        @Schema(description = "The certificate data.")
        private CertificateMonitorInfo certificate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public VirtualCenterMonitorEnums.VCMonitorCSConnectionStatus getStatus() {
            return status;
        }

        public void setStatus(VirtualCenterMonitorEnums.VCMonitorCSConnectionStatus status) {
            this.status = status;
        }

        public boolean isThumbprintAccepted() {
            return thumbprintAccepted;
        }

        public void setThumbprintAccepted(final boolean thumbprintAccepted) {
            this.thumbprintAccepted = thumbprintAccepted;
        }

        public CertificateMonitorInfo getCertificate() {
            return certificate;
        }

        public void setCertificate(final CertificateMonitorInfo certificate) {
            this.certificate = certificate;
        }
    }

    /**
     * One entry per host; the hardware figures sit here, while identifying names and versions sit
     * in VCMonitorHostDetails.
     */
    @Schema(description = "Information about the host connected to a Virtual Center.")
    public static class VCMonitorHost {
        /**
         * Status enum value such as CONNECTED; null until set.
         */
        @Schema(description = "Status of the host connection.", example = "CONNECTED")
        private VirtualCenterMonitorEnums.VCMonitorHostStatus status;

        /**
         * The three readings are Integer rather than int, so null marks a value that was not
         * reported, distinct from 0.
         */
        @Schema(description = "Number of physical CPU cores on the host.", example = "16")
        private Integer cpuCoreCount;

        /**
         * A single per-core figure in MHz, for example 2194; a host total would be cpuCoreCount
         * times this value (16 × 2194 = 35104 MHz), but no such total is computed here.
         */
        @Schema(description = "CPU speed per core in Mhz. This might be an averaged value if the speed is not uniform across all cores.", example = "2194")
        private Integer cpuMhz;

        /**
         * Megabytes held in an Integer, which tops out at 2147483647 MB, about two million
         * gigabytes.
         */
        @Schema(description = "The physical memory size in mega bytes.", example = "12345")
        private Integer memorySizeMB;

        @Schema(description = "Details of the ESX Host.")
        private VCMonitorHostDetails details;

        public VirtualCenterMonitorEnums.VCMonitorHostStatus getStatus() {
            return status;
        }

        public void setStatus(VirtualCenterMonitorEnums.VCMonitorHostStatus status) {
            this.status = status;
        }

        public VCMonitorHostDetails getDetails() {
            return details;
        }

        public void setDetails(VCMonitorHostDetails details) {
            this.details = details;
        }

        public Integer getCpuCoreCount() {
            return cpuCoreCount;
        }

        public void setCpuCoreCount(final Integer cpuCoreCount) {
            this.cpuCoreCount = cpuCoreCount;
        }

        public Integer getCpuMhz() {
            return cpuMhz;
        }

        public void setCpuMhz(final Integer cpuMhz) {
            this.cpuMhz = cpuMhz;
        }

        public Integer getMemorySizeMB() {
            return memorySizeMB;
        }

        public void setMemorySizeMB(final Integer memorySizeMB) {
            this.memorySizeMB = memorySizeMB;
        }
    }

    /**
     * Descriptive fields for one host, reached through VCMonitorHost.details; all are null until
     * set.
     */
    @Schema(description = "Details of the ESX host of the Virtual Center.")
    public static class VCMonitorHostDetails {
        @Schema(description = "ESX Host name or IP address.", example = "host1.example.com")
        private String name;

        @Schema(description = "ESX Host version.", example = "6.5.0")
        private String version;

        @Schema(description = "API Version of the ESX Host.", example = "6.5")
        private String apiVersion;

        @Schema(description = "Name of the cluster of the ESX Host in the Virtual Center.", example = "cluster-1")
        private String clusterName;

        /**
         * The bean property name is vgpuTypes, taken from the accessors; the spelling of the
         * setter's parameter does not affect it.
         */
        @Schema(description = "Types of vGPUs supported by this host.")
        private List<String> vgpuTypes;

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(final String version) {
            this.version = version;
        }

        public String getApiVersion() {
            return apiVersion;
        }

        public void setApiVersion(final String apiVersion) {
            this.apiVersion = apiVersion;
        }

        public String getClusterName() {
            return clusterName;
        }

        public void setClusterName(final String clusterName) {
            this.clusterName = clusterName;
        }

        public List<String> getVgpuTypes() {
            return vgpuTypes;
        }

        public void setVgpuTypes(final List<String> vGPUTypes) {
            vgpuTypes = vGPUTypes;
        }
    }

    /**
     * One entry per datastore: status and type are enums from VirtualCenterMonitorEnums, sizes are
     * numeric, and names and locations live in VCMonitorDatastoreDetails.
     */
    @Schema(description = "Information about the datastore of the host(s) connected to the given Virtual Center.")
    public static class VCMonitorDatastore {
        @Schema(description = "Status of the datastore.", example = "ACCESSIBLE")
        private VirtualCenterMonitorEnums.VCMonitorDatastoreStatus status;

        /**
         * Type and status come from separate enums, so a datastore reports, for example, type VSAN
         * and status ACCESSIBLE independently.
         */
        @Schema(description = "Type of the datastore.", example = "VSAN")
        private VirtualCenterMonitorEnums.VCMonitorDatastoreType type;

        /**
         * Capacity and free space are both nullable Integer megabytes, and used space is not
         * stored; a caller that needs it subtracts after checking both for null, for example 12345
         * − 2345 = 10000 MB.
         */
        @Schema(description = "The capacity of the datastore in megabytes.", example = "12345")
        private Integer capacityMB;

        @Schema(description = "The free space on the datastore in megabytes.", example = "12345")
        private Integer freeSpaceMB;

        @Schema(description = "Details about the datastore.")
        private VCMonitorDatastoreDetails details;

        public VirtualCenterMonitorEnums.VCMonitorDatastoreStatus getStatus() {
            return status;
        }

        public void setStatus(VirtualCenterMonitorEnums.VCMonitorDatastoreStatus status) {
            this.status = status;
        }

        public Integer getCapacityMB() {
            return capacityMB;
        }

        public void setCapacityMB(final Integer capacityMB) {
            this.capacityMB = capacityMB;
        }

        public Integer getFreeSpaceMB() {
            return freeSpaceMB;
        }

        public void setFreeSpaceMB(final Integer freeSpaceMB) {
            this.freeSpaceMB = freeSpaceMB;
        }

        public VCMonitorDatastoreDetails getDetails() {
            return details;
        }

        public void setDetails(VCMonitorDatastoreDetails details) {
            this.details = details;
        }

        public VirtualCenterMonitorEnums.VCMonitorDatastoreType getType() {
            return type;
        }

        public void setType(final VirtualCenterMonitorEnums.VCMonitorDatastoreType type) {
            this.type = type;
        }
    }

    /**
     * Holds the naming data for a datastore: a display name, a slash-separated path and a
     * URL-style locator, all strings stored exactly as given.
     */
    @Schema(description = "Details about the datastore.")
    public static class VCMonitorDatastoreDetails {
        @Schema(description = "Datastore name.", example = "vsandatastore")
        private String name;

        @Schema(description = "Path to the datastore.", example = "/datacenter1/vsandatastore")
        private String path;

        @Schema(description = "Unique locator for datastore.", example = "ds:///vmfs/volumes/vsan:52654c2aa8e79416-8ea7a3309e82c7b7/")
        private String url;

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(final String path) {
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(final String url) {
            this.url = url;
        }
    }

    /**
     * Identifies the virtual center itself; build, version and API version are free-form strings
     * such as "12345678.0.1", "6.5.0" and "6.5", stored without parsing.
     */
    @Schema(description = "Details about the Virtual Center.")
    public static class VCMonitorDetails {
        @Schema(description = "Build number of the Virtual Center.", example = "12345678.0.1")
        private String build;

        @Schema(description = "Version of the Virtual Center.", example = "6.5.0")
        private String version;

        @Schema(description = "API Version of the Virtual Center.", example = "6.5")
        private String apiVersion;

        public String getBuild() {
            return build;
        }

        public void setBuild(final String build) {
            this.build = build;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(final String version) {
            this.version = version;
        }

        public String getApiVersion() {
            return apiVersion;
        }

        public void setApiVersion(final String apiVersion) {
            this.apiVersion = apiVersion;
        }
    }
}
