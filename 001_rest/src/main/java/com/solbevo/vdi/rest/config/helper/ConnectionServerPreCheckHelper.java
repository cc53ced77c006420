/*
 * Runs the installation prechecks for a connection server. It loads the expected values for the
 * requested version from the serverprecheck.json file under the server installation path. It then
 * gathers the target's configuration through LCMPreCheckHelper and compares each component against
 * those values. Every component except NIC link speed goes through verifyConfiguration, which only
 * validates output from a command that exited with 0; NIC link speed goes to
 * ConnectionServerPreCheckDataValidator instead. The result holds one response entry per
 * component, in a fixed order.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.config.model.LcmPreCheckEnums.ServerComponentEnum;
import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.solbevo.vdi.rest.config.util.ConnectionServerPreCheckDataValidator;
import com.solbevo.vdi.rest.config.util.PreCheckData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConnectionServerPreCheckHelper {
    private static final Logger LOGGER = Logger.getLogger(ConnectionServerPreCheckHelper.class);
    private static final String EXITCODE = "exitCode";
    private static final String OUTPUT = "output";
    /**
     * Relative path that is concatenated directly onto the installation path, so the resolved
     * location depends on whether that path ends with a separator.
     */
    private static final String CS_JSON_FILE = "lcm" + File.separator + "serverprecheck.json";

    private final LCMPreCheckHelper lcmPreCheckHelper;

    @Autowired
    protected ConnectionServerPreCheckHelper(LCMPreCheckHelper lcmPreCheckHelper) {

        this.lcmPreCheckHelper = lcmPreCheckHelper;
    }

    /**
     * Returns seven entries in this order: domain role, processor, domain join status, operating
     * system, OS architecture, memory and NIC link speed. An unsupported version, a remoting
     * failure or any NullPointerException stops the check with a BadPayloadException rather than
     * returning a partial list.
     */
    public List<LcmPreCheckResponseInfo> verifyAndGetCSPreCheckInfo(String serverFqdn, double csVersion) {
        List<LcmPreCheckResponseInfo> responseInfos = new ArrayList<>();
        String serverPreCheckFile = ServerInstallerHelper.getServerInstallationPath() + CS_JSON_FILE;
        // Expected prefix of the domain role output when the remote session could not be opened;
        // the FQDN appears twice, the first time in brackets.
        String psRemotingFailure = "[" + serverFqdn + "] Connecting to remote server " + serverFqdn + " failed with ";

        try {
            File file = new File(serverPreCheckFile);
            // The version is checked before any expected data is read; String.valueOf renders the
            // version for the message, so 8.0 appears as "8.0".
            if (!lcmPreCheckHelper.isVersionPresent(file, csVersion)) {
                throw new BadPayloadException("config.lcm-preCheck.unsupported.version.error", new Object[] { String.valueOf(csVersion) }, null);
            }
            Map<String, List<Map<String, Object>>> expectedValues = PreCheckData.getExpectedData(csVersion, file);
            PropertyBag serverConfig = lcmPreCheckHelper.getServerConfigInformation(serverFqdn);
            // A remoting failure surfaces as output starting with this message in the domain role output, so it
            // is checked once here rather than being reported as a failed domain role check; the
            // comparison ignores case.
            if (serverConfig.getBag(ServerComponentEnum.DOMAIN_ROLE.name()).get(OUTPUT, "").regionMatches(true, 0, psRemotingFailure, 0, psRemotingFailure.length())) {
                throw new BadPayloadException("config.lcm.ps.remoting.transport.error", new Object[] { serverFqdn });
            }

            // Memory output is a byte count turned into whole gibibytes by integer division, which
            // drops fractions: 17179869184 bytes gives 16, while 17179869183 gives 15. Empty
            // output leaves the value at 0.
            int configuredMemory = 0;
            if (!serverConfig.getBag(ServerComponentEnum.MEMORY.name()).get(OUTPUT, "").isEmpty()) {
                configuredMemory = (int) (serverConfig.getBag(ServerComponentEnum.MEMORY.name()).getLong(OUTPUT, 0) / (1024 * 1024 * 1024));
            }
            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.DOMAIN_ROLE.name()).getInt(EXITCODE, 0),
                    serverConfig.getBag(ServerComponentEnum.DOMAIN_ROLE.name()).get(OUTPUT, ""), expectedValues, ServerComponentEnum.DOMAIN_ROLE));
            // Processor output is read as an int, unlike the string outputs of the other
            // components, so the comparison receives a number here.
            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.PROCESSOR.name()).getInt(EXITCODE, 0),
                    serverConfig.getBag(ServerComponentEnum.PROCESSOR.name()).getInt(OUTPUT, 0), expectedValues, ServerComponentEnum.PROCESSOR));
            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.DOMAIN_JOIN_STATUS.name()).getInt(EXITCODE, 0),
                    serverConfig.getBag(ServerComponentEnum.DOMAIN_JOIN_STATUS.name()).get(OUTPUT, ""), expectedValues,
                    ServerComponentEnum.DOMAIN_JOIN_STATUS));
            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.OPERATING_SYSTEM.name()).getInt(EXITCODE, 0),
                    serverConfig.getBag(ServerComponentEnum.OPERATING_SYSTEM.name()).get(OUTPUT, ""), expectedValues,
                    ServerComponentEnum.OPERATING_SYSTEM));
            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.OS_ARCHITECTURE.name()).getInt(EXITCODE, 0),
                    serverConfig.getBag(ServerComponentEnum.OS_ARCHITECTURE.name()).get(OUTPUT, ""), expectedValues,
                    ServerComponentEnum.OS_ARCHITECTURE));
            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.MEMORY.name()).getInt(EXITCODE, 0), configuredMemory, expectedValues,
                    ServerComponentEnum.MEMORY));
            // NIC link speed bypasses verifyConfiguration and passes its exit code straight to the
            // validator, so a nonzero code is not turned into the failed entry built below.
            responseInfos.add(ConnectionServerPreCheckDataValidator.nicPrecheckValidation(
                    serverConfig.getBag(ServerComponentEnum.NIC_LINK_SPEED.name()).getInt(EXITCODE, 0),
                    serverConfig.getBag(ServerComponentEnum.NIC_LINK_SPEED.name()).get(OUTPUT, ""), expectedValues, ServerComponentEnum.NIC_LINK_SPEED));
        } catch (NullPointerException e) {
            // Any NullPointerException inside the block is reported under the precheck JSON
            // read-error key, carrying the exception message.
            throw new BadPayloadException("config.lcm-preCheck.json.file.read.error", new Object[] { e.getMessage() });
        }
        return responseInfos;
    }

    /**
     * An exit code of 0 means the command ran, so its output is compared with the expected values.
     * Any other code yields a FAILED entry with the command execution error key, and the output is
     * never looked at.
     */
    private LcmPreCheckResponseInfo verifyConfiguration(int exitCode, Object output, Map<String, List<Map<String, Object>>> expectedValues,
            ServerComponentEnum component) {
        if (exitCode == 0) {
            return PreCheckData.preCheckValidation(expectedValues, component, output);
        } else {
            return new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck-command.execution.error",
                    null);
        }
    }
}
