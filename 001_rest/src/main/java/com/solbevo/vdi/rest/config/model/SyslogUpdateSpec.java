/*
 * Request body for replacing syslog settings: a required file-logging block and an optional list
 * of remote server addresses. After Jackson binds the JSON, Bean Validation rejects a missing
 * block. Through the cascade, it also rejects a block that is missing either of its two flags. The
 * UNC path, user name, password and domain carry no constraints, so any combination of them passes
 * validation.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema(description = "Information required to update Syslog.")
public class SyslogUpdateSpec {

    @Schema(description = "File based logging data.")
    @NotNull(message = "attr.config.file_data_spec.null")
    @Valid
    private SyslogFileData fileData;

    /**
     * No constraint applies here, so null, an empty list and malformed addresses all pass
     * validation.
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
     * Given its own schema name so that it does not collide in the API document with the nested
     * class of the same simple name in SyslogInfo.
     */
    @Schema(name = "SyslogFileDataUpdateSpec",
            description = "Information related to File based logging data.")
    public static class SyslogFileData {

        @Schema(description = "Indicates whether local/remote file based logging is enabled for "
                + "all events.",
                example = "true", required = true)
        @NotNull(message = "attr.config.file_data.enabled.null")
        private Boolean enabled;

        @Schema(description = "Indicates whether local/remote file based logging is enabled for "
                + "audit events when there is any error in writing events to EventDatabase or "
                + "syslog.",
                example = "true", required = true)
        @NotNull(message = "attr.config.file_data.enabled_on_error.null")
        private Boolean enabledOnError;

        @Schema(description = "The remote UNC path for syslog to move files. If not set, logs are "
                + "kept locally at path PROGRAMDATA%\\Solbevo\\Horizon\\events\\. This field is "
                + "required if any of the "
                + "unc_user_name, unc_password, unc_domain is set.",
                example = "//10.117.146.17/temp")
        private String uncPath;

        @Schema(description = "The remote UNC user name. This field is required if any of the "
                + "unc_path, unc_password, unc_domain is set.",
                example = "administrator")
        private String uncUsername;

        /**
         * A JSON string is bound into a char array. The getter returns the stored array itself, so
         * clearing it after use also clears the value held here.
         */
        @Schema(description = "The remote UNC password.This field is required if unc_user_name is "
                + "set.", example = "<password>")
        @JsonDeserialize(as = char[].class)
        private char[] uncPassword;

        @Schema(description = "The remote UNC domain", example = "domain")
        private String uncDomain;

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

        public String getUncUsername() {
            return uncUsername;
        }

        public void setUncUsername(String uncUsername) {
            this.uncUsername = uncUsername;
        }

        public char[] getUncPassword() {
            return uncPassword;
        }

        public void setUncPassword(char[] uncPassword) {
            this.uncPassword = uncPassword;
        }

        public String getUncDomain() {
            return uncDomain;
        }

        public void setUncDomain(String uncDomain) {
            this.uncDomain = uncDomain;
        }

    }

}
