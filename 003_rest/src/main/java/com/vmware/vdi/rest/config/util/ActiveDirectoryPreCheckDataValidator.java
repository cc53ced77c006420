package com.vmware.vdi.rest.config.util;

import com.vmware.vdi.mfwj.PropertyBag;
import com.vmware.vdi.rest.config.model.LcmPreCheckResponseInfo;

/**
 * ActiveDirectoryPreCheckDataValidator is a utility class that validates Forward Lookup and Reverse Lookup
 * configurations for a component.
 * It compares actual values with expected values and returns appropriate response information.
 */

public class ActiveDirectoryPreCheckDataValidator {
  private static final String EXITCODE = "exitCode";
  private static final String OUTPUT = "output";

  /**
   * Validates the Forward Lookup configuration for the given component kind by comparing the actual value
   * with the expected value.
   *
   * @param expectedValue The expected Forward Lookup configuration value.
   * @param kind The component for which the Forward Lookup configuration is being validated.
   * @param actualValueBag The actual Forward Lookup configuration value.
   * @return A LcmPreCheckResponseInfo object containing the validation status and error message, if any.
   */
  public static LcmPreCheckResponseInfo validateForwardLookup(PropertyBag expectedValue, Enum kind, PropertyBag actualValueBag) {
    LcmPreCheckResponseInfo responseInfo;
    // Both the expected and the actual command must report exit code 1; a missing exitCode reads
    // as 0 and fails this check.
    if (expectedValue.getInt(EXITCODE,0) == 1 && actualValueBag.getInt(EXITCODE,0) == 1) {
      responseInfo = new LcmPreCheckResponseInfo();
      // The null check runs with a default of "", and the output comparison is case-sensitive.
      if (expectedValue.get(OUTPUT,"") != null && expectedValue.get(OUTPUT,"").equals(actualValueBag.get(OUTPUT,""))) {
        responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.PASS);
      } else {
        // Reached when both commands ran but their outputs differ.
        responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.FAILED,
          "config.lcm-preCheck.forward.lookup.error",
          null);
      }
    } else {
      // Reached when either command's exit code is not 1, whatever the outputs are.
      responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.FAILED,
        "config.lcm-preCheck-command.execution.error",
        null);
    }
    return responseInfo;
  }


  /**
   * Validates the Reverse Lookup configuration for the given component kind by comparing the actual value
   * with the expected value.
   *
   * @param expectedValue The expected Reverse Lookup configuration value.
   * @param kind The component for which the Reverse Lookup configuration is being validated.
   * @param actualValueBag The actual Reverse Lookup configuration value.
   * @return A LcmPreCheckResponseInfo object containing the validation status and error message, if any.
   */
  public static LcmPreCheckResponseInfo validateReverseLookup(String expectedValue, Enum kind, PropertyBag actualValueBag) {
    LcmPreCheckResponseInfo responseInfo;
    // Only the actual command's exit code is checked here; the expected value is a plain string.
    if (actualValueBag.getInt(EXITCODE,0) == 1) {
      responseInfo = new LcmPreCheckResponseInfo();
      // Case-insensitive comparison; a missing output reads as "", and a null expectedValue
      // throws.
      if (expectedValue.equalsIgnoreCase(actualValueBag.get(OUTPUT,""))) {
        responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.PASS);
      } else {
        responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.FAILED,
          "config.lcm-preCheck.reverse.lookup.error",
          null);
      }
    } else {
      responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.FAILED,
        "config.lcm-preCheck-command.execution.error",
        null);
    }
    return responseInfo;
  }

}
