/*
 * Defines string values for licensing: usage model, overall health, license mode and edition. All
 * are String constants matched by text. Each edition value ends in NAMED_USER or CONCURRENT_USER,
 * which are the same two values that LicenseUsageModel holds.
 */
package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

public class LicenseConstants {

	/**
	 * License usage model
	 *
	 */
	public static class LicenseUsageModel {
		public static final String CONCURRENT_USER = "CONCURRENT_USER";

		public static final String NAMED_USER = "NAMED_USER";

		public LicenseUsageModel() {
		}

	}

	/**
	 * Overall license health
	 *
	 */
	public static class LicenseHealth {
		/**
		 * The colours are declared RED, GREEN, YELLOW, not in order of severity, so the
		 * declaration order gives no ranking.
		 */
		public static final String RED = "RED";

		public static final String GREEN = "GREEN";

		public static final String YELLOW = "YELLOW";

		public LicenseHealth() {
		}

	}

	/**
	 * License mode
	 *
	 */
	public static class LicenseMode {
		public static final String DEFAULT = "DEFAULT";

		public static final String SUBSCRIPTION = "SUBSCRIPTION";

		public static final String PERPETUAL_ONLY = "PERPETUAL_ONLY";

		public LicenseMode() {
		}

	}

	/**
	 * License edition
	 *
	 */
	public static class LicenseEdition {
		public static final String HORIZON_STANDARD_CONCURRENT_USER = "HORIZON_STANDARD_CONCURRENT_USER";

		public static final String HORIZON_ADVANCED_NAMED_USER = "HORIZON_ADVANCED_NAMED_USER";

		public static final String HORIZON_ADVANCED_CONCURRENT_USER = "HORIZON_ADVANCED_CONCURRENT_USER";

		public static final String HORIZON_ENTERPRISE_NAMED_USER = "HORIZON_ENTERPRISE_NAMED_USER";

		public static final String HORIZON_ENTERPRISE_CONCURRENT_USER = "HORIZON_ENTERPRISE_CONCURRENT_USER";

		/**
		 * ENTERPRISE_CONCURRENT_USER has no HORIZON_ prefix, so code that groups editions by a
		 * "HORIZON_" prefix would leave it out, as it would the WS1_ values.
		 */
		public static final String ENTERPRISE_CONCURRENT_USER = "ENTERPRISE_CONCURRENT_USER";

		public static final String HORIZON_APPS_STANDARD_NAMED_USER = "HORIZON_APPS_STANDARD_NAMED_USER";

		public static final String HORIZON_APPS_STANDARD_CONCURRENT_USER = "HORIZON_APPS_STANDARD_CONCURRENT_USER";

		public static final String HORIZON_APPS_ADVANCED_NAMED_USER = "HORIZON_APPS_ADVANCED_NAMED_USER";

		public static final String HORIZON_APPS_ADVANCED_CONCURRENT_USER = "HORIZON_APPS_ADVANCED_CONCURRENT_USER";

		public static final String WS1_ENTERPRISE_NAMED_USER = "WS1_ENTERPRISE_NAMED_USER";

		public static final String WS1_ENTERPRISE_WITH_VDI_NAMED_USER = "WS1_ENTERPRISE_WITH_VDI_NAMED_USER";

		public LicenseEdition() {
		}

	}

}
