package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

/**
 * Represents the SyslogUpdateSpec.
 */
@Schema(description = "Information required to update Syslog.")
public class SyslogUpdateSpec {

    /**
     * The Syslog file Data details.
     */
    @Schema(description = "File based logging data.")
    @NotNull(message = "attr.config.file_data_spec.null")
    @Valid
    private SyslogFileData fileData;

    /**
     * The Syslog server addresses.
     */
    @Schema(description = "List of Syslog Server addresses", example = "[\"10.117.146.90:514\", \"10.117.146.89:514\"]")
    private List<String> syslogServerAddresses;


    /**
     * The get method to retrieve the Syslog File data details.
     *
     * @return the Syslog File Data details.
     */
    public SyslogFileData getFileData() {
        // The field has @Valid. Validating this spec checks that fileData is present, and the
        // @NotNull rules inside SyslogFileData are cascaded from here.
        return fileData;
    }

    /**
     * The set method to set the Syslog File data details.
     *
     * @param fileData fileData details to set.
     */
    public void setFileData(SyslogFileData fileData) {
        this.fileData = fileData;
    }


    /**
     * The get method to retrieve the Syslog server addresses.
     *
     * @return Syslog server address list.
     */
    public List<String> getSyslogServerAddresses() {
        // Has no constraint. Null, empty lists and duplicate entries are all accepted. The example
        // uses host:port strings.
        return syslogServerAddresses;
    }

    /**
     * The set method that allows user specified Syslog server address list.
     *
     * @param syslogServerAddresses list of Syslog server addresses.
     */
    public void setSyslogServerAddresses(List<String> syslogServerAddresses) {
        this.syslogServerAddresses = syslogServerAddresses;
    }


    /**
     * Represents the Syslog File Data details required for Update.
     */
    @Schema(name = "SyslogFileDataUpdateSpec", description = "Information related to File based logging data.")
    public static class SyslogFileData {

        /**
         * Whether file based logging is enabled for all events.
         */
        @Schema(description = "Indicates whether local/remote file based logging is enabled for all events.",
                example = "true", required = true)
        @NotNull(message = "attr.config.file_data.enabled.null")
        private Boolean enabled;

        /**
         * Whether file based logging is enabled for audit events on error.
         */
        @Schema(description = "Indicates whether local/remote file based logging is enabled for audit events " +
                "when there is any error in writing events to EventDatabase or syslog.", example = "true",
                required = true)
        @NotNull(message = "attr.config.file_data.enabled_on_error.null")
        private Boolean enabledOnError;

        /**
         * The UNC path.
         */
        @Schema(description = "The remote UNC path for syslog to move files. " +
                "If not set, logs are kept locally at path PROGRAMDATA%\\VMware\\VDM\\events\\. " +
                "This field is required if any of the unc_user_name, unc_password, unc_domain is set.",
                example = "//10.117.146.17/temp")
        private String uncPath;

        /**
         * The UNC user name.
         */
        @Schema(description = "The remote UNC user name. This field is required if any of the unc_path, unc_password, unc_domain is set.",
                example = "administrator")
        private String uncUsername;

        /**
         * The password.
         */
        @Schema(description = "The remote UNC password.This field is required if unc_user_name is set.", example = "<password>")
        @JsonDeserialize(as = char[].class)
        private char[] uncPassword;

        /**
         * The UNC domain.
         */
        @Schema(description = "The remote UNC domain", example = "domain")
        private String uncDomain;

        /**
         * The get method that retrieves the enabled property.
         *
         * @return enabled flag value.
         */
        public Boolean isEnabled() {
            // A Boolean wrapper, so it can return null before validation. @NotNull is what makes
            // the property required.
            return enabled;
        }

        /**
         * The set method that allows user specified enabled flag.
         *
         * @param enabled enabled flag value.
         */
        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * The get method that retrieves the enabled on error property.
         *
         * @return enabled flag on error value.
         */
        public Boolean isEnabledOnError() {
            // Null is possible before validation, and @NotNull rejects it.
            return enabledOnError;
        }

        /**
         * The set method that allows user specified enabled flag value for events on error.
         *
         * @param enabledOnError enabled on error value.
         */
        public void setEnabledOnError(Boolean enabledOnError) {
            this.enabledOnError = enabledOnError;
        }

        /**
         * The get method that retrieves the UNC Path.
         *
         * @return UNC Path.
         */
        public String getUncPath() {
            // The rule that the UNC fields are set together is stated only in the schema text. No
            // annotation enforces it.
            return uncPath;
        }

        /**
         * The set method that allows user specified UNC Path.
         *
         * @param uncPath specified UNC Path.
         */
        public void setUncPath(String uncPath) {
            this.uncPath = uncPath;
        }

        /**
         * The get method that retrieves the UNC User name.
         *
         * @return UNC user name.
         */
        public String getUncUsername() {
            // Has no constraint. The dependency on the other UNC fields is checked nowhere in this
            // class.
            return uncUsername;
        }

        /**
         * The set method that allows user specified UNC username.
         *
         * @param uncUsername specified UNC User name.
         */
        public void setUncUsername(String uncUsername) {
            this.uncUsername = uncUsername;
        }

        /**
         * The get method that retrieves the UNC Password.
         *
         * @return UNC password.
         */
        public char[] getUncPassword() {
            // Returns the stored array itself, not a copy. @JsonDeserialize reads the JSON string
            // into this char array.
            return uncPassword;
        }

        /**
         * The set method that allows user specified UNC password.
         *
         * @param uncPassword specified UNC password.
         */
        public void setUncPassword(char[] uncPassword) {
            // Stores the caller's array by reference. Null is accepted.
            this.uncPassword = uncPassword;
        }

        /**
         * The get method that retrieves the UNC Domain.
         *
         * @return UNC Domain.
         */
        public String getUncDomain() {
            return uncDomain;
        }

        /**
         * The set method that allows user specified UNC Domain.
         *
         * @param uncDomain specified UNC Domain.
         */
        public void setUncDomain(String uncDomain) {
            this.uncDomain = uncDomain;
        }
    }
}
