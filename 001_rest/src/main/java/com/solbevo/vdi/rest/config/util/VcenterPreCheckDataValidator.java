/*
 * Turns the results of pre-check commands into LcmPreCheckResponseInfo values of PASS, WARNING or
 * FAILED. Each result is labelled with the checked component's enum name and, when not passing, a
 * message key with optional arguments. Command results arrive as PropertyBags, and their exitCode
 * entry is read first with a default of 0, before the output entry is compared or parsed. The
 * version check instead reads a map of compatible versions keyed by component name. All methods
 * are static and share no state.
 */
package com.solbevo.vdi.rest.config.util;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;

import java.util.List;
import java.util.Map;

public class VcenterPreCheckDataValidator {
	private static final Logger LOGGER = Logger.getLogger(VcenterPreCheckDataValidator.class);
	private static final String EXITCODE = "exitCode";
	private static final String OUTPUT = "output";

	/**
	 * Passes only when both bags report exit code 0 and their outputs are equal as strings,
	 * compared case-sensitively, with each output read with a default of "".
	 */
	public static LcmPreCheckResponseInfo validateForwardLookup(PropertyBag expectedValue, Enum component,
			PropertyBag bag) {

		// A nonzero exit code from either the expected or the actual command fails with the
		// execution-error key before any output is compared.
		if (expectedValue.getInt(EXITCODE, 0) != 0 || bag.getInt(EXITCODE, 0) != 0) {
			return new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED,
					"config.lcm-preCheck-command.execution.error", null);
		} else {
			LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();
			try {
				if (expectedValue.get(OUTPUT, "") != null && expectedValue.get(OUTPUT, "").equals(bag.get(OUTPUT, ""))) {
					responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.PASS);
				} else {
					responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED,
							"config.lcm-preCheck.forward.lookup.error", null);
				}
				return responseInfo;
			} catch (NumberFormatException e) {
				return new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED,
						"config.lcm-preCheck.forward.lookup.error", null);
			}

		}
	}

	/**
	 * Passes when the bag's output equals expectedValue ignoring case, so "VC01" matches "vc01".
	 * expectedValue must not be null because it is dereferenced, and only the one bag's exit code
	 * is checked.
	 */
	public static LcmPreCheckResponseInfo validateReverseLookup(String expectedValue, Enum component, PropertyBag bag) {

		if (bag.getInt(EXITCODE, 0) != 0) {
			return new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED,
					"config.lcm-preCheck-command.execution.error", null);
		} else {
			LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();

			if (expectedValue.equalsIgnoreCase(bag.get(OUTPUT, ""))) {
				responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.PASS);
			} else {
				responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED,
						"config.lcm-preCheck.reverse.lookup.error", null);
			}
			return responseInfo;
		}
	}

	/**
	 * Reads the output as an integer latency, and any value of 1 or less passes. A higher value is
	 * a WARNING carrying "1ms" and the measured value, so output "4" gives the arguments ["1ms",
	 * 4].
	 */
	public static LcmPreCheckResponseInfo verifyNetworkLatency(PropertyBag bag, Enum component) {

		LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();
		if (bag.getInt(EXITCODE, 0) != 0) {
			return new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED,
					"config.lcm-preCheck-command.execution.error", null);
		} else {
			try {
				if (Integer.parseInt(bag.get(OUTPUT, "")) <= 1) {
					responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.PASS);
				} else {
					responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.WARNING,
							"config.lcm-preCheck.network.latency.warning",
							new Object[] { "1ms", Integer.parseInt(bag.get(OUTPUT, "")) });

				}
				return responseInfo;
			} catch (NumberFormatException e) {
				return new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED,
						"config.lcm-preCheck-command.execution.error", null);
			}
		}
	}

	/**
	 * Compares inputVersion with each version in a section's "value" list, which is cast unchecked
	 * to List<String>, and passes if any one of them matches.
	 */
	public static LcmPreCheckResponseInfo checkVCenterCompatibility(String inputVersion,
			Map<String, List<Map<String, Object>>> data, Enum component) {
		LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();
		List<Map<String, Object>> sections = data.get(component.name());
		if (sections != null && !sections.isEmpty()) {
			for (Map<String, Object> section : sections) {
				List<String> versions = (List<String>) section.get("value");
				boolean flag = true;
				for (String value : versions) {
					String[] list1 = value.split("\\.");
					String[] list2 = inputVersion.split("\\.");

					// Only as many components are compared as the shorter string has, so a listed
					// "8.0" accepts the input "8.0.2", while a listed "7.0" against "8.0.2" fails
					// at the first component. A non-numeric component throws NumberFormatException
					// out of this method.
					for (int i = 0; i < list1.length && i < list2.length; i++) {
						int val1 = Integer.parseInt(list1[i]);
						int val2 = Integer.parseInt(list2[i]);
						if (val1 != val2) {
							flag = false;
							break; // Exit inner loop if elements do not match
						} else {
							flag = true;
						}
					}
					// The first listed version that matches ends the search with the flag still
					// set.
					if (flag) {
						break;// Exit the loop if the compatibleVersion is found in the inputVersion
					}
				}
				if (flag) {
					responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.PASS);
					break; // Exit the loop if a matching section is found
				} else {
					responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED,
							"config.lcm-preCheck.vcenter.version.error", new Object[] { inputVersion });
					break; // Only the first section is checked
				}
			}
		} else {
			// A missing or empty entry for the component in data fails with the file-read error
			// key.
			responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED,
					"config.lcm-preCheck.json.file.read.error", null);
		}
		return responseInfo;
	}

}
