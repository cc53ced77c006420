package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.common.winauth.UserContext;
import com.vmware.vdi.common.winauth.WinAuthUtils;
import com.vmware.vdi.crypto.DestroyableString;
import com.vmware.vdi.crypto.SecurityManagerException;
import com.vmware.vdi.crypto.SecurityManagerUtil;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.mfwj.MessageHandler;
import com.vmware.vdi.mfwj.PropertyBag;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.auth.util.AuthenticationUtil;
import com.vmware.vdi.rest.common.config.ApplicationContextProvider;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.vmware.vdi.rest.config.model.ConnectionServerEnums;
import com.vmware.vdi.rest.config.model.ConnectionServerInstallSpec;
import com.vmware.vdi.rest.config.model.ConnectionServerInstallerStatusInfo;
import com.vmware.vdi.rest.config.model.ConnectionServerUpgradeSpec;
import com.vmware.vdi.rest.config.model.ServerInstallerPackageInfo;
import com.vmware.vdi.rest.config.service.ServerInstallerPackageService;
import com.vmware.vdi.servercommon.lcm.LCMHandler;
import com.vmware.vdi.servercommon.onramp.MessageHandlerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper class for installing and upgrading Connection Servers through the LifecycleManager
 */
@Component
public class ServerInstallerHelper {

   private final RestEventLogger eventLogger;

   private final DALObjectStore readStore;
   private final DALObjectStore writeStore;
   private final VDIContext vdiContext;
   private final KeyAgreementService keyAgreementService;
   private DALObjectStore csReadStore;

   /**
    * Every request goes to the LifecycleManager queue on this host. The target server is named
    * inside the request or the script arguments.
    */
   private static final String LOCAL_LCM_QUEUE = "[local]LifecycleManager";
   private static final String FIRST_LINE_OUTPUT = "firstLineOutput";
   private static final String PASSWORD = "password";
   private static final String SERVER_INSTALLER_SCRIPTS_FOLDER = "lcm";

   /**
    * Ctor
    *
    * @param eventLogger             event logger for logging out audit events
    * @param defaultDALContext       component that handles interaction with ADAM
    * @param vdiContext              component that provides access to vdiContext
    * @param keyAgreementService     component that provides dh params and unpackSensitiveData
    */
   @Autowired
   public ServerInstallerHelper(RestEventLogger eventLogger,
                                DefaultDALContext defaultDALContext,
                                VDIContext vdiContext,
                                KeyAgreementService keyAgreementService) {
      this.eventLogger = eventLogger;
      // Separate stores are kept for reading server info, writing updates, and reading the V2
      // entry that holds the script digest.
      this.readStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY.getObjectStore(defaultDALContext);
      this.writeStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_UPDATE_ENTITY.getObjectStore(defaultDALContext);
      this.vdiContext = vdiContext;
      this.keyAgreementService = keyAgreementService;
      this.csReadStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_READ_ENTITY_V2.getObjectStore(
              defaultDALContext);
   }

