/*
 * Runs the vCenter pre-checks for a server and vCenter pair. Expected values for the given version
 * come from a JSON file under the install path, and the live vCenter configuration comes from
 * LCMPreCheckHelper. The validator checks the matching property bags and returns four results in a
 * fixed order: forward lookup, reverse lookup, network latency and vCenter version compatibility.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.config.model.LcmPreCheckEnums;
import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.solbevo.vdi.rest.config.util.PreCheckData;
import com.solbevo.vdi.rest.config.util.VcenterPreCheckDataValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VirtualCenterPreCheckHelper {

    private static final Logger LOGGER = Logger.getLogger(VirtualCenterPreCheckHelper.class);

    private static final String OUTPUT = "output";
    /**
     * Joined directly to the installation path with no separator added between them.
     */
    private static final String VC_JSON_FILE = "lcm" + File.separator + "vCenterPreCheck.json";
    private final LCMPreCheckHelper lcmPreCheckHelper;

    @Autowired
    protected VirtualCenterPreCheckHelper(final LCMPreCheckHelper lcmPreCheckHelper) {
        this.lcmPreCheckHelper = lcmPreCheckHelper;
    }

    /**
     * Throws BadPayloadException when the file lacks csVersion, when the remote output shows a
     * connection failure, or when any NullPointerException arises in the block.
     */
    public List<LcmPreCheckResponseInfo> verifyAndGetVCPreCheckInfo(final String serverFqdn, final double csVersion,
            final String vCenterFqdn,
            final String vCenterVersion) {
        try {
            // The output must begin with this text, ignoring case, to be read as a remote connection
            // failure; changing the text stops that detection.
            String psRemotingFailure = "[" + serverFqdn + "] Connecting to remote server " + serverFqdn + " failed with ";

            final String vCenterPreCheckFile = ServerInstallerHelper.getServerInstallationPath() + VC_JSON_FILE;
            final File file = new File(vCenterPreCheckFile);
            // The version is checked before reading expected data, so an unsupported version is
            // reported under its own key with the version as text.
            if (!lcmPreCheckHelper.isVersionPresent(file, csVersion)) {
                throw new BadPayloadException("config.lcm-preCheck.unsupported.version.error",
                        new Object[] { String.valueOf(csVersion) }, null);
            }
            final Map<String, List<Map<String, Object>>> expectedValues = PreCheckData.getExpectedData(csVersion,
                    file);

            PropertyBag configuredValues = lcmPreCheckHelper.getVirtualCenterConfiguration(serverFqdn, vCenterFqdn);

            // regionMatches with ignoreCase true is a case-insensitive prefix test. A missing
            // output defaults to empty and never matches, and any output shorter than the prefix
            // also fails.
            if (configuredValues.getBag(LcmPreCheckEnums.VcComponentEnum.CONFIGURED_IP.name())
                    .get(OUTPUT, "").regionMatches(true, 0, psRemotingFailure, 0, psRemotingFailure.length())) {
                throw new BadPayloadException(
                        "config.lcm.ps.remoting.transport.error", new Object[] { serverFqdn });
            }

            // Callers get results in this order: forward lookup, reverse lookup, latency, version
            // compatibility.
            final List<LcmPreCheckResponseInfo> responseInfos = new ArrayList<>();

            responseInfos.add(VcenterPreCheckDataValidator.validateForwardLookup(
                    configuredValues.getBag(LcmPreCheckEnums.VcComponentEnum.CONFIGURED_IP.name()),
                    LcmPreCheckEnums.VcComponentEnum.FORWARD_LOOKUP,
                    configuredValues
                            .getBag(LcmPreCheckEnums.VcComponentEnum.FORWARD_LOOKUP.name())));
            responseInfos.add(VcenterPreCheckDataValidator.validateReverseLookup(vCenterFqdn,
                    LcmPreCheckEnums.VcComponentEnum.REVERSE_LOOKUP,
                    configuredValues.getBag(LcmPreCheckEnums.VcComponentEnum.REVERSE_LOOKUP.name())));
            responseInfos.add(VcenterPreCheckDataValidator.verifyNetworkLatency(
                    configuredValues.getBag(LcmPreCheckEnums.VcComponentEnum.NETWORK_LATENCY.name()),
                    LcmPreCheckEnums.VcComponentEnum.NETWORK_LATENCY));
            responseInfos.add(
                    VcenterPreCheckDataValidator.checkVCenterCompatibility(vCenterVersion, expectedValues,
                            LcmPreCheckEnums.VcComponentEnum.VCENTER_VERSION));

            return responseInfos;
        } catch (NullPointerException e) {
            throw new BadPayloadException("config.lcm-preCheck.json.file.read.error", new Object[] { e.getMessage() });
        }
    }
}
