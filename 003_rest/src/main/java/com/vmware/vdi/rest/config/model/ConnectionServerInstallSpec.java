/*
 * Models the request body for installing a connection server on a remote machine: which registered
 * installer package to use, the target host, the account that runs the remote job, and optional
 * silent-install properties in a nested class. Jackson fills the fields through the setters, and
 * bean validation checks the required top-level fields using message keys instead of display text.
 * The nested class gives several properties field-initializer defaults, so values a request omits
 * keep those defaults. Passwords are held as char arrays rather than strings.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vmware.vdi.rest.config.model.ConnectionServerEnums.DeploymentType;
import com.vmware.vdi.rest.config.model.ConnectionServerEnums.IPMode;
import com.vmware.vdi.rest.config.model.ConnectionServerEnums.ServerInstanceType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

@Schema(description = "Information required to Install a Server on remote machine")
public class ConnectionServerInstallSpec {

    /**
     * NotBlank rejects null, empty and whitespace-only values, so an id of three spaces fails with
     * this key.
     */
    @Schema(description = "Id of registered server installer package.", required = true,
            example = "a3768752-77c6-45d0-8e20-908227bce79f")
    @NotBlank(message = "attr.config.server_installer_package_id.blank")
    private String serverInstallerPackageId;

    @Schema(description = "FQDN of target machine where server to be installed.", required = true,
            example = "server.example.com")
    @NotBlank(message = "attr.config.target_server_fqdn.blank")
    private String targetServerFQDN;

    /**
     * Optional and unconstrained: it may be null, and without a cascading Valid annotation,
     * constraints placed inside ServerMsiInstallSpec would not be checked through this field.
     */
    @Schema(description = "Silent installation properties for connection server installation.")
    private ServerMsiInstallSpec serverMsiInstallSpec;

    @Schema(description = "Domain of the account used to execute remote job.", required = true,
            example = "AD-TEST-DOMAIN")
    @NotBlank(message = "attr.config.domain.blank")
    private String domain;

    @Schema(description = "User name of the account used to execute remote job.", required = true,
            example = "Administrator")
    @NotBlank(message = "attr.config.username.blank")
    private String userName;

    /**
     * NotEmpty on a char array only rejects null or length zero, so unlike the NotBlank fields, a
     * password of only spaces passes validation. JsonDeserialize makes Jackson read the JSON
     * string straight into a char array.
     */
    @Schema(description = "Password of the account used to execute remote job.", required = true,
            example = "<password>")
    @NotEmpty(message = "attr.config.password.empty")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    public String getServerInstallerPackageId() {
        return serverInstallerPackageId;
    }

    public void setServerInstallerPackageId(String serverInstallerPackageId) {
        this.serverInstallerPackageId = serverInstallerPackageId;
    }

    public String getTargetServerFQDN() {
        return targetServerFQDN;
    }

    public void setTargetServerFQDN(String targetServerFQDN) {
        this.targetServerFQDN = targetServerFQDN;
    }

    public ServerMsiInstallSpec getServerMsiInstallSpec() {
        return serverMsiInstallSpec;
    }

    public void setServerMsiInstallSpec(ServerMsiInstallSpec serverMsiInstallSpec) {
        this.serverMsiInstallSpec = serverMsiInstallSpec;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that clears it after use also
     * clears this object's password.
     */
    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    /**
     * Every field here is optional; five start with a default from a field initializer, and the
     * other six start as null.
     */
    @Schema(description = "Silent installation properties for connection server installation",
            name = "ServerMsiInstallSpec")
    public static class ServerMsiInstallSpec {

        /**
         * The doubled backslashes are Java escapes, so the stored default is a Windows path with
         * single backslashes under the %ProgramFiles% variable, which is left unexpanded here.
         */
        @Schema(description = "The folder path in which the Connection Server software should installed." +
                "Default value is %ProgramFiles%\\VMware\\VMware View\\Server.",
                example = "%ProgramFiles%\\VMware\\VMware View\\Server")
        private String installDirectory = "%ProgramFiles%\\VMware\\VMware View\\Server";

        @Schema(description = "The type of Horizon Connection server installation." +
                "Default value is STANDARD_SERVER.",
                example = "STANDARD_SERVER")
        private ServerInstanceType serverInstanceType = ServerInstanceType.STANDARD_SERVER;

        /**
         * No initializer, so an omitted value stays null; the default described in the schema is
         * not assigned in this class.
         */
        @Schema(description = "Indicates whether to install the HTML access add-on." +
                "Applicable To: Standard server and Replica Server Install with default value as true.<br>",
                example = "true")
        private Boolean htmlAccess;

        /**
         * With default Jackson settings, an explicit null in the request calls the setter and
         * replaces the IPv4 default with null, while an omitted field keeps IPv4.
         */
        @Schema(description = "Indicates the IP version that Horizon components use for communication." +
                "Default value is IPv4.<br>",
                example = "IPv4")
        private IPMode vdmIPProtocolUsage = IPMode.IPv4;

        /**
         * Read from a JSON string into a char array like the top-level password; it has no
         * validation and may be null.
         */
        @Schema(description = "Indicates the data recovery password.",
                example = "<password>")
        @JsonDeserialize(as = char[].class)
        private char[] serverRecoveryPwd;

        @Schema(description = "Indicates the data recovery password reminder.",
                example = "<reminder>")
        private String serverRecoveryPwdReminder;

        /**
         * Boxed so a request can set it to null explicitly; when omitted it stays true.
         */
        @Schema(description = "Indicates whether to configure a firewall for the connection server instance." +
                "Default value is true.",
                example = "true")
        private Boolean fwChoice = true;

        /**
         * Left null when omitted; the default SID named in the schema is not assigned here.
         */
        @Schema(description = "Indicates the SID of the initial horizon administrators user or group that is authorized with full administration rights."
                + "Applicable To: Standard server install with default value is S-1-5-32-544 (SID of the local Administrators group on the Connection Server computer).",
                example = "S-1-5-32-544")
        private String AdminSID;

        @Schema(description = "Indicates environments that horizon server to be deployed." +
                "Applicable To: Standard server install with default value is GENERAL",
                example = "GENERAL")
        private DeploymentType deploymentType;

        /**
         * Boxed Boolean defaulting to false, so it is null only if a caller or request sets it to
         * null.
         */
        @Schema(description = "Indicates whether to enable or disable FIPS mode.Default value is false",
                example = "false")
        private Boolean fipsEnabled = false;

        /**
         * Plain string with no format check, and nothing here requires it when serverInstanceType
         * is REPLICA_SERVER.
         */
        @Schema(description = "FQDN of existing connection server instance used for replicating.",
                example = "server.example.com")
        private String primaryConnectionServerFQDN;

        public String getInstallDirectory() {
            return installDirectory;
        }

        public void setInstallDirectory(String installDirectory) {
            this.installDirectory = installDirectory;
        }

        public ServerInstanceType getServerInstanceType() {
            return serverInstanceType;
        }

        public void setServerInstanceType(ServerInstanceType serverInstanceType) {
            this.serverInstanceType = serverInstanceType;
        }

        public Boolean getHtmlAccess() {
            return htmlAccess;
        }

        public void setHtmlAccess(Boolean htmlAccess) {
            this.htmlAccess = htmlAccess;
        }

        public IPMode getVdmIPProtocolUsage() {
            return vdmIPProtocolUsage;
        }

        public void setVdmIPProtocolUsage(IPMode vdmIPProtocolUsage) {
            this.vdmIPProtocolUsage = vdmIPProtocolUsage;
        }

        /**
         * Like getPassword, this hands out the stored array itself.
         */
        public char[] getServerRecoveryPwd() {
            return serverRecoveryPwd;
        }

        public void setServerRecoveryPwd(char[] serverRecoveryPwd) {
            this.serverRecoveryPwd = serverRecoveryPwd;
        }

        public String getServerRecoveryPwdReminder() {
            return serverRecoveryPwdReminder;
        }

        public void setServerRecoveryPwdReminder(String serverRecoveryPwdReminder) {
            this.serverRecoveryPwdReminder = serverRecoveryPwdReminder;
        }

        public Boolean getFwChoice() {
            return fwChoice;
        }

        public void setFwChoice(Boolean fwChoice) {
            this.fwChoice = fwChoice;
        }

        public String getAdminSID() {
            return AdminSID;
        }

        /**
         * The parameter differs from the field only by case, so the plain assignment reaches the
         * field without this.
         */
        public void setAdminSID(String adminSID) {
            AdminSID = adminSID;
        }

        public DeploymentType getDeploymentType() {
            return deploymentType;
        }

        public void setDeploymentType(DeploymentType deploymentType) {
            this.deploymentType = deploymentType;
        }

        public Boolean getFipsEnabled() {
            return fipsEnabled;
        }

        public void setFipsEnabled(Boolean fipsEnabled) {
            this.fipsEnabled = fipsEnabled;
        }

        public String getPrimaryConnectionServerFQDN() {
            return primaryConnectionServerFQDN;
        }

        public void setPrimaryConnectionServerFQDN(String primaryConnectionServerFQDN) {
            this.primaryConnectionServerFQDN = primaryConnectionServerFQDN;
        }
    }
}
