/*
 * Runs the vCenter pre-check for a Connection Server and a vCenter pair. It first confirms that
 * the requested server version appears in a YAML file under the server installation path, then
 * reads that version's expected values from the file. Next it gets the configured values for the
 * pair through LCMPreCheckHelper and stops early if the remote session to the server could not be
 * opened. Otherwise it turns four component checks into response entries, always in the same
 * order: forward lookup, reverse lookup, network latency and vCenter version.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.mfwj.PropertyBag;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.config.model.LcmPreCheckEnums;
import com.vmware.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.vmware.vdi.rest.config.util.PreCheckData;
import com.vmware.vdi.rest.config.util.VcenterPreCheckDataValidator;
import com.vmware.vdi.servercommon.lcm.LCMHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper class for VCenter pre check
 */

@Component
public class VirtualCenterPreCheckHelper {
   private static final Logger LOGGER = Logger.getLogger(VirtualCenterPreCheckHelper.class);
   private static final String OUTPUT = "output";
   /**
    * This is appended to the installation path with no separator in between, so that path must
    * already end with one; backslashes make this a Windows-style relative path.
    */
   private static final String VC_YAML_FILE = "lcm\\vCenterPreCheck.yml";

   private final LCMPreCheckHelper lcmPreCheckHelper;

    @Autowired
    protected VirtualCenterPreCheckHelper(LCMPreCheckHelper lcmPreCheckHelper) {
        this.lcmPreCheckHelper = lcmPreCheckHelper;
    }

    /**
     * Returns exactly four entries, or throws BadPayloadException for an unsupported version, a
     * failed remote session or any NullPointerException raised inside the try.
     */
    public List<LcmPreCheckResponseInfo> verifyAndGetVCPreCheckInfo(String serverFqdn, double csVersion,
                                                                    String vCenterFqdn, String vCenterVersion) {
        try {
            // Expected prefix of the configured-IP output when the remote session to the server
            // cannot be opened; compared ignoring case below.
            String psRemotingFailure = "[" + serverFqdn + "] Connecting to remote server " + serverFqdn
                    + " failed with ";

            String vCenterPreCheckFile = LCMHandler.getInstance().getServerInstallationPath() + VC_YAML_FILE;
            File file = new File(vCenterPreCheckFile);
            // The version must be checked before reading expected data, so an unknown version gets
            // its own error instead of reaching the per-version lookup.
            if (!lcmPreCheckHelper.isVersionPresent(file, csVersion)) {
                throw new BadPayloadException("config.lcm-preCheck.unsupported.version.error",
                        new Object[]{csVersion}, null);
            }
            Map<String, List<Map<String, Object>>> expectedValues = PreCheckData.getExpectedData(csVersion, file);
            // Holds one sub-bag per VcComponentEnum name; the checks below read CONFIGURED_IP,
            // FORWARD_LOOKUP, REVERSE_LOOKUP and NETWORK_LATENCY from it.
            PropertyBag configuredValues = lcmPreCheckHelper.getVirtualCenterConfiguration(serverFqdn, vCenterFqdn);

            // A missing output defaults to "", which is shorter than the prefix and never matches.
            // Example: for server "cs1.example.com", output starting "[CS1.EXAMPLE.COM] connecting
            // to remote server cs1.example.com failed with ..." matches because case is ignored.
            if (configuredValues.getBag(LcmPreCheckEnums.VcComponentEnum.CONFIGURED_IP.name()).get(OUTPUT, "")
                    .regionMatches(true, 0, psRemotingFailure, 0, psRemotingFailure.length())) {
                throw new BadPayloadException("config.lcm.ps.remoting.transport.error", new Object[]{serverFqdn});
            }

            List<LcmPreCheckResponseInfo> responseInfos = new ArrayList<>();

            // Forward lookup is judged from two bags: the configured-IP result and the
            // forward-lookup result.
            responseInfos.add(VcenterPreCheckDataValidator.validateForwardLookup(configuredValues
                    .getBag(LcmPreCheckEnums.VcComponentEnum.CONFIGURED_IP.name()),
                    LcmPreCheckEnums.VcComponentEnum.FORWARD_LOOKUP,
                    configuredValues.getBag(LcmPreCheckEnums.VcComponentEnum.FORWARD_LOOKUP.name())));

            responseInfos.add(VcenterPreCheckDataValidator.validateReverseLookup(vCenterFqdn,
                    LcmPreCheckEnums.VcComponentEnum.REVERSE_LOOKUP,
                    configuredValues.getBag(LcmPreCheckEnums.VcComponentEnum.REVERSE_LOOKUP.name())));

            responseInfos.add(VcenterPreCheckDataValidator.verifyNetworkLatency(configuredValues
                            .getBag(LcmPreCheckEnums.VcComponentEnum.NETWORK_LATENCY.name()),
                    LcmPreCheckEnums.VcComponentEnum.NETWORK_LATENCY));

            // The only check that uses the YAML expectations; the vCenter version comes from the
            // caller, not from the configured values.
            responseInfos.add(VcenterPreCheckDataValidator.checkVCenterCompatibility(vCenterVersion,
                    expectedValues, LcmPreCheckEnums.VcComponentEnum.VCENTER_VERSION));
            return responseInfos;
        } catch (NullPointerException e) {
            // Any null dereference in the steps above, whatever its source, is reported as a YAML
            // read error carrying the exception message.
            throw new BadPayloadException("config.lcm-preCheck.yaml.file.read.error", new Object[]{e.getMessage()});
        }
    }

}
