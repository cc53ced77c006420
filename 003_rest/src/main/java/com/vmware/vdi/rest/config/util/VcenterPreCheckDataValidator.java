/*
 * Turns pre-check command results and a table of supported versions into LcmPreCheckResponseInfo
 * verdicts of PASS, WARNING or FAILED, each tagged with the passed enum constant's name. The
 * lookup and latency checks read exitCode and output entries from a PropertyBag and fail with the
 * command-execution message key unless the exit code is 1. The version check instead reads lists
 * of versions keyed by that enum name. The methods are static and share no state.
 */
package com.vmware.vdi.rest.config.util;

import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.mfwj.PropertyBag;
import com.vmware.vdi.rest.config.model.LcmPreCheckResponseInfo;

import java.util.List;
import java.util.Map;

public class VcenterPreCheckDataValidator {

	private static final Logger LOGGER = Logger.getLogger(VcenterPreCheckDataValidator.class);

	/**
	 * Bag key for the command's exit code; each bag-reading check reads it with default 0 and
	 * treats only 1 as success.
	 */
	private static final String EXITCODE = "exitCode";

	private static final String OUTPUT = "output";

	public static LcmPreCheckResponseInfo validateForwardLookup(PropertyBag expectedValue, Enum Component,
			PropertyBag bag) {

		// Both the expected bag and the actual bag must report exit code 1; if either does not,
		// the outputs are never compared.
		if (expectedValue.getInt(VcenterPreCheckDataValidator.EXITCODE, 0) == 1
				&&  bag.getInt(VcenterPreCheckDataValidator.EXITCODE, 0) == 1) {
			LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();
			try {
				// Outputs are compared with equals, so case and whitespace must match exactly.
				if (expectedValue.get(VcenterPreCheckDataValidator.OUTPUT, "") != null
						&& expectedValue.get(VcenterPreCheckDataValidator.OUTPUT, "").equals(bag.get(VcenterPreCheckDataValidator.OUTPUT, ""))) {
					responseInfo = new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.PASS);
				} else {
					responseInfo = new LcmPreCheckResponseInfo(Component.name(),
							LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck.forward.lookup.error", null);
				}
				return responseInfo;
			} catch (NumberFormatException e) {
				return new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.FAILED,
						"config.lcm-preCheck.forward.lookup.error", null);
			}
		} else {
			return new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.FAILED,
					"config.lcm-preCheck-command.execution.error", null);
		}

	}

	public static LcmPreCheckResponseInfo validateReverseLookup(String expectedValue, Enum Component,
			PropertyBag bag) {

		if (bag.getInt(VcenterPreCheckDataValidator.EXITCODE, 0) == 1) {
			LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();
			// Unlike the forward check, the expected value is a plain string, only the actual
			// bag's exit code is checked, and the match ignores case, so "ABC" equals "abc".
			if (expectedValue.equalsIgnoreCase(bag.get(VcenterPreCheckDataValidator.OUTPUT, ""))) {
				responseInfo = new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.PASS);
			} else {
				responseInfo = new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.FAILED,
						"config.lcm-preCheck.reverse.lookup.error", null);
			}
			return responseInfo;

		} else {
			return new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.FAILED,
					"config.lcm-preCheck-command.execution.error", null);
		}
	}

	public static LcmPreCheckResponseInfo verifyNetworkLatency(PropertyBag bag, Enum Component) {

		LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();
		if (bag.getInt(VcenterPreCheckDataValidator.EXITCODE, 0) == 1) {
			try {
				// The output is parsed as a whole number: "0" or "1" passes, "4" gives WARNING
				// with arguments {"1ms", 4}, and text such as "" or "0.5" throws
				// NumberFormatException, which is caught below and reported as a command-execution
				// failure.
				if (Integer.parseInt(bag.get(VcenterPreCheckDataValidator.OUTPUT, "")) <= 1) {
					responseInfo = new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.PASS);
				} else {
					responseInfo = new LcmPreCheckResponseInfo(Component.name(),
							LcmPreCheckResponseInfo.status.WARNING, "config.lcm-preCheck.network.latency.warning",
							new Object[] { "1ms", Integer.parseInt(bag.get(VcenterPreCheckDataValidator.OUTPUT, "")) });
				}
				return responseInfo;
			} catch (NumberFormatException e) {
				return new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.FAILED,
						"config.lcm-preCheck-command.execution.error", null);
			}
		} else {
			return new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.FAILED,
					"config.lcm-preCheck-command.execution.error", null);
		}
	}

	public static LcmPreCheckResponseInfo checkVCenterCompatibility(String inputVersion,
			Map<String, List<Map<String, Object>>> data, Enum Component) {
		LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();
		List<Map<String, Object>> sections = data.get(Component.name());
		if (sections != null) {
			// Only the first section is evaluated
			for (Map<String, Object> section : sections) {
				List<String> versions = (List<String>) section.get("value");
				boolean matches = true;
				// Each supported version is compared part by part with the input over the shorter
				// length, so "8.0" accepts input "8.0.2" while "7.0" rejects it at the first part;
				// the first matching entry ends the search. An empty list leaves matches true and
				// so passes, and a non-numeric part throws NumberFormatException out of this
				// method.
				for (String value : versions) {
					String[] versionParts = value.split("\\.");
					String[] inputVersionParts = inputVersion.split("\\.");
					for (int i = 0; i < versionParts.length && i < inputVersionParts.length; i++) {
						int num1 = Integer.parseInt(versionParts[i]);
						int num2 = Integer.parseInt(inputVersionParts[i]);
						if (num1 == num2) {
							matches = true;
						} else {
							matches = false;
							break;
						}
					}
					if (matches) {
						break;
					}
				}
				if (matches) {
					responseInfo = new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.PASS);
					return responseInfo;
				} else {
					responseInfo = new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.FAILED,
							"config.lcm-preCheck.vcenter.version.error", new Object[] { inputVersion });
					return responseInfo;
				}
			}
		}
		// Reached when the map has no entry for the enum name or that entry is an empty list.
		responseInfo = new LcmPreCheckResponseInfo(Component.name(), LcmPreCheckResponseInfo.status.FAILED,
				"config.lcm-preCheck.yaml.file.read.error", null);
		return responseInfo;
	}

}
