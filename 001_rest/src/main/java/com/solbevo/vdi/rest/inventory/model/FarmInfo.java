/*
 * Describes a farm as a tree of plain mutable objects: the top-level record holds identity,
 * naming, an enabled flag, type and source, and one settings object, which in turn holds the
 * session, load-balancing and display-protocol groups, each in its own static nested class. No
 * method does more than read or assign its own field, so nothing is validated, defaulted or kept
 * consistent here. The swagger @Schema annotations only feed descriptions and examples into the
 * generated API document. Primitive fields start as false or 0 on a new object, while boxed
 * Integer and Boolean fields and every object reference start as null, which lets a reader tell an
 * unset value from a zero. Any rule between fields, such as a minutes value that only counts under
 * a given policy, must be kept by whoever fills the object.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Mutable bean with the implicit no-argument constructor and one getter and setter per field, so a
 * mapper can build it field by field; the nested groups hang off settings rather than sitting on
 * this class directly.
 */
@Schema(description = "Information related to Farm.")
public class FarmInfo {

    /**
     * Held as a plain String with no UUID format check, so any text, empty or null, passes through
     * setId unchanged.
     */
    @Schema(description = "Unique ID representing Farm.",
            example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String id;

    /**
     * The length limits in the schema text are documentation only; setName stores whatever it is
     * given, including longer strings or null.
     */
    @Schema(description = "Name of the Farm. The maximum length is 64 characters.",
            example = "ManualFarm1")
    private String name;

    /**
     * As with name, the limit is not enforced on assignment.
     */
    @Schema(description = "Display name of the Farm. The maximum length is 256 characters.",
            example = "Farm-display-1")
    private String displayName;

    @Schema(description = "Farm description. The maximum length is 1024 characters.",
            example = "Farm description")
    private String description;

    /**
     * Primitive, so a newly constructed FarmInfo reports false until setEnabled(true) is called,
     * and it can never be null, unlike the boxed Boolean in LoadBalancerMetricSettings.
     */
    @Schema(description = "Indicates whether the Farm is enabled for brokering. Default value is true.",
            example = "true")
    private boolean enabled;

    /**
     * Enum-typed, so only a FarmEnums.FarmType constant or null can be stored; null remains
     * possible until setType is called.
     */
    @Schema(description = "Type of the Farm.", example = "AUTOMATED")
    private FarmEnums.FarmType type;

    /**
     * Independent of type: the two are separate fields, and setting one never changes the other.
     */
    @Schema(description = "Type of the Farm.", example = "INSTANT_CLONE")
    private FarmEnums.FarmSource source;

    /**
     * The only route to every nested group, and null on a new object, so a chain such as
     * getSettings().getSessionSettings() must check each level for null.
     */
    @Schema(description = "Settings related to the Farm.")
    private FarmSettings settings;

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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, which is the JavaBeans accessor
     * form for that type.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public FarmEnums.FarmType getType() {
        return type;
    }

    public void setType(FarmEnums.FarmType type) {
        this.type = type;
    }

    public FarmEnums.FarmSource getSource() {
        return source;
    }

    public void setSource(FarmEnums.FarmSource source) {
        this.source = source;
    }

    public FarmSettings getSettings() {
        return settings;
    }

    public void setSettings(FarmSettings settings) {
        this.settings = settings;
    }


    /**
     * Besides three scalar fields, it only holds references to the session, load-balancer and
     * display-protocol groups, each of which starts as null.
     */
    @Schema(description = "Settings related to the Farm.")
    public static class FarmSettings {
        /**
         * Primitive, so it reads false until setDeleteInProgess(true) is called.
         */
        @Schema(description = "Indicates whether the Farm is in the process of being deleted. Default value is false.",
                example = "false")
        private boolean deleteInProgess;

        /**
         * Id of the owning desktop pool, kept as a free String; no lookup or format check happens
         * here.
         */
        @Schema(description = "Desktop pool Id representing the RDS Desktop pool to which this Farm belongs.",
                example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
        private String desktopId;

        /**
         * Primitive int starting at 0; any int is accepted, with no check against how many
         * machines the farm has.
         */
        @Schema(description = "The minimum number of machines that must be fully operational in order to" +
                "avoid showing the farm in an error state. Default value is 0.",
                example = "5")
        private int serverErrorThreshold;

        /**
         * Null until set; the minutes fields inside are boxed, so a present group can still leave
         * individual timeouts unset.
         */
        @Schema(description = "Session related settings for the Farm.")
        private FarmSessionSettings sessionSettings;

        /**
         * Null until set; whether its metric group is filled is up to the caller.
         */
        @Schema(description = "Settings for load balancing the session requests across the RDS servers " +
                "in the farm.")
        private FarmLoadBalancerSettings loadBalancerSettings;

        /**
         * Null until set; a reader must check for null before reading the protocol or vGPU fields.
         */
        @Schema(description = "Display protocol settings for session related to the Farm.")
        private FarmDisplayProtocolSettings displayProtocolSettings;

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public int getServerErrorThreshold() {
            return serverErrorThreshold;
        }

        public void setServerErrorThreshold(int serverErrorThreshold) {
            this.serverErrorThreshold = serverErrorThreshold;
        }

        public FarmSessionSettings getSessionSettings() {
            return sessionSettings;
        }

        public void setSessionSettings(FarmSessionSettings sessionSettings) {
            this.sessionSettings = sessionSettings;
        }

        public FarmLoadBalancerSettings getLoadBalancerSettings() {
            return loadBalancerSettings;
        }

        public void setLoadBalancerSettings(FarmLoadBalancerSettings loadBalancerSettings) {
            this.loadBalancerSettings = loadBalancerSettings;
        }

        public FarmDisplayProtocolSettings getDisplayProtocolSettings() {
            return displayProtocolSettings;
        }

        public void setDisplayProtocolSettings(FarmDisplayProtocolSettings displayProtocolSettings) {
            this.displayProtocolSettings = displayProtocolSettings;
        }

        public boolean isDeleteInProgess() {
            return deleteInProgess;
        }

        public void setDeleteInProgess(boolean deleteInProgess) {
            this.deleteInProgess = deleteInProgess;
        }
    }

    /**
     * Pairs each timeout policy enum with a boxed Integer minutes value, which lets a minutes
     * value stay null when its policy does not use it.
     */
    @Schema(description = "Session related settings for the Farm.")
    public static class FarmSessionSettings {
        @Schema(description = "Log-off policy after disconnected session. Default value is NEVER.",
                example = "NEVER")
        private InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy;

        /**
         * setDisconnectedSessionTimeoutMinutes does not look at disconnectedSessionTimeoutPolicy,
         * so a value can be stored under any policy, and a reader should consult the policy first.
         */
        @Schema(description = "Disconnected sessions timeout (in minutes).Will be set when " +
                "disconnected_session_timeout_policy is set to AFTER.",
                example = "5")
        private Integer disconnectedSessionTimeoutMinutes;

        @Schema(description = "Application empty session timeout policy. Default value is AFTER.",
                example = "AFTER")
        private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

        /**
         * Paired with emptySessionTimeoutPolicy in the same loose way: neither setter checks the
         * other, and null here is the unset state.
         */
        @Schema(description = "Application empty session timeout in minutes. An empty session that has " +
                "no remote-able" +
                "window is disconnected after the timeout. Default value is 1." +
                "Will be set when the empty_session_timeout_policy set to AFTER.",
                example = "5")
        private Integer emptySessionTimeoutMinutes;

        /**
         * Primitive, false on a new object, and a plain flag that no setter links to the
         * empty-session policy fields.
         */
        @Schema(description = "After timeout, empty application sessions are logged off when set to true. " +
                "Otherwise sessions are disconnected." +
                "Default value is false.",
                example = "false")
        private boolean logoffAfterTimeout;

        /**
         * Enum reference, so it can be null when no pre-launch policy has been assigned.
         */
        @Schema(description = "Pre-launch session timeout policy for the application sessions on this Farm.",
                example = "AFTER")
        private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

        /**
         * Boxed and unchecked like the other minutes fields; a stored 10 stays 10 whatever the
         * pre-launch policy holds.
         */
        @Schema(description = "Application pre-launch session timeout in minutes. A pre-launch session " +
                "is disconnected after the timeout." +
                "Will be set only when pre_launch_timeout_policy is set to AFTER.",
                example = "10")
        private Integer preLaunchSessionTimeoutMinutes;

        public InventoryEnums.EmptySessionTimeoutPolicy getEmptySessionTimeoutPolicy() {
            return emptySessionTimeoutPolicy;
        }

        public void setEmptySessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy) {
            this.emptySessionTimeoutPolicy = emptySessionTimeoutPolicy;
        }

        public boolean isLogoffAfterTimeout() {
            return logoffAfterTimeout;
        }

        public void setLogoffAfterTimeout(boolean logoffAfterTimeout) {
            this.logoffAfterTimeout = logoffAfterTimeout;
        }

        public InventoryEnums.PreLaunchSessionTimeoutPolicy getPreLaunchSessionTimeoutPolicy() {
            return preLaunchSessionTimeoutPolicy;
        }

        public void setPreLaunchSessionTimeoutPolicy(InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy) {
            this.preLaunchSessionTimeoutPolicy = preLaunchSessionTimeoutPolicy;
        }

        public Integer getPreLaunchSessionTimeoutMinutes() {
            return preLaunchSessionTimeoutMinutes;
        }

        public void setPreLaunchSessionTimeoutMinutes(Integer preLaunchSessionTimeoutMinutes) {
            this.preLaunchSessionTimeoutMinutes = preLaunchSessionTimeoutMinutes;
        }

        public Integer getDisconnectedSessionTimeoutMinutes() {
            return disconnectedSessionTimeoutMinutes;
        }

        public void setDisconnectedSessionTimeoutMinutes(Integer disconnectedSessionTimeoutMinutes) {
            this.disconnectedSessionTimeoutMinutes = disconnectedSessionTimeoutMinutes;
        }

        public Integer getEmptySessionTimeoutMinutes() {
            return emptySessionTimeoutMinutes;
        }

        public void setEmptySessionTimeoutMinutes(Integer emptySessionTimeoutMinutes) {
            this.emptySessionTimeoutMinutes = emptySessionTimeoutMinutes;
        }

        public InventoryEnums.DisconnectedSessionTimeoutPolicy getDisconnectedSessionTimeoutPolicy() {
            return disconnectedSessionTimeoutPolicy;
        }

        public void setDisconnectedSessionTimeoutPolicy(InventoryEnums.DisconnectedSessionTimeoutPolicy
                                                                disconnectedSessionTimeoutPolicy) {
            this.disconnectedSessionTimeoutPolicy = disconnectedSessionTimeoutPolicy;
        }

    }

    /**
     * Holds a flag and one metric group; nothing clears lbMetricSettings when customScriptInUse is
     * set, so both can be populated at once.
     */
    @Schema(description = "Settings for load balancing the session requests across the RDS servers " +
            "in the farm.")
    public static class FarmLoadBalancerSettings {
        @Schema(description = "Indicates whether to use custom scripts for Load Balancing." +
                "Default is false.",
                example = "false")
        private boolean customScriptInUse;

        /**
         * Null until set, and kept as given regardless of customScriptInUse.
         */
        @Schema(description = "Metrics used for load balancing. Will be set only when custom_script_in_use " +
                "is set to false.")
        private LoadBalancerMetricSettings lbMetricSettings;

        public LoadBalancerMetricSettings getLbMetricSettings() {
            return lbMetricSettings;
        }

        public void setLbMetricSettings(LoadBalancerMetricSettings lbMetricSettings) {
            this.lbMetricSettings = lbMetricSettings;
        }

        public boolean isCustomScriptInUse() {
            return customScriptInUse;
        }

        public void setCustomScriptInUse(boolean customScriptInUse) {
            this.customScriptInUse = customScriptInUse;
        }
    }

    /**
     * Every field is boxed, so each metric can be absent (null) or present with a value, and the
     * accessors return exactly what was set.
     */
    @Schema(description = "Load Balancer Metric settings for Farm.")
    public static class LoadBalancerMetricSettings {
        /**
         * A Boolean wrapper rather than boolean, so its getter is getIncludeSessionCount and not
         * isIncludeSessionCount, following the JavaBeans rule that the is prefix applies only to
         * primitive boolean.
         */
        @Schema(description = "Whether to include session count for load balancing. Default value is true.",
                example = "true")
        private Boolean includeSessionCount;

        /**
         * A percentage held as an Integer with no range check: values outside 0 to 100 are stored
         * as given, and 0 and null are different states in this object.
         */
        @Schema(description = "Represents threshold of CPU usage, in percentage. If the value is 0," +
                "then this metric will not be considered for load balancing. Default value is 0.",
                example = "50")
        private Integer cpuThreshold;

        @Schema(description = "Represents threshold of memory usage, in percentage." +
                "If the value is 0, then this metric will not be considered for load balancing.",
                example = "50")
        private Integer memoryThreshold;

        /**
         * Same shape as cpuThreshold: boxed, unchecked, with null distinct from 0.
         */
        @Schema(description = "Represents the threshold of average number of both read and write requests that were" +
                "queued for the selected disk during the sample interval. If the value is 0," +
                "then this metric will not be considered for load balancing. Default value is 0.",
                example = "50")
        private Integer diskQueueLengthThreshold;

        /**
         * A latency in milliseconds, stored without bounds; the write-latency field below follows
         * the same pattern.
         */
        @Schema(description = "Represents the threshold of average time, in milliseconds, of a read of data from the disk. " +
                "If the value is 0," +
                "then this metric will not be considered for load balancing. Default value is 0.",
                example = "50")
        private Integer diskReadLatencyThreshold;

        @Schema(description = "Represents the threshold of average time, in milliseconds, of a write of data to the disk." +
                "If the value is 0, then this metric will not be considered for load balancing. Default value is 0.",
                example = "50")
        private Integer diskWriteLatencyThreshold;

        public Boolean getIncludeSessionCount() {
            return includeSessionCount;
        }

        public void setIncludeSessionCount(Boolean includeSessionCount) {
            this.includeSessionCount = includeSessionCount;
        }

        public Integer getCpuThreshold() {
            return cpuThreshold;
        }

        public void setCpuThreshold(Integer cpuThreshold) {
            this.cpuThreshold = cpuThreshold;
        }

        public Integer getDiskQueueLengthThreshold() {
            return diskQueueLengthThreshold;
        }

        public void setDiskQueueLengthThreshold(Integer diskQueueLengthThreshold) {
            this.diskQueueLengthThreshold = diskQueueLengthThreshold;
        }

        public Integer getDiskReadLatencyThreshold() {
            return diskReadLatencyThreshold;
        }

        public void setDiskReadLatencyThreshold(Integer diskReadLatencyThreshold) {
            this.diskReadLatencyThreshold = diskReadLatencyThreshold;
        }

        public Integer getDiskWriteLatencyThreshold() {
            return diskWriteLatencyThreshold;
        }

        public void setDiskWriteLatencyThreshold(Integer diskWriteLatencyThreshold) {
            this.diskWriteLatencyThreshold = diskWriteLatencyThreshold;
        }

        public Integer getMemoryThreshold() {
            return memoryThreshold;
        }

        public void setMemoryThreshold(Integer memoryThreshold) {
            this.memoryThreshold = memoryThreshold;
        }


    }

    /**
     * Plain holder for the protocol choice, override and collaboration flags, and the vGPU
     * profile; no setter reads another field.
     */
    @Schema(description = "Display protocol settings for the Farm.")
    public static class FarmDisplayProtocolSettings {
        /**
         * Enum reference, null until setDefaultDisplayProtocol is called.
         */
        @Schema(description = "The default server display protocol. Default value is PCOIP.",
                example = "PCOIP")
        private InventoryEnums.DisplayProtocol defaultDisplayProtocol;

        /**
         * Primitive, so false on a new object.
         */
        @Schema(description = "Indicates whether the display protocol settings could be overridden." +
                "If set to false, then default_display_protocol is used." +
                "Default value is true.",
                example = "true")
        private boolean allowDisplayProtocolOverride;

        /**
         * A plain primitive flag: the getter returns whatever setHtmlAccessEnabled last stored,
         * and false on a new object.
         */
        @Schema(description = "This property is no longer in use for Horizon Components. It is always set to " +
                "true. HTML Access, enabled " +
                "by Solbevo Blast technology, allows users to connect to Horizon machines " +
                "from Web browsers. Horizon Client software does not have to be " +
                "installed on the client devices. To enable HTML Access, you must install " +
                "the HTML Machine Access feature pack.",
                example = "true")
        private boolean htmlAccessEnabled;

        /**
         * No code here ties this flag to defaultDisplayProtocol or to any other protocol setting.
         */
        @Schema(description = "Enable session collaboration feature. Session collaboration" +
                "allows a user to share their remote session with other users." +
                "BLAST must be configured as a supported protocol in supported_display_protocols." +
                "Default value is false.",
                example = "false")
        private boolean sessionCollaborationEnabled;

        /**
         * Primitive, so false on a new object, and independent of vgpuGridProfile.
         */
        @Schema(description = "If this is true, the host or cluster associated with the farm must support " +
                "NVIDIA GRID and" +
                "vGPU types required by the RDSH desktop virtual" +
                "Machines, VmTemplate, or BaseImageSnapshot." +
                "If this is false, RDSH instant clone farm must not support NVIDIA GRID vGPUs." +
                "Default value is false.",
                example = "false")
        private boolean gridVgpusEnabled;

        /**
         * An unchecked String that is kept even when gridVgpusEnabled is false; nothing clears it
         * when the flag changes.
         */
        @Schema(description = "NVIDIA GRID vGPUs might have multiple profiles and any one of the available profiles can be" +
                "applied to newly created instant clone RDSH server. " +
                "The profile specified in this field will be" +
                "used in the newly created instant clone RDSH server. Will be set if enable_grid_vgpus set to true.",
                example = "instant-profile")
        private String vgpuGridProfile;

        public InventoryEnums.DisplayProtocol getDefaultDisplayProtocol() {
            return defaultDisplayProtocol;
        }

        public void setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
            this.defaultDisplayProtocol = defaultDisplayProtocol;
        }

        public boolean isAllowDisplayProtocolOverride() {
            return allowDisplayProtocolOverride;
        }

        public void setAllowDisplayProtocolOverride(boolean allowDisplayProtocolOverride) {
            this.allowDisplayProtocolOverride = allowDisplayProtocolOverride;
        }

        public String getVgpuGridProfile() {
            return vgpuGridProfile;
        }

        public void setVgpuGridProfile(String vgpuGridProfile) {
            this.vgpuGridProfile = vgpuGridProfile;
        }

        public boolean isHtmlAccessEnabled() {
            return htmlAccessEnabled;
        }

        public void setHtmlAccessEnabled(boolean htmlAccessEnabled) {
            this.htmlAccessEnabled = htmlAccessEnabled;
        }

        public boolean isSessionCollaborationEnabled() {
            return sessionCollaborationEnabled;
        }

        public void setSessionCollaborationEnabled(boolean sessionCollaborationEnabled) {
            this.sessionCollaborationEnabled = sessionCollaborationEnabled;
        }

        public boolean isGridVgpusEnabled() {
            return gridVgpusEnabled;
        }

        public void setGridVgpusEnabled(boolean gridVgpusEnabled) {
            this.gridVgpusEnabled = gridVgpusEnabled;
        }
    }
}