   // make install call to the LifecycleManager
   public void installConnectionServer(ConnectionServerInstallSpec installSpec) {
      // verify checksum to ensure authenticity of scripts before any execution
      Boolean checksumVerf = verifyChecksum();
      // The scripts are hashed and compared before any command is built. On a mismatch nothing is
      // sent to the LifecycleManager.
      if(checksumVerf) {
         // initialize values depending on server instance type
         ConnectionServerEnums.ServerInstanceType serverInstanceType = installSpec.getServerMsiInstallSpec().getServerInstanceType();
         // Only standard and replica servers get default values. Other instance types are sent
         // with their spec as given.
         if(serverInstanceType == ConnectionServerEnums.ServerInstanceType.STANDARD_SERVER) {
            // initialize default values for common attributes which is not passed in the install spec
            initDefaultCommonAttributesForStdAndReplicaInstallSpec(installSpec);
            // initialize default values for standard server specific attributes
            initDefaultStandardServerInstallSpec(installSpec.getServerMsiInstallSpec());
         } else if (serverInstanceType == ConnectionServerEnums.ServerInstanceType.REPLICA_SERVER) {
            // initialize default values for common attributes which is not passed in the install spec
            initDefaultCommonAttributesForStdAndReplicaInstallSpec(installSpec);
         }

         ServerInstallerPackageService serverInstallerPackageService = ApplicationContextProvider.getApplicationContext().getBean(ServerInstallerPackageService.class);
         try {
            // fetch install package details using id
            ServerInstallerPackageInfo registerPackage = serverInstallerPackageService.getServerInstallerPackage(installSpec.getServerInstallerPackageId());

            // Getting command request to pass to the LifecycleManager
            PropertyBag commandBag = new PropertyBag();
            commandBag.add("installCommand", this.getInstallCommand(installSpec, registerPackage));

            // initialize the necessary components required for executing pre-requisite and required powershell scripts needed for installation.
            VDIContext vdiContext = LCMPreCheckHelper.getPrincipalUserVdiContext();
            UserContext userContext = vdiContext.getUserContext();

            PropertyBag responsePropertyBag = executePowerShellCommand(
                    userContext,
                    "localhost",
                    commandBag, false,
                    installSpec.getPassword());

            // process command output and throw respective error consisting of proper platform error codes to capture failures
            // else raising an event if command output is pass
            processCommandOutput(responsePropertyBag, installSpec.getTargetServerFQDN(), false);

         } catch (MessageHandlerException | DataLayerException e) {
            throw new UnexpectedServerException("config.connection-server.install.unexpected.error", new Object[]{e.getMessage()});
         }
      } else {
         throw new UnexpectedServerException("config.server.installer.checksum.verification.failed", null);
      }
   }

   // method to retrieve value of status key set by powershell scripts.
   public ConnectionServerInstallerStatusInfo retrieveInstallerStatus(String targetCSFqdn) {
      PropertyBag commandBagForRetrievingStatus = new PropertyBag();
      PropertyBag commandBagForRetrievingError = new PropertyBag();
      PropertyBag commandBagForKeyPresence = new PropertyBag();
      ConnectionServerInstallerStatusInfo installerStatus = new ConnectionServerInstallerStatusInfo();

      try {
         // constructing command request to the LifecycleManager to fetch status from registry key
         commandBagForRetrievingStatus.add("retrievingStatusCommand", getCheckStatusCommand());

         // Three separate round trips are made: the status, whether ErrorMessage exists, and then
         // the message itself only if it does. This avoids reading a value that is not set.
         PropertyBag responsePropertyBagForStatus = executePowerShellCommandToRetrieveStatus(targetCSFqdn, commandBagForRetrievingStatus);
         // calling method to parse out the values out of output received from the LifecycleManager
         String output = extractOutput(responsePropertyBagForStatus.toString());

         // constructing the command request to check presence of key "ErrorMessage"
         commandBagForKeyPresence.add("checkKeyPresence", generateRegistryKeyCheckCommand("ErrorMessage"));

         // calling the LifecycleManager and retrieving output from the request raised
         PropertyBag responsePropertyBagForKeyPresence = executePowerShellCommandToRetrieveStatus(targetCSFqdn, commandBagForKeyPresence);
         // calling method to parse out the values out of output received from the LifecycleManager
         String isKeyPresent = extractOutput(responsePropertyBagForKeyPresence.toString());

         // Check if value is exists or not and based on which corresponding call setErrorMessage is called
         if(isKeyPresent.equals("Exists")) {
            // calling  command request to the LifecycleManager to fetch error message from registry key
            commandBagForRetrievingError.add("retrievingErrorCommand", getCheckErrorMessageCommand());

            PropertyBag responsePropertyBagForError = executePowerShellCommandToRetrieveStatus(targetCSFqdn, commandBagForRetrievingError);
            // calling method to parse out the values out of output received from the LifecycleManager
            String error = extractOutput(responsePropertyBagForError.toString());

            installerStatus.setErrorMessage(error);
         }

         // The status is set after the optional error message. Any exception at any step,
         // including parsing the status, ends in the same generic error with the cause dropped.
         installerStatus.setStatus(ConnectionServerEnums.ConnectionServerInstallerStatus.getValueOf(output));

      } catch (Exception e) {
         throw new UnexpectedServerException("config.installer-status.retrieve.unexpected.error", null, null);
      }

      return installerStatus;
   }

