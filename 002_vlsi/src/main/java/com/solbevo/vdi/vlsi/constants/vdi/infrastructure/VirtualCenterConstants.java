package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

public class VirtualCenterConstants {

	/**
	 * Represents the type of ViewComposer operation supported by View
	 */
	@Deprecated
	public static class ViewComposerType {
		/**
		 * The whole class is deprecated; keep it only for reading existing values.
		 */
		public static final String DISABLED = "DISABLED";

		public static final String LOCAL_TO_VC = "LOCAL_TO_VC";

		public static final String STANDALONE = "STANDALONE";

		public ViewComposerType() {
		}

	}

}
