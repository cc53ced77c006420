package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.mfwj.PropertyBag;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.config.model.LcmPreCheckEnums.ServerComponentEnum;
import com.vmware.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.vmware.vdi.rest.config.util.ConnectionServerPreCheckDataValidator;
import com.vmware.vdi.rest.config.util.PreCheckData;
import com.vmware.vdi.servercommon.lcm.LCMHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class provides a way to perform the Prereqcheck PS commands
 * operations.
 * 
 */
@Component
public class ConnectionServerPreCheckHelper {

    private final static Logger LOGGER = Logger.getLogger(ConnectionServerPreCheckHelper.class);
    private final static String EXITCODE = "exitCode";
    private final static String OUTPUT = "output";
    private static final String CS_YAML_FILE = "lcm\\serverprecheck.yml";

    private final LCMPreCheckHelper lcmPreCheckHelper;

    /**
     * Constructor
     */
    @Autowired
    protected ConnectionServerPreCheckHelper(LCMPreCheckHelper lcmPreCheckHelper) {
        this.lcmPreCheckHelper = lcmPreCheckHelper;
    }

    /**
     * Runs the pre-check commands on the given server and validates the
     * results against the expected values for the given version.
     * 
     * @param serverFqdn
     *            FQDN of the server to check
     * @param csVersion
     *            CS Version
     * @return List<LcmPreCheckResponseInfo> pre-check response info.
     */
    public List<LcmPreCheckResponseInfo> verifyAndGetCSPreCheckInfo(final String serverFqdn, final double csVersion) {
        // Checks are added in a fixed order: domain role, processor, domain join, OS,
        // architecture, memory, then NIC link speed.
        List<LcmPreCheckResponseInfo> responseInfos = new ArrayList<LcmPreCheckResponseInfo>();
        // The installation path is joined straight to the relative file name, so it has to end
        // with a separator.
        String serverPreCheckFile = LCMHandler.getInstance().getServerInstallationPath() + CS_YAML_FILE;
        // The text PowerShell remoting begins with when it cannot connect to the server, compared
        // below against the start of the domain role output.
        String psRemotingFailure = "[" + serverFqdn + "] Connecting to remote server " + serverFqdn + " failed with ";
        try {
            File file = new File(serverPreCheckFile);
            // The version has to appear in the YAML file before any remote query is made.
            if (!lcmPreCheckHelper.isVersionPresent(file, csVersion)) {
                throw new BadPayloadException("config.lcm-preCheck.unsupported.version.error", new Object[] { csVersion });
            }
            // Build the ArrayList of LinkedHashMap using serverprecheck.yml for
            // the given csVersion. The map contains List of keys(like supported
            // List,client info, admin CIDR) and LinkedHashmap(values).
            Map<String, List<Map<String, Object>>> expectedValues = PreCheckData.getExpectedData(csVersion, file);

            // Gets the actual values of serverComponentEnums for given
            // serverFqdn.
            PropertyBag serverConfig = lcmPreCheckHelper.getServerConfigInformation(serverFqdn);
            // Only the domain role output is checked for a remoting failure; a match rejects the
            // whole request, not just one check.
            if (serverConfig.getBag(ServerComponentEnum.DOMAIN_ROLE.name()).get(OUTPUT, "").regionMatches(true, 0, psRemotingFailure, 0, psRemotingFailure.length())) {
                throw new BadPayloadException("config.lcm.ps.remoting.transport.error", new Object[] { serverFqdn });
            }
            // Checking if the configured memory is received, else setting
            // configuredMemory to zero
            int configuredMemory = 0;
            // Memory output is in bytes and is truncated to whole GiB, e.g. 17179869184 /
            // 1073741824 = 16. An empty output leaves it at 0.
            if (!serverConfig.getBag(ServerComponentEnum.MEMORY.name()).get(OUTPUT, "").isEmpty()) {
                configuredMemory = (int) (serverConfig.getBag(ServerComponentEnum.MEMORY.name()).getLong(OUTPUT, 0) / (1024 * 1024 * 1024));
            }
            // Verifying the configurations between the given CS version supports
            // list and installed CS configurations on the Server.
            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.DOMAIN_ROLE.name()).getInt(EXITCODE, 0), serverConfig
                    .getBag(ServerComponentEnum.DOMAIN_ROLE.name()).get(OUTPUT, ""), expectedValues, ServerComponentEnum.DOMAIN_ROLE));

            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.PROCESSOR.name()).getInt(EXITCODE, 0), serverConfig
                    .getBag(ServerComponentEnum.PROCESSOR.name()).getInt(OUTPUT, 0), expectedValues, ServerComponentEnum.PROCESSOR));

            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.DOMAIN_JOIN_STATUS.name()).getInt(EXITCODE, 0),
                    serverConfig.getBag(ServerComponentEnum.DOMAIN_JOIN_STATUS.name()).get(OUTPUT, ""), expectedValues,
                    ServerComponentEnum.DOMAIN_JOIN_STATUS));

            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.OPERATING_SYSTEM.name()).getInt(EXITCODE, 0),
                    serverConfig.getBag(ServerComponentEnum.OPERATING_SYSTEM.name()).get(OUTPUT, ""), expectedValues,
                    ServerComponentEnum.OPERATING_SYSTEM));

            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.OS_ARCHITECTURE.name()).getInt(EXITCODE, 0),
                    serverConfig.getBag(ServerComponentEnum.OS_ARCHITECTURE.name()).get(OUTPUT, ""), expectedValues,
                    ServerComponentEnum.OS_ARCHITECTURE));

            responseInfos.add(verifyConfiguration(serverConfig.getBag(ServerComponentEnum.MEMORY.name()).getInt(EXITCODE, 0), configuredMemory,
                    expectedValues, ServerComponentEnum.MEMORY));

            // The NIC check uses its own validator rather than verifyConfiguration, so the exit
            // code handling there is not the one below.
            responseInfos.add(ConnectionServerPreCheckDataValidator.nicPrecheckValidation(serverConfig.getBag(ServerComponentEnum.NIC_LINK_SPEED.name())
                    .getInt(EXITCODE, 0), serverConfig.getBag(ServerComponentEnum.NIC_LINK_SPEED.name()).get(OUTPUT, ""), expectedValues,
                    ServerComponentEnum.NIC_LINK_SPEED));

            return responseInfos;
        } catch (NullPointerException ex) {
            throw new BadPayloadException("config.lcm-preCheck.yaml.file.read.error", new Object[] { ex.getMessage() });
        }
    }

    /**
     * Any exit code other than 1 gives FAILED with a command execution error, and the output is
     * never checked.
     */
    private LcmPreCheckResponseInfo verifyConfiguration(int exitCode, Object serverConfig,
            Map<String, List<Map<String, Object>>> expectedValues, ServerComponentEnum serverComponentEnum) {
        // Only an exitCode of 1 means the configuration script has executed
        // successfully, so the result is validated only in that case.
        if (exitCode == 1) {
            return PreCheckData.preCheckValidation(expectedValues, serverComponentEnum, serverConfig);
        } else {
            return new LcmPreCheckResponseInfo(serverComponentEnum.name(), LcmPreCheckResponseInfo.status.FAILED,
                    "config.lcm-preCheck-command.execution.error", null);
        }
    }
}