   // method to call the LifecycleManager with the command request created
   private PropertyBag executePowerShellCommandToRetrieveStatus(String targetCSFqdn, PropertyBag commandBag) {
      PropertyBag responsePropertyBag = new PropertyBag();
      PropertyBag requestPropertyBag = new PropertyBag();

      UserContext userContext = LCMPreCheckHelper.getPrincipalUserVdiContext().getUserContext();
      // Strips one leading and one trailing double quote from the user context. All spaces are
      // then removed before it is sent.
      String user = userContext.getUserCtxCopy().replaceAll("^\"|\"$", "");

      requestPropertyBag.add("userCtx", user.replace(" ", ""));
      requestPropertyBag.add("RemoteSystemName", targetCSFqdn);
      requestPropertyBag.addBag("commands", commandBag);

      MessageHandler.SendMsg(LOCAL_LCM_QUEUE, "executePowerShellCommand", requestPropertyBag, responsePropertyBag);
      return responsePropertyBag;
   }

   private PropertyBag executePowerShellCommand(
           UserContext userContext,
           String remoteSystemName,
           PropertyBag commandBag,
           Boolean firstLineOutput,
           char[] password) throws MessageHandlerException {
      PropertyBag requestPropertyBag = new PropertyBag();
      PropertyBag responsePropertyBag = new PropertyBag();

      String user = userContext.getUserCtxCopy().replaceAll("^\"|\"$", "");

      requestPropertyBag.add("userCtx", user.replace(" ", ""));
      requestPropertyBag.add("RemoteSystemName", remoteSystemName);
      requestPropertyBag.addBag("commands", commandBag);
      requestPropertyBag.addBool(FIRST_LINE_OUTPUT, firstLineOutput);

      // The password is unpacked and only its cipher string goes into the request. The
      // DestroyableString is closed as soon as it has been added, and a key failure is reported as
      // a bad payload.
      try(DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(), password, null, false)) {
         requestPropertyBag.add(PASSWORD, encryptedPassword.getCipherString());
      } catch (SecurityManagerException e) {
         throw new BadPayloadException("config.sensitive.data.encrypt.error", null);
      }

      // A non-zero result is turned into an exception that carries the formatted error. The status
      // path does not check this result and relies on parsing the output instead.
      int result = MessageHandler.SendMsg(LOCAL_LCM_QUEUE, "executePowerShellCommand", requestPropertyBag, responsePropertyBag);

