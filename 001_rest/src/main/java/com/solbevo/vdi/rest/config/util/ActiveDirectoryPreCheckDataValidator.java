package com.solbevo.vdi.rest.config.util;

import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;

/**
 * This utility class provides methods for validating the active directory forward lookup and reverse lookup status.
 * It compares the output and exit code from the command execution with the expected values.
 * If the output and exit code match the expected values, the validation passes; otherwise, it fails.
 */
public class ActiveDirectoryPreCheckDataValidator {
    private static final String EXITCODE = "exitCode";
    private static final String OUTPUT = "output";

    /**
     * Validates the Active Directory forward lookup command's output and exit code.
     * Compares the actual output and exit code with the expected values from the `expectedValue` bag.
     * If both the exit code and output match, the validation passes; otherwise, it fails.
     *
     * @param expectedValue The expected output and exit code (as a `PropertyBag`).
     * @param component The component being validated (e.g., active directory forward lookup).
     * @param actualValue The actual output and exit code from the forward lookup command execution (as a `PropertyBag`).
     * @return An `LcmPreCheckResponseInfo` object containing the validation result, including the status (PASS or FAILED)
     *         and any error message if the validation fails.
     */
    public static LcmPreCheckResponseInfo validateForwardLookup(PropertyBag expectedValue, Enum component,
                                                                PropertyBag actualValue) {
        // A missing exitCode key in either bag counts as 0, so an absent code is treated as
        // success and only the output comparison decides the result.
        if ((expectedValue.getInt(EXITCODE, 0) == 0) && (actualValue.getInt(EXITCODE, 0) == 0)) {
            LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();
            // Directly compare the output from actualValue with the expected output
            if (expectedValue.get(OUTPUT, "") != null && expectedValue.get(OUTPUT, "").equals(actualValue.get(OUTPUT, ""))) {
                // PASS requires an exact, case-sensitive match. A missing output key reads as "",
                // so two bags that both lack output compare equal and pass.
                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.PASS);
            } else {
                // If output doesn't match, return failed status
                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck.forward.lookup.error", null);
            }
            // Non-zero exit codes skip the output comparison entirely and always report the
            // generic execution error rather than the forward lookup error.
            return responseInfo;
        } else {
            // Handle failure if exit codes are non-zero
            return new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck-command.execution.error", null);
        }
    }

    /**
     * Validates the Active Directory reverse lookup command's output and exit code.
     * Compares the actual output and exit code with the expected value.
     * If the output and exit code match, the validation passes; otherwise, it fails.
     *
     * @param expectedValue The expected output from the reverse lookup command.
     * @param component The component being validated (e.g., "active directory reverse lookup").
     * @param actualValueBag The actual output and exit code from the reverse lookup command execution (as a `PropertyBag`).
     * @return An `LcmPreCheckResponseInfo` object containing the validation result, including the status (PASS or FAILED)
     *         and any error message if the validation fails.
     */
    public static LcmPreCheckResponseInfo validateReverseLookup(String expectedValue, Enum component,
                                                                PropertyBag actualValueBag) {
        // The expected exit code is not consulted here; only the actual bag's exitCode is checked,
        // and a missing key counts as 0.
        if ((actualValueBag.getInt(EXITCODE, 0) == 0)) {
            LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();
            // Compare the output value with the expected value
            if (expectedValue.equalsIgnoreCase(actualValueBag.get(OUTPUT, ""))) {
                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.PASS);
            } else {
                // If output does not match, return failed status
                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck.reverse.lookup.error", null);
            }
            return responseInfo;
        } else {
            // Handle the case where exit code is non-zero (execution failure)
            return new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck-command.execution.error", null);
        }
    }
}
