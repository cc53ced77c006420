/*
 * Builds named sets of PowerShell commands for lifecycle pre-checks and sends them to the local
 * LifecycleManager queue with the caller's user context and a target host, then returns the
 * response bag. Separate builders cover server hardware and OS facts, Active Directory domain
 * facts, DNS resolution of the domain, and vCenter reachability. Each builder keys its commands by
 * an enum name and passes them to executeCommand. Any value placed inside a quoted literal first
 * goes through escapePowerShellLiteral. Separately, isVersionPresent reads a JSON file and reports
 * whether any section lists a given product version.
 */
package com.solbevo.vdi.rest.config.helper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.common.winauth.UserContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.LcmPreCheckEnums;
import com.solbevo.vdi.servercommon.onramp.MessageHandlerException;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LCMPreCheckHelper {

    private static final Logger LOGGER = Logger.getLogger(LCMPreCheckHelper.class);

    private final MessageHandlerWrapper messageHandlerWrapper;

    /**
     * Every request this class sends goes to this queue.
     */
    private static final String LOCAL_LCM_QUEUE = "[local]LifecycleManager";

    public static final String USERCTX = "userCtx";

    public static final String REMOTE_HOSTNAME = "RemoteSystemName";

    public static final String COMMANDS = "commands";

    /**
     * Section key whose nested VALUE list holds the product versions that isVersionInSection
     * compares.
     */
    private static final String PRODUCT_VERSION = "PRODUCT_VERSION";

    private static final String VALUE = "value";

    @Autowired
    public LCMPreCheckHelper(MessageHandlerWrapper messageHandlerWrapper) {
        this.messageHandlerWrapper = messageHandlerWrapper;
    }

    // Escapes a value for use inside a single-quoted PowerShell string literal
    private static String escapePowerShellLiteral(String value) {
        // Doubles each straight or typographic single quote, because PowerShell treats all of
        // these as quote marks and reads a doubled one as a single literal quote. For example, a'b
        // becomes a''b, so the value cannot end the literal early. $0 is the whole match. Null is
        // returned unchanged.
        return value == null ? null : value.replaceAll("['\u2018\u2019\u201A\u201B]", "$0$0");
    }

    /**
     * Sends seven commands to the given host. PROCESSOR sums logical processors over all processor
     * objects, MEMORY sums the capacity of the installed modules, and NIC_LINK_SPEED takes the
     * highest speed over all adapters.
     */
    public PropertyBag getServerConfigInformation(String remoteHost) {
        PropertyBag commandsBag = new PropertyBag();
        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.DOMAIN_ROLE.toString(),
                "Get-CimInstance -ClassName Win32_ComputerSystem | Select-Object -ExpandProperty DomainRole");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.DOMAIN_JOIN_STATUS.toString(),
                "(Get-CimInstance -ClassName Win32_ComputerSystem).PartOfDomain");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.PROCESSOR.toString(),
                "(Get-WmiObject -Class Win32_Processor | Measure-Object -Property NumberOfLogicalProcessors -Sum).Sum");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.MEMORY.toString(),
                "Get-CimInstance -ClassName Win32_PhysicalMemory | Measure-Object -Property Capacity -Sum | Select-Object -ExpandProperty Sum");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.OS_ARCHITECTURE.toString(),
                "(Get-CimInstance -ClassName Win32_OperatingSystem).OSArchitecture");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.OPERATING_SYSTEM.toString(),
                "(Get-CimInstance -ClassName Win32_OperatingSystem).Caption");

        commandsBag.add(LcmPreCheckEnums.ServerComponentEnum.NIC_LINK_SPEED.toString(),
                "(Get-CimInstance Win32_NetworkAdapter).Speed | Measure-Object -Maximum | Select-Object -ExpandProperty Maximum");

        return executeCommand(remoteHost, commandsBag);
    }

    /**
     * Runs on localhost rather than on a remote host, and each AD cmdlet reaches the given FQDN
     * through -Server.
     */
    public PropertyBag getAdConfigInformation(String adFqdn) {
        PropertyBag commandsBag = new PropertyBag();
        String escapedAdFqdn = escapePowerShellLiteral(adFqdn);
        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.IS_READ_WRITE_DOMAIN.toString(),
                String.format("Get-ADDomainController -Server '%s' -Filter * | Select-Object -ExpandProperty IsReadOnly",
                        escapedAdFqdn));

        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.FOREST_FUNCTIONAL_LEVEL.toString(),
                String.format("Get-ADForest -Server '%s' | Select-Object -ExpandProperty forestMode",
                        escapedAdFqdn));

        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.DOMAIN_FUNCTIONAL_LEVEL.toString(),
                String.format("Get-ADDomain -Server '%s' | Select-Object -ExpandProperty domainMode",
                        escapedAdFqdn));

        // The regex keeps only "Windows Server" plus a four-digit year from each controller's OS
        // name, so Windows Server 2019 Datacenter becomes Windows Server 2019. The Java \\d
        // reaches PowerShell as \d, and $1 refers back to the captured group.
        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.AD_OPERATING_SYSTEM.toString(),
                String.format(
                        "Get-ADDomainController -Server '%s' -Filter * | Select-Object -ExpandProperty operatingsystem | ForEach-Object { [regex]::Replace($_, '(Windows Server \\d{4}).*$', '$1') }",
                        escapedAdFqdn));

        return executeCommand("localhost", commandsBag);
    }

    /**
     * The commands run on serverFqdn, so the results show how that server resolves and reaches the
     * domain name.
     */
    public PropertyBag adResolutionCheck(String serverFqdn, String domain) {
        PropertyBag commandsBag = new PropertyBag();
        String escapedDomain = escapePowerShellLiteral(domain);

        final String forwardLookUpCommand = String.format("Resolve-DnsName -Name '%s' | Select-Object -ExpandProperty IPAddress",
                escapedDomain);

        // Resolves the A record, keeps only the first address, and then resolves that address back
        // to a host name.
        final String reverseLookUpCommand = String.format("$ipAddress=(Resolve-DnsName -Name '%s' -Type A | Select-Object -ExpandProperty IPAddress | Select-Object -First 1); Resolve-DnsName -Name $ipAddress | Select-Object -ExpandProperty NameHost",
                escapedDomain);

        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.AD_SERVER_FORWARD_LOOKUP.toString(), forwardLookUpCommand);
        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.AD_SERVER_REVERSE_LOOKUP.toString(), reverseLookUpCommand);
        commandsBag.add(LcmPreCheckEnums.AdComponentEnum.AD_CONFIGURED_IP.toString(),
                String.format("Test-NetConnection '%s' | Select-Object -ExpandProperty RemoteAddress | Select-Object -ExpandProperty IPAddressToString", escapedDomain));

        return executeCommand(serverFqdn, commandsBag);
    }

    /**
     * Uses the same forward, reverse and configured-IP commands as adResolutionCheck, aimed at the
     * vCenter name, and adds the ping round-trip time from PingReplyDetails.
     */
    public PropertyBag getVirtualCenterConfiguration(String serverFqdn, String vCenterFqdn) {
        PropertyBag commandsBag = new PropertyBag();
        String escapedVCenterFqdn = escapePowerShellLiteral(vCenterFqdn);

        final String forwardLookUpCommand = String.format(
                "Resolve-DnsName -Name '%s' | Select-Object -ExpandProperty IPAddress",
                escapedVCenterFqdn);

        final String reverseLookUpCommand = String.format("$ipAddress=(Resolve-DnsName -Name '%s' -Type A | Select-Object -ExpandProperty IPAddress | Select-Object -First 1); Resolve-DnsName -Name $ipAddress | Select-Object -ExpandProperty NameHost",
                escapedVCenterFqdn);

        commandsBag.add(LcmPreCheckEnums.VcComponentEnum.FORWARD_LOOKUP.toString(), forwardLookUpCommand);
        commandsBag.add(LcmPreCheckEnums.VcComponentEnum.REVERSE_LOOKUP.toString(), reverseLookUpCommand);

        commandsBag.add(LcmPreCheckEnums.VcComponentEnum.CONFIGURED_IP.toString(),
                String.format("Test-NetConnection '%s' | Select-Object -ExpandProperty RemoteAddress | Select-Object -ExpandProperty IPAddressToString", escapedVCenterFqdn));
        commandsBag.add(LcmPreCheckEnums.VcComponentEnum.NETWORK_LATENCY.toString(),
                String.format("Test-NetConnection '%s' | Select-Object -ExpandProperty PingReplyDetails | Select-Object -ExpandProperty RoundtripTime", escapedVCenterFqdn));

        return executeCommand(serverFqdn, commandsBag);
    }

    /**
     * Puts the commands bag as a nested bag next to the user context and host name, then sends
     * them as an executePowerShellCommand request. The response bag filled by sendMsg is returned
     * only when the result code is 0. Throws UnexpectedServerException if no user VDI context
     * exists or the send fails.
     */
    public PropertyBag executeCommand(String host, PropertyBag commands) {
        PropertyBag requestPropertyBag = new PropertyBag();
        PropertyBag responsePropertyBag = new PropertyBag();

        PropertyBag commandsBag = new PropertyBag();

        UserContext userContext = LCMPreCheckHelper.getPrincipalUserVdiContext().getUserContext();
        // strip surrounding quotes from the user context
        String user = userContext.getUserCtxCopy().replaceAll("^\"|\"$", "");
        requestPropertyBag.add(USERCTX, user.replace(" ", ""));

        requestPropertyBag.add(REMOTE_HOSTNAME, host);
        requestPropertyBag.addBag(COMMANDS, commands);
        int result;

        try {
            result = messageHandlerWrapper.sendMsg(LOCAL_LCM_QUEUE,
                    "executePowerShellCommand", requestPropertyBag, responsePropertyBag);

            if (result != 0) {
                // A non-zero code becomes a MessageHandlerException so that it shares the catch
                // below with failures thrown by sendMsg itself. Either way, the error text is
                // passed on as the message argument.
                throw new MessageHandlerException("command execution error:" + responsePropertyBag.formatError(result));
            }

        } catch (MessageHandlerException e) {
            throw new UnexpectedServerException("config.lcm-preCheck.unexpected.error", new Object[] { e.getMessage() });
        }

        return responsePropertyBag;

    }

    /**
     * Static, so callers need no helper instance. A missing context is reported as
     * UnexpectedServerException rather than as an empty value.
     */
    public static VDIContext getPrincipalUserVdiContext() {
        return AuthenticationUtil.getUserVDIContext()
                .orElseThrow(() -> new UnexpectedServerException(
                        "config.admin-users-or-groups.permission.read.unexpected.error", null));
    }

    /**
     * Returns true as soon as any section has a PRODUCT_VERSION.value entry equal to inputVersion,
     * and returns false if there is no sections key. For example, with value ["7.13","8"] and
     * input 8.0, the second entry matches. Every failure becomes BadPayloadException here:
     * unreadable JSON, sections or their entries of the wrong type, a null version entry, and the
     * BadPayloadException thrown by isVersionMatch.
     */
    public boolean isVersionPresent(File file, double inputVersion) {
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            Map<String, Object> data = objectMapper.readValue(file, new TypeReference<Map<String, Object>>() {
            });
            if (data != null && data.containsKey("sections")) {
                List<Map<String, Object>> sections = (List<Map<String, Object>>) data.get("sections");

                for (Map<String, Object> section : sections) {
                    if (isVersionInSection(section, inputVersion)) {
                        return true;
                    }
                }
            }

            return false;

        } catch (Exception e) {
            throw new BadPayloadException("config.lcm-preCheck.json.file.read.error", new Object[] { e.getMessage() });
        }
    }

    private boolean isVersionInSection(Map<String, Object> section, double inputVersion) {
        // A missing key or a wrong type makes the section a non-match rather than an error, so
        // malformed sections are skipped.
        if (!section.containsKey(PRODUCT_VERSION)) {
            return false;
        }

        Object productVersionObj = section.get(PRODUCT_VERSION);
        if (!(productVersionObj instanceof Map<?, ?>)) {
            return false;
        }

        Map<?, ?> productVersionData = (Map<?, ?>) productVersionObj;
        if (!productVersionData.containsKey(VALUE)) {
            return false;
        }

        Object valueObj = productVersionData.get(VALUE);
        if (!(valueObj instanceof List<?>)) {
            return false;
        }

        List<?> versions = (List<?>) valueObj;
        for (Object versionObj : versions) {
            if (isVersionMatch(versionObj, inputVersion)) {
                return true;
            }
        }

        return false;
    }

    private boolean isVersionMatch(Object versionObj, double inputVersion) {
        try {
            // Versions may be strings or JSON numbers, so their text form is parsed. The 1e-6
            // tolerance absorbs floating-point representation, so 8 and "8.0" both match 8.0.
            double version = Double.parseDouble(versionObj.toString());
            return Math.abs(version - inputVersion) < 1e-6;
        } catch (NumberFormatException e) {
            // A non-numeric entry fails the whole check instead of being skipped.
            throw new BadPayloadException("config.lcm-preCheck.json.file.read.error", new Object[] { e.getMessage() });
        }
    }

}
