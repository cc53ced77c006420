/*
 * Stand-in for the host's lifecycle manager (message framework queue "[local]LifecycleManager"), which
 * runs PowerShell commands on this or another server. It reaches no machine: an install or upgrade
 * workflow command schedules the task on its target, which is recorded with its status; the installer
 * status functions of PreCheckValidation.ps1 answer from that record; any other command fails (exit
 * code 1). Each command's answer is a bag of its exitCode and output, under the command's name.
 */
package com.solbevo.vdi.lifecyclemanager;

import com.solbevo.vdi.mfwj.MessageHandler;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.mfwj.PropertyItem;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LifecycleManagerService implements MessageHandler.Service {

    public static final String QUEUE = "[local]LifecycleManager";
    private static final String REG_KEY = "HKLM:\\SOFTWARE\\Solbevo\\Horizon\\LCM";
    private static final Pattern WORKFLOW = Pattern.compile("(Install|Upgrade)WorkflowRunner\\.ps1' -targetServerFqdn '([^']*)'");
    private static final Pattern FUNCTION = Pattern.compile("; (\\S+) '([^']*)'");

    /** Status of the last task scheduled on each target, by lower-case FQDN. */
    private final Map<String, String> statusByTarget = new ConcurrentHashMap<>();

    public static void register() {
        MessageHandler.register(QUEUE, new LifecycleManagerService());
    }

    @Override
    public int handle(String operation, PropertyBag request, PropertyBag response) {
        if (!"executePowerShellCommand".equals(operation)) {
            response.set("Error", "1");
            response.set("ErrorText", "Unknown operation " + operation);
            return 1;
        }
        for (PropertyItem command : request.getBag("commands").getElements()) {
            response.addBag(command.getName(), run(request.get("RemoteSystemName", "localhost"), command.getText()));
        }
        return 0;
    }

    private PropertyBag run(String host, String command) {
        Matcher workflow = WORKFLOW.matcher(command);
        if (workflow.find()) {
            String target = workflow.group(2).toLowerCase(Locale.ROOT);
            if (statusByTarget.containsKey(target)) {
                return answer(1, "FAIL: Execution of task scheduled by " + localHostName() + " is in progress");
            }
            statusByTarget.put(target, "Install".equals(workflow.group(1))
                    ? "Horizon_Server_Install_Scheduled" : "Horizon_Server_Upgrade_Scheduled");
            return answer(0, "PASS");
        }
        Matcher function = FUNCTION.matcher(command);
        String status = statusByTarget.get(host.toLowerCase(Locale.ROOT));
        if (function.find()) {
            switch (function.group(1)) {
                case "Get-LCMRegistryKeyPath":
                    return answer(0, status == null ? "NOT_FOUND" : REG_KEY);
                case "Get-LCMInstallerStatus":
                    return answer(status == null ? 1 : 0, status == null ? "" : status);
                case "Test-LCMErrorMessageKeyExists":
                    return answer(0, "NotExists");
                default:
                    break;
            }
        }
        return answer(1, "[" + host + "] the command is not available on this stand-in");
    }

    private static PropertyBag answer(int exitCode, String output) {
        return new PropertyBag().addInt("exitCode", exitCode).add("output", output);
    }

    private static String localHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
