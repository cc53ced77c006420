package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.mfwj.PropertyBag;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.config.model.LcmPreCheckEnums;
import com.vmware.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.vmware.vdi.rest.config.util.ActiveDirectoryPreCheckDataValidator;
import com.vmware.vdi.rest.config.util.PreCheckData;
import com.vmware.vdi.servercommon.lcm.LCMHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs the Active Directory pre-check for a connection server: loads the expected values for the
 * server version from a YAML file and compares live AD and DNS results with them, one response
 * entry per checked component.
 */
@Component
public class ActiveDirectoryPreCheckHelper {

   private final static Logger LOGGER = Logger.getLogger(ActiveDirectoryPreCheckHelper.class);
   private final static String OUTPUT = "output";
   private final static String EXITCODE = "exitCode";
   /**
    * Relative path with a Windows separator, appended directly to the installation path, so that
    * path must already end with a separator.
    */
   private final static String AD_YAML_FILE = "lcm\\adprecheck.yml";
   private final LCMPreCheckHelper lcmPreCheckHelper;

   @Autowired
   public ActiveDirectoryPreCheckHelper(LCMPreCheckHelper lcmPreCheckHelper) {
      this.lcmPreCheckHelper = lcmPreCheckHelper;
   }

   /**
    * Collects the AD configuration and DNS resolution details and verifies them against the expected values.
    *
    * @param serverFqdn FQDN of the connection server
    * @param adFqdn     FQDN of the AD server
    * @param csVersion  connection server version
    * @return List<LcmPreCheckResponseInfo>
    */
   public List<LcmPreCheckResponseInfo> verifyAndGetADPreCheckInfo(String serverFqdn, String adFqdn,
                                                                   double csVersion) {
      // Must match the start of the forward-lookup output text, apart from case; any details after
      // "failed with " are ignored, so any change to that message format has to be mirrored.
      final String psRemotingFailure =
            "[" + serverFqdn + "] Connecting to remote server " + serverFqdn + " failed with ";
      try {
         String adPreCheckFile = LCMHandler.getInstance().getServerInstallationPath() + AD_YAML_FILE;
         File file = new File(adPreCheckFile);
         // Checked before the expected data is parsed, so an unknown version gives the
         // unsupported-version error rather than a lookup failure further down.
         if (!lcmPreCheckHelper.isVersionPresent(file, csVersion)) {
            throw new BadPayloadException("config.lcm-preCheck.unsupported.version.error",
                                          new Object[]{csVersion}, null);
         }

         // Keyed by component name; verifyConfiguration and getOsVersion read it through
         // PreCheckData.preCheckValidation.
         Map<String, List<Map<String, Object>>> expectedValues = PreCheckData.getExpectedData(csVersion, file);
         // Gets AD Configuration values and store it in PropertyBag.
         PropertyBag adConfigurationValues = lcmPreCheckHelper.getAdConfigInformation(adFqdn);
         // Runs after the AD configuration query, so that query has already run even when remoting
         // turns out to have failed below.
         PropertyBag dnsResolutionInfo = lcmPreCheckHelper.adResolutionCheck(serverFqdn, adFqdn);

         // Abort when PowerShell remoting to the server failed
         if (dnsResolutionInfo.getBag(LcmPreCheckEnums.AdComponentEnum.AD_SERVER_FORWARD_LOOKUP.name())
               .get(OUTPUT, "").regionMatches(true, 0, psRemotingFailure, 0, psRemotingFailure.length())) {
            // Abort with an error instead of reporting every check as failed, since none of the
            // remote results can be trusted once remoting is down.
            throw new BadPayloadException("config.lcm.ps.remoting.transport.error", new Object[]{serverFqdn});
         }

         // Result order is fixed: domain level, forest level, read/write domain, forward lookup,
         // reverse lookup, then OS.
         List<LcmPreCheckResponseInfo> responseInfos = new ArrayList<>();
         // A missing exit code defaults to 0, which counts as failure in verifyConfiguration.
         responseInfos.add(verifyConfiguration(
               adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.DOMAIN_FUNCTIONAL_LEVEL.name())
                     .getInt(EXITCODE, 0),
               adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.DOMAIN_FUNCTIONAL_LEVEL.name())
                     .get(OUTPUT, ""),
               expectedValues, LcmPreCheckEnums.AdComponentEnum.DOMAIN_FUNCTIONAL_LEVEL));
         responseInfos.add(verifyConfiguration(
               adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.FOREST_FUNCTIONAL_LEVEL.name())
                     .getInt(EXITCODE, 0),
               adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.FOREST_FUNCTIONAL_LEVEL.name())
                     .get(OUTPUT, ""),
               expectedValues, LcmPreCheckEnums.AdComponentEnum.FOREST_FUNCTIONAL_LEVEL));
         responseInfos.add(verifyConfiguration(
               adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.IS_READ_WRITE_DOMAIN.name())
                     .getInt(EXITCODE, 0),
               adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.IS_READ_WRITE_DOMAIN.name())
                     .get(OUTPUT, ""),
               expectedValues, LcmPreCheckEnums.AdComponentEnum.IS_READ_WRITE_DOMAIN));

         responseInfos.add(ActiveDirectoryPreCheckDataValidator.validateForwardLookup(dnsResolutionInfo.getBag(
               LcmPreCheckEnums.AdComponentEnum.AD_CONFIGURED_IP.name()),
               LcmPreCheckEnums.AdComponentEnum.AD_SERVER_FORWARD_LOOKUP,
               dnsResolutionInfo.getBag(
                     LcmPreCheckEnums.AdComponentEnum.AD_SERVER_FORWARD_LOOKUP.name())));
         responseInfos.add(ActiveDirectoryPreCheckDataValidator.validateReverseLookup(adFqdn,
               LcmPreCheckEnums.AdComponentEnum.AD_SERVER_REVERSE_LOOKUP,
               dnsResolutionInfo.getBag(
               LcmPreCheckEnums.AdComponentEnum.AD_SERVER_REVERSE_LOOKUP.name())));

         responseInfos.add(getOsVersion(expectedValues,
               adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.OPERATING_SYSTEM.name())));
         return responseInfos;
      } catch (NullPointerException e) {
         throw new BadPayloadException("config.lcm-preCheck.yaml.file.read.error", new Object[]{e.getMessage()});
      }
   }

   /**
    * This method does verify for AD Configuration values like domain functional level,
    * Forest functional level and Read/Write Domain
    *
    * @param exitCode       exit code of the command
    * @param output         output of the command
    * @param expectedValues expected values
    * @param component      the component to verify
    * @return the verification result
    */
   private LcmPreCheckResponseInfo verifyConfiguration(int exitCode, Object output,
                                                       Map<String, List<Map<String, Object>>> expectedValues,
                                                       LcmPreCheckEnums.AdComponentEnum component) {
      // Exit code 1 is treated as success here; every other value, including the default 0, gives
      // a FAILED entry with the command-execution error.
      if (exitCode == 1) {
         return PreCheckData.preCheckValidation(expectedValues, component, output);
      } else {
         return new LcmPreCheckResponseInfo(component.name(),
                                            LcmPreCheckResponseInfo.status.FAILED,
                                            "config.lcm-preCheck-command.execution.error",
                                            null);
      }
   }

   /**
    * This method gets OS version and verifies it against the expected values
    *
    * @param data          expected values
    * @param osPropertyBag result of the OS version command
    * @return the verification result
    */
   private LcmPreCheckResponseInfo getOsVersion(Map<String, List<Map<String, Object>>> data,
                                                PropertyBag osPropertyBag) {
      // The OS output is expected to have at least three whitespace-separated words, which are
      // rejoined with single spaces before the comparison. For example, "Windows Server 2019
      // Datacenter" becomes "Windows Server 2019".
      if (osPropertyBag.getInt(EXITCODE, 0) == 1 && osPropertyBag.get(OUTPUT, "") != null) {
         // If the output has fewer than three words, the check is reported as failed.
         String[] osVersion = osPropertyBag.get(OUTPUT, "").split("\\s+");
         if (osVersion.length < 3) {
            return new LcmPreCheckResponseInfo(LcmPreCheckEnums.AdComponentEnum.OPERATING_SYSTEM.name(),
                                               LcmPreCheckResponseInfo.status.FAILED,
                                               "config.lcm-preCheck-command.execution.error",
                                               null);
         }
         final String installedOsVersion = osVersion[0] + " " + osVersion[1] + " " + osVersion[2];
         return PreCheckData.preCheckValidation(data, LcmPreCheckEnums.AdComponentEnum.OPERATING_SYSTEM,
                                                installedOsVersion);
      } else {
         return new LcmPreCheckResponseInfo(LcmPreCheckEnums.AdComponentEnum.OPERATING_SYSTEM.name(),
                                            LcmPreCheckResponseInfo.status.FAILED,
                                            "config.lcm-preCheck-command.execution.error",
                                            null);
      }
   }
}
