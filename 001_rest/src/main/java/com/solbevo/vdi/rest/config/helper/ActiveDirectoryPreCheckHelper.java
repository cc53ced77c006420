/*
 * Runs the Active Directory pre-checks for a server and an AD domain at a given version and
 * returns one LcmPreCheckResponseInfo per check. It first confirms that the version is listed in
 * the adprecheck.json file under the installation path, then loads that version's expected values
 * from the same file. It asks LCMPreCheckHelper for the AD configuration and the DNS resolution
 * results. It stops with an error if the remote connection failed. Each gathered value is then
 * compared with its expected value, or passed to ActiveDirectoryPreCheckDataValidator.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.config.model.LcmPreCheckEnums;
import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.solbevo.vdi.rest.config.util.ActiveDirectoryPreCheckDataValidator;
import com.solbevo.vdi.rest.config.util.PreCheckData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActiveDirectoryPreCheckHelper {
    private static final Logger LOGGER = Logger.getLogger(ActiveDirectoryPreCheckHelper.class);
    private static final String OUTPUT = "output";
    private static final String EXITCODE = "exitCode";
    /**
     * Path relative to the server installation path, built with the platform separator, so on
     * Windows it is "lcm\adprecheck.json".
     */
    private static final String AD_JSON_FILE = "lcm" + File.separator + "adprecheck.json";
    private final LCMPreCheckHelper lcmPreCheckHelper;

    @Autowired
    public ActiveDirectoryPreCheckHelper(LCMPreCheckHelper lcmPreCheckHelper) {
        this.lcmPreCheckHelper = lcmPreCheckHelper;
    }

    /**
     * Returns six results in a fixed order: domain functional level, forest functional level,
     * read-write domain, forward lookup, reverse lookup and operating system. An unlisted version
     * is rejected as a bad payload before any query runs.
     */
    public List<LcmPreCheckResponseInfo> verifyAndGetADPreCheckInfo(String serverFqdn, String adFqdn, double csVersion) {
        // The remoting helper's output starts with this message when it cannot connect, and the
        // start of the forward-lookup output is compared with it ignoring case.
        String psRemotingFailure = "[" + serverFqdn + "] Connecting to remote server " + serverFqdn + " failed with ";
        try {
            String adPreCheckFile = ServerInstallerHelper.getServerInstallationPath() + AD_JSON_FILE;
            File file = new File(adPreCheckFile);
            // The version check must come first, because getExpectedData is only reached for
            // versions present in the file.
            if (!lcmPreCheckHelper.isVersionPresent(file, csVersion)) {
                throw new BadPayloadException("config.lcm-preCheck.unsupported.version.error", new Object[]{String.valueOf(csVersion)}, null);
            }
            Map<String, List<Map<String, Object>>> expectedValues = PreCheckData.getExpectedData(csVersion, file);
            PropertyBag adConfigurationValues = lcmPreCheckHelper.getAdConfigInformation(adFqdn);
            PropertyBag dnsResolutionInfo = lcmPreCheckHelper.adResolutionCheck(serverFqdn, adFqdn);
            // regionMatches ignores case and compares only the first psRemotingFailure.length()
            // characters, so an output shorter than the message never matches. The AD
            // configuration query has already run by this point, and its results are discarded
            // when this check throws.
            if (dnsResolutionInfo.getBag(LcmPreCheckEnums.AdComponentEnum.AD_SERVER_FORWARD_LOOKUP.name()).get(OUTPUT, "").regionMatches(true, 0, psRemotingFailure, 0, psRemotingFailure.length())) {
                throw new BadPayloadException("config.lcm.ps.remoting.transport.error", new Object[]{serverFqdn});
            }
            List<LcmPreCheckResponseInfo> responseInfos = new ArrayList<>();
            // A missing exit code counts as 0 (success), and a missing output becomes the empty
            // string.
            responseInfos.add(verifyConfiguration(adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.DOMAIN_FUNCTIONAL_LEVEL.name()).getInt(EXITCODE, 0), adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.DOMAIN_FUNCTIONAL_LEVEL.name()).get(OUTPUT, ""), expectedValues, LcmPreCheckEnums.AdComponentEnum.DOMAIN_FUNCTIONAL_LEVEL));
            responseInfos.add(verifyConfiguration(adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.FOREST_FUNCTIONAL_LEVEL.name()).getInt(EXITCODE, 0), adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.FOREST_FUNCTIONAL_LEVEL.name()).get(OUTPUT, ""), expectedValues, LcmPreCheckEnums.AdComponentEnum.FOREST_FUNCTIONAL_LEVEL));
            responseInfos.add(verifyConfiguration(adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.IS_READ_WRITE_DOMAIN.name()).getInt(EXITCODE, 0), adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.IS_READ_WRITE_DOMAIN.name()).get(OUTPUT, ""), expectedValues, LcmPreCheckEnums.AdComponentEnum.IS_READ_WRITE_DOMAIN));
            // The forward lookup result is judged against the bag holding the AD's configured IP,
            // while the reverse lookup is judged against adFqdn itself.
            responseInfos.add(ActiveDirectoryPreCheckDataValidator.validateForwardLookup(dnsResolutionInfo.getBag(LcmPreCheckEnums.AdComponentEnum.AD_CONFIGURED_IP.name()), LcmPreCheckEnums.AdComponentEnum.AD_SERVER_FORWARD_LOOKUP, dnsResolutionInfo.getBag(LcmPreCheckEnums.AdComponentEnum.AD_SERVER_FORWARD_LOOKUP.name())));
            responseInfos.add(ActiveDirectoryPreCheckDataValidator.validateReverseLookup(adFqdn, LcmPreCheckEnums.AdComponentEnum.AD_SERVER_REVERSE_LOOKUP, dnsResolutionInfo.getBag(LcmPreCheckEnums.AdComponentEnum.AD_SERVER_REVERSE_LOOKUP.name())));
            responseInfos.add(getOsVersion(expectedValues, adConfigurationValues.getBag(LcmPreCheckEnums.AdComponentEnum.AD_OPERATING_SYSTEM.name())));
            return responseInfos;
        } catch (NullPointerException e) {
            throw new BadPayloadException("config.lcm-preCheck.json.file.read.error", new Object[]{e.getMessage()});
        }
    }

    /**
     * A non-zero exit code means the command failed, so the output is ignored and FAILED is
     * reported with the execution error key. Only exit code 0 leads to a comparison with the
     * expected values for the component.
     */
    private LcmPreCheckResponseInfo verifyConfiguration(int exitCode, Object output,
                                                        Map<String, List<Map<String, Object>>> expectedValues, LcmPreCheckEnums.AdComponentEnum component) {
        if (exitCode == 0) {
            return PreCheckData.preCheckValidation(expectedValues, component, output);
        }
        return new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck-command.execution.error", null);
    }

    private LcmPreCheckResponseInfo getOsVersion(final Map<String, List<Map<String, Object>>> data,
                                                 final PropertyBag osPropertyBag) {
        // A missing exit code counts as success, and the output defaults to the empty string. An
        // empty output splits into a single empty token and so falls through to FAILED.
        if (osPropertyBag.getInt(EXITCODE, 0) == 0 && osPropertyBag.get(OUTPUT, "") != null) {
            String osVersion[] = osPropertyBag.get(OUTPUT, "").split("\\s+");
            // The first three whitespace-separated tokens form the OS name, for example "Windows
            // Server 2019 Datacenter" gives "Windows Server 2019". Fewer than three tokens is
            // reported as failed below.
            if (osVersion.length >= 3) {
                String installedOsVersion = osVersion[0] + " " + osVersion[1] + " " + osVersion[2];
                return PreCheckData.preCheckValidation(data, LcmPreCheckEnums.AdComponentEnum.AD_OPERATING_SYSTEM, installedOsVersion);
            }
        }

        // Reached on a non-zero exit code or on fewer than three tokens.
        return new LcmPreCheckResponseInfo(LcmPreCheckEnums.AdComponentEnum.AD_OPERATING_SYSTEM.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck-command.execution.error", null);
    }
}
