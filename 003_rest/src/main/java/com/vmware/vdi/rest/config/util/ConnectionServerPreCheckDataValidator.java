/*
 * Checks a measured NIC speed against the minimum and recommended values stored for a component
 * kind and turns the outcome into a pre-check response. The nicPrecheckValidation method gives
 * FAILED when the exit code is not 1 or the speed is below the minimum, and WARNING when it is
 * below the recommended value. It gives PASS otherwise. The parseValue method turns speed strings
 * with a kbps, mbps or gbps unit into one common scale, so that both sides compare as plain
 * doubles.
 */
package com.vmware.vdi.rest.config.util;

import com.vmware.vdi.rest.config.model.LcmPreCheckResponseInfo;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectionServerPreCheckDataValidator {

  /**
   * An exit code of 1 counts as success here. The data map is keyed by the kind's enum name, and
   * each entry must hold minValue and recommendedValue, or toString throws.
   */
  public static LcmPreCheckResponseInfo nicPrecheckValidation(int exitCode, String actualValue, Map<
    String, List<Map<String, Object>>> data, Enum kind) {
    LcmPreCheckResponseInfo responseInfo;
    if (exitCode == 1) {
      List<Map<String, Object>> data1 = data.get(kind.name());
      responseInfo = new LcmPreCheckResponseInfo();
      // When no entry exists for the kind, the default-constructed response from the line above is
      // returned.
      if (data1 != null) {
        // Each entry replaces the response, so with several entries only the last one decides.
        for (Map<String, Object> entry : data1) {
          String minValueString = entry.get("minValue").toString();
          double minValue = parseValue(minValueString);
          String recommendedValueString = entry.get("recommendedValue").toString();
          double recommendedValue = parseValue(recommendedValueString);
          double actualValueModified = parseValue(actualValue);
          // Example: "500 Mbps" parses to 500,000,000 and a minimum of "1 Gbps" to 1,000,000,000,
          // so the result is FAILED. The message shows the raw strings, not the parsed numbers.
          if (actualValueModified < minValue) {
            responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.FAILED,
              "config.lcm-preCheck.less.than.required.value.error",
              new Object[]{actualValue, minValueString});
          } else if (actualValueModified < recommendedValue) {
            responseInfo= new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.WARNING,
              "config.lcm-preCheck.less.than.recommended.value.warning",
              new Object[]{actualValue, recommendedValueString});
          } else {
            responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.PASS);
          }
        }
      }
    } else {
      responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.FAILED,
        "config.lcm-preCheck-command.execution.error",
        null);
    }
    return responseInfo;
  }

  /**
   * Takes the first run of digits followed by a word and scales the number by the unit, ignoring
   * case. Units it does not know leave the number unscaled.
   */
  private static double parseValue(String value) {
    Pattern pattern = Pattern.compile("(\\d+)\\s*(\\w+)");
    Matcher matcher = pattern.matcher(value);

    if (matcher.find()) {
      double number = Double.parseDouble(matcher.group(1));
      String unit = matcher.group(2);

      switch (unit.toLowerCase()) {
        case "kbps":
          // Uses decimal steps of 1000, not 1024, so "1 Gbps" equals "1000 Mbps".
          return number * 1000;
        case "mbps":
          return number * 1_000_000;
        case "gbps":
          return number * 1_000_000_000;
        default:
          return number;
      }
    }

    // With no match the value becomes 0, so an unparseable speed falls below any positive minimum
    // and fails.
    return 0;
  }
}
