package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.common.winauth.UserContext;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.mfwj.MessageHandler;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.auth.entity.KeyDerivationContext;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums;
import com.solbevo.vdi.rest.config.model.ConnectionServerInstallSpec;
import com.solbevo.vdi.rest.config.model.ConnectionServerInstallerStatusInfo;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpgradeSpec;
import com.solbevo.vdi.rest.config.model.ServerInstallerPackageInfo;
import com.solbevo.vdi.rest.config.service.ServerInstallerPackageService;
import com.solbevo.vdi.servercommon.onramp.MessageHandlerException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServerInstallerHelper {
    private final RestEventLogger eventLogger;

    private final KeyAgreementService keyAgreementService;

    private static final String LOCAL_LCM_QUEUE = "[local]LifecycleManager";
    private static final String FIRST_LINE_OUTPUT = "firstLineOutput";

    private static final String VDM_FIPS_ENABLED = " VDM_FIPS_ENABLED=";
    private static final String FWCHOICE = " FWCHOICE=";

    private static final String NEW_DEFAULT_INSTALL_PATH = "%ProgramFiles%\\Omnissa\\Horizon\\Server";
    private static final String OLD_DEFAULT_INSTALL_PATH = "%ProgramFiles%\\VMware\\VMware View\\Server";
    private static final String INSTALLATION_ERROR_MESSAGE =
            "Error during install, please refer installer logs";
    private static final String UPGRADE_ERROR_MESSAGE =
            "Error during upgrade, please refer installer logs";
    private static final String DEFAULT_ADMIN_SID = "S-1-5-32-544";

    @Autowired
    public ServerInstallerHelper(RestEventLogger eventLogger, DefaultDALContext defaultDALContext,
            VDIContext vdiContext, KeyAgreementService keyAgreementService) {
        this.eventLogger = eventLogger;
        this.keyAgreementService = keyAgreementService;

    }

    public void installConnectionServer(ConnectionServerInstallSpec installSpec) {
        ConnectionServerEnums.ServerInstanceType serverInstanceType = installSpec.getServerMsiInstallSpec()
                .getServerInstanceType();
        if (serverInstanceType == ConnectionServerEnums.ServerInstanceType.STANDARD_SERVER) {
            initDefaultCommonAttributesForStdAndReplicaInstallSpec(installSpec);
            initDefaultStandardServerInstallSpec(installSpec.getServerMsiInstallSpec());
        } else if (serverInstanceType == ConnectionServerEnums.ServerInstanceType.REPLICA_SERVER) {
            validatePasswordPresent(installSpec.getPassword());
            initDefaultCommonAttributesForStdAndReplicaInstallSpec(installSpec);
        }

        ServerInstallerPackageService serverInstallerPackageService = ApplicationContextProvider
                .getApplicationContext().getBean(ServerInstallerPackageService.class);
        try {
            ServerInstallerPackageInfo registerPackage = serverInstallerPackageService
                    .getServerInstallerPackage(installSpec.getServerInstallerPackageId());

            PropertyBag commandBag = new PropertyBag();
            commandBag.add("installCommand", getInstallCommand(installSpec, registerPackage));

            VDIContext principalVdiContext = LCMPreCheckHelper.getPrincipalUserVdiContext();
            UserContext userContext = principalVdiContext.getUserContext();

            String taskPassword = decryptIfPresent(installSpec.getPassword());
            PropertyBag responsePropertyBag = executePowerShellCommand(userContext, commandBag,
                    taskPassword);
            processCommandOutput(responsePropertyBag, installSpec.getTargetServerFQDN(), false);
        } catch (MessageHandlerException | DataLayerException e) {
            throw new UnexpectedServerException("config.connection-server.install.unexpected.error",
                    new Object[] { e.getMessage() });
        }
    }

    public ConnectionServerInstallerStatusInfo retrieveInstallerStatus(String targetCSFqdn) {
        ConnectionServerInstallerStatusInfo installerStatus = new ConnectionServerInstallerStatusInfo();

        try {
            String installationPath = getServerInstallationPath();
            if (installationPath == null || installationPath.isEmpty()) {
                throw new UnexpectedServerException(
                        "config.connection-server.installation.path.null.error", null, null);
            }
            String scriptPath = installationPath + "\\lcm\\PreCheckValidation.ps1";

            PropertyBag commandBagForRegKey = new PropertyBag();
            commandBagForRegKey.add("retrievingParentRegKeyPath",
                    buildLcmCommand(scriptPath, "Get-LCMRegistryKeyPath", targetCSFqdn));
            PropertyBag responseForRegKey = executePowerShellCommandToRetrieveStatus(targetCSFqdn,
                    commandBagForRegKey);
            String regKeyPath = extractOutput(responseForRegKey.toString());

            if (regKeyPath.equals("NOT_FOUND")) {
                installerStatus.setStatus(null);
                return installerStatus;
            }

            String lcmRegKeyPath = regKeyPath;

            PropertyBag commandBagForStatus = new PropertyBag();
            commandBagForStatus.add("retrievingStatusCommand", buildLcmCommand(scriptPath,
                    "Get-LCMInstallerStatus", targetCSFqdn, lcmRegKeyPath));
            PropertyBag responseForStatus = executePowerShellCommandToRetrieveStatus(targetCSFqdn,
                    commandBagForStatus);
            String output = extractOutput(responseForStatus.toString());

            PropertyBag commandBagForKeyPresence = new PropertyBag();
            commandBagForKeyPresence.add("checkKeyPresence",
                    buildLcmCommand(scriptPath, "Test-LCMErrorMessageKeyExists", targetCSFqdn,
                            lcmRegKeyPath));
            PropertyBag responseForKeyPresence = executePowerShellCommandToRetrieveStatus(targetCSFqdn,
                    commandBagForKeyPresence);
            String isKeyPresent = extractOutput(responseForKeyPresence.toString());

            if (isKeyPresent.equals("Exists")) {
                // Fetch Error Message
                PropertyBag commandBagForError = new PropertyBag();
                commandBagForError.add("retrievingErrorCommand",
                        buildLcmCommand(scriptPath, "Get-LCMInstallerErrorMessage", targetCSFqdn,
                                lcmRegKeyPath));

                PropertyBag responseForError = executePowerShellCommandToRetrieveStatus(targetCSFqdn,
                        commandBagForError);
                String error = extractOutput(responseForError.toString());

                // Handle empty error message
                if (RestStringUtils.isBlank(error)) {
                    if (ConnectionServerEnums.ConnectionServerInstallerStatus.getValueOf(output)
                            .equals(ConnectionServerEnums.ConnectionServerInstallerStatus.INSTALLATION_FAILED)) {
                        installerStatus.setErrorMessage(INSTALLATION_ERROR_MESSAGE);
                    } else if (ConnectionServerEnums.ConnectionServerInstallerStatus
                            .getValueOf(output).equals(ConnectionServerEnums.ConnectionServerInstallerStatus.UPGRADE_FAILED)) {
                        installerStatus.setErrorMessage(UPGRADE_ERROR_MESSAGE);
                    }
                } else {
                    installerStatus.setErrorMessage(error);
                }
            }

            installerStatus
                    .setStatus(ConnectionServerEnums.ConnectionServerInstallerStatus.getValueOf(output));
            return installerStatus;

        } catch (Exception e) {
            throw new UnexpectedServerException(
                    "config.installer-status.retrieve.unexpected.error", null, null);
        }
    }

    private static String buildLcmCommand(final String scriptPath, final String functionName,
            final String... functionArgs) {
        final StringBuilder cmd = new StringBuilder();

        cmd.append(". ").append(psQuote(scriptPath)).append("; ");
        cmd.append(functionName);

        if (functionArgs != null && functionArgs.length > 0) {
            for (final String arg : functionArgs) {
                cmd.append(" ").append(psQuote(arg));
            }
        }
        return cmd.toString();
    }

    private PropertyBag executePowerShellCommandToRetrieveStatus(String targetCSFqdn,
            PropertyBag commandBag) {
        PropertyBag responsePropertyBag = new PropertyBag();
        PropertyBag requestPropertyBag = new PropertyBag();

        UserContext userContext = LCMPreCheckHelper.getPrincipalUserVdiContext().getUserContext();

        String user = userContext.getUserCtxCopy().replaceAll("^\"|\"$", "");
        requestPropertyBag.add("userCtx", user.replace(" ", ""));
        requestPropertyBag.add("RemoteSystemName", targetCSFqdn);
        requestPropertyBag.addBag("commands", commandBag);

        MessageHandler.SendMsg(LOCAL_LCM_QUEUE, "executePowerShellCommand", requestPropertyBag,
                responsePropertyBag);
        return responsePropertyBag;
    }

    private PropertyBag executePowerShellCommand(final UserContext userContext,
            PropertyBag commandBag, String obfuscatedPassword) throws MessageHandlerException {
        PropertyBag requestPropertyBag = new PropertyBag();
        PropertyBag responsePropertyBag = new PropertyBag();

        String user = userContext.getUserCtxCopy().replaceAll("^\"|\"$", "");
        requestPropertyBag.add("userCtx", user.replace(" ", ""));

        requestPropertyBag.add("RemoteSystemName", "localhost");
        requestPropertyBag.addBag("commands", commandBag);
        requestPropertyBag.addBool(FIRST_LINE_OUTPUT, false);
        if(obfuscatedPassword != null && !obfuscatedPassword.isEmpty()) {
            requestPropertyBag.add("password", obfuscatedPassword);
        }

        int result = MessageHandler.SendMsg(LOCAL_LCM_QUEUE, "executePowerShellCommand", requestPropertyBag,
                responsePropertyBag);
        if (result != 0) {
            throw new MessageHandlerException("command execution error:"
                    + responsePropertyBag.formatError(result));
        }
        return responsePropertyBag;
    }

    private void processCommandOutput(PropertyBag responsePropertyBag, String targetServerFQDN,
            boolean isUpgrade) {
        String response = responsePropertyBag.toString();
        if (response.contains("FAIL")) {
            String hostname = extractHostnameFromOutput(response);
            if (!hostname.isEmpty()) {
                throw new UnexpectedServerException(
                        "config.connection-server.install.task.already.scheduled.error",
                        new Object[] { hostname }, null);
            }
            String responseOutput = extractOutput(response);
            throw new UnexpectedServerException(isUpgrade
                    ? "config.connection-server.upgrade.unexpected.error"
                    : "config.connection-server.install.unexpected.error",
                    new Object[] { responseOutput }, null);
        } else if (response.contains("PASS")) {
            // <editor-fold desc="Audit event - Connection server install
            // initiated / Connection server upgrade initiated">
            eventLogger.createAndSendEvent(
                    isUpgrade ? EventType.CONNECTION_SERVER_UPGRADE_INITIATED
                            : EventType.CONNECTION_SERVER_INSTALL_INITIATED,
                    Map.of(EventAttribute.PROP_TARGET_CS_FQDN, targetServerFQDN));
            // </editor-fold>
        } else {
            throw new UnexpectedServerException(isUpgrade
                    ? "config.connection-server.upgrade.unexpected.error"
                    : "config.connection-server.install.unexpected.error", null, null);
        }
    }

    private static String extractOutput(String input) {
        // Define the regex pattern to find the output after "output="
        Pattern pattern = Pattern.compile("output=([^}]+)");
        Matcher matcher = pattern.matcher(input);

        // If a match is found, return the matched group
        if (matcher.find()) {
            return matcher.group(1).trim();
        }

        // If no match is found, return an empty string
        return "";
    }

    private static String extractHostnameFromOutput(String input) {
        Pattern pattern = Pattern
                .compile("Execution of task scheduled by ([A-Za-z0-9.-]+) is in progress");
        Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    private String getInstallCommand(ConnectionServerInstallSpec installSpec,
            ServerInstallerPackageInfo info) {
        StringBuilder commandInfo = new StringBuilder();
        String installationPath = getServerInstallationPath();
        if (installationPath == null || installationPath.isEmpty()) {
            throw new UnexpectedServerException("config.connection-server.installation.path.null.error",
                    null, null);
        }

        commandInfo.append("& ")
                .append(psQuote(installationPath + "\\lcm\\InstallWorkflowRunner.ps1"))
                .append(" -targetServerFqdn ").append(psQuote(installSpec.getTargetServerFQDN()))
                .append(" -InstallerFilename ").append(psQuote(info.getFilename())).append(" -version ")
                .append(psQuote(info.getVersion())).append(" -buildNumber ")
                .append(psQuote(info.getBuildNumber())).append(" -url ").append(psQuote(info.getUrl()))
                .append(" -expectedCheckSum ").append(psQuote(info.getChecksum()))
                .append(" -expectedFileSize ").append(info.getFileSizeInBytes())
                .append(" -username ")
                .append(psQuote(installSpec.getDomain() + "\\" + installSpec.getUserName()));

        String rawMsiArgs = buildMsiArgsRaw(installSpec);
        commandInfo.append(" -msiArgs ").append(psQuote(rawMsiArgs));

        if (!StringUtils.isEmpty(installSpec.getServerMsiInstallSpec().getInstallDirectory())) {
            setDefaultInstallPath(installSpec, info);
            commandInfo.append(" -installDir ")
                    .append(psQuote(installSpec.getServerMsiInstallSpec().getInstallDirectory()));
        }

        return commandInfo.toString();
    }

    private String constructMsiArgsRawForFreshInstall(ConnectionServerInstallSpec installSpec) {
        // 1) Extract and map Java values to MSI expectations
        ConnectionServerInstallSpec.ServerMsiInstallSpec msi = installSpec.getServerMsiInstallSpec();

        int htmlAccess = Boolean.TRUE.equals(msi.getHtmlAccess()) ? 1 : 0;
        int fwchoice = Boolean.TRUE.equals(msi.getFwChoice()) ? 1 : 2;
        int fips = Boolean.TRUE.equals(msi.getFipsEnabled()) ? 1 : 0;

        String adminSID = msi.getAdminSID();
        String ipProtocol = msi.getVdmIPProtocolUsage().toString();
        String deploymentType = msi.getDeploymentType().toString();

        // 2) Resolve the recovery password and check it against the reminder
        String recoveryPwd = getPassword(msi.getServerRecoveryPwd());
        validateRecoveryPwdAgainstReminder(recoveryPwd, msi.getServerRecoveryPwdReminder());

        // 3) Build the final raw string
        return "VDM_SERVER_INSTANCE_TYPE=1" + " HTMLACCESS=" + htmlAccess + " VDM_IP_PROTOCOL_USAGE="
                + ipProtocol + FWCHOICE + fwchoice + " VDM_INITIAL_ADMIN_SID="
                + escapeMsiValue(adminSID) + " DEPLOYMENT_TYPE=" + deploymentType + VDM_FIPS_ENABLED
                + fips + " VDM_SERVER_RECOVERY_PWD=" + escapeMsiValue(recoveryPwd);
    }

    private String constructMsiArgsRawForReplica(ConnectionServerInstallSpec installSpec) {
        ConnectionServerInstallSpec.ServerMsiInstallSpec msi = installSpec.getServerMsiInstallSpec();

        int htmlAccess = Boolean.TRUE.equals(msi.getHtmlAccess()) ? 1 : 0;
        int fwchoice = Boolean.TRUE.equals(msi.getFwChoice()) ? 1 : 2;
        int fips = Boolean.TRUE.equals(msi.getFipsEnabled()) ? 1 : 0;
        String ipProtocol = msi.getVdmIPProtocolUsage().toString();
        String primaryServer = msi.getPrimaryConnectionServerFQDN();

        return "ADAM_PRIMARY_NAME=" + escapeMsiValue(primaryServer) + " VDM_SERVER_INSTANCE_TYPE=2"
                + " HTMLACCESS=" + htmlAccess + " VDM_IP_PROTOCOL_USAGE=" + ipProtocol + FWCHOICE
                + fwchoice + VDM_FIPS_ENABLED + fips;
    }

    private String constructMsiArgsRawForEnrollment(ConnectionServerInstallSpec installSpec) {
        ConnectionServerInstallSpec.ServerMsiInstallSpec msi = installSpec.getServerMsiInstallSpec();

        int fwchoice = Boolean.TRUE.equals(msi.getFwChoice()) ? 1 : 2;
        int fips = Boolean.TRUE.equals(msi.getFipsEnabled()) ? 1 : 0;

        return "VDM_SERVER_INSTANCE_TYPE=5" + FWCHOICE + fwchoice + VDM_FIPS_ENABLED + fips;
    }

    private String decryptIfPresent(char[] passwordArray) {
        // Re-encrypts the resolved password with the SSO security manager for the task
        return (passwordArray == null || passwordArray.length == 0) ? null
                : SecurityManagerUtil.encryptText(getPassword(passwordArray),
                        SecurityManagerUtil.SSO, true);
    }

    private void validatePasswordPresent(char[] passwordArray) {
        if (passwordArray == null || passwordArray.length == 0) {
            throw new BadPayloadException("attr.config.password.empty",
                    new Object[] { "password" });
        }
    }

    private String getPassword(char[] passwordArray) {
        Optional<KeyDerivationContext> keyDerivationContext = AuthenticationUtil
                .getKeyDerivationContext();
        if (keyDerivationContext.isEmpty()) {
            return new String(passwordArray);
        }

        try (DestroyableString encryptedPassword = keyAgreementService
                .unpackSensitiveData(keyDerivationContext, passwordArray, null, false)) {
            return SecurityManagerUtil.decryptAsText(encryptedPassword);
        } catch (SecurityManagerException e) {
            throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
        }

    }

    private void initDefaultCommonAttributesForStdAndReplicaInstallSpec(
            ConnectionServerInstallSpec installSpec) {
        initVdmIPProtocolUsage(installSpec.getServerMsiInstallSpec());
        initHtmlAccess(installSpec.getServerMsiInstallSpec());
    }

    private void initDefaultStandardServerInstallSpec(
            ConnectionServerInstallSpec.ServerMsiInstallSpec msiInstallSpec) {
        if (msiInstallSpec.getDeploymentType() == null) {
            msiInstallSpec.setDeploymentType(ConnectionServerEnums.DeploymentType.GENERAL);
        }
        if (msiInstallSpec.getAdminSID() == null) {
            msiInstallSpec.setAdminSID(DEFAULT_ADMIN_SID);
        }
    }

    private void initVdmIPProtocolUsage(ConnectionServerInstallSpec.ServerMsiInstallSpec msiInstallSpec) {
        if (msiInstallSpec.getVdmIPProtocolUsage() == null) {
            msiInstallSpec.setVdmIPProtocolUsage(ConnectionServerEnums.IPMode.IPv4);
        }
    }

    private void initHtmlAccess(ConnectionServerInstallSpec.ServerMsiInstallSpec msiInstallSpec) {
        if (msiInstallSpec.getHtmlAccess() == null) {
            msiInstallSpec.setHtmlAccess(true);
        }
    }

    public void upgradeConnectionServer(ConnectionServerUpgradeSpec upgradeSpec) {
        ServerInstallerPackageService serverInstallerPackageService = ApplicationContextProvider
                .getApplicationContext().getBean(ServerInstallerPackageService.class);
        try {
            ServerInstallerPackageInfo registerPackage = serverInstallerPackageService
                    .getServerInstallerPackage(upgradeSpec.getServerInstallerPackageId());

            PropertyBag commandBag = new PropertyBag();
            commandBag.add("upgradeCommand", getUpgradeCommand(upgradeSpec, registerPackage));

            VDIContext principalVdiContext = LCMPreCheckHelper.getPrincipalUserVdiContext();
            UserContext userContext = principalVdiContext.getUserContext();
            String taskPassword = decryptIfPresent(upgradeSpec.getPassword());
            PropertyBag responsePropertyBag = executePowerShellCommand(userContext, commandBag,
                    taskPassword);
            processCommandOutput(responsePropertyBag, upgradeSpec.getTargetServerFQDN(), true);
        } catch (MessageHandlerException | DataLayerException e) {
            throw new UnexpectedServerException("config.connection-server.upgrade.unexpected.error",
                    new Object[] { e.getMessage() });
        }
    }

    private String getUpgradeCommand(ConnectionServerUpgradeSpec upgradeSpec,
            ServerInstallerPackageInfo info) {
        StringBuilder commandInfo = new StringBuilder();
        String installationPath = getServerInstallationPath();
        if (installationPath == null || installationPath.isEmpty()) {
            throw new UnexpectedServerException("config.connection-server.installation.path.null.error",
                    null, null);
        }

        commandInfo.append("& ")
                .append(psQuote(installationPath + "\\lcm\\UpgradeWorkflowRunner.ps1"))
                .append(" -targetServerFqdn ").append(psQuote(upgradeSpec.getTargetServerFQDN()))
                .append(" -InstallerFilename ").append(psQuote(info.getFilename())).append(" -version ")
                .append(psQuote(info.getVersion())).append(" -buildNumber ")
                .append(psQuote(info.getBuildNumber())).append(" -url ").append(psQuote(info.getUrl()))
                .append(" -expectedCheckSum ").append(psQuote(info.getChecksum()))
                .append(" -expectedFileSize ").append(info.getFileSizeInBytes())
                .append(" -username ")
                .append(psQuote(upgradeSpec.getDomain() + "\\" + upgradeSpec.getUserName()));

        return commandInfo.toString();
    }

    public int compareVersions(String version) {
        String baseVersion = "8.14.0";
        String[] v1 = version.split("\\.");
        String[] v2 = baseVersion.split("\\.");

        int length = Math.max(v1.length, v2.length);
        for (int i = 0; i < length; i++) {

            int num1 = (i < v1.length) ? Integer.parseInt(v1[i]) : 0;
            int num2 = (i < v2.length) ? Integer.parseInt(v2[i]) : 0;

            if (num1 < num2) {
                return -1;
            }
            if (num1 > num2) {
                return 1;
            }
        }

        return 0;
    }

    private void setDefaultInstallPath(ConnectionServerInstallSpec installSpec,
            ServerInstallerPackageInfo info) {
        if(compareVersions(info.getVersion())<0 && installSpec.getServerMsiInstallSpec().getInstallDirectory().equals(NEW_DEFAULT_INSTALL_PATH)) {
            installSpec.getServerMsiInstallSpec().setInstallDirectory(OLD_DEFAULT_INSTALL_PATH);
        }
    }
    private static String psQuote(String value) {
        if (value == null) return "''";
        return "'" + value.replace("'", "''") + "'";
    }
    private String buildMsiArgsRaw(ConnectionServerInstallSpec installSpec) {
        ConnectionServerEnums.ServerInstanceType type = installSpec.getServerMsiInstallSpec().getServerInstanceType();
        if (type == ConnectionServerEnums.ServerInstanceType.STANDARD_SERVER) {
            return constructMsiArgsRawForFreshInstall(installSpec);
        } else if (type == ConnectionServerEnums.ServerInstanceType.REPLICA_SERVER) {
            return constructMsiArgsRawForReplica(installSpec);
        } else {
            return constructMsiArgsRawForEnrollment(installSpec);
        }
    }
    private void validateRecoveryPwdAgainstReminder(String recoveryPwd, String reminder) {
        if (recoveryPwd == null || reminder == null) return;

        Optional<KeyDerivationContext> keyCtx = AuthenticationUtil.getKeyDerivationContext();

        // containment (only in encrypted mode)
        if (!keyCtx.isEmpty() &&
                reminder.toLowerCase(Locale.ROOT)
                        .contains(recoveryPwd.toLowerCase(Locale.ROOT))) {
            throw new BadPayloadException(
                    "attr.config.server_recovery_pwd_reminder.contains.pwd.error",
                    new Object[]{"server_recovery_pwd_reminder"});
        }

        // equality (only in non-encrypted mode)
        if (keyCtx.isEmpty() &&
                recoveryPwd.equalsIgnoreCase(DigestUtils.sha256Hex(reminder))) {
            throw new BadPayloadException(
                    "attr.config.server_recovery_pwd_reminder.contains.pwd.error",
                    new Object[]{"server_recovery_pwd_reminder"});
        }
    }
    private static String escapeMsiValue(String value) {
        if (value == null) return "";
        if (value.contains("'") || value.contains("`") || value.contains("\u0000")) {
            throw new BadPayloadException(
                    "attr.config.server_msi_install_spec.empty.error", null);
        }
        return value;
    }

    /**
     * Retrieves the server installation path from the Windows registry.
     *
     * <p>The method checks the following registry keys:</p>
     * <ul>
     *     <li><b>Primary:</b> HKLM:\SOFTWARE\Omnissa\Horizon - value: ServerInstallPath</li>
     *     <li><b>Fallback:</b> HKLM:\SOFTWARE\VMware, Inc.\VMware VDM\ - value: ServerInstallPath</li>
     * </ul>
     *
     * @return the server installation path as a String, or {@code null} if not found
     * @throws UnexpectedServerException if PowerShell execution fails
     */
    public static String getServerInstallationPath() {
        String command = "powershell.exe -Command \"" +
                "if (Test-Path -Path 'HKLM:\\SOFTWARE\\Solbevo\\Horizon') { " +
                "$ServerInstallPath = (Get-ItemProperty -Path 'HKLM:\\SOFTWARE\\Solbevo\\Horizon' -Name ServerInstallPath -ErrorAction Stop).ServerInstallPath; " +
                "Write-Output $ServerInstallPath; " +
                "} elseif (Test-Path -Path 'HKLM:\\SOFTWARE\\VMware, Inc.\\VMware VDM\\') { " +
                "$ServerInstallPath = (Get-ItemProperty -Path 'HKLM:\\SOFTWARE\\VMware, Inc.\\VMware VDM\\' -Name ServerInstallPath -ErrorAction Stop).ServerInstallPath; " +
                "Write-Output $ServerInstallPath } ";

        try {
            Process process = Runtime.getRuntime().exec(command);
            String serverInstallPath;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()))) {
                serverInstallPath = reader.readLine();
            }
            process.waitFor();
            return serverInstallPath;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new UnexpectedServerException(
                    "config.connection-server.installation.path.null.error", new Object[]{e.getMessage()});
        } catch (IOException e) {
            throw new UnexpectedServerException(
                    "config.connection-server.installation.path.null.error", new Object[]{e.getMessage()});
        }
    }

}
