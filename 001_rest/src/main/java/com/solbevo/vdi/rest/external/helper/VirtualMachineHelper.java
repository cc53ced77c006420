package com.solbevo.vdi.rest.external.helper;

import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

/**
 * Checks on the names requested for new virtual machines.
 */
@Component
public class VirtualMachineHelper {

    /** A host name label: letters, digits and inner hyphens. */
    private static final Pattern VM_NAME = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?");

    /**
     * A requested name becomes the machine's host name, so it must be a host name label that is not
     * all digits; the length limits are checked by the callers.
     */
    public boolean validateOnRequestVmName(String vmName) {
        // Null is rejected before the matcher runs. The digit check then rejects names such as
        // "1234", which the pattern alone accepts. "WS-01" passes, while "-ws" and "ws-" fail.
        return vmName != null && VM_NAME.matcher(vmName).matches() && !vmName.chars().allMatch(Character::isDigit);
    }
}
