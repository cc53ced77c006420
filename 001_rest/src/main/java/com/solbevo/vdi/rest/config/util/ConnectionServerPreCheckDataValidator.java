package com.solbevo.vdi.rest.config.util;

import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;

import java.util.List;
import java.util.Map;

/**
 * This class validates a numeric system resource value (e.g., NIC speed) for the Connection Server.
 * It compares the value against predefined expected values and returns a validation response.
 */
public class ConnectionServerPreCheckDataValidator {

    /**
     * Validates the precheck results for a given system resource based on the provided exit code, actual value,
     * and expected values. It compares the actual value with the minimum and recommended values defined for the specified component.
     * 
     * @param exitCode The exit code from the command execution. If non-zero, execution failed.
     * @param actualValue The actual value of the system resource as a string.
     * @param data A map of expected values where the key is the component name and the value is a list of parameter maps.
     *             Each parameter map contains the minimum and recommended values for that resource.
     * @param component The resource component being validated.
     * @return An `LcmPreCheckResponseInfo` object with the validation result, which includes status (PASS, FAILED, WARNING), 
     *         a corresponding message, and any parameters related to the error.
     */
    public static LcmPreCheckResponseInfo nicPrecheckValidation(int exitCode, String actualValue, Map<String, List<Map<String, Object>>> data, Enum component) {
        // A non-zero exit code reports an execution failure without parsing actualValue or reading
        // the expected data.
        if (exitCode == 0) {
            List<Map<String, Object>> sections = data.get(component.name());
            LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();
            // When the component has no entry in data, the empty LcmPreCheckResponseInfo is
            // returned as is, with no status set.
            if (sections != null) {
                for (Map<String, Object> section : sections) {
                    // Both thresholds must be present and numeric. A missing key throws
                    // NullPointerException and non-numeric text throws NumberFormatException.
                    double minNumericValue = Double.parseDouble(section.get("minValue").toString());
                    double recommendedNumericValue = Double.parseDouble(section.get("recommendedValue").toString());
                    // The thresholds are compared in the scaled unit while actualValue is not. For
                    // example, "1000000000" becomes 1000.0, which passes a minValue of 1000.
                    double actualNumericValue = parseValue(actualValue);
                    // Each section overwrites responseInfo, so with several sections only the last
                    // one decides the result.
                    if (actualNumericValue < minNumericValue) {
                        // The message gets the raw, unscaled actualValue string alongside the
                        // scaled threshold.
                        responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck.less.than.required.value.error", new Object[]{actualValue, minNumericValue});

                    } else if (actualNumericValue < recommendedNumericValue) {
                        responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.WARNING, "config.lcm-preCheck.less.than.recommended.value.warning", new Object[]{actualValue, recommendedNumericValue});
                    } else {
                        responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.PASS);
                    }
                }
            }
            return responseInfo;
        } else {
            return new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck-command.execution.error", null);
        }
    }

    /**
     * Converts the system resource value from a string to a numeric value by dividing it by 1,000,000 (10^6).
     * 
     * @param value The system resource value as a string.
     * @return The scaled value as a `double`.
     */
    private static double parseValue(String value) {
        // The input must be a plain decimal string, and a null value throws NullPointerException.
        // For example, "100000000" becomes 100.0.
        return Double.parseDouble(value) / 1E06;//Scale down by 10^6
    }
}
