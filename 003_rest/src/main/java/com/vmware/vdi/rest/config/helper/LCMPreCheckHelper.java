package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.common.winauth.UserContext;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.mfwj.MessageHandler;
import com.vmware.vdi.mfwj.PropertyBag;
import com.vmware.vdi.rest.auth.util.AuthenticationUtil;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.config.model.LcmPreCheckEnums;
import com.vmware.vdi.servercommon.onramp.MessageHandlerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.yaml.snakeyaml.Yaml;

/**
 * Builds PowerShell command sets for lifecycle pre-checks and runs them through the local
 * LifecycleManager queue.
 */
@Component
public class LCMPreCheckHelper {

    private static final Logger LOGGER = Logger.getLogger(LCMPreCheckHelper.class);
    /**
     * Queue name passed to MessageHandler.SendMsg; every command set goes through this one local
     * queue.
     */
    private static final String LOCAL_LCM_QUEUE = "[local]LifecycleManager";

    public static final String USERCTX = "userCtx";
    public static final String REMOTE_HOSTNAME = "RemoteSystemName";
    public static final String COMMANDS = "commands";

    /**
     * Functions used for formatting server configuration commands using PowerShell.
     * Returns key-value pairs where key is the specific server configuration argument and
     * value is PowerShell command to retrieve the value.
     *
     * @param remoteHost to which the commands are executed.
     * @return PropertyBag containing all the server configuration commands.
     */
    public PropertyBag getServerConfigInformation(String remoteHost) {
        // Each key is a ServerComponentEnum name that the response is expected to use for the
        // matching result.
        PropertyBag commandsBag = new PropertyBag();

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.DOMAIN_ROLE.toString(),
                "Get-CimInstance -ClassName Win32_ComputerSystem | Select-Object -ExpandProperty DomainRole");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.DOMAIN_JOIN_STATUS.toString(),
                "(Get-CimInstance -ClassName Win32_ComputerSystem).PartOfDomain");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.PROCESSOR.toString(),
                "(Get-WmiObject -Class Win32_Processor).NumberOfLogicalProcessors");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.MEMORY.toString(),
                " Get-CimInstance -ClassName Win32_PhysicalMemory | Measure-Object -Property Capacity -Sum | Select-Object -ExpandProperty Sum");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.OS_ARCHITECTURE.toString(),
                "(Get-CimInstance -ClassName Win32_OperatingSystem).OSArchitecture");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.OPERATING_SYSTEM.toString(),
                "(Get-CimInstance -ClassName Win32_OperatingSystem).Caption");

        // Link speeds are sorted in descending order, so the fastest adapter comes first in the
        // output.
        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.NIC_LINK_SPEED.toString(),
                "Get-NetAdapter | Select-Object Name, LinkSpeed | Sort-Object -Property LinkSpeed -Descending | Select-Object -ExpandProperty LinkSpeed");

        return executeCommand(remoteHost, commandsBag);
    }

    /**
     * Function used for formatting active-directory configuration information using PowerShell.
     * Returns key-value pairs where key is the specific active-directory configuration argument and
     * value is PowerShell command to retrieve the value.
     *
     * @param adFqdn - FQDN of Active directory server
     * @return PropertyBag containing all the active directory configuration commands.
     */
    public PropertyBag getAdConfigInformation(String adFqdn) {
        PropertyBag commandsBag = new PropertyBag();

        // Every AD value is interpolated through quoteForPowerShell so it stays a single string
        // argument to the cmdlet.
        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.IS_READ_WRITE_DOMAIN.toString(),
                "Get-ADDomainController -Server " + quoteForPowerShell(adFqdn) + " -Filter * | Select-Object -ExpandProperty IsReadOnly");

        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.FOREST_FUNCTIONAL_LEVEL.toString(),
                "Get-ADForest -Server " + quoteForPowerShell(adFqdn) + "  | Select-Object -ExpandProperty forestMode");

        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.DOMAIN_FUNCTIONAL_LEVEL.toString(),
                "Get-ADDomain -Server " + quoteForPowerShell(adFqdn) + "  | Select-Object -ExpandProperty domainMode");

        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.OPERATING_SYSTEM.toString(),
                "Get-ADDomainController -Server " + quoteForPowerShell(adFqdn)
                        + " -Filter * | Select-object -ExpandProperty operatingsystem");

        // Runs on localhost, because the AD cmdlets query the server named by -Server rather than
        // a remote host.
        return executeCommand("localhost", commandsBag);
    }

    /**
     * Function used for formatting active Active Directory Domain resolution information using
     * PowerShell.
     * Returns key-value pairs where key is the AD resolution argument and value is
     * PowerShell command to retrieve the value.
     *
     * @param serverFqdn      - FQDN of server configuration server.
     * @param domain          - domain Fqdn of AD server.
     * @return PropertyBag containing all AD DNS resolution information.
     */
    public PropertyBag adResolutionCheck(String serverFqdn, String domain) {
        PropertyBag commandsBag = new PropertyBag();
        String forwardLookUpCommand =
                "Resolve-DnsName -Name " + quoteForPowerShell(domain) + "| Select-Object -ExpandProperty IPAddress";

        // Resolves the name first and then reverse-resolves the resulting address, all in one
        // command string.
        String reverseLookUpCommand =
                "$ipAddress=(Resolve-DnsName -Name " + quoteForPowerShell(domain) + " | Select-Object -ExpandProperty IPAddress); Resolve-DnsName -Name $ipAddress | Select-Object -ExpandProperty NameHost";

        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.AD_SERVER_FORWARD_LOOKUP.toString(), forwardLookUpCommand);
        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.AD_SERVER_REVERSE_LOOKUP.toString(), reverseLookUpCommand);

        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.AD_CONFIGURED_IP.toString(),
                "Test-NetConnection  " + quoteForPowerShell(domain)
                        + "| Select-Object -ExpandProperty RemoteAddress | Select-Object -ExpandProperty IPAddressToString");

        // Runs on the server being checked, so DNS is resolved from that machine's point of view.
        return executeCommand(serverFqdn, commandsBag);
    }

    /**
     * Function used for formatting vCenter Server resolution and latency information using
     * PowerShell.
     * Returns key-value pairs where key is the vCenter check argument and value is
     * PowerShell command to retrieve the value.
     *
     * @param serverFqdn   - FQDN of server configuration server.
     * @param vCenterFqdn - vCenter Fqdn of Vcenter server.
     * @return PropertyBag containing all vCenter DNS resolution and latency information.
     */
    public PropertyBag getVirtualCenterConfiguration(String serverFqdn, String vCenterFqdn) {
        PropertyBag commandsBag = new PropertyBag();

        String forwardLookUpCommand =
                "Resolve-DnsName -Name " + quoteForPowerShell(vCenterFqdn) + "| Select-Object -ExpandProperty IPAddress";

        String reverseLookUpCommand =
                "$ipAddress=(Resolve-DnsName -Name " + quoteForPowerShell(vCenterFqdn) + " | Select-Object -ExpandProperty IPAddress); Resolve-DnsName -Name $ipAddress | Select-Object -ExpandProperty NameHost";

        commandsBag.add(LcmPreCheckEnums.VcComponentEnum.FORWARD_LOOKUP.toString(), forwardLookUpCommand);
        commandsBag.add(LcmPreCheckEnums.VcComponentEnum.REVERSE_LOOKUP.toString(), reverseLookUpCommand);

        commandsBag.add(LcmPreCheckEnums.VcComponentEnum.CONFIGURED_IP.toString(),
                "Test-NetConnection  " + quoteForPowerShell(vCenterFqdn)
                        + "| Select-Object -ExpandProperty RemoteAddress | Select-Object -ExpandProperty IPAddressToString");

        // The round-trip time from the ping reply is used as the latency figure.
        commandsBag.add(LcmPreCheckEnums.VcComponentEnum.NETWORK_LATENCY.toString(),
                " Test-NetConnection " + quoteForPowerShell(vCenterFqdn)
                        + " | Select-Object -ExpandProperty PingReplyDetails | Select-Object -ExpandProperty RoundtripTime");

        return executeCommand(serverFqdn, commandsBag);
    }

    // Wraps a value in a double-quoted PowerShell string, escaping characters that could end or expand it
    private static String quoteForPowerShell(String value) {
        // String.valueOf turns null into the text "null", so a null value yields a quoted "null"
        // instead of an exception.
        String text = String.valueOf(value);
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            // Prefixes the PowerShell escape character to quotes, dollar signs, backticks and the
            // typographic double quotes PowerShell also accepts. For example, a"b becomes "a`"b".
            if (c == '"' || c == '$' || c == '`' || c == '\u201C' || c == '\u201D' || c == '\u201E') {
                quoted.append('`');
            }
            quoted.append(c);
        }
        return quoted.append('"').toString();
    }


    /**
     * Sends the commands to the local LifecycleManager, which executes them on the given host.
     *
     * @param host     - Remote host for which the command is executed.
     * @param commands -List of commands as key value pair to be executed.
     * @return the response of the LifecycleManager.
     * @throws UnexpectedServerException if the command execution fails.
     */
    public PropertyBag executeCommand(String host, PropertyBag commands) {

        PropertyBag requestPropertyBag = new PropertyBag();
        PropertyBag responsePropertyBag = new PropertyBag();
        PropertyBag result = new PropertyBag();

        UserContext userContext = getPrincipalUserVdiContext().getUserContext();
        // String.replace treats this pattern as literal text, not a regex, so only that exact
        // character sequence would be removed.
        String user = userContext.getUserCtxCopy().replace("^\"|\"$", "");

        // All spaces are stripped from the user context before it is sent.
        requestPropertyBag.add(USERCTX, user.replace(" ", ""));
        requestPropertyBag.add(REMOTE_HOSTNAME, host);
        requestPropertyBag.addBag("commands", commands);

        try {
            int status = MessageHandler.SendMsg(LOCAL_LCM_QUEUE, "executePowerShellCommand", requestPropertyBag,
                    responsePropertyBag);
            // A nonzero status is turned into an exception and then rethrown below as
            // UnexpectedServerException with the formatted error.
            if (status != 0) {
                throw new MessageHandlerException("command execution error:" + responsePropertyBag.formatError(status));
            }
            result = responsePropertyBag;
        } catch (MessageHandlerException e) {
            throw new UnexpectedServerException("config.lcm-preCheck.unexpected.error" ,
                    new Object[] {e.getMessage()} );
        }

        return result;
    }

    /**
     * Throws when no authenticated VDI context is present, so executeCommand cannot run without a
     * signed-in user.
     */
    public static VDIContext getPrincipalUserVdiContext() {
        return AuthenticationUtil.getUserVDIContext().orElseThrow(() ->
                new UnexpectedServerException("config.admin-users-or-groups.permission.read.unexpected.error", null)
        );
    }

    /**
     * Returns true when any value under sections[].PRODUCT_VERSION.value equals inputVersion
     * within 1e-6. A missing key or an unexpected shape returns false.
     */
    public boolean isVersionPresent(File filePath, double inputVersion) {
        try {
            Yaml yaml = new Yaml();
            File file = new File(filePath.getAbsolutePath());
            FileReader fileReader = new FileReader(file);
            Map<String, List<Map<String, Object>>> data = yaml.load(fileReader);
            if (data != null && data.containsKey("sections")) {
                List<Map<String, Object>> sections = data.get("sections");
                for (Map<String, Object> section : sections) {
                    if (section.containsKey("PRODUCT_VERSION")) {
                        if (section.get("PRODUCT_VERSION") instanceof Map) {
                            Map<String, Object> productVersionData = (Map<String, Object>) section.get("PRODUCT_VERSION");
                            if (productVersionData.containsKey("value") && productVersionData.get("value") instanceof List) {
                                List<Object> versions = (List<Object>) productVersionData.get("value");
                                for (Object versionObj : versions) {
                                    try {
                                        // A value that is not numeric aborts the whole check with
                                        // BadPayloadException instead of skipping that entry.
                                        double version = Double.parseDouble(versionObj.toString());
                                        // The tolerance avoids exact double equality, so 8.0 in
                                        // the file matches an input of 8.
                                        if (Math.abs(version - inputVersion) < 0.000001) {
                                            return true;
                                        }
                                    } catch (NumberFormatException e) {
                                        throw new BadPayloadException("config.lcm-preCheck.yaml.file.read.error" , new Object[] {e.getMessage()} );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
           throw new BadPayloadException("config.lcm-preCheck.yaml.file.read.error" , new Object[] {e.getMessage()} );
        }
        return false;
    }

}
