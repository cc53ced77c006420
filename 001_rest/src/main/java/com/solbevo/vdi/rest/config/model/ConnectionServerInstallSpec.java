/*
 * Carries the request body for installing a connection server on a remote machine: the installer
 * package id, the target host, the account that runs the remote job, and an optional nested
 * ServerMsiInstallSpec of silent-install properties. Jakarta Bean Validation checks the annotated
 * fields and reports each failure as the message key given in its constraint. @Valid carries
 * validation into the nested spec only when one is supplied. Both password fields are bound from
 * JSON into char arrays rather than Strings. The nested class sets its defaults through field
 * initializers, which stay in place when the JSON omits those properties.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums.DeploymentType;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums.IPMode;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums.ServerInstanceType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to Install a Server on remote machine")
public class ConnectionServerInstallSpec {

    /**
     * Id of registered server installer package.
     */
    @Schema(description = "Id of registered server installer package. Type: String. Format: UUID.", requiredMode = Schema.RequiredMode.REQUIRED, example = "a3768752-77c6-45d0-8e20-908227bce79f")
    @NotBlank(message = "attr.config.server_installer_package_id.blank")
    private String serverInstallerPackageId;

    /**
     * FQDN of target machine.
     */
    @Schema(description = "FQDN of target machine. Type: String. Must start/end with alphanumeric, may contain letters, digits, hyphens, dots.", requiredMode = Schema.RequiredMode.REQUIRED, example = "server.example.com")
    @NotBlank(message = "attr.config.target_server_fqdn.blank")
    @Pattern(regexp = "^[A-Za-z0-9][A-Za-z0-9\\-.]*[A-Za-z0-9]\\z", message = "attr.config.target_server_fqdn.pattern.error")
    @Size(max = 255, message = "attr.config.target_server_fqdn.max.error")
    private String targetServerFQDN;

    /**
     * Silent installation properties for connection server installation.
     */
    @Schema(description = "Silent installation properties for connection server installation.")
    @Valid

    private ServerMsiInstallSpec serverMsiInstallSpec;

    /**
     * Domain of the account.
     */
    @Schema(description = "Domain of the account. Type: String. Must start/end with alphanumeric, may contain hyphens.", requiredMode = Schema.RequiredMode.REQUIRED, example = "AD-TEST-DOMAIN")
    @NotBlank(message = "attr.config.domain.blank")
    @Pattern(regexp = "^[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9]\\z|^[A-Za-z0-9]\\z", message = "attr.config.domain.pattern.error")
    @Size(max = 255, message = "attr.config.domain.max.error")
    private String domain;

    /**
     * User name of the account.
     */
    @Schema(description = "User name of the account used to execute remote job.", requiredMode = Schema.RequiredMode.REQUIRED, example = "Administrator")
    @NotBlank(message = "attr.config.username.blank")
    @Pattern(regexp = "^[^\"'`;|&$(){}\\[\\]<>\\r\\n]*\\z", message = "attr.config.username.pattern.error")
    @Size(max = 104, message = "attr.config.username.max.error")
    private String userName;

    /**
     * Password of the account.
     */
    @Schema(description = "Password of the account used to execute the remote job. Optional: Can be skipped for STANDARD_SERVER install, will be required for REPLICA_SERVER", example = "<password>")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    public String getServerInstallerPackageId() {
        return serverInstallerPackageId;
    }

    public void setServerInstallerPackageId(String serverInstallerPackageId) {
        this.serverInstallerPackageId = serverInstallerPackageId;
    }

    /**
     * After validation the value is 2 to 255 characters long, starts and ends with a letter or
     * digit, and has only letters, digits, hyphens and dots in between. So "server.example.com"
     * passes, while "a", "-srv" and "srv." fail. A single character fails because the pattern
     * needs separate first and last characters.
     */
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

    /**
     * After validation the value holds only letters, digits and hyphens, starts and ends with a
     * letter or digit, and is at most 255 characters long. The second alternative of the pattern
     * lets a single character such as "A" pass. "AD-TEST-DOMAIN" passes, while "corp.local" fails
     * because of the dot.
     */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * After validation the value is non-blank, at most 104 characters long, and free of quotes,
     * backticks, ; | & $ ( ) { } [ ] < > and carriage returns or line feeds. Other characters,
     * such as a backslash, @ or a space, pass the pattern.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    /**
     * Jackson builds this class through its implicit no-argument constructor, so the initializers
     * apply whenever the JSON omits a property. installDirectory, serverInstanceType,
     * vdmIPProtocolUsage, fwChoice and fipsEnabled have defaults; the other six fields start null.
     * An explicit JSON null calls the setter and replaces the default with null.
     */
    @Schema(description = "Silent installation properties for connection server installation", name = "ServerMsiInstallSpec")
    public static class ServerMsiInstallSpec {

        /**
         * The pattern accepts one or more letters, digits, percent signs, underscores, hyphens,
         * dots, backslashes, colons and spaces, up to 260 characters. "C:\Program Files\X" passes,
         * while "C:/x" fails on the slash, and an empty string fails because + needs at least one
         * character. A null value passes.
         */
        @Schema(description = "The folder path in which the Connection Server software should installed.Default value is %ProgramFiles%\\Solbevo\\Horizon\\Server.", example = "%ProgramFiles%\\Omnissa\\Horizon\\Server")
        @Pattern(regexp = "^[A-Za-z0-9%_\\-.\\\\: ]+\\z", message = "attr.config.installDirectory.pattern.error")
        @Size(max = 260, message = "attr.config.install_directory.max.error")
        private String installDirectory = "%ProgramFiles%\\Omnissa\\Horizon\\Server";

        /**
         * This value is STANDARD_SERVER unless the caller sends another value or an explicit null.
         */
        @Schema(description = "The type of Horizon Connection server installation.Default value is STANDARD_SERVER.", example = "STANDARD_SERVER")
        private ServerInstanceType  serverInstanceType = ServerInstanceType.STANDARD_SERVER;

        /**
         * This boxed Boolean has no initializer, so an omitted property stays null, which is
         * distinct from an explicit false.
         */
        @Schema(description = "Indicates whether to install the HTML access add-on.Applicable To: Standard server and Replica Server Install with default value as true.<br>", example = "true")
        private Boolean htmlAccess;

        /**
         * This value is IPv4 unless the caller sends another value.
         */
        @Schema(description = "Indicates the IP version that Horizon components use for communication.Default value is IPv4.<br>", example = "IPv4")

        private IPMode vdmIPProtocolUsage = IPMode.IPv4;

        /**
         * Bound from a JSON string into a char array. No validation annotation applies, so null or
         * any content is accepted.
         */
        @Schema(description = "Indicates the data recovery password. Should be either Hashed or encrypted.", example = "5e877d2ea263ffc3d5742d7b0f82ad47ab4aa1e0efa3aac3dca67fe906e0707c")
        @JsonDeserialize(as = char[].class)
        private char[] serverRecoveryPwd;

        @Schema(description = "Indicates the data recovery password reminder. Cannot include password in it", example = "<reminder>")
        @Pattern(regexp = "^[^\"'`;|&$(){}\\[\\]<>\\r\\n]*\\z", message = "attr.config.server_recovery_pwd_reminder.pattern.error")
        @Size(max = 128, message = "attr.config.server_recovery_pwd_reminder.max.error")
        private String serverRecoveryPwdReminder;

        /**
         * Defaults to true; being a boxed Boolean, it can still be set to null.
         */
        @Schema(description = "Indicates whether to configure a firewall for the connection server instance.Default value is true.", example = "true")
        private Boolean fwChoice = true;

        /**
         * The pattern requires "S-1" followed by one or more groups of a hyphen and digits.
         * "S-1-5-32-544" passes, while "S-1", "S-1-5-" and the lowercase "s-1-5" fail. The
         * possessive ++ stops the regex engine from giving matched groups back.
         */
        @Schema(description = "Indicates the SID of the initial horizon administrators user or group that is authorized with full administration rights.Applicable To: Standard server install with default value is S-1-5-32-544 (SID of the local Administrators group on the Connection Server computer).", example = "S-1-5-32-544")
        @Pattern(regexp = "^S-1(?:-\\d+)++\\z", message = "attr.config.admin_sid.pattern.error")
        @Size(max = 128, message = "attr.config.admin_sid.max.error")
        private String adminSID;

        /**
         * This field has no initializer, so it stays null when the JSON omits it.
         */
        @Schema(description = "Indicates environments that horizon server to be deployed.Applicable To: Standard server install with default value is GENERAL", example = "GENERAL")
        private DeploymentType deploymentType;

        /**
         * Defaults to false unless the caller sends another value or an explicit null.
         */
        @Schema(description = "Indicates whether to enable or disable FIPS mode.Default value is false", example = "false")
        private Boolean fipsEnabled = false;

        @Schema(description = "FQDN of existing connection server instance used for replicating.", example = "server.example.com")
        @Pattern(regexp = "^[A-Za-z0-9]([A-Za-z0-9\\-.]*[A-Za-z0-9])?\\z", message = "attr.config.primary_connection_server_fqdn.pattern.error")
        @Size(max = 255, message = "attr.config.primary_connection_server_fqdn.max.error")
        private String primaryConnectionServerFQDN;

        public String getInstallDirectory() {
            return this.installDirectory;
        }

        public void setInstallDirectory(String installDirectory) {
            this.installDirectory = installDirectory;
        }

        public ServerInstanceType getServerInstanceType() {
            return serverInstanceType;
        }

        /**
         * Accepts null, which replaces the STANDARD_SERVER default.
         */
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
            return adminSID;
        }

        public void setAdminSID(String adminSID) {
            this.adminSID = adminSID;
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
