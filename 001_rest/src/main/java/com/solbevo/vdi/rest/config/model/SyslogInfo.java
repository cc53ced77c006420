/*
 * Read model for syslog settings: an optional file-logging block plus a list of remote server
 * addresses, given as host:port strings in the example. It has no validation and no logic, and
 * every field can be null. The wrapper Booleans let a response leave a flag unset instead of
 * forcing it to false. Unlike the update spec, it has no UNC password field, so a password sent in
 * an update has no place in this response.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about Syslog.")
public class SyslogInfo {

    @Schema(description = "File based logging data.")
    private SyslogFileData fileData;

    /**
     * The list reference is stored and returned without copying, and it may be null when no
     * servers were set.
     */
    @Schema(description = "List of Syslog Server addresses",
            example = "[\"10.117.146.90:514\", \"10.117.146.89:514\"]")
    private List<String> syslogServerAddresses;

    public SyslogFileData getFileData() {
        return fileData;
    }

    public void setFileData(SyslogFileData fileData) {
        this.fileData = fileData;
    }

    public List<String> getSyslogServerAddresses() {
        return syslogServerAddresses;
    }

    public void setSyslogServerAddresses(List<String> syslogServerAddresses) {
        this.syslogServerAddresses = syslogServerAddresses;
    }

    /**
     * This class has the same simple name as the nested class in SyslogUpdateSpec. That class
     * overrides its schema name, which keeps the two apart in the generated API document.
     */
    @Schema(description = "Information related to File based logging data.")
    public static class SyslogFileData {

        @Schema(description = "Indicates whether local/remote file based logging is enabled for "
                + "all events.",
                example = "true")
        private Boolean enabled;

        @Schema(description = "Indicates whether local/remote file based logging is enabled for "
                + "audit events when there is any error in writing events to EventDatabase or "
                + "syslog.",
                example = "true")
        private Boolean enabledOnError;

        @Schema(description = "The remote UNC path for syslog to move files. If not set, logs are "
                + "kept locally at path PROGRAMDATA%\\Solbevo\\Horizon\\events\\.",
                example = "//10.117.146.17/temp")
        private String uncPath;

        @Schema(description = "The remote UNC password.", example = "domain")
        private String uncDomain;

        @Schema(description = "The remote UNC user name.", example = "administrator")
        private String uncUsername;

        public String getUncUsername() {
            return uncUsername;
        }

        public void setUncUsername(final String uncUserName) {
            this.uncUsername = uncUserName;
        }

        /**
         * Returns the wrapper Boolean, so a caller that unboxes it must check for null first or
         * get a NullPointerException.
         */
        public Boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public Boolean isEnabledOnError() {
            return enabledOnError;
        }

        public void setEnabledOnError(Boolean enabledOnError) {
            this.enabledOnError = enabledOnError;
        }

        public String getUncPath() {
            return uncPath;
        }

        public void setUncPath(String uncPath) {
            this.uncPath = uncPath;
        }

        public String getUncDomain() {
            return uncDomain;
        }

        public void setUncDomain(String uncDomain) {
            this.uncDomain = uncDomain;
        }

    }

}