      if (result != 0) {
         throw new MessageHandlerException("command execution error:" + responsePropertyBag.formatError(result));
      }
      return responsePropertyBag;
   }

   // parses out the outcome of the command output returned from the LifecycleManager
   // If outcome is pass then an initiated event is raised for targetServerFQDN
   private void processCommandOutput(PropertyBag responsePropertyBag, String targetServerFQDN, boolean isUpgrade) {
      String response = responsePropertyBag.toString();
      // FAIL is tested before PASS, so output containing both counts as a failure. Within a
      // failure, an in-progress task scheduled by another host is reported with that host's name
      // in preference to the raw output.
      if (response.contains("FAIL")) {
         String hostname = extractHostnameFromOutput(response);
         if (!hostname.isEmpty()) {
            throw new UnexpectedServerException("config.connection-server.install.task.already.scheduled.error", new Object[]{hostname}, null);
         }
         String responseOutput = extractOutput(response);
         throw new UnexpectedServerException(isUpgrade ? "config.connection-server.upgrade.unexpected.error" : "config.connection-server.install.unexpected.error", new Object[]{responseOutput}, null);

      } else if (response.contains("PASS")) {
         eventLogger.createAndSendEvent(
                 isUpgrade ? EventType.CONNECTION_SERVER_UPGRADE_INITIATED : EventType.CONNECTION_SERVER_INSTALL_INITIATED,
                 Map.of(EventAttribute.PROP_TARGET_CS_FQDN, targetServerFQDN));
      } else {
         throw new UnexpectedServerException(isUpgrade ? "config.connection-server.upgrade.unexpected.error" : "config.connection-server.install.unexpected.error", null, null);
      }
   }

   // command given to retrieve status of the installation of key "Status" from registry
   private String getCheckStatusCommand() {
      StringBuilder s = new StringBuilder();
      s.append("& Get-ItemPropertyValue -Path ").append("'HKLM:\\SOFTWARE\\VMware, Inc.\\VMware VDM\\LifecycleManager' -Name 'Status'");
      return s.toString();
   }

   // command given to retrieve error message from the registry key "ErrorMessage" in case of
   // installation error or any pre-requisite checks are not satisfied
   private String getCheckErrorMessageCommand() {
      StringBuilder s = new StringBuilder();
      s.append("& Get-ItemPropertyValue -Path ").append("'HKLM:\\SOFTWARE\\VMware, Inc.\\VMware VDM\\LifecycleManager' -Name 'ErrorMessage'");
      return s.toString();
   }

   // command complete PowerShell command to check presence of registry key
   private String generateRegistryKeyCheckCommand(String keyName) {
      StringBuilder s = new StringBuilder();
      s.append("if ((Get-ItemProperty -Path 'HKLM:\\SOFTWARE\\VMware, Inc.\\VMware VDM\\LifecycleManager' -Name '")
              .append(keyName)
              .append("' -ErrorAction SilentlyContinue) -ne $null) { Write-Host \"Exists\" } else { Write-Host \"Key does not exist.\" }");
      return s.toString();
   }

   // extract out the status/message obtained from the LifecycleManager command output
   private static String extractOutput(String input) {
      // Lazily captures the text after "output=" up to optional whitespace followed by "}" or the
      // end of input. For example, "{output=Running }" yields "Running". Returns "" when no
      // "output=" is present, which callers treat as an empty status or message.
      Pattern pattern = Pattern.compile("output=(.+?)\\s*(\\}|$)");
      Matcher matcher = pattern.matcher(input);
      if (matcher.find()) {
         return matcher.group(1);
      } else {
         return "";
      }
   }

   // extract out the hostname that scheduled the task still in progress from the LifecycleManager command output
   private static String extractHostnameFromOutput(String input) {
      // The hostname may only contain letters, digits, dots and hyphens. A name with other
      // characters does not match, and the generic failure path is taken instead.
      Pattern pattern = Pattern.compile("Execution of task scheduled by ([A-Za-z0-9.-]+) is in progress");
      Matcher matcher = pattern.matcher(input);
      if (matcher.find()) {
         return matcher.group(1);
      } else {
         return "";
      }
   }

   // provide the command that will be executed on cs to execute the powershell script
   private String getInstallCommand(ConnectionServerInstallSpec installSpec, ServerInstallerPackageInfo info) {
      StringBuilder s = new StringBuilder();

      String installationPath = LCMHandler.getInstance().getServerInstallationPath();
      String msiArgsString;
      // STANDARD_SERVER uses type 1 arguments and REPLICA_SERVER uses type 2. Any other instance
      // type falls through to the enrollment arguments with type 5.
      if(installSpec.getServerMsiInstallSpec().getServerInstanceType() == ConnectionServerEnums.ServerInstanceType.STANDARD_SERVER) {
         msiArgsString = constructMsiArgsForFreshInstall(installSpec);
      } else if (installSpec.getServerMsiInstallSpec().getServerInstanceType() == ConnectionServerEnums.ServerInstanceType.REPLICA_SERVER){
         msiArgsString = constructMsiArgsForReplica(installSpec);
      } else {
         msiArgsString = constructMsiArgsForEnrollment(installSpec);
      }
      // This check runs after the MSI arguments are built, so a failure while decrypting the
      // recovery password is reported before a missing installation path.
      if (installationPath == null || installationPath.isEmpty()) {
         throw new UnexpectedServerException("config.connection-server.installation.path.null.error", null, null);
      }
      s.append("& '").append(escapeSingleQuoted(installationPath)).append("\\")
          .append(SERVER_INSTALLER_SCRIPTS_FOLDER).append("\\InstallWorkflowRunner.ps1'")
          .append(" -targetServerFqdn " + quoteArgument(installSpec.getTargetServerFQDN()))
          .append(" -InstallerFilename " + quoteArgument(info.getFilename()))
          .append(" -version " + quoteArgument(info.getVersion()))
          .append(" -buildNumber " + quoteArgument(info.getBuildNumber()))
          .append(" -url " + quoteArgument(info.getUrl()))
          .append(" -expectedCheckSum " + quoteArgument(info.getChecksum()))
          .append(" -expectedFileSize " + info.getFileSizeInBytes())
          .append(" -username " + quoteArgument(installSpec.getDomain() + "\\" + installSpec.getUserName()))
      .append(msiArgsString);

      // The install directory is passed only when it is non-empty. Upgrades never pass one.
      if(!StringUtils.isEmpty(installSpec.getServerMsiInstallSpec().getInstallDirectory())) {
         s.append(" -installDir " + quoteArgument(installSpec.getServerMsiInstallSpec().getInstallDirectory()));
      }

      return s.toString();

   }

   // escapes a value for use inside a PowerShell single-quoted string
   private static String escapeSingleQuoted(Object value) {
      // Doubles every single quote, including the curly variants, because PowerShell also treats
      // those as single-quote delimiters. For example, O'Brien becomes O''Brien, so the value
      // cannot end the surrounding quoted string. String.valueOf turns null into the text "null".
      return String.valueOf(value).replaceAll("(['\u2018\u2019\u201A\u201B])", "$1$1");
   }

   // wraps a value as a PowerShell single-quoted string argument
   private static String quoteArgument(Object value) {
      // Wraps the escaped value in quotes. For example, C:\a'b becomes 'C:\a''b'. Every value from
      // the request or the package goes through this, so the installer script receives it as one
      // literal argument.
      return "'" + escapeSingleQuoted(value) + "'";
   }
   // msi arguments string for fresh installation
   private String constructMsiArgsForFreshInstall(ConnectionServerInstallSpec installSpec) {
      int htmlAccess = installSpec.getServerMsiInstallSpec().getHtmlAccess() ? 1 : 0;
      // The firewall choice maps true to 1 and false to 2, never 0, unlike the other flags, which
      // map to 1 or 0.
      int fwchoice = installSpec.getServerMsiInstallSpec().getFwChoice() ? 1 : 2;
      int fips = installSpec.getServerMsiInstallSpec().getFipsEnabled() ? 1 : 0;
      String adminSID = installSpec.getServerMsiInstallSpec().getAdminSID();
      String ipProtocol = installSpec.getServerMsiInstallSpec().getVdmIPProtocolUsage().toString();
      String deploymentType = installSpec.getServerMsiInstallSpec().getDeploymentType().toString();
      // The recovery password is decrypted to plain text and embedded, escaped, inside the quoted
      // MsiArgs string that is passed to the script.
      String recoveryPassword = getPassword(installSpec.getServerMsiInstallSpec().getServerRecoveryPwd());
      // All MSI properties go into one single-quoted argument, separated by spaces. Only the
      // free-text values are escaped, while the enum and integer values are inserted as they are.
      return " -MsiArgs" +
              " 'VDM_SERVER_INSTANCE_TYPE=1" +
              " HTMLACCESS=" + htmlAccess +
              " VDM_IP_PROTOCOL_USAGE=" + ipProtocol +
              " FWCHOICE=" + fwchoice +
              " VDM_INITIAL_ADMIN_SID=" + escapeSingleQuoted(adminSID) +
              " DEPLOYMENT_TYPE=" + deploymentType +
              " VDM_FIPS_ENABLED=" + fips +
              " VDM_SERVER_RECOVERY_PWD=" + escapeSingleQuoted(recoveryPassword) +
              "'";
   }
   // msi arguments string for replica installation
   private String constructMsiArgsForReplica(ConnectionServerInstallSpec installSpec) {
      int htmlAccess = installSpec.getServerMsiInstallSpec().getHtmlAccess() ? 1 : 0;
      int fwchoice = installSpec.getServerMsiInstallSpec().getFwChoice() ? 1 : 2;
      int fips = installSpec.getServerMsiInstallSpec().getFipsEnabled() ? 1 : 0;
      String ipProtocol = installSpec.getServerMsiInstallSpec().getVdmIPProtocolUsage().toString();
      String primaryServer = installSpec.getServerMsiInstallSpec().getPrimaryConnectionServerFQDN();
      return " -MsiArgs" +
              " 'ADAM_PRIMARY_NAME=" + escapeSingleQuoted(primaryServer) +
              " VDM_SERVER_INSTANCE_TYPE=2" +
              " HTMLACCESS=" + htmlAccess +
              " VDM_IP_PROTOCOL_USAGE=" + ipProtocol +
              " FWCHOICE=" + fwchoice +
              " VDM_FIPS_ENABLED=" + fips +
              "'";
   }

   // msi arguments string for Enrollment Server installation
   private String constructMsiArgsForEnrollment(ConnectionServerInstallSpec installSpec) {
      int fwchoice = installSpec.getServerMsiInstallSpec().getFwChoice() ? 1 : 2;
      int fips = installSpec.getServerMsiInstallSpec().getFipsEnabled() ? 1 : 0;

      return " -MsiArgs" +
              " 'VDM_SERVER_INSTANCE_TYPE=5" +
              " FWCHOICE=" + fwchoice +
              " VDM_FIPS_ENABLED=" + fips +
              "'";
   }

   private String getPassword(char[] passwordArray){
      try (DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveData(
              AuthenticationUtil.getKeyDerivationContext(),
              passwordArray, null, false)) {
         return SecurityManagerUtil.decryptAsText(encryptedPassword);
      } catch (SecurityManagerException e) {
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      }
   }

   // method used to initialize default values for common required attributes needed for fresh installation
   // & replica installation if not provided from UI
   private void initDefaultCommonAttributesForStdAndReplicaInstallSpec(ConnectionServerInstallSpec installSpec) {
      initVdmIPProtocolUsage(installSpec.getServerMsiInstallSpec());
      initHtmlAccess(installSpec.getServerMsiInstallSpec());
   }

   // method used to initialize default values for required attributes for fresh installation if not
   // provided from UI
   private void initDefaultStandardServerInstallSpec(ConnectionServerInstallSpec.ServerMsiInstallSpec msiInstallSpec) {
      // The defaults fill only null fields, so values supplied by the caller are kept. This must
      // run before the arguments are built, because toString would fail on a null enum.
      if (msiInstallSpec.getDeploymentType() == null) {
         msiInstallSpec.setDeploymentType(ConnectionServerEnums.DeploymentType.GENERAL);
      }

      if (msiInstallSpec.getAdminSID() == null) {
         msiInstallSpec.setAdminSID("S-1-5-32-544");
      }
   }

   // method used to set the value of IPMode to IPv4 if not provided by the UI
   private void initVdmIPProtocolUsage(ConnectionServerInstallSpec.ServerMsiInstallSpec msiInstallSpec) {
      if (msiInstallSpec.getVdmIPProtocolUsage() == null) {
         msiInstallSpec.setVdmIPProtocolUsage(ConnectionServerEnums.IPMode.IPv4);
      }
   }

   // method used to set the value of HTML Access to true (enable) if not provided by the UI
   private void initHtmlAccess(ConnectionServerInstallSpec.ServerMsiInstallSpec msiInstallSpec) {
      if (msiInstallSpec.getHtmlAccess() == null) {
         msiInstallSpec.setHtmlAccess(true);
      }
   }

   // make upgrade call to the LifecycleManager
   public void upgradeConnectionServer(ConnectionServerUpgradeSpec upgradeSpec) {
      Boolean checksumVerf = verifyChecksum();
      if(checksumVerf) {
         ServerInstallerPackageService serverInstallerPackageService = ApplicationContextProvider.getApplicationContext().getBean(ServerInstallerPackageService.class);
         try {
            // fetch install package details using id
            ServerInstallerPackageInfo registerPackage = serverInstallerPackageService.getServerInstallerPackage(upgradeSpec.getServerInstallerPackageId());

            // Getting command request to pass to the LifecycleManager
            PropertyBag commandBag = new PropertyBag();
            commandBag.add("upgradeCommand", this.getUpgradeCommand(upgradeSpec, registerPackage));

            // initialize the necessary components required for executing pre-requisite and required powershell scripts needed for upgrade.
            VDIContext vdiContext = LCMPreCheckHelper.getPrincipalUserVdiContext();
            UserContext userContext = vdiContext.getUserContext();

            PropertyBag responsePropertyBag = executePowerShellCommand(userContext, "localhost", commandBag, false, upgradeSpec.getPassword());

            // process command output and throw respective error consisting of proper platform error codes to capture failures
            // else raising an event if command output is pass
            processCommandOutput(responsePropertyBag, upgradeSpec.getTargetServerFQDN(), true);
         } catch (MessageHandlerException | DataLayerException e) {
            throw new UnexpectedServerException("config.connection-server.upgrade.unexpected.error", new Object[]{e.getMessage()});
         }
      } else {
         throw new UnexpectedServerException("config.server.installer.checksum.verification.failed", null);
      }

   }

   // provide the command that will be executed on cs to execute the powershell script
   private String getUpgradeCommand(ConnectionServerUpgradeSpec upgradeSpec, ServerInstallerPackageInfo info) {
      StringBuilder s = new StringBuilder();

      String installationPath = LCMHandler.getInstance().getServerInstallationPath();
      if (installationPath == null || installationPath.isEmpty()) {
         throw new UnexpectedServerException("config.connection-server.installation.path.null.error", null, null);
      }
      s.append("& '").append(escapeSingleQuoted(installationPath)).append("\\")
              .append(SERVER_INSTALLER_SCRIPTS_FOLDER).append("\\UpgradeWorkflowRunner.ps1'")
              .append(" -targetServerFqdn " + quoteArgument(upgradeSpec.getTargetServerFQDN()))
              .append(" -InstallerFilename " + quoteArgument(info.getFilename()))
              .append(" -version " + quoteArgument(info.getVersion()))
              .append(" -buildNumber " + quoteArgument(info.getBuildNumber()))
              .append(" -url " + quoteArgument(info.getUrl()))
              .append(" -expectedCheckSum " + quoteArgument(info.getChecksum()))
              .append(" -expectedFileSize " + info.getFileSizeInBytes())
              .append(" -username " + quoteArgument(upgradeSpec.getDomain() + "\\" + upgradeSpec.getUserName()));

      return s.toString();

   }

   // method to verify the checksum of the scripts
   public Boolean verifyChecksum() {
      String installationPath = LCMHandler.getInstance().getServerInstallationPath();

      if (installationPath != null) {
         String lcmScriptsPath = installationPath + File.separator + SERVER_INSTALLER_SCRIPTS_FOLDER;

         // Upper-casing with Locale.ROOT keeps the lookup key the same regardless of the default
         // locale, for example the Turkish dotless i.
         String computerName = WinAuthUtils.getNetBIOSComputerName().toUpperCase(Locale.ROOT);
         try {
            DALObjectStore.DALPartialObject po = csReadStore.get(computerName);

            if (po == null) {
               throw new ObjectNotFound("Unable to find Connection Server");
            }
            // This is the expected hex digest stored on this server's entry. If it is null, the
            // comparison below returns false.
            String digestval = (String) po.get(ConnectionServerEntityDefinition.DIGEST);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // Process files in the folder and update checksum
            processFiles(new File(lcmScriptsPath), digest);

            byte[] bytes = digest.digest();

            // Convert the final checksum to hex format
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
               // Each byte is written as two lowercase hex digits, so 32 bytes give 64 characters.
               // The comparison is case-sensitive, so the stored value must also be lowercase.
               sb.append(String.format("%02x", b));
            }
            String hash = sb.toString();
            return hash.equals(digestval);
         } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("config.connection-server.find.error", null, computerName);
         } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA-256 algorithm not available", e);
         }
      } else {
         throw new UnexpectedServerException("config.connection-server.installation.path.null.error", null, null);
      }
   }

   private void processFiles(File folder, MessageDigest digest) {
      File[] files = folder.listFiles();
      // A missing or unreadable folder gives null here. Nothing is hashed, and the result is the
      // digest of empty input.
      if (files != null) {
         for (File file : files) {
            // Only regular .ps1 and .yml files directly in the folder are hashed. Subfolders and
            // other extensions do not affect the checksum.
            if (file.isFile() && (file.getName().endsWith(".ps1") || file.getName().endsWith(".yml"))) {
               updateDigest(file, digest);
            }
         }
      }
   }
   private void updateDigest(File file, MessageDigest digest) {
      try (FileInputStream inputStream = new FileInputStream(file)) {
         // The file is read in 8 KB chunks, and only the bytesRead bytes of each chunk are hashed,
         // so a short last read adds no stale data.
         byte[] buffer = new byte[8192];
         int bytesRead;
         while ((bytesRead = inputStream.read(buffer)) != -1) {
            digest.update(buffer, 0, bytesRead);
         }
      } catch (IOException e) {
         throw new RuntimeException("Error reading file: " + file.getAbsolutePath(), e);
      }
   }
}
